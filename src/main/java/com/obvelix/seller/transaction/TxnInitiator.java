/*
 * Loads plugin settings from an XML file, then, when the class loads, opens the key store and
 * caches a private key, public keys, two certificates and a certificate serial number in static
 * fields. generateXML builds a request message from a TxnComponent through TxnConverter.
 * generateAndSendXML builds the same message, POSTs it over HTTPS and returns the raw reply.
 * Before building, both methods may reload rolled-over keys and check certificate expiry, once per
 * change of day. parseResponse checks a reply's checksum against the cached public key, and may
 * switch to a second certificate alias when the reply's serial number differs. File encryption,
 * timestamp formatting and the config accessors use the same static state.
 */
package com.obvelix.seller.transaction;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.common.MailAlert;
import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.crypto.FileEncryptor;
import com.obvelix.seller.ssl.ConnectionProvider;
import com.obvelix.seller.xml.ConfigParser;
import com.obvelix.seller.xml.FPXResponseParser;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static fields hold configuration and key material shared by every instance. The instance fields
 * record when this instance last built a message, so the key and certificate checks run only when
 * the day changes.
 */
public class TxnInitiator {
	
	
	/**
	 * Passed to TxnConverter.getXMLMessage and FileEncryptor.encryptFile, and reloaded when
	 * doPrivateKeyRollOver reports a change.
	 */
	private static PrivateKey privateKey = null;
	
	/**
	 * Key used for checksum checks in parseResponse. It is first loaded from alias "fpxcert-1",
	 * may later be replaced from "fpxcert-2", and is set to null once that certificate's not-after
	 * date has passed.
	 */
	private static PublicKey publicKey = null;
	
	private static PublicKey exchPublicKey = null;
	
	private static byte[] privateKeyByte = null;
	
	private static byte[] publicKeyByte = null;
	
	private static TxnConverter txnConverter = null;
	
	/**
	 * Filled by the constructor from plugin.xml. Keys read here are key_store, seller_exchID,
	 * mall_id, mall_desc, fpx_url and fpx_url2, and the whole table is also handed to MailAlert,
	 * ConnectionProvider and FileParser.
	 */
	private static Hashtable configTable = null;
	
	private static KeyStore keyStore = null;
	
	private static FPXResponseParser fpxResponseParser = new FPXResponseParser();

	private static FileParser fileParser = null;
	
	/**
	 * Used only by getDate, and set in the static block with the default time zone.
	 */
	private static Calendar calendar = null;
	
	/**
	 * Calendar form of lastTxnTime, compared by day of month against currentTxnCal.
	 */
	private Calendar lastTxnCal = null;
	
	private Calendar currentTxnCal = null;
	
	/**
	 * Millisecond timestamp of the current call, set once at entry and reused for every comparison
	 * and for the saved last time.
	 */
	private long currentTxnTime = 0;
	
	/**
	 * Zero means this instance has not yet built a message, which forces the key checks on its
	 * first call.
	 */
	private long lastTxnTime = 0;
	
	private Date lastTxnDate = null;
	
	private Date currentTxnDate = null;
	
	/**
	 * Serial number of the certificate behind publicKey, compared with the SERIALNO element of
	 * each parsed reply.
	 */
	private static String fpxCertSerialNo = null;
	
	private static X509Certificate exchCert = null;
	
	private static X509Certificate fpxCert = null;

	// Created before the static block so that configTable is loaded first
	private static TxnInitiator txnInitiator = new TxnInitiator();
	
