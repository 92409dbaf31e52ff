/**
 * A moving game object with integer position and speed, stepped by advance and checked with
 * collide.
 */
public interface Entity {
	// get the horizontal position
	public abstract int getX();
	
	// set the horizontal position
	public abstract void setX(int x);
	
	/**
	 * get and set the vertical position
	 */
	public abstract int getY();
	public abstract void setY(int y);
	
	// get the horizontal speed
	public abstract int getVelocityX();
	
	// set the horizontal speed
	public abstract void setVelocityX(int velocityX);
	
	// get the vertical speed
	public abstract int getVelocityY();
	
	// set the vertical speed
	public abstract void setVelocityY(int velocityY);
	
	// move this entity once (single update)
	public abstract void advance (long elapsedTime);
	
	// check for a collision after a move; the entity hit, or null, with the point of contact in hit
	public abstract Entity collide (int oldX, int oldY, int newX, int newY, int[] hit);
	
	// reset the state
	public abstract void reset();
	
	// the other entity has collided with this one
	public abstract void hitBy(Entity entity, int x, int y);

	// this entity has collided with the other one
	public abstract void collided(Entity entity, int x, int y);
	
	// check whether the entity is at rest (not moving)
	public abstract boolean isAtRest();
}
