package com.obvelix.seller.crypto;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.StreamCorruptedException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import sun.security.pkcs10.PKCS10;
import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;

public class FPXKeyHandler {

	/**
	 * This method creates a new keystore with the given name and password.
	 * 
	 * @param ksName
	 *            the name of the keystore to be created 
	 * @param ksPass
	 *            the password for the keystore to be created           
	 * @throws FPXException
	 *             when an error occurs in creating the new keystore
	 */
	public static void createKeyStore(String ksName, String ksPass)
			throws FPXException {
		KeyStore ks = null;
		try {
			// get an instance of keystore
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// initialize an empty keystore
			ks.load(null, ksPass.toCharArray());
			// Create a new output stream of KeyStore file
			FileOutputStream fos = new FileOutputStream(ksName);
			// store keystore to the output stream
			ks.store(fos, ksPass.toCharArray());
			// force all remaining bytes to be output
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2001",
					"Error in creating keystore : " + e);
		}
	}

	/**
	 * This method loads the existing keystore with specified name and password.
	 * 
	 * @param keyStoreName
	 *            the name of the existing keystore
	 * @param keyStorePassword
	 *            the password for the existing keystore to be accessed
	 * @return KeyStore           
	 * @throws FPXException
	 *             when an error occurs in loading the keystore
	 */
	public static KeyStore getKeyStore(String keyStoreName, String keyStorePassword)
			throws FPXException {
		KeyStore keyStore = null;
		try {
			// Get an input stream from keystore.
			FileInputStream fis = new FileInputStream(keyStoreName);
			try {
				// get an instance of keystore.
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// load keystore from input stream and release it.
				keyStore.load(fis, keyStorePassword.toCharArray());
			} catch (IOException e) {
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(fis, keyStorePassword.toCharArray());
			}
			// force all remaining bytes to be output
			fis.close();
			fis = null;
			return keyStore;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2002",
					"Error in getting keystore : " + e);
		}
	}

	/**
	 * This method creates a new keys in the existing keystore.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore
	 * @return int           
	 * @throws FPXException
	 *             when an error occurs in creating keys
	 */
	public static int createKeys(String keyStoreName, String keyStorePassword,
			Hashtable alias) throws FPXException {
		KeyStore ks = null;
		FileOutputStream fos = null;
		PrivateKey priKey = null;
		X509Certificate x509[] = new X509Certificate[1];
		X509Certificate cert = null;
		int flag = -1;

		try {
			String cn = (String) alias.get("cn");
			String ou = (String) alias.get("ou");
			String o = (String) alias.get("o");
			String l = (String) alias.get("l");
			String s = (String) alias.get("s");
			String c = (String) alias.get("c");
			String ksAlias = (String) alias.get("alias");
			String keyPass = (String) alias.get("keyPass");
			// generate the private-key and a self-signed certificate
			CertAndKeyGen gen = new CertAndKeyGen("RSA", "SHA256WithRSA");
			gen.generate(2048); //2048 bit RSA key
			priKey = gen.getPrivateKey();
			X500Name x500Name = new X500Name(cn, ou, o, l, s, c);
			x509[0] = gen.getSelfCertificate(x500Name, 7776000); // 90 days generate certificate
			// get an instance of keystore
			ks = getKeyStore(keyStoreName, keyStorePassword);			
			// check for both aliases
			if (isAliasExists(ks, "exchkey-1") && isAliasExists(ks, "exchkey-2")) {
				flag = 0;
				FileLogger.debug(1, "Keys exist in both alias...No more keys can be added...");
				System.out.println("Keys exist in both alias...No more keys can be added...");				
			} else if (isAliasExists(ks, "exchkey-1")) { // check for primary alias
				System.out.println("Primary key exists...");
				FileLogger.debug(1, "Primary key exists...");
				// store key and the certificate chain to the keystore in the given alias
				ks.setKeyEntry("exchkey-2", priKey, keyPass.toCharArray(), x509);
				flag = 2;
				FileLogger.debug(1, "Key added to secondary alias...");
				System.out.println("Key added to secondary alias...");
			} else {
				FileLogger.debug(1, "Primary key does not exist...");
				System.out.println("Primary key does not exist...");
				// store key and the certificate chain to the keystore in the given alias
				ks.setKeyEntry("exchkey-1", priKey, keyPass.toCharArray(), x509);
				flag = 1;
				FileLogger.debug(1, "Key added to primary alias...");
				System.out.println("Key added to primary alias...");				
			}
			// Create a new output stream of KeyStore file
			fos = new FileOutputStream(keyStoreName);
			// store keystore to the output stream
			ks.store(fos, keyStorePassword.toCharArray());
			// force all remaining bytes to be output
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2003",
					"Error in creating keys : " + e);
		}
		return flag;
	}
	
	/**
	 * This method generate CSR for the given keystore and alias.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore
	 * @param ksAlias
	 *            the alias to be used in keystore
	 * @param keyPass
	 *            the key password to be used for the alias
	 * @param csrPath
	 *            the path of the csr file to be stored                        
	 * @throws FPXException
	 *             when an error occurs in generating CSR
	 */
	public static void generateCSR(String keyStoreName, String keyStorePassword,
			String ksAlias, String keyPass, String csrPath)
			throws FPXException {
		KeyStore ks = null;
		PrintStream ps = null;
		PKCS10 request = null;
		try {
			// get an instance of keystore 
			ks = getKeyStore(keyStoreName, keyStorePassword);
			// get the certificate corresponding to the private key
			Certificate cert = ks.getCertificate(ksAlias);
			// retrieve the private key corresponding to alias
			PrivateKey priKey = getKey(ks, keyPass, ksAlias);
			// get a public key with parameters like the certificate
			request = new PKCS10(cert.getPublicKey());
			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initSign(priKey);
			X509Certificate oldCert = (X509Certificate) cert;
			X500Name name = new X500Name(oldCert.getSubjectDN().toString());
			// sign the CSR using the private key
			request.encodeAndSign(name, priKey, "SHA256WithRSA");
			ps = new PrintStream(new FileOutputStream(csrPath));
			// convert the CSR request to a readable PEM format
			request.print(ps);
			// close the output file
			ps.close();
			ps = null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2004",
					"Error in generating CSR : " + e);
		}
	}

	/**
	 * This method imports the certificate for the given keystore and alias.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore
	 * @param keyPass
	 *            the key password to be used for the alias
	 * @param ksAlias
	 *            the alias to be used in keystore                       
	 * @param certPath
	 *            the path of the certificate file to be imported
	 * @throws FPXException
	 *             when an error occurs in importing certificate
	 */
	public static void importCertificate(String keyStoreName,
			String keyStorePassword, String keyPass, String ksAlias, String certPath)
			throws FPXException {
		KeyStore keyStore = null;
		FileOutputStream fos = null;
		X509Certificate certificate = null;
		Certificate[] outChain = new Certificate[1];
		PrivateKey privKey = null;
		
		try {
			// get an instance of keystore 
			keyStore = getKeyStore(keyStoreName, keyStorePassword);
			// generate certificate
			FileInputStream fis = new FileInputStream(certPath);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) cf.generateCertificate(fis);
			outChain[0] = certificate;
			// retrieve the key corresponding to the alias
			Key key = keyStore.getKey(ksAlias, keyPass.toCharArray());
			// Get the private key
			if (key instanceof PrivateKey) {
				privKey = (PrivateKey) key;
				// Add a new certificate and key to the keystore
				keyStore.setKeyEntry(ksAlias, privKey, keyPass.toCharArray(), outChain);
				System.out.println("Certificate added.....");
			}
			// Create a new output stream of KeyStore file
			fos = new FileOutputStream(keyStoreName);
			// store keystore to the output stream
			keyStore.store(fos, keyStorePassword.toCharArray());
			// force all remaining bytes to be output
			fos.close();
			fos = null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2005",
					"Error in importing Certificate : " + e);
		}
	}

	/**
	 * This method imports the certificate to the FPX alias.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore                        
	 * @param certPath
	 *            the path of the certificate to be imported
	 * @return int          
	 * @throws FPXException
	 *             when an error occurs in importing certificate
	 */
	public static int importFPXCertificate(String keyStoreName,	String keyStorePassword, String certPath) throws FPXException {
		KeyStore keyStore = null;
		FileOutputStream fos = null;
		X509Certificate certificate = null;
		int flag = -1;
		
		try {
			// get an instance of keystore 
			keyStore = getKeyStore(keyStoreName, keyStorePassword);
			// generate certificate
			FileInputStream fis = new FileInputStream(certPath);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) cf.generateCertificate(fis);
			// check for both aliases
			if (isAliasExists(keyStore, "fpxcert-1") && isAliasExists(keyStore, "fpxcert-2")) {
				flag = 0;
				FileLogger.debug(1, "Certificates exist in both alias...No more certificate to be added...");
				System.out.println("Certificates exist in both alias...No more certificate to be added...");				
			} else {
				if (isAliasExists(keyStore, "fpxcert-1")) { // check for primary alias
					FileLogger.debug(1, "Primary cert exists...");
					System.out.println("Primary cert exists...");
					// Add a new certificate to the keystore
					keyStore.setCertificateEntry("fpxcert-2", certificate);
					flag = 2;
					FileLogger.debug(1, "Certificate added to secondary alias....");
					System.out.println("Certificate added to secondary alias....");
				} else {
					FileLogger.debug(1, "Primary cert does not exist...");
					System.out.println("Primary cert does not exist...");
					// Add a new certificate to the keystore
					keyStore.setCertificateEntry("fpxcert-1", certificate);
					flag = 1;
					FileLogger.debug(1, "Certificate added to primary alias....");
					System.out.println("Certificate added to primary alias....");
				}
				// Create a new output stream of KeyStore file
				fos = new FileOutputStream(keyStoreName);
				// store keystore to the output stream
				keyStore.store(fos, keyStorePassword.toCharArray());
				// force all remaining bytes to be output
				fos.close();
				fos = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2005-A", "Error in importing Certificate : " + e);
		}
		return flag;		
	}

	/**
	 * This method imports the certificate for the exchange keys.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore                       
	 * @param certPath
	 *            the path of the certificate to be imported
	 * @return int          
	 * @throws FPXException
	 *             when an error occurs in importing certificate
	 */
	public static int importExchangeCertificate(String keyStoreName,	String keyStorePassword, String certPath) throws FPXException {
		KeyStore keyStore = null;
		FileOutputStream fos = null;
		X509Certificate fpxCert = null;
		int flag = -1;
		
		try {
			// get an instance of keystore 
			keyStore = getKeyStore(keyStoreName, keyStorePassword);
			// generate certificate
			FileInputStream fis = new FileInputStream(certPath);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Collection col = cf.generateCertificates(fis);
			Iterator iter = col.iterator();
			fpxCert = (X509Certificate) iter.next();
			fis.close();
			// check for both aliases
			if (isAliasExists(keyStore, "exchcert-1") && isAliasExists(keyStore, "exchcert-2")) {
				flag = 0;
				FileLogger.debug(1, "Certificates exist in both alias...No more certificate to be added...");
				System.out.println("Certificates exist in both alias...No more certificate to be added...");				
			} else {
				if (isAliasExists(keyStore, "exchcert-1")) { // check for primary alias
					System.out.println("Primary cert exists...");
					FileLogger.debug(1, "Primary cert exists...");
					// Add a new certificate to the keystore
					keyStore.setCertificateEntry("exchcert-2", fpxCert);
					flag = 2;
					FileLogger.debug(1, "Certificate added to secondary alias....");
					System.out.println("Certificate added to secondary alias....");
				} else {
					System.out.println("Primary cert does not exist...");
					FileLogger.debug(1, "Primary cert does not exist...");
					// Add a new certificate to the keystore
					keyStore.setCertificateEntry("exchcert-1", fpxCert);
					flag = 1;
					FileLogger.debug(1, "Certificate added to primary alias....");
					System.out.println("Certificate added to primary alias....");
				}
				// Create a new output stream of KeyStore file
				fos = new FileOutputStream(keyStoreName);
				// store keystore to the output stream
				keyStore.store(fos, keyStorePassword.toCharArray());
				// force all remaining bytes to be output
				fos.close();
				fos = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2005-B",
					"Error in importing Certificate : " + e);
		}
		return flag;		
	}	

	/**
	 * This method checks whether the given alias exists in the keystore.
	 * 
	 * @param keyStore
	 *            the keystore in which the alias has to be checked
	 * @param alias
	 *            the alias to be searched for                      
	 * @return boolean
	 * @throws Exception
	 *             when an error occurs in accessing the keystore
	 */
	public static boolean isAliasExists(KeyStore keyStore, String alias)
			throws Exception {
		if (keyStore.containsAlias(alias)) return true;
		else return false;
	}
	
	/**
	 * This method retrieves the private key from the given keystore
	 * 
	 * @param keyStore
	 *            the keystore containing the private key
	 * @param keyPassword
	 *            the password for the private key                      
	 * @return PrivateKey
	 * @throws FPXException
	 *             when an error occurs in retriving private key
	 */
	public static PrivateKey getPrivateKey(KeyStore keyStore, String keyPassword) throws FPXException {

		PrivateKey retKey = null;

		try {
			Enumeration aliases = keyStore.aliases();
			String alias;
			// Find private and public keys
			while (aliases.hasMoreElements()) {
				alias = (String)aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					Key key = keyStore.getKey(alias, keyPassword.toCharArray());
					if (key instanceof PrivateKey && (retKey == null || alias.equals("exchkey-1"))) retKey = (PrivateKey) key;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2006",
					"Error in retrieving private key : " + e);
		}
		return retKey;
	}

	/**
	 * This method retrieves the public-key from the given keystore
	 * 
	 * @param keyStore
	 *            the keystore containing the public-key
	 * @param keyPassword
	 *            the password for the public key                      
	 * @return PublicKey
	 * @throws FPXException
	 *             when an error occurs in retriving public key
	 */
	public static PublicKey getPublicKey(KeyStore keyStore, String keyPassword) throws FPXException {

		PrivateKey privKey = null;
		PublicKey retKey = null;
		Certificate cert = null;

		try {
			Enumeration aliases = keyStore.aliases();
			String alias;
			// Find private and public keys
			while (aliases.hasMoreElements()) {
				alias = (String)aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					Key key = keyStore.getKey(alias, keyPassword.toCharArray());
					if (key instanceof PrivateKey && (retKey == null || alias.equals("exchkey-1"))) {
						privKey = (PrivateKey) key;
						cert = keyStore.getCertificate(alias);
						retKey = cert.getPublicKey();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2007",
					"Error in retrieving public key : " + e);
		}
		return retKey;
	}

	/**
	 * This method retrieves the certificate of a given keystore
	 * 
	 * @param keyStore
	 *            the keystore containing the certificate          
	 * @return X509Certificate
	 * @throws Exception
	 *             when an error occurs in retriving certificate
	 */
	public static X509Certificate getX509Cert(KeyStore keyStore, String alias) throws Exception {

		return (X509Certificate) keyStore.getCertificate(alias);
	}

	/**
	 * This method checks whether the given certificate is valid or not.
	 * 
	 * @param fis
	 *            the file input stream pointing to the certificate                      
	 * @return String
	 * @throws FPXException
	 *             when an error occurs in verifying the certificate
	 */
	public static String verifyCertificate(InputStream fis) throws FPXException {
		X509Certificate cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) cf.generateCertificate(fis);
			// Check validity
			Date date = new Date();
			cert.checkValidity(date);
			return getCertDetails(cert);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2008",
					"Error in verifying certificate : " + e);
		}
	}

	/**
	 * This method retrieves the details of the given certificate.
	 * 
	 * @param cert
	 *            the certificate                     
	 * @return String
	 * @throws FPXException
	 *             when an error occurs in getting the details of the certificate
	 */
	public static String getCertDetails(X509Certificate cert) throws FPXException {

		StringBuffer msgStr = null;
		msgStr = new StringBuffer();
		try {
			msgStr.append("Issued to : ").append(cert.getSubjectDN().toString()).append("\n");
			msgStr.append("Issued by : ").append(cert.getIssuerDN().toString()).append("\n");
			msgStr.append("Valid From : ").append(cert.getNotBefore().toString()).append("\n");
			msgStr.append("Valid till : ").append(cert.getNotAfter().toString()).append("\n");
			msgStr.append("Algorithm : ").append(cert.getSigAlgName().toString()).append("\n");

		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2009",
					"Error in getting certificate details : " + e);
		}
		return msgStr.toString();
	}

	/**
	 * This method generates hash for the xml message
	 * 
	 * @param xmlStr
	 *            the xml msg which has to be hashed
	 * @param priKey
	 *            the private key to be used to sign the xml message                                    
	 * @return String
	 * @throws FPXException
	 *             when an error occurs in generating Hash
	 */
	public static String generateHash(String xmlStr, PrivateKey priKey) throws FPXException {

		StringBuffer signDataBuffer = new StringBuffer();
		Signature sig = null;
	    byte[] digitalSignature = null;
		
		try {
			byte[] xmlBytes = null;
			PrivateKey privateKey = null;
			sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(priKey);
			xmlBytes = xmlStr.getBytes();
			sig.update(xmlBytes);
		    digitalSignature = sig.sign();
		    Random rand = new Random();
			double randomNumber = 0;
			randomNumber = rand.nextDouble() * 100;
			Double doubleRandomNumber = new Double(randomNumber);
			int intRandomNumber = doubleRandomNumber.intValue();
			signDataBuffer.append(intRandomNumber);
			signDataBuffer.append("|");
			for (int i = 0; i < digitalSignature.length; i++) {				
				signDataBuffer.append(Integer.toString(digitalSignature[i]
						+ intRandomNumber));
				signDataBuffer.append("|");
			}

		} catch (Exception e) {
			throw new FPXException("2010",
					"Error in generating Hash for XML message : " + e);
		}
	    return FPXKeyHandler.ByteArrayToHexString(digitalSignature);
	}

	/**
	 * This method verifies FPX hash for the incoming xml message
	 * 
	 * @param xmlStr
	 *            the xml message for which hash has to be verified 
	 * @param hashMsg
	 *            the hash msg that has to be verified
	 * @param pubKey
	 *            the public key used for verification
	 * @return boolean
	 * @throws FPXException
	 *             when an error occurs in verifying FPX hash
	 */
	public static boolean verifyFPXChecksum(String xmlStr, String hashMsg, PublicKey pubKey) throws FPXException {
		boolean verifyFlag = false;
		Signature sig = null;
		byte[] xmlBytes = null;
		StringBuffer extractHashMsg = null;
		byte[] postChars = null;
		byte[] src = null;
		byte[] signedData = null;
		int i = 0;
		try {
			sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(pubKey);
			xmlBytes = xmlStr.getBytes();
			sig.update(xmlBytes);
			verifyFlag = sig.verify(FPXKeyHandler.HexStringToByteArray(hashMsg));

		} catch (Exception e) {
			e.printStackTrace();
			throw new FPXException("2011",
					"Error in verifying FPX Hash for XML message : " + e);
		}
		return verifyFlag;
	}

	/**
	 * This method checks for public key rollover needs and updates the new key.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore
	 * @param keyPassword
	 *            the key password (not used)
	 * @return boolean
	 * @throws Exception
	 *             when an error occurs in replacing certificates
	 */
	public static boolean doPublicKeyRollOver(String keyStoreName, String keyStorePassword, String keyPassword)	throws Exception {
		KeyStore keyStore = null;
		FileOutputStream fos = null;
		X509Certificate currentCert = null;
		X509Certificate secondaryCert = null;
		Date currentExpDate = null;
		Date toDayDate = null;
		Calendar expCal = null;
		Calendar todayCal = null;
		boolean status = false;

		try {
			// Get/Load an existing keystore
			keyStore = getKeyStore(keyStoreName, keyStorePassword);
			// check for both aliases
			if (isAliasExists(keyStore, "fpxcert-1") && isAliasExists(keyStore, "fpxcert-2")) {
					System.out.println("Certificates exist in both alias...Checking the certs...");				
					FileLogger.debug(1, "Certificates exist in both alias...Checking the certs...");
					currentCert = getCert(keyStore, "fpxcert-1");
					secondaryCert = getCert(keyStore, "fpxcert-2");
					currentExpDate = currentCert.getNotAfter();
					FileLogger.debug(1, "Expiry date of existing cert : "	+ currentExpDate.toString());
					expCal = Calendar.getInstance();
					expCal.setTime(currentExpDate);
					expCal.add(Calendar.DATE, -1);
					toDayDate = new Date(System.currentTimeMillis());
					FileLogger.debug(1, "Today date : " + toDayDate.toString());
					todayCal = Calendar.getInstance();
					todayCal.setTime(toDayDate);
					if (isDateSame(expCal, todayCal) || expCal.before(todayCal)) {
						FileLogger.debug(1, "Effective date met. Replacing the certificates... ");
						keyStore.deleteEntry("fpxcert-1");
						FileLogger.debug(1, "Existing certifiate deleted... ");
						keyStore.setCertificateEntry("fpxcert-1", secondaryCert);
						FileLogger.debug(1, "Secondary certifiate moved to Primary... ");
						keyStore.deleteEntry("fpxcert-2");
						FileLogger.debug(1, "Secondary alias deleted... ");
					}					
					// Create a new output stream of KeyStore file
					fos = new FileOutputStream(keyStoreName);
					// store keystore to the output stream
					keyStore.store(fos, keyStorePassword.toCharArray());
					// force all remaining bytes to be output
					fos.close();
					fos = null;
					status = true;
			}
		} catch (Exception e) {
			throw new Exception("Error in replacing certificates : " + e);
		}
		return status;
	}

	/**
	 * This method checks for private key rollover needs and updates the new key.
	 * 
	 * @param keyStoreName
	 *            the name of the keystore
	 * @param keyStorePassword
	 *            the password for the keystore
	 * @param keyPassword
	 *            the password for the keys
	 * @return boolean
	 * @throws Exception
	 *             when an error occurs in replacing private key and exchange certificate
	 */
	public static boolean doPrivateKeyRollOver(String keyStoreName, String keyStorePassword, String keyPassword)	throws Exception {
		KeyStore keyStore = null;
		FileOutputStream fos = null;
		X509Certificate exchangeCert = null;
		PrivateKey priKey = null;
		boolean status = false;
		Date currentDate = null;
		Date toDayDate = null;
		Calendar expCal = null;
		Calendar todayCal = null;

		try {
			// Get/Load an existing keystore
			keyStore = getKeyStore(keyStoreName, keyStorePassword);
			// check for both aliases
			if (isAliasExists(keyStore, "exchkey-1") && isAliasExists(keyStore, "exchkey-2")) {
				System.out.println("Keys exist in both alias...Checking the exchange certs...");				
				FileLogger.debug(1, "Keys exist in both alias...Checking the exchange certs...");				
				exchangeCert = getCert(keyStore, "exchcert-1");
				currentDate = exchangeCert.getNotAfter();
				FileLogger.debug(1, "Expiry date of existing exchange cert : "	+ currentDate.toString());
				expCal = Calendar.getInstance();
				expCal.setTime(currentDate);
				expCal.add(Calendar.DATE, -1);
				toDayDate = new Date(System.currentTimeMillis());
				FileLogger.debug(1, "Today date : " + toDayDate.toString());
				todayCal = Calendar.getInstance();
				todayCal.setTime(toDayDate);
				if (isDateSame(expCal, todayCal) || expCal.before(todayCal)) {
					FileLogger.debug(1, "Replacing the keys.....");
					priKey = getKey(keyStore, keyPassword, "exchkey-2");					
					Certificate[] x509Cert = new X509Certificate[1];
					X509Certificate cert = getCert(keyStore, "exchcert-2");
					x509Cert[0] = cert;
					// Delete the existing key for primary alias
					keyStore.deleteEntry("exchkey-1");
					FileLogger.debug(1, "Existing private key deleted.....");
					// replace primary alias with secondary one
					keyStore.setKeyEntry("exchkey-1", priKey, keyPassword.toCharArray(), x509Cert);
					FileLogger.debug(1, "Secondary key moved to primary.....");
					keyStore.deleteEntry("exchkey-2");
					FileLogger.debug(1, "Secondary alias deleted.....");
					FileLogger.debug(1, "Replacing the exchange certificates.....");
					// Delete the existing cert for primary alias
					keyStore.deleteEntry("exchcert-1");
					FileLogger.debug(1, "Existing cert deleted.....");					
					// replace primary alias with secondary one
					keyStore.setCertificateEntry("exchcert-1", cert);
					FileLogger.debug(1, "Secondary certifiate moved to Primary... ");
					keyStore.deleteEntry("exchcert-2");					
					FileLogger.debug(1, "Secondary alias deleted.....");
					if(isAliasExists(keyStore, "keycert")) {
						// Delete the key certificate
						keyStore.deleteEntry("keycert");
						FileLogger.debug(1, "Key Certificate deleted.....");
					}					
					// Create a new output stream of KeyStore file
					fos = new FileOutputStream(keyStoreName);
					// store keystore to the output stream
					keyStore.store(fos, keyStorePassword.toCharArray());
					// force all remaining bytes to be output
					fos.close();
					fos = null;
					status = true;
				}
				else
					FileLogger.debug(1, "Expiry date is not same as the effective date...");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in replacing private keys : " + e);
		}
		return status;
	}
	
	private static PrivateKey getKey(KeyStore keyStore, String keyPassword, String alias) throws Exception {
		PrivateKey retKey = null;
			Key key = keyStore.getKey(alias, keyPassword.toCharArray());
				if (key instanceof PrivateKey)
					retKey = (PrivateKey) key;
		return retKey;
	}	

	public static X509Certificate getCert(KeyStore keyStore, String alias) throws Exception {
		return (X509Certificate) keyStore.getCertificate(alias);
	}	
	
	/**
	 * This method converts a byte array to Hex string.
	 * 
	 * @param byteArray
	 *           the byte array to be converted                    
	 * @return String
	 */
	public static String ByteArrayToHexString(byte[] byteArray) {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("");
		int tempInt = 0;
		for (int i = 0; i < byteArray.length; i++) {
			tempInt = byteArray[i] & 0xff;
			if (tempInt < 16) {
				strBuff.append("0");
				strBuff.append(Integer.toHexString(tempInt).toUpperCase());
			} else {
				strBuff.append(Integer.toHexString(tempInt).toUpperCase());
			}
		}
		return strBuff.toString();
	}

	/**
	 * This method converts a given Hex string to byte array.
	 * 
	 * @param hexString
	 *           the hex string to be converted                    
	 * @return byte[]
	 */
	public static byte[] HexStringToByteArray(String hexString) {
		byte byteArray[] = new byte[hexString.length() / 2];
		String tempStr = null;
		for (int i = 0, j = 0; j < byteArray.length; j++) {
			tempStr = hexString.substring(i, i + 2);
			if (tempStr.equals("FF")) {
				byteArray[j] = (byte) (-1);
			} else {
				byteArray[j] = (byte) Integer.parseInt(tempStr, 16);
			}
			i = i + 2;
		}
		return byteArray;
	}
	
	private static boolean isDateSame(Calendar cal1, Calendar cal2) {
		int day1, day2;
		int month1, month2;
		int year1, year2;
		day1 = cal1.get(Calendar.DAY_OF_MONTH);
		day2 = cal2.get(Calendar.DAY_OF_MONTH);
		month1 = cal1.get(Calendar.MONTH);
		month2 = cal2.get(Calendar.MONTH);
		year1 = cal1.get(Calendar.YEAR);
		year2 = cal2.get(Calendar.YEAR);

		if (day1 == day2 && month1 == month2 && year1 == year2) {
			return true;
		} else {
			return false;
		}
	}

	public static SecretKey getSecretKey(String password) throws Exception {
		// create future key
		byte[] keyValue = password.getBytes();
		DESedeKeySpec desKeySpec = new DESedeKeySpec(keyValue);
		//create key factory
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede", new BouncyCastleProvider());
		//create key
		SecretKey key = keyFactory.generateSecret(desKeySpec);
		
		return key;
	}	

	public static void exportExchKey(String keyStoreName, String keyStorePassword, String keyPassword, String exchangeId)
			throws Exception {
		try {
			FileLogger.debug(1, "Exporting private key...");
			String encrPass = null;
			// Get/Load an existing keystore
			KeyStore keyStore = getKeyStore(keyStoreName, keyStorePassword);
			// check key certificate
			if (!isAliasExists(keyStore, "keycert")) {
				FileLogger.debug(1, "Exporting private key for the first time...");
				String password = "";
				String reType = "";
	
				//read password
				do {
					password = new PasswordField().getPassword("Enter Encryption Password : ");
					reType = new PasswordField().getPassword("Re-enter Encryption Password : ");
					if(!(password.equals("") && reType.equals("")))
						if (password.length() >= 24 || reType.length() >= 24)
							if(!checkSpecialChars(password) || !checkSpecialChars(reType))
								if(password.equals(reType))
									break;
								else
									System.out.println("Passwords not same");
							else
								System.out.println("Password can not contain special characters");
						else
							System.out.println("Password length can not be less than 24 characters");
				} while(true);					
				FileLogger.debug(1, "Password Obtained...");												
				// encrypt password
				RSACrypto rsaCrypto = new RSACrypto();
				// encrypt the password with the public key of the exchange certificate
				String pubKeyStr = rsaCrypto.encryptString(password, CryptoHandler.getPublicKey(keyStore, "exchcert-1"));
				FileLogger.debug(1, "Password Encrypted...");
				// store the encrypted password as a certificate in the keystore
				keyStore.setCertificateEntry("keycert", getKeyCertificate(pubKeyStr));
				FileLogger.debug(1, "Key Certificate Obtained...");
				// Create a new output stream of KeyStore file
				FileOutputStream fos = new FileOutputStream(keyStoreName);
				// store keystore to the output stream
				keyStore.store(fos, keyStorePassword.toCharArray());
				// force all remaining bytes to be output
				fos.close();
				fos = null;
				FileLogger.debug(1, "Password stored in certificate...");
				encrPass = password;
			} else {
				FileLogger.debug(1, "Encryption key available. Export done before.....");
				String password = null;
				do {
					password = new PasswordField().getPassword("Enter Encryption Password : ");
					if (password != null && !password.equals(""))
						break;
				} while(true);				
				X509Certificate x509Cert = getX509Cert(keyStore, "keycert");
				String certDetails = x509Cert.getSubjectDN().toString();
				int pos1 = certDetails.indexOf("CN=");
				int pos2 = certDetails.indexOf(",", pos1 + 3);
				String extractedPass = certDetails.substring(pos1 + 4, pos2 - 1);
				RSACrypto rsaCrypto = new RSACrypto();
				String decryptPass = rsaCrypto.decryptString(extractedPass, CryptoHandler.getPrivateKey(keyStore, keyPassword));
				if (decryptPass.equals(password)) {
					FileLogger.debug(1, "Authentication successful");
					encrPass = decryptPass;
				} else { 
					FileLogger.debug(1, "Authentication failed. Private Key can not be exported");
					System.out.println("Authentication failed. Private Key can not be exported");
					System.exit(-1);
				}
			}
			// calculate pin
			EncryptPin encPin = new EncryptPin();
			String epin = encPin.getEncryptPin(exchangeId.substring(4, 10));
			epin = epin + exchangeId.substring(4, 10);
			//write private key into file
			//get private key
			PrivateKey privKey = (PrivateKey)keyStore.getKey("exchkey-1", keyPassword.toCharArray());
			FileLogger.debug(1, "Private key obtained...");
			SecretKey secretKey = getSecretKey(encrPass);
			FileLogger.debug(1, "Secret key obtained...");
			//create cipher
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			//create cipher streams
			FileOutputStream fos = new FileOutputStream("privKey.out");
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			CipherOutputStream cos = new CipherOutputStream(bos, cipher);
			ObjectOutputStream oos = new ObjectOutputStream(cos);
			//write private key
			oos.writeObject(privKey);
			oos.flush();
			oos.close();
			FileLogger.debug(1, "Private key encrypted...");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in exporting private key : " + e);
		}
	}
	
	public static void importExchKey(String keyStoreName, String keyStorePassword, String keyPassword, String exchangeId)
			throws Exception {
		try {
			FileLogger.debug(1, "Importing private key...");
			// Get/Load a keystore
			KeyStore keyStore = getKeyStore(keyStoreName, keyStorePassword);
			String password = null;
			PrivateKey priKey = null;
			do {
				password = new PasswordField().getPassword("Enter Encryption Password : ");
				if (password != null && !password.equals("")) {
					if(password.length() >= 24) {
						// calculate pin
						EncryptPin encPin = new EncryptPin();
						String epin = encPin.getEncryptPin(exchangeId.substring(4, 10));
						epin = epin + exchangeId.substring(4, 10);
						SecretKey secretKey = getSecretKey(password);
						FileLogger.debug(1, "Secret key obtained...");
						//create cipher
						Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
						cipher.init(Cipher.DECRYPT_MODE, secretKey);
						//create cipher streams
						FileInputStream fis = new FileInputStream("privKey.out");
						BufferedInputStream bis = new BufferedInputStream(fis);
						CipherInputStream cis = new CipherInputStream(bis, cipher);
						ObjectInputStream ois = new ObjectInputStream(cis);
						// read the object from decrypted stream.
						priKey = (PrivateKey)ois.readObject();
						ois.close();
						FileLogger.debug(1, "Private key decrypted...");
						break;
					} else System.out.println("Invalid password. Password can not be less than 24 characters.");
				}
			} while(true);			
			Certificate[] cert = new X509Certificate[1];
			cert[0] = getCert(keyStore, "exchcert-1"); 
			// Add a new certificate and key to the keystore
			keyStore.setKeyEntry("exchkey-1", priKey, keyPassword.toCharArray(), cert);
			FileLogger.debug(1, "Private key added to keystore...");
			// Create a new output stream of KeyStore file
			FileOutputStream fos = new FileOutputStream(keyStoreName);
			// store keystore to the output stream
			keyStore.store(fos, keyStorePassword.toCharArray());
			// force all remaining bytes to be output
			fos.close();
			fos = null;
			FileLogger.debug(1, "Private key imported to keystore successfully...");
		} catch (java.io.StreamCorruptedException ex) {
			System.out.println("Invalid encryption password. Decryption failed.");
			throw new Exception("Error in importing private key : Invalid encryption password. Decryption failed");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in importing private key : " + e);
		}
	}

	private static X509Certificate getKeyCertificate(String pubKey)
			throws Exception {
		X509Certificate cert = null;
		String commonName = pubKey;
		String orgUnit = "IT2";
		String orgName = "SampleOrg2";
		String locality = "KL2";
		String state = "Wilayah2";
		String country = "MY";
		// generate the private-key and a self-signed certificate
		CertAndKeyGen gen;
		try {
			gen = new CertAndKeyGen("RSA", "MD5WithRSA");
			gen.generate(1024); //1024 bit RSA key
			X500Name x500Name = new X500Name(commonName, orgUnit, orgName,
					locality, state, country);
			cert = gen.getSelfCertificate(x500Name, 31536000); // 365 days generate certificate
			FileLogger.debug(1, "Key Certificate created...");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in creating key certificate : " + e);
		}
		return cert;
	}
	
	private static boolean checkSpecialChars(String passwrd) {
		Pattern pattern = null;
		Matcher matcher = null;
		StringBuffer str = new StringBuffer();
		boolean flag = false;
		pattern = Pattern.compile("[^A-Za-z0-9]+");
		matcher = pattern.matcher(passwrd);
		boolean found = matcher.find();
		while (found) {
			flag = true;
			matcher.appendReplacement(str, "");
			found = matcher.find();
		}
		return flag;
	}
}
