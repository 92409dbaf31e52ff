/*
 * Runs pooled actors, each with its own StateMachine over one static state graph shared by every
 * instance: idle, move, scroll, then jump or fall, and from fall back to idle. Entering a state
 * calls onStateEntered, which sets velocities, picks a lane or schedules the next timed
 * transition. GameWorld's update loop calls advance, which moves the actor and fires transitions
 * when position thresholds are crossed. It then calls collide, which bounces the actor off the
 * side limits and registers hammer strikes. Positions are compared against screen sizes multiplied
 * by 100, so one pixel spans 100 position units.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class Actor implements Entity, StateListener {
    
    // processing states
    private static NodeMap idleState = new NodeMap();
    private static NodeMap moveState = new NodeMap();
    private static NodeMap scrollState = new NodeMap();
    private static NodeMap fallState = new NodeMap();
    private static NodeMap jumpState = new NodeMap();
    
    // transition events
    private static Object idleLock = new Object();
    private static Object moveLock = new Object();
    private static Object hitLock = new Object();
    private static Object fallLock = new Object();
    private static Object scrollLock = new Object();

	/**
	 * Dead actors wait in pool for reuse by obtain, and live ones sit in active; recycleDead and
	 * clearPools move actors between these and GameWorld.actors.
	 */
	public static Vector pool;
	public static Vector active;
	
    /**
     * Wires the edges: idle to move on idleLock, move to scroll on moveLock, scroll to jump on
     * scrollLock, scroll or jump to fall on hitLock, and fall back to idle on fallLock; jump has
     * no other exit.
     */
    static
    {
    	idleState.addChild(idleLock, moveState);
    	moveState.addChild(moveLock, scrollState);
    	scrollState.addChild(scrollLock, jumpState);
    	scrollState.addChild(hitLock, fallState);
    	jumpState.addChild(hitLock, fallState);
        fallState.addChild(fallLock, idleState);
        pool = new Vector();
        active = new Vector();
    }

    // processing state
    public StateMachine stateMachine;
    
    // current horizontal and vertical position
    private int x;
    private int y;

    // horizontal and vertical speed
    private int velocityX;
    private int velocityY; 
    
    private int lane;
    
    // reference to game screen
	private GameScreen game;

	private int lives;
	
	public boolean dead;
	
	SoundPlayer soundPlayer;
	
    /**
     * Private, so actors come only from obtain; this adds the actor to active but not to
     * GameWorld.actors, which obtain does.
     */
    private Actor(GameScreen game)
    {
    	active.addElement(this);
    	this.game = game;
        // initialize state machines
    	stateMachine = new StateMachine();
        stateMachine.setListener(this);
        stateMachine.setState(idleState);
        soundPlayer = new SoundPlayer();
    }
    
    /**
     * Reuses the first dead actor in the pool, clearing its dead flag, moving it to active and the
     * world and resetting it to idle. The enumeration is abandoned right after the removal, so it
     * is never advanced over a changed vector. A reused actor keeps its earlier game, position and
     * lives, and the game argument is used only when a new actor is built.
     */
    public static Actor obtain(GameScreen game)
    {
    	Enumeration en = pool.elements();
    	while(en.hasMoreElements())
    	{
    		Actor a = (Actor)en.nextElement();
    		
    		if(a.dead)
    		{
    			a.dead = false;
    			pool.removeElement(a);
    			active.addElement(a);
    			GameWorld.actors.addElement(a);
    			a.stateMachine.setState(idleState);
    			return a;
    		}
    	}
    	
    	Actor a = new Actor(game);
    	a.stateMachine.setState(idleState);
    	GameWorld.actors.addElement(a);
    	return a;
    }
    
    public void setLives(int lives)
    {
    	this.lives = lives;
    }
    
    public int getLives()
    {
    	return this.lives;
    }
    
    
    public void updateState(long elapsed)
    {
    	stateMachine.update(elapsed);
    }
    
    public void onStateEntered(NodeMap state) 
    {
        if(state == idleState) 
        {
        	setVelocityX(10);
        	setVelocityY(0);
        	// The idle delay is the level's bonusPoints value plus 0 to 4 whole seconds; for
        	// example, bonusPoints of 2000 and a random remainder of 3 give 5000 ms before
        	// idleLock fires the move.
        	int wait = game.bonusPoints[game.level] + (Math.abs(game.random.nextInt())%5) * 1000;
        	stateMachine.schedule(wait, idleLock);
        }
        else if(state==moveState) 
        {
            // The lane is 0, 1 or 2, and advance and collide use it to place the actor in one of
            // three columns.
            lane = Math.abs(game.random.nextInt())%3;
        }
        else if(state==scrollState) 
        {
        	setVelocityY(10);
        	setVelocityX(0);
        }
        else if(state==jumpState) 
        {
        	// Places the actor on the same height threshold that advance uses to leave the scroll
        	// state.
        	setY((((Canvas)game).getHeight() - game.rightMargin) * 100);
        	setVelocityX(0);
        	setVelocityY(-1);            
        }
        else if(state==fallState) 	
        {
        	setVelocityY(-5);
            setVelocityX(0);
        }
   }

    public void onStateExited(NodeMap state) 
    {

    }
    public int getX()
    {
    	return x;
    }
    
    public void setX(int x)
    {
    	this.x = x;
    }
    
    public int getY()
    {
    	return y;
    }
    
    public void setY(int y)
    {
    	this.y = y;
    }
    
    public int getVelocityX()
    {
    	return velocityX;
    }

    public void setVelocityX(int velocityX)
    {
    	this.velocityX = velocityX;
    }
    
    public int getVelocityY()
    {
    	return velocityY;
    }
     
    public void setVelocityY(int velocityY)
	{
		this.velocityY = velocityY;
	}
    
    /**
     * The velocity is in position units per millisecond, so a velocityX of 10 over a 10 ms
     * GameWorld step moves x by 100, one pixel. Both left and middle use integer division first: a
     * width of 180 gives 180/9*2 = 40, so left = 5600 and middle = 3300.
     */
    public void advance(long elapsedMillis) 
    {
        //process position
        x += (int)(velocityX * elapsedMillis);
        y += (int)(velocityY * elapsedMillis);
        
    	int left =  (int)(((Canvas) game).getWidth()/9*2 + 16) * 100;
    	int middle =  (int)(((Canvas) game).getWidth()/9*2 -7) * 100;
    	
        if(stateMachine.getState() == moveState)
        {
        	// For lane 1 at width 180, start = 5600 + 3300 = 8900 and end = (40*16 + 33*2)*100 =
        	// 70600. Snapping x to start sets x exactly to left + middle*lane, and scroll then
        	// zeroes velocityX, which lets collide's exact equality tests match.
        	int start = left + middle * lane;
        	int end = (((Canvas) game).getWidth()/9*2 * 16 + (((Canvas) game).getWidth()/9*2 - 7) * (lane+1)) * 100;
	       if(x > start && x < end) {
	            setX(start);
	            stateMachine.transition(moveLock);
	        }

        }
        else if(stateMachine.getState() == fallState)
        {
        	// Falls return to idle only while lives remain; with no lives left the actor stays in
        	// fall.
        	if(getY() < 7 * 100 && lives > 0)
        		stateMachine.transition(fallLock);
        }
        else if(stateMachine.getState() == scrollState)
        {
        	if(getY() > (((Canvas) game).getHeight() - game.rightMargin) * 100)
        		stateMachine.transition(scrollLock);
        }
        else if(stateMachine.getState() == jumpState)
        {
        	// Negating every step makes the jump velocity alternate between -1 and 1, so velocityY
        	// is never zero and the actor never counts as at rest. decayProgress is called on
        	// every step spent in this state.
        	setVelocityY(-getVelocityY());
        	game.decayProgress();
        }     
    	//end condition
    	if(y < 10 * 100 && !dead)
    		dead = true;
    }
   
    /**
     * Checks horizontal limits first, then a hammer strike in each lane; a non-null result makes
     * GameWorld call collided and hitBy with the point written into hit.
     */
    public Entity collide(int oldX, int oldY, int newX, int newY,int hit[]) 
    {
        // constraints
        int lo = (game.itemWidth+game.spawnMargin+12) * (100);
        int hi = (((Canvas) game).getWidth() - (game.itemWidth*3 + game.spawnMargin-13)) * (100);
        
    	int left =  (int)(((Canvas) game).getWidth()/9*2 + 16) * 100;
    	int middle =  (int)(((Canvas) game).getWidth()/9*2 -7) * 100;
    	
        // Reverses horizontal motion at the limit but returns null, so GameWorld does not call
        // collided and the position is not moved to the hit point.
        if(getX() > hi) 
        {
            hit[0] = hi;
            hit[1] = getY();
            setVelocityX(-getVelocityX());
            return null;
        }
        if(getX() < lo) 
        {
    		hit[0] = lo;
            hit[1] = getY();
            setVelocityX(-getVelocityX());
            return null;
        }

        if(stateMachine.getState() == jumpState)
        {
        }
        
        // hammer strikes in each of the three lanes
        if(game.hammerTimer.getState()==GameScreen.stateStriking &&(stateMachine.getState() == scrollState || stateMachine.getState() == jumpState) &&  game.hammerX == game.lane1X)
        {
            if(getX()==left && getY()> 9000 && getY()<11500)
            {
                // hit column 1 hammer
            	hit[0] = getX();
            	hit[1] = 9000;
                stateMachine.transition(hitLock);
                lives--;
                game.saveHighWater();
                // Returning this makes GameWorld call this actor's collided, which moves it to (x,
                // 9000) after the switch to fall.
                return this;
            }
        }
        else if(game.hammerTimer.getState()==GameScreen.stateStriking && (stateMachine.getState() == scrollState || stateMachine.getState() == jumpState) && game.hammerX == game.lane1X + game.laneSpacing)
        {
            if(getX()==left + middle && getY()> 9000 && getY()<11500)
            {
                // hit column 2 hammer
            	hit[0] = getX();
            	hit[1] = 9000;
                stateMachine.transition(hitLock);
                lives--;
                game.saveHighWater();
                return this;
            }
        }
        else if(game.hammerTimer.getState()==GameScreen.stateStriking && (stateMachine.getState() == scrollState || stateMachine.getState() == jumpState) && game.hammerX == game.lane1X + game.laneSpacing*2)
        {
            if(getX()==left + middle *2&& getY()> 9000 && getY()<11500)
            {
                // hit column 3 hammer
            	hit[0] = getX();
            	hit[1] = 9000;
                stateMachine.transition(hitLock);
                lives--;
                game.saveHighWater();
                return this;
            }
        }

        return null;
    }

    public void reset() {

    }

    public void hitBy(Entity actor, int x, int y) {

    }

    /**
     * Snaps the actor to the contact point that collide wrote into hit.
     */
    public void collided(Entity actor, int x, int y) {

        setX(x);
        setY(y);
    }

    /**
     * GameWorld skips actors at rest and treats the world as finished once all of them report
     * rest.
     */
    public boolean isAtRest() {

        return velocityX == 0 && velocityY == 0;
    }
    
	/**
	 * Iterates backwards so that removing an element does not shift any index still to be visited.
	 */
	public static void recycleDead()
	{
		for(int i = active.size() - 1; i >= 0; i--)
		{
			Actor a = (Actor)active.elementAt(i);
			if(a.dead)
			{
				active.removeElement(a);
				GameWorld.actors.removeElement(a);
				pool.addElement(a);
			}
		}
	}
	
	/**
	 * Empties the pool and takes every active actor out of both active and GameWorld.actors, again
	 * iterating backwards so removals skip nothing.
	 */
	public static void clearPools()
	{
		for(int i = pool.size() - 1; i >= 0; i--)
		{
			Actor e = (Actor)pool.elementAt(i);
			pool.removeElement(e);
		}
		for(int i = active.size() - 1; i >= 0; i--)
		{
			Actor e = (Actor)active.elementAt(i);
			GameWorld.actors.removeElement(e);
			active.removeElement(e);
			e = null;
		}
	}
}
