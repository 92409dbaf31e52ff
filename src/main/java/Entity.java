public interface Entity {
	// get current value
	public abstract int getValue();
	
	// set the value
	public abstract void setValue(int value);
	
	public abstract int getCount();
	public abstract void setCount(int number);
	
	// get index value
	public abstract int getIndex();
	
	// set index value
	public abstract void setIndex(int value);
	
	// get the angle
	public abstract int getAngle();
	
	// set the angle
	public abstract void setAngle(int value);
	
	// move this entity once (single update)
	public abstract void advance (long elapsedTime);
	
	// create a new entity
	public abstract Entity create (int x, int y, int angle, int value, int[] attributes);
	
	// reset the state
	public abstract void reset();
	
	// attach the one entity to this entity.
	public abstract void attach(Entity entity, int x, int y);

	// detach the entity
	public abstract void detach(Entity entity, int x, int y);
	
	// check whether the entity is in an active state (continue state)
	public abstract boolean isActive();
}
