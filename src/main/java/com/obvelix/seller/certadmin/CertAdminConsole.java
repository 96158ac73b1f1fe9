/*
 * Runs a numbered text menu on standard input for managing the seller key store: creating a key
 * pair, writing a certificate signing request, importing certificates, and exporting or importing
 * the exchange private key. A static initializer loads the key-store path and seller exchange ID
 * from config/plugin.xml and derives the store and key passwords from the host name and MAC
 * address; every action reads those shared static fields. showMenu reads a number and calls one
 * action, and each action calls showMenu again when it finishes, so the menu repeats by recursion
 * until quitApp exits the process.
 */
package com.obvelix.seller.certadmin;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.xml.ConfigParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.Hashtable;

/*
 * <p> Description:<br>
 * Console application for performing certain functions</p>
 */

public class CertAdminConsole {

    /**
     * One reader over System.in shared by every prompt in this class.
     */
    public static BufferedReader dis = null;
    /**
     * The whole parsed plugin.xml map; only key_store and seller_exchID are read from it here.
     */
    public static Hashtable configTable = null;
    public static String keystore = null;
    public static String hostName = null;
    public static String macAddress = null;
    /**
     * Derived passwords, built once per process and never typed by the user.
     */
    public static String storePass = null;
    public static String keyPass = null;
    public static ConfigParser configparser = null;
    public static String exchangeId = null;

    static {
        // Runs when the class is first used, for example when the admin tool's -console option
        // calls showMenu. An FPXException here prints a message and exits with status -1; an
        // unchecked exception would instead surface as ExceptionInInitializerError.
        try{
        	FileLogger.debug(1,"Cert Admin console initializing.....v1.0");

            dis = new BufferedReader(new InputStreamReader(System.in));

            //Get key store path
            ConfigParser parser = new ConfigParser();
            configTable = new Hashtable();
            // The path is built from the working directory, so with user.dir /opt/fpx and a slash
            // separator the file read is /opt/fpx/config/plugin.xml. The empty Hashtable created
            // just before is replaced by the parser's result.
            configTable = parser.parseXML(System.getProperty("user.dir") + System.getProperty("file.separator") + "config" +
                    System.getProperty("file.separator") + "plugin.xml");

            // key_store holds the key-store file path passed to every FPXKeyHandler call.
            keystore = (String)configTable.get("key_store");

            //Get store and key passwords
            hostName = CryptoHandler.getHostName().trim();
            macAddress = CryptoHandler.getMACAddress().trim();
            // storePass is the trimmed host name followed by the trimmed MAC address, and keyPass
            // puts the seller_exchID value between them; with host pc1, ID EX01 and MAC 0A1B the
            // passwords are pc10A1B and pc1EX010A1B. A missing seller_exchID entry inserts the
            // text null into keyPass.
            storePass = hostName + macAddress;
            keyPass = hostName + configTable.get("seller_exchID") + macAddress;
            exchangeId = (String)configTable.get("seller_exchID");

        	FileLogger.debug(1,"Cert Admin console initialized");        	

        }
        catch(FPXException  fe){
            System.out.println("Error in initializing the certificate admin console. "
                               + "Please contact your system admin : " + fe.getMessage());
            FileLogger.debug(1,"Error in initializing the certificate admin console. Please contact your system admin : ",fe);
            System.exit(-1);
        }
    }

