/*
 * Performs a non-interactive install driven by fpx-install.ini in the JVM's working directory.
 * getProperties loads the file and checks it. A missing required key stops the process with exit
 * code -1, and optional switches get defaults (proxyServer N, smtpServer N, javaEnabled Y,
 * reInstall N, logEnable Y). startSilentInstallation then copies the values into the shared
 * PropTable and adds fixed timeout and backlog values. It has InstallExtractor write the
 * configuration and creates the keystore through CryptoHandler. Constructing an instance runs this
 * whole sequence, and the process ends with System.exit either way.
 */
package com.obvelix.seller.install;

import java.io.FileInputStream;
import java.util.Properties;

public class InstallerConsole {

    public InstallerConsole() {
        System.out.println("Installing in silent mode...");
        startSilentInstallation();
    }

    public void startSilentInstallation() {
        // These empty-string starting values are all overwritten by getProperty below. A key
        // missing from the file and not defaulted by getProperties, such as proxyHost when
        // proxyServer is N, becomes null and is passed to setProp as null.
        String installLoc = "";
        String sellerExchID = "";
        String proxyServer = "";
        String proxyHost = "";
        String proxyPort = "";
        String proxyAuth = "";
        String proxyUser = "";
        String proxyPasswd = "";
        String smtpServer = "";
        String smtpHost = "";
        String smtpAuth = "";
        String smtpUser = "";
        String smtpPasswd = "";
        String logEnable = "";

        try {
            // Returns only after every validation in getProperties has passed; any failure there
            // has already exited the process.
            Properties p = getProperties();
            installLoc = p.getProperty("installLoc");
            sellerExchID = p.getProperty("sellerExchID");
            proxyServer = p.getProperty("proxyServer");
            proxyHost = p.getProperty("proxyHost");
            proxyPort = p.getProperty("proxyPort");
            proxyAuth = p.getProperty("proxyAuth");
            proxyUser = p.getProperty("proxyUser");
            proxyPasswd = p.getProperty("proxyPasswd");
            smtpServer = p.getProperty("smtpServer");
            smtpHost = p.getProperty("smtpHost");
            smtpAuth = p.getProperty("smtpAuth");
            smtpUser = p.getProperty("smtpUser");
            smtpPasswd = p.getProperty("smtpPasswd");
            logEnable = p.getProperty("logEnable");

            PropTable prop = PropTable.getInstance();
            prop.setProp("installLoc", installLoc);
            prop.setProp("sellerExchID", sellerExchID);
            prop.setProp("proxyServer", proxyServer);
            prop.setProp("proxyHost", proxyHost);
            prop.setProp("proxyPort", proxyPort);
            prop.setProp("proxyAuth", proxyAuth);
            prop.setProp("proxyUser", proxyUser);
            prop.setProp("proxyPasswd", proxyPasswd);
            prop.setProp("smtpServer", smtpServer);
            prop.setProp("smtpHost", smtpHost);
            prop.setProp("smtpAuth", smtpAuth);
            prop.setProp("smtpUser", smtpUser);
            prop.setProp("smtpPasswd", smtpPasswd);

            // javaEnabled cannot be null here because getProperties defaults it to "Y". Only "N"
            // in any case keeps the daemon host and port; any other value stores them as empty
            // strings.
            prop.setProp("javaEnabled", p.getProperty("javaEnabled"));
            if (p.getProperty("javaEnabled").equalsIgnoreCase("N")) {
                prop.setProp("daemon_host", p.getProperty("daemon_host"));
                prop.setProp("daemon_port", p.getProperty("daemon_port"));
            } else {
                prop.setProp("daemon_host", "");
                prop.setProp("daemon_port", "");
            }

            // reInstall is defaulted to "N" by getProperties, so this comparison never sees null.
            prop.setProp("reInstall", p.getProperty("reInstall"));
            if (p.getProperty("reInstall").equalsIgnoreCase("Y")) {
                prop.setProp("installLocPrev", p.getProperty("installLocPrev"));
            } else {
                prop.setProp("installLocPrev", "");
            }

            // These three values are fixed here; any back_log, server_timeout or socket_timeout
            // entries in the ini file are ignored.
            prop.setProp("back_log", "20");
            prop.setProp("server_timeout", "2000");
            prop.setProp("socket_timeout", "120");
            prop.setProp("logEnable", logEnable);

            InstallExtractor installer = new InstallExtractor();
            // Receives the full loaded Properties, not the PropTable copies. It therefore also
            // sees keys such as mailTo and mailFrom, which are not copied into PropTable here, and
            // any smtpServer value that getProperties reset to "N".
            installer.createConfiguration(p, prop.getProp("installLoc"));

            // Only "Y" in any case, which also kept the previous location above, takes the form
            // that carries the previous keystore over; any other value builds a fresh keystore.
            if (!p.getProperty("reInstall").equalsIgnoreCase("Y")) {
                // The keystore is created only after createConfiguration has returned. An
                // exception here still lands in the catch below and exits with -1.
                CryptoHandler.createKeyStore(prop.getProp("installLoc"), prop.getProp("sellerExchID"));
            } else {
                CryptoHandler.createKeyStore(prop.getProp("installLoc"),
                        prop.getProp("installLocPrev"), prop.getProp("sellerExchID"));
            }

            System.out.println("Exchange Plugin Configuration Done!!");
            System.out.println("Please check your plugin configuration in /config/plugin.xml!! ");
            // Exit code 0 signals success to whatever launched the silent install.
            System.exit(0);

        } catch (Exception e) {
            // Any exception from storing properties, extraction or keystore creation is printed
            // through its toString and ends the process with code -1.
            System.out.println("Error in starting silent installation : " + e);
            System.exit(-1);
        }
    }

