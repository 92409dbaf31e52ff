/*
 * Builds a list of stages from 1 up to one past the highest stage stored, shows it right away, and
 * passes the chosen stage to the listener. The stage is zero-based, and Back sends -1. The highest
 * stage is kept as decimal text in record 1 of a record store named by Strings.gameTitle.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class StageSelectCanvas extends FullCanvas implements CommandListener, Screen {
	Display display;
	ScreenListener listener;
	List stageList;
	Command selectCommand = new Command( "Select", Command.OK, 2 );
	Command backCommand = new Command( "Back", Command.EXIT, 2 );
	
	public StageSelectCanvas(Display display) {
		stageList = new List( "Stage Select", List.IMPLICIT );
		stageList.setCommandListener( this );
		stageList.addCommand( selectCommand );
		int highest = loadHighestStage();
		
		// The stored value is zero-based, so a stored 2 lists labels ending in 1, 2 and 3.
		for( int i = 0; i <= highest; ++i )
			stageList.append( Strings.levelPrefix + String.valueOf( i + 1 ), null );
		stageList.addCommand( backCommand );
		display.setCurrent( stageList );
	}
	
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}
	
	public void commandAction (Command c, Displayable d) {
		if( d == stageList ) {
			if( c.getCommandType() == Command.OK ) {
				// Strips the label prefix and parses the number, then subtracts one to get back
				// the zero-based stage. setListener must have been called before any command
				// arrives.
				String level = stageList.getString( stageList.getSelectedIndex() ).substring( Strings.levelPrefix.length() );
				int stage = Integer.parseInt( level ) - 1;
				listener.onScreenAction( this, stage );
			} else if( c.getCommandType() == Command.EXIT ) {
				listener.onScreenAction( this, -1 );
			}
		}
	}
	
	public void paint ( Graphics g ) {
	}
	
	/**
	 * Writes record 1 only when the new stage is higher, so the stored value never goes down.
	 * Record store errors are ignored.
	 */
	public static void saveHighestStage ( int stage ) {
		try {
			RecordStore rc = RecordStore.openRecordStore( Strings.gameTitle, true );
			byte[] b = rc.getRecord( 1 );
			int highestStage = Integer.parseInt( new String( b ) );
			if( highestStage < stage ) {
				String s = String.valueOf( stage );
				byte[] bytes = s.getBytes();
				rc.setRecord( 1, bytes, 0, bytes.length );
			}
			rc.closeRecordStore();
		} catch( RecordStoreException rse ) {
			
		}
	}
	
	/**
	 * If the store or record can't be read, this returns 0, so only the first stage is offered.
	 */
	public static int loadHighestStage () {
		try {
			RecordStore rc = RecordStore.openRecordStore( Strings.gameTitle, true );
			byte[] b = rc.getRecord( 1 );
			rc.closeRecordStore();
			return Integer.parseInt( new String( b ) );
		} catch( RecordStoreException rse ) {
			
		}
		return 0;
	}
}
