/*
 * Provides a Swing panel that imports a certificate file into the keystore named in plugin.xml.
 * Browse fills the editable path field, falling back to a default file in the home directory when
 * the dialog is cancelled. The import button checks that the path names a regular file and asks
 * for confirmation. It then rebuilds the keystore path and passwords from plugin.xml and the host,
 * and calls FPXKeyHandler.importCertificate. The import button is disabled at the start of each
 * run and re-enabled on every exit path, while setReportPane logs progress to the text area.
 */
package com.obvelix.seller.certadmin;

import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.xml.ConfigParser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PaneCertImport extends JPanel {
    private JFrame jparent;
    private JTextArea textares;
    private JTextField certtarget;
    private JFileChooser filechooser;
    private JButton     jButton2;
    private JButton     jButton1;
    private JLabel      jLabel3;
    private JLabel      jLabel2;
    private JScrollPane jScrollPane1;
    private JLabel      jLabel1;
    
    public PaneCertImport() {
        initComponents();
        // The field starts at user.dir, which is a directory. Pressing Import before choosing a
        // file therefore fails the isFile check and logs that the file is not valid.
        certtarget.setText(System.getProperty("user.dir"));
        // dcb already exists at this point because field initialisers run before the constructor
        // body, even though the field is declared last.
        setDCB();
    }
    
    private void setDCB() {
        add(dcb);
        // With the null layout, these bounds place the date combo box beside the Effective Date
        // label, to the left of the import button.
        dcb.setBounds(110,90,120,20);
    }
    
    private void initComponents() {
        filechooser = new JFileChooser();
        jButton1 = new JButton();
        certtarget = new JTextField();
        jButton2 = new JButton();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        textares = new JTextArea();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        // With no layout manager, each component needs its own setBounds call or it stays at zero
        // size.
        setLayout(null);
        jButton1.setText("Import Certificate");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        add(jButton1);
        jButton1.setBounds(240, 90, 240, 20);
        certtarget.setToolTipText("");
        add(certtarget);
        certtarget.setBounds(20, 60, 370, 20);
        jButton2.setText("Browse");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        
        add(jButton2);
        jButton2.setBounds(400, 60, 80, 20);
        jLabel1.setText("Please select a file which contents your certificate");
        add(jLabel1);
        jLabel1.setBounds(20, 40, 370, 17);
        // Style value 1 is Font.BOLD.
        textares.setFont(new Font("Dialog", 1, 12));
        jScrollPane1.setViewportView(textares);
        
        add(jScrollPane1);
        jScrollPane1.setBounds(20, 120, 460, 190);
        jLabel2.setText("Certification Management : Import Certificate");
        jLabel2.setToolTipText("");
        add(jLabel2);
        jLabel2.setBounds(20, 10, 350, 20);
        
        jLabel3.setText("Effective Date:");
        add(jLabel3);
        jLabel3.setBounds(20, 90, 100, 17);
    }
    
    private void jButton1ActionPerformed(ActionEvent evt) {
        // The button stays disabled for the whole run; each return path below, and the final else
        // branch, re-enables it.
        jButton1.setEnabled(false);
        textares.setText("");
        String  targetCert = "";
        targetCert = certtarget.getText();
        
        setReportPane("Preparing to read certificate fille.....................");
        setReportPane(" ");
        setReportPane("Initialize file existance...");
        setReportPane(" ");
        // The selected date is only written to the log; it is not among the values passed to
        // importCertificate.
        setReportPane("Effective Date selected : "+dcb.getSelectedItem().toString());
        
        if (targetCert.equals("")){
            setReportPane("User must select a target certificate file to read!!!");
            jButton1.setEnabled(true);
            return;
        }
        
        File filecheck = new File(targetCert);
        // A relative path is resolved against user.dir. isFile is false both for directories and
        // for missing paths, and both go to the else branch.
        filecheck = filecheck.getAbsoluteFile();
        
        boolean b = filecheck.isFile();
        
        if (b) {
            setReportPane("File name is valid");
            setReportPane("Initiate configuration");
            
            // jparent is never assigned in this class, so the dialog is centred on the screen.
            // Closing it returns CLOSED_OPTION, which is taken as No.
            int res = JOptionPane.showConfirmDialog(jparent, "File exist,Are you sure this file contains your certificate?",
            "File confirmation",JOptionPane.YES_NO_OPTION);
            
            if (res!=JOptionPane.YES_OPTION) {
                jButton1.setEnabled(true);
                return;
            } if (res==JOptionPane.YES_OPTION) {
                try{
                    setReportPane("-> Reading file contents");
                    setReportPane("-> Reading configuration....");
                    // get the parser
                    ConfigParser parser = new ConfigParser();
                    Hashtable ht = new Hashtable();
                    ht = parser.parseXML(System.getProperty("user.dir") +
                    System.getProperty("file.separator")+
                    "config" +
                    System.getProperty("file.separator") +
                    "plugin.xml");
                    setReportPane("Parse configuration");
                    setReportPane("Initiating Objects");
                    // this is the target to store the certificate
                    String keyStoreLoc   = (String)ht.get("key_store"); //target keystore absolute path to import the certificate to
                    String hostName = CryptoHandler.getHostName().trim();
                    String macAddress = CryptoHandler.getMACAddress().trim();
                    // The passwords are built the same way as in
                    // PaneCertGenerateCSR.generateConfig: host name plus MAC address for the
                    // store, with seller_exchID placed between them for the key.
                    String keyStorePass = hostName + macAddress;
                    // The fixed name exchange is passed to importCertificate as its fourth
                    // argument.
                    String exchangeName = "exchange";
                    String keyPass = hostName+ht.get("seller_exchID")+macAddress;
                    String target = targetCert;
                    setReportPane("Instantiate process");
                    setReportPane("Ready to process");
                    setReportPane("Start processing..........");
                    FPXKeyHandler fpx = new FPXKeyHandler();
                    // The argument order is keystore path, store password, key password, name,
                    // file. The key password comes before the name here, unlike the generateCSR
                    // call.
                    fpx.importCertificate(
                    keyStoreLoc,
                    keyStorePass,
                    keyPass,
                    exchangeName,
                    target);
                    
                    setReportPane(" ");
                    setReportPane("Import Certificate Successful");
                    jButton1.setEnabled(true);
                }
                
                catch(Exception ex) {
                    // Any failure, from parsing plugin.xml through the import itself, ends here
                    // with the button re-enabled; the exception's own text is not shown.
                    setReportPane("An error has been caught while reading targeted certificate file !!");
                    setReportPane("Please contact us.");
                    jButton1.setEnabled(true);
                    return ;
                }
            }
            // end reading.
        }else {
            jButton1.setEnabled(true);
            setReportPane("Generation interupted... Exception caught!!");
            setReportPane("File selected is not valid.");
            setReportPane("Please contact us.");
        }
    }
    
    private void setReportPane(String str) {
        // Each message is prefixed with the line separator, so the log starts with a blank line
        // and every message sits on its own line.
        String h1 = textares.getText();
        h1 = h1.concat(System.getProperty("line.separator")+str);
        textares.setText(h1);
            /*this instruction is to force document to rebuild itself so that the display can be updated after does not completing the
              process of appending messags to the display field*/
        textares.paintAll(textares.getGraphics());
    }
    
    private void jButton2ActionPerformed(ActionEvent evt) {
        filechooser = new JFileChooser(System.getProperty("user.dir"));
        //
        filechooser.setFileHidingEnabled(true);
        filechooser.setAcceptAllFileFilterUsed(true);
        filechooser.setApproveButtonMnemonic('S');
        filechooser.setDialogTitle("Select Certificate File");
        filechooser.setControlButtonsAreShown(true);
        filechooser.setSize(400,300);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int i = filechooser.showDialog(jparent,"Select");
        // Unlike the CSR panel, browsing does not change any button state; the import button is
        // not tied to the path field.
        selectImportCertFile(i);
    }
    
    /**
     * Same rule as the CSR panel: APPROVE_OPTION reads the chosen file. A cancel or an error
     * falls back to user.certification in the user's home directory.
     */
    public void selectImportCertFile(int val) {
        if (val==JFileChooser.APPROVE_OPTION){
            String fx = filechooser.getSelectedFile().getAbsolutePath().toString();
            certtarget.setText(fx);
        } else {
            // dialog cancelled: fall back to the default certificate file
            certtarget.setText(System.getProperty("user.home")+""
            +System.getProperty("file.separator")+""
            +"user.certification");
        }
    }
    
    /**
     * Initialised at declaration, so it exists before the constructor body calls setDCB.
     */
    private DateComboBox dcb = new DateComboBox();
}
