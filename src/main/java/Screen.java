/**
 * Common type for screens, letting an owner register who receives their actions.
 */
public interface Screen {
	public void setListener(ScreenListener listener);
}
