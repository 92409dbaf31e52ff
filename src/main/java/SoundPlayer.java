/*
 * Plays short tone clips through one shared Sound object, created on the first unmuted play and
 * reloaded with each new clip. Playback starts muted, so unmute must be called before anything
 * sounds. A clip plays only if its priority is at least that of the clip now playing, and the
 * listener callback lowers the priority to 0 again when playback stops.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

public class SoundPlayer implements SoundListener {
	private volatile boolean muted = true;
	private volatile int state = Sound.SOUND_STOPPED;
	private Sound sound = null;
	private volatile int priority = 0;

	private static final byte[] missClip = {2,74,58,-128,64,65,51,13,-88,-110,-80,35,4,26,-127,104,-128,0};
	private static final byte[] secondClip = {2,74,58,-128,64,1,-110,77,-88,-126,-48,39,20,-111,-126,13,65,39,32,0};
	private static final byte[] hitClip = {2,74,58,-128,64,1,18,-52,-88,-125,16,57,2,49,43,0,0};
	
	public SoundPlayer() {
		
	}
	
	/**
	 * Reacts only to this player's own Sound reaching the stopped state, so any clip may then
	 * start.
	 */
	public void soundStateChanged(Sound _sound, int _state) {
        if (_sound == sound && _state == Sound.SOUND_STOPPED) {
        	setState(Sound.SOUND_STOPPED);
        	priority = 0;
        }
	}
	
	synchronized private void setState (int _state) {
		state = _state;
	}
	
	synchronized private void setMuted (boolean _muted) {
		muted = _muted;
	}
	
	public void mute () {
		setMuted (true);
		if (sound != null)
			sound.stop();
	}
	
	public void unmute () {
		setMuted (false);
	}

	private void playClip (int priority, byte[] clip) {
	    try {		
		    if (muted == false) {
		    	if (priority >= this.priority) {
		    		if (sound == null) {
		    			sound = new Sound(clip, Sound.FORMAT_TONE);
		    			sound.setGain (255);
		    			sound.setSoundListener(this);
		    		}
		    		// Stops a clip that is still playing before the Sound is loaded with the new
		    		// data.
		    		if (state == Sound.SOUND_PLAYING)
		    			sound.stop();
		    		sound.init(clip, Sound.FORMAT_TONE);
		    		sound.play(1);
		    		setState (Sound.SOUND_PLAYING);
		    		
		    		// Every public play method passes priority 1, so each new clip cuts off the
		    		// one playing.
		    		this.priority = priority;
		    	}
		    } 
	    } catch (Exception e) {
    		// On any failure, the stopped state and zero priority let the next play try again.
    		setState (Sound.SOUND_STOPPED);
    		this.priority = 0;
    		System.out.println ("Sound not initialised");
	    }
	}
	
	public void playMissClip () {
		playClip (1,missClip);
	}
	
	public void playHitClip () {
		playClip (1,hitClip);
	}
	
	public void playSecondClip () {
		playClip (1,secondClip);
	}
}
