package com.obvelix.seller.certadmin;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;

/**
 * Date picker of the certificate panes: today and the following days, as dd-MM-yyyy.
 */
public class DateComboBox extends JComboBox {

	public DateComboBox() {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 90; i++) {
			addItem(format.format(day.getTime()));
			day.add(Calendar.DATE, 1);
		}
	}
}
