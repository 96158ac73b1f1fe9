/*
 * Builds a Swing panel where a shop admin enters six identity details and creates a key pair in a
 * keystore. initComponents places labels, text fields, two buttons and a read-only report area by
 * absolute coordinates. The Create Keys handler checks the fields through checkEntry, checkCN and
 * checkC, then asks for confirmation. It then reads config/plugin.xml under the working directory,
 * derives the keystore and key passwords from the host name and MAC address, and hands everything
 * to FPXKeyHandler.createKeys. Progress is appended line by line to the report area, and the
 * result code decides whether the buttons are enabled again.
 */
package com.obvelix.seller.certadmin;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.xml.ConfigParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This page displays the new create key page for the shop admin
 */
public class PaneCertCreateKeys extends JPanel {

    /**
     * Owner frame for every dialog this panel shows; it is set once from the constructor argument.
     */
    private JFrame jparent;

    /** Creates new form PaneCertCreateKeys */
    public PaneCertCreateKeys(JFrame f) {
        setJparent(f);
        initComponents();
    }

    /**
     * Adds the dcb combo box just below the last field row (y=190). With the null layout, these
     * bounds alone decide where it appears.
     */
    private void setDCB() {
        add(dcb);
        dcb.setBounds(240, 190, 240, 20);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        CN = new JTextField();
        OU = new JTextField();
        O = new JTextField();
        L = new JTextField();
        ST = new JTextField();
        C = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane1 = new JScrollPane();
        textpane = new JTextArea();
        jLabel8 = new JLabel();

        // With a null layout every component needs explicit bounds. Labels sit right-aligned in a
        // 220 px column at x=0 and fields start at x=230, so each label and field pair up by
        // sharing a y value, from 70 to 170 in steps of 20.
        setLayout(null);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("What is your name?");
        add(jLabel1);
        jLabel1.setBounds(0, 70, 220, 20);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("The name of your organizational unit?");
        add(jLabel2);
        jLabel2.setBounds(0, 90, 220, 20);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("The name of your organization?");
        add(jLabel3);
        jLabel3.setBounds(0, 110, 220, 20);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("City or Locality?");
        add(jLabel4);
        jLabel4.setBounds(0, 130, 220, 20);

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("State or Province?");
        add(jLabel5);
        jLabel5.setBounds(0, 150, 220, 20);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Two-letter country code for this unit?");
        add(jLabel6);
        jLabel6.setBounds(0, 170, 220, 20);

        add(CN);
        CN.setBounds(230, 70, 240, 20);

        add(OU);
        OU.setBounds(230, 90, 240, 20);

        add(O);
        O.setBounds(230, 110, 240, 20);

        add(L);
        L.setBounds(230, 130, 240, 20);

        add(ST);
        ST.setBounds(230, 150, 240, 20);

        add(C);
        C.setBounds(230, 170, 240, 20);

        jButton1.setText("Reset Detail Entry");
        // The reset button only clears the six fields; the report area keeps its text.
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        add(jButton1);
        jButton1.setBounds(20, 210, 190, 24);

        jButton2.setText("Create Keys");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        add(jButton2);
        jButton2.setBounds(20, 240, 190, 24);

        // The report area can't be typed into and wraps at word boundaries; text reaches it only
        // through setReportPane.
        textpane.setEditable(false);
        textpane.setLineWrap(true);
        textpane.setWrapStyleWord(true);
        jScrollPane1.setViewportView(textpane);

        add(jScrollPane1);
        jScrollPane1.setBounds(222, 202, 250, 120);

        jLabel8.setText("Please provide details below before proceed to create your private key pairs");
        add(jLabel8);
        jLabel8.setBounds(10, 20, 440, 20);

    }

