/*
 * Checks that xlet drawing reaches the root scene's on-screen window. Components in an HScene
 * paint through DVBGraphics, and pixels are read back with java.awt.Robot after a paint delay and
 * compared within a small tolerance. Further tests check that a graphics wrapper marks the root
 * scene dirty and that scenes from two xlets composite, with the upper one transparent where it
 * has not painted. The last test checks that a thread interrupted while waiting for the graphics
 * helper or root scene still gets the instance once it is created. Robot needs a real display.
 */
package org.havi.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.main.Graphics2DWrapper;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBBufferedImage;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.DVBGraphicsImpl;
import org.junit.jupiter.api.Test;

/** Scenes and drawing: an xlet's scene drawn into the root scene's window. */
class HSceneTest {

    /** A pixel of the root scene's window on the screen, once the window had time to paint. */
    static Color pixel(int x, int y) throws Exception {
        // The fixed 700 ms sleep gives the window time to repaint; x and y are offsets from the
        // root scene's location on screen.
        Thread.sleep(700);
        Point p = BDRootScene.getRootScene().getLocationOnScreen();
        return new Robot().getPixelColor(p.x + x, p.y + y);
    }

    /**
     * Each RGB channel may differ by up to 3 to absorb rounding in compositing; alpha is not
     * compared.
     */
    static void assertNear(Color expected, Color actual) {
        assertTrue(Math.abs(expected.getRed() - actual.getRed()) <= 3
            && Math.abs(expected.getGreen() - actual.getGreen()) <= 3
            && Math.abs(expected.getBlue() - actual.getBlue()) <= 3, expected + " != " + actual);
    }

