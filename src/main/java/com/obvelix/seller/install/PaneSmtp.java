/*
 * Panel of an installer step that edits SMTP settings held in the table returned by
 * PropTable.getInstance(). A server checkbox unlocks the host field and an authentication
 * checkbox, and the authentication checkbox in turn unlocks the user name and password fields. The
 * constructor loads the stored values, disables every control except the server checkbox and the
 * background label, and then reapplies the stored state. Checkbox item events call initSmtpServer
 * and initSmtpAuth, which write the Y/N flags to the table at once. Host, user and password text
 * reach the table only through setSmtpvalues, which acts on a property change while the panel is
 * not showing and then lists any empty required field in a dialog.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** JPanel class for smtp option visual component*/
public class PaneSmtp extends javax.swing.JPanel {

    /**
     * Supplies the checkbox and info label texts by key; field initialisers run before the
     * constructor body, so it is ready when initComponents reads it.
     */
    BundleUtils guiprop = new BundleUtils();

    /** Creates new form Smtp */
    public PaneSmtp(JFrame frame) {
        // Order matters: initComponents must create the widgets before initContent fills them, and
        // initVisual disables every control before initContent re-enables those the stored flags
        // call for; jparent is set first so the dialog in setSmtpvalues has an owner.
        setJparent(frame);
        initComponents();
        initSmtpProperty();
        initVisual();
        initContent();
        // Keeps the full-size background label enabled so it shows its normal image rather than
        // the disabled icon set in initComponents.
        jLabel5.setEnabled(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        smtppassword = new javax.swing.JPasswordField();
        jLabel3 = new javax.swing.JLabel();
        smtpusername = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        smtpchkbox2 = new javax.swing.JCheckBox();
        smtphost = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        smtpchkbox1 = new javax.swing.JCheckBox();
        jLabel5 = new javax.swing.JLabel();

        // With a null layout each widget is placed only by its setBounds rectangle, so moving one
        // means editing its coordinates by hand.
        setLayout(null);

        setBackground(new java.awt.Color(255, 255, 255));
        // Fires for any bound property change on the panel, not for one named property, and
        // setSmtpvalues does nothing while the panel is showing.
        addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                formPropertyChange(evt);
            }
        }
        );

        add(smtppassword);
        smtppassword.setBounds(140, 230, 220, 20);

        jLabel3.setText("Smtp User Password");
        add(jLabel3);
        jLabel3.setBounds(140, 210, 220, 16);

        add(smtpusername);
        smtpusername.setBounds(140, 180, 220, 20);

        jLabel2.setText("Smtp User");
        add(jLabel2);
        jLabel2.setBounds(140, 160, 220, 16);

        smtpchkbox2.setBackground(new java.awt.Color(255, 255, 255));
        smtpchkbox2.setText(guiprop.getString("smtptittletwo"));
        // Not opaque, so the background image beneath shows through despite the white background
        // colour.
        smtpchkbox2.setOpaque(false);
        smtpchkbox2.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                smtpchkbox2ItemStateChanged(evt);
            }
        }
        );

        add(smtpchkbox2);
        smtpchkbox2.setBounds(80, 140, 210, 20);

        add(smtphost);
        smtphost.setBounds(140, 110, 220, 20);

        jLabel4.setText("Smtp Host");
        add(jLabel4);
        jLabel4.setBounds(140, 90, 200, 16);

        jLabel1.setText("Smtp Server");
        add(jLabel1);
        jLabel1.setBounds(90, 70, 80, 16);

        jLabel7.setText(guiprop.getString("smtptittleinfo"));
        add(jLabel7);
        jLabel7.setBounds(80, 50, 260, 20);

        smtpchkbox1.setBackground(new java.awt.Color(255, 255, 255));
        smtpchkbox1.setText(guiprop.getString("smtptittle"));
        smtpchkbox1.setOpaque(false);
        // An item event fires only when the selection actually changes, and that includes changes
        // made by setSelected in initContent, not only user clicks.
        smtpchkbox1.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                smtpchkbox1ItemStateChanged(evt);
            }
        }
        );

        add(smtpchkbox1);
        smtpchkbox1.setBounds(80, 30, 300, 20);

        jLabel5.setBackground(new java.awt.Color(255, 255, 255));
        // Spans the whole 490 by 300 panel and is added last, so it is lowest in the z-order and
        // serves as the backdrop; the image must be found by getResource on the classpath.
        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/installerbgpixlight.png")));
        jLabel5.setToolTipText("");
        jLabel5.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/images/jricon.ico")));
        jLabel5.setDoubleBuffered(true);
        jLabel5.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabel5.setOpaque(true);
        add(jLabel5);
        jLabel5.setBounds(0, 0, 490, 300);

    }//GEN-END:initComponents

    private void smtpchkbox2ItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_smtpchkbox2ItemStateChanged
    {//GEN-HEADEREND:event_smtpchkbox2ItemStateChanged
        initSmtpAuth();
    }//GEN-LAST:event_smtpchkbox2ItemStateChanged

    private void smtpchkbox1ItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_smtpchkbox1ItemStateChanged
    {//GEN-HEADEREND:event_smtpchkbox1ItemStateChanged
        initSmtpServer();
    }//GEN-LAST:event_smtpchkbox1ItemStateChanged

    private void formPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_formPropertyChange
    {//GEN-HEADEREND:event_formPropertyChange
        setSmtpvalues();
    }//GEN-LAST:event_formPropertyChange

    /** This method call prop.getProp method*/
    private void initSmtpProperty() {
        // If the table throws, these fall back to server and auth off with an empty host and
        // credentials; initContent fills the text fields from the host, user and password values.
        try {
            strserver = prop.getProp("smtpServer");
            strauth = prop.getProp("smtpAuth");
            strhost = prop.getProp("smtpHost");
            strusername = prop.getProp("smtpUser");
            strpassword = prop.getProp("smtpPasswd");
        } catch (Exception e) {
            strserver = "N";
            strauth = "N";
            strhost = "";
            strusername = "";
            strpassword = "";
        }
    }

    /** This method set property vaue to next component*/
    private void initContent() {
        // Reads the flags from the table again rather than from strserver and strauth;
        // setSelected(true) on an unticked box fires its listener, and the explicit initSmtpAuth
        // and initSmtpServer calls also cover a box that was already ticked, where no event fires.
        if (prop.getProp("smtpServer").equals("Y")) {
            smtpchkbox1.setSelected(true);
            smtphost.setText(strhost);
            if (prop.getProp("smtpAuth").equals("Y")) {
                smtpchkbox2.setSelected(true);
                smtpusername.setText(strusername);
                smtppassword.setText(strpassword);
                initSmtpAuth();
            } else {
                smtpchkbox2.setSelected(false);
                smtpusername.setText("");
                smtppassword.setText("");
            }
            initSmtpServer();
        } else {
            smtpchkbox1.setSelected(false);
            smtpchkbox2.setSelected(false);
            smtppassword.setText("");
            smtphost.setText("");
            smtpusername.setText("");
        }
    }

    /** This method to enabled smtp server properties next
componet.*/
    private void initSmtpServer() {

        // The flag is written immediately, so the table reflects the checkbox even before
        // setSmtpvalues runs.
        if (smtpchkbox1.isSelected()) {
            prop.setProp("smtpServer", "Y");
            jLabel5.setEnabled(true);
            smtpchkbox2.setEnabled(true);
            smtphost.setEnabled(true);
            jLabel4.setEnabled(true);
            jLabel1.setEnabled(true);
            jLabel7.setEnabled(true);
        } else if (!smtpchkbox1.isSelected()) {
            prop.setProp("smtpServer", "N");
            // initContent now reads smtpServer as N, so it clears and unticks everything;
            // unticking a ticked auth box fires its listener, which sets smtpAuth to N. initVisual
            // then disables all but the server checkbox and the background.
            initContent();
            initVisual();
        }

    }

    /** This method enabled smtp server property if smtp user server initial value =
to "Y"*/
    private void initSmtpAuth() {
        // Unticking clears the typed user name and password, so re-ticking starts from empty
        // fields.
        if (smtpchkbox2.isSelected()) {
            prop.setProp("smtpAuth", "Y");
            jLabel5.setEnabled(true);            
            smtppassword.setEnabled(true);
            jLabel3.setEnabled(true);
            smtpusername.setEnabled(true);
            jLabel2.setEnabled(true);
        } else if (!smtpchkbox2.isSelected()) {
            prop.setProp("smtpAuth", "N");
            jLabel5.setEnabled(true);                        
            smtppassword.setEnabled(false);
            jLabel3.setEnabled(false);
            smtpusername.setEnabled(false);
            jLabel2.setEnabled(false);
            smtpusername.setText("");
            smtppassword.setText("");
        }
    }

    /** This method to disabled all component except Layer component (JLabel5) */
    private void initVisual() {
        // Walks the panel's direct children by index and leaves only jLabel5 enabled; smtpchkbox1
        // is re-enabled after the loop so SMTP can still be switched on.
        for (int i = 0;
            i < this.getComponentCount();
            i++) {
            if (!this.getComponent(i).equals(jLabel5)) {
                this.getComponent(i).setEnabled(false);
                this.getComponent(i).setVisible(true);
            } else {
                jLabel5.setEnabled(true);
            }
        }
        smtpchkbox1.setEnabled(true);
    }

    /** This method to check every JTextField complete. Return custom dialog if user 
not yet complete the smtp information.*/
    private void setSmtpvalues() {

        // valid drops to 0 on any empty required field, and each empty field also appends its
        // label to custommsg.
        int valid = 1;
        int flag = 0;
        // Acts only once the panel is hidden, so property changes while it is on screen are
        // ignored.
        if (!this.isShowing()) {
            if (smtpchkbox1.isSelected()) {
                prop.setProp("smtpServer", "Y");
                // The host is stored before the emptiness check, so an empty host is still written
                // to the table.
                prop.setProp("smtpHost", smtphost.getText());
                if (smtphost.getText().equals("")) {
                    valid = 0;
                    setMsgString("Smtp Host");
                }
                // Reset to N first so that an unticked auth box overwrites any earlier Y.
                prop.setProp("smtpAuth", "N");
                if (smtpchkbox2.isSelected()) {
                    prop.setProp("smtpAuth", "Y");
                    prop.setProp("smtpUser", smtpusername.getText());
                    if (smtpusername.getText().equals("")) {
                        valid = 0;
                        setMsgString("Smtp Authentication User Name");
                    }
                    String newStr = "";
                    // getPassword returns a char array, and copyValueOf turns it into a String to
                    // compare and store.
                    String passwd = String.copyValueOf(smtppassword.getPassword());
                    if (passwd.equals("")) {
                        valid = 0;
                        setMsgString("Smtp Authentication User Password");
                    }
                    prop.setProp("smtpPasswd", passwd);
                }
            } else if (!smtpchkbox2.isSelected()) {
                prop.setProp("smtpServer", "N");
                prop.setProp("smtpAuth", "N");
            }

        }
        // Example: empty host, auth ticked, empty user, filled password gives the heading plus
        // "Smtp Host" and "Smtp Authentication User Name", each on its own line.
        if (valid == 0 && !this.isShowing()) {
            JOptionPane.showMessageDialog(getJparent(), getMsgString());
            // The heading ends at the first newline, so cutting at indexOf("\n") + 1 drops every
            // appended label and the next check starts from the heading alone.
            custommsg = custommsg.substring(0, custommsg.indexOf("\n") + 1);
            this.paintAll(this.getGraphics());
        }
    }

    /**
     * This is the heading for the missing-field dialog. setMsgString appends one label plus a
     * newline for each missing field, and the text is cut back to the heading once shown.
     */
    private String custommsg =
        "Please return to smtp setting and  fill in following textfield :\n";
    /**
     * Owner frame for the missing-field dialog, set first in the constructor.
     */
    private JFrame jparent;
    private ActionController actioncontroller;

    /**
     * The trailing newline puts each label on its own line in the dialog and lets the cut-back
     * find the heading's end.
     */
    private void setMsgString(String str) {
        custommsg = custommsg.concat(str + "\n");
    }

    private String getMsgString() {
        return custommsg;
    }

    public JFrame getJparent() {
        return jparent;
    }

    public void setJparent(JFrame jparent) {
        this.jparent = jparent;
    }
    /**
     * All reads and writes in this panel go through this table; as an instance field initialiser
     * it is set before the constructor body runs, despite being declared near the end.
     */
    PropTable prop = PropTable.getInstance();
    /**
     * Defaults that hold until initSmtpProperty reads the table.
     */
    private String strserver = "N";
    private String strauth = "N";
    private String strhost = "";
    private String strusername = "";
    private String strpassword = "";
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JCheckBox smtpchkbox1;
    private javax.swing.JCheckBox smtpchkbox2;
    private javax.swing.JTextField smtphost;
    private javax.swing.JPasswordField smtppassword;
    private javax.swing.JTextField smtpusername;
    // End of variables declaration//GEN-END:variables

}
