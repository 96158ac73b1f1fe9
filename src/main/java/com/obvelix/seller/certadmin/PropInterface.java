/*
 * Declares property access for the certificate admin tool: the install path, proxy host, port and
 * credentials, SMTP host and credentials, and a logging flag, each with a getter and setter.
 */
package com.obvelix.seller.certadmin;

import java.util.Properties;

public interface PropInterface {

	public abstract String getInstallpath();

	public abstract String getProxyhost();
	
	public abstract String getProxypassword();

	public abstract String getProxyport();

	public abstract String getProxyusername();

	public abstract String getSmtphost();

	public abstract String getSmtppassword();

	public abstract String getSmtpusername();

	/**
	 * The logging flag is the only boolean property. All the others are strings.
	 */
	public abstract boolean isLogsetting();

	public abstract void setInstallpath(String path);

	public abstract void setLogsetting(boolean logsetting);

	public abstract void setProxyhost(String proxyhost);

	public abstract void setProxypassword(String proxypassword);
	

	public abstract void setProxyport(String proxyport);

	public abstract void setProxyusername(String proxyusername);

	public abstract void setSmtphost(String smtphost);

	public abstract void setSmtppassword(String smtppassword);

	public abstract void setSmtpusername(String smtpusername);
	
	/**
	 * Takes no argument, so an implementation fills the group details from its own source.
	 */
	public abstract void setGroupdetails();
	
	/**
	 * Returns the group details as Properties, presumably those filled by setGroupdetails.
	 */
	public abstract Properties getGroupdetails();

}
