/*
 * Provides a Swing panel that writes a certificate signing request for one of the exchange keys
 * held in a keystore. Browse fills the read-only path field, and buttonControl enables the
 * generate button once that field is non-empty. The generate handler checks which key aliases
 * exist, asks which key to use when both are present, and passes the chosen alias to generateCSR.
 * generateConfig fills the shared fields (keystore path, passwords, exchange ID) from plugin.xml
 * and the host, and both default file naming and CSR generation read them. Progress and failures
 * are appended to the status text area through setReportPane.
 */
package com.obvelix.seller.certadmin;

import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.utils.FileUtility;
import com.obvelix.seller.xml.ConfigParser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.KeyStore;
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
import javax.swing.border.TitledBorder;

public class PaneCertGenerateCSR extends JPanel {
    private JFrame     jparent;
    private String     status = "";
    private String     ls = System.getProperty("line.separator");
    /**
     * These fields are filled by generateConfig and stay empty until a read succeeds. Fields are
     * assigned one at a time, so a read that fails partway can leave some fields updated and
     * others at their earlier values.
     */
    private String     keyStoreLoc = "";
    private String     hostName = "";
    private String     macAddress = "";
    private String     keyStorePass = "";
    private String     keyPass = "";
    private String     exchangeID = "";
    private JButton    browse_button;
    /**
     * Holds the output path for the CSR. It is not editable, so it changes only through
     * selectTargetCSRFile, and whether it is empty decides if the generate button is enabled.
     */
    private JTextField csrtarget;
    private JFileChooser filechooser;
    private JButton     jButton1;
    private JLabel      jLabel1;
    private JLabel      jLabel2;
    private JLabel      jLabel3;
    private JScrollPane jScrollPane1;
    private JTextArea   textares;
    private String statusmsg;
    
    public PaneCertGenerateCSR(JFrame jparent) {
        setJparent(jparent);
        // initComponents has to run first because generateConfig logs failures into textares.
        // buttonControl runs last, and since the path field starts empty it leaves the generate
        // button disabled.
        initComponents();
        generateConfig();
        buttonControl();
    }
    
