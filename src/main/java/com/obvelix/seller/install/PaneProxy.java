/*
 * Swing panel, laid out by absolute coordinates, that edits the proxy settings held in the shared
 * PropTable. The constructor does four things in order: it reads the six proxy keys into fields,
 * falling back to defaults if reading throws; it builds the widgets; it disables everything except
 * the proxy checkbox; and it restores the saved state. Checkbox listeners write proxyServer and
 * proxyAuth straight to PropTable and enable or clear the dependent fields, while focus listeners
 * validate host and port. Any property-change event received while the panel is not showing makes
 * setPropValues copy the field values into PropTable and list every blank required field in one
 * dialog.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PaneProxy   extends javax.swing.JPanel {

  /**
   * Resource-bundle lookup for the checkbox and title texts set in initComponents.
   */
  BundleUtils guiprop = new BundleUtils();
  /**
   * Shared property store; every read and write of proxy settings in this panel goes through it,
   * and setProp can replace it.
   */
  PropTable prop = PropTable.getInstance();
  /**
   * Values cached by initProxyProperties; initContent copies host, port, auth, user and password
   * from these into the fields.
   */
  private String proxyServer;
  private String proxyHost;
  private String proxyPort;
  private String proxyAuth;
  private String proxyUser;
  private String proxyPasswd;

  /**
   * Order matters: the widgets must exist before initVisual and initContent touch them, and the
   * cached values must be loaded before initContent uses them.
   */
  public PaneProxy(javax.swing.JFrame jf) {
    setJparent(jf);
    initComponents();
    initProxyProperties();
    initVisual();
    initContent();
  }

  private void initComponents() {
    buttonGroup1 = new javax.swing.ButtonGroup();
    buttonGroup2 = new javax.swing.ButtonGroup();
    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jLabel3 = new javax.swing.JLabel();
    proxyauthusername = new javax.swing.JTextField();
    proxyhost = new javax.swing.JTextField();
    proxyport = new javax.swing.JTextField();
    jLabel4 = new javax.swing.JLabel();
    jLabel5 = new javax.swing.JLabel();
    jLabel7 = new javax.swing.JLabel();
    proxychkbox1 = new javax.swing.JCheckBox();
    proxychkbox2 = new javax.swing.JCheckBox();
    proxypassword = new javax.swing.JPasswordField();
    jLabel9 = new javax.swing.JLabel();

    // With a null layout every child needs setBounds; jLabel9, added last, is lowest in Swing's
    // z-order and paints as the full-panel background behind the rest.
    setLayout(null);

    setBackground(new java.awt.Color(255, 255, 255));
    setToolTipText("");
    // Every bound property change on the panel calls setPropValues, which does nothing unless the
    // panel is not showing.
    addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        formPropertyChange(evt);
      }
    });

    jLabel1.setText("Proxy Server");
    add(jLabel1);
    jLabel1.setBounds(80, 70, 80, 16);

    jLabel2.setText("Proxy User");
    add(jLabel2);
    jLabel2.setBounds(130, 160, 220, 16);

    jLabel3.setText("Proxy Password");
    add(jLabel3);
    jLabel3.setBounds(130, 210, 220, 16);
    add(proxyauthusername);
    proxyauthusername.setBounds(130, 180, 220, 20);

    proxyhost.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        proxyhostFocusLost(evt);
      }
    });

    add(proxyhost);
    proxyhost.setBounds(110, 110, 200, 20);

    proxyport.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        proxyportFocusLost(evt);
      }
    });

    add(proxyport);
    proxyport.setBounds(320, 110, 60, 20);

    jLabel4.setText("Proxy Host");
    add(jLabel4);
    jLabel4.setBounds(110, 90, 200, 16);

    jLabel5.setText("Proxy Port");
    add(jLabel5);
    jLabel5.setBounds(320, 90, 60, 16);

    jLabel7.setText(guiprop.getString("proxytittletwo")); 
add(jLabel7);
    jLabel7.setBounds(70, 50, 440, 20);

    proxychkbox1.setBackground(new java.awt.Color(255, 255, 255));
    proxychkbox1.setText(guiprop.getString("proxytittleone")); 
proxychkbox1.setToolTipText("");
    proxychkbox1.setOpaque(false);
    proxychkbox1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        proxychkbox1ItemStateChanged(evt);
      }
    });

    add(proxychkbox1);
    proxychkbox1.setBounds(70, 30, 320, 20);

    proxychkbox2.setBackground(new java.awt.Color(255, 255, 255));
    proxychkbox2.setText(guiprop.getString("proxyauthentication"));
proxychkbox2.setOpaque(false);
    proxychkbox2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        proxychkbox2ItemStateChanged(evt);
      }
    });

    add(proxychkbox2);
    proxychkbox2.setBounds(70, 140, 320, 20);
    add(proxypassword);
    proxypassword.setBounds(130, 230, 220, 20);

    jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/installerbgpixlight.png"))); 
