/*
 * An installer pane where the user chooses an install directory and an optional earlier plugin
 * directory, and picks Java or non-Java server mode; non-Java mode also asks for host, port and
 * two timeouts. All values end up in the shared PropTable singleton. The constructor fills the
 * path fields from PropTable and selects Java mode, which routes through radioOption to
 * checkJavaServer. That method loads either fixed defaults or stored values into the server
 * fields, writes them back through setPathProperties and shows or hides them. The two Change
 * buttons open directory choosers whose result goes to both a text field and PropTable. A
 * property-change listener runs initValues, which checks the port and copies every field to
 * PropTable, but only while the pane is not showing.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PanePath extends JPanel {
	
   private JFrame jparent;
   /**
    * The singleton shared with the other installer panes, so keys written here are visible to
    * them.
    */
   PropTable prop = PropTable.getInstance();
   /**
    * Kept as a field because setInstallLocValue and setInstallLocPrevValue read the chosen file
    * from it after showDialog returns.
    */
   private JFileChooser filechooser;
   
   BundleUtils guiprop = new BundleUtils();
   /** Creates new form PanePath */
    public PanePath(JFrame jfr) {
    	this.initComponents();
    	this.setJparent(jfr);
    	this.installLoc.setText(prop.getProp("installLoc"));
    	this.installLocPrev.setText(prop.getProp("installLocPrev"));
    	// Selecting fires jRadioButton1's item listener, so checkJavaServer(false,false) already
    	// runs once before the explicit call on the next line.
    	this.jRadioButton1.setSelected(true);
    	checkJavaServer(false,false);
    }
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        this.installLoc = new JTextField();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        hostport = new JTextField();
        jLabel3 = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jLabel4 = new JLabel();
        hostip = new JTextField();
        jLabel5 = new JLabel();
        servertm = new JTextField();
        sockettm = new JTextField();
        jLabel7 = new JLabel();
        installLocPrev = new JTextField();
        jLabel8 = new JLabel();
        jButton2 = new JButton();
        jLabel10 = new JLabel();
        jLabel9 = new JLabel();

        setLayout(null);

        setBackground(new Color(255, 255, 255));
        // The listener is added after setBackground, so that earlier change does not trigger
        // initValues.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                formPropertyChange(evt);
            }
        });

        jLabel1.setText(guiprop.getString("pathtittle"));
        jLabel1.setToolTipText("");
        add(jLabel1);
        jLabel1.setBounds(30, 140, 430, 16);

        this.installLoc.setEditable(false);
        this.installLoc.setFont(new Font("Courier New", 0, 12));
        this.installLoc.setForeground(new Color(0, 0, 153));
        this.installLoc.setToolTipText("");
        this.installLoc.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        this.installLoc.setFocusable(false);
        this.installLoc.setOpaque(false);
        add(this.installLoc);
        this.installLoc.setBounds(120, 160, 360, 22);

        jButton1.setText("Change");
        jButton1.setToolTipText("");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        add(jButton1);
        jButton1.setBounds(30, 160, 80, 24);

        jLabel2.setText("Exchange Web Server Mode");

        add(jLabel2);
        jLabel2.setBounds(30, 20, 260, 16);

        hostport.setForeground(new Color(0, 0, 153));
        hostport.setToolTipText("");

        add(hostport);
        hostport.setBounds(290, 80, 50, 22);

        jLabel3.setText("Port :");
        jLabel3.setToolTipText("");

        add(jLabel3);
        jLabel3.setBounds(250, 80, 30, 16);

        jRadioButton1.setBackground(new Color(255, 255, 255));
        jRadioButton1.setText("Java Mode");
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setOpaque(false);
        jRadioButton1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jRadioButton1ItemStateChanged(evt);
            }
        });

        add(jRadioButton1);
        jRadioButton1.setBounds(40, 40, 80, 20);

        jRadioButton2.setBackground(new Color(255, 255, 255));
        jRadioButton2.setText("Non Java Mode");
        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setOpaque(false);
        jRadioButton2.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jRadioButton2ItemStateChanged(evt);
            }
        });

        add(jRadioButton2);
        jRadioButton2.setBounds(160, 40, 104, 20);

        jLabel4.setText("Please set your socket port for non java mode server");
        jLabel4.setToolTipText("");
        add(jLabel4);
        jLabel4.setBounds(30, 60, 330, 16);

        hostip.setForeground(new Color(0, 0, 153));
        hostip.setToolTipText("");
        add(hostip);
        hostip.setBounds(90, 80, 150, 22);

        jLabel5.setText("Host IP :");
        jLabel5.setToolTipText("");
        add(jLabel5);
        jLabel5.setBounds(30, 80, 50, 16);

        servertm.setForeground(new Color(0, 0, 153));
        add(servertm);
        servertm.setBounds(136, 110, 40, 22);

        sockettm.setForeground(new Color(0, 0, 153));
        add(sockettm);
        sockettm.setBounds(300, 110, 40, 22);

        jLabel7.setLabelFor(servertm);
        jLabel7.setText("Server Time Out :");
        add(jLabel7);
        jLabel7.setBounds(30, 110, 100, 16);

        installLocPrev.setEditable(false);
        installLocPrev.setFont(new Font("Courier New", 0, 12));
        installLocPrev.setForeground(new Color(0, 0, 153));
        installLocPrev.setBorder(null);
        installLocPrev.setOpaque(false);
        add(installLocPrev);
        installLocPrev.setBounds(120, 220, 360, 20);

        jLabel8.setLabelFor(sockettm);
        jLabel8.setText("Socket Time Out :");
        add(jLabel8);
        jLabel8.setBounds(190, 110, 110, 16);

        jButton2.setText("Change");
        jButton2.setToolTipText("");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        add(jButton2);
        jButton2.setBounds(30, 220, 79, 24);

        jLabel10.setText("Previous installed FPX plugin directory : (leave blank if new)");
        jLabel10.setToolTipText("");
        add(jLabel10);
        jLabel10.setBounds(30, 200, 430, 20);

        jLabel9.setIcon(new ImageIcon(getClass().getResource("/images/installerbgpixlight.png")));
        jLabel9.setToolTipText("");
        add(jLabel9);
        jLabel9.setBounds(0, 0, 490, 300);

       }//GEN-END:initComponents

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
		 
		// The chooser starts in the process's working directory unless a previous directory has
		// already been entered.
		String cd = System.getProperty("user.dir");
		if (!(this.installLocPrev.getText().trim().equals("")))
			cd = this.installLocPrev.getText();
		
		File f = new File(cd);
		this.filechooser = new JFileChooser(f);
		this.filechooser.setFileHidingEnabled(true);
		this.filechooser.setAcceptAllFileFilterUsed(true);
		this.filechooser.setApproveButtonMnemonic('S');
		this.filechooser.setDialogTitle("Select Previous Installed Plugin Path");
		this.filechooser.setControlButtonsAreShown(true);
		this.filechooser.setSize(400, 300);
		this.filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// showDialog blocks until the dialog closes; setInstallLocPrevValue then treats anything
		// other than APPROVE_OPTION as keeping the current text.
		int selVal = this.filechooser.showDialog(this.jparent, "Select");
		this.setInstallLocPrevValue(selVal);
	}//GEN-LAST:event_jButton2ActionPerformed

    private void formPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_formPropertyChange
        this.initValues();
    }//GEN-LAST:event_formPropertyChange
    
    /**
     * Joins the path's segments with no separator between them and drops any segment equal to
     * "fpx", ignoring case. Example with "/": "/opt/fpx/plugins" gives the tokens opt, fpx and
     * plugins, which join to "optplugins". The tokenizer skips the leading separator.
     */
    private String initiateExtractedPath(String path){
         StringTokenizer st = new StringTokenizer(path, System.getProperty("file.separator"));
         int i = st.countTokens();
         String joined = "";
         for (int k = 0; k<i;k++){
             String segment = st.nextToken();
             if(!segment.equalsIgnoreCase("fpx")) joined = joined+segment;
         }
         return joined;
    }
    
    private void initValues(){
        String alertstr="";
        UtilityBean util = new UtilityBean(jparent);
        String portNo = hostport.getText();
        boolean portValid = true;
        // Does nothing while the pane is on screen, so values are copied only once it has been
        // hidden.
        if (!this.isShowing()) {
            
            // The port check and the copy to PropTable run only when UtilityBean.checkNull returns
            // true for the port text.
            if(UtilityBean.checkNull(hostport.getText())){
                for(int a=0;a<portNo.toCharArray().length;a++){
                    char ch = portNo.charAt(a);
                    // 48 to 57 are the codes for '0' to '9'. Example: for "60a0" the loop stops at
                    // 'a' (97) and flags the port. An empty string runs no iterations and passes.
                    if(ch<48 || ch >57){
                        alertstr = alertstr+"\nInvalid port number!";
                        portValid = false;
                        break;
                    }
                }
                // The values are stored even when the port failed the check; the dialog at the end
                // only warns.
                prop.setProp("installLoc",this.installLoc.getText());
                prop.setProp("installLocPrev",this.installLocPrev.getText());
                prop.setProp("daemon_port",hostport.getText());
                prop.setProp("daemon_host", hostip.getText());
                // The backlog is always stored as the fixed value "5", regardless of the fields.
                prop.setProp("back_log","5");
                prop.setProp("server_timeout", servertm.getText());
                prop.setProp("socket_timeout", sockettm.getText());
            }else if(UtilityBean.checkNull(hostport.getText())){
            }
                        
        }
        if(!portValid)JOptionPane.showMessageDialog(jparent,alertstr);
    }
    
    private void jRadioButton1ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jRadioButton1ItemStateChanged
        this.radioOption();
    }//GEN-LAST:event_jRadioButton1ItemStateChanged

    private void jRadioButton2ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jRadioButton2ItemStateChanged
       this.radioOption();
    }//GEN-LAST:event_jRadioButton2ItemStateChanged
    
    /**
     * The first branch means Non Java Mode and the second Java Mode. The last branch covers an
     * item event fired while neither button, or both, report selected; it loads the defaults but
     * keeps the fields hidden.
     */
    private void radioOption(){
        if(jRadioButton2.isSelected() && !jRadioButton1.isSelected()){
          this.checkJavaServer(true,true);
        }else if(jRadioButton1.isSelected()  && !jRadioButton2.isSelected()){
          this.checkJavaServer(false,false);
        }else {
          this.checkJavaServer(false,true);
        } 
    }
    
    private void checkJavaServer(boolean stat, boolean oldpro){
       if(oldpro){
           this.hostport.setText("6000");
           this.hostip.setText("127.0.0.1");
           this.servertm.setText("60");
           this.sockettm.setText("60");
           this.setPathProperties();
       }else if(!oldpro){
           this.hostport.setText(prop.getPropTable().getProperty("daemon_port"));
           this.hostip.setText(prop.getPropTable().getProperty("daemon_host"));
           this.servertm.setText(prop.getPropTable().getProperty("server_timeout"));
           this.sockettm.setText(prop.getPropTable().getProperty("socket_timeout"));
           this.setPathProperties();
       }
        this.hostport.setVisible(stat);
        this.hostip.setVisible(stat);
        this.servertm.setVisible(stat);
        this.sockettm.setVisible(stat);
        this.jLabel3.setVisible(stat);
        this.jLabel4.setVisible(stat);
        this.jLabel5.setVisible(stat);
        this.jLabel7.setVisible(stat);
        this.jLabel8.setVisible(stat);
        // Repaints the whole frame right away so the visibility changes above show without waiting
        // for a normal repaint.
        this.jparent.paintAll(jparent.getGraphics());
        this.jparent.update(jparent.getGraphics());
    }
    
    /**
     * javaEnabled is written only when one radio button is selected; otherwise PropTable keeps its
     * earlier value. The server keys are written every time.
     */
    private void setPathProperties(){
        if(this.jRadioButton1.isSelected()){
            prop.setProp("javaEnabled", "Y");
        }else if(this.jRadioButton2.isSelected()){
            prop.setProp("javaEnabled", "N");
        }
        prop.setProp("daemon_port",this.hostport.getText());
        prop.setProp("daemon_host", this.hostip.getText());
        prop.setProp("back_log","5");
        prop.setProp("server_timeout", this.servertm.getText());
        prop.setProp("socket_timeout", this.sockettm.getText()); 
    }

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
      
		// The chooser opens at the current install path, so a cancelled dialog leaves the user
		// where they started.
		this.filechooser = new JFileChooser(this.installLoc.getText());
		this.filechooser.setFileHidingEnabled(true);
		this.filechooser.setAcceptAllFileFilterUsed(true);
		this.filechooser.setApproveButtonMnemonic('S');
		this.filechooser.setDialogTitle("Select Plugin Installation Path");
		this.filechooser.setControlButtonsAreShown(true);
		this.filechooser.setSize(400, 300);
		this.filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selVal = this.filechooser.showDialog(this.jparent, "Select");
		this.setInstallLocValue(selVal);
    }//GEN-LAST:event_jButton1ActionPerformed
    
    /**
     * On approval, the absolute path goes into both the field and PropTable. On cancel or error,
     * the existing text is stored again so that PropTable matches what is displayed.
     */
    private void setInstallLocValue(int flagselected){
       if(flagselected==JFileChooser.APPROVE_OPTION){
           String pathabs = this.filechooser.getSelectedFile().getAbsolutePath().toString();
           this.installLoc.setText(pathabs);
           prop.setProp("installLoc",pathabs);
       }else{
           String pathreal =this.installLoc.getText();
           prop.setProp("installLoc",pathreal);
       }
    }
    
	public JFrame getJparent() {
        return jparent;
    }

    public void setJparent(JFrame jparent) {
        this.jparent = jparent;
    }
    /**
     * Same rule as setInstallLocValue, but for the previous-plugin directory; it is public, so
     * other code can apply a chooser result as well.
     */
    public void setInstallLocPrevValue(int flagselected){
       if(flagselected==JFileChooser.APPROVE_OPTION){
           String pathabs = this.filechooser.getSelectedFile().getAbsolutePath().toString();
           this.installLocPrev.setText(pathabs);
           prop.setProp("installLocPrev",pathabs);
       }else{
           String pathreal =this.installLocPrev.getText();
           prop.setProp("installLocPrev",pathreal);
       }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    /**
     * The text of hostip, hostport, servertm and sockettm is stored under daemon_host,
     * daemon_port, server_timeout and socket_timeout.
     */
    private JTextField hostip;
    private JTextField hostport;
    private JTextField installLoc;
    private JTextField installLocPrev;
    private JTextField servertm;
    private JTextField sockettm;
    // End of variables declaration//GEN-END:variables

}
