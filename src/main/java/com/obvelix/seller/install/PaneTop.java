package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

/** JPanel class to display top component of each jpanel option*/
public class PaneTop extends javax.swing.JPanel {
    
    BundleUtils guiprop = new BundleUtils();
    /** Creates new form TopJPanel */
    public PaneTop() {
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();

        setLayout(null);

        setToolTipText("");
        setForeground(new java.awt.Color(0, 0, 153));
        setBackground(new java.awt.Color(0, 51, 153));
        // A null layout reports no size of its own, so the enclosing layout sees this 500 by 40
        // preferred size.
        setPreferredSize(new java.awt.Dimension(500, 40));
        jLabel1.setBackground(new java.awt.Color(255, 255, 255));
        jLabel1.setForeground(new java.awt.Color(0, 103, 177));
        jLabel1.setFont(new java.awt.Font("ariel", 1, 16));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mastersmall32.png")));
        jLabel1.setText(guiprop.getString("screentittleagree"));
        jLabel1.setToolTipText("");
        jLabel1.setPreferredSize(new java.awt.Dimension(180, 40));
        add(jLabel1);
        jLabel1.setBounds(10, 0, 270, 40);

        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel2.setPreferredSize(new java.awt.Dimension(500, 40));
        add(jLabel2);
        // Added after the title, so it is drawn beneath it. The 600 pixel image starts at -100,
        // which cuts off its left 100 pixels and ends it at the 500 pixel edge.
        jLabel2.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration//GEN-END:variables
    
}
