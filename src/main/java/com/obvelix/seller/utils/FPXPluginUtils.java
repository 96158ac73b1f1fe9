/*
 * Loads the plugin settings from config/plugin.xml under the working directory, then uses them to
 * open an HTTPS connection to FPX and post an empty MsgToFpx field as a connectivity probe, or to
 * print the plugin version. The constructor must succeed before checkFPXConnection runs, because
 * the connection is built from configTable.
 */
package com.obvelix.seller.utils;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.ssl.ConnectionProvider;
import com.obvelix.seller.transaction.TxnInitiator;
import com.obvelix.seller.xml.ConfigParser;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

class FPXPluginUtils {

    private Hashtable configTable = null;

    public FPXPluginUtils() throws FPXException {
        try {
            ConfigParser configParser = new ConfigParser();
            // With user.dir "/opt/app" on a system whose separator is "/", this gives
            // "/opt/app/config/plugin.xml".
            String configFilePath =
                System.getProperty("user.dir") +
                System.getProperty("file.separator") +
                "config" +
                System.getProperty("file.separator") +
                "plugin.xml";
            this.configTable = configParser.parseXML(configFilePath);
        }catch(FPXException ex){
            ex.printStackTrace();
            // Rethrown after printing so the caller can stop; the console exits when it catches
            // this.
            throw ex;
        }
    }

    public boolean checkFPXConnection() {
        String responseFromFpx = "";
        boolean success = false;
        try {
            HttpsURLConnection huc = ConnectionProvider.getHttpsConnection(configTable);
            huc.setRequestMethod("POST");
            System.out.println("Connection Opened....");
            DataOutputStream dataOutputStream = new DataOutputStream(huc.getOutputStream());
            // The probe body is the field name with no value.
            dataOutputStream.writeBytes("MsgToFpx=");
            dataOutputStream.close();
            System.out.println("Request sent to FPX....");

            BufferedInputStream bufferedInputStream = new BufferedInputStream(huc.getInputStream());
            int c;
            // Reads one byte at a time and appends each as one char, so multi-byte characters in
            // the reply are not decoded.
            while ((c = bufferedInputStream.read()) != -1) {
                responseFromFpx += "" + (char) c;
            }
            FileLogger.debug(1,"response :" + responseFromFpx);
            bufferedInputStream.close();

            if (!responseFromFpx.equals("")) {
                System.out.println("Response received from FPX");
                System.out.println("FPX connectivity testing successful");
            }

            // Set whenever no exception was thrown; an empty reply only skips the success
            // messages.
            success = true;
        } catch (FPXException fex) {
            System.out.println("Error code : " + fex.getErrorCode());
            System.out.println("Error Description : " + fex.getErrorMessage());
        } catch (Exception ex) {
            System.out.println("Error in checking FPX connection : "+ ex);
        }
        return success;
    }

    public void showVersion() throws FPXException  {
        System.out.println("FPX Seller plugin version : "+ TxnInitiator.getVersion());
    }
}
