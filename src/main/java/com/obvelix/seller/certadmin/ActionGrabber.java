/*
 * Holds one JFrame, adds panels to named regions of its content pane, and repaints the frame
 * whenever a panel is added or the window is activated, restored or minimised. Each region setter
 * adds its panel and then calls updateAll, which paints through the frame's current Graphics. On
 * closing, the frame is hidden and disposed. currentPane is only stored and returned here.
 */
package com.obvelix.seller.certadmin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

/*
 * <p>Description:<br>
 * This class places panels into the parent frame and repaints it on window events.</p>
 */

public class ActionGrabber implements ActionListener, WindowListener{
    /**
     * The frame every method works on; set by the constructor, and it must be non-null before any
     * other method runs, since each one dereferences it.
     */
    private JFrame Jparent;
    private JPanel currentPane;

    public ActionGrabber(JFrame cPanel) {
        setJparent(cPanel);
        setCurrentPane(null);
    }


    /**
     * West, East, North, Center and South are BorderLayout constraint strings, so these setters
     * rely on the content pane using BorderLayout, which is the JFrame default.
     */
    public void setWEST(JPanel cPanel){
        getJparent().getContentPane().add(cPanel,"West");
        //---repainting components
        updateAll();
    }
    public void setEAST(JPanel cPanel){
        getJparent().getContentPane().add(cPanel,"East");
        //---repainting components
        updateAll();
    }
    public void setNORTH(JPanel cPanel){
        getJparent().getContentPane().add(cPanel,"North");
        //---repainting components
        updateAll();
    }
    public void setCENTER(JPanel cPanel){
        getJparent().getContentPane().add(cPanel,"Center");
        //---repainting components
        updateAll();
    }
    public void setSOUTH(JPanel cPanel){
        getJparent().getContentPane().add(cPanel,"South");
        //---repainting components
        updateAll();
    }


    /**
     * Removes the component at index cPanel and then everything else, leaving the content pane
     * empty; an index outside the pane's component range makes remove throw before anything is
     * cleared.
     */
    public void clean(int cPanel){
        getJparent().getContentPane().remove(cPanel);
        getJparent().getContentPane().removeAll();
    }


    /**
     * Paints the frame and all its children, then calls update, which clears and paints again,
     * both through getGraphics, so the repaint happens at once instead of being queued.
     */
    public void updateAll(){
        getJparent().paintAll(getJparent().getGraphics());
        getJparent().update(getJparent().getGraphics());
    }


    public JFrame getJparent() {
        return Jparent;
    }
    public void setJparent(JFrame Jparent) {
        this.Jparent = Jparent;
    }
    public void actionPerformed (ActionEvent evt) {

        
    }

    public void windowActivated(WindowEvent we) {
        updateAll();
        //---paint immediately
        getJparent().paintAll(getJparent().getGraphics());
    }
    
    public void windowClosed(WindowEvent we) {
        System.gc();
    }
    /**
     * Hides and then disposes the frame, releasing its native window resources.
     */
    public void windowClosing(WindowEvent we) {

        System.gc();
        getJparent().hide();
        getJparent().dispose();
    }
    public void windowDeactivated(WindowEvent we) { }
    public void windowDeiconified(WindowEvent we) {
        updateAll();
        //---paint immediately
        getJparent().paintAll(getJparent().getGraphics());
    }

    public void windowIconified(WindowEvent we) {
        updateAll();
        getJparent().paintAll(getJparent().getGraphics());
    }
    public void windowOpened(WindowEvent we) { }

    public JPanel getCurrentPane() {
        return currentPane;
    }
    public void setCurrentPane(JPanel currentPane) {
        this.currentPane = currentPane ;
    }

}
