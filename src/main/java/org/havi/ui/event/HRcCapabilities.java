package org.havi.ui.event;

import com.cl.bdj.ui.helper.HEventRepresentationHelper;

import java.awt.Color;
import java.awt.Image;

/**
 * class that represents input remocon keys DVB dependent standard change: not
 * possible to construct representations.
 * 
 */
public class HRcCapabilities extends HKeyCapabilities {
	/**
	 * Fields are public and mutable. Changing one alters the representation and support for that
	 * code.
	 */
	public static class KeyCode {
		KeyCode(int code, String rcString, Color rcColor, Image rcSymbol) {
			m_code = code;
			m_rcString = rcString;
			m_rcColor = rcColor;
			m_rcSymbol = rcSymbol;
		}
		public int m_code;
		public String m_rcString;
		public Color m_rcColor;
		public Image m_rcSymbol;
	}

	/**
	 * Table order is the order getSupported returns. Each entry supplies the string, color and
	 * symbol for its code.
	 */
	public static final KeyCode AVAILABLE_EVENTS[] = new KeyCode[] {
		new KeyCode(48, "0", null, null),
		new KeyCode(49, "1", null, null),
		new KeyCode(50, "2", null, null),
		new KeyCode(51, "3", null, null),
		new KeyCode(52, "4", null, null),
		new KeyCode(53, "5", null, null),
		new KeyCode(54, "6", null, null),
		new KeyCode(55, "7", null, null),
		new KeyCode(56, "8", null, null),
		new KeyCode(57, "9", null, null),
		new KeyCode(40, "DOWN", null, null),
		new KeyCode(10, "ENTER", null, null),
		new KeyCode(37, "LEFT", null, null),
		new KeyCode(39, "RIGHT", null, null),
		new KeyCode(38, "UP", null, null),
      new KeyCode(461, "POPUP MENU", null, null),
      new KeyCode(403, "0(RED)", Color.red, null),
      new KeyCode(404, "1(GREEN)", Color.green, null),
      new KeyCode(405, "2(YELLOW)", Color.yellow, null),
      new KeyCode(406, "3(BLUE)", Color.blue, null),
		new KeyCode(415, "PLAY", null, null),
		new KeyCode(413, "STOP", null, null),
		new KeyCode(462, "STILL OFF", null, null),
		new KeyCode(425, "TRACK NEXT", null, null),
		new KeyCode(424, "TRACK PREV", null, null),
		new KeyCode(465, "PG_TEXTST on/off", null, null),
		new KeyCode(417, "FAST FORWARD", null, null),
		new KeyCode(412, "REWIND", null, null),
		new KeyCode(19, "PAUSE", null, null),
		new KeyCode(464, "2nd video on/off", null, null),
		new KeyCode(463, "2nd audio on/off", null, null)
	};

	/**
	 * @return always true
	 */
	public static boolean getInputDeviceSupported() {
		return true;
	}

	/**
	 * @param keyCode the key code to generate a representation for
	 * @return the HEventRepresentation representing this key on the remocon or null
	 */
	public static HEventRepresentation getRepresentation(int keyCode) {

		// Resolves to this class's isSupported, which checks AVAILABLE_EVENTS, not the parent's
		// key list. This guarantees init finds an entry.
		if (isSupported(keyCode)) {
			HEventRepresentationHelper rep = new HEventRepresentationHelper(
					keyCode);
			init(rep);

			return rep;
		}

		return null;
	}

	/**
	 * @return the key codes of AVAILABLE_EVENTS
	 */
	public static int[] getSupported() {

		// A new array on each call, so callers cannot change the table through it.
		int[] code = new int[AVAILABLE_EVENTS.length];
		for (int i = 0; i < AVAILABLE_EVENTS.length; ++i) {
			code[i] = AVAILABLE_EVENTS[i].m_code;
		}
		return code;
	}

	/**
	 * This is simple util method because this class can't be constructed.
	 * 
	 * @param keyCode the key code to check
	 * @return true if the keyCode is supported
	 */
	public static boolean isSupported(int keyCode) {
		if (indexOf(keyCode) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * The scan does not stop at a match, so a duplicated code resolves to its last entry. Returns
	 * -1 when the code is absent.
	 */
	private static int indexOf(int code) {
		int index = -1;
		for (int i = 0; i < AVAILABLE_EVENTS.length; ++i) {
			if (AVAILABLE_EVENTS[i].m_code == code) {
				index = i;
			}
		}
		return index;
	}

	private static void init(HEventRepresentationHelper representation) {
		// type is a bit set: 1 string, 2 color, 4 symbol
		int type = 0;
		// An index of -1 would throw here, so init relies on getRepresentation having checked
		// isSupported first.
		int index = indexOf(representation.getId());
		// set String
		if (AVAILABLE_EVENTS[index].m_rcString != null) {
			representation.setString(AVAILABLE_EVENTS[index].m_rcString);
			type += HEventRepresentation.ER_TYPE_STRING;
		}

		// set Color
		if (AVAILABLE_EVENTS[index].m_rcColor != null) {
			representation.setColor(AVAILABLE_EVENTS[index].m_rcColor);
			type += HEventRepresentation.ER_TYPE_COLOR;
		}

		// set Symbol
		if (AVAILABLE_EVENTS[index].m_rcSymbol != null) {
			representation.setSymbol(AVAILABLE_EVENTS[index].m_rcSymbol);
			type += HEventRepresentation.ER_TYPE_SYMBOL;
		}

		// For example, 403 with "0(RED)" and Color.red gives 1 + 2 = 3. A string-only entry gives
		// 1, and no entry has a symbol, so bit 4 stays clear.
		representation.setType(type);
	}

	protected HRcCapabilities() {}

}
