// Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas (no registry serves it):
// a Canvas that takes the whole screen, with the Nokia soft key codes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	public static final int KEY_SOFTKEY3 = -5;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
