package org.havi.ui.event;

import java.util.Arrays;

/**
 * class that represents input remocon keys DVB dependent standard change: not
 * possible to construct representations.
 * 
 */
public class HKeyCapabilities {

	private static final int[] SUPPORTED_KEYS = new int[] { 48, 49, 50,
			51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68,
			69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
			80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
			38, 40, 37, 39, 10, 8,
			127, 32, 44, 59, 513, 222,
			152, 192, 47, 92,
			519, 522, 61, 517, 512, 520,
			515, 514, 150, 151, 161,
			162, 109, 46, 153, 160, 523, 91,
			93, 33, 34, 27, 9, };

	private static boolean m_sorted = false;

	/**
	 * @return always true
	 */
	public static boolean getInputDeviceSupported() {
		return true;
	}

	/**
	 * @return the supported SUPPORTED_KEYS
	 */
	public static int[] getSupported() {
		// Returns the internal array, not a copy, so its order changes once isSupported has sorted
		// it.
		return SUPPORTED_KEYS;
	}

	/**
	 * This is simple util method
	 * 
	 * @param keyCode the key code to check
	 * @return true if the keyCode is in the list returned by getSupported()
	 *         otherwise false
	 */
	public static boolean isSupported(int keyCode) {

		if (!m_sorted) {
			// binarySearch is only correct on a sorted array, so the list is sorted in place
			// first.
			Arrays.sort(SUPPORTED_KEYS);
		}

		if (Arrays.binarySearch(SUPPORTED_KEYS, keyCode) >= 0) {
			return true;
		}

		return false;
	}

	protected HKeyCapabilities() {}
}