	 /**
	  * Runs after the txnInitiator field above has been initialised, because static initialisers
	  * run in textual order, so configTable is already set here. A failure is logged and mailed,
	  * not rethrown, so every field after the failing step stays null.
	  */
	 static
     {
       try
       {
    	 txnConverter = new TxnConverter();
         
		 // The File is built only to log the absolute key store path.
		 File file = new File((String)configTable.get("key_store")); 
		 FileLogger.debug(1, "Path : " + file.getAbsolutePath());

		 // Keystore passwords are derived from the host name and MAC address
		 String hostName = CryptoHandler.getHostName().trim();
		 String macAddress=CryptoHandler.getMACAddress().trim();
		 
		 String storePass = hostName + macAddress;
		 // Example: host "h1", seller_exchID "E9" and MAC "AA" give storePass "h1AA" and keyPass
		 // "h1E9AA".
		 String keyPass =hostName + configTable.get("seller_exchID") + macAddress;
		 
		 keyStore = FPXKeyHandler.getKeyStore((String)configTable.get("key_store"), storePass);
		 FileLogger.debug(1,"KeyStore loaded");
		 
        	// No alias is given for the private key; only keyPass selects it.
        	privateKey = CryptoHandler.getPrivateKey(keyStore, keyPass);
		    FileLogger.debug(1,"Exchange Private Key loaded");
                               
	        // "fpxcert-1" and "exchcert-1" are the primary aliases. parseResponse may later move
	        // to "fpxcert-2".
	        publicKey = CryptoHandler.getPublicKey(keyStore, "fpxcert-1");
	        FileLogger.debug(1,"FPX Plublic Key loaded");
	                        
	        exchPublicKey = CryptoHandler.getPublicKey(keyStore, "exchcert-1");
	        FileLogger.debug(1,"Exchange Plublic Key loaded");
	                                
             
			exchCert = FPXKeyHandler.getCert(keyStore,"exchcert-1");
			FileLogger.debug(1,"Exchange Certificate loaded");
			fpxCert = FPXKeyHandler.getCert(keyStore,"fpxcert-1");
			FileLogger.debug(1,"FPX Certificate loaded");
			fpxCertSerialNo = CryptoHandler.getCertSerialNo(keyStore,"fpxcert-1");
			FileLogger.debug(1,"Keys loaded");
                
                 
           TimeZone tz = TimeZone.getDefault();
           calendar = new GregorianCalendar(tz);
           fileParser = new FileParser();
           

		 }
       catch(FPXException e){
			e.printStackTrace();
			FileLogger.debug(1,"Error : " + e.getErrorMessage());
			FileLogger.debug(1,"Error : " + e.getErrorCode());
			FileLogger.log(1,"Error in TxnInitiator (static) : " + e.getErrorCode() + " : " + e.getErrorMessage());
			MailAlert.sendMail("Error", e.getErrorMessage(),configTable);
		}
         catch(Exception e)
         {
           FileLogger.log(1, "Error in TxnInitiator (static) : " + e);
           MailAlert.sendMail("Error", e.getMessage(),configTable);
         }
       }

	
	/**
	 * Parse the Config File Parameters (plugin.xml file)
	 *
	 **/
	protected TxnInitiator()
	{
		// Uses plugin.xml from the directory in the fpxplugin.dir system property if it is set,
		// else from a config folder under user.dir. A parse error is only logged, leaving
		// configTable unchanged (null on first construction).
		try {
			ConfigParser parser = new ConfigParser();
			String addPath = System.getProperty("fpxplugin.dir");
			System.out.println("[PLUGIN DIR] fpxplugin.dir : "+addPath);
			if (addPath!=null)
				{
				System.out.println("Plugin Custom directory found. Parsing file from location : "+addPath+System.getProperty("file.separator")+"plugin.xml");
				configTable = parser.parseXML(addPath+System.getProperty("file.separator")+"plugin.xml");

				}
			else
				{
				System.out.println("No custom directory found. Parsing file from user's home directory : "+System.getProperty("user.dir")+System.getProperty("file.separator")+"config"+System.getProperty("file.separator")+"plugin.xml");
				configTable = parser.parseXML(System.getProperty("user.dir")+System.getProperty("file.separator")+"config"+System.getProperty("file.separator")+"plugin.xml");
				}
		} catch (FPXException e) {
			FileLogger.debug(1,"Error "+e);
		}
	}
	