    /**
     * Loads and validates the ini file. Required keys missing or empty end the process with -1
     * after a message, and optional switch keys are defaulted in place on the returned Properties.
     */
    private static Properties getProperties() {
        Properties p = null;
        // The file name is relative, so it is resolved against the directory the JVM was started
        // from.
        try {
            /* Create an input stream to read, and a Properties object to hold */
            FileInputStream infile = new FileInputStream("fpx-install.ini");
            p = new Properties();

            /* Read and store the properties from the stream. */
            p.load(infile);

            // installLoc and sellerExchID are the only keys required unconditionally; all other
            // checks depend on switch values.
            if (p.getProperty("installLoc") == null || p.getProperty("installLoc").equals("")) {
                System.out.println("Please Specify an Install Location");
                System.exit(-1);
            }
            if (p.getProperty("sellerExchID") == null || p.getProperty("sellerExchID").equals("")) {
                System.out.println("Please Specify Seller Exchange ID");
                System.exit(-1);
            }
            // Defaulting before the equalsIgnoreCase on the next line is needed; a missing key
            // would otherwise make that call throw.
            if (p.getProperty("proxyServer") == null || p.getProperty("proxyServer").equals("")) {
                p.setProperty("proxyServer", "N");
            }
            if (p.getProperty("proxyServer").equalsIgnoreCase("Y")) {
                if (p.getProperty("proxyHost") == null || p.getProperty("proxyHost").equals("")) {
                    System.out.println("Please Specify Proxy Host (IP address or valid Network name)");
                    System.exit(-1);
                }
                if (p.getProperty("proxyPort") == null || p.getProperty("proxyPort").equals("")) {
                    System.out.println("Please Specify Proxy Port");
                    System.exit(-1);
                }
                // Only an absent proxyAuth is defaulted. An empty proxyAuth is neither null nor
                // "Y", so it stays empty and no proxy user is required.
                if (p.getProperty("proxyAuth") != null) {
                    if (p.getProperty("proxyAuth").equalsIgnoreCase("Y")) {
                        if (p.getProperty("proxyUser") == null || p.getProperty("proxyUser").equals("")) {
                            System.out.println("Please Specify Proxy User ID");
                            System.exit(-1);
                        }
                    }
                } else {
                    // This default is applied only when proxyServer is "Y"; with proxyServer "N"
                    // an absent proxyAuth stays null.
                    p.setProperty("proxyAuth", "N");
                }
            }
            if (p.getProperty("smtpServer") == null || p.getProperty("smtpServer").equals("")) {
                p.setProperty("smtpServer", "N");
            }
            if (p.getProperty("smtpServer").equalsIgnoreCase("Y")) {
                if (p.getProperty("smtpHost") == null || p.getProperty("smtpHost").equals("")) {
                    System.out.println("Please Specify SMTP Host (IP address or valid Network name)");
                    System.exit(-1);
                }
                // A missing mailFrom or mailTo turns SMTP off instead of stopping the install. The
                // rest of this block still runs, so for example smtpServer=Y, mailTo empty,
                // smtpAuth=Y and smtpUser empty still ends with the SMTP user message.
                if (p.getProperty("mailFrom") == null || p.getProperty("mailFrom").equals("")) {
                    System.out.println("Invalid e-mail ID found for <mailFrom>. Disabling SMTP settings...");
                    p.setProperty("smtpServer", "N");
                }
                if (p.getProperty("mailTo") == null || p.getProperty("mailTo").equals("")) {
                    System.out.println("Invalid e-mail ID found for <mailTo>. Disabling SMTP settings...");
                    p.setProperty("smtpServer", "N");
                }
                if (p.getProperty("smtpAuth") != null) {
                    if (p.getProperty("smtpAuth").equalsIgnoreCase("Y")) {
                        if (p.getProperty("smtpUser") == null || p.getProperty("smtpUser").equals("")) {
                            System.out.println("Please Specify SMTP User ID");
                            System.exit(-1);
                        }
                    }
                } else {
                    p.setProperty("smtpAuth", "N");
                }
            }
            // javaEnabled defaults to "Y". Only "N" in any case requires the daemon host and port,
            // and for those only emptiness is checked, not the value.
            if (p.getProperty("javaEnabled") == null || p.getProperty("javaEnabled").equals("")) {
                p.setProperty("javaEnabled", "Y");
            }
            if (p.getProperty("javaEnabled").equalsIgnoreCase("N")) {
                if (p.getProperty("daemon_host") == null || p.getProperty("daemon_host").equals("")) {
                    System.out.println("Please Specify Daemon Host (IP address or valid Network name)");
                    System.exit(-1);
                }
                if (p.getProperty("daemon_port") == null || p.getProperty("daemon_port").equals("")) {
                    System.out.println("Please Specify Daemon Port (Any integer value between 1024 an 9000)");
                    System.exit(-1);
                }
            }
            // reInstall defaults to "N". Only "Y" in any case requires installLocPrev, the
            // location the keystore is carried over from.
            if (p.getProperty("reInstall") == null || p.getProperty("reInstall").equals("")) {
                p.setProperty("reInstall", "N");
            }
            if (p.getProperty("reInstall").equalsIgnoreCase("Y")) {
                if (p.getProperty("installLocPrev") == null || p.getProperty("installLocPrev").equals("")) {
                    System.out.println("Please Specify install location where plugin is previously installed");
                    System.exit(-1);
                }
            }
            // Logging is on by default when the key is absent or empty.
            if (p.getProperty("logEnable") == null || p.getProperty("logEnable").equals("")) {
                p.setProperty("logEnable", "Y");
            }
            infile.close();
        } catch (Exception e) {
            // Reached when the file cannot be opened or read, for example when fpx-install.ini is
            // not in the working directory.
            System.out.println("Error in starting silent installation : " + e);
            System.exit(-1);
        }
        return p;
    }
}
