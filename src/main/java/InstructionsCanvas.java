/*
 * Displays the instructions text in a Form that the constructor makes current, with a Back
 * command. This object receives the Back press as the form's command listener, and paint draws
 * nothing.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

public class InstructionsCanvas extends FullCanvas implements CommandListener, Screen {
	Display display;
	ScreenListener listener;
	Command backCommand = new Command( "Back", Command.EXIT, 2 );
	Form form;
	
	public InstructionsCanvas(Display display) {
		form = new Form( "Instructions" );
		
		form.append( Strings.instructionsText );
		
		display.setCurrent( form );
		form.setCommandListener( this );
		form.addCommand( backCommand );
	}
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void commandAction (Command c, Displayable d) {
		if(  d == form && c.getCommandType() == Command.EXIT ) {
			// Only an EXIT command on this form counts, and it reports action -1.
			listener.onScreenAction( this, -1 );
		}
	}
	
	public void paint ( Graphics g ) {
		
	}
}
