/*
 * Seeds a PropTable with the installer's default settings: the install path from
 * SystemConfiguration, proxy and SMTP turned off ("N") with blank details, a local daemon socket,
 * and blank mail fields. Because setAllKeys runs in the constructor, every key that
 * UtilityBean.traceAll reads exists once the shared instance is passed in.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.SystemConfiguration;

public class PropConfig
{
	PropTable prop = PropTable.getInstance();

	public PropConfig(PropTable prop)
	{
		// The table passed in replaces the singleton assigned at the field, so the defaults go
		// into whichever table the caller supplies.
		this.prop = prop;
		setAllKeys();

	}

	private void setAllKeys()
	{
		//Server Paths Configuration
		SystemConfiguration sysConf = new SystemConfiguration();
		prop.setProp("installLoc", sysConf.getAbsolutepath());
		prop.setProp("installLocPrev", "");

		//Network Configuration
		prop.setProp("proxyServer", "N");
		prop.setProp("proxyHost", "");
		prop.setProp("proxyPort", "");
		prop.setProp("proxyAuth", "N");
		prop.setProp("proxyUser", "");
		prop.setProp("proxyPasswd", "");

		prop.setProp("smtpServer", "N");
		prop.setProp("smtpHost", "");
		prop.setProp("smtpAuth", "N");
		prop.setProp("smtpUser", "");
		prop.setProp("smtpPasswd", "");

		//Java Enabling
		prop.setProp("javaEnabled", "Y");

		//Socket Configuration
		prop.setProp("daemon_host", "127.0.0.1");
		prop.setProp("daemon_port", "9999");
		prop.setProp("back_log", "5");
		prop.setProp("server_timeout", "30");
		prop.setProp("socket_timeout", "30");

		//Mail Enabling
		prop.setProp("mailFrom", "");
		prop.setProp("mailTo", "");
		prop.setProp("mailCC", "");
		prop.setProp("logEnable", "");
		prop.setProp("sellerDesc", "");
	}
}
