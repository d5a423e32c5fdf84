/*
 * Checks that command 7 with "2" returns 0 and that a listener added inside the xlet hears
 * DISC_EJECTED. The listener records the name of its thread, so the test also checks that the
 * event comes on the xlet's event queue thread and not on the caller's.
 */
package org.bluray.ti;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cl.bdj.TestRuntime;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.Test;

/** The player's disc change (command 7) reaches the xlets' disc status listeners. */
class DiscManagerTest {

    @Test
    void discChangeReachesTheListeners() throws Exception {
        CompletableFuture<String> heard = new CompletableFuture<>();
        DiscStatusListener listener = e -> heard.complete(e.getDiscStatus() + " " + Thread.currentThread().getName());
        TestRuntime.inXlet(() -> {
            DiscManager.getDiscManager().addDiscStatusEventListener(listener);
            return null;
        });
        try {
            assertEquals(0, TestRuntime.command(7, "2"));
            assertEquals(DiscStatusEvent.DISC_EJECTED + " BDJEventQueueThread-1-2", heard.get(10, SECONDS));
        } finally {
            // The listener is removed in finally, so later disc changes do not call it.
            DiscManager.getDiscManager().removeDiscStatusEventListener(listener);
        }
    }
}
