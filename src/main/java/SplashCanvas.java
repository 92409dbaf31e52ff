/*
 * Shows a centred logo. Once startTimer is called, it reports action 0 to the listener after about
 * three seconds, from a separate thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Screen, Runnable {
	Display display;
	ScreenListener listener;
	
	Image logoImage;
	
	public SplashCanvas(Display display) {
		try {
			logoImage = Image.createImage("/InertiaStudios.png");
		} catch (IOException e) {
			throw new RuntimeException ("Unable to load Image: " + e);
		}
		this.display = display;
		this.display.setCurrent(this);
	}
	
	/**
	 * setListener must be called first, because run dereferences listener when the delay ends.
	 */
	public void startTimer () {
		new Thread( this ).start();
	}
	
	public void run() {
		try {
			Thread.sleep( 3000 );
		} catch( InterruptedException ex ) {
			
		}
		// Reached even if the sleep is interrupted, so an interrupt only shortens the delay.
		listener.onScreenAction( this, 0 );
	}
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void paint (Graphics g) {
		g.drawImage(logoImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
