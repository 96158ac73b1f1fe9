/*
 * Builds a Swing installer panel that first shows a summary of the settings collected in the
 * shared PropTable, then runs the installation steps on the calling thread. Those steps read
 * fpx-install.ini, copy the seller and URL values into PropTable, write the install location back
 * into the ini, write the configuration and create the key store. Each step moves the progress bar
 * forward and appends a line to the report pane. When the bar reaches 100, its change listener
 * relabels the second button so that a click calls finishInstall instead of confirming an exit.
 * Any exception during the steps ends the JVM with status -1.
 */
package com.obvelix.seller.install;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Uses absolute component bounds, and reads and writes settings through the PropTable singleton
 * held in prop.
 */
public class PaneProgress extends JPanel {
	
	/**
	 * initComponents must run first because every later call touches the components it creates.
	 * mode must not be null, and only the exact string "install" shows the checkbox and arms the
	 * one-shot start flag.
	 */
	public PaneProgress(JFrame parent, String mode) {
		initComponents();
		jCheckBox1.setVisible(false);
		this.parent = parent;
		// Kept for the "End Installation" click, which calls finishInstall on it.
		actioncontrol = new ActionController(parent);
		// The settings summary becomes the first text of the report pane, and the progress lines
		// are appended below it.
		setReportPane(getCustomStatus());
		setInstallButton();
		if(mode.equals("install")){
			setStartinstall(true);
			this.jCheckBox1.setVisible(true);
		}
	}
	
	/**
	 * Both branches hide and disable both buttons, so only the statusquo label differs: it is
	 * hidden when checkInstallStatus is true, and shown with an error message when it is false.
	 */
	private void setInstallButton(){
		UtilityBean secinfo = new UtilityBean(parent);
		
		if(secinfo.checkInstallStatus()){
			jButton1.setVisible(false);
			jButton1.setEnabled(false);
			jButton2.setVisible(false);
	        jButton2.setEnabled(false);
	        statusquo.setVisible(false);
		}else if(!secinfo.checkInstallStatus()){
			jButton1.setVisible(false);
			jButton1.setEnabled(false);
			jButton2.setVisible(false);
	        jButton2.setEnabled(false);
	        statusquo.setVisible(true);
	        statusquo.setText("Can not proceed with installation!\nPlease fill all selected options details");
		}
	}
	
