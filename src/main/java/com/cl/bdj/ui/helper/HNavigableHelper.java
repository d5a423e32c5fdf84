package com.cl.bdj.ui.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.havi.ui.HEventMulticaster;
import org.havi.ui.HNavigable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSound;
import org.havi.ui.HState;
import org.havi.ui.HVisible;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HRcEvent;

/**
 * Holds the focus listeners, focus sounds and directional navigation targets for one HVisible,
 * which must also be an HNavigable.
 */
public class HNavigableHelper {
	private class HFocusEventObject implements BDJUserEventObject {

		HFocusEvent m_event = null;

		public HFocusEventObject(final HFocusEvent event) {
			m_event = event;
		}

		/**
		 * Runs later on the owning context's event queue. The listener chain is read at that
		 * point, not when the event was posted, so listeners added or removed in between change
		 * who is called; with every listener removed, nobody is.
		 */
		public void callEvent() {
			final int eventID = m_event.getID();
			final HFocusListener listener = m_focusListener;

			if (listener == null) {
				// the last listener was removed after the event was posted
			} else if (eventID == HFocusEvent.FOCUS_GAINED) {
				listener.focusGained(m_event);
			} else if (eventID == HFocusEvent.FOCUS_LOST) {
				listener.focusLost(m_event);
			} else {
				BDJTrace.trace("unknown event type: " + m_event);
			}

			// Drops the event reference once it has been delivered, so the queued object does not
			// hold the event.
			m_event = null;
		}

		public void release() {
			m_event = null;
		}
	}

	private final HVisible m_component;
	private HFocusListener m_focusListener;
	private HSound m_gainFocusSound;
	private HSound m_lostFocusSound;
	/**
	 * Keys are Integer key codes and values are HNavigable targets.
	 */
	private Map m_navigationMap;

	public HNavigableHelper(final HVisible component) {
		// Rejects any component that does not also implement HNavigable with an
		// IllegalArgumentException.
		if (!(component instanceof HNavigable)) {
			throw new IllegalArgumentException("component do not have HNavigable interface");
		}

		m_component = component;
		m_navigationMap = new HashMap();
		m_gainFocusSound = null;
		m_lostFocusSound = null;
	}

	public void addHFocusListener(final HFocusListener listener) {
		m_focusListener = HEventMulticaster.add(
				m_focusListener, listener);
	}

	public HSound getGainFocusSound() {
		return m_gainFocusSound;
	}

	public HSound getLoseFocusSound() {
		return m_lostFocusSound;
	}

	public HNavigable getMove(final int navigationKey) {
		// Returns null for a direction that has no target.
		return (HNavigable) m_navigationMap.get(new Integer(navigationKey));
	}

	public int[] getNavigationKeys() {
		final Set keyset = m_navigationMap.keySet();
		// Returns null, not an empty array, when no direction is mapped. The order follows HashMap
		// iteration order, which is unspecified.
		if (keyset.isEmpty()) {
			return null;
		}

		final int[] retval = new int[keyset.size()];

		final Iterator iterator = keyset.iterator();

		int i = 0;
		while (iterator.hasNext()) {
			retval[i] = ((Integer) iterator.next()).intValue();
			i++;
		}

		return retval;
	}

	public boolean isSelected() {
		return m_component.hasFocus();
	}

	/**
	 * Returns the interaction state the component should take; the component's own state is not
	 * changed here. Gain sets the FOCUSED_STATE bit and loss clears it.
	 */
	public int processHFocusEventHelper(final HFocusEvent event) {
		int retval;
		final int eventID = event.getID();
		final int interactionState = m_component.getInteractionState();

		switch (eventID) {
		case HFocusEvent.FOCUS_GAINED:
			retval = interactionState | HState.FOCUSED_STATE;
			if (m_gainFocusSound != null) {
				m_gainFocusSound.play();
			}
			postFocusEvent(event);
			break;

		case HFocusEvent.FOCUS_LOST:
			retval = interactionState & ~HState.FOCUSED_STATE_BIT;
			if (m_lostFocusSound != null) {
				m_lostFocusSound.play();
			}
			postFocusEvent(event);
			break;
		case HFocusEvent.FOCUS_TRANSFER: // focus request event
			// Unlike gain and loss, this case asks the component for focus and notifies no
			// listeners.
			retval = interactionState | HState.FOCUSED_STATE;
			m_component.requestFocus();
			break;

		default:
			// Should never happen, so we throw an IAE.
			retval = interactionState;
			throw new IllegalArgumentException("HFocusEvent with unknown event ID");

		}

		return retval;
	}

	public void removeHFocusListener(final HFocusListener listener) {
		m_focusListener = HEventMulticaster.remove(m_focusListener, listener);
	}

	public void setFocusTraversal(final HNavigable up, final HNavigable down,
			final HNavigable left, final HNavigable right) {
		setMove(HRcEvent.VK_UP, up);
		setMove(HRcEvent.VK_DOWN, down);
		setMove(HRcEvent.VK_LEFT, left);
		setMove(HRcEvent.VK_RIGHT, right);
	}

	public void setGainFocusSound(final HSound soundToPlay) {
		m_gainFocusSound = soundToPlay;
	}

	public void setLoseFocusSound(final HSound soundToPlay) {
		m_lostFocusSound = soundToPlay;
	}

	public void setMove(final int direction, final HNavigable comp) {
		// null removes the key's target
		if (comp == null) {
			m_navigationMap.remove(new Integer(direction));
			return;
		}
		m_navigationMap.put(new Integer(direction), comp);
	}

	/**
	 * Delivery goes through an xlet event queue rather than the calling thread. Events are dropped
	 * when there are no listeners or no source.
	 */
	private void postFocusEvent(final HFocusEvent event) {
		if (m_focusListener == null) {
			return;
		}

		final Component comp = (Component) event.getSource();

		if (comp == null) {
			return;
		}

		MainXletContext context = HPrivateInterface.getComponentXletContext(comp);
		final MainXletContext owningContext = HPrivateInterface.getComponentXletContext(m_component);

		// check if it's in the correct context
		if (context == null || context != owningContext) {
			// it's in an invalid context, which it shouldn't be.
			BDJTrace.trace("wrong context, HActionEvent ignored");
			// outputing the event to the current context
			context = MainXletContext.getCurrentContext();
			if (context == null) {
				return;
			}
		}

		// adding the event to the context's event queue
		final HFocusEventObject userEvent = new HFocusEventObject(event);
		context.getEventQueue().postEvent(userEvent);
	}
}
