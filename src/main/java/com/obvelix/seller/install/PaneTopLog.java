/*
 * Builds a 500 by 40 header strip for the email and log file step, with a bold title label and
 * small icon drawn over a background image label.
 */
package com.obvelix.seller.install;

import javax.swing.JFrame;

 /** Creates TopLog */
public class PaneTopLog extends javax.swing.JPanel {

    /** Creates new form TopLog */
    public PaneTopLog() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();

        jLabel1.setText("jLabel1");

        setLayout(null);

        setBackground(new java.awt.Color(0, 51, 153));
        setPreferredSize(new java.awt.Dimension(500, 40));
        jLabel2.setBackground(new java.awt.Color(0, 51, 153));
        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mastersmall32.png")));
        // Replaces the white foreground set two lines above, so the title is drawn in the later
        // colour.
        jLabel2.setForeground(new java.awt.Color(0, 103, 177));
        jLabel2.setFont(new java.awt.Font("ariel", 1, 16));
        jLabel2.setText("Email and Log File Setup");
        jLabel2.setToolTipText("");
        jLabel2.setPreferredSize(new java.awt.Dimension(154, 40));
        // Added before the background label, so in this null layout it is drawn on top of it.
        add(jLabel2);
        jLabel2.setBounds(10, 0, 300, 45);

        jLabel21.setForeground(new java.awt.Color(255, 255, 255));
        jLabel21.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel21.setPreferredSize(new java.awt.Dimension(500, 40));
        add(jLabel21);
        // Starting at x = -100 with width 600, the image ends at x = 500, so its right-hand 500
        // pixels fill the strip.
        jLabel21.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel21;
    private JFrame parent;
    private ActionController actioncontrol;
    // End of variables declaration//GEN-END:variables

}
