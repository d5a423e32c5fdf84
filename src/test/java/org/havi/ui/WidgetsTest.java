/*
 * Exercises HAVi widgets inside an xlet by painting them into offscreen images and sampling
 * pixels. Tests cover the look for each interaction state, focus borders, action events,
 * animations and toggle groups. Others cover text layout with the widget's font, navigation
 * targets, a focus event that outlives its only listener, and focus sounds. Helpers build solid
 * images, paint a widget on black, test rows for any non-black pixel, and push focus and action
 * events straight into the widgets' process methods.
 */
package org.havi.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.media.Media;
import com.cl.bdj.ui.helper.HNavigableHelper;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HRcEvent;
import org.junit.jupiter.api.Test;

/** HAVi widgets: looks by interaction state, focus, actions, toggle groups. */
class WidgetsTest {

    /**
     * A 20x20 image filled with one colour, used as the content for each state of icons and
     * buttons.
     */
    static Image image(Color color) {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 20, 20);
        g.dispose();
        return image;
    }

    /** The widget painted through its look, on black. */
    static BufferedImage paint(HVisible widget) {
        // A TYPE_INT_RGB image starts all black, so any non-black pixel was drawn by the widget's
        // look.
        BufferedImage out = new BufferedImage(widget.getWidth(), widget.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        widget.paint(g);
        g.dispose();
        return out;
    }

    static int centre(HVisible widget) {
        // The top byte is masked off so results compare with plain 0xRRGGBB constants such as
        // 0xff0000.
        return paint(widget).getRGB(widget.getWidth() / 2, widget.getHeight() / 2) & 0xffffff;
    }

    /**
     * True if any pixel across the full width, in rows from y0 up to but not including y1, is not
     * black.
     */
    static boolean inked(BufferedImage image, int y0, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls processHFocusEvent directly, bypassing focus management, with the widget as the event
     * source.
     */
    static void focus(HNavigable widget, int id) {
        widget.processHFocusEvent(new HFocusEvent((java.awt.Component) widget, id));
    }

    static void action(HActionable widget) {
        // Sends ACTION_PERFORMED carrying the widget's own action command straight to
        // processHActionEvent.
        widget.processHActionEvent(new HActionEvent(widget, ActionEvent.ACTION_PERFORMED, widget.getActionCommand()));
    }

    @Test
    void widgetsRenderTheirStatesAndTakeFocusAndActions() throws Exception {
        TestRuntime.inXlet(() -> {
            int red = 0xff0000, green = 0x00ff00, blue = 0x0000ff;
            HText text = new HText("Hello", 0, 0, 200, 60);
            text.setForeground(Color.white);
            // Text ink lies within rows 10 to 50 while row 0 stays blank until focus, when the
            // look draws a border there.
            assertTrue(inked(paint(text), 10, 50));
            assertFalse(inked(paint(text), 0, 1));
            focus(text, HFocusEvent.FOCUS_GAINED);
            assertEquals(HState.FOCUSED_STATE, text.getInteractionState());
            assertTrue(inked(paint(text), 0, 1), "focus border");

            HIcon icon = new HIcon(image(Color.red), image(Color.green), 0, 0, 40, 40);
            assertEquals(red, centre(icon));
            focus(icon, HFocusEvent.FOCUS_GAINED);
            // While focused, the icon shows its second image.
            assertEquals(green, centre(icon));

            HGraphicButton button = new HGraphicButton(image(Color.red), image(Color.green), image(Color.blue), 0, 0, 40, 40);
            List<Integer> seen = new ArrayList<>();
            // The listener samples the button during the action, so seen records the actioned look
            // (blue). Afterwards it is back to focused (green), and after focus loss to normal
            // (red).
            button.addHActionListener(e -> seen.add(centre(button)));
            focus(button, HFocusEvent.FOCUS_GAINED);
            action(button);
            assertEquals(List.of(blue), seen);
            assertEquals(green, centre(button));
            focus(button, HFocusEvent.FOCUS_LOST);
            assertEquals(HState.NORMAL_STATE, button.getInteractionState());
            assertEquals(red, centre(button));

            HAnimation animation = new HAnimation(new Image[] { image(Color.red), image(Color.green) }, 1,
                HStaticAnimation.PLAY_REPEATING, HStaticAnimation.REPEAT_INFINITE, 0, 0, 40, 40);
            assertEquals(red, centre(animation));
            // setPosition selects the frame shown without starting the animation.
            animation.setPosition(1);
            assertEquals(green, centre(animation));
            animation.start();
            assertTrue(animation.isAnimated());
            animation.stop();

            HToggleGroup group = new HToggleGroup();
            HToggleButton one = new HToggleButton(image(Color.red), 0, 0, 40, 40, false, group);
            HToggleButton two = new HToggleButton(image(Color.red), 0, 0, 40, 40, false, group);
            action(one);
            // Actioning a toggle in a group makes it current and switches the previous one off;
            // setCurrent(null) then clears the group and switches two off as well.
            assertSame(one, group.getCurrent());
            action(two);
            assertSame(two, group.getCurrent());
            assertFalse(one.getSwitchableState());
            assertEquals(HState.ACTIONED_STATE, two.getInteractionState());
            group.setCurrent(null);
            assertNull(group.getCurrent());
            assertFalse(two.getSwitchableState());
            return null;
        });
    }

    @Test
    void textIsLaidOutInTheWidgetsFont() throws Exception {
        TestRuntime.inXlet(() -> {
            HStaticText text = new HStaticText("Hello", 0, 0, 300, 100);
            text.setFont(new Font("SansSerif", Font.PLAIN, 40));
            text.setForeground(Color.white);
            text.setVerticalAlignment(HVisible.VALIGN_TOP);
            BufferedImage out = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setFont(new Font("SansSerif", Font.PLAIN, 10));
            // The Graphics font is 10 point and the widget's 40; the checks are that nothing lands
            // above the 2-pixel top inset and that ink appears below it.
            new HDefaultTextLayoutManager().render("Hello", g, text, new java.awt.Insets(2, 2, 2, 2));
            // the first line's glyphs start below the top inset
            assertFalse(inked(out, 0, 2));
            assertTrue(inked(out, 2, 60));
            return null;
        });
    }

    @Test
    void navigationTargetsAndFocusLoss() throws Exception {
        TestRuntime.inXlet(() -> {
            HText a = new HText("A");
            HText b = new HText("B");
            a.setFocusTraversal(b, b, null, null);
            // The order of getNavigationKeys is not fixed, so it is sorted before comparing; the
            // null left and right targets give no keys.
            assertArrayEquals(new int[] { HRcEvent.VK_UP, HRcEvent.VK_DOWN },
                java.util.Arrays.stream(a.getNavigationKeys()).sorted().toArray());
            // setMove with a null target removes the up key, leaving only down.
            a.setMove(HRcEvent.VK_UP, null);
            assertArrayEquals(new int[] { HRcEvent.VK_DOWN }, a.getNavigationKeys());
            assertNull(a.getMove(HRcEvent.VK_UP));

            HNavigableHelper helper = new HNavigableHelper(b);
            focus(b, HFocusEvent.FOCUS_GAINED);
            // For a widget that had gained focus, the helper maps a focus loss to NORMAL_STATE.
            assertEquals(HState.NORMAL_STATE, helper.processHFocusEventHelper(new HFocusEvent(b, HFocusEvent.FOCUS_LOST)));
            return null;
        });
    }

    @Test
    void focusEventOutlivingItsOnlyListenerIsDropped() throws Exception {
        PrintStream saved = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            TestRuntime.inXlet(() -> {
                HText text = new HText("A");
                HFocusListener listener = new HFocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                    }
                };
                text.addHFocusListener(listener);
                // the event waits on this queue until this code has returned
                focus(text, HFocusEvent.FOCUS_GAINED);
                text.removeHFocusListener(listener);
                return null;
            });
            // This empty xlet call lets the queued focus event be delivered while System.err is
            // still captured.
            TestRuntime.inXlet(() -> null);
        } finally {
            System.setErr(saved);
        }
        // Delivering an event to a listener set that emptied after it was queued must print no
        // NullPointerException.
        assertFalse(err.toString().contains("NullPointerException"), err.toString());
    }

    @Test
    void focusSoundsPlayThroughTheRuntimesClipPlayer() throws Exception {
        Media.keyed(() -> {
            HText text = new HText("A");
            HSound sound = new HSound();
            sound.set(Media.wav());
            text.setGainFocusSound(sound);
            focus(text, HFocusEvent.FOCUS_GAINED);
            // Gaining focus plays the set sound through the runtime, which must then have exactly
            // one clip slot playing.
            assertEquals(1, TestRuntime.playingClipSlots().size());
            sound.dispose();
            return null;
        });
    }
}
