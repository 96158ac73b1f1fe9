/*
 * Builds a fixed-layout Swing panel for importing a certificate, with a file chooser above a row
 * holding a password field and an Import button. The constructor only creates and places the
 * components.
 */
package com.obvelix.seller.certadmin.gui;

import javax.swing.JPanel;

public class PaneCertImport extends JPanel {
	/** Creates new form PaneCertImport */
	public PaneCertImport() {
		initComponents();
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		jLabel1 = new javax.swing.JLabel();
		jPasswordField1 = new javax.swing.JPasswordField();
		jButton1 = new javax.swing.JButton();
		jFileChooser1 = new javax.swing.JFileChooser();

		// With a null layout each component appears only where its setBounds call puts it. A
		// component added without bounds would have zero size and not show.
		setLayout(null);

		setBackground(new java.awt.Color(255, 255, 255));
		jLabel1.setText("Password:");
		add(jLabel1);
		jLabel1.setBounds(20, 240, 70, 20);

		add(jPasswordField1);
		jPasswordField1.setBounds(100, 240, 170, 22);

		jButton1.setText("Import");
		add(jButton1);
		jButton1.setBounds(280, 240, 120, 24);

		jFileChooser1.setBackground(new java.awt.Color(51, 0, 204));
		// Hides the chooser's approve and cancel buttons, so the Import button is the only action
		// button on the panel.
		jFileChooser1.setControlButtonsAreShown(false);
		jFileChooser1.setPreferredSize(new java.awt.Dimension(300, 200));
		add(jFileChooser1);
		// These bounds override the 300x200 preferred size because a null layout ignores preferred
		// sizes. The chooser ends at y=230, just above the row at y=240.
		jFileChooser1.setBounds(10, 10, 390, 220);

	}// GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButton1;
	private javax.swing.JFileChooser jFileChooser1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPasswordField jPasswordField1;
	private javax.swing.JFrame jparent;

	// End of variables declaration//GEN-END:variables

}
