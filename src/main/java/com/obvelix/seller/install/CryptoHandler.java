package com.obvelix.seller.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * This java class is being used by the FPX Seller Plugin Installer to
 * handle cryptographic functionality.
 * <P>
 * This class is also holding the functionality of key exchange on installing the FPX Seller Plugin.
 */
public class CryptoHandler {

	/**
	 * To obtain the host name.
	 * @return The host name which is obtained from the system used to install FPX Seller Plugin.
	 */
	public static String getHostName() throws Exception{
		String hostName = "";
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = null;

			process = runtime.exec("hostname");
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = "";
			while ((line = stdInput.readLine()) != null) {
				hostName = line; 
			}
			stdInput.close();
			process.waitFor();
		} catch(Exception e){
			throw new Exception("Error in getting Host name. Setup could not proceed : "+e);
		}
		return hostName;
	} //end method getHostName
	
	/**
	 * To obtain the MAC Address.
	 * @return The MAC address which is obtained from the system used to install FPX Seller Plugin.
	 */
	public static String getMACAddress() throws Exception{
		String macAddr = "";
		String os = System.getProperty("os.name");
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			
			if (os.startsWith("Windows")) {
				process = runtime.exec("ipconfig /all");
			} else {
				process = runtime.exec("ifconfig -a");
			}
			
			StringBuffer result = new StringBuffer();
			
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = "", s = "";
			while ((line = stdInput.readLine()) != null) {
				result.append(line);
				if (os.startsWith("Windows") && line.trim().startsWith("Physical")) {
					s = line; 
					macAddr = s.substring(s.indexOf(":")+2, s.length());
				} else if (os.startsWith("Sun") && line.trim().startsWith("ether")) {
					s = line; 
					macAddr = s.substring(s.indexOf("ether")+6, s.length());
				} else if (os.startsWith("Linux") && line.trim().startsWith("eth0")) {
					s = line; 
					macAddr = s.substring(s.indexOf("HWaddr")+7, s.length());
				}
			}
			stdInput.close();
			process.waitFor();
		} catch(Exception e){
			throw new Exception("Error in getting MAC Address. Setup could not proceed : "+e);
		}
		return macAddr;
	} //end method getMACAddress	
			
	/**
	 * To create key store for the FPX Seller Plugin.
	 * @param installLoc Install location of FPX Seller Plugin.
	 * @param exchangeId Seller exchange ID, combined into the key entry password.
	 */
	public static void createKeyStore(String installLoc, String exchangeId) throws Exception {
		
		String entryFile = "";
		String fpxCertFile = "";
		String certFile = "";
		
		try {
			String hostName = CryptoHandler.getHostName().trim();
			String macAddress = CryptoHandler.getMACAddress().trim();
			String storePass = hostName + macAddress;
			String keyPass = hostName + exchangeId + macAddress;
			
			File dir = new File(installLoc + File.separator + "keys");
			String[] files = dir.list();
			for(int i=0; i < files.length; i++) {
				if (files[i].endsWith(".der")) {
					fpxCertFile = dir.getAbsolutePath()+File.separator+files[i];
				}
			}
			
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			
			keyStore.load(null, storePass.toCharArray());
			FileInputStream fis = new FileInputStream(fpxCertFile);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate fpxCert = (X509Certificate) cf.generateCertificate(fis);
			fis.close();

			X509Certificate chain[] = new X509Certificate[1];
			chain[0] = fpxCert;
			keyStore.setCertificateEntry("fpxcert-1", chain[0]);
	
			FileOutputStream fos = new FileOutputStream(installLoc + File.separator + "keys" + File.separator + "keystore.jks");
			keyStore.store(fos, storePass.toCharArray());
			fos.close();
			
			//Delete the .der certificate file and exchKey.des
			File der = new File(fpxCertFile);
			der.delete();
			
			File des = new File(installLoc + File.separator + "keys" + File.separator + "exchKey.des");
			des.delete();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in creating Key Store. Setup could not proceed : "+e);
		}
	} //end method createKeyStore
	
	/**
	 * To create key store for the FPX Seller Plugin.
	 * @param newInstallLoc Install location of FPX Seller Plugin.
	 * @param prevInstallLoc Previous Install location of FPX Seller Plugin.
	 * @param exchangeId Seller exchange ID, combined into the key entry password.
	 */
	public static void createKeyStore(String newInstallLoc, String prevInstallLoc, String exchangeId) throws Exception {
		
		String entryFile = "";
		String fpxCertFile = "";
		String oldkeyStore = "";
		String oldKeyPasswd = "";
		String newkeyStore = "";
		String newKeyPasswd = "";
		PrivateKey privKey = null;
		X509Certificate[] chain = new X509Certificate[1];
		
		try {
			String hostName = CryptoHandler.getHostName().trim();
			String macAddress = CryptoHandler.getMACAddress().trim();
			String storePass = hostName + macAddress;
			String keyPass = hostName + exchangeId + macAddress;
			
			///////////Open up the old keystore/////////////////
			File oldKeyFile = new File(prevInstallLoc + File.separator + "keys" + File.separator + "keystore.jks");
			if (!oldKeyFile.exists()) {
				System.out.println("Key Store could not be found in previous installed location. Setup could not proceed");
				System.exit(-1);
			}
			
			FileInputStream oldKeystoreFileFis = new FileInputStream(prevInstallLoc + File.separator + "keys" + File.separator + "keystore.jks");
			KeyStore oldKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			oldKeyStore.load(oldKeystoreFileFis, storePass.toCharArray());
			System.out.println("Old keystore loaded.....");
			
			//Get private key from the keystore
			privKey = (PrivateKey) oldKeyStore.getKey("exchange", keyPass.toCharArray());
			System.out.println("Private Key loaded.....");
			
			//Get exchange certificate from the keystore
			chain[0] = (X509Certificate) oldKeyStore.getCertificate("exchange");
			System.out.println("Exchange cert loaded.....");
			oldKeystoreFileFis.close();
			////////////////////////////////////////////////////////////
			
			File dir = new File(newInstallLoc + File.separator + "keys");
			String[] files = dir.list();
			for(int i=0; i < files.length; i++) {
				if (files[i].endsWith(".der")) {
					fpxCertFile = dir.getAbsolutePath()+File.separator+files[i];
				}
			}
			
			//Part 1 will contain the FPX Certificate
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, storePass.toCharArray());
			
			FileInputStream fis = new FileInputStream(fpxCertFile);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate fpxCert = (X509Certificate) cf.generateCertificate(fis);
			fis.close();

			X509Certificate certChain[] = new X509Certificate[1];
			certChain[0] = fpxCert;
			keyStore.setCertificateEntry("fpxcert-1", certChain[0]);
	
			//Part 2 will contain the Seller's Exchange Private Key and Seller's Exchange Certificate
			keyStore.setKeyEntry("exchkey-1", privKey, keyPass.toCharArray(), chain);
			
			FileOutputStream fos = new FileOutputStream(newInstallLoc + File.separator + "keys" + File.separator + "keystore.jks");
			keyStore.store(fos, storePass.toCharArray());
			fos.close();
			
			//Delete the .der certificate file
			File der = new File(fpxCertFile);
			der.delete();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in creating Key Store. Setup could not proceed : "+e);
		}
	} //end method createKeyStore
		
	public static void main(String args[]) throws Exception {
		String newInstallLoc = "";
		String exchangeId = "";
		createKeyStore(newInstallLoc, exchangeId);
	} //end method main
} //end class CryptoHandler