	/**
	 * Returns the shared TxnInitiator instance
	 * @return TxnInitiator object
	 */
	public static TxnInitiator getTxnInitiator(){
		// Returns the instance built during class initialisation.
		return txnInitiator;
	}
	
	/**
	 * Returns a TxnComponent type object
	 * @return TxnCOmponent type object
	 */
	public TxnComponent getTxnComponent(){
		return new TxnComponent();
	}
	
	/**
	 * Returns a OrderComponent type object
	 * @return OrderComponent type object
	 */
	public OrderComponent getOrderComponent(){
		return new OrderComponent();
	}
	
	/**
	 * Builds the message and returns it as a string without sending it. On the first call, or when
	 * the day of month differs from the last build, it first reloads rolled-over keys and checks
	 * certificate expiry. FPX errors are mailed and rethrown. Other errors are mailed and wrapped
	 * with an empty code.
	 */
	public String generateXML(TxnComponent txnComponent) throws FPXException{
		String sellerId = "";
		String sellerDesc = "";
		String sellerExchOrdId = "";
		String sellerTxnTime = "";
		String result = "";
		int currentDay = 0;
		int lastDay = 0;
		boolean tmpKeyRequired = false;
		try{
			currentTxnTime = System.currentTimeMillis();
			currentTxnDate = new Date(currentTxnTime);
			currentTxnCal= Calendar.getInstance();
			currentTxnCal.setTime(currentTxnDate);
			// First call: the last time is set equal to the current time, so the test below passes
			// through its first clause while both day values stay 0.
			if (lastTxnTime==0){
				FileLogger.debug(1,"Last Transaction Time not available. Server may have been restarted ");
				lastTxnTime= currentTxnTime;
				lastTxnDate = new Date(currentTxnTime);
				lastTxnCal= Calendar.getInstance();
				lastTxnCal.setTime(lastTxnDate);
			}else{
				FileLogger.debug(1,"Last Transaction Time : " + lastTxnDate.toString());
				FileLogger.debug(1,"Current Transaction Time : " + currentTxnDate.toString());
				// Only the day-of-month numbers are compared: a last day of 5 and a current day of
				// 6 trigger the checks, while 5 and 5 skip them.
				currentDay =  currentTxnCal.get(Calendar.DAY_OF_MONTH);
				lastDay = lastTxnCal.get(Calendar.DAY_OF_MONTH);
				FileLogger.debug(1,"Last Transaction Date : " + lastDay);
				FileLogger.debug(1,"Current Transaction Date : " + currentDay);
			}
			if (lastTxnTime==currentTxnTime || currentDay!=lastDay){
				FileLogger.debug(1,"Transaction dates not same. Checking for key expiry");
				String hostName = CryptoHandler.getHostName().trim();
				String macAddress=CryptoHandler.getMACAddress().trim();
				
				String storePass = hostName + macAddress;
				String keyPass =hostName + configTable.get("seller_exchID") + macAddress;
				// When this returns true, the store is reopened from disk and the private key and
				// exchange certificate are reloaded, so later steps use the new material.
				if (FPXKeyHandler.doPrivateKeyRollOver((String)configTable.get("key_store"), storePass, keyPass)){
					FileLogger.debug(1,"Private Key expired. Replacing the private key");
					keyStore = FPXKeyHandler.getKeyStore((String)configTable.get("key_store"), storePass);
					privateKey = CryptoHandler.getPrivateKey(keyStore, keyPass);
					FileLogger.debug(1,"Private Key replaced successfully");	
					exchCert = FPXKeyHandler.getCert(keyStore,"exchcert-1");
					FileLogger.debug(1,"Exchange Cert reloaded successfully");	
				}
				// When this returns true, the public key, FPX certificate and serial number are
				// all refreshed together.
				if (FPXKeyHandler.doPublicKeyRollOver((String)configTable.get("key_store"), storePass, keyPass)){
					FileLogger.debug(1,"FPX Certificate expired. Replacing the certificate");
					keyStore = FPXKeyHandler.getKeyStore((String)configTable.get("key_store"), storePass);
					publicKey = CryptoHandler.getPublicKey(keyStore, "fpxcert-1");
					fpxCert = FPXKeyHandler.getCert(keyStore,"fpxcert-1");
					fpxCertSerialNo = CryptoHandler.getCertSerialNo(keyStore,"fpxcert-1");
					FileLogger.debug(1,"FPX Certificate replaced successfully");
				}
				Date exchDate = new Date();
				FileLogger.debug(1,"Checking for Cert expiry");	
				FileLogger.debug(1,"Today : " + exchDate);	
				// The exchange certificate is tested first. If it has expired, the build stops
				// with code 2012, even if the FPX certificate has expired too. An expired FPX
				// certificate only clears publicKey.
				if (exchDate.compareTo(exchCert.getNotAfter())>=0){
					FileLogger.debug(1,"Exchange Cert expiry date : " + exchCert.getNotAfter().toString());
					FileLogger.debug(1,"Exchange Cert expired. Transaction can not be processed. Please renew the certificate");
					throw new FPXException("2012","Exchange Cert expired. Transaction can not be processed");
				}else if (exchDate.compareTo(fpxCert.getNotAfter())>=0){
					FileLogger.debug(1,"FPX Cert expiry date : " + fpxCert.getNotAfter().toString());
					publicKey=null;
					FileLogger.debug(1,"FPX Cert expired. FPX certificate removed from the cache");
				}
				
			}
			String sellerId1 = (String) configTable.get("mall_id");
			String sellerDesc1 = (String) configTable.get("mall_desc");
			String exchId = (String) configTable.get("seller_exchID");
		  // The message is built from mall_id, mall_desc and seller_exchID together with the
		  // current private key.
		  result = txnConverter.getXMLMessage(txnComponent, sellerId1, sellerDesc1, exchId, privateKey);
		  // The last time is recorded only after the message is built, so a thrown exception skips
		  // this update.
		  lastTxnTime = currentTxnTime;
		  lastTxnDate = new Date(currentTxnTime);
		  lastTxnCal= Calendar.getInstance();
		  lastTxnCal.setTime(lastTxnDate);
		 }catch (FPXException e){
		  	FileLogger.debug(1,"code :" + e.getErrorCode());
		  	FileLogger.debug(1,"message :" + e.getErrorMessage());
		  	MailAlert.sendMail("Error", e.getErrorMessage(),configTable);
		  	throw e;
		 }catch (Exception e){
		 	e.printStackTrace();
			FileLogger.debug(1,"message :" + e);
		 	MailAlert.sendMail("Error", e.getMessage(),configTable);
		 	throw new FPXException("","Error in generateXML" + e);
		 }
		
		return result;
	}

