/*
 * Exercises the default HScreen's devices as an xlet uses them. It counts configurations, chooses
 * them by template with best, and reserves the graphics device with a recording ResourceClient. It
 * also sees how graphics configuration changes move the video configuration. Further checks cover
 * pre-emption by a second reservation, the status events for each reserve and release, pixel
 * aspect ratio for 4:3 standard definition, and component screen rectangles when the graphics
 * plane is shifted.
 */
package org.havi.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusListener;
import org.dvb.media.VideoTransformation;
import org.havi.ui.event.HScreenDeviceReleasedEvent;
import org.havi.ui.event.HScreenDeviceReservedEvent;
import org.junit.jupiter.api.Test;

/** Screen devices and configurations, as an xlet uses them. */
class HScreenDeviceTest {

    /**
     * Records each ResourceClient callback in order; requestRelease answers false, refusing to
     * give the device up voluntarily.
     */
    static final class Client implements ResourceClient {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public boolean requestRelease(ResourceProxy proxy, Object requestData) {
            calls.add("requestRelease");
            return false;
        }

        public void release(ResourceProxy proxy) {
            calls.add("release");
        }

        public void notifyRelease(ResourceProxy proxy) {
            calls.add("notifyRelease");
        }
    }

    /**
     * Returns the device's best configuration that requires exactly the given pixel resolution.
     */
    static HGraphicsConfiguration best(HGraphicsDevice device, int width, int height) {
        HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
        template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(width, height),
            HScreenConfigTemplate.REQUIRED);
        return device.getBestConfiguration(template);
    }

    @Test
    void xletReservesAndConfiguresTheGraphicsDevice() throws Exception {
        TestRuntime.start();
        HScreen screen = HScreen.getDefaultHScreen();
        HGraphicsDevice graphics = screen.getDefaultHGraphicsDevice();
        HVideoDevice video = screen.getDefaultHVideoDevice();
        assertEquals(7, graphics.getConfigurations().length);
        assertEquals(7, video.getConfigurations().length);
        assertEquals(12, screen.getDefaultHBackgroundDevice().getConfigurations().length);
        HGraphicsConfiguration hd = best(graphics, 1280, 720);
        assertEquals(new Dimension(1280, 720), hd.getPixelResolution());
        // best only chooses a configuration; the current one is still 1920x1080 until it is set.
        HGraphicsConfiguration full = best(graphics, 1920, 1080);
        assertEquals(new Dimension(1920, 1080), graphics.getCurrentConfiguration().getPixelResolution());

        List<Object> status = new CopyOnWriteArrayList<>();
        // Each event is recorded as its class name plus whether the graphics device is its source.
        ResourceStatusListener listener = e -> status.add(e.getClass().getSimpleName() + " " + (e.getSource() == graphics));
        graphics.addResourceStatusEventListener(listener);
        Client client = new Client();
        try {
            TestRuntime.inXlet(() -> {
                // Setting a configuration before reserving the device is refused.
                assertThrows(HPermissionDeniedException.class, () -> graphics.setGraphicsConfiguration(hd));
                assertTrue(graphics.reserveDevice(client));
                assertTrue(graphics.setGraphicsConfiguration(hd));
                assertSame(hd, graphics.getCurrentConfiguration());
                // Switching graphics to 1280x720 moves the video device to 1280x720 as well.
                assertEquals(new Dimension(1280, 720), video.getCurrentConfiguration().getPixelResolution());
                // a 960x540 plane goes with 1920x1080 video
                graphics.setGraphicsConfiguration(best(graphics, 960, 540));
                assertEquals(new Dimension(1920, 1080), video.getCurrentConfiguration().getPixelResolution());
                // The xlet leaves the full HD configuration in place, and the final assertion
                // expects it to survive pre-emption and release.
                graphics.setGraphicsConfiguration(full);
                return null;
            });
            // another holder pre-empts the xlet, which is told
            Client other = new Client();
            // Although requestRelease answered false, the second reservation succeeds; the first
            // client sees requestRelease then notifyRelease, and release is never called.
            assertTrue(graphics.reserveDevice(other));
            assertEquals(List.of("requestRelease", "notifyRelease"), client.calls);
            assertSame(other, graphics.getClient());
            graphics.releaseDevice();
            assertEquals(null, graphics.getClient());
            // The xlet never calls releaseDevice, so the first released event comes from the
            // pre-emption, followed by the other client's reserve and release.
            assertEquals(List.of(HScreenDeviceReservedEvent.class.getSimpleName() + " true",
                HScreenDeviceReleasedEvent.class.getSimpleName() + " true",
                HScreenDeviceReservedEvent.class.getSimpleName() + " true",
                HScreenDeviceReleasedEvent.class.getSimpleName() + " true"), status);
        } finally {
            graphics.removeResourceStatusEventListener(listener);
        }
        assertSame(full, graphics.getCurrentConfiguration());
    }

    @Test
    void standardDefinitionFor4By3HasNarrowPixels() throws Exception {
        TestRuntime.start();
        HGraphicsDevice graphics = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
        template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(720, 480),
            HScreenConfigTemplate.REQUIRED);
        template.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO,
            HDeviceConfigurationHelper.getPixelAspectRatio(720, 480, 4, 3), HScreenConfigTemplate.REQUIRED);
        // Requiring 720x480 with the pixel aspect ratio derived for a 4:3 screen must select a
        // configuration with 10:11 pixels, narrower than they are tall.
        HGraphicsConfiguration sd = graphics.getBestConfiguration(template);
        assertEquals(new Dimension(10, 11), sd.getPixelAspectRatio());
        assertEquals(new Dimension(4, 3), sd.getScreenAspectRatio());
    }

    @Test
    void componentAreaFollowsTheGraphicsPlanePosition() throws Exception {
        TestRuntime.start();
        HGraphicsDevice graphics = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        // the graphics plane shown a quarter of the screen to the right
        BDJPlaneControlHelper.setVideoTransformation(
            new VideoTransformation(null, 1f, 1f, new HScreenPoint(0.25f, 0f)), 1);
        // resetPlaneSetting in finally restores the plane for later tests even if an assertion
        // fails.
        try {
            Component component = new Component() {
            };
            // On the 1920x1080 plane, y 540 is half the height, giving area.y 0.5, and x 0 plus
            // the quarter-screen shift gives area.x 0.25.
            component.setBounds(0, 540, 960, 540);
            HScreenRectangle area = graphics.getCurrentConfiguration().getComponentHScreenRectangle(component);
            assertEquals(0.25f, area.x, 0.001f);
            assertEquals(0.5f, area.y, 0.001f);
        } finally {
            BDJPlaneControlHelper.resetPlaneSetting(1);
        }
    }
}
