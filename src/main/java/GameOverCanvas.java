/*
 * Shows the end-of-game screen: a centred background, a bordered panel with the final score, and a
 * Done button drawn over the left soft key. The constructor makes the canvas current at once.
 * setListener must therefore be called before the soft key is pressed, because keyPressed forwards
 * to the listener.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameOverCanvas extends FullCanvas implements Screen {
	Display display;
	ScreenListener listener;
	Image backgroundImage;
	int score;
	
	public GameOverCanvas(Display display, int score) {
		try {
			this.score = score;
			backgroundImage = Image.createImage("/background.png");
		} catch (IOException e) {
			throw new RuntimeException ("Unable to load Image: " + e);
		}
		this.display = display;
		this.display.setCurrent(this);
	}
	
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void paint (Graphics g) {
		g.setFont( Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );

		g.drawImage(backgroundImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		
		g.setColor( 0x000000 );
		// Black band from y 19 to 101; the brown fill below is inset 3 pixels at top and bottom,
		// which leaves black edges as a border.
		g.fillRect( 0, 19, 130, 82 );
		g.setColor( 0x764612 );
		g.fillRect( 0, 22, 130, 76 );
		g.setColor( 0xFFFFFF );
		g.drawString( "Game Over", getWidth() / 2, 35, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Better luck next time!", getWidth() / 2, 49, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Score: " + score, getWidth() / 2, 73, Graphics.TOP | Graphics.HCENTER );
		
		// Button Boundaries
		g.setColor( 0x000000 );
		//	xstart y width height
		g.fillRect( 0, 112, 36, 16 );
		g.setColor( 0x764612 );
		g.fillRect( 0, 114, 34, 13 );
		g.setColor( 0xFFFFFF );
		g.drawString( "Done", 4, 125, Graphics.BOTTOM | Graphics.LEFT );
	}
	
	
	protected void keyPressed(int keyCode) {
		getGameAction( keyCode );
		
		switch( keyCode ) {
			case KEY_SOFTKEY1:
				// Only the left soft key reacts, and it reports action code -2 to the listener.
				listener.onScreenAction( this, -2 );
				break;
		}
	}
}
