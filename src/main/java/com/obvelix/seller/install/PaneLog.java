/*
 * Collects error-report email addresses (To, From, CC) and a logging on/off checkbox, and copies
 * them into the shared PropTable as mailTo, mailFrom, mailCC and logEnable. The copy runs whenever
 * the panel fires a property change event, not on field edits. The stored values therefore match
 * the fields as of the last such event. Components are placed absolutely over a background image.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PaneLog extends JPanel {
    /**
     * The shared PropTable instance, so values written here are visible to the other installer
     * classes reading the same table.
     */
    PropTable prop = PropTable.getInstance();
    BundleUtils guiprop = new BundleUtils();

    /** Creates new form PaneLog */
    public PaneLog() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        enablelog = new JCheckBox();
        jLabel1 = new JLabel();
        jTextArea1 = new JTextArea();
        emailto = new JTextField();
        jLabel2 = new JLabel();
        jTextArea2 = new JTextArea();
        emailfrom = new JTextField();
        emailcc = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel9 = new JLabel();
        setLayout(null);

        setBackground(new Color(255, 255, 255));
        // All fields are created above before this listener is registered, so setLogValues never
        // meets a null field even if an event fires during the rest of setup.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                formPropertyChange(e);
            }
        });

        enablelog.setBackground(new Color(255, 255, 255));
        // Starts ticked, so logEnable is stored as "Y" unless the box is cleared before a property
        // change event.
        enablelog.setSelected(true);
        enablelog.setText(guiprop.getString("logcheckbox"));
        enablelog.setOpaque(false);
        add(enablelog);
        // Coordinates are absolute because of the null layout set above.
        enablelog.setBounds(90, 250, 160, 20);

        jLabel1.setText(guiprop.getString("logsetting"));
        add(jLabel1);
        jLabel1.setBounds(90, 230, 300, 16);

        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setText("You may enable or disable you loging option here. Enable Log will capture all activities and errors which will writen into plugin log.");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setRequestFocusEnabled(false);
        jTextArea1.setVerifyInputWhenFocusTarget(false);
        jTextArea1.setAutoscrolls(false);
        jTextArea1.setOpaque(false);
        add(jTextArea1);
        jTextArea1.setBounds(70, 170, 350, 50);

        emailto.setToolTipText("Email To");
        add(emailto);
        emailto.setBounds(120, 70, 290, 20);

        jLabel2.setText("Email Address");
        jLabel2.setToolTipText("");
        add(jLabel2);
        jLabel2.setBounds(80, 50, 130, 16);

        jTextArea2.setEditable(false);
        jTextArea2.setLineWrap(true);
        jTextArea2.setText("Please provide your email address here for error response report to submit");
        jTextArea2.setToolTipText("");
        jTextArea2.setWrapStyleWord(true);
        jTextArea2.setRequestFocusEnabled(false);
        jTextArea2.setAutoscrolls(false);
        jTextArea2.setOpaque(false);
        add(jTextArea2);
        jTextArea2.setBounds(70, 10, 340, 40);

        emailfrom.setToolTipText("Email From");
        add(emailfrom);
        emailfrom.setBounds(120, 100, 290, 20);

        emailcc.setToolTipText("Email CC");
        add(emailcc);
        emailcc.setBounds(120, 130, 290, 20);

        jLabel3.setText("To :");
        jLabel3.setToolTipText("");
        add(jLabel3);
        jLabel3.setBounds(80, 70, 30, 16);

        jLabel4.setText("From :");
        jLabel4.setToolTipText("");
        add(jLabel4);
        jLabel4.setBounds(80, 100, 35, 16);

        jLabel5.setText("CC :");
        jLabel5.setToolTipText("");
        add(jLabel5);
        jLabel5.setBounds(80, 130, 30, 16);

        jLabel9.setIcon(new ImageIcon(getClass().getResource("/images/installerbgpixlight.png")));
        jLabel9.setToolTipText("");
        add(jLabel9);
        // Added last, so this full-panel image is painted beneath every other component and acts
        // as the background.
        jLabel9.setBounds(0, 0, 490, 300);

    }

    private void formPropertyChange(PropertyChangeEvent e) {
        setLogValues();
    }

    /**
     * Empty text fields give empty strings, not null. For example, a blank CC field with the box
     * ticked stores mailCC as "" and logEnable as "Y".
     */
    private void setLogValues() {
        prop.setProp("mailTo", emailto.getText());
        prop.setProp("mailFrom", emailfrom.getText());
        prop.setProp("mailCC", emailcc.getText());
        // The two branches cover both checkbox states, so logEnable is always set to exactly "Y"
        // or "N".
        if (enablelog.isSelected()) {
            prop.setProp("logEnable", "Y");
        } else if (!enablelog.isSelected()) {
            prop.setProp("logEnable", "N");
        }
    }


    private JCheckBox enablelog;
    private JLabel jLabel1;
    private JTextArea jTextArea1;
    private JTextField emailto;
    private JLabel jLabel2;
    private JTextArea jTextArea2;
    private JTextField emailfrom;
    private JTextField emailcc;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel9;

}
