/*
 * Builds the certificate administration panel: a tabbed pane that fills the panel through
 * BorderLayout and holds the key creation, CSR generation and certificate import panes, in that
 * tab order. The frame is passed to the first two panes but not to the import pane.
 */
package com.obvelix.seller.certadmin;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PaneCertMain extends JPanel {
    private JFrame     jparent;
    private JTabbedPane jTabbedPane1;
    /** Creates new form PaneCertMain */
    public PaneCertMain(JFrame jparent) {
        // plug the jparent frame into this class
        setJparent(jparent);
        // start initialize panels
        initComponents();
        //
        addAllSubPane(jparent);
    }
    
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        //
        setLayout(new BorderLayout());
        add(jTabbedPane1, BorderLayout.CENTER);
    }
    
    public JFrame getJparent() {
        return jparent;
    }
    
    public void setJparent(JFrame jparent) {
        this.jparent = jparent;
    }
    
    /**
     * Each call adds three new tabs, so calling it again duplicates them. It uses its jframe
     * argument rather than the stored field.
     */
    public void addAllSubPane(JFrame jframe){
        jTabbedPane1.add(new PaneCertCreateKeys(jframe),"Create Keys");
        jTabbedPane1.add(new PaneCertGenerateCSR(jframe),"Generate Certificate Request");
        jTabbedPane1.add(new PaneCertImport(),"Import Certificate");
    }
}
