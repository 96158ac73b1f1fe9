/*
 * Sizes a frame to 490 by 400 pixels and centres it on the screen.
 */
package com.obvelix.seller.utils;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class ResizeFrame {

	public static void resizeFrame(JFrame jFrame1, String title) {
		int frameWidth = 490;
		int frameHeight = 400;

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension size = tk.getScreenSize();

		jFrame1.setSize(new Dimension(frameWidth, frameHeight));
		// On a 1920 by 1080 screen this places the frame at (715, 340).
		jFrame1.setLocation((size.width - frameWidth) / 2,
				(size.height - frameHeight) / 2);
	}

}
