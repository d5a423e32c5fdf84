/*
 * Sends keys and mouse presses as command 11 and watches two HAVi buttons in the xlet's default
 * scene receive them. VK_DOWN moves focus along the setMove links, and Enter reaches the key
 * listener and fires the focused button's action. A colour key bound as a scene shortcut fires its
 * button's action exactly once. A mouse press is refused until the facade hears that an
 * application added a mouse listener. Delivery happens on AWT threads, so the test polls a
 * thread-safe list and the buttons' interaction state.
 */
package com.cl.bdj.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HState;
import org.havi.ui.HTextButton;
import org.havi.ui.event.HRcEvent;
import org.junit.jupiter.api.Test;

/** Keys and mouse events from the host (command 11) reaching the xlet's components. */
class InputCommandsTest {

    /**
     * Polls up to 100 times at 20 ms, about two seconds, then asserts with the seen list in the
     * message.
     */
    static void waitFor(List<String> seen, String what) throws InterruptedException {
        for (int i = 0; i < 100 && !seen.contains(what); i++) {
            Thread.sleep(20);
        }
        assertTrue(seen.contains(what), what + " not in " + seen);
    }

    /**
     * Up to 250 polls of 20 ms, about five seconds, for AWT to move the focus.
     */
    static void focused(HTextButton button) throws InterruptedException {
        for (int i = 0; i < 250 && button.getInteractionState() != HState.FOCUSED_STATE; i++) {
            Thread.sleep(20);
        }
        assertEquals(HState.FOCUSED_STATE, button.getInteractionState());
    }

    /**
     * Sends only KEY_PRESSED, with 0 for the last two arguments, and returns the command's result,
     * which the test expects to be 0.
     */
    static int key(int code) {
        return TestRuntime.command(11, "KEY_PRESSED", String.valueOf(code), "0", "0");
    }

    @Test
    void keysMoveFocusActionButtonsAndFireShortcutsAndMiceWaitForAListener() throws Exception {
        // Listeners add from AWT threads while the test thread reads, hence the copy-on-write
        // list.
        List<String> seen = new CopyOnWriteArrayList<>();
        HTextButton[] buttons = TestRuntime.inXlet(() -> {
            HScene scene = HSceneFactory.getInstance().getDefaultHScene();
            HTextButton a = new HTextButton("A", 100, 100, 200, 60);
            HTextButton b = new HTextButton("B", 100, 200, 200, 60);
            // These links are what VK_DOWN follows from A to B.
            a.setMove(HRcEvent.VK_DOWN, b);
            b.setMove(HRcEvent.VK_UP, a);
            for (HTextButton button : new HTextButton[] { a, b }) {
                button.addHActionListener(e -> seen.add("action " + e.getActionCommand()));
                button.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        seen.add(button.getTextContent(HState.NORMAL_STATE) + " key " + e.getKeyCode());
                    }
                });
                scene.add(button);
            }
            b.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    seen.add("B mouse " + e.getX() + "," + e.getY());
                }
            });
            // The shortcut binds colour key 0 to A, so it fires A's action even after B has the
            // focus.
            scene.addShortcut(HRcEvent.VK_COLORED_KEY_0, a);
            scene.setVisible(true);
            a.requestFocus();
            return new HTextButton[] { a, b };
        });
        try {
            // AWT moves the focus on its own thread; keys come at a person's pace
            focused(buttons[0]);
            assertEquals(0, key(HRcEvent.VK_DOWN));
            // VK_DOWN is code 40 and reaches A's key listener, since A still holds the focus when
            // the key arrives.
            waitFor(seen, "A key 40");
            focused(buttons[1]);
            // A must have dropped back to NORMAL_STATE once B took the focus.
            assertEquals(HState.NORMAL_STATE, buttons[0].getInteractionState());
            assertEquals(0, key(KeyEvent.VK_ENTER));
            // VK_ENTER is code 10. It reaches B's key listener and also fires B's action.
            waitFor(seen, "B key 10");
            waitFor(seen, "action B");
            assertEquals(0, key(HRcEvent.VK_COLORED_KEY_0));
            // Press and release are both sent, and the count below shows the pair fires the action
            // only once.
            assertEquals(0, TestRuntime.command(11, "KEY_RELEASED", String.valueOf(HRcEvent.VK_COLORED_KEY_0), "0", "0"));
            waitFor(seen, "action A");
            // The pause gives a second, unwanted action time to arrive before counting.
            Thread.sleep(200);
            assertEquals(1, seen.stream().filter("action A"::equals).count(), seen.toString());

            // Before any mouse listener is reported, the press is refused with -1.
            assertEquals(-1, TestRuntime.command(11, "MOUSE PRESSED", "", "110", "210"));
            // the host JVM's call when an application adds a mouse listener
            BDJCFacade.notifyAddMouseListener(new Throwable().getStackTrace());
            assertEquals(0, TestRuntime.command(11, "MOUSE PRESSED", "", "110", "210"));
            // The press at 110,210 lands at 10,10 inside B, whose bounds start at 100,200.
            waitFor(seen, "B mouse 10,10");
        } finally {
            // The flag is a non-public static, reset by reflection so that later tests start with
            // mouse presses refused again.
            Field f = BDJCFacade.class.getDeclaredField("IsAppSupportMouse");
            f.setAccessible(true);
            f.setBoolean(null, false);
            // Removes the shortcut and both buttons and hides the scene inside the xlet, so the
            // shared default scene is left as found.
            TestRuntime.inXlet(() -> {
                HScene scene = HSceneFactory.getInstance().getDefaultHScene();
                scene.removeShortcut(HRcEvent.VK_COLORED_KEY_0);
                scene.remove(buttons[0]);
                scene.remove(buttons[1]);
                scene.setVisible(false);
                return null;
            });
        }
    }
}
