/*
 * Builds the 500 by 40 header strip for the proxy configuration step, with a bold titled icon
 * label over a background image label.
 */
package com.obvelix.seller.install;

import javax.swing.JFrame;

/** JPanel to display proxy component*/
public class PaneTopProxy extends javax.swing.JPanel {

    private JFrame parent;
    private ActionController actioncontrol;

    /** Creates new form TopProxy */
    public PaneTopProxy() {
        initComponents();
    }

    /** This method is called from within the constructor to initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();

        // No panel background colour is set here, unlike the other header strips; the full-width
        // image label covers that area.
        setLayout(null);

        setPreferredSize(new java.awt.Dimension(500, 40));
        // A JLabel is not opaque by default, so this background colour is not painted and only the
        // icon and text appear.
        jLabel1.setBackground(new java.awt.Color(0, 51, 153));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mastersmall32.png")));
        // Replaces the white foreground set two lines above.
        jLabel1.setForeground(new java.awt.Color(0, 103, 177));
        jLabel1.setFont(new java.awt.Font("ariel", 1, 16));
        jLabel1.setText("Proxy Configuration");
        jLabel1.setToolTipText("");
        jLabel1.setPreferredSize(new java.awt.Dimension(180, 40));
        add(jLabel1);
        jLabel1.setBounds(10, 0, 250, 40);

        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel2.setToolTipText("");
        jLabel2.setPreferredSize(new java.awt.Dimension(500, 40));
        add(jLabel2);
        // Added after the title, so it lies beneath it; starting at x = -100 with width 600, it
        // ends at x = 500.
        jLabel2.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration//GEN-END:variables

}
