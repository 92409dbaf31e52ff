/*
 * Shows a victory picture centered on a black screen with a Restart label at the bottom left, and
 * reports action -1 to the navigator when the left soft key is pressed.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VictoryScreen extends FullCanvas implements Screen {
   Display display;
   ScreenListener navigator;
   Image victoryImage;

   /**
    * The canvas becomes current before its image loads; a missing image throws a RuntimeException.
    */
   public VictoryScreen(Display display, IronHandFuMidlet midlet) {
      this.display = display;
      this.display.setCurrent(this);

      try {
         this.victoryImage = Image.createImage("/victory.png");
      } catch (IOException e) {
         throw new RuntimeException(new StringBuffer().append("Unable to load Image: ").append(e).toString());
      }
   }

   public void setListener(ScreenListener listener) {
      this.navigator = listener;
   }

   public void paint(Graphics g) {
      Font font = Font.getFont(32, 2, 8);
      g.setFont(font);
      g.setColor(-16777216);
      // Only a 128 by 128 area is cleared; the Restart box starts at y 115.
      g.fillRect(0, 0, 128, 128);
      if (this.victoryImage != null) {
         g.drawImage(this.victoryImage, this.getWidth() / 2, this.getHeight() / 2, 3);
      }

      g.setColor(-9026030);
      g.fillRect(0, 115, 40, font.getHeight() + 8);
      g.setColor(-16777216);
      g.drawRect(0, 115, 40, font.getHeight() + 8);
      g.setColor(-1);
      g.drawString("Restart", 2, this.getHeight() - 2, 36);
   }

   /**
    * Keys other than the left soft key are ignored.
    */
   protected void keyPressed(int keyCode) {
      switch (keyCode) {
         case KEY_SOFTKEY1:
            this.navigator.onScreenAction(this, -1);
            break;
         default:
      }
   }
}
