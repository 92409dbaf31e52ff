/*
 * Holds its own copies of a sequence of images and their display times, and picks the current
 * frame from accumulated time. It counts completed cycles against maxLoops, where INFINITE (-1)
 * means it never stops.
 */
import javax.microedition.lcdui.Image;

public class Animation {
	public static final int INFINITE = -1;
	
	private Image[] frames;
	private long[] frameTimes;
	private int frameIndex;
	private long elapsed;
	public int maxLoops;
	private int loopsDone;
	
	public Animation (Image[] frames, long[] frameTimes) {
		this.frames = new Image[frames.length];
		for (int i = 0; i < frames.length; ++i)
			this.frames[i] = frames[i];
		
		this.frameTimes = new long[frameTimes.length];
		for (int i = 0; i < frameTimes.length; ++i)
			this.frameTimes[i] = frameTimes[i];
		
		frameIndex = 0;
		elapsed = 0;
		
		maxLoops = INFINITE;
		loopsDone = 0;
	}
	
	public boolean isRunning () {
		return maxLoops == INFINITE || loopsDone < maxLoops;
	}
	
	public Image getFrame () {
		return frames[frameIndex];
	}
	
	public int getFrameIndex () {
		return frameIndex;
	}
	
	public void reset () {
		frameIndex = 0;
		elapsed = 0;
		loopsDone = 0;
	}
	
	public void update (long elapsedTime) {
		// if animation is up
		if (!(maxLoops == INFINITE || loopsDone < maxLoops)) {
			return;
		}
		
		elapsed += elapsedTime;
		
		int i = 0;
		long z = 0;
		// Walks frames from the start of the cycle, adding durations while the next one still
		// fits. A full cycle subtracts its total and counts a loop. With times {100,200} and
		// elapsed 350: z goes 100, then 300, the cycle wraps, elapsed becomes 50, and frame 0 is
		// shown.
		while (z + frameTimes[i] <= elapsed) {
			z += frameTimes[i];
			if (++i >= frameTimes.length) {
				i = 0;
				elapsed -= z;
				z = 0;
				++loopsDone;
			}
		}
		
		frameIndex = i;
	}
}
