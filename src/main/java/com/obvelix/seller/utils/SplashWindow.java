/*
 * Shows an image in a borderless window centred on the screen. splash() creates the window with a
 * hidden owner Frame, shows it and, off the event thread, blocks until the first paint or a mouse
 * click sets paintCalled. A click also disposes the window, and the returned Frame lets the caller
 * remove the splash later.
 */
package com.obvelix.seller.utils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SplashWindow extends Window {
	
	private Image splashImage;
	boolean paintCalled = false;
	
	public SplashWindow(Frame f, Image splashImage)
	{
		super(f);
		this.splashImage = splashImage;
		
		// Load Image
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(splashImage, 0);
		
		try {
			// Waits for the image to finish loading so the width and height below are real sizes;
			// an interrupt ends the wait early and is ignored.
			mt.waitForID(0);
		} catch(InterruptedException ie) { }
		
		// Center the window
		int imgWidth = splashImage.getWidth(this);
		int imgHeight = splashImage.getHeight(this);
		setSize(imgWidth, imgHeight);
		
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenDim.width - imgWidth) / 2, 
				(screenDim.height - imgHeight) / 2);
		
		addMouseListener(new MouseAdapter() { 
			public void mouseClicked(MouseEvent e) {
				synchronized(SplashWindow.this) {
				   paintCalled = true;
				   SplashWindow.this.notifyAll();
				}
				dispose(); 
			}
		} );
	}

	public void update(Graphics g)
	{
		g.setColor(getForeground());
		// Calls paint directly, skipping the default background fill.
		paint(g);
	}
	public void paint(Graphics g)
	{
		g.drawImage(splashImage, 0, 0, this);
		
		if(!paintCalled)  {
		   paintCalled = true;
		   // Notifies under the window's monitor, the one splash() waits on.
		   synchronized(this) { notifyAll(); }
		}
	}
	
	public static Frame splash(Image splashImage)
	{
	    Frame f = new Frame();
	    SplashWindow window = new SplashWindow(f, splashImage);
	
	    window.toFront();
	    window.show();
	    
	    // On the event thread the wait would block the paint it waits for, so it waits only when
	    // called from another thread.
	    if(!EventQueue.isDispatchThread()) {
	       synchronized(window) {
		      while(!window.paintCalled) {
		         try { window.wait(); } 
		         catch (InterruptedException e) { }
		      }
	       }
	    }
	    
	    return f;
	}
}
