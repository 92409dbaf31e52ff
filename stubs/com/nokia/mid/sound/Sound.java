// Stand-in for the Nokia UI API's com.nokia.mid.sound.Sound (the phone's speaker: no registry serves it).
// It plays nothing; it keeps its state and prints what the phone would play.
package com.nokia.mid.sound;

public class Sound {
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;
	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int state = SOUND_STOPPED;
	private SoundListener listener;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void setGain(int gain) {
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void play(int loops) {
		state = SOUND_PLAYING;
		System.out.println("tone " + data.length + " bytes");
	}

	public void stop() {
		state = SOUND_STOPPED;
		if (listener != null)
			listener.soundStateChanged(this, SOUND_STOPPED);
	}
}
