package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

/** JPanel class to display top component of each jpanel option*/
public class PaneTopPath extends javax.swing.JPanel {
    
    BundleUtils guiprop = new BundleUtils();
    /** Creates new form TopPath */
    public PaneTopPath() {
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

        setBackground(new java.awt.Color(0, 51, 153));
        setForeground(new java.awt.Color(255, 255, 255));
        // A null layout gives no size, so the enclosing layout relies on this 500 by 40 preferred
        // size.
        setPreferredSize(new java.awt.Dimension(500, 40));
        jLabel1.setBackground(new java.awt.Color(0, 51, 153));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mastersmall32.png")));
        // This replaces the white foreground set two lines above, so the title uses 0, 103, 177.
        jLabel1.setForeground(new java.awt.Color(0, 103, 177));
        jLabel1.setFont(new java.awt.Font("ariel", 1, 16));
        jLabel1.setText(guiprop.getString("screentittlepath"));
        jLabel1.setPreferredSize(new java.awt.Dimension(180, 40));
        add(jLabel1);
        jLabel1.setBounds(10, 0, 270, 40);

        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel2.setPreferredSize(new java.awt.Dimension(500, 40));
        add(jLabel2);
        // Drawn beneath the title because it is added after it. Starting at -100 with a width of
        // 600 clips the image's left 100 pixels.
        jLabel2.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration//GEN-END:variables
    
}