    /**
      * showMenu
      * This method displays the menu items and calls the appropriate function depending on the user input
      * Parameters:None
      * return :None
      */
    public static void showMenu() {
        try{
            int option =0;
            clearScreen();
            System.out.println("FPX Certificate Admin Tool v1.0");
            System.out.println("-------------------------------");
            System.out.println("\n");
            System.out.println("1. Create Keys");
            System.out.println("2. Generate CSR");
            System.out.println("3. Import FPX Certificate");
            System.out.println("4. Import Exchange Certificate");
            System.out.println("5. Export Exchange Private Key");
            System.out.println("6. Import Exchange Private Key");
            System.out.println("7. Quit");
            System.out.println("\n");

            System.out.print("Select your option : ");
            //Read the option
            option = (Integer.parseInt(dis.readLine())) ;

            switch (option) {
                case 1:
                    createKeys();
                    break;
                case 2:
                    generateCSR();
                    break;
                case 3:
                    importFPXCert();
                    break;
                case 4:
                    importExchCert();
                    break;
                case 5:
                    exportExchKey();
                    break;
                case 6:
                    importExchKey();
                    break;
                case 7:
                    quitApp();
                    break;
                default: showMenu();
            } //End of Switch
        } catch(FPXException fe) {
            FileLogger.debug(1,"Error in showMenu : ", fe);
            System.out.println(fe.getErrorMessage());
        } catch(Exception e) {
            e.printStackTrace();
        }
    } //End of showMenu

    /**
     * createKeys
     * This method creates a new keepair and stores it in the keystore.
     * Parameters:none
     * return:none
     */
    public static void createKeys() throws FPXException {
        try{
            String commonName = "";
            String ou = "";
            String o = "";
            String l = "";
            String s = "";
            String c = "";
            clearScreen();
            System.out.println("createKeys called....");
            //Read The Certificates Info Interactively
            do{
                System.out.print("What is your first and last name : ");
                // Only the name is trimmed; the other fields keep surrounding spaces and are
                // re-asked only while exactly empty. At end of input readLine returns null, and
                // the resulting NullPointerException is wrapped as FPXException 5001.
                commonName = dis.readLine().trim();
            }
            while(commonName.equals(""));
            do{
                System.out.print("What is the name of your organizational unit : ");
                ou = dis.readLine();
            }
            while(ou.equals(""));
            do{
                System.out.print("What is the name of your organization : ");
                o = dis.readLine();
            }
            while(o.equals(""));
            do{
                System.out.print("What is the name of your City or Locality : ");
                l = dis.readLine();
            }
            while(l.equals(""));
            do{
                System.out.print("What is the name of your State or Province : ");
                s = dis.readLine();
            }
            while(s.equals(""));
            do{
                System.out.print("What is the two-letter country code for this unit : ");
                c = dis.readLine();
            }
            while(c.equals("") || (c.length() > 2));

            //Confirm the details
            System.out.print("Is CN = " + commonName + ", OU = " + ou + ", O = " + o + ", L = " + l + ", ST = " + s + ", C = " + c + " Correct? : [yes/no]" ) ;

            String isCorrect = dis.readLine().trim();
            // An empty answer counts as yes; any other answer restarts createKeys from the first
            // question.
            if(isCorrect.equalsIgnoreCase("yes") || isCorrect.equalsIgnoreCase("")) {
                //Facing no error,create the keys
                //create a hashtable and populate it with the certDetails
                Hashtable certDetails = new Hashtable();
                certDetails.put("cn", commonName);
                certDetails.put("ou", ou);
                certDetails.put("o", o);
                certDetails.put("l", l);
                certDetails.put("s", s);
                certDetails.put("c", c);
                certDetails.put("keyPass", c);
                certDetails.put("alias", "exchange");
                // This second put under keyPass replaces the earlier one, so the table passes the
                // derived keyPass; the key pair is stored under the alias exchange.
                certDetails.put("keyPass", keyPass);

                System.out.println("Please wait while the keys been generated......");
                FPXKeyHandler.createKeys(keystore,storePass,certDetails);
                System.out.print("Keys generated successfully. Press ENTER to continue");
                dis.readLine();
            }
            else
            {
                createKeys();
            }
        }
        catch(Exception e)
        {
            // Every failure here, including those from FPXKeyHandler, becomes FPXException 5001,
            // which skips the trailing showMenu call and is reported by the menu's catch.
            throw new FPXException("5001" ,"Error in createKeys() : " + e );
        }
        showMenu();
    }

    /**
     * generateCSR
     * This method generates the certificate signing request
     */

