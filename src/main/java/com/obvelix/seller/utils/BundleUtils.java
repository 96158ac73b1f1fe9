package com.obvelix.seller.utils;

import java.util.ResourceBundle;

public class BundleUtils {

	String bundlename = "guiprop";
	ResourceBundle rb;
	
	
	public BundleUtils(){
		// Loads the "guiprop" bundle for the default locale and throws MissingResourceException if
		// no such bundle is found.
		setRb(ResourceBundle.getBundle(bundlename));
	}

	/**
	 * @param rb the rb to set
	 */
	public void setRb(ResourceBundle rb) {
		this.rb = rb;
	}

	/**
	 * @return the rb
	 */
	public ResourceBundle getRb() {
		return rb;
	}
	
	public String getString(String val){
		return getRb().getString(val);
	}	
}