// NOI18N
jLabel9.setToolTipText("");
    add(jLabel9);
    jLabel9.setBounds(0, 0, 490, 300);
  }

    /**
     * Clears the port when proxy use is on and UtilityBean.checkPort rejects it; a blank value is
     * cleared silently, while a non-blank one triggers a dialog first. With proxy use off nothing
     * is checked.
     */
    final void proxyportFocusLost(java.awt.event.FocusEvent evt) {
      String temp = proxyport.getText();
      boolean proxyportresult = UtilityBean.checkPort(temp);
      if (proxychkbox1.isSelected() == true && proxyportresult == false) {
        if (!temp.equals(""))
        {
        JOptionPane.showMessageDialog(null, "Invalid Proxy Host Port");
        }
        proxyport.setText("");

      }
    }

    /**
     * Same rule as the port handler, using UtilityBean.checkIP on the host text.
     */
    final void proxyhostFocusLost(java.awt.event.FocusEvent evt) {
      String temp = proxyhost.getText();
      boolean proxyhostresult = UtilityBean.checkIP(temp);
      if (proxychkbox1.isSelected() == true && proxyhostresult == false) {
        if (!temp.equals(""))
        {
        JOptionPane.showMessageDialog(null, "Invalid Proxy Host IP");
        }
        proxyhost.setText("");
      }
    }

  private void formPropertyChange(java.beans.PropertyChangeEvent evt) {
    setPropValues();
  }

  private void proxychkbox2ItemStateChanged(java.awt.event.ItemEvent evt) {
    initProxyAuth();
  }

  private void proxychkbox1ItemStateChanged(java.awt.event.ItemEvent evt) {
    initProxySet();
  }

  /**
   * If any getProp call throws, all six values are reset together to defaults (both flags N, the
   * rest empty), so no mix of read and default values survives.
   */
  private void initProxyProperties() {

    try {
      proxyServer = prop.getProp("proxyServer");
      proxyHost = prop.getProp("proxyHost");
      proxyPort = prop.getProp("proxyPort");
      proxyAuth = prop.getProp("proxyAuth");
      proxyUser = prop.getProp("proxyUser");
      proxyPasswd = prop.getProp("proxyPasswd");
    } catch (Exception e) {
      proxyServer = "N";
      proxyHost = "";
      proxyPort = "";
      proxyAuth = "N";
      proxyUser = "";
      proxyPasswd = "";
    }
  }

  /**
   * Restores the widgets from PropTable; it reads proxyServer afresh rather than the cached field,
   * so it also serves initProxySet when the proxy is switched off. If getProp returns null, equals
   * throws and the empty catch leaves the widgets as they are.
   */
  private void initContent() {
    try {
      if (prop.getProp("proxyServer").equals("Y")) {
        // setSelected fires the item listener only when the state changes, so this already runs
        // initProxySet; the explicit call below repeats it without harm.
        proxychkbox1.setSelected(true);
        proxyhost.setText(proxyHost);
        proxyport.setText(proxyPort);
        if (proxyAuth.equals("Y")) {
          proxychkbox2.setSelected(true);
          proxyauthusername.setText(proxyUser);
          proxypassword.setText(proxyPasswd);
          initProxyAuth();
        } else {
          // Deselecting an already unselected box fires no event, so the auth fields stay disabled
          // as initVisual left them.
          proxychkbox2.setSelected(false);
          proxyauthusername.setText("");
          proxypassword.setText("");

        }
        initProxySet();
      } else {
        proxychkbox1.setSelected(false);
        proxychkbox2.setSelected(false);
        proxyhost.setText("");
        proxyport.setText("");
        proxyauthusername.setText("");
        proxypassword.setText("");

      }
    } catch (Exception e) {
    }
  }

  /**
   * When checked, writes proxyServer=Y and enables host, port, their labels and the auth checkbox,
   * but not the auth fields themselves, which initProxyAuth controls.
   */
  private void initProxySet() {

    if (proxychkbox1.isSelected()) {
      prop.setProp("proxyServer", "Y");
      proxychkbox2.setEnabled(true);
      proxyhost.setEnabled(true);
      proxyport.setEnabled(true);
      jLabel4.setEnabled(true);
      jLabel5.setEnabled(true);
      jLabel7.setEnabled(true);
      jLabel1.setEnabled(true);
    } else if (!proxychkbox1.isSelected()) {
      // The flag is written first so that initContent sees N and clears and deselects everything;
      // if the auth box was checked, deselecting it fires initProxyAuth, which writes proxyAuth=N.
      // initVisual then disables all but the master checkbox.
      prop.setProp("proxyServer", "N");
      initContent();
      initVisual();
    }
  }

  private void initProxyAuth() {
    // stat1 and stat2 are simply true and false, so exactly one branch runs.
    boolean stat1 = true, stat2 = false;
    if (proxychkbox2.isSelected() == stat1) {
      prop.setProp("proxyAuth", "Y");
      proxyauthusername.setEnabled(stat1);
      proxypassword.setEnabled(stat1);
      jLabel2.setEnabled(stat1);
      jLabel3.setEnabled(stat1);

    } else if (proxychkbox2.isSelected() == stat2) {
      prop.setProp("proxyAuth", "N");
      proxyauthusername.setEnabled(stat2);
      proxypassword.setEnabled(stat2);
      jLabel2.setEnabled(stat2);
      jLabel3.setEnabled(stat2);
      // Unchecking auth wipes the user and password texts, so rechecking it starts from empty
      // fields.
      proxyauthusername.setText("");
      proxypassword.setText("");
    }
  }

  /**
   * Disables and shows every child except the background label, then re-enables only the master
   * checkbox; for example, with no proxy configured, proxychkbox1 is the only control the user can
   * operate.
   */
  private void initVisual() {
    for (int x = 0; x < getComponentCount(); x++) {
      if (!getComponent(x).equals(jLabel9)) {
        getComponent(x).setEnabled(false);
        getComponent(x).setVisible(true);
      } else {
        jLabel9.setEnabled(true);
      }
    }
    proxychkbox1.setEnabled(true);
  }

  /**
   * Copies the fields into PropTable only while the panel is not showing, collecting each blank
   * required field into custommsg; if any field was blank, result becomes 0 and a single dialog
   * lists them all.
   */
  public void setPropValues() {
    int result = 1;
    String password = "";
    int gcloop = 0;

    if (isShowing() == false) {
      if (proxychkbox1.isSelected() == true) {
        prop.setProp("proxyServer", "Y");
        prop.setProp("proxyHost", proxyhost.getText());
        if (proxyhost.getText().equals("")) {
          result = 0;
          setMsgString("Proxy Host");
        }
        prop.setProp("proxyPort", proxyport.getText());
        if (proxyport.getText().equals("")) {
          result = 0;
          setMsgString("Proxy Port");
        }
        // Written as N first so that an unchecked auth box overwrites a Y left from earlier; in
        // that case the user and password keys are left untouched.
        prop.setProp("proxyAuth", "N");
        if (proxychkbox2.isSelected() == true) {
          prop.setProp("proxyAuth", "Y");
          prop.setProp("proxyUser", proxyauthusername.getText());
          if (proxyauthusername.getText().equals("")) {
            result = 0;
            setMsgString("Proxy Authentication User Name");
          }
          // The password is copied from the char array into a String before being stored in
          // PropTable.
          password = String.copyValueOf(proxypassword.getPassword());
          if (password.equals("")) {
            result = 0;
            setMsgString("Proxy Authentication User Password");
          }
          prop.setProp("proxyPasswd", password);
        }

      } else if (proxychkbox1.isSelected() == false) {
        // Switching off resets only the two flags; host, port, user and password keep whatever was
        // stored before.
        prop.setProp("proxyServer", "N");
        prop.setProp("proxyAuth", "N");
      }

    }
    if ((result == 0) && (isShowing() == false)) {

      JOptionPane.showMessageDialog(getJparent(),getMsgString());
      // The prefix holds exactly one newline, at its end, so this cuts custommsg back to the
      // prefix. For example, the prefix followed by Proxy Host and Proxy Port lines becomes the
      // prefix alone, ready for the next check.
      custommsg = custommsg.substring(0, custommsg.indexOf("\n") + 1);
      paintAll(getGraphics());
    }
  }
  /**
   * setMsgString appends to this prefix with concat; once shown, it is cut back to the prefix.
   */
  private String custommsg = "Please return to proxy setting and  fill in " +
      "following textfield :" + "\n";
  private void setMsgString(String pmsg) {

		custommsg = custommsg.concat(pmsg + "\n");

	}
	 private String getMsgString() {
		return custommsg;
	}

  /**
   * Returns true only when both checkboxes are checked and all four values pass
   * UtilityBean.checkNull; with either box unchecked it returns false.
   */
  public boolean checkAllFieldValues() {
    boolean results = false;

    if (proxychkbox1.isSelected() == true && proxychkbox2.isSelected() == true) {
      String proxypassword1 = "";
      proxypassword1 = String.copyValueOf(proxypassword.getPassword());
      results = (UtilityBean.checkNull(proxyhost.getText()) &&
                 UtilityBean.checkNull(proxyport.getText()) &&
                 UtilityBean.checkNull(proxyauthusername.getText()) &&
                 UtilityBean.checkNull(proxypassword1));

    }
    return results;
  }

  private javax.swing.ButtonGroup buttonGroup1;
  private javax.swing.ButtonGroup buttonGroup2;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel9;
  private javax.swing.JTextField proxyauthusername;
  private javax.swing.JCheckBox proxychkbox1;
  private javax.swing.JCheckBox proxychkbox2;
  private javax.swing.JTextField proxyhost;
  private javax.swing.JPasswordField proxypassword;
  private javax.swing.JTextField proxyport;

  /**
   * Exposes the shared PropTable; setProp affects only later reads and writes, since the cached
   * fields were already loaded in the constructor.
   */
  public PropTable getProp() {
    return prop;
  }

  public void setProp(PropTable prop) {
    this.prop = prop;
  }

  /**
   * Owner window for the missing-field dialog in setPropValues, set first thing in the
   * constructor.
   */
  public JFrame getJparent() {
    return jparent;
  }

  public void setJparent(JFrame jparent) {
    this.jparent = jparent;
  }

  private JFrame jparent;
}
