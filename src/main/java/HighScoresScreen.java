/*
 * Shows the saved record for one level on a Form and passes the Back command to a listener. The
 * constructor loads the level's score array, builds the form and displays it right away. This
 * canvas is never drawn. setListener should be called before the user can press Back, because
 * commandAction reports through the listener.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

public class HighScoresScreen extends FullCanvas implements CommandListener, Screen {
    
	Display display;
    ScreenListener listener;
    Form scoreForm;
    Command backCommand;
    Command extraCommand;
    
    public HighScoresScreen(Display display,int level)
    {
        // Entries 0, 1 and 2 are read below as score, max combo and misses, so the array needs at
        // least three elements.
        int score[] = LevelSelectScreen.loadHighScore(level);
        
    	backCommand = new Command("Back",Command.EXIT, 2);
    	scoreForm = new Form("High Scores");
    	scoreForm.setCommandListener(this);
    	// The level index is zero-based, so level 0 is shown as 1.
    	scoreForm.append(Strings.levelPrefix + String.valueOf(level+1) + "\n" );
        scoreForm.append(Strings.scorePrefix + ":" + String.valueOf(score[0]) + "\n" );
        scoreForm.append(Strings.maxComboPrefix + ":" + String.valueOf(score[1]) + "\n" );
        scoreForm.append(Strings.missesPrefix + ":" + String.valueOf(score[2]) );
		scoreForm.addCommand(backCommand);
        display.setCurrent(scoreForm);
    }
    
	public void setListener(ScreenListener listener) {

		this.listener = listener;
	}

	public void commandAction(Command command, Displayable display) 
	{
		if(display == scoreForm)
		{
			// Only the EXIT-type Back command is handled, and it is reported with action code -1.
			if(command.getCommandType() == Command.EXIT)
				listener.onScreenAction(this,-1);
		}
	}
	
	/**
	 * Left empty because the constructor shows the Form, not this canvas.
	 */
	public void paint(Graphics g)
	{

	}
}
