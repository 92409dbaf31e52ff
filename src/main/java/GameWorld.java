/*
 * Steps the shared actors list in fixed time slices of at most STEP_SIZE milliseconds. In each
 * slice every moving entity is advanced, checked for collision and notified of any contact.
 * Entities that leave the WORLD_WIDTH by WORLD_HEIGHT bounds get reset. allActorsDone reports
 * whether every entity has stopped.
 */
import java.util.Enumeration;
import java.util.Vector;

public class GameWorld 
{
    // constants
    public static final int MAX_SPEED = 2;
    private static final int STEP_SIZE = 10;   
    

    // level dimensions
    public static int WORLD_WIDTH = 12800;
    public static int WORLD_HEIGHT = 9600;
    
    
    public static Vector actors = new Vector();
 
    public static void updateActors(long elapsedMillis) 
    {
    	// One hit buffer is shared by every collide call; collide writes the contact point into
    	// it, and it is read straight after.
    	int hit[] = {0,0};
    	
        long toProcess = elapsedMillis;

        while(toProcess > 0) 
        {
            long timeStep;

            // Splits the elapsed time into full slices plus a remainder; for example, 25 ms runs
            // as 10, 10 and 5.
            if(toProcess > STEP_SIZE) 
            {
                timeStep = STEP_SIZE;
                
            } 
            else 
            {
                timeStep = toProcess;
            }

            Enumeration e = actors.elements();
            while(e.hasMoreElements()) 
            {
                Entity a = (Entity) e.nextElement();

                // A resting entity is neither moved nor collision-checked in this slice.
                if(a.isAtRest())
                    continue;
                
                int oldX = a.getX();
                int oldY = a.getY();
                a.advance(timeStep);
                Entity b = a.collide(oldX, oldY, a.getX(), a.getY(),hit);
                if(b != null) {

                	a.collided(b, hit[0], hit[1]);
                    b.hitBy(a, hit[0], hit[1]);
                }

                // simply reset actors that hit the world limit
                if(a.getX() < 0 || a.getX() > GameWorld.WORLD_WIDTH ||
                		a.getY() > GameWorld.WORLD_HEIGHT || a.getY() < 0) 
                {
                    // Called when the position leaves the range 0 to WORLD_WIDTH or 0 to
                    // WORLD_HEIGHT, checked after any collision response.
                    a.reset();
                }
            }
            
            toProcess -= timeStep;
        }
    }

    public static boolean allActorsDone() 
    {
        Enumeration e = actors.elements();
        while(e.hasMoreElements()) {
            Entity a = (Entity) e.nextElement();
            if(!a.isAtRest())
                return false;            
        }
        return true;
    }
}