	/**
	 * Does the same key checks and message build as generateXML, then POSTs the message and
	 * returns the whole response body as a string. Errors are handled the same way, but a wrapped
	 * exception carries only the cause's message.
	 */
	public String generateAndSendXML(TxnComponent txnComponent) throws FPXException{
		String sellerId = "";
		String sellerDesc = "";
		String sellerExchOrdId = "";
		String sellerTxnTime = "";
		String response = "";
		int currentDay = 0;
		int lastDay = 0;
		boolean tmpKeyRequired = false;
		try{
			currentTxnTime = System.currentTimeMillis();
			currentTxnDate = new Date(currentTxnTime);
			currentTxnCal= Calendar.getInstance();
			currentTxnCal.setTime(currentTxnDate);
			if (lastTxnTime==0){
				lastTxnTime= currentTxnTime;
				lastTxnDate = new Date(currentTxnTime);
				lastTxnCal= Calendar.getInstance();
				lastTxnCal.setTime(lastTxnDate);
			}else{
				FileLogger.debug(1,"Last Transaction Time : " + lastTxnDate.toString());
				FileLogger.debug(1,"Current Transaction Time : " + currentTxnDate.toString());
				currentDay =  currentTxnCal.get(Calendar.DAY_OF_MONTH);
				lastDay = lastTxnCal.get(Calendar.DAY_OF_MONTH);
			}
			if (lastTxnTime==currentTxnTime || currentDay!=lastDay){
				FileLogger.debug(1,"Transaction dates not same. Checking for key expiry");	
				String hostName = CryptoHandler.getHostName().trim();
				String macAddress=CryptoHandler.getMACAddress().trim();
				
				String storePass = hostName + macAddress;
				String keyPass =hostName + configTable.get("seller_exchID") + macAddress;
				if (FPXKeyHandler.doPrivateKeyRollOver((String)configTable.get("key_store"), storePass, keyPass)){
					FileLogger.debug(1,"Private Key expired. Replacing the private key");	
					keyStore = FPXKeyHandler.getKeyStore((String)configTable.get("key_store"), storePass);
					privateKey = CryptoHandler.getPrivateKey(keyStore, keyPass);
					FileLogger.debug(1,"Private Key replaced successfully");	
					exchCert = FPXKeyHandler.getCert(keyStore,"exchcert-1");
					FileLogger.debug(1,"Exchange Cert reloaded successfully");	
				}
				if (FPXKeyHandler.doPublicKeyRollOver((String)configTable.get("key_store"), storePass, keyPass)){
					FileLogger.debug(1,"FPX Certificate expired. Replacing the certificate");
					keyStore = FPXKeyHandler.getKeyStore((String)configTable.get("key_store"), storePass);
					publicKey = CryptoHandler.getPublicKey(keyStore, "fpxcert-1");
					fpxCert = FPXKeyHandler.getCert(keyStore,"fpxcert-1");
					fpxCertSerialNo = CryptoHandler.getCertSerialNo(keyStore,"fpxcert-1");
					FileLogger.debug(1,"FPX Certificate replaced successfully");
				}
				Date exchDate = new Date();
				FileLogger.debug(1,"Checking for Cert expiry");	
				if (exchDate.compareTo(exchCert.getNotAfter())>=0){
					FileLogger.debug(1,"Exchange Cert expiry date : " + exchCert.getNotAfter().toString());
					FileLogger.debug(1,"Exchange Cert expired. Transaction can not be processed. Please renew the certificate");
					throw new FPXException("2012","Exchange Cert expired. Transaction can not be processed");
				}else if (exchDate.compareTo(fpxCert.getNotAfter())>=0){
					FileLogger.debug(1,"FPX Cert expiry date : " + fpxCert.getNotAfter().toString());
					publicKey=null;
					FileLogger.debug(1,"FPX Cert expired. FPX certificate removed from the cache");
				}
			}
			
			String sellerId1 = (String) configTable.get("mall_id");
			String sellerDesc1 = (String) configTable.get("mall_desc");
			String exchId = (String) configTable.get("seller_exchID");
			FileLogger.debug(1,"sellerID : " + sellerId1);	
			FileLogger.debug(1,"sellerDesc : " + sellerDesc1);	
			FileLogger.debug(1,"txnComponent : " + txnComponent.toString());
			String requestStr = txnConverter.getXMLMessage(txnComponent, sellerId1, sellerDesc1, exchId, privateKey);
		  // The connection settings come from the config table. The request body is the form field
		  // MsgToFpx followed by the message.
		  HttpsURLConnection conn = ConnectionProvider.getHttpsConnection(configTable);
		  conn.setRequestMethod("POST");
		  DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		  // writeBytes writes only the low byte of each char, so characters above 255 lose their
		  // high bits.
		  dos.writeBytes("MsgToFpx="+ requestStr);
		  dos.close();
		  BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
		  int i=0;
		  // The body is read one byte at a time, and each byte is cast straight to a char, so
		  // bytes map one-to-one onto characters with no charset decoding.
		  while( (i=is.read()) != -1 ) {
		   response = response+ "" + (char)i ;
		  }
		  FileLogger.debug(1,"response :" + response);
		  is.close();
		  lastTxnTime = currentTxnTime;
		  lastTxnDate = new Date(currentTxnTime);
		  lastTxnCal= Calendar.getInstance();
		  lastTxnCal.setTime(lastTxnDate);
		 }catch (FPXException e){
		  	FileLogger.debug(1,"code :" + e.getErrorCode());
		  	FileLogger.debug(1,"message :" + e.getErrorMessage());
		  	MailAlert.sendMail("Error", e.getErrorMessage(),configTable);
		  	throw e;
		 }catch (Exception e){
		 	e.printStackTrace();
			FileLogger.debug(1,"message :" + e);
		 	MailAlert.sendMail("Error", e.getMessage(),configTable);
		 	throw new FPXException("","Error in generateAndSendXML" + e.getMessage());
		 }
		return response;
	}
   	
