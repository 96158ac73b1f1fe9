/*
 * Builds and runs the Swing window of a certificate management console. The constructor first
 * applies a JGoodies Plastic look and feel when the Java major version is 4 or higher, then builds
 * a welcome panel and a menu bar, and finally creates the ActionGrabber. Each "Certificate Mgt"
 * menu item empties the content pane and puts a task pane in its place. The key and CSR panes are
 * added by this class, and the two import panes are handed to the ActionGrabber. After each swap
 * the handler forces an immediate repaint, so the content pane always holds the pane for the item
 * chosen last.
 */
package com.obvelix.seller.certadmin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is the Certificte Management console
 */

public class CertAdminMain extends javax.swing.JFrame {
  private javax.swing.JLabel jLabel1;
  private javax.swing.JMenu jMenu1;
  private javax.swing.JMenu jMenu2;
  private javax.swing.JMenuBar jMenuBar1;
  private javax.swing.JMenuItem jMenuItem1;
  private javax.swing.JMenuItem jMenuItem2;
  private javax.swing.JMenuItem jMenuItem3;
  private javax.swing.JMenuItem jMenuItem4;
  private javax.swing.JMenuItem jMenuItem5;
  private javax.swing.JMenuItem jMenuItem6;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JTextArea jTextArea1;
  /**
   * Stays null until the constructor's last step; the two import-certificate handlers reach their
   * panes through it.
   */
  private ActionGrabber actgrab;
  

  /** Creates new form */
  public CertAdminMain() {
    
    // The look and feel is set before initComponents, so the components are created under it
    // rather than needing a later tree update.
    int version = getVersioninfo();

    if (version >= 4) {
        // Any failure here is only printed to the console, and construction goes on with the
        // default look and feel.
        try {
            com.jgoodies.plaf.plastic.PlasticLookAndFeel.setMyCurrentTheme(new com.jgoodies.plaf.plastic.theme.DesertBluer());
            javax.swing.UIManager.setLookAndFeel(new com.jgoodies.plaf.plastic.PlasticXPLookAndFeel());
        } catch (Exception e) {
            System.out.println("Unable to initialise LookAndFeel");
        }
    } else {
        System.out.println("Unable to initialise LookAndFeel ");
    }

    initComponents();

    // Created last, so the ActionGrabber receives a frame whose components already exist.
    setActgrab(new ActionGrabber(this));

}
  
  /**
   * Returns the major spec version from java.specification.version: "1.6" gives 6 and "17"
   * stays 17.
   */
  public int getVersioninfo() {
    
    String specVersion = System.getProperty("java.specification.version");
    
    String majorVersion = specVersion.startsWith("1.") ? specVersion.substring(2,3) : specVersion;
    
    // A property value that is still not an integer at this point makes parseInt throw
    // NumberFormatException, which the constructor does not catch.
    return Integer.parseInt(majorVersion);
    
  }
  

  
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    jPanel1 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    jTextArea1 = new javax.swing.JTextArea();
    jMenuBar1 = new javax.swing.JMenuBar();
    jMenu1 = new javax.swing.JMenu();
    jMenuItem1 = new javax.swing.JMenuItem();
    jMenuItem2 = new javax.swing.JMenuItem();
    jMenuItem3 = new javax.swing.JMenuItem();
    jMenuItem6 = new javax.swing.JMenuItem();
    jMenu2 = new javax.swing.JMenu();
    jMenuItem4 = new javax.swing.JMenuItem();
    jMenuItem5 = new javax.swing.JMenuItem();