    public static void generateCSR() throws Exception
    {
        clearScreen();
        String aliasName = "";
        try
        {
            KeyStore keystoreObj = null;
            boolean hasBoth = false;
            String csrFileName = "";
            aliasName = "";

            //Get KeyStore object
            keystoreObj = FPXKeyHandler.getKeyStore(keystore,storePass);
            
            // The user is asked to choose only when both aliases exist; otherwise the request is
            // generated for the first key.
            if(FPXKeyHandler.isAliasExists(keystoreObj, "exchkey-1") && FPXKeyHandler.isAliasExists(keystoreObj, "exchkey-2")) {
                hasBoth = true;
            }

                    
            if (hasBoth) {
                String option = "";
                // Loops until exactly 1 or 2 is typed; any other answer, including an empty one,
                // repeats the prompt.
                while(true)
                {
                    System.out.print("Both Primary Key and Secondary Key exist. Which one you want the CSR to be genrated for (1/2) : ");
                    option = dis.readLine() ;
                    System.out.println("aliasName : " + option);
                    if(option.equals(""))
                        System.out.println("Please enter a value (1/2)");
                    else if(option.equals("1") || option.equals("2"))
                        break;
                    else
                        System.out.println("Please enter a value (1/2)");

                } //end of while

                if(option.equals("1"))
                    aliasName = "exchKey-1";
                else if(option.equals("2"))
                    aliasName = "exchKey-2";
            }
            else
            {
                aliasName = "exchKey-1";
            }

            System.out.println("generateCSR called....");
            //Get the CSR/path/file name
            File path = null;
            do
            {
                System.out.print("Enter the CSR file name : ");
                csrFileName = dis.readLine();
            }
            while(csrFileName.equals(""));

            
            //lets check if the path exist, if not create the path
            int lastSeparator = csrFileName.lastIndexOf(System.getProperty("file.separator"));
            // Missing parent directories of the CSR file are created first, so a name like
            // out/req/seller.csr works with a slash separator. Only the platform separator is
            // recognised, and a bare file name is written relative to the working directory.
            if(lastSeparator != -1) {
                path = new File(csrFileName.substring(0, lastSeparator));
                if(!path.exists()) {
                    path.mkdirs();
                }
            }
            FPXKeyHandler.generateCSR(keystore,storePass,aliasName,keyPass,csrFileName);
            System.out.print("CSR generated successfully and copied to " + csrFileName + ". Press Enter to continue");
            dis.readLine();
        }
        catch(Exception e)
        {
            // Wrapped as FPXException 5002, which skips the trailing showMenu call.
            throw new FPXException("5002" ,"Error in generateCSR() : " + e );
        }
        showMenu();
    }


    /**
     * importCert
     * This method imports a given certificate to the keystore if no exception
     * Parameters:none
     * return:none
     */
    public static void importCert() throws Exception
    {
        clearScreen();
        System.out.println("importCert called....");
        String certFileName = "";
        try
        {
            do
            {
                System.out.print("Enter the Certificate file name : ");
                certFileName = dis.readLine();
            }
            while(certFileName.equals(""));

            // When the file is missing, the user confirms with Enter and the method calls itself
            // to ask for a name again.
            if(new File(certFileName).exists())
            {
                // The certificate goes under the alias exchange, the same alias createKeys uses,
                // together with the derived key password.
                FPXKeyHandler.importCertificate(keystore,storePass,keyPass,"exchange",certFileName);
                {
                    System.out.print("Certificate successfully imported. Press Enter to continue");
                }
            }
            else
            {
                System.out.print("Certificate file does not exist. Press ENTER to continue");
                dis.readLine();
                importCert();
            }
            // Waits for the Enter that the success message asks for.
            dis.readLine();

        }
        catch(Exception e)
        {
            throw new FPXException("5003" ,"Error in importCert() : " + e );
        }
        showMenu();
    }

