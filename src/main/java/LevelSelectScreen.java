/*
 * Shows a list of ten stages for browsing high scores and reports the chosen stage index, 0 to 9,
 * or -1 for back to its ScreenListener. The display shows the List, not this canvas, whose paint
 * draws nothing. saveHighScore and loadHighScore are static helpers that keep one record per level
 * in the game's record store. Each record holds three ints (score, combo, misses) at record ID
 * level + 2.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LevelSelectScreen extends FullCanvas implements CommandListener, Screen {
    
	Display display;
    ScreenListener listener;
	List levelList;
    Command selectCommand = new Command("Select",Command.OK,2);
    Command backCommand = new Command("Back",Command.EXIT,2);

    
    public LevelSelectScreen(Display display)
    {
    	levelList = new List("Select High Scores", List.IMPLICIT);
    	levelList.setCommandListener(this);
    	levelList.addCommand(selectCommand);
		for(int i = 0; i < 10; i++)
			levelList.append(Strings.stageLabel + String.valueOf(i+1),null);
		levelList.addCommand(backCommand);
        display.setCurrent(levelList);
    }
    
	public void setListener(ScreenListener listener) {

		this.listener = listener;
	}

	public void commandAction(Command command, Displayable display) 
	{
		if(display == levelList)
		{
			if(command.getCommandType() == Command.OK)
			{
				// Strips the label prefix and converts to a 0-based index; for example, stageLabel
				// followed by "3" yields 2.
				int action = Integer.parseInt(levelList.getString(levelList.getSelectedIndex()).substring(Strings.stageLabel.length()))-1;
				listener.onScreenAction(this, action);
			}
			else if(command.getCommandType() == Command.EXIT)
			{
				listener.onScreenAction(this, -1);
			}
		}
	}
	
	public void paint(Graphics g)
	{

	}
	
	public static void saveHighScore(int level, int score, int combo, int misses)
	{
        RecordStore recordStore;
        try
        {
			recordStore = RecordStore.openRecordStore(Strings.gameTitle, true);
			// Reads only the first int, the saved score, to decide whether to overwrite.
			byte[] bytes = recordStore.getRecord(level+2);
	        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
	        DataInputStream din = new DataInputStream(bin);
	        int savedScore = din.readInt();
			din.close();
			bin.close();
			// Overwrites only on a strictly higher score, so a tie keeps the earlier combo and
			// misses as well.
			if(savedScore < score)
			{
		        ByteArrayOutputStream bout = new ByteArrayOutputStream();
		        DataOutputStream dout = new DataOutputStream(bout);
		        // The write order of score, combo and misses must match the read order in
		        // loadHighScore.
		        dout.writeInt(score);
		        dout.writeInt(combo);
		        dout.writeInt(misses);
		        bytes = bout.toByteArray();
	            recordStore.setRecord(level+2,bytes,0,bytes.length);
	            dout.close();
	            bout.close();
			}
			recordStore.closeRecordStore();
		}
        catch (IOException e)
        {

        }
		catch (RecordStoreException e)
			{
			}
		
	}
	
	/**
	 * Returns {score, combo, misses} for the level, or all zeros if the record store or stream
	 * fails.
	 */
	public static int[] loadHighScore(int level)
	{
        int [] scoreData = new int[3];
        scoreData[0] = 0;
        scoreData[1] = 0;
        scoreData[2] = 0;
        
        byte[] bytes;
        RecordStore recordStore;
        try
        {
			recordStore = RecordStore.openRecordStore(Strings.gameTitle, true);
			bytes = recordStore.getRecord(level+2);
	        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
	        DataInputStream din = new DataInputStream(bin);
	        scoreData[0] = din.readInt();
	        scoreData[1] = din.readInt();
	        scoreData[2] = din.readInt();
			din.close();
			bin.close();
			recordStore.closeRecordStore();
			return scoreData;
		}
        catch (IOException e)
        {
        	return scoreData;
        }
		catch (RecordStoreException e)
			{
			return scoreData;
			}
	}
}
