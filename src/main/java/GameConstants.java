/**
 * Holds a single static constant, the maximum combo value, shared by the game.
 */
public class GameConstants 
{
	public static final int MAX_COMBO = 20;

}
