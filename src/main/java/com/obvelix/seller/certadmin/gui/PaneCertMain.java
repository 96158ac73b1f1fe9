/*
 * Hosts the certificate admin tabs: a tabbed pane fills the panel and holds key-creation,
 * certificate-request and import panes, in that order. The parent frame given to the constructor
 * is stored and passed to the first two panes.
 */
package com.obvelix.seller.certadmin.gui;

import com.obvelix.seller.certadmin.PaneCertCreateKeys;
import com.obvelix.seller.certadmin.PaneCertGenerateCSR;

import javax.swing.JPanel;

public class PaneCertMain extends JPanel {
	/** Creates new form PaneCertMain */
	public PaneCertMain(javax.swing.JFrame jparent) {
		setJparent(jparent);
		initComponents();
		// Must follow initComponents, which creates the tabbed pane that addAllSubPane fills.
		// Calling addAllSubPane again would add a second set of three tabs.
		addAllSubPane(jparent);
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		jTabbedPane1 = new javax.swing.JTabbedPane();

		setLayout(new java.awt.BorderLayout());

		add(jTabbedPane1, java.awt.BorderLayout.CENTER);

	}// GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JFrame jparent;

	/**
	 * @return jparent
	 */
	public javax.swing.JFrame getJparent() {
		return jparent;
	}

	// End of variables declaration//GEN-END:variables
	/**
	 * @param jparent
	 *            Jparent
	 */
	public void setJparent(javax.swing.JFrame jparent) {
		this.jparent = jparent;
	}

	/**
	 * @param jparent
	 *            Jparent
	 */
	public void addAllSubPane(javax.swing.JFrame jparent) {
		jTabbedPane1.add(new PaneCertCreateKeys(jparent), "Create Keys");
		jTabbedPane1.add(new PaneCertGenerateCSR(jparent),
				"Generate Certificate Request");
		jTabbedPane1.add(new PaneCertImport(), "Import Certificate");
	}
}
