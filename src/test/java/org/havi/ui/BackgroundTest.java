/*
 * Tests the HAVi background device. An xlet must reserve the default background device before it
 * may select the still image configuration, set its colour or display an image, and it loses these
 * rights again on release. A second test loads an HBackgroundImage from a file asynchronously and
 * checks the listener's event and the width that is known after loading. png builds the image data
 * both tests use.
 */
package org.havi.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;
import org.junit.jupiter.api.Test;

/** The background device: colour and still image, only with the reservation. */
class BackgroundTest {

    /**
     * Encodes a blank RGB image of the given size as PNG bytes, used both to construct an
     * HBackgroundImage from bytes and to write a file for one.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void reservedXletSetsColourAndStillImage() throws Exception {
        HBackgroundImage image = new HBackgroundImage(png(64, 36));
        // An image built from bytes knows its width at once, unlike one built from a path in the
        // second test.
        assertEquals(64, image.getWidth());
        TestRuntime.inXlet(() -> {
            HBackgroundDevice device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
            HBackgroundConfigTemplate template = new HBackgroundConfigTemplate();
            template.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HScreenConfigTemplate.REQUIRED);
            template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(1920, 1080),
                HScreenConfigTemplate.REQUIRED);
            // Requiring still image support at 1920x1080 is what the cast to
            // HStillImageBackgroundConfiguration relies on.
            HStillImageBackgroundConfiguration still = (HStillImageBackgroundConfiguration) device.getBestConfiguration(template);
            // Without a reservation, both selecting the configuration and changing its colour are
            // refused.
            assertThrows(HPermissionDeniedException.class, () -> device.setBackgroundConfiguration(still));
            assertThrows(HPermissionDeniedException.class, () -> still.setColor(Color.blue));
            // Reserving with a null client succeeds; releaseDevice sits in finally so a failed
            // assertion still frees the device.
            assertTrue(device.reserveDevice(null));
            try {
                device.setBackgroundConfiguration(still);
                assertSame(still, device.getCurrentConfiguration());
                still.setColor(Color.blue);
                assertEquals(Color.blue, still.getColor());
                // A colour with alpha 128 is refused with HConfigurationException, whereas opaque
                // blue was accepted.
                assertThrows(HConfigurationException.class, () -> still.setColor(new Color(0, 0, 255, 128)));
                still.displayImage(image);
                // HScreenRectangle uses normalized screen coordinates, so x, y, width and height
                // of 0.5 place the image in the lower right quarter.
                still.displayImage(image, new HScreenRectangle(0.5f, 0.5f, 0.5f, 0.5f));
            } finally {
                device.releaseDevice();
            }
            // After releaseDevice the same configuration object refuses to display.
            assertThrows(HPermissionDeniedException.class, () -> still.displayImage(image));
            return null;
        });
    }

    @Test
    void imageLoadEventsComeFromTheImage() throws Exception {
        File file = File.createTempFile("background", ".png");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), png(8, 8));
        HBackgroundImage image = new HBackgroundImage(file.getPath());
        // A path-based image reports a width of -1 until its load completes.
        assertEquals(-1, image.getWidth());
        CompletableFuture<HBackgroundImageEvent> loaded = new CompletableFuture<>();
        // The listener completes the future on success and fails it on imageLoadFailed, so get
        // either returns the event or throws within 10 seconds.
        image.load(new HBackgroundImageListener() {
            public void imageLoaded(HBackgroundImageEvent e) {
                loaded.complete(e);
            }

            public void imageLoadFailed(HBackgroundImageEvent e) {
                loaded.completeExceptionally(new AssertionError("load failed"));
            }
        });
        HBackgroundImageEvent event = loaded.get(10, TimeUnit.SECONDS);
        assertSame(image, event.getSource());
        assertEquals(8, image.getWidth());
    }
}
