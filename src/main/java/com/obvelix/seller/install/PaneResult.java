/*
 * Fixed-layout Swing panel shown at the end of installation: a banner with an icon and heading,
 * the bundle's about text over a light background image, a footer label and a Close button.
 * Pressing Close shows a thank-you dialog and then ends the JVM.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PaneResult   extends javax.swing.JPanel {

  BundleUtils guiprop = new BundleUtils();
  private javax.swing.JFrame parent;
  private ActionController actioncontrol;

  /** Creates the installation result pane. */
  public PaneResult() {
    initComponents();
  }

  /**
   * Children are positioned with setBounds under null layouts. In Swing, children added earlier
   * paint on top, so the heading label sits over the banner image, and the text area and footer
   * sit over the background label added after them.
   */
  private void initComponents() {
    JPanel jPanel3 = new JPanel();
    JLabel jLabel1_small = new JLabel();
    JLabel jLabel16 = new JLabel();
    jTextArea1 = new javax.swing.JTextArea();
    jPanel1 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jLabel9 = new javax.swing.JLabel();

    jButton1 = new javax.swing.JButton();

    setLayout(null);

    setBackground(new java.awt.Color(255, 255, 255));
    jPanel3.setLayout(null);

    jPanel3.setToolTipText("");
    jPanel3.setForeground(new java.awt.Color(0, 0, 153));
    jPanel3.setBackground(new java.awt.Color(255, 255, 255));
    jPanel3.setPreferredSize(new java.awt.Dimension(500, 40));
    jLabel1_small.setBackground(new java.awt.Color(255, 255, 255));
    jLabel1_small.setForeground(new java.awt.Color(0, 103, 177));
    // Style 1 is Font.BOLD.
    jLabel1_small.setFont(new java.awt.Font("ariel", 1, 16));
    jLabel1_small.setIcon(new ImageIcon(getClass().getResource("/images/mastersmall32.png")));
    jLabel1_small.setText("Installation Complete");
    jLabel1_small.setToolTipText("");
    jLabel1_small.setPreferredSize(new java.awt.Dimension(180, 40));
    jPanel3.add(jLabel1_small);
    jLabel1_small.setBounds(10, 0, 270, 40);

    jLabel16.setForeground(new java.awt.Color(255, 255, 255));
    jLabel16.setIcon(new ImageIcon(getClass().getResource("/images/topbackground.gif")));
    jLabel16.setPreferredSize(new java.awt.Dimension(500, 40));
    jPanel3.add(jLabel16);
    // The banner label is 600 wide and starts 100 px left of jPanel3, so the 500-wide panel clips
    // its first 100 px.
    jLabel16.setBounds( -100, 0, 600, 40);

    add(jPanel3);
    jPanel3.setBounds(0, 0, 500, 40);

    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setText(guiprop.getString("abouttext"));
    jTextArea1.setToolTipText("");
    jTextArea1.setWrapStyleWord(true);
    // The read-only text area does not take focus on click and does not trigger input verification
    // of the component losing focus.
    jTextArea1.setRequestFocusEnabled(false);
    jTextArea1.setVerifyInputWhenFocusTarget(false);
    // Non-opaque so the background image beneath shows through behind the text.
    jTextArea1.setOpaque(false);
    add(jTextArea1);
    jTextArea1.setBounds(42, 45, 380, 270);

    jPanel1.setLayout(new java.awt.BorderLayout());

    jPanel1.setBackground(new java.awt.Color(255, 255, 255));
    // Also transparent, letting the background label show behind the footer where the two overlap.
    jPanel1.setOpaque(false);
    jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

    jLabel2.setForeground(new java.awt.Color(0, 103, 177));
    jLabel2.setFont(new java.awt.Font("ariel", 1, 12));
    jLabel2.setPreferredSize(new java.awt.Dimension(140, 50));
    jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
    jLabel2.setText("Powered by: Acme Paynet " + "Corp");
    jLabel2.setHorizontalTextPosition(javax.swing.
                                      SwingConstants.RIGHT);
    jPanel1.add(jLabel2, java.awt.BorderLayout.SOUTH);

    jLabel2.setHorizontalTextPosition(javax.swing.
                                      SwingConstants.RIGHT);
    add(jPanel1);
    jPanel1.setBounds(13, 335, 240, 50);

    jLabel9.setIcon(new ImageIcon(getClass().getResource("/images/installerbgpixlight.png"))); 
// NOI18N
jLabel9.setToolTipText("");
    add(jLabel9);
    jLabel9.setBounds(0, 40, 490, 300);

    jButton1.setText("Close");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    add(jButton1);
    // Placed below the background label's 40 to 340 vertical span, so the two do not overlap.
    jButton1.setBounds(360, 345, 100, 24);

  }

  /**
   * showMessageDialog blocks until the dialog is dismissed; System.exit(0) then terminates the
   * whole JVM, closing every window of the installer, not just this pane.
   */
  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
  JOptionPane.showMessageDialog(parent, "Thank You for Installing "+ "Acme Seller Plugin");
    
    System.exit(0);
  }

  private javax.swing.JButton jButton1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel9;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JTextArea jTextArea1;

}
