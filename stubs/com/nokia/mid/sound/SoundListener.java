// Stand-in for the Nokia UI API's com.nokia.mid.sound.SoundListener (no registry serves it).
package com.nokia.mid.sound;

public interface SoundListener {
	public void soundStateChanged(Sound sound, int event);
}