   	/**
   	 * Passes the source file to fileParser.parseFile with the config, and encrypts to targetPath
   	 * with the private key only if that returns true. An FPXException is logged rather than
   	 * thrown, and the method returns the last value assigned to retVal.
   	 */
   	public boolean encryptFile(String sourcePath, String targetPath) throws FPXException {

		boolean retVal=false;
		Hashtable fileInfo = null;
		try{
			retVal =fileParser.parseFile(sourcePath,getConfigTable());
			if(retVal){
		    retVal = FileEncryptor.encryptFile(sourcePath, targetPath, privateKey);
		    }
		   }catch(FPXException fpxe){
		    FileLogger.log(1,"Exception in encryptFile : " + fpxe.getErrorCode() + " : " + fpxe.getErrorMessage());
		   }
     	 return retVal;
	}
	 
	/**
	 * Returns a TxnComponent which contains the payment status
	 * @ return result of TxnComponent which details are to be parsed
	 * @ param response of parsed data
	 * @throws FPXException
	 */
	public TxnComponent parseResponse(String result) throws FPXException {
		
		String respText = "";
		String fpxTxnId = "";
		String sellerExchOrdId = "";
		String fpxTxnTime = "";
		try {
			fpxResponseParser.parseXML(result);		
			// The offset 10 is the length of "<CHECKSUM>". For a reply starting
			// "<CHECKSUM>ab</CHECKSUM>", sIndex is 0, eIndex is 12 and the checksum is "ab". A
			// missing tag gives -1 and makes substring throw.
			int sIndex = result.indexOf("<CHECKSUM>");
			int eIndex = result.indexOf("</CHECKSUM>");

			String checksum = result.substring(sIndex+10,eIndex);
			FileLogger.debug(1,"checksum :" + checksum);

			// The offset 10 is also the length of "<SERIALNO>".
			String currCertSNo = result.substring(result.indexOf("<SERIALNO>")+10,result.indexOf("</SERIALNO>"));
            if (!fpxCertSerialNo.equals(currCertSNo)){
            	File file = new File((String)configTable.get("key_store")); 
        		FileLogger.debug(1, "Path : " + file.getAbsolutePath());

        		String hostName = CryptoHandler.getHostName().trim();
        		String macAddress=CryptoHandler.getMACAddress().trim();
        		
        		String storePass = hostName + macAddress;
            	// The key store is held in a local variable here, so the static keyStore field
            	// keeps the store it had before.
            	KeyStore keyStore = FPXKeyHandler.getKeyStore((String)configTable.get("key_store"), storePass);
            	if(FPXKeyHandler.isAliasExists(keyStore, "fpxcert-2")){
            		String currentSerialNo = CryptoHandler.getCertSerialNo(keyStore,"fpxcert-2");
            		// The reply's serial number must match the second alias. If it does, publicKey
            		// and fpxCertSerialNo switch to that certificate for later calls too; if not,
            		// code 1042 is thrown.
            		if (currentSerialNo.equals(currCertSNo)){
            			publicKey=null;
            			publicKey = CryptoHandler.getPublicKey(keyStore, "fpxcert-2");
                		fpxCertSerialNo = currentSerialNo;
            		}else {
            			throw new FPXException("1042", "Certificate serial numbers do not match. Response could not be parsed");
            		}
            	}else {
            		// With no second alias, the current publicKey is kept and the checksum check
            		// below decides the outcome.
            		FileLogger.debug(1,"Secondary FPX certificate does not exist. Certificate could not be replaced.");
            	}
            }
            // The checksum covers the reply with the whole CHECKSUM element removed; eIndex+11
            // skips "</CHECKSUM>". For "x<CHECKSUM>ab</CHECKSUM>y" the checked text is "xy".
            String txnMsg = result.substring(0,sIndex);
            txnMsg=txnMsg+result.substring(eIndex+11,result.length());
			FileLogger.debug(1,"msgWithoutChecksum :" + txnMsg);
			if (!FPXKeyHandler.verifyFPXChecksum(txnMsg, checksum, publicKey)){
				throw new FPXException("1041","FPX Response Checksum verification failed");
			}
            return fpxResponseParser.parseXML(result);
		} catch (Exception e) {
			e.printStackTrace();
		    throw new FPXException("1043","Error in parsing FPX response " + e );
		}
	}
	
