/*
 * Plays sound clips through players made by the xlet and checks which of the
 * MAX_NUM_AUDIOCLIP_PLAYER clip slots each one takes. playToTheEnd starts a clip and reads its
 * slot from m_nResourceId. It then checks the interactive audio state of that slot and sends
 * status 20 with the slot to end the clip. Other tests play an HSound sample and start ten clips
 * to see the oldest slots taken over.
 */
package com.cl.bdj.media;

import static com.cl.bdj.media.Media.S;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.BDJMediaControlHelper;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.StartEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.havi.ui.HSound;
import org.junit.jupiter.api.Test;

/** Sound clips: players of sounds of the disc and of sound files, in the 8 clip slots. */
class SoundClipTest {

    /** Starts the clip, checks the stand-in plays it in the player's slot, and ends it (status 20). */
    private static void playToTheEnd(String locator, long duration) throws Exception {
        Media.Controller ev = new Media.Controller();
        Player p = Media.start(locator, ev);
        try {
            ev.next(StartEvent.class);
            assertEquals(duration, p.getDuration().getNanoseconds());
            // Slot of the player, which must lie from 0 up to one below the slot count.
            int slot = ((BDJJMFPlayerImpl) p).m_nResourceId;
            assertTrue(slot >= 0 && slot < BDJPlayerMgr.MAX_NUM_AUDIOCLIP_PLAYER);
            // The media helper reports state 1 for the slot while its clip is playing.
            assertEquals(1, BDJMediaControlHelper.getInstance().getInteractiveAudioPBState(slot));
            // Status 20 carries the slot as its value, so the end of media reaches the player that
            // holds that slot.
            TestRuntime.command(15, "20", String.valueOf(slot), "0");
            assertEquals(duration, ev.next(EndOfMediaEvent.class).getMediaTime().getNanoseconds());
        } finally {
            Media.close(p);
        }
    }

    @Test
    void soundOfTheDiscPlaysToItsEnd() throws Exception {
        // Disc sound 1 lasts 1.2 s, which is 1200000000 ns.
        playToTheEnd("bd://SOUND:1", 1200000000L);
    }

    @Test
    void soundFilePlaysToItsEnd() throws Exception {
        File file = File.createTempFile("clip", ".wav");
        file.deleteOnExit();
        Files.write(file.toPath(), Media.wav());
        // Media.wav holds 8000 one-byte samples at 8000 samples per second, so the file lasts
        // exactly one second, S nanoseconds.
        playToTheEnd(file.toURI().toString(), S);
    }

    @Test
    void hSoundPlaysItsSampleThroughAClipPlayer() throws Exception {
        HSound sound = new HSound();
        sound.set(Media.wav());
        Media.run(sound::play);
        // One slot is in use while the sample plays, and none after stop.
        assertEquals(1, TestRuntime.playingClipSlots().size());
        Media.run(sound::stop);
        assertEquals(List.of(), TestRuntime.playingClipSlots());
    }

    @Test
    void aNinthClipTakesTheOldestSlot() throws Exception {
        Player[] players = new Player[10];
        Media.Controller[] events = new Media.Controller[players.length];
        try {
            for (int i = 0; i < players.length; i++) {
                events[i] = new Media.Controller();
                players[i] = Media.start("bd://SOUND:0", events[i]);
            }
            // the 9th and 10th take the slots of the 1st and 2nd, the others keep theirs
            events[0].next(ResourceWithdrawnEvent.class);
            events[1].next(ResourceWithdrawnEvent.class);
            Set<Integer> slots = new HashSet<>();
            for (int i = 2; i < players.length; i++) {
                slots.add(((BDJJMFPlayerImpl) players[i]).m_nResourceId);
            }
            assertEquals(8, slots.size(), slots.toString());
        } finally {
            // Skips nulls because a start that fails partway through the loop leaves the later
            // entries empty.
            for (Player p : players) {
                if (null != p) {
                    Media.close(p);
                }
            }
        }
    }
}
