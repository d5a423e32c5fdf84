/*
 * Plays playlists through JMF players made by the xlet and walks the controller state machine:
 * realize, prefetch, start, seek, rate, stop time, stop, end of media, deallocate and close. Each
 * step is checked by the controller event it posts. Some events come only after a host playback
 * status, which the test sends itself with command 15. The remaining tests cover
 * MediaPresentedEvent on start, changing playlists while started, refusal of another title's
 * playlist, the title key check, and start on a closed player.
 */
package com.cl.bdj.media;

import static com.cl.bdj.media.Media.S;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.ResourceReturnedEvent;
import org.junit.jupiter.api.Test;

/** A playlist played through JMF by an xlet, with the stand-in player. */
class PlaylistPlaybackTest {

    @Test
    void playlistPlaysThroughJmf() throws Exception {
        Media.Controller ev = new Media.Controller();
        Player p = Media.create("bd://PLAYLIST:00001", ev);
        Media.run(p::realize);
        // Media.run returns before the event arrives; ev.next waits up to 5 s and skips other
        // event types on the way.
        ev.next(RealizeCompleteEvent.class);
        Media.run(p::prefetch);
        ev.next(PrefetchCompleteEvent.class);
        Media.run(p::start);
        // StartEvent comes once the stand-in has posted status 24; no ResourceReturnedEvent with it.
        ev.next(StartEvent.class);
        ev.next(RateChangeEvent.class);
        assertEquals(Controller.Started, p.getState());
        // Playlist 00001 lasts 60 s, which is 60 * S = 60000000000 ns.
        assertEquals(60 * S, p.getDuration().getNanoseconds());
        assertEquals(1.0f, p.getRate());

        // Seeking a started player restarts it: RestartingEvent, then MediaTimeSetEvent at 30 s,
        // then a new StartEvent and RateChangeEvent; the later check uses >= because playback
        // keeps moving the time.
        Media.run(() -> p.setMediaTime(new Time(30 * S)));
        ev.next(RestartingEvent.class);
        assertEquals(30 * S, ev.next(MediaTimeSetEvent.class).getMediaTime().getNanoseconds());
        ev.next(StartEvent.class);
        ev.next(RateChangeEvent.class);
        assertTrue(p.getMediaTime().getNanoseconds() >= 30 * S);

        // getRate already returns the new rate, but the RateChangeEvent comes only after host
        // status 25.
        Media.run(() -> p.setRate(2.0f));
        assertEquals(2.0f, p.getRate());
        TestRuntime.command(15, "25", "2000", "0");
        assertEquals(2.0f, ev.next(RateChangeEvent.class).getRate());

        Media.run(() -> p.setStopTime(new Time(50 * S)));
        ev.next(StopTimeChangeEvent.class);
        // Status 30 with 50000000000 ns, which is 50 s, reports that the stop time was reached;
        // the player posts StopAtTimeEvent at that time and drops to Prefetched.
        TestRuntime.command(15, "30", "50000000000", "1");
        assertEquals(50 * S, ev.next(StopAtTimeEvent.class).getMediaTime().getNanoseconds());
        assertEquals(Controller.Prefetched, p.getState());

        Media.run(p::start);
        ev.next(StartEvent.class);
        Media.run(p::stop);
        // A stop by request targets Prefetched; its media time is at least 30 s because playback
        // resumed from the seek, and it equals the player's time afterwards.
        StopByRequestEvent stop = ev.next(StopByRequestEvent.class);
        assertEquals(Controller.Prefetched, stop.getTargetState());
        assertTrue(stop.getMediaTime().getNanoseconds() >= 30 * S);
        assertEquals(stop.getMediaTime().getNanoseconds(), p.getMediaTime().getNanoseconds());
        // A stopped player takes the new media time at once, with no restart events.
        Media.run(() -> p.setMediaTime(new Time(10 * S)));
        assertEquals(10 * S, p.getMediaTime().getNanoseconds());

        Media.run(p::start);
        ev.next(StartEvent.class);
        // Status 1 reports end of media, which the player posts as EndOfMediaEvent.
        TestRuntime.command(15, "1", "50000000000", "1");
        ev.next(EndOfMediaEvent.class);
        Media.run(p::deallocate);
        ev.next(DeallocateEvent.class);
        Media.close(p);
        ev.next(ControllerClosedEvent.class);
        // Checked on ev.all because next has drained the queue; over the whole run no
        // ResourceReturnedEvent was posted.
        assertTrue(ev.all.stream().noneMatch(e -> e instanceof ResourceReturnedEvent));
    }

