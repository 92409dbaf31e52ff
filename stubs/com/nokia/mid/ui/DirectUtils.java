// Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectUtils (no registry serves it).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {
	// A mutable image of that size filled with that colour (MIDP 2 keeps no alpha).
	public static Image createImage(int width, int height, int argb) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		// Alpha is lost, unlike Nokia's.
		g.setColor(argb);
		g.fillRect(0, 0, width, height);
		return image;
	}

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}
}
