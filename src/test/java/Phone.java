import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The phone for the tests: MicroEmulator's Headless runner starts IronHandFuMidlet from the system
// class loader, so a test reaches the game's own objects, and sends keys and commands as the phone does.
public class Phone {
	private static IronHandFuMidlet running;

	// Starts the MIDlet anew, with a new record store; the one started before is quit.
	public static IronHandFuMidlet start() {
		if (running != null && MIDletBridge.getMIDletContext(running) != null) {
			if (running.gameScreen != null)
				running.gameScreen.stopLoop();
			running.notifyDestroyed();
		}
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"--resizableDevice", "128", "128", "IronHandFuMidlet" });
		running = (IronHandFuMidlet) MIDletBridge.getCurrentMIDlet();
		return running;
	}

	// The running MIDlet, past its splash screen.
	public static IronHandFuMidlet midlet() throws Exception {
		if (running == null || MIDletBridge.getMIDletContext(running) == null) {
			final IronHandFuMidlet midlet = start();
			waitFor(() -> midlet.mainMenu != null && midlet.mainMenu.listener != null);
		}
		return running;
	}

	// The main menu with no game paused, shown as the MIDlet shows it.
	public static IronHandFuMidlet menu() throws Exception {
		final IronHandFuMidlet midlet = midlet();
		if (midlet.gameScreen != null)
			midlet.gameScreen.stopLoop();
		midlet.gameScreen = null;
		midlet.resetGame();
		midlet.mainMenu = new MenuCanvas(midlet.display, midlet);
		midlet.mainMenu.setListener(midlet);
		waitFor(() -> current() == midlet.mainMenu);
		return midlet;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(running).getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static void key(int keyCode) {
		display().keyPressed(keyCode);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the phone did not get there in 10 s");
			Thread.sleep(10);
		}
	}
}
