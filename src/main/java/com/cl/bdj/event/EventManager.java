package com.cl.bdj.event;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.util.BDJTrace;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.havi.ui.HPrivateInterface;

/**
 * Turns the host's key and mouse messages into AWT events and delivers them, on the event queue of
 * the target's xlet: keys to the focused component, mouse events to the component under the
 * pointer in the root scene.
 */
public final class EventManager {
    /** Dispatches one AWT event to its component on the queue thread. */
    private static final class DispatchEvent implements BDJUserEventObject {
        private Component m_target;
        private AWTEvent m_event;

        DispatchEvent(Component target, AWTEvent event) {
            m_target = target;
            m_event = event;
        }

        public void callEvent() {
            m_target.dispatchEvent(m_event);
        }

        public void release() {
            m_target = null;
            m_event = null;
        }

        public String toString() {
            return "DispatchEvent<" + m_event + ">";
        }
    }

    private static final EventManager s_instance = new EventManager();

    private volatile Component m_focusedComponent = null;

    private EventManager() {
    }

    public static EventManager getInstance() {
        return s_instance;
    }

    /**
     * Records the component that receives the key events.
     */
    public void setFocusedComponent(Component component) {
        m_focusedComponent = component;
    }

    /**
     * @param eventId "KEY_PRESSED", "KEY_RELEASED", "KEY_TYPED" (comp is the key code in
     *        decimal), or "MOUSE PRESSED", "MOUSE RELEASED", "MOUSE CLICKED", "MOUSE MOVE" (x and y
     *        in root-scene coordinates)
     * @return 0 when the event was queued for delivery, -1 when there is no target
     */
    public int sendMessageHelper(String eventId, String comp, int x, int y) {
        long when = System.currentTimeMillis();

        if (eventId.startsWith("KEY_")) {
            Component target = m_focusedComponent;
            if (target == null) {
                return -1;
            }
            int code = Integer.parseInt(comp.trim());
            KeyEvent event;
            if (eventId.equals("KEY_PRESSED")) {
                event = new KeyEvent(target, KeyEvent.KEY_PRESSED, when, 0, code, KeyEvent.CHAR_UNDEFINED);
            } else if (eventId.equals("KEY_RELEASED")) {
                event = new KeyEvent(target, KeyEvent.KEY_RELEASED, when, 0, code, KeyEvent.CHAR_UNDEFINED);
            } else if (eventId.equals("KEY_TYPED")) {
                event = new KeyEvent(target, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, (char) code);
            } else {
                BDJTrace.error("unknown event id: " + eventId);
                return -1;
            }
            return deliver(target, event);
        }

        int id;
        int modifiers = 0;
        int clickCount = 1;
        int button = MouseEvent.BUTTON1;
        if (eventId.equals("MOUSE PRESSED")) {
            id = MouseEvent.MOUSE_PRESSED;
            modifiers = InputEvent.BUTTON1_DOWN_MASK;
        } else if (eventId.equals("MOUSE RELEASED")) {
            id = MouseEvent.MOUSE_RELEASED;
        } else if (eventId.equals("MOUSE CLICKED")) {
            id = MouseEvent.MOUSE_CLICKED;
        } else if (eventId.equals("MOUSE MOVE")) {
            id = MouseEvent.MOUSE_MOVED;
            clickCount = 0;
            button = MouseEvent.NOBUTTON;
        } else {
            BDJTrace.error("unknown event id: " + eventId);
            return -1;
        }

        BDRootScene root = BDRootScene.getRootScene();
        if (root == null) {
            return -1;
        }
        Component target = root.findComponentAt(x, y);
        if (target == null || target == root) {
            return -1;
        }
        // into the target's own coordinates
        int tx = x;
        int ty = y;
        for (Component c = target; c != null && c != root; c = c.getParent()) {
            tx -= c.getX();
            ty -= c.getY();
        }
        return deliver(target, new MouseEvent(target, id, when, modifiers, tx, ty, clickCount, false, button));
    }

    private static int deliver(Component target, AWTEvent event) {
        MainXletContext context = HPrivateInterface.getComponentXletContext(target);
        BDJEventQueue queue = (context == null) ? null : context.getEventQueue();
        if (queue == null) {
            return -1;
        }
        queue.postEvent(new DispatchEvent(target, event));
        return 0;
    }
}
