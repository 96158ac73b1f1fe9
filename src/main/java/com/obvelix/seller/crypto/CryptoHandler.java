/*
 * Static helpers that read host identity and key material. The host name and a MAC address come
 * from running system commands and parsing their output. The private key, a certificate's public
 * key and its serial number come from a KeyStore the caller has already loaded. Each helper
 * rethrows its failures as FPXException with its own code.
 */
package com.obvelix.seller.crypto;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * <p> This class is to handle all the cryptographic operations. </p>
 */
public class CryptoHandler 
{
	/**
	 * Returns the last line printed by the hostname command, or an empty string if it prints
	 * nothing. Any exception, including the command not being found, becomes FPXException 1006.
	 */
	public static String getHostName() throws FPXException
	{
		BufferedReader brBuffer = null;
    	Process p = null;
    	Runtime r;
    	String sHostName = "";
    	String sTmp = "";

        try
        {    		 	
        	r = Runtime.getRuntime();
			p = r.exec("hostname");
			
			brBuffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
			sHostName = "";
			sTmp = "";
			// Each line overwrites the previous one, so only the last line survives.
			while ((sTmp = brBuffer.readLine()) != null)
			{
				sHostName = sTmp;
			}
			brBuffer.close();
			// Waits only after the output stream ends. The exit status is not read, so a command
			// that prints nothing yields an empty name.
			p.waitFor();
			FileLogger.debug(1,"Host name obtained");
        }
        catch (Exception e)
        {
        	throw new FPXException("1006","Error in finding HostName");
        }
        return sHostName;
	}
	
	/**
	 * Runs ipconfig /all on Windows and ifconfig -a otherwise, and returns text after a marker on
	 * the last matching line. An OS name not starting with Windows, Sun or Linux matches no line,
	 * so the result is empty.
	 */
	public static String getMACAddress() throws FPXException
	{
		BufferedReader brBuffer = null;
    	Process p = null;
    	Runtime r;
    	String sTmp = "";
    	String sMAC = "";
	    String os = System.getProperty("os.name");
    	try
        {    		 	    		
        	r = Runtime.getRuntime();
			
  		    if (os.startsWith("Windows"))
				p = r.exec("ipconfig /all");
  		    else 
  		    	p = r.exec("ifconfig -a");
			StringBuffer sbMAC = new StringBuffer();
			brBuffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
			sTmp = "";
			sMAC = "";
			
			while ((sTmp = brBuffer.readLine()) != null)
			{
				sbMAC.append(sTmp);
		  		    if (os.startsWith("Windows"))
		  		    {
			        	// "   Physical Address. . . : 00-1A-2B-3C-4D-5E" yields the text two
			        	// characters past the first colon, "00-1A-2B-3C-4D-5E". A later adapter's
			        	// line replaces an earlier one.
			        	if (sTmp.trim().startsWith("Physical"))
			        	{
			        		sMAC = sTmp.substring(sTmp.indexOf(":") + 2, sTmp.length());
			        	}
		  		    }
				    else if(os.startsWith("Sun"))
			        {
			        	if (sTmp.trim().startsWith("ether"))
			        	{
			        		// Skips "ether" and one space, so "ether 8:0:20:1:2:3" gives
			        		// "8:0:20:1:2:3".
			        		sMAC = sTmp.substring(sTmp.indexOf("ether") + 6, sTmp.length());
			        	} 	        	 
			        }
				    else if(os.startsWith("Linux"))
			        {
			        	// Only a line beginning with eth0 counts. If it lacks HWaddr, indexOf
			        	// gives -1 and the substring starts at index 6.
			        	if (sTmp.trim().startsWith("eth0"))
			        	{
			        		sMAC = sTmp.substring(sTmp.indexOf("HWaddr") + 7, sTmp.length());
			        	} 	        	 
			        }
			}			
			brBuffer.close();
			p.waitFor();
        	FileLogger.debug(1, "MAC Address obtained");
        }
        catch (Exception e)
        {
			FileLogger.log(1, "Error in finding MACAddress :" + e);
        	throw new FPXException("1007","Error in finding MACAddress");
        }
        return sMAC;
	}
	
	/**
	 * Reads the key under the fixed alias exchkey-1. Returns null when that alias is absent or
	 * holds no private key. A wrong password or a null passwd becomes FPXException 1008.
	 */
	public static PrivateKey getPrivateKey(KeyStore ks, String passwd) throws FPXException 
	{
	    PrivateKey key = null;
	      
		try
		{
		    Key keyObject = ks.getKey("exchkey-1", passwd.toCharArray());
			if (keyObject instanceof PrivateKey) 
		    	key = (PrivateKey) keyObject;
		}
	    catch (Exception exc)
	    {
	    	FileLogger.log(1, "Error in retrieving PrivateKey :" + exc);
        	throw new FPXException("1008","Error in retrieving PrivateKey");
	    }
		return key;
	}
	
	/**
	 * Only KeyStoreException is caught. A missing alias makes getCertificate return null, and
	 * getPublicKey then throws NullPointerException to the caller unwrapped.
	 */
	public static PublicKey getPublicKey(KeyStore ks, String certName) throws FPXException {
		X509Certificate cert = null;
	    PublicKey pubKey = null;
		
		try {
		    cert = (X509Certificate) ks.getCertificate(certName);
		    pubKey = cert.getPublicKey();

		}catch(KeyStoreException exc){
			exc.printStackTrace();			
			FileLogger.log(1, "Error in retrieving PublicKey :" + exc);
			throw new FPXException("1009","Error in retrieving PublicKey");
		}
	    return pubKey;
	}
	
	/**
	 * Returns the serial number in decimal. Unlike getPublicKey, any exception here, including a
	 * missing alias, becomes FPXException 1010.
	 */
	public static String getCertSerialNo(KeyStore ks, String certName) throws FPXException {
		X509Certificate x509Cert = null;
		BigInteger serialNo = null;
		
		try {
			x509Cert = (X509Certificate)ks.getCertificate(certName);
			serialNo = x509Cert.getSerialNumber();
		}
		catch(Exception e){	
			FileLogger.log(1, "Error in retrieving PublicKey :" + e);
			throw new FPXException("1010","Error in retrieving Certificate Serial No");
		}
		
		return serialNo.toString();
	}	
}