    /**
     * This method responds to the event of the create keys button. It checks
     * that all fields are filled, that the values are unique and that the
     * country code is valid before creating the keys
     * @param evt
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
       //response to the create key button

        String tmp = "Please answer all questions.";
        String tmp2 = "Value entered must be unique for each answer";
        boolean flag = true;
        boolean flag2 = true;

        // All six fields are checked together. The emptiness loop stops at the first empty one, so
        // the admin sees a single "answer all questions" dialog however many fields are blank.
        JTextField[] fieldset = {C, CN, L, O, OU, ST};

        //check input entry, must not be empty
        for (int i = 0; i < fieldset.length; i++) {
            if (fieldset[i].getText().equals("")) {
                JOptionPane.showMessageDialog(jparent, tmp);
                flag = false;
                flag2 = false;
                break;
            }
        }

        //check if all input in a set are different
        if (flag == true) {
            // These three checks don't stop at the first failure. For example, a duplicated value
            // together with the country "my" produces two dialogs, one from here and one from
            // checkC.
            if (!checkEntry(fieldset)) {
                JOptionPane.showMessageDialog(jparent, tmp2);
                flag = false;
                flag2 = false;
            }

            //check commonName
            if (!checkCN(CN.getText())) {
                flag = false;
                flag2 = false;
            }

            //check country
            if (!checkC(C.getText())) {
                flag = false;
                flag2 = false;
            }
        }

        //passed, proceed to create keys
        if (flag == true && flag2 == true) {
            // Choosing No or closing the dialog leaves the fields, buttons and report untouched.
            int response = JOptionPane.showConfirmDialog(jparent,
                "Do you want to create new key?", "Create New Key", JOptionPane.YES_NO_OPTION);

            if(response == JOptionPane.YES_OPTION){
                // Both buttons are disabled before processing starts. Only the error outcomes
                // below turn them back on, so a successful run can't be repeated or reset from
                // this panel.
                jButton1.setEnabled(false);
                jButton2.setEnabled(false);
                try {
                     setReportPane("Initialising Keystore destination and pass");

                    setReportPane("Reading configuration");
                    ConfigParser cp = new ConfigParser();
                    Hashtable ht = new Hashtable();


                    //opens the plugin.xml and parse it
                    setReportPane("Loading all configuration........");
                    // The config path is built from the working directory. For example, /opt/shop
                    // gives /opt/shop/config/plugin.xml.
                    String sLoc = System.getProperty("user.dir");
                    sLoc = sLoc + System.getProperty("file.separator") + "config";
                    sLoc = sLoc + System.getProperty("file.separator") + "plugin.xml";

                    ht = cp.parseXML(sLoc);

                    // The keystore file location comes from the key_store entry of the parsed
                    // configuration.
                    String keystoreFile = (String) ht.get("key_store");
                    String hostName = CryptoHandler.getHostName().trim();
                    String macAddress = CryptoHandler.getMACAddress().trim();
                    // The keystore password is the trimmed host name followed by the trimmed MAC
                    // address. The same keystore opened on another machine therefore yields a
                    // different password.
                    String keystorePass = hostName + macAddress;

                    setReportPane("Loading all entry..");
                    Hashtable entry = new Hashtable();
                    entry.put("cn", CN.getText());
                    entry.put("ou", OU.getText());
                    entry.put("o", O.getText());
                    entry.put("l", L.getText());
                    entry.put("s", ST.getText());
                    entry.put("c", C.getText());
                    // Every key is created under the fixed alias "exchange".
                    entry.put("alias", "exchange");
                    // The key password puts the seller_exchID configuration value between the host
                    // name and the MAC address.
                    String keyPass = hostName + ht.get("seller_exchID") + macAddress;
                    entry.put("keyPass", keyPass);
                    setReportPane("Complete load all configuration");

                    //activate key pair
                    setReportPane("Preparing key creation processing");
                    FPXKeyHandler fkh = new FPXKeyHandler();

                    setReportPane("Initiate processing.......");
                    // The handler maps the returned code as follows: -1 is an error, 0 means both
                    // keys already exist, 1 means a primary key was created and 2 means a
                    // secondary key was created. Any other value is reported as a processing
                    // error.
                    int success = FPXKeyHandler.createKeys(keystoreFile, keystorePass, entry);

                    //if error
                    if (success == -1) {
                        // Only -1 and unlisted codes re-enable the buttons so the admin can
                        // correct the entries and retry. Codes 0, 1 and 2 leave them disabled.
                        setReportPane("Error occured during the certificate upload");
                        jButton1.setEnabled(true);
                        jButton2.setEnabled(true);
                    } else if(success == 0){
                        //primary and secondary key exist, no more can be added
                        setReportPane("Both primary and secondary keys exist. No more keys can be added.");
                        jButton1.setEnabled(false);
                        jButton2.setEnabled(false);
                    } else if(success == 1){
                        //generate primary key
                        setReportPane("Primary key generated and added to keystore");
                        setReportPane("Key generation successful");
                        jButton1.setEnabled(false);
                        jButton2.setEnabled(false);
                    } else if(success == 2){
                        //generate second key
                        setReportPane("Primary key exists. Secondary key generated and added to keystore.");
                        setReportPane("Key generation successful");
                        jButton1.setEnabled(false);
                        jButton2.setEnabled(false);
                    } else {
                        setReportPane("Error in processing");
                        jButton1.setEnabled(true);
                        jButton2.setEnabled(true);
                    }

                    setReportPane("End processing.");
                    setReportPane("");

                } catch (FPXException e) {
                    // Any FPXException raised while parsing the configuration or creating keys
                    // ends up here. Its error code and message are written to the report and both
                    // buttons are re-enabled.
                    setReportPane("No Parser for file :" + e.getErrorCode() + ":" + e.getErrorMessage());
                    setReportPane("There are exception in key creation processing");
                    setReportPane("Please contact us");
                    jButton1.setEnabled(true);
                    jButton2.setEnabled(true);
                }
            }
        }
    }

    /**
     * This method response to the reset button action
     * @param evt
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        this.resetAllEntry();
    }

    /**
     * This method reset all entry
     **/
    public void resetAllEntry(){
        // reset all entry
        L.setText("");
        O.setText("");
        OU.setText("");
        ST.setText("");
        C.setText("");
        CN.setText("");

        // updateUI re-applies the look and feel to the panel after the six fields are emptied.
        this.updateUI();
    }

