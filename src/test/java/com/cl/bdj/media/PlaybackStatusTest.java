/*
 * Sends playback statuses from the host with command 15 and checks where each one goes. Playlist,
 * item and mark changes reach registered BDJPlaybackLinister objects on the thread named by
 * DISPATCH. Other statuses become controller events on a started player, which Media.Controller
 * records. Linister stores each call together with the name of the calling thread, so one string
 * comparison also checks which thread made the call. Its optional latch lets a test hold that
 * thread. Each test removes its listener and closes its player in finally, because the player
 * manager is shared across tests.
 */
package com.cl.bdj.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.media.Controller;
import javax.media.Player;
import javax.media.ResourceUnavailableEvent;
import javax.media.StopByRequestEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.junit.jupiter.api.Test;

/** Command 15: each playback status to the app manager, the active players, the listeners. */
class PlaybackStatusTest {
    /**
     * Thread name that every listener call must carry; dispatchOutlivesAnInterrupt also finds the
     * dispatch thread by this name in order to interrupt it.
     */
    private static final String DISPATCH = "BDJPlayMgr - PostPlaybackStatus";

    /** A playback listener recording the calls, as "kind value thread". */
    static final class Linister implements BDJPlaybackLinister {
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * When set, the playlist call blocks on it for up to 20 s, which holds the dispatch thread
         * so later commands queue behind it; volatile because the test thread sets it and the
         * dispatch thread reads it.
         */
        volatile CountDownLatch hold = null;

        public void updatePlayListChange(int playList) {
            calls.add("playlist " + playList + " " + Thread.currentThread().getName());
            try {
                if (null != hold) {
                    hold.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Wrapped because the listener methods declare no checked exception.
                throw new IllegalStateException(e);
            }
        }

        public void updatePlayItemChange(int item) {
            calls.add("item " + item + " " + Thread.currentThread().getName());
        }

        public void updatePlayMarkChange(int mark) {
            calls.add("mark " + mark + " " + Thread.currentThread().getName());
        }

        /** Waits until the command's call has come (commands are dispatched in order). */
        void await(int count) throws InterruptedException {
            // Polls up to 100 times at 50 ms, about 5 s, then asserts the exact count, so an extra
            // call fails too; the message lists the calls received.
            for (int i = 0; i < 100 && calls.size() < count; i++) {
                Thread.sleep(50);
            }
            assertEquals(count, calls.size(), calls.toString());
        }
    }

    @Test
    void statusesReachPlayersAndListenersInOrder() throws Exception {
        Linister linister = new Linister();
        BDJPlayerMgr.getInstance().addPlaybackEventLinister(linister);
        Media.Controller ev = new Media.Controller();
        Player p = Media.start("bd://PLAYLIST:00001", ev);
        try {
            TestRuntime.command(15, "6", "0", "1");
            TestRuntime.command(15, "23", "2", "1");
            // 30 from the host is the stop time reached: no mark for the listeners
            TestRuntime.command(15, "30", "7", "3");
            TestRuntime.command(15, "22", "3", "1");
            // Only three calls are expected for four commands, because status 30 makes none;
            // status 6 gives the playlist call, 23 the item with value 2, and 22 the mark with
            // value 3.
            linister.await(3);
            assertEquals(List.of("playlist 1 " + DISPATCH, "item 2 " + DISPATCH, "mark 3 " + DISPATCH), linister.calls);

            // Status 19 gives a ResourceUnavailableEvent; status 18 stops the player by request
            // and withdraws its resource, which leaves it Realized rather than Prefetched.
            TestRuntime.command(15, "19", "0", "1");
            ev.next(ResourceUnavailableEvent.class);
            TestRuntime.command(15, "18", "0", "1");
            ev.next(StopByRequestEvent.class);
            ev.next(ResourceWithdrawnEvent.class);
            assertEquals(Controller.Realized, p.getState());
        } finally {
            BDJPlayerMgr.getInstance().removePlaybackEventLinister(linister);
            Media.close(p);
        }
    }

    @Test
    void playerStoppingThePlaylistTellsTheListeners() throws Exception {
        Media.Controller ev = new Media.Controller();
        Player p = Media.start("bd://PLAYLIST:00001", ev);
        try {
            // Status 7 carries the stop media time in nanoseconds: 5000000000 ns is 5 s, which the
            // StopByRequestEvent reports, and the player falls back to Prefetched.
            TestRuntime.command(15, "7", "5000000000", "1");
            assertEquals(5000000000L, ev.next(StopByRequestEvent.class).getMediaTime().getNanoseconds());
            assertEquals(Controller.Prefetched, p.getState());
        } finally {
            Media.close(p);
        }
    }

    @Test
    void dispatchOutlivesAnInterrupt() throws Exception {
        Linister linister = new Linister();
        BDJPlayerMgr.getInstance().addPlaybackEventLinister(linister);
        try {
            TestRuntime.command(15, "6", "0", "2");
            linister.await(1);
            // Interrupts the dispatch thread only after it has delivered the first call; the
            // second command's call must still arrive on a thread of the same name.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (DISPATCH.equals(t.getName())) {
                    t.interrupt();
                }
            }
            // Gives the interrupt time to reach the thread before the next command is sent.
            Thread.sleep(100);
            TestRuntime.command(15, "6", "0", "1");
            linister.await(2);
        } finally {
            BDJPlayerMgr.getInstance().removePlaybackEventLinister(linister);
        }
    }

    @Test
    void resourceWithdrawnDuringAStart() throws Exception {
        Linister linister = new Linister();
        // The latch holds the dispatch thread inside the first playlist call, so status 18, sent
        // next, queues behind it.
        linister.hold = new CountDownLatch(1);
        BDJPlayerMgr.getInstance().addPlaybackEventLinister(linister);
        Media.Controller ev = new Media.Controller();
        Player p = Media.create("bd://PLAYLIST:00002", ev);
        try {
            // The dispatch thread is held, so 18 comes to the starting player before its 24.
            TestRuntime.command(15, "6", "0", "2");
            linister.await(1);
            TestRuntime.command(15, "18", "0", "2");
            // Runs start on a pool thread so the test thread can go on to release the latch once
            // the player has become active.
            CompletableFuture<Object> start = CompletableFuture.supplyAsync(() -> {
                try {
                    return Media.keyed(() -> {
                        p.start();
                        return null;
                    });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // Waits up to about 5 s for the starting player to appear among the active players, so
            // the queued status 18 finds it while it is still starting.
            for (int i = 0; i < 100 && 0 == BDJPlayerMgr.getInstance().getActivePlayer(1).length; i++) {
                Thread.sleep(50);
            }
            linister.hold.countDown();
            start.get(15, TimeUnit.SECONDS);
            ev.next(ResourceWithdrawnEvent.class);
            // Only asserts that the player is not Started, since the withdrawal may leave it in
            // any lower state.
            assertTrue(Controller.Started != p.getState());
        } finally {
            // Counting down an already released latch changes nothing; if the test failed before
            // the release, this frees the held dispatch thread.
            linister.hold.countDown();
            BDJPlayerMgr.getInstance().removePlaybackEventLinister(linister);
            Media.close(p);
        }
    }
}
