/*
 * Shows the agreement text from the bundle key "agreementtext" in a read-only scrolling pane, with
 * Agree and Decline buttons, on a fixed 500x300 panel drawn over a background image. Clicks go to
 * an ActionController built around the frame given to the constructor: Decline calls
 * disagreeButton with that frame, and Agree calls aggreeButton. The controller and frame fields
 * are assigned after initComponents. The button listeners read them only when clicked, which is
 * after the constructor has finished.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PaneAgreement extends JPanel {
    BundleUtils guiprop = new BundleUtils();
    public JFrame installframe;
    public ActionController actioncontrol;

    /** Creates new form PaneAgreement */
    public PaneAgreement(JFrame inf) {
        initComponents();
        installframe = inf;
        actioncontrol = new ActionController(inf);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane1 = new JScrollPane();
        jEditorPane1 = new JEditorPane();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        // With no layout manager, each component's place comes only from its setBounds call. The
        // preferred, minimum and maximum sizes set on the buttons do not affect placement.
        setLayout(null);

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(500, 300));
        jButton1.setMnemonic('D');
        jButton1.setText("Decline");
        jButton1.setToolTipText("Sorry, I decline all the statement");
        jButton1.setMaximumSize(new java.awt.Dimension(72, 24));
        jButton1.setMinimumSize(new java.awt.Dimension(72, 24));
        jButton1.setPreferredSize(new java.awt.Dimension(90, 24));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1ActionPerformed(e);
            }
        });

        add(jButton1);
        // Decline sits at x=250 and Agree at x=120, both 120 wide at y=260. Agree is on the left,
        // and the two leave a 10-pixel gap between them.
        jButton1.setBounds(250, 260, 120, 24);

        jButton2.setMnemonic('A');
        jButton2.setText("Agree");
        jButton2.setToolTipText("I accept this aggreement");
        jButton2.setPreferredSize(new java.awt.Dimension(90, 24));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2ActionPerformed(e);
            }
        });

        add(jButton2);
        jButton2.setBounds(120, 260, 120, 24);

        jScrollPane1.setToolTipText("");
        jScrollPane1.setRequestFocusEnabled(false);
        jScrollPane1.setAutoscrolls(true);
        jEditorPane1.setEditable(false);
        jEditorPane1.setText(guiprop.getString("agreementtext"));
        jEditorPane1.setToolTipText("");
        jEditorPane1.setVerifyInputWhenFocusTarget(false);
        jScrollPane1.setViewportView(jEditorPane1);

        add(jScrollPane1);
        // Spans x 20 to 470 and y 40 to 250, ending just above the buttons at y=260.
        jScrollPane1.setBounds(20, 40, 450, 210);

        jLabel1.setText("Please read the agreement before proceed for configuration");
        jLabel1.setToolTipText("");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 470, 16);

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        // The image must be on the classpath at this path; a missing resource yields a null URL
        // and constructing the icon fails.
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/images/installerbgpixlight.png")));
        jLabel2.setToolTipText("");
        // Added last, so Swing paints this full-panel image beneath every earlier component, which
        // makes it the background.
        add(jLabel2);
        jLabel2.setBounds(0, 0, 490, 300);

    }

    private void jButton1ActionPerformed(ActionEvent e) {
        actioncontrol.disagreeButton(installframe);
    }

    private void jButton2ActionPerformed(ActionEvent e) {
        actioncontrol.aggreeButton();
    }


    private JButton jButton1;
    private JButton jButton2;
    private JScrollPane jScrollPane1;
    private JEditorPane jEditorPane1;
    private JLabel jLabel1;
    private JLabel jLabel2;

}
