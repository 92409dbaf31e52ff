/**
 * Receives integer action codes from a screen, together with the screen itself.
 */
public interface ScreenListener {
	public void onScreenAction(Screen screen, int action);
}
