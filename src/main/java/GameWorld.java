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
    	int hit[] = {0,0};
    	
        long toProcess = elapsedMillis;

        while(toProcess > 0) 
        {
            long timeStep;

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

                if(a.isActive())
                    continue;
                
                int oldValue = a.getValue();
                int oldCount = a.getCount();
                a.advance(timeStep);
                Entity b = a.create(oldValue, oldCount, a.getValue(), a.getCount(),hit);
                if(b != null) {

                	a.detach(b, hit[0], hit[1]);
                    b.attach(a, hit[0], hit[1]);
                }

                // simply reset actors that hit the world limit
                if(a.getValue() < 0 || a.getValue() > GameWorld.WORLD_WIDTH ||
                		a.getCount() > GameWorld.WORLD_HEIGHT || a.getCount() < 0) 
                {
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
            if(!a.isActive())
                return false;            
        }
        return true;
    }
}
