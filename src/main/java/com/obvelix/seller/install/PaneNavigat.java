/*
 * A fixed-height strip of Back, Next and Quit buttons that sits over a background image and hands
 * each click to an ActionController built from the parent frame. The constructor builds the
 * widgets, stores the previous and next pane numbers, and then calls checkButtonProperty, which
 * relabels, disables or hides buttons for particular pairs of those numbers. Next either starts
 * the install progress, when its action command reads "install", or asks the controller to move
 * forward; Back moves to the previous pane; Quit goes to the controller's disagree handler.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.utils.BundleUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Navigation panel that contains the next, back and quit buttons.
 */

public class PaneNavigat extends JPanel {
	
	/**
	 * Field initializers run before the constructor body, so the bundle is ready when
	 * initComponents reads the button labels from it.
	 */
	BundleUtils guiprop = new BundleUtils();
    private ActionController actioncontrol;
    private int panenext;
    private int panebefore;
    private JFrame parent;
    /**
     * Creates new form PaneNavigat
     */
    public PaneNavigat(JFrame parent,int panebefore,int panenext) {
        // Must come first: checkButtonProperty and the click handlers use the buttons this
        // creates, and calling them earlier would hit null fields.
        initComponents();
        this.setPanebefore(panebefore);
        this.setPanenext(panenext);
        this.parent = parent;
        // Needs parent to be set on the line above, because the controller is built from that
        // frame.
        this.actioncontrol = new ActionController(this.parent);
        // The value passed as currPane is the stored previous-pane number, so the cases below
        // match on the (previous, next) pair.
        this.checkButtonProperty(panebefore,panenext);
       }
    private void initComponents() {//GEN-BEGIN:initComponents
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jLabel2 = new JLabel();

        // With a null layout, only the setBounds calls place components; the preferred sizes set
        // below do not position anything.
        setLayout(null);

        setBackground(new Color(0, 51, 153));
        setPreferredSize(new Dimension(500, 36));
        jButton1.setMnemonic('B');
        jButton1.setText(guiprop.getString("backbutton"));
        jButton1.setToolTipText("Back to previous screen");
        jButton1.setPreferredSize(new Dimension(80, 24));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        add(jButton1);
        // The three 80-pixel buttons sit at x 221, 306 and 391, which leaves a 5-pixel gap between
        // them (221+80+5=306).
        jButton1.setBounds(221, 5, 80, 24);

        jButton2.setMnemonic('N');
        jButton2.setText(guiprop.getString("nextbutton"));

        jButton2.setPreferredSize(new Dimension(80, 24));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        add(jButton2);
        jButton2.setBounds(306, 5, 80, 24);

        jButton3.setMnemonic('Q');
        jButton3.setText(guiprop.getString("quitbutton"));
        jButton3.setToolTipText("");
        jButton3.setPreferredSize(new Dimension(80, 24));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        add(jButton3);
        jButton3.setBounds(391, 5, 80, 24);

        jLabel2.setForeground(new Color(255, 255, 255));
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/images/topbackground.gif")));
        jLabel2.setPreferredSize(new Dimension(500, 40));
        // Added last, so with no layout manager the label is painted beneath the buttons added
        // before it.
        add(jLabel2);
        // Starting at x -100 with a width of 600 shifts the image 100 pixels left and still covers
        // the full 500-pixel strip.
        jLabel2.setBounds(-100, 0, 600, 40);

    }//GEN-END:initComponents

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // A button with no explicit action command reports its text, so the "Install" label set in
        // checkButtonProperty matches here, ignoring case.
        if(this.getJButton2().getActionCommand().equalsIgnoreCase("install")){
        	this.actioncontrol.startProgress(this.parent,"install");	
        } else this.actioncontrol.naviScreen(this.getPanenext(),"after");
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        this.actioncontrol.disagreeButton(this.parent);
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        this.actioncontrol.naviScreen(this.getPanebefore(),"before");
    }//GEN-LAST:event_jButton1ActionPerformed
   
    /**
     * Example: (6, 8) gives Install and Cancel; (8, 10) hides Back and leaves Quit visible but
     * disabled; (7, 9) and (0, 2) hide all three buttons. Any other pair keeps the bundle labels
     * replaced by Next and Exit, with every button enabled and visible.
     */
    private void checkButtonProperty(int currPane, int nextPane) {
    	if(currPane==6 && nextPane == 8){
    		System.gc();
    		this.jButton3.setEnabled(true);
    		// These labels are hard-coded and override the bundle text set in initComponents.
    		this.jButton3.setText("Cancel");
    		this.jButton2.setText("Install");
    		this.jButton2.setEnabled(true);
    	} else {
    		this.jButton2.setText("Next");
    		this.jButton3.setText("Exit");
    		if(currPane==8 && nextPane == 10){
	    		this.jButton2.setEnabled(true);
	    		this.jButton2.setVisible(true);
	    		this.jButton1.setEnabled(false);
	    		this.jButton1.setVisible(false);
	    		this.jButton3.setEnabled(false);
	    		this.jButton3.setVisible(true);
	    	} if(currPane==7 && nextPane == 9){
	    		this.jButton1.setEnabled(false);
	    		this.jButton1.setVisible(false);
	    		this.jButton2.setEnabled(false);
	    		this.jButton2.setVisible(false);
	    		this.jButton3.setEnabled(false);
	    		this.jButton3.setVisible(false);
	    	} if(currPane==0 && nextPane == 2){
	    		this.jButton1.setEnabled(false);
	    		this.jButton1.setVisible(false);
	    		this.jButton2.setEnabled(false);
	    		this.jButton2.setVisible(false);
	    		this.jButton3.setEnabled(false);
	    		this.jButton3.setVisible(false);
	    		
	    	}
    	}
    		
    }

    public int getPanebefore() {
        return panebefore;
    }

    public void setPanebefore(int panebefore) {
        this.panebefore = panebefore;
    }

    public int getPanenext() {
        return panenext;
    }

    public void setPanenext(int panenext) {
        this.panenext = panenext;
    }
    
    public JButton getJButton3() {
        return jButton3;
    }

    public void setJButton3(JButton jButton3) {
        this.jButton3 = jButton3;
    }

    /**
     * jButton2ActionPerformed reads Next's action command through this getter.
     */
    public JButton getJButton2() {
        return jButton2;
    }

    public void setJButton2(JButton jButton2) {
        this.jButton2 = jButton2;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel2;
    // End of variables declaration//GEN-END:variables

}
