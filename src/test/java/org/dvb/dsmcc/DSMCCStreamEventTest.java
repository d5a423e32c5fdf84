/*
 * Checks that a DSMCCStreamEvent built from a stream event file delivers its event to subscribed
 * listeners when playback of the listed playlist passes the listed mark, and that unsubscribing
 * stops delivery to that listener alone. Each test writes FILE to a temporary file, subscribes two
 * listeners, starts a player for playlist 00001 and drives playback with runtime commands. It then
 * polls the listeners' lists with await. The lists are CopyOnWriteArrayLists because events arrive
 * on another thread while the test thread reads them.
 */
package org.dvb.dsmcc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.jar.BDJSecurityManager;
import com.cl.bdj.media.Media;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import org.junit.jupiter.api.Test;

/** Stream events: the events of a stream event file fire at the playlist marks it lists. */
class DSMCCStreamEventTest {
    /**
     * Raw bytes of a one-event stream event file; the assertions below on id 5, name "ev", payload
     * "hi" and playlist 00001 must change together with these bytes.
     */
    private static final byte[] FILE = {
        '0', '2', '0', '0', 0, 0, 0, 1,               // header, one event
        2, 'e', 'v', 0, 0, 5 << 2, 0, 1,              // "ev" (padded), id 5, one mark
        '0', '0', '0', '0', '1', 0, 0, 1, 2, 0, 'h', 'i' // playlist 00001, mark 1, payload "hi"
    };

    @Test
    void markOfTheListedPlaylistFiresTheEvent() throws Exception {
        String file = file();
        List<StreamEvent> first = new CopyOnWriteArrayList<>();
        List<StreamEvent> second = new CopyOnWriteArrayList<>();
        StreamEventListener l1 = first::add;
        StreamEventListener l2 = second::add;
        // Construction and subscription run inside an xlet context through TestRuntime.inXlet,
        // which hands the lambda's return value back to the test thread.
        DSMCCStreamEvent events = TestRuntime.inXlet(() -> {
            DSMCCStreamEvent e = new DSMCCStreamEvent(file);
            e.subscribe("ev", l1);
            e.subscribe("ev", l2);
            return e;
        });
        assertArrayEquals(new String[] {"ev"}, events.getEventList());
        Player p = TestRuntime.inXlet(() -> Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001")));
        // The title key flag is forced true only around start, then restored at once and again in
        // finally, so a failed assertion cannot leave it set for later tests.
        boolean key = BDJSecurityManager.TitleKeyValid;
        BDJSecurityManager.TitleKeyValid = true;
        try {
            TestRuntime.inXlet(() -> {
                p.start();
                return null;
            });
            BDJSecurityManager.TitleKeyValid = key;
            // After these commands each listener must have received exactly one event; await also
            // fails if a second one arrived.
            TestRuntime.command(15, "6", "0", "1");
            TestRuntime.command(15, "2", "0", "1");
            TestRuntime.command(15, "2", "1", "1");
            await(first, 1);
            await(second, 1);
            StreamEvent e = second.get(0);
            assertEquals(5, e.getEventId());
            assertEquals("ev", e.getEventName());
            assertArrayEquals("hi".getBytes(), e.getEventData());
            // getSource must be the very DSMCCStreamEvent object the listeners subscribed through.
            assertEquals(events, e.getSource());

            TestRuntime.inXlet(() -> {
                // Unsubscribing by the numeric id 5 removes only l1, so repeating the last command
                // reaches second alone and first stays at one event.
                events.unsubscribe(5, l1);
                return null;
            });
            TestRuntime.command(15, "2", "1", "1");
            await(second, 2);
            assertEquals(1, first.size());
        } finally {
            BDJSecurityManager.TitleKeyValid = key;
            TestRuntime.inXlet(() -> {
                events.unsubscribe("ev", l2);
                p.close();
                return null;
            });
        }
    }

    @Test
    void aListenerMayUnsubscribeByNameInItsCallback() throws Exception {
        String file = file();
        List<StreamEvent> first = new CopyOnWriteArrayList<>();
        List<StreamEvent> second = new CopyOnWriteArrayList<>();
        StreamEventListener l2 = second::add;
        DSMCCStreamEvent events = TestRuntime.inXlet(() -> new DSMCCStreamEvent(file));
        // This listener removes itself by name from inside its own callback, which delivery must
        // tolerate while l2 is still told.
        StreamEventListener l1 = new StreamEventListener() {
            public void receiveStreamEvent(StreamEvent e) {
                first.add(e);
                try {
                    events.unsubscribe("ev", this);
                } catch (UnknownEventException x) {
                    throw new AssertionError(x);
                }
            }
        };
        // Subscription and player start run together through Media.keyed, which returns the
        // created player for the cleanup in finally.
        Player p = Media.keyed(() -> {
            events.subscribe("ev", l1);
            events.subscribe("ev", l2);
            Player created = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
            created.start();
            return created;
        });
        try {
            TestRuntime.command(15, "6", "0", "1");
            TestRuntime.command(15, "2", "1", "1");
            await(second, 1);
            // A second firing reaches l2 only, which proves that l1's self-removal took effect.
            TestRuntime.command(15, "2", "1", "1");
            await(second, 2);
            assertEquals(1, first.size());
        } finally {
            TestRuntime.inXlet(() -> {
                events.unsubscribe("ev", l2);
                p.close();
                return null;
            });
        }
    }

    /**
     * Writes FILE to a temporary file that is deleted at JVM exit and returns its path for the
     * DSMCCStreamEvent constructor.
     */
    private static String file() throws Exception {
        File file = File.createTempFile("events", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), FILE);
        return file.getPath();
    }

    /**
     * Polls every 50 ms, up to 100 times (about 5 seconds), until the list reaches count, then
     * asserts the exact size.
     */
    private static void await(List<?> events, int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, events.size());
    }
}