	/**
	 * Returns the FPX B2C URL 
	 * @return String value of the FPX B2C URL
	 */
	public String getB2CURL() {
		// Read from key fpx_url; null if the key is absent or the config did not load.
		return  (String)configTable.get("fpx_url");
	}
	/**
	 * Returns the FPX B2B URL 
	 * @return String value of the FPX B2B URL
	 */
	public String getB2BURL() {
		// Read from key fpx_url2.
		return  (String)configTable.get("fpx_url2");
	}

	/**
	 * Static, so encryptFile and other classes can read the table without an instance.
	 */
	public static Hashtable getConfigTable() {
		return configTable;
	}
	
	/**
	 * Formats the current time as 14 digits: year (4), month (2), day (2), hour in 24-hour form
	 * (2), minute (2) and second (2), each zero-padded by padVal. Calendar months start at 0, so
	 * January is written as "01".
	 */
	public static String getDate(){
		Date today = null;
		StringBuffer runDate=null;
		try{
			runDate = new StringBuffer(14);
			today = new java.util.Date();
			calendar.setTime(today);
			runDate.append(padVal(calendar.get(Calendar.YEAR),4));
			runDate.append(padVal(calendar.get(Calendar.MONTH)+1,2));
			runDate.append(padVal(calendar.get(Calendar.DAY_OF_MONTH),2));
			runDate.append(padVal(calendar.get(Calendar.HOUR_OF_DAY),2));
			runDate.append(padVal(calendar.get(Calendar.MINUTE),2));
			runDate.append(padVal(calendar.get(Calendar.SECOND),2));
		}catch (Exception e){
			FileLogger.log(1,"Exception in getDate : " + e.getMessage());
		}
	 	return(runDate.toString());
	}
	
	/**
	 * Pads on the left with zeros up to padLen characters. A value that is already long enough is
	 * returned unchanged: padVal(7,2) gives "07" and padVal(123,2) gives "123".
	 */
	public static String padVal(int val,int padLen){
       		String strVal = (new Integer(val)).toString();
       		StringBuffer temp = new StringBuffer(4);
       		int len = strVal.length();
			for(int i =0;i<(padLen - len);i++){
				temp.append("0");
			}
			temp.append(strVal);
			return temp.toString();
     }	
	
	public static String getVersion(){
		return "4.2";
	}

	/**
	 * Returns the serial number, which changes after a public-key rollover or a switch to
	 * "fpxcert-2" in parseResponse.
	 */
	public static String getCertSerialNo() {
		return fpxCertSerialNo;
	}
	
}
