/*
 * Holds one process-wide Properties table, created eagerly, through which the installer classes
 * share string settings by key; getProp returns null for a key never set.
 */
package com.obvelix.seller.install;

import java.util.Properties;

public class PropTable
{
	private static PropTable instance = new PropTable();
	private Properties properties = new Properties();

	public static PropTable getInstance()
	{
		return instance;
	}

	public void setProp(String key, String value)
	{
		properties.setProperty(key, value);
	}

	public String getProp(String key)
	{
		return properties.getProperty(key);
	}

	public Properties getPropTable()
	{
		return properties;
	}
}
