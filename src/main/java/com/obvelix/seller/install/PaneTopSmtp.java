package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import javax.swing.JFrame;

/** JPanel class to display top component of each jpanel option*/
public class PaneTopSmtp extends javax.swing.JPanel {

    BundleUtils guiprop = new BundleUtils();
    
    /** Creates new form TopSmtp */
    public PaneTopSmtp() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();

        setLayout(null);

        setBackground(new java.awt.Color(0, 51, 153));
        // The null layout has no size of its own to report, so this 500 by 40 preferred size is
        // what the parent layout uses.
        setPreferredSize(new java.awt.Dimension(500, 40));
        jLabel1.setBackground(new java.awt.Color(0, 51, 153));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mastersmall32.png")));
        // The later call overrides the white foreground, so the title text is 0, 103, 177.
        jLabel1.setForeground(new java.awt.Color(0, 103, 177));
        jLabel1.setFont(new java.awt.Font("ariel", 1, 16));
        jLabel1.setText(guiprop.getString("smtpconfigsetuptittle"));
        jLabel1.setToolTipText("");
        jLabel1.setPreferredSize(new java.awt.Dimension(100, 40));
        add(jLabel1);
        // Under the null layout these 300 by 45 bounds set the label's size, not the 100 by 40
        // preferred size.
        jLabel1.setBounds(10, 0, 300, 45);

        jLabel21.setForeground(new java.awt.Color(255, 255, 255));
        jLabel21.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel21.setToolTipText("");
        jLabel21.setPreferredSize(new java.awt.Dimension(500, 40));
        add(jLabel21);
        // Added after the title, so it sits beneath it. The 600 pixel image begins 100 pixels left
        // of the panel.
        jLabel21.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel21;
    private JFrame parent;
    // End of variables declaration//GEN-END:variables

}
