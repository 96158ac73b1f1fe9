/*
 * Builds the 40-pixel-high header strip for the configuration progress step, with a bold titled
 * icon label laid over a background image label.
 */
package com.obvelix.seller.install;

/** JPanel to display top progress componet*/
public class PaneTopProgress extends javax.swing.JPanel {

    /** Creates new form TopProgress */
    public PaneTopProgress() {
        initComponents();
    }


    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();

        setLayout(null);

        setBackground(new java.awt.Color(0, 51, 153));
        // Minimum and maximum are 180 by 40 while the preferred width is 500, so the strip's size
        // depends on which of these the parent layout honours.
        setMaximumSize(new java.awt.Dimension(180, 40));
        setMinimumSize(new java.awt.Dimension(180, 40));
        setPreferredSize(new java.awt.Dimension(500, 40));
        jLabel1.setBackground(new java.awt.Color(0, 51, 153));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mastersmall32.png")));
        // Replaces the white foreground set two lines above.
        jLabel1.setForeground(new java.awt.Color(0, 103, 177));
        jLabel1.setFont(new java.awt.Font("ariel", 1, 16));
        jLabel1.setText("Configuration Progress");
        jLabel1.setToolTipText("");
        add(jLabel1);
        jLabel1.setBounds(10, 0, 300, 40);

        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel2.setToolTipText("");
        jLabel2.setPreferredSize(new java.awt.Dimension(500, 40));
        add(jLabel2);
        // Spans x = -100 to 500, so the visible part covers a 500-pixel-wide strip; added after
        // the title, it is drawn beneath it.
        jLabel2.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration//GEN-END:variables

}