    public static void importFPXCert() throws Exception
    {
        clearScreen();
        System.out.println("importFPXCert called....");
        String certFileName = "";
        try
        {
            do
            {
                System.out.print("Enter the Certificate file name : ");
                certFileName = dis.readLine();
            }
            while(certFileName.equals(""));

            if(new File(certFileName).exists())
            {
                // Only the key-store path, the store password and the file name are passed; no
                // alias or key password is given.
                FPXKeyHandler.importFPXCertificate(keystore,storePass,certFileName);
                {
                    System.out.print("Certificate successfully imported. Press Enter to continue");
                }
            }
            else
            {
                System.out.print("Certificate file does not exist. Press ENTER to continue");
                dis.readLine();
                importFPXCert();
            }
            dis.readLine();

        }
        catch(Exception e)
        {
            // Failures surface as FPXException 5003 and skip the trailing showMenu call.
            throw new FPXException("5003" ,"Error in importCert() : " + e );
        }
        showMenu();
    }

    public static void importExchCert() throws Exception
    {
        clearScreen();
        System.out.println("importExchCert called....");
        String certFileName = "";
        try
        {
            do
            {
                System.out.print("Enter the Certificate file name : ");
                certFileName = dis.readLine();
                // The typed name is echoed back once it has been read.
                System.out.println(certFileName);
            }
            while(certFileName.equals(""));

            if(new File(certFileName).exists())
            {
                FPXKeyHandler.importExchangeCertificate(keystore,storePass,certFileName);
                {
                    System.out.print("Certificate successfully imported. Press Enter to continue");
                }
            }
            else
            {
                System.out.print("Certificate file does not exist. Press ENTER to continue");
                dis.readLine();
                importExchCert();
            }
            dis.readLine();

        }
        catch(Exception e)
        {
            throw new FPXException("5003" ,"Error in importCert() : " + e );
        }
        showMenu();
    }

    public static void exportExchKey() throws Exception {
        clearScreen();
        System.out.println("exportExchKey called....");
        String certFileName = "";
        try
        {
            // Uses the seller exchange ID from plugin.xml together with both derived passwords; no
            // file name is asked for in this action.
            FPXKeyHandler.exportExchKey(keystore,storePass,keyPass,exchangeId);
            System.out.print("Exchange Key exported successfully. Press Enter to continue");
            dis.readLine();
        }
        catch(Exception e)
        {
            throw new FPXException("5003" ,"Error in exportExchKey() : " + e );
        }
        showMenu();
    }

    public static void importExchKey() throws Exception {
        clearScreen();
        System.out.println("importExchKey called....");
        String certFileName = "";
        try
        {
            // Mirrors exportExchKey with the same arguments, taking nothing from the user except
            // the final Enter.
            FPXKeyHandler.importExchKey(keystore,storePass,keyPass,exchangeId);
            System.out.print("Exchange Key imported successfully. Press Enter to continue");
            dis.readLine();
        }
        catch(Exception e)
        {
            throw new FPXException("5003" ,"Error in importExchKey() : " + e );
        }
        showMenu();
    }

    /**
      * quitApp
      * This method exits the console program
      * Parameters:none
      * return:none
      */
    public static void quitApp() {
        System.out.println("quitApp called....");
        // Ends the JVM at once, so the recursive chain of showMenu and action calls never has to
        // return.
        System.exit(0);
    }       //End of quitApp

    /**
     * clearScreen
     * This method clears the console screen
     * Parameters:none
     * return:none
     */
    public static void clearScreen() {
        // Each println of a string holding a newline writes two line breaks, so the loop scrolls
        // 600 blank lines rather than sending a terminal clear command.
        for(int i=0; i<300; i++) {
            System.out.println("\n");
        }
    }

    /**
      * main program
      * the program starts here..
     **/
    public static void main(String args[]) throws Exception {

        // Lets the console run on its own; by the time showMenu runs, the static initializer has
        // already loaded the configuration and passwords.
        showMenu() ;
    }
}
