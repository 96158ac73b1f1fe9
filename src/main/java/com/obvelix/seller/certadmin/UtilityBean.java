/*
 * Places panels into one frame's content pane by BorderLayout region, the JFrame default, and
 * removes and repaints them. A later add to the same region replaces the earlier panel in the
 * layout.
 */
package com.obvelix.seller.certadmin;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class UtilityBean {
	private javax.swing.JFrame installframe;

	/**
	 * Every later call acts on this frame, which is kept for the life of the bean.
	 */
	public UtilityBean(JFrame JF) {
		installframe = JF;
	}

	public void setWEST(javax.swing.JPanel leftpanel) {
		installframe.getContentPane().add(leftpanel, BorderLayout.WEST);
	}

	public void setEAST(javax.swing.JPanel rightpanel) {
		installframe.getContentPane().add(rightpanel, BorderLayout.EAST);
	}

	public void setNORTH(javax.swing.JPanel northpanel) {
		installframe.getContentPane().add(northpanel, BorderLayout.NORTH);
	}

	public void setCENTER(javax.swing.JPanel centerpanel) {
		installframe.getContentPane().add(centerpanel, BorderLayout.CENTER);
	}

	public void setSOUTH(javax.swing.JPanel southpanel) {
		installframe.getContentPane().add(southpanel, BorderLayout.SOUTH);
	}

	/**
	 * The index must be a valid child index, or remove throws before removeAll can run. After a
	 * successful call the content pane is empty.
	 */
	public void clean(int index) {
		installframe.getContentPane().remove(index);
		installframe.getContentPane().removeAll();
	}

	/**
	 * Paints the frame at once with its own graphics and then calls update, instead of queueing a
	 * repaint.
	 */
	public void updateAll() {
		installframe.paintAll(installframe.getGraphics());
		installframe.update(installframe.getGraphics());
	}
}