    /**
     * This method check all input entry is unique
     */
    private boolean checkEntry(JTextField[] fieldset) {
        boolean flag = true;

        // Every ordered pair of fields is compared, skipping a field against itself. The break
        // only leaves the inner loop, but once the result is false it never returns to true. For
        // example, if both the name and the organization hold "Acme", the pair (1,3) sets it to
        // false.
        for (int i = 0; i < fieldset.length; i++) {
            for (int j = 0; j < fieldset.length; j++) {
                if (fieldset[j].getText().equals(fieldset[i].getText())) {
                    if (j != i) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * This method check the country entered
     */
    boolean checkC(String C) {
        //c must be capital letters only, at most 2 characters
        boolean flag = true;
        // Codes longer than two characters are rejected with an error dialog before any letter is
        // examined.
        if (C.length() > 2) {
            flag = false;
            String tmp = "Country Code : " + C;
            JOptionPane.showMessageDialog(jparent, "Country must consist 2 character only", tmp, JOptionPane.ERROR_MESSAGE);
            //check for non capital letter chars
        } else if (C.length() <= 2) {
            char letter;
            // Each character must fall in 'A' to 'Z'. "MY" passes, "My" fails at 'y' with a
            // dialog, and a single letter such as "M" also passes. An empty code can't reach here
            // from the create handler, because it is rejected there first.
            for (int i = 0; i < C.length(); i++) {
                letter = C.charAt(i);
                if (letter < 'A' || letter > 'Z') {
                    String tmp = "Country Code : " + C;
                    JOptionPane.showMessageDialog(jparent, "Country code must be in capital letter", tmp, JOptionPane.ERROR_MESSAGE);
                    flag = false;
                    break;
                } else {
                    flag = true;
                }
            }
        } else if (C.length() == 0){
            flag = false;
        }
        return flag;
    }

    /**
     * This method check the commonName entered
     */
    boolean checkCN(String cn) {
        // Returns true for every input, so the common-name step in the create handler never blocks
        // key creation.
        boolean flag = true;

        cn.trim();

        return flag;
    }

    /***
     * This method display the string received to the report console
     * @param message
     */
    private void setReportPane(String message){
        // A line separator goes before each message, so the report begins with an empty line, and
        // setReportPane("") leaves a trailing blank line.
        String tmp = textpane.getText().concat(
                System.getProperty("line.separator") + message);
        textpane.setText(tmp);
        // paintAll with the area's own Graphics repaints the text immediately. Each message then
        // appears while the button handler is still running on the event thread, not only after it
        // returns.
        textpane.paintAll(textpane.getGraphics());
    }

    public JFrame getJparent() {
        return jparent;
    }

    public void setJparent(JFrame jparent) {
        this.jparent = jparent;
    }

    private JTextField C;
    private JTextField CN;
    private JTextField L;
    private JTextField O;
    private JTextField OU;
    private JTextField ST;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JTextArea textpane;

    /**
     * The combo box is created with the panel but is shown only once setDCB adds it.
     */
    private DateComboBox dcb = new DateComboBox();
}