    @Test
    void startPostsMediaPresented() throws Exception {
        Media.Controller ev = new Media.Controller();
        Player p = Media.start("bd://PLAYLIST:00001", ev);
        try {
            ev.next(StartEvent.class);
            ev.next(MediaPresentedEvent.class);
        } finally {
            Media.close(p);
        }
    }

    @Test
    void playlistSelectedWhileStartedIsPlayedAtTheNextStart() throws Exception {
        // A started player changes playlists only at an infinite still at time 0: for this test the
        // disc's 00002 is a still of no length (the first value of a key counts).
        Path description = TestRuntime.disc().resolve("disc.properties");
        byte[] original = Files.readAllBytes(description);
        long modified = Files.getLastModifiedTime(description).toMillis();
        byte[] still = "playlist.00002.items=0\nplaylist.00002.stillmode=2\n".getBytes();
        Files.write(description, ByteBuffer.allocate(still.length + original.length).put(still).put(original).array());
        Files.setLastModifiedTime(description, FileTime.fromMillis(modified + 2000));
        Media.Controller ev = new Media.Controller();
        Player p = Media.start("bd://PLAYLIST:00002", ev);
        try {
            ev.next(StartEvent.class);
            Media.run(() -> {
                // Inside the xlet, 00001 is selected while the still 00002 is started; after start
                // the current playlist reads 1 at once, and the next StartEvent with a 60 s
                // duration shows 00001 playing.
                PlayListChangeControl change = (PlayListChangeControl) p.getControl(PlayListChangeControl.class.getName());
                change.selectPlayList(new BDLocator("bd://PLAYLIST:00001"));
                p.start();
                assertEquals(1, change.getCurrentPlayList().getPlayListId());
            });
            ev.next(StartEvent.class);
            assertEquals(60 * S, p.getDuration().getNanoseconds());
        } finally {
            Media.close(p);
            // Puts the original bytes back in finally so later tests read the unchanged disc
            // description.
            Files.write(description, original);
            Files.setLastModifiedTime(description, FileTime.fromMillis(modified + 4000));
        }
    }

    @Test
    void playlistOfAnotherTitleIsRefusedAtConnect() {
        // The player is refused at connect with a NoPlayerException whose message names the
        // 00003.MPLS file.
        Throwable t = Media.failure(() -> Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00003")));
        assertTrue(t instanceof NoPlayerException && t.getMessage().contains("00003.MPLS"), String.valueOf(t));
    }

    @Test
    void startNeedsTheTitleKey() throws Exception {
        Player p = Media.create("bd://PLAYLIST:00002", new Media.Controller());
        try {
            // Run without Media.keyed, so TitleKeyValid keeps its current value and start throws
            // SecurityException; Media.failure unwraps it from the ExecutionException.
            assertTrue(Media.failure(() -> {
                p.start();
                return null;
            }) instanceof SecurityException);
        } finally {
            Media.close(p);
        }
    }

    @Test
    void startAfterCloseReturns() throws Exception {
        Player p = Media.create("bd://PLAYLIST:00001", new Media.Controller());
        Media.close(p);
        // Start on a closed player returns without throwing and leaves the state Unrealized.
        Media.run(p::start);
        assertEquals(Controller.Unrealized, p.getState());
        // with no playlist player active
        assertEquals(-1, ((BDJJMFPlayerImpl) p).getCurrentPlayingPlayListID());
    }
}
