package com.obvelix.seller.ssl;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HTTPS connection to the FPX gateway at fpx_url, ready for a POST, through
 * proxy_host:proxy_port when proxy is Y and logging in to that proxy when proxy_auth is Y.
 */
public class ConnectionProvider {

	public static HttpsURLConnection getHttpsConnection(Hashtable config) throws FPXException {
		try {
			URL url = new URL((String) config.get("fpx_url"));
			HttpsURLConnection conn = null;
			if ("Y".equalsIgnoreCase((String) config.get("proxy"))) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress((String) config.get("proxy_host"),
						Integer.parseInt((String) config.get("proxy_port"))));
				boolean login = "Y".equalsIgnoreCase((String) config.get("proxy_auth"));
				if (login) {
					// The JDK answers a proxy's Basic challenge on an HTTPS tunnel only when Basic is
					// not in this list, which is read when the first HTTP connection is made.
					System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
				}
				conn = (HttpsURLConnection) url.openConnection(proxy);
				if (login) {
					final String user = (String) config.get("proxy_user");
					final String password = (String) config.get("proxy_password");
					conn.setAuthenticator(new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(user, password.toCharArray());
						}
					});
				}
			} else {
				conn = (HttpsURLConnection) url.openConnection();
			}
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			FileLogger.debug(1, "Connection to FPX opened : " + url);
			return conn;
		} catch (Exception e) {
			FileLogger.log(1, "Error in opening connection to FPX : " + e);
			throw new FPXException("1004", "Error in opening connection to FPX : " + e);
		}
	}
}
