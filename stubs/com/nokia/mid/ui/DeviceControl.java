// Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl (a device: no registry serves it).
// It lights and vibrates nothing; it prints what the phone would do.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int light, int level) {
		System.out.println("lights " + light + " at " + level + "%");
	}

	public static void startVibra(int frequency, long duration) {
		System.out.println("vibra " + duration + " ms");
	}
}
