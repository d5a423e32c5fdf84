/*
 * Sends command 9 with a width and height and checks that the root scene and the default graphics,
 * video and background devices take the new resolution. It also checks that the devices tell their
 * configuration listeners. A request with width 0 changes nothing and notifies no one. The finally
 * block sends 1920x1080 back, clears bdj.screen and removes the listeners.
 */
package com.cl.bdj.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDevice;
import org.havi.ui.event.HScreenConfigurationListener;
import org.junit.jupiter.api.Test;

/** The host's resolution change (command 9) and the HAVi devices following it. */
class ResolutionChangeTest {

    @Test
    void devicesAndRootSceneFollowTheOutputResolution() throws Exception {
        TestRuntime.start();
        HScreen screen = HScreen.getDefaultHScreen();
        HScreenDevice[] devices = { screen.getDefaultHGraphicsDevice(), screen.getDefaultHVideoDevice(),
            screen.getDefaultHBackgroundDevice() };
        List<Object> heard = new CopyOnWriteArrayList<>();
        HScreenConfigurationListener listener = e -> heard.add(e.getSource());
        for (HScreenDevice d : devices) {
            d.addScreenConfigurationListener(listener);
        }
        try {
            // the player switches its output, then tells the runtime
            System.setProperty("bdj.screen", "1280x720");
            TestRuntime.command(9, "1280", "720", "0", "0");
            Dimension hd = new Dimension(1280, 720);
            assertEquals(hd, BDRootScene.getRootScene().getSize());
            assertEquals(hd, screen.getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelResolution());
            assertEquals(hd, screen.getDefaultHVideoDevice().getCurrentConfiguration().getPixelResolution());
            assertEquals(hd, screen.getDefaultHBackgroundDevice().getCurrentConfiguration().getPixelResolution());
            // Only the graphics device's notice is required, and the count is kept to show the
            // next command adds none.
            assertTrue(heard.contains(devices[0]), heard.toString());
            int told = heard.size();

            System.setProperty("bdj.screen", "1920x1080");
            // With width 0 the scene stays 1280x720 and no listener hears anything.
            TestRuntime.command(9, "0", "1080", "0", "0");
            assertEquals(hd, BDRootScene.getRootScene().getSize());
            assertEquals(told, heard.size());
        } finally {
            TestRuntime.command(9, "1920", "1080", "0", "0");
            System.clearProperty("bdj.screen");
            for (HScreenDevice d : devices) {
                d.removeScreenConfigurationListener(listener);
            }
        }
        // Checked after finally, so the restore to 1920x1080 is itself verified.
        assertEquals(new Dimension(1920, 1080), BDRootScene.getRootScene().getSize());
    }
}
