/*
 * Sets up the application and routes between its screens. startApp prepares the record store and
 * shows the splash screen. Each screen then reports an action code to onScreenAction, which drops
 * the reference to the reporting screen and builds the next screen with this MIDlet as its
 * listener. The fields level, score, maxCombo and misses hold the current run's figures, which
 * feed the result screen and the saved high scores. nextLevel and resetGame clear world actors,
 * balls and actor pools between games.
 */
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
    StageSelectCanvas stageSelectScreen;
    SplashCanvas splashScreen;
    ResultCanvas resultScreen;
    GameOverCanvas gameOverScreen;
    LevelSelectScreen levelSelect;
    HighScoresScreen highScoresScreen;
    OptionsScreen optionsScreen;
    VictoryScreen victoryScreen;
	
	/**
	 * These figures are read when building the result screen and saving scores.
	 */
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
		// Sets display light 0 to full brightness through the Nokia device API.
		DeviceControl.setLights(0, 100);
	}

	public void pauseApp() 
	{
	}

	public void destroyApp(boolean unconditional) 
	{

	}

	/**
	 * Action codes depend on the source screen. For most list screens -1 means back. Game-over
	 * returns to the menu on -2. For the game screen, -1 means pause to menu, 1 means level
	 * cleared and any other code means game over.
	 */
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
			// Action 0 resumes the game screen kept after the game reported -1.
			if(action == 0)
			{
				mainMenu = null;
				gameScreen.resume();
				gameScreen.setListener(this);
			}
			if(action == 1)
			{
				mainMenu = null;
				stageSelectScreen = new StageSelectCanvas(display);
				stageSelectScreen.setListener(this);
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
		else if(source == stageSelectScreen)
		{
			if(action == -1)
			{
				stageSelectScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
			else
			{
				// On stage select, the action is the chosen level index; any running game is
				// stopped and its actors cleared before a new GameScreen starts at that level.
				level = action;
				stageSelectScreen = null;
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
				// The game screen reference is kept here so that menu action 0 can resume it.
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
			else if(action == 1)
			{
				gameScreen = null;
				resetGame();
				resultScreen = new ResultCanvas(display,maxCombo,misses,level,score);
				resultScreen.setListener(this);	
			}
			else
			{
				gameScreen = null;
				resetGame();
				gameOverScreen = new GameOverCanvas(display,score);
				gameOverScreen.setListener(this);
			}
		}
		else if(source == gameOverScreen)
		{
			if(action == -2)
			{
				gameOverScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
		}
		else if(source == resultScreen)
		{
			// Level 9 is the last of the ten stages (0 to 9), so clearing it saves the score and
			// shows the victory screen instead of advancing.
			if(level == 9)
			{
				LevelSelectScreen.saveHighScore(level,score,maxCombo,misses);
				resultScreen = null;
				victoryScreen = new VictoryScreen(display,this);
				victoryScreen.setListener(this);
			}
			else
			{
				nextLevel();
				resultScreen = null;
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
		else if(source == victoryScreen)
		{
			if(action == -1)
			{
				victoryScreen = null;
				mainMenu = new MenuCanvas(display,this);
				mainMenu.setListener(this);
			}
		}
	}

	/**
	 * Clears the world for the next stage, records level + 1 as the highest stage and saves this
	 * level's score, and only then increments level, so both saves use the stage just finished.
	 */
	public void nextLevel()
	{
		GameWorld.actors.removeAllElements();
		Ball.releaseAll();
		Actor.clearPools();
		StageSelectCanvas.saveHighestStage(level + 1);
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
            // Created if absent. In a new store the first added record gets ID 1, so the "0" text
            // record is ID 1 and the ten 12-byte records are IDs 2 to 11, matching the level + 2
            // IDs used by LevelSelectScreen for levels 0 to 9.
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
						// Twelve zero bytes hold three ints of 0 (score, combo, misses), so a
						// level with no saved score reads back as all zeros.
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