    // Closing still ends the JVM, because the windowClosing listener below calls exitForm.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("FPX Plugin : Certificate Management Tool");
    setBackground(new java.awt.Color(255, 255, 255));
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        exitForm(evt);
      }
    });

    // With no layout manager each child is placed only by its own setBounds, so any child added to
    // jPanel1 needs explicit bounds or it has no visible size.
    jPanel1.setLayout(null);

    jLabel1.setFont(new java.awt.Font("Georgia", 1, 12));
    jLabel1.setForeground(new java.awt.Color(0, 0, 153));
    jLabel1.setText("FPX Plugin Certificate Management");
    jLabel1.setToolTipText("");
    jPanel1.add(jLabel1);
    jLabel1.setBounds(10, 10, 340, 20);

    // Read-only, non-focusable and transparent, the text area acts as a static multi-line label
    // drawn over the panel.
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setText("*This Tool has four main functions which are : \n\n*Create Certificate Key :-  To create private key\n*Generate CSR :-  To export your Certificate request\n*Import FPX Certificate :-  To import FPX Renewal Certificate\n*Import Exchange Certificate :-  To import Exchange Renewal Certificate\n\nThese functions can be access from menubar above.\nAny enquiries, please contact FPX Help Desk  support. \n\nThank you!");
    jTextArea1.setWrapStyleWord(true);
    jTextArea1.setFocusable(false);
    jTextArea1.setRequestFocusEnabled(false);
    jTextArea1.setAutoscrolls(false);
    jTextArea1.setOpaque(false);
    jPanel1.add(jTextArea1);
    jTextArea1.setBounds(10, 40, 380, 220);

    // This welcome panel is the content pane's only component until a menu handler clears it.
    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

    jMenuBar1.setBackground(new java.awt.Color(0, 51, 153));
    jMenuBar1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
    jMenuBar1.setForeground(new java.awt.Color(255, 255, 255));
    jMenu1.setForeground(new java.awt.Color(255, 255, 255));
    jMenu1.setMnemonic('M');
    jMenu1.setText("Certificate Mgt");
    jMenu1.setToolTipText("Exchange Certificate Management Tools");
    jMenuItem1.setMnemonic('C');
    jMenuItem1.setText("Create Keys");
    jMenuItem1.setToolTipText("Create Exchange Private Keys");
    jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItem1ActionPerformed(evt);
      }
    });

    jMenu1.add(jMenuItem1);

    jMenuItem2.setMnemonic('G');
    jMenuItem2.setText("Generate CSR");
    jMenuItem2.setToolTipText("To generate CSR into a file");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItem2ActionPerformed(evt);
      }
    });

    jMenu1.add(jMenuItem2);

    jMenuItem3.setMnemonic('F');
    jMenuItem3.setText("Import FPX Renewal Certificate");
    jMenuItem3.setToolTipText("Import FPX certificate into your plugin");
    jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItem3ActionPerformed(evt);
      }
    });

    jMenu1.add(jMenuItem3);

    jMenuItem6.setMnemonic('E');
    jMenuItem6.setText("Import Exchange Certificate");
    jMenuItem6.setToolTipText("Import your exchange public certificate");
    jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItem6ActionPerformed(evt);
      }
    });

    jMenu1.add(jMenuItem6);

    jMenuBar1.add(jMenu1);

    jMenu2.setForeground(new java.awt.Color(255, 255, 255));
    jMenu2.setIcon(new javax.swing.ImageIcon(""));
    jMenu2.setMnemonic('H');
    jMenu2.setText("Help");
    jMenu2.setToolTipText("Get your guidline on certificate management screen");
    jMenuItem4.setMnemonic('H');
    jMenuItem4.setText("Help Details");
    jMenu2.add(jMenuItem4);

    jMenuItem5.setMnemonic('A');
    jMenuItem5.setText("About");
    jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItem5ActionPerformed(evt);
      }
    });

    jMenu2.add(jMenuItem5);

    jMenuBar1.add(jMenu2);

    setJMenuBar(jMenuBar1);

    pack();
  }

  private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {

    // With a null parent the dialog is not tied to this frame and is placed by Swing's default
    // frame.
    JOptionPane.showMessageDialog(null, "Powered by FPX Gateway Sdn Bhd", "About", JOptionPane.INFORMATION_MESSAGE);

  }

  private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {

  
    // Clearing first makes the new pane the sole component; without it the previous welcome or
    // task pane would stay in the container.
    if (this.getContentPane().getComponentCount() > 0) {
      
        this.getContentPane().removeAll();
        
    }
    
    PaneImportExchangeCertificate newPaneImportExchangeCert = new PaneImportExchangeCertificate();
    
    // The pane is not added here; it goes through the ActionGrabber set in the constructor.
    getActgrab().setCENTER(newPaneImportExchangeCert);
    
    // Painting through getGraphics draws at once, instead of waiting for a queued repaint after
    // the component swap.
    this.paintAll(this.getGraphics());
    this.update(this.getGraphics());
 
  }

  /**
   * Sets the frame to 500 by 400 and centres it; on a 1366 by 768 screen the location is
   * ((1366-500)/2, (768-400)/2) = (433, 184).
   */
  public void resizeFrame() {
    
    int width = 500;
    int height = 400;
    
    Dimension  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    this.setSize(new Dimension(width, height));
    this.setLocation(((screenSize.width - width) / 2), ((screenSize.height - height) / 2));         
    
    
  }

  private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
    
    if (this.getContentPane().getComponentCount() > 0) {
      
        this.getContentPane().removeAll();
        
    }
    
    PaneImportFPXCertificate newPaneImportFPXCert = new PaneImportFPXCertificate();
    
    getActgrab().setCENTER(newPaneImportFPXCert);
    
    this.paintAll(this.getGraphics());
    this.update(this.getGraphics());
  }

  private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
    
    if (this.getContentPane().getComponentCount() > 0) {
      
        this.getContentPane().removeAll();
        
    }
    
    // addPaneGenerateCSR also empties the content pane and repaints on its own.
    addPaneGenerateCSR(this);
    this.paintAll(this.getGraphics());
    this.update(this.getGraphics()); 
      
  }

  private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
          
    if (this.getContentPane().getComponentCount() > 0) {
      
        this.getContentPane().removeAll();
        
    }

   // addPaneCreateKeys does not clear anything, so the removeAll above is what leaves the keys
   // pane as the only component.
   addPaneCreateKeys(this);
    this.paintAll(this.getGraphics());
    this.update(this.getGraphics());  
  
  }

  /** Exit the Application */
  final void exitForm(java.awt.event.WindowEvent evt) {
    // Ends the whole JVM with status 0, whatever other windows are open.
    System.exit(0);
  }

  public void loadAllPane() {
    
    // Adds without clearing, so calling this while the content pane holds a component leaves both
    // in the container.
    this.getContentPane().add(new PaneCertMain(this),BorderLayout.CENTER);
  
  }

  /**
   * Replaces whatever the content pane holds with a new PaneCertGenerateCSR bound to this frame,
   * then repaints immediately.
   */
  public void addPaneGenerateCSR(JFrame frame) {
    
    if (this.getContentPane().getComponentCount() > 0) {
      
        this.getContentPane().removeAll();
        
    }
    
    this.getContentPane().add(new PaneCertGenerateCSR(this),BorderLayout.CENTER);
    this.paintAll(this.getGraphics());
    this.update(this.getGraphics()); 
       
  }

  /**
   * Unlike addPaneGenerateCSR it adds without clearing, so callers must empty the content pane
   * first.
   */
  public void addPaneCreateKeys(JFrame frame) {
   
    this.getContentPane().add(new PaneCertCreateKeys(this),BorderLayout.CENTER);
    this.paintAll(this.getGraphics());
    this.update(this.getGraphics());
  }

/**
 * The import handlers call this on every use, so the grabber must stay set while the frame is
 * shown.
 */
public ActionGrabber getActgrab() {
    return actgrab;
}

public void setActgrab(ActionGrabber actgrab) {
    this.actgrab = actgrab;
}


 
}
