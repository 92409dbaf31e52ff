import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class IronHandFuMidlet extends MIDlet implements ScreenListener {

	MenuCanvas mainMenu;
	InstructionsCanvas helpScreen;
	GameScreen gameScreen;
	Display display;
    StageSelectCanvas levelSelectScreen;
    SplashCanvas splashScreen;
    ResultCanvas gameOverScreen;
    GameOverCanvas pauseScreen;
    LevelSelectScreen levelSelect;
    HighScoresScreen highScoresScreen;
    OptionsScreen optionsScreen;
    VictoryScreen aboutScreen;
	
	public int maxCombo;
	public int misses;
	public int level;
	public int score;
	
	public IronHandFuMidlet()
	{
	}

	public void startApp() {
		initRecordStore();
		display = Display.getDisplay(this);
		splashScreen = new SplashCanvas(display);
		splashScreen.setListener(this);
		splashScreen.startTimer();
		DeviceControl.setLights(0, 100);
	}

	public void pauseApp() 
	{
	}

	public void destroyApp(boolean unconditional) 
	{

	}

	public void onScreenAction(Screen source, int action) 
	{
		if(source == splashScreen)
		{
			splashScreen = null;
			mainMenu = new MenuCanvas(display,this);
			mainMenu.setListener(this);
		}
		else if(source == mainMenu)
		{
			if(action == 0)
			{
				mainMenu = null;
				gameScreen.resume();
				gameScreen.setListener(this);
			}
			if(action == 1)
			{
				mainMenu = null;
				levelSelectScreen = new StageSelectCanvas(display);
				levelSelectScreen.setListener(this);
			}
			else if(action == 2)
			{
				mainMenu = null;
				levelSelect = new LevelSelectScreen(display);
				levelSelect.setListener(this);
			}
			else if(action == 3)
			{
				mainMenu = null;
				helpScreen = new InstructionsCanvas(display);
				helpScreen.setListener(this);
			}
			else if(action == 4)
			{
				mainMenu = null;
				optionsScreen = new OptionsScreen(display,this);
				optionsScreen.setListener(this);
			}
			else if(action == 5)
			{
				mainMenu = null;
				notifyDestroyed();
			}
		}
		else if(source == levelSelectScreen)
		{
			if(action == -1)
			{
				levelSelectScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
			else
			{
				level = action;
				levelSelectScreen = null;
				if(gameScreen != null)
				{
					gameScreen.stopLoop();
					gameScreen = null;
					resetGame();
				}
				gameScreen = new GameScreen(display,action,this);
				gameScreen.setListener(this);
			}
		}
		else if(source == helpScreen)
		{
			if(action == -1)
			{
				helpScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
		}
		else if(source == levelSelect)
		{
			if(action == -1)
			{
				levelSelect = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
			else
			{
				levelSelect = null;
				highScoresScreen = new HighScoresScreen(display,action);
				highScoresScreen.setListener(this);
			}
		}
		else if(source == highScoresScreen)
		{
			if(action == -1)
			{
				highScoresScreen = null;
				levelSelect = new LevelSelectScreen(display);
				levelSelect.setListener(this);
			}
		}
		else if(source == gameScreen)
		{
			if(action == -1)
			{
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
			else if(action == 1)
			{
				gameScreen = null;
				resetGame();
				gameOverScreen = new ResultCanvas(display,maxCombo,misses,level,score);
				gameOverScreen.setListener(this);	
			}
			else
			{
				gameScreen = null;
				resetGame();
				pauseScreen = new GameOverCanvas(display,score);
				pauseScreen.setListener(this);
			}
		}
		else if(source == pauseScreen)
		{
			if(action == -2)
			{
				pauseScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
		}
		else if(source == gameOverScreen)
		{
			if(level == 9)
			{
				LevelSelectScreen.saveHighScore(level,score,maxCombo,misses);
				gameOverScreen = null;
				aboutScreen = new VictoryScreen(display,this);
				aboutScreen.setListener(this);
			}
			else
			{
				nextLevel();
				gameOverScreen = null;
				gameScreen = new GameScreen(display,level,this);
				gameScreen.setListener(this);
			}
		}
		else if(source == optionsScreen)
		{
			if(action == -1)
			{
				optionsScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
			
		}
		else if(source == aboutScreen)
		{
			if(action == -1)
			{
				aboutScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
		}
	}

	public void nextLevel()
	{
		GameWorld.actors.removeAllElements();
		Ball.releaseAll();
		Actor.clearPools();
		StageSelectCanvas.saveHighScore(level + 1);
		LevelSelectScreen.saveHighScore(level,score,maxCombo,misses);
		level++;
	}
	
	public void resetGame()
	{
		GameWorld.actors.removeAllElements();
		Ball.releaseAll();
		Actor.clearPools();
	}
	
    private void initRecordStore()
    {
        // Open the record store and fill it with empty records on first run
        RecordStore recordStore;
        try
        {
        	int maxLevel = 10;
            recordStore = RecordStore.openRecordStore(Strings.gameTitle, true); // try to open
			if(recordStore.getNumRecords()==0) // if empty, populate
			{
				for(int i = 0; i < maxLevel + 1; i++)
				{
		            String record;
		            byte[] bytes;
					if(i ==0)
					{
						record="0";
						bytes = String.valueOf(record).getBytes();
						recordStore.addRecord(bytes,0,bytes.length);
					}
					else
					{
						bytes = new byte[12];
						recordStore.addRecord(bytes,0,bytes.length);
					}
				}	
			}
			recordStore.closeRecordStore();
        }
        catch (RecordStoreException e)
        {

        }
    }
}
