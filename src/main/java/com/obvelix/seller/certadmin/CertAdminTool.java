package com.obvelix.seller.certadmin;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.xml.ConfigParser;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * This is the certificate admin tool which can be used for the following :
 *
 * - No of private keys
 * - Number of certificates
 * - Certificate details
 * - To delete key entry/certificate entry
 */
public class CertAdminTool {

    //reader to get all user input
    public static BufferedReader dis = null;

    //config table containing all value in plugin.xml
    public static Hashtable configTable = null;

    //storing location of all private keys and public certificates
    public static String keystore = null;

    //store host name and MAC address
    public static String hostName = null;
    public static String macAddress = null;

    //this is to store key store password and key entry password
    public static String storePass = null;
    public static String keyPass = null;

    //this is to parse the plugin.xml
    public static ConfigParser configparser = null;

    /**
     *
     *  Static initializer loading the configuration and deriving the
     *  key store and key entry passwords.
     */
    static {

        // Runs once when the class loads, before main. Both passwords come from this machine, so
        // the key store opens only where the host name and MAC address match the ones used when it
        // was written.
        try {

            FileLogger.debug(1, "Cert Admin tool initializing.....v1.0");
            dis = new BufferedReader(new InputStreamReader(System.in));
            ConfigParser configparser = new ConfigParser();
            configTable = new Hashtable();

            // With user.dir set to /opt/plugin, this reads /opt/plugin/config/plugin.xml.
            configTable = configparser.parseXML(System.getProperty("user.dir") + System.getProperty("file.separator") + "config" + System.getProperty("file.separator") + "plugin.xml");

            keystore = (String) configTable.get("key_store");

            // Both values are trimmed because they become part of the passwords, and stray
            // whitespace would change them.
            hostName = CryptoHandler.getHostName().trim();
            macAddress = CryptoHandler.getMACAddress().trim();

            // Host "pc01" and MAC "00-1A" give the store password "pc0100-1A". With seller_exchID
            // "EX1", the key password is "pc01EX100-1A".
            storePass = hostName + macAddress;
            keyPass = hostName + configTable.get("seller_exchID") + macAddress;

            FileLogger.debug(1, "Cert Admin console initialized");

        } catch (FPXException e) {
            System.out.println("Error in initializing the certificate admin tool. Please contact your system admin : " + e.getMessage());
            FileLogger.debug(1, "Error in initializing the certificate admin tool. Please contact your system admin : ", e);
            System.exit(-1);
        }

    }

