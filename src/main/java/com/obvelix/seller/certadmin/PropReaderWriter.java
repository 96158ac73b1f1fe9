/*
 * readProperties returns the key enumeration of a resource bundle, and writeProperties always
 * reports true.
 */
package com.obvelix.seller.certadmin;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class PropReaderWriter {
	
	public PropReaderWriter() {
		
	}
	
	Object readProperties() {
		ResourceBundle rbd = PropertyResourceBundle.getBundle("");
		return rbd.getKeys();
	}
	
	boolean writeProperties() {
		return true;
	}
}
