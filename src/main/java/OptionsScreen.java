/*
 * Draws a two-row options menu over a centred splash image and lets the user toggle sound and
 * vibration. Up and down move selectedItem between 0 and 1, wrapping at both ends. Soft key 1 or
 * key 5 flips the static flag for the highlighted row. Soft key 2 reports action -1 to the
 * listener. The constructor shows this canvas at once, so setListener must be called before soft
 * key 2 is pressed.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionsScreen extends FullCanvas implements Screen {

	Display display;
	ScreenListener listener;
	Image splashImage;
	int selectedItem = 0;
	
	
	/**
	 * Static, so both settings outlive this screen and other code can read them without an
	 * instance.
	 */
	public static boolean vibrationOn = true;
	public static boolean soundOn = true;
	
	public OptionsScreen(Display display,IronHandFuMidlet parent) 
	{
		try {
			splashImage = Image.createImage("/splash.png");
		} catch (IOException e) {
			// A missing splash image stops construction instead of letting the menu be drawn
			// without it.
			throw new RuntimeException("Unable to load Image: " + e);
		}
		this.display = display;
		this.display.setCurrent(this);
	}

	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}

	public void paint(Graphics g) 
	{
		Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_ITALIC,Font.SIZE_SMALL);
		g.setFont(font);
		if(splashImage!=null)
			g.drawImage(splashImage, this.getWidth()/2, this.getHeight()/2,Graphics.VCENTER|Graphics.HCENTER);

		g.setColor(0x764612);
		g.fillRect(50, 76, 72, font.getHeight());
		g.fillRect(50, 87, 72, font.getHeight());
		g.setColor(0xAB7D36);
		// The highlight moves 11 pixels per item, so item 1 lands at 76 + 11 = 87, the second row.
		g.fillRect(50, 76 + (11*selectedItem), 72, font.getHeight());
		
		g.setColor(0x000000);
		g.drawRect(50, 75, 72, font.getHeight()+2);
		g.drawRect(50, 85, 72, font.getHeight()+2);
		
		g.setColor(0xFFFFFF);
		
		if(!soundOn)
			g.drawString("Sound Off", this.getWidth()/3*2+2, 76, Graphics.TOP|Graphics.HCENTER);
		else
			g.drawString("Sound On", this.getWidth()/3*2+2, 76, Graphics.TOP|Graphics.HCENTER);

		if(!vibrationOn)
			g.drawString("Vibration Off", this.getWidth()/3*2+2, 87, Graphics.TOP|Graphics.HCENTER);
		else
			g.drawString("Vibration On", this.getWidth()/3*2+2, 87, Graphics.TOP|Graphics.HCENTER);


		g.setColor(0x764612);
		g.fillRect(94, 114, 128, 13);
		g.setColor(0x000000);
		g.drawRect(94, 114, 128, 13);
		
		g.setColor(0xFFFFFF);
		g.drawString("Back", 101, 125,Graphics.LEFT|Graphics.BOTTOM);		
	}
	
	
	protected void keyPressed(int keyCode)
	{
	switch(getGameAction(keyCode))
	{
		case Canvas.UP:
			selectedItem--;
			// With exactly two rows, moving up from row 0 wraps to row 1.
			if(selectedItem < 0)
				selectedItem = 1;
			repaint();
		break;
		case Canvas.DOWN:
			selectedItem++;
			// Moving down from the last row wraps back to row 0.
			if(selectedItem > 1)
				selectedItem = 0;
			repaint();
		break;
	}

	// Raw key codes are checked after the game action, so soft keys and key 5 are handled even
	// when they map to no direction.
	switch(keyCode)
	{
		case FullCanvas.KEY_SOFTKEY2:
			listener.onScreenAction(this, -1);
		break;
		case FullCanvas.KEY_SOFTKEY1:
		// Toggles only the highlighted setting and repaints so the new On or Off text appears.
		case Canvas.KEY_NUM5:
			if(selectedItem == 0)
			{
				soundOn = !soundOn;
				repaint();
			}
			else if(selectedItem == 1)
			{
				vibrationOn = !vibrationOn;
				repaint();
			}

	}
	}
}