    /**
     *
     *  This function will display the main menu for user to select option upon
     */
    public static void showMenu(){

        // Each option calls showMenu again from inside itself, so the call stack grows with every
        // choice made.
        try{

            clearScreen();

            System.out.println("FPX Certificate Admin Tool v1.0");
            System.out.println("-------------------------------");

            System.out.println("\n");
            System.out.println("1. Analyze Key store");
            System.out.println("2. Display Private Keys");
            System.out.println("3. Display Certificates");
            System.out.println("4. Quit");
            System.out.println("\n");

            System.out.print("Select your option : ");

            // Option 0 is accepted but not listed, and it deletes an entry. Input that is not an
            // integer, or end of input where readLine returns null, makes parseInt throw. The
            // generic catch prints the error and showMenu returns.
            switch(Integer.parseInt(dis.readLine())){

                case 0  :
                    deleteEntry();
                    break;
                case 1  :
                    analyzeKeyStore();
                    break;
                case 2  :
                    getPrivateKeys();
                    break;
                case 3  :
                    getCertificates();
                    break;
                case 4  :
                    quitApp();
                    break;
                default :
                    // Any other number redisplays the menu.
                    showMenu();
                    break;

            }

        }catch(FPXException e){
            // Errors from the options arrive here already wrapped. They are logged and shown,
            // after which the nested calls unwind and main returns.
            FileLogger.debug(1, "Error in showMenu : ", e);
            System.out.println(e.getErrorMessage());
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     *
     *  This function will analyze the key store to determine the number of private
     *  and also the number certificates found in the key store.
     *
     * @throws com.obvelix.seller.common.FPXException
     */
    public static void analyzeKeyStore() throws FPXException{

        clearScreen();

        int noOfCertificates = 0;
        int noOfPrivateKeys = 0;

        try{

            KeyStore ks = FPXKeyHandler.getKeyStore(keystore,storePass);

            Enumeration e = ks.aliases();

            while(e.hasMoreElements()){

                String alias = (String) e.nextElement();

                // An alias is counted once, with certificate entries tested first. Aliases of any
                // other entry type are not counted.
                if(ks.isCertificateEntry(alias)){
                    noOfCertificates++;
                }else if(ks.isKeyEntry(alias)){
                    noOfPrivateKeys++;
                }

            }

            System.out.println("Key Store analyzed....");
            System.out.println("No.of Private keys found : " + noOfPrivateKeys);
            System.out.println("No.of Certificates found : " + noOfCertificates);
            // Waits for Enter so the counts stay on screen before clearScreen runs again.
            dis.readLine();
        }catch(Exception e){
            // On failure the closing showMenu call is skipped, and the exception reaches the
            // FPXException handler in showMenu.
            throw new FPXException("9001", "Error in analyzeKeyStore() : " + e);
        }

        //show the menu again
        showMenu();

    }

    /**
     *
     * This function will get all private keys inside the key store and display it
     *
     * @throws java.lang.Exception
     */
    public static void getPrivateKeys() throws Exception{

        clearScreen();
        
        try{

            KeyStore store = FPXKeyHandler.getKeyStore(keystore,storePass);
            Enumeration em = store.aliases();

            while(em.hasMoreElements()){

                //get alias and check if it contains private key..retrieve it then
                String alias = (String) em.nextElement();

                if(store.isKeyEntry(alias)){

                    //extract private key
                    PrivateKey pkey = (PrivateKey) store.getKey(alias,keyPass.toCharArray());
                    System.out.println(alias + " : " + pkey.toString());

                }

            }

            dis.readLine();

        }catch(Exception e){
            throw new FPXException("5002", "Error in getPrivateKeys() : " + e);
        }

        //show the menu again
        showMenu();

    }

    /**
     *
     *  This function will return all the certificates found in the key store.
     *  it will extract all the certificates in the store displays it.
     *
     * @throws java.lang.Exception
     */
    public static void getCertificates() throws Exception{

        clearScreen();

        try{

            KeyStore store = FPXKeyHandler.getKeyStore(keystore,storePass);
            Enumeration em = store.aliases();

            while(em.hasMoreElements()){

                //get alias and check if it contains certificate..retrieve it then
                String alias = (String) em.nextElement();

                // Pauses after each certificate. With no certificate entries, it goes straight
                // back to the menu.
                if(store.isCertificateEntry(alias)){

                    X509Certificate cert = (X509Certificate) store.getCertificate(alias);
                    System.out.println(alias + " : " + cert.toString());
                    System.out.println("************************ End Of Certificate ************************");
                    System.out.print("Press ENTER to continue...");

                    dis.readLine();

                }

            }

        }catch(Exception e){
            throw new FPXException("5003", "Error in getCertificates() : " + e);
        }

        //show the menu again
        showMenu();

    }

    /**
     *
     *  This function will delete the key entry or the certificate entry
     *  based on the alias name provided.
     *
     * @throws java.lang.Exception
     */
    public static void deleteEntry() throws Exception{

        clearScreen();

        String aliasName = "";
        boolean isCertificate = false;

        try{

            // Repeats until a non-empty alias is entered. At end of input, readLine returns null
            // and equals throws, which is reported as an error.
            while(true){

                System.out.print("Enter the alias name to delete : ");
                aliasName = dis.readLine();

                if(!aliasName.equals("")){
                    break;
                }

            }

            KeyStore store = FPXKeyHandler.getKeyStore(keystore,storePass);

            if(!store.containsAlias(aliasName)){
                throw new FPXException("5004", "No entry " + aliasName + " in key store");
            }

            // This is checked before deletion because the entry no longer exists afterwards, and
            // the message below depends on it.
            if(store.isCertificateEntry(aliasName)){
                isCertificate = true;
            }

            //delete the key entry or the certificate entry
            store.deleteEntry(aliasName);

            //finally store the keystore to the location
            FileOutputStream fos = new FileOutputStream(keystore);
            store.store(fos,storePass.toCharArray());
            fos.close();

            if(isCertificate){
                System.out.println("Certificate entry " + aliasName + " deleted from key store");
            }else{
                System.out.println("Key entry " + aliasName + " deleted from key store");
            }

            dis.readLine();

        }catch(Exception e){
            throw new FPXException("5003", "Error in deleteEntry() : " + e);
        }

        //show the menu again
        showMenu();

    }

    /**
     *
     *  This function will just stop the program
     */
    public static void quitApp(){
        System.out.println("quitApp called....");
        System.exit(0);
    }

    /**
     *
     * This function is to clear screen
     */
    public static void clearScreen(){

        // Each println("\n") emits two line breaks, so 300 iterations push out 600 blank lines.
        for(int i=0;i<300;i++){
            System.out.println("\n");
        }

    }

    /**
     *
     *  This is the main function to start it all
     *
     * @throws java.lang.Exception
     */
    public static void main(String[] args) throws Exception{

        // Loading the class runs the static initializer first, so a failed configuration load
        // exits before the menu appears.
        showMenu();

    }

}
