/*
 * Shows the stage-clear results (stage, score, max combo and misses) inside a decorated frame. A
 * blinking NEW RECORD line appears when the score beats the first stored high score for the stage.
 * Decorative tiles are cut from sprite strips once, in the constructor. A background thread
 * repaints continuously until any key press clears running, and the left soft key also reports
 * action 0 to the listener.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultCanvas extends FullCanvas implements Screen, Runnable {
	Display display;
	ScreenListener listener;
	Image backgroundImage, cornerImage, itemsImage;
	Image[] cornerTiles;
	int unusedValue = 0;
	int tileIndex;
	int rowY;
	int cornerTileWidth = 30;
	Image itemTile;
	int itemTileWidth = 11;
	int maxCombo;
	int misses;
	int stage;
	int score;
	int flashColor = 0xFFFFFFFF;
	boolean running = true;
	Thread animator;
	int[] bestScores;
	
	public ResultCanvas(Display display, int maxCombo, int misses, int stage, int score ) {
		this.maxCombo = maxCombo;
		this.misses = misses;
		// Shown one-based, while loadHighScore below receives the raw stage.
		this.stage = ( stage + 1 );
		this.score = score;
		bestScores = LevelSelectScreen.loadHighScore( stage );
		
		try {
			backgroundImage = Image.createImage("/background.png");
			cornerImage = Image.createImage("/corners.png");
			itemsImage = Image.createImage("/items.png");
			// Splits the corner strip into two 30-pixel tiles. Each tile is a transparent image
			// (ARGB 0) into which the strip is drawn shifted left by tileIndex * 30, so tile 1
			// holds strip pixels 30 to 59.
			cornerTiles = new Image[2];
			for( tileIndex = 0; tileIndex < 2; ++tileIndex ) {
				cornerTiles[tileIndex] = DirectUtils.createImage( cornerTileWidth, cornerImage.getHeight(), 0 );
				cornerTiles[tileIndex].getGraphics().drawImage( cornerImage, -tileIndex * cornerTileWidth, 0, Graphics.LEFT | Graphics.TOP );
			}
			itemTile = DirectUtils.createImage( itemTileWidth, itemsImage.getHeight(), 0 );
			// Takes the eleventh 11-pixel cell of the items strip, pixels 110 to 120, with the
			// same shift technique.
			itemTile.getGraphics().drawImage( itemsImage, -10 * itemTileWidth, 0, Graphics.LEFT | Graphics.TOP );
		} catch (IOException e) {
			throw new RuntimeException ("Unable to load Image: " + e);
		}
		this.display = display;
		this.display.setCurrent(this);
		
		animator = new Thread(this);
		animator.start();
	}
	
	public void run () {
		// running is cleared by keyPressed on the event thread; until then this loop keeps
		// requesting repaints, which drives the blinking record text.
		while( running ) {
			repaint();
		}
	}
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void paint (Graphics g) {
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.drawImage(backgroundImage, getWidth()/2 , getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		
		Font f = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		g.setFont( f );
		
		
		g.setColor( 0x660000 );
		g.fillRect( getWidth() - 11, 0, 11, getHeight() );
		g.setColor( 0xE6AC0F );
		g.fillRect( getWidth() - 9, 2, 6, getHeight() - cornerImage.getHeight() - 3);
		g.setColor( 0x000000 );
		g.drawRect( getWidth() - 9, 2, 6, getHeight() - cornerImage.getHeight() - 3 );
		g.setColor( 0x000000 );
		g.drawRect( getWidth() - 11, 0, 11, getHeight() );
		
		g.setColor( 0x660000 );
		g.fillRect( 0, 0, 11, getHeight() );
		g.setColor( 0x000000 );
		g.drawRect( 0, 0, 11, getHeight() );
		
		for( tileIndex = 0; tileIndex < 2; ++tileIndex ) {
			if( cornerTiles[tileIndex] != null ) {
				// Tile 0 lands at x 0 and tile 1 at 30 + width - 60 = width - 30, so the corners
				// sit flush at bottom-left and bottom-right.
				g.drawImage( cornerTiles[tileIndex], tileIndex * (cornerTileWidth + getWidth() - 60) + 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT );
			}
		}
		
		// Repeats the item tile down the left border from y 0, one strip height per step, stopping
		// above the corner tiles.
		for( rowY = 0; rowY < (getHeight() - cornerImage.getHeight()); rowY += itemsImage.getHeight() ) {
			if( itemTile != null ) {
				g.drawImage( itemTile, 0, rowY, Graphics.TOP | Graphics.LEFT );
			}
		}
		
		g.setColor( 0x764612 );
		g.fillRect( 11, 17, 106, f.getHeight() + 5 );
		g.fillRect( 11, 39, 106, 55 );
		
		g.setColor( 0x000000 );
		g.drawLine(11, 17, 117, 17);
		g.drawLine(11, f.getHeight() + 21, 117, f.getHeight() + 21);
		g.drawLine(11, 39, 117, 39);
		g.drawLine(11, 94, 117, 94);
		
		if( bestScores[0] < score ) {
			// XOR flips between 0xFFFFFFFF and 0 on each paint; setColor uses only the low 24
			// bits, so the text alternates between white and black.
			flashColor ^= 0xFFFFFFFF;
			g.setColor( flashColor );
			g.drawString( "NEW RECORD!!", getWidth() / 2, 5, Graphics.TOP | Graphics.HCENTER );
		}
		g.setColor( 0xFFFFFF );
		g.drawString( "Stage " + stage, getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Success!", getWidth() / 2, 42, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Score: " + score, getWidth() / 2, 55, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Max Combo: " + maxCombo, getWidth() / 2, 68, Graphics.TOP | Graphics.HCENTER );
		g.drawString( "Miss: " + misses, getWidth() / 2, 81, Graphics.TOP | Graphics.HCENTER );
		
		// Button Boundaries
		g.setColor( 0x764612 );
		//	x y width height
		g.fillRect( 0, getHeight() - 20, 45, getHeight() - 20 );
		g.setColor( 0x000000 );
		g.drawRect( 0, getHeight() - 20, 45, getHeight() - 20 );
		g.setColor( 0xFFFFFF );
		g.drawString( "Save to ", 2, getHeight() - 10, Graphics.BOTTOM | Graphics.LEFT );
		g.drawString( "Continue", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT );
	}
	
	protected void keyPressed(int keyCode) {
		switch( keyCode ) {
			case KEY_SOFTKEY1:
				listener.onScreenAction( this, 0 );
				break;
		}
		
		running = false;
	}
}
