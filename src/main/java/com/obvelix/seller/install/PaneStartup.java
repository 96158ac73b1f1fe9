/*
 * Opening panel of the installer: a logo, a header image and a read-only wrapped text from the
 * bundle key startertext, with Install and Cancel buttons beneath. Clicks are handed to an
 * ActionController built from the parent frame, where Install calls aggreeInfo and Cancel calls
 * disagreeButton with that frame.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** Creates Message aggreement dialog */
public class PaneStartup extends JPanel {

    /**
     * Supplies the intro text by key; field initialisers run first, so it is ready for
     * initComponents.
     */
    BundleUtils guiprop = new BundleUtils();
    
    public PaneStartup(JFrame parent) {
        // The widgets are built before parent and actioncontrol are set; the button listeners read
        // actioncontrol only when clicked, after the constructor has returned.
        initComponents();
        this.parent = parent;
        actioncontrol = new ActionController(parent);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jTextArea1 = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        // The outer BorderLayout stretches jPanel1 over the whole panel, while jPanel1 and the
        // button bar jPanel2 use null layouts placed by setBounds.
        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(204, 204, 255));
        jPanel1.setLayout(null);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jLabel3.setFont(new java.awt.Font("Arial", 0, 10));
        // Gets a small font but no text in this class.
        jPanel1.add(jLabel3);
        jLabel3.setBounds(270, 100, 210, 13);

        jLabel1.setBackground(new java.awt.Color(204, 204, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/intrologo108.png")));
        jLabel1.setToolTipText("");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(10, 10, 270, 110);

        // Read-only with word wrap, so the bundle text flows inside the 460 by 180 box instead of
        // breaking mid-word.
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setText(guiprop.getString("startertext"));
        jTextArea1.setToolTipText("");
        jTextArea1.setWrapStyleWord(true);
        jPanel1.add(jTextArea1);
        jTextArea1.setBounds(10, 130, 460, 180);

        jPanel2.setLayout(null);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jButton2.setBackground(new java.awt.Color(255, 255, 255));
        jButton2.setMnemonic('I');
        jButton2.setText("Install");
        jButton2.setToolTipText("Proceed installation configuration");
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        }
        );

        jPanel2.add(jButton2);
        jButton2.setBounds(115, 5, 100, 24);

        jButton1.setBackground(new java.awt.Color(255, 255, 255));
        jButton1.setMnemonic('C');
        jButton1.setText("Cancel");
        jButton1.setToolTipText("Cancel installation configuration");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        }
        );

        jPanel2.add(jButton1);
        jButton1.setBounds(220, 5, 100, 24);

        jPanel1.add(jPanel2);
        // The button bar starts at y 310, just below the text area that ends at 130 + 180 = 310.
        jPanel2.setBounds(10, 310, 440, 40);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/installerbgpix.png")));
        jLabel2.setToolTipText("");
        // Added last, so this header image lies beneath the logo and other controls and fills the
        // top 130 pixels.
        jPanel1.add(jLabel2);
        jLabel2.setBounds(0, 0, 490, 130);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        // Cancel passes the frame again, while Install calls aggreeInfo with no arguments.
        actioncontrol.disagreeButton(parent);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        actioncontrol.aggreeInfo();
    }//GEN-LAST:event_jButton2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
    private JFrame parent;
    private ActionController actioncontrol;
}
