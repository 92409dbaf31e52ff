/*
 * Checks Animation's timing on three 100 ms frames with no images loaded: which frame the elapsed
 * time picks, looping with no end by default, and stopping after maxLoops until reset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

// Animation: frames shown over time, looping forever or maxLoops times.
public class AnimationTest {
	private final Animation explosion = new Animation(new Image[3], new long[] { 100, 100, 100 });

	@Test
	public void framesFollowTheTimeAndLoopForever() {
		explosion.update(50);
		assertEquals(0, explosion.getFrameIndex());
		explosion.update(100);
		assertEquals(1, explosion.getFrameIndex());
		explosion.update(1000);
		assertTrue(explosion.isRunning());
	}

	@Test
	public void itStopsAfterMaxLoops() {
		// One loop takes 300 ms, so 250 ms lands in the last frame (200 to 300) while still
		// running, and 300 ms more runs past the loop's end and stops it.
		explosion.maxLoops = 1;
		explosion.update(250);
		assertTrue(explosion.isRunning());
		assertEquals(2, explosion.getFrameIndex());
		explosion.update(300);
		assertFalse(explosion.isRunning());
		int last = explosion.getFrameIndex();
		explosion.update(150);
		assertEquals(last, explosion.getFrameIndex());

		explosion.reset();
		assertTrue(explosion.isRunning());
	}
}