	/**
	 * Builds the summary by concatenating one section per enabled option, using the platform line
	 * separator. For example, proxyServer "Y", proxyHost "proxy" and proxyPort "8080" add the line
	 * "Host:proxy  Port: 8080".
	 */
	private String getCustomStatus(){
		String nl = System.getProperty("line.separator");
		String status = "INSTALLATION PREPARATION";
		status = status.concat(new StringBuffer().append(nl).append("========================").toString());
		status = status.concat(nl);
		status = status.concat(new StringBuffer().append(nl).append("Extracted Path:").toString());
		status = status.concat(new StringBuffer().append(nl).append("").append(prop.getProp("installLoc")).toString());
		if(!prop.getProp("installLocPrev").equals("")){
			status = status.concat(new StringBuffer().append(nl).append("Previous Installed Plugin Path:").toString());
			status = status.concat(new StringBuffer().append(nl).append("").append(prop.getProp("installLocPrev")).toString());
		}
		status = status.concat(nl);
		if(prop.getProp("proxyServer").equals("Y")){
			status = status.concat(new StringBuffer().append(nl).append("Proxy Setting:").toString());
			status = status.concat(new StringBuffer().append(nl).append("Host:").append(prop.getProp("proxyHost")).append("  Port: ").append(prop.getProp("proxyPort")).toString());
		} 
		// Checked separately from proxyServer, so the proxy user line appears whenever proxyAuth
		// is "Y".
		if(prop.getProp("proxyAuth").equals("Y")){
			status = status.concat(new StringBuffer().append(nl).append("Proxy User:").append(prop.getProp("proxyUser")).toString());
		}
		if(prop.getProp("smtpServer").equals("Y")){
			status = status.concat(nl);
			status = status.concat(new StringBuffer().append(nl).append("Smtp Setting:").toString());
			status = status.concat(new StringBuffer().append(nl).append("Host:").append(prop.getProp("smtpHost")).toString());
		}
		if(prop.getProp("smtpAuth").equals("Y")){
			status = status.concat(new StringBuffer().append(nl).append("Smtp User:").append(prop.getProp("smtpUser")).toString());
		}
		// javaEnabled "N" lists the socket daemon values and "Y" prints a fixed line. Any other
		// value adds neither section.
		if(prop.getProp("javaEnabled").equals("N")){
			status = status.concat(nl);
			status = status.concat(new StringBuffer().append(nl).append("Enable Java Mode : No").toString());
			status = status.concat(new StringBuffer().append(nl).append("Plugin Socket Daemon:").toString());
			status = status.concat(new StringBuffer().append(nl).append("Host:").append(prop.getProp("daemon_host")).append("  Port: ").append(prop.getProp("daemon_port")).toString());
			status = status.concat(new StringBuffer().append(nl).append("Back Log:").append(prop.getProp("back_log")).toString());
			status = status.concat(new StringBuffer().append(nl).append("Server Time Out :").append(prop.getProp("server_timeout")).toString());
			status = status.concat(new StringBuffer().append(nl).append("Socket Time Out :").append(prop.getProp("socket_timeout")).toString());
		}
		if(prop.getProp("javaEnabled").equals("Y")){
			status = status.concat(nl);
			status = status.concat(new StringBuffer().append(nl).append("Enable Java Mode : Yes").toString());
			status = status.concat(new StringBuffer().append(nl).append("Plugin Socket Daemon:").toString());
			status = status.concat(new StringBuffer().append(nl).append("Setting : User Server support Java").toString());
		}
		if(!prop.getProp("mailTo").equals("")){
			status = status.concat(new StringBuffer().append(nl).append("").toString());
			status = status.concat(new StringBuffer().append(nl).append("Email Setting:").toString());
			status = status.concat(new StringBuffer().append(nl).append("Email To   :").append(prop.getProp("mailTo")).toString());
			status = status.concat(new StringBuffer().append(nl).append("Email From :").append(prop.getProp("mailFrom")).toString());
			status = status.concat(new StringBuffer().append(nl).append("Email CC   :").append(prop.getProp("mailCC")).toString());
		}
		if(prop.getProp("logEnable").equals("Y")){
			status = status.concat(nl);
			status = status.concat(new StringBuffer().append(nl).append("Log Setting : Enable Logging").toString());
			// With installLoc "/opt/plugin" on a Unix system this prints
			// "/opt/plugin/logs/sellerplugin.debug".
			status = status.concat(new StringBuffer().append(nl).append("Log Path : ").append(prop.getProp("installLoc")).append(File.separatorChar).append("logs").append(File.separatorChar).append("sellerplugin.debug").toString());	
		}
		status = status.concat(new StringBuffer().append(nl).append("").toString());
		return status;
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	 private void initComponents() {
			jProgressBar1 = new JProgressBar();
			statusquo = new JLabel();
			jScrollPane1 = new JScrollPane();
			reportpane = new JTextPane();
			jButton1 = new JButton();
			jButton2 = new JButton();
			jCheckBox1 = new JCheckBox();
			jTextArea1 = new JTextArea();
			jLabel9 = new JLabel();

			// A null layout means each setBounds call places its component absolutely. Because the
			// background label is added last, it sits lowest in the z-order and is painted beneath
			// the other components.
			setLayout(null);

			setBackground(new Color(255, 255, 255));
			jProgressBar1.setBackground(new Color(255, 255, 102));
			jProgressBar1.setForeground(new Color(51, 51, 51));
			jProgressBar1.setToolTipText("");
			jProgressBar1.setName("progress");
			jProgressBar1.setStringPainted(true);
			// This listener is what turns the second button into "End Installation" once the bar
			// reaches 100.
			jProgressBar1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jProgressBar1StateChanged(evt);
			}
			});

			add(jProgressBar1);
			jProgressBar1.setBounds(20, 190, 450, 20);

			// This is the text shown after completion, unless setInstallButton replaces it with
			// the error message.
			statusquo.setText("Installation Done! Please click next to end this installation");
			add(statusquo);
			statusquo.setBounds(20, 220, 350, 16);

			jScrollPane1.setToolTipText("");
			reportpane.setEditable(false);
			reportpane.setToolTipText("");
			jScrollPane1.setViewportView(reportpane);

			add(jScrollPane1);
			jScrollPane1.setBounds(20, 20, 450, 160);

			jButton1.setMnemonic('C');
			jButton1.setText("Continue with installation");
			jButton1.setToolTipText("");
			jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
			});

			add(jButton1);
			jButton1.setBounds(20, 300, 220, 24);

			jButton2.setMnemonic('E');
			jButton2.setText("Exit installation");
			jButton2.setToolTipText("");
			jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
			});

			add(jButton2);
			jButton2.setBounds(250, 300, 220, 24);

			jCheckBox1.setText("Proceed with configuration progress?");
			jCheckBox1.setOpaque(false);
			// The listener fires on both select and deselect, so the handler relies on the
			// startinstall flag to run the installer only once.
			jCheckBox1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				jCheckBox1ItemStateChanged(evt);
			}
			});

			add(jCheckBox1);
			jCheckBox1.setBounds(20, 240, 450, 20);

			jTextArea1.setFont(new Font("Dialog", 0, 10));
			jTextArea1.setLineWrap(true);
			jTextArea1.setText("**Please ensure all configuration shown above is according to the entries made by you before you proceed with installation.");
			jTextArea1.setWrapStyleWord(true);
			jTextArea1.setOpaque(false);
			add(jTextArea1);
			jTextArea1.setBounds(20, 260, 450, 30);

			// The background image is loaded from the classpath root.
			jLabel9.setIcon(new ImageIcon(getClass().getResource("/images/installerbgpixlight.png")));
			jLabel9.setToolTipText("");
			add(jLabel9);
			jLabel9.setBounds(0, 0, 490, 300);

		}

    /**
     * The flag is cleared and the checkbox disabled only after invokeInstaller returns, which
     * happens only on success, because a failure exits the JVM.
     */
    private void jCheckBox1ItemStateChanged(ItemEvent evt) {
    	if(isStartinstall()){
    		invokeInstaller();
    		setStartinstall(false);
    		jCheckBox1.setEnabled(false);
    	}
    }

    /**
     * The button text acts as a state. "Exit installation" asks for confirmation and exits with
     * status 0, while "End Installation", set by the progress listener, calls finishInstall. The
     * match ignores case, so the initial text "Exit installation" matches.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
    	if(jButton2.getText().equalsIgnoreCase("Exit Installation")){
	    	if(JOptionPane.showConfirmDialog(
	    		parent, "Are you sure to cancel all and exit installation?", 
	    		"Cancel installation",
	    		JOptionPane.YES_NO_OPTION)
	    		== JOptionPane.YES_OPTION)
	    		{
	    			System.exit(0);
	    		}
    	}else if(jButton2.getText().equalsIgnoreCase("End Installation")){
    		actioncontrol.finishInstall();
    	}
    }
	
	/**
	 * Records whether the progress bar has reached 100. Any lower value resets it.
	 */
	boolean status = false;
    
    /**
     * For example, setValue(95) leaves status false, and setValue(100) sets it true and relabels
     * the button. The explicit paintAll calls are needed because the installer runs on the event
     * thread, so queued repaints would not appear until it returns.
     */
    private void jProgressBar1StateChanged(ChangeEvent evt) {
    	if(jProgressBar1.getValue() < 100) {status = false;}
    	if(!status) { if(jProgressBar1.getValue() == 100) { status = true; } else{ status = false;} 
    	jProgressBar1.paintAll(jProgressBar1.getGraphics());
    	}
    	jProgressBar1.paintAll(jProgressBar1.getGraphics());
    	
		if(status) 
		{
			 jButton2.setText("End Installation");
			 updateUI();
		}
    	System.gc();
    }

    /**
     * Runs the same steps as the checkbox path, but without the one-shot flag.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
    	invokeInstaller();
    }

    // Invoke install progress
    private void invokeInstaller(){
    	// The progress values are fixed milestones, not a measure of the work done. Each step
    	// repaints at once because everything runs synchronously on this thread.
    	setReportPane("Installation proceed......");
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jProgressBar1.setValue(0);
        jProgressBar1.updateUI();
        setReportPane("progress status : Get default configuration setting.");
        InstallExtractor installer = new InstallExtractor();
        
        jProgressBar1.setValue(10);
        jProgressBar1.updateUI();
        setReportPane("progress status : Checking installer initial file.");
        // load default configuration property
        Properties installProp;
        try{
        // The path is relative to the working directory. If the file is missing, the
        // FileNotFoundException goes to the catch block, which exits with -1.
        FileInputStream fin = new FileInputStream("fpx-install.ini");
        setReportPane("progress status : Load default properties.");
        installProp = new Properties();
  		setReportPane("progress status : Load configured properties.");
        installProp.load(fin);
        jProgressBar1.setValue(20);
        jProgressBar1.updateUI();
        setReportPane("progress status : Reading default configuration setting.");
        // getProperty returns null for an absent key, and that null is passed unchanged to
        // setProp.
        String sellerID = installProp.getProperty("sellerID");
        String exId = installProp.getProperty("sellerExchID");
        String fpx_url = installProp.getProperty("fpx_url");
        String fpx_url2 = installProp.getProperty("fpx_url2");
        setReportPane("progress status : Set exchange identical values setting.");
        prop.setProp("sellerID",sellerID);
        prop.setProp("sellerExchID",exId);
        prop.setProp("fpx_url",fpx_url);
        prop.setProp("fpx_url2",fpx_url2);
        
        jProgressBar1.setValue(30);
        jProgressBar1.updateUI();
        setReportPane("progress status : Set plugin absolute path.");
        // record the install location in the initial file
        installProp.setProperty("installLoc",prop.getProp("installLoc"));
        fin.close();
        
        jProgressBar1.setValue(40);
        jProgressBar1.updateUI();
        setReportPane("progress status : Rewriting initial plugin file.");
        // Overwrites the ini with every loaded key plus installLoc. Properties.store writes them
        // in hash order after the comment and a date line.
        FileOutputStream fout = new FileOutputStream("fpx-install.ini");
        installProp.store(fout,"Modified during Installation");
        fout.close();
        
        jProgressBar1.setValue(50);
        jProgressBar1.updateUI();
        setReportPane("progress status : Done Writing Initial File.");
        
        jProgressBar1.setValue(75);
        jProgressBar1.updateUI();
        setReportPane("progress status : Start editing configuration file");
        jProgressBar1.setValue(80);
        jProgressBar1.updateUI();
        setReportPane("progress status : Initiate configuration files.");
        
        jProgressBar1.setValue(85);
        jProgressBar1.updateUI();
        setReportPane("progress status : Get all values and write config file.");
        installer.createConfiguration(prop.getPropTable(),prop.getProp("installLoc"));
        
        jProgressBar1.setValue(90);
        jProgressBar1.updateUI();
        setReportPane("progress status : Done writing config file.");
        
        setReportPane("progress status : Create Certificate Management Component.");
        if(!prop.getProp("installLocPrev").equals(""))
        {CryptoHandler.createKeyStore(prop.getProp("installLoc"),prop.getProp("installLocPrev"),prop.getProp("sellerExchID"));}
        else{CryptoHandler.createKeyStore(prop.getProp("installLoc"),exId);}
        
        jProgressBar1.setValue(95);
        jProgressBar1.updateUI();
        setReportPane("progress status : Done Certificate Management Component.");
        
        jProgressBar1.setValue(100);
        jProgressBar1.updateUI();
        setReportPane("progress status : Installation completed.");
        
        // jButton2 is re-enabled so it can act on the "End Installation" text that the listener
        // set when the bar hit 100.
        statusquo.setVisible(true);
        jButton1.setEnabled(false);
        // An empty status still appends a newline, so this leaves a blank trailing line.
        setReportPane("");
        jProgressBar1.updateUI();
        java.awt.Toolkit.getDefaultToolkit().beep();
        
        jButton2.setEnabled(true);
        // A separate controller from actioncontrol performs the cleanup.
        ActionController cleanup = new ActionController(parent);
        cleanup.cleanInstall();
        }catch(Exception ex){System.err.println("Warning: Configuration failure, installation terminate"); 
        System.err.println("Warning: Please extract installation package again."); System.exit(-1); }
    }
    
    /**
     * Appends "\n" plus the status to the whole pane text and re-sets it, so each call copies the
     * full log. It then paints immediately for the same event-thread reason as the progress bar.
     */
    private void setReportPane(String status){
    	String presentstatus = reportpane.getText();
    	presentstatus = presentstatus.concat(new StringBuffer().append("\n").append(status).toString());
    	reportpane.setText(presentstatus);
    	reportpane.paintAll(reportpane.getGraphics());
    	updateUI();
    }
   
    private JButton jButton1;
    private JButton jButton2;
    private JCheckBox jCheckBox1;
    private JLabel jLabel9;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JTextPane reportpane;
    private JLabel statusquo;
    
	/**
	 * @return Returns the startinstall.
	 */
	public boolean isStartinstall() {
		return startinstall;
	}
	/**
	 * @param startinstall The startinstall to set.
	 */
	public void setStartinstall(boolean startinstall) {
		this.startinstall = startinstall;
	}
	
	/**
	 * Serves as the owner of the confirmation dialog and is passed to UtilityBean and
	 * ActionController.
	 */
	private JFrame parent;
    /**
     * This is set true only in "install" mode and cleared after the first checkbox-driven run.
     */
    private boolean startinstall = false;
    private ActionController actioncontrol;
    /**
     * Field initializers run before the constructor body, so prop is already set when the
     * constructor calls getCustomStatus.
     */
    PropTable prop = PropTable.getInstance();
    
}