    @Test
    void xletDrawsThroughDvbGraphicsIntoTheWindow() throws Exception {
        TestRuntime.xlet();
        // A one-element array lets the anonymous component read a fill colour that the test
        // changes later.
        Color[] fill = { Color.blue };
        DVBBufferedImage image = new DVBBufferedImage(40, 40);
        DVBGraphics ig = image.createGraphics();
        // Src stores the half-transparent red as it is instead of blending it, so each pixel keeps
        // alpha 128 in its top byte.
        ig.setDVBComposite(DVBAlphaComposite.Src);
        ig.setColor(new Color(255, 0, 0, 128));
        ig.fillRect(0, 0, 40, 40);
        ig.dispose();
        assertEquals(128, image.getRGB(5, 5) >>> 24);

        Component box = new Component() {
            // The cast relies on the scene handing components a DVBGraphics; SrcOver then blends
            // the image's 50% red over black, about (128, 0, 0).
            public void paint(Graphics g) {
                DVBGraphics dvb = (DVBGraphics) g;
                try {
                    dvb.setDVBComposite(DVBAlphaComposite.SrcOver);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                g.setColor(fill[0]);
                g.fillRect(0, 0, 50, 50);
                g.drawImage(image, 60, 0, null);
            }
        };
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is captured so exceptions printed by the painting thread can be checked
        // afterwards; finally restores the original stream.
        System.setErr(new PrintStream(printed, true));
        HScene scene;
        try {
            scene = TestRuntime.inXlet(() -> {
                HScene s = HSceneFactory.getInstance().getDefaultHScene();
                // With the box at 300,300, pixel (320, 320) lies in its blue square and (370, 320)
                // in the image drawn at x 60 inside the box.
                s.add(box).setBounds(300, 300, 100, 50);
                s.setVisible(true);
                return s;
            });
            assertSame(BDRootScene.getRootScene(), scene.getParent());
            assertTrue(BDRootScene.isPresentationStarted());
            assertNear(Color.blue, pixel(320, 320));
            assertNear(new Color(128, 0, 0), pixel(370, 320));

            fill[0] = Color.green;
            // Changing the shared colour and repainting must reach the window again, checked at
            // the same pixel.
            box.repaint();
            assertNear(Color.green, pixel(320, 320));
        } finally {
            System.setErr(err);
        }
        // the root scene's compositing (no plane manager here) raised nothing
        assertFalse(printed.toString().contains("NullPointerException"), printed.toString());
        TestRuntime.inXlet(() -> {
            scene.remove(box);
            scene.setVisible(false);
            return null;
        });
    }

    @Test
    void fillingAPolygonMarksTheRootSceneDirty() throws Exception {
        TestRuntime.start();
        // m_dirty is private, so reflection clears it first and reads it after the fill.
        Field dirty = BDRootScene.class.getDeclaredField("m_dirty");
        dirty.setAccessible(true);
        BDRootScene root = BDRootScene.getRootScene();
        // The wrapper draws to an offscreen image, yet fillPolygon through it must still set the
        // root scene's dirty flag.
        Graphics g = new Graphics2DWrapper(new DVBGraphicsImpl(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics()));
        dirty.setBoolean(root, false);
        g.fillPolygon(new int[] { 0, 5, 0 }, new int[] { 0, 0, 5 }, 3);
        assertTrue(dirty.getBoolean(root));
    }

    @Test
    void aTransparentSceneOnTopShowsTheSceneBelow() throws Exception {
        // application 2's scene, green, under application 3's transparent one with a red square
        HScene lower = TestRuntime.in(TestRuntime.xlet(2), () -> {
            // The lower scene covers 0..500 by 0..400 and fills it green.
            HScene s = HSceneFactory.getInstance().getDefaultHScene();
            s.setBounds(0, 0, 500, 400);
            s.setBackground(Color.green);
            s.setBackgroundMode(HScene.BACKGROUND_FILL);
            s.setVisible(true);
            return s;
        });
        HScene upper = TestRuntime.in(TestRuntime.xlet(3), () -> {
            HScene s = HSceneFactory.getInstance().getDefaultHScene();
            // The upper scene covers 300..900 by 200..600 and paints only the 20x20 red square at
            // its origin. So (310, 210) is red, (400, 300) shows the green scene below, and (850,
            // 500) lies outside the lower scene and is black.
            s.setBounds(300, 200, 600, 400);
            s.add(new Component() {
                public void paint(Graphics g) {
                    g.setColor(Color.red);
                    g.fillRect(0, 0, 20, 20);
                }
            }).setBounds(0, 0, 20, 20);
            s.setVisible(true);
            return s;
        });
        try {
            assertNear(Color.red, pixel(310, 210));
            assertNear(Color.green, pixel(400, 300));
            assertNear(Color.black, pixel(850, 500));
        } finally {
            // Disposing both scenes in finally keeps them from covering the pixels later tests
            // read.
            HSceneFactory.getInstance().dispose(upper);
            HSceneFactory.getInstance().dispose(lower);
        }
    }

    @Test
    void aCallerInterruptedWhileWaitingGetsTheGraphicsHelperAndRootSceneOnceTheyAreCreated() throws Exception {
        TestRuntime.start();
        // each: the class, the call that waits, the call that creates, the call that gets
        String[][] cases = { { "com.cl.bdj.main.HGraphicsHelper", "getInstance", "createHelper", "getInstance" },
            { "com.cl.bdj.main.BDRootScene", "waitForRootSceneReady", "initRootScene", "getRootScene" } };
        for (String[] c : cases) {
            // a copy of the class of its own, not yet created, as before the runtime's start
            ClassLoader app = HSceneTest.class.getClassLoader();
            // Loading only the named class child-first gives a fresh copy with its own static
            // state, so no instance exists yet; every other class still comes from the application
            // loader.
            Class<?> type = new ClassLoader(app) {
                protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                    if (!c[0].equals(n)) {
                        return super.loadClass(n, resolve);
                    }
                    try {
                        byte[] code = app.getResourceAsStream(n.replace('.', '/') + ".class").readAllBytes();
                        return defineClass(n, code, 0, code.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(n, e);
                    }
                }
            }.loadClass(c[0]);
            CompletableFuture<Object> got = new CompletableFuture<>();
            new Thread(() -> {
                try {
                    // The thread interrupts itself before calling the waiting method, so the wait
                    // starts with the interrupt flag already set.
                    Thread.currentThread().interrupt();
                    type.getMethod(c[1]).invoke(null);
                    Object instance = type.getMethod(c[3]).invoke(null);
                    // The instance is passed on only if the interrupt flag survived the wait;
                    // otherwise the string makes the later class check fail.
                    got.complete(Thread.currentThread().isInterrupted() ? instance : "interrupt lost");
                } catch (Throwable t) {
                    got.completeExceptionally(t);
                }
            }).start();
            // The 300 ms pause lets the thread enter its wait before the creating call runs on the
            // test thread.
            Thread.sleep(300);
            type.getMethod(c[2]).invoke(null);
            Object instance = got.get(5, TimeUnit.SECONDS);
            assertNotNull(instance, c[0]);
            // The instance must belong to the freshly loaded copy of the class, not to the
            // application loader's.
            assertSame(type, instance.getClass(), c[0]);
            // A window instance is disposed so the extra copy does not stay open.
            if (instance instanceof java.awt.Window) {
                ((java.awt.Window) instance).dispose();
            }
        }
    }
}
