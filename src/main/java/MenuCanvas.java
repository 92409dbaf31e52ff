/*
 * Draws the main menu over a splash image and moves a highlight with the up and down game actions,
 * wrapping at both ends. The left soft key reports the highlighted index, 0 to 5 in menuItems
 * order, as the action code. Whether Continue is offered depends on the midlet's gameScreen when
 * the menu is built.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Screen {
	Display display;
	ScreenListener listener;
	int selected = 1;
	int firstItem = 1;
	int lastItem = 0;
	Image splashImage;
	
	public MenuCanvas(Display display, IronHandFuMidlet midlet) {
		try {
			splashImage = Image.createImage("/splash.png");
		} catch (IOException e) {
			throw new RuntimeException ("Unable to load Image: " + e);
		}
		lastItem = 5;
		firstItem = 0;
		
		// With no game screen, index 0 (Continue) is skipped: the range becomes 1 to 5 and the
		// cursor starts on Start.
		if (midlet.gameScreen == null) {
			lastItem = 5;
			firstItem = 1;
		}
		
		selected = firstItem;
		this.display = display;
		this.display.setCurrent(this);
	}
	
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void paint (Graphics g) {
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.drawImage(splashImage, getWidth()/2 , getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		
		Font f = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		g.setFont( f );
		
		int y = 65;
		int x = 50;
		
		String[] menuItems = {
			"Continue", "Start", "High Scores", "Instruction", "Settings", "Quit"	
		};
		// Rows start at firstItem, so a skipped Continue leaves no gap: with firstItem 1, Start is
		// drawn at y 65 and Quit at y 105.
		for (int i = firstItem; i < menuItems.length; ++i) {
			if (i == selected)
				g.setColor (0xAB7D36);
			else
				g.setColor (0x764612);
			g.fillRect( x , y, 72, f.getHeight() + 2);
			g.setColor (0x000000);
			g.drawRect( x, y, 72, f.getHeight() + 2);
			g.setColor (0xFFFFFF);
			g.drawString( menuItems[i], (getWidth() / 3) * 2 + 2, y + 1, Graphics.HCENTER | Graphics.TOP);
			y+= 10;
		}		
		
		// Button Boundaries
		g.setColor( 0x764612 );
		//	xstart y width height
		g.fillRect( 0, 118, 30, f.getHeight() + 2 );
		g.setColor( 0x000000 );
		g.drawRect( 0, 118, 30, f.getHeight() + 2 );
		g.setColor( 0xFFFFFF );
		g.drawString( "Select", 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT );
	}
	
	
	protected void keyPressed(int keyCode) {
		int action = getGameAction( keyCode );
		
		switch( action ) {
			case Canvas.UP:
				--selected;
				// With firstItem 1, pressing up on Start (1) gives 0, which is below the range, so
				// the cursor jumps to Quit (5).
				if (selected < firstItem)
					selected = lastItem;
				repaint();
				break;
			case Canvas.DOWN:
				++selected;
				if (selected > lastItem)
					selected = firstItem;
				repaint();
				break;
		}
		
		switch( keyCode ) {
			case KEY_SOFTKEY1:
				listener.onScreenAction( this, selected );
				break;
		}
	}
}