    private void initComponents() {
        filechooser = new JFileChooser();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        csrtarget = new JTextField();
        browse_button = new JButton();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        textares = new JTextArea();
        jLabel1 = new JLabel();
        //
        filechooser.setCurrentDirectory(new File("C:\\fpxep"));
        // Each Browse click replaces this chooser with a new one rooted at user.dir, so the
        // directory and title set here do not reach the dialog the user sees.
        filechooser.setDialogTitle("Select target file");
        filechooser.setDialogType(JFileChooser.SAVE_DIALOG);
        // With no layout manager, every component is placed only by its setBounds call and has
        // zero size without one.
        setLayout(null);
        jButton1.setText("Generate Certificate Request");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        add(jButton1);
        jButton1.setBounds(20, 150, 300, 24);
        jLabel2.setText("Certification Management : Generate Certificate Request");
        jLabel2.setToolTipText("");
        add(jLabel2);
        jLabel2.setBounds(20, 10, 350, 20);
        csrtarget.setEditable(false);
        csrtarget.setToolTipText("");
        add(csrtarget);
        csrtarget.setBounds(20, 120, 450, 20);
        browse_button.setText("Browse");
        browse_button.setToolTipText("");
        browse_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browse_buttonActionPerformed(evt);
            }
        });
        add(browse_button);
        browse_button.setBounds(20, 60, 110, 24);
        jLabel3.setText("Please browse to select target file");
        jLabel3.setToolTipText("");
        add(jLabel3);
        jLabel3.setBounds(20, 40, 330, 16);
        //
        jScrollPane1.setViewportBorder(new TitledBorder(null, "Generate Certificate Status",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        new Font("SansSerif", Font.PLAIN, 12)));
        textares.setEditable(false);
        textares.setToolTipText("");
        textares.setWrapStyleWord(true);
        jScrollPane1.setViewportView(textares);
        //
        add(jScrollPane1);
        jScrollPane1.setBounds(20, 190, 450, 120);
        jLabel1.setText("Name of target csr file");
        add(jLabel1);
        jLabel1.setBounds(20, 100, 390, 16);
        
    }
    
    private void jButton1ActionPerformed(ActionEvent evt) {
        String SAL1 = "exchkey-1";
        String SAL2 = "exchkey-2";
        boolean proceed = false;
        
        // If loading the keystore or an alias lookup throws, the exception is ignored and proceed
        // stays false, so the run falls through to the primary key.
        try{
            // check if both key are already been created.
            // if found ,then prompt a question to ask whick one to choose to continue.
            KeyStore store = FPXKeyHandler.getKeyStore(keyStoreLoc,keyStorePass);
            // true only if both aliases are present
            proceed = (FPXKeyHandler.isAliasExists(store,SAL1) &&
            FPXKeyHandler.isAliasExists(store,SAL2))? true:false;
        } catch(Exception e) {
        }
        if(proceed) {
            //			 both alias exists !!!
            // Ask the user which one to process !
            Object[] options = { "Primary Key", "Secondary Key", "Cancel" };
            // Because a custom options array is given, the dialog returns the index of the pressed
            // button (0, 1 or 2), or CLOSED_OPTION (-1) when the window is closed. Passing
            // options[1] makes Secondary Key the initially selected button.
            int n = JOptionPane.showOptionDialog(null,
            "Both Primary Key and Secondary Key exist. "
            + "Which one you want the CSR to be generated for."
            , "Exchange Private Keys : Generate CSR",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null,     //do not use a custom Icon
            options,  //the titles of buttons
            options[1]); 
            // then process accordingly
            if (n==JOptionPane.CLOSED_OPTION) {
                setReportPane("No Option Selected!!");
                setReportPane("Operation terminated by user.");
            } else if(n==0){
                setReportPane("User has select Primary Key.");
                generateCSR("exchKey-1");
            } else if(n==1) {
                setReportPane("User has select Secondary Key.");
                generateCSR("exchKey-2");
            } else if (n==2) {
                // Cancel option is selected..
                setReportPane("User has cancel the operation.");
            }
        } else {
            // Not both alias exist, use the primary key
            generateCSR("exchKey-1");
        }
    }
    
    private void setReportPane(String str) {
        // Each message is prefixed with the line separator, so the log starts with an empty line
        // and every message sits on its own line. The whole text is rebuilt on each call.
        String h1 = textares.getText();
        h1 = h1.concat(System.getProperty("line.separator")+str);
        textares.setText(h1);
            /*this instruction is to force document to rebuild itself so that the display can be updated after does not completing the
              process of appending messags to the display field*/
        textares.paintAll(textares.getGraphics());
    }
    
    private void browse_buttonActionPerformed(java.awt.event.ActionEvent evt) {
        filechooser = new JFileChooser(System.getProperty("user.dir"));
        //
        filechooser.setFileHidingEnabled(true);
        filechooser.setAcceptAllFileFilterUsed(true);
        filechooser.setApproveButtonMnemonic('S');
        filechooser.setDialogTitle("Select target CSR File");
        filechooser.setControlButtonsAreShown(true);
        filechooser.setSize(400,300);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // showDialog returns APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION. Both branches of
        // selectTargetCSRFile leave a non-empty path, so the following buttonControl call always
        // enables the generate button.
        int i = filechooser.showDialog(jparent,"Select");
        selectTargetCSRFile(i);
        buttonControl();
    }
    
    /**
     * APPROVE_OPTION (0) reads the chosen file. A cancel (1) or an error (-1) fills in a default
     * file name under user.dir instead.
     */
    public void selectTargetCSRFile(int val) {
        if (val==JFileChooser.APPROVE_OPTION){
            String fx = filechooser.getSelectedFile().getAbsolutePath().toString();
            csrtarget.setText(fx);
        } else {
            // dialog cancelled: fall back to the default file name
            new FileUtility("", exchangeID, false);
            // The FileUtility is built with the current exchangeID just before the static
            // defaultFileNaming call, and the instance itself is not kept. The resulting name is
            // joined to user.dir, so a working directory of /home/u gives /home/u/ followed by
            // that name.
            String str = FileUtility.defaultFileNaming();
            csrtarget.setText(System.getProperty("user.dir")+""+System.getProperty("file.separator")+""+str);
        }
    }
    
    public JFrame getJparent() {
        return jparent;
    }
    
    public void setJparent(JFrame jparent) {
        this.jparent = jparent;
    }
    
    /**
     * Returns true only when every step succeeds. Any exception is logged and gives false,
     * including a missing seller_exchID, which makes the toString call throw.
     */
    public boolean generateConfig(){
        boolean state = false;
        try	{
            ConfigParser cp = new ConfigParser();
            //
            Hashtable ht = new Hashtable();
            ht = cp.parseXML(System.getProperty("user.dir")+System.getProperty("file.separator")
            +"config"+System.getProperty("file.separator")+"plugin.xml");
            //
            
            keyStoreLoc = (String)ht.get("key_store");
            
            hostName = CryptoHandler.getHostName().trim();
            macAddress = CryptoHandler.getMACAddress().trim();
            // The keystore password is the trimmed host name followed by the trimmed MAC address.
            // The key password places the seller_exchID value between those two parts.
            keyStorePass = hostName + macAddress;
            keyPass = hostName+ht.get("seller_exchID")+macAddress;
            exchangeID = ht.get("seller_exchID").toString();
            state = true;
        } catch(Exception ex)   {
            // message: Unable to read configuration !
            setReportPane("Reading configuration failed ....");
        }
        return state;
    }
    
    public boolean generateCSR(String absAliasName){
        boolean state = false;
        
        setReportPane("Reading configuration ....");
        // The configuration is reread on every run, so edits to plugin.xml are picked up. A failed
        // read is only logged, and the run continues with the field values already held.
        boolean success = generateConfig();
        if (success){
            setReportPane("Reading configuration done....");
        } else {
            setReportPane("Reading configuration failed ....");
        }
        
        // precess the default/auto/selective file creation
        setReportPane("Default/Auto/Selective file creation initiate ....");
        String out_file = csrtarget.getText().toString();
        // init FileUtility.
        
        FileUtility fu = new FileUtility(out_file,exchangeID, true);
        boolean fstatus = fu.getFileStatus();
        String targetname = fu.getFileCreated();
        setReportPane("File initiated & completed ....");
        // On a rejected name the generate button is left enabled, so the user can browse again and
        // retry.
        if(!fstatus) {
            setReportPane("Process has stop. Please select a valid filename. " +
            "\n Please note that the file name should end with .csr " +
            "\n The file name can only contain alphabets and numbers.");
            state =false;
        } else if(fstatus){
            // only when the file name is suciessfully verified
            // then start the process
            try{
                // The button stays disabled after a successful run, until the next Browse calls
                // buttonControl. Only the exception path below re-enables it directly.
                jButton1.setEnabled(false);
                setReportPane("Process starting ....");
                FPXKeyHandler fpx = new FPXKeyHandler();
                // The argument order is keystore path, keystore password, alias, key password,
                // output file. The key password comes after the alias here, unlike the import call
                // in PaneCertImport.
                fpx.generateCSR(keyStoreLoc, keyStorePass , absAliasName, keyPass , targetname);
                setReportPane("Process end & successful ....");
                setReportPane(" ");
                setReportPane("Information :");
                setReportPane("Certificate Signing Request generate is successful.");
                setReportPane("File has been created and saved as "+targetname);
                setReportPane("Upload this file to MSCTrugate/FPX website");
                setReportPane("for FPX Security Registration");
                setReportPane("Thank you");
                state = true;
                
            } catch(Exception ex){
                setReportPane("Generation interupted... Exception caught!!");
                setReportPane("Please contact FPX Help Desk.");
                jButton1.setEnabled(true);
                state = false;
            }
        }
        return state;
    }
    
    /**
     * There are three outcomes. An absolute path to an existing regular file returns true, and an
     * absolute path to nothing returns false. Anything else, such as a relative path or an
     * existing directory, is reported as invalid and returns false.
     */
    public boolean checkFile(String path) {
        boolean state = false;
        File f = new File(path);
        if(f.exists() && f.isAbsolute() && f.isFile()){
            setReportPane("Selected file is already exist.");
            state = true;
        } else if (!f.exists() && f.isAbsolute()){
            setReportPane("Selected file is not exist.");
            state = false;
        } else {
            setReportPane("Invalid filename.");
            state = false;
        }
        
        return state;
    }
    /**
     * state is meant to be the result of checkFile. If true, the file already exists, nothing is
     * created and false is returned. Otherwise createNewFile runs, which returns false if the file
     * already exists, and any exception is logged with stat left false.
     */
    public boolean createFile(String path,boolean state) {
        boolean stat = false;
        
        if(state==true) {
            stat = false;
        } else if(state==false) {
            try{
                stat = new File(path).createNewFile();
                
                if(stat==true){
                    setReportPane("Defined CSR file created");
                } else {
                    setReportPane("Can not create defined CSR file");
                }
            } catch (Exception ex){
                setReportPane("Captured Exception : ");
                setReportPane(""+ex);
            }
        }
        return stat;
    }
    
    /**
     * Disables the generate button and clears the log before returning the target path.
     * Re-enabling the button is left to the caller, for example through buttonControl.
     */
    public String presetGeneration() {
        // disable the button
        jButton1.setEnabled(false);
        textares.setText("");
        // get the string from text area
        String str = csrtarget.getText();
        // return the text
        return(str);
    }
    
    public boolean checkFileName(String fname) {
        // filename
        boolean state = false;
        String cname = fname;
        // The last four characters are never tested. For abc1.csr, con is 4, so only a, b, c and 1
        // are checked, giving true. Letters, digits, colon, dot, hyphen and underscore pass; the
        // first other character, such as a space or a backslash, breaks the loop with false. A
        // name of four characters or fewer skips the loop and returns false.
        int con = (cname.toCharArray().length)-4;
        for(int i=0; i<con; i++) {
            char c = cname.charAt(i);
            if ((c>='A' && c<='Z')||(c>='0' && c<='9')||(c>='a' && c<='z')) {
                state = true;
            }else if (c==':'||c=='.'||c=='-'||c=='_'){
                state = true;
            } else {
                state = false;
                break;
            }
            // Each tested character and the running result are printed to standard output.
            System.out.println(cname.charAt(i)+":"+state);
        }
        System.out.println("bool naming:"+state);
        return state;
    }
    
    public void buttonControl() {
        // The generate button ends up enabled exactly when the path field is non-empty.
        if (csrtarget.getText().equals("")) {
            jButton1.setEnabled(false);
        }
        
        if (!csrtarget.getText().equals("")) {
            jButton1.setEnabled(true);
        }
    }
    
}
