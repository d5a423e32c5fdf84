/*
 * Starts playlist players through the Media test helpers and checks the Blu-ray, DAVIC, DVB and
 * JMF controls they offer. These cover seeking by mark, play item and time, stream and language
 * selection, the UO mask table, video format, gain, angle, PiP, secondary audio and panning. Host
 * events sent as command 15 must reach listeners on the xlet's thread. Settings made before start
 * must be passed to the player when it starts. Control calls run inside Media.run, and each player
 * is closed in finally.
 */
package com.cl.bdj.media;

import static com.cl.bdj.media.Media.S;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import java.util.EventObject;
import javax.media.GainChangeEvent;
import javax.media.GainControl;
import javax.media.Player;
import javax.media.Time;
import javax.tv.media.MediaSelectFailedEvent;
import javax.tv.media.MediaSelectSucceededEvent;
import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleControl;
import org.bluray.media.PanningControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.MediaTimePositionControl;
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.DVBMediaSelectControl;
import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoFormatControl;
import org.junit.jupiter.api.Test;

/** The controls of a started playlist player, with the stand-in player's values. */
class ControlsTest {
    /**
     * Reads the player's primary audio gain directly, without a control, to see when a setting
     * actually reaches the player.
     */
    private static final BDJMediaControlHelper HELPER = BDJMediaControlHelper.getInstance();

    /**
     * Controls are looked up by the interface's full class name. The cast is unchecked, so a
     * missing or wrong control fails only where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    private static <T> T control(Player p, Class<T> type) {
        return (T) p.getControl(type.getName());
    }

    @Test
    void playlistControlsSetAndGetTheStandInValues() throws Exception {
        Player p = Media.start("bd://PLAYLIST:00001", new Media.Controller());
        try {
            Media.run(() -> {
                // the current locator carries the item of status 24 and the stream registers
                BDLocator current = control(p, PlayListChangeControl.class).getCurrentPlayList();
                // The expected form has item 0 and the values 001, 001, 000, 000 and 001 for V1,
                // A1, V2, A2 and P.
                assertEquals("bd://PLAYLIST:00001.ITEM:0.V1:001&A1:001&V2:000&A2:000&P:001", current.toExternalForm());
                PlaybackControl playback = control(p, PlaybackControl.class);
                // Mark 3 lands at 40 s or later and play item 1 lands between 20 s and 40 s,
                // consistent with item 1 spanning 20 s to 40 s.
                playback.skipToMark(3);
                assertTrue(p.getMediaTime().getNanoseconds() >= 40 * S);
                playback.skipToPlayItem(1);
                long t = p.getMediaTime().getNanoseconds();
                assertTrue(t >= 20 * S && t < 40 * S);
                MediaTimePositionControl position = control(p, MediaTimePositionControl.class);
                // The answered position may be at or after the asked 5 s, so only the lower bound
                // is checked.
                assertTrue(position.setMediaTimePosition(new Time(5 * S)).getNanoseconds() >= 5 * S);

                SubtitlingControl subtitles = control(p, SubtitlingControl.class);
                // Languages come in stream order, so deu is subtitle stream 3, and fra is audio
                // stream 2 below.
                assertArrayEquals(new String[] {"eng", "fra", "deu"}, subtitles.listAvailableLanguages());
                subtitles.selectLanguage("deu");
                assertEquals("deu", subtitles.getCurrentLanguage());
                assertEquals(3, subtitles.getCurrentStreamNumber());
                subtitles.setSubtitling(true);
                assertTrue(subtitles.isSubtitlingOn());
                // Subtitles go off and audio goes back to stream 1 so the following checks start
                // from the first selection.
                subtitles.setSubtitling(false);
                PrimaryAudioControl audio = control(p, PrimaryAudioControl.class);
                audio.selectLanguage("fra");
                assertEquals(2, audio.getCurrentStreamNumber());
                assertEquals("fra", audio.getCurrentLanguage());
                audio.selectStreamNumber(1);

                // The masked UO table must have 64 entries.
                assertEquals(64, control(p, UOMaskTableControl.class).getMaskedUOTable().length);
                assertEquals(VideoFormatControl.ASPECT_RATIO_16_9, control(p, VideoFormatControl.class).getAspectRatio());
                assertEquals(1920, control(p, BackgroundVideoPresentationControl.class).getInputVideoSize().width);
                GainControl gain = p.getGainControl();
                gain.setLevel(0.5f);
                assertEquals(0.5f, gain.getLevel());
                // The gain returns to full level after the 0.5 check.
                gain.setLevel(1.0f);

                // Selecting item 2 by locator moves the time to 40 s or later, the same place mark
                // 3 reached.
                control(p, DVBMediaSelectControl.class).select(new BDLocator("bd://PLAYLIST:00001.ITEM:2"));
                assertTrue(p.getMediaTime().getNanoseconds() >= 40 * S);
            });
        } finally {
            Media.close(p);
        }
    }

    @Test
    void subtitleStreamThatCannotBeSelectedIsRefused() throws Exception {
        Player p = Media.start("bd://PLAYLIST:00001", new Media.Controller());
        try {
            // stream 1000 is no stream, nor a locator's P: or V2: value
            Media.run(() -> assertThrows(StreamNotAvailableException.class,
                () -> control(p, SubtitlingControl.class).selectStreamNumber(1000)));
            Media.run(() -> assertThrows(StreamNotAvailableException.class,
                () -> control(p, PiPControl.class).selectStreamNumber(1000)));
        } finally {
            Media.close(p);
        }
    }

    @Test
    void pipAngleAndSecondaryAudioControls() throws Exception {
        // Collects the PiP status and gain change events, which are read after Media.run returns.
        Media.Events<EventObject> ev = new Media.Events<>();
        Player p = Media.start("bd://PLAYLIST:00002", new Media.Controller());
        try {
            Media.run(() -> {
                AngleControl angle = control(p, AngleControl.class);
                // Playlist 2 reports two angles, and angle 2 is read back before the default angle
                // is restored.
                assertEquals(2, angle.getAvailableAngles());
                angle.selectAngle(2);
                assertEquals(2, angle.getCurrentAngle());
                angle.selectDefaultAngle();

                PiPControl pip = control(p, PiPControl.class);
                pip.addPiPStatusListener(ev::add);
                // PiP stream 1 is selectable here, while stream 1000 was refused in the test
                // above.
                pip.selectStreamNumber(1);
                assertEquals(1, pip.getCurrentStreamNumber());
                pip.setDisplay(true);
                assertTrue(pip.getDisplay());
                pip.setDisplay(false);

                SecondaryAudioControl audio2 = control(p, SecondaryAudioControl.class);
                audio2.selectStreamNumber(1);
                assertEquals("eng", audio2.getCurrentLanguage());
                SecondaryGainControl gain2 = control(p, SecondaryGainControl.class);
                gain2.addGainChangeListener(ev::add);
                gain2.setMute(true);
                assertTrue(gain2.getMute());
                gain2.setMute(false);
                PanningControl panning = control(p, PanningControl.class);
                // Left-right 0.5 and front-rear -0.5 come back unchanged, and then both return to
                // 0.
                panning.setPosition(0.5f, -0.5f);
                assertEquals(0.5f, panning.getLeftRight());
                assertEquals(-0.5f, panning.getFrontRear());
                panning.setPosition(0f, 0f);

                // a subtitle language selection leaves the text subtitle style alone
                SubtitlingControl subtitles = control(p, SubtitlingControl.class);
                subtitles.setSubtitleStyle(2);
                subtitles.selectLanguage("eng");
                assertEquals(2, subtitles.getSubtitleStyle());
                subtitles.setSubtitleStyle(0);
            });
            // The PiP status event must report PiP available, and the gain event must report mute.
            assertTrue(ev.next(PiPStatusEvent.class).isPiPAvailable());
            assertTrue(ev.next(GainChangeEvent.class).getMute());
        } finally {
            Media.close(p);
        }
    }

    @Test
    void hostEventsReachTheListenersOnTheXletQueue() throws Exception {
        // Events count only if delivered while the test xlet is the current context, so a listener
        // called in any other context adds nothing.
        MainXletContext xlet = TestRuntime.xlet();
        Media.Events<EventObject> ev = new Media.Events<EventObject>() {
            @Override
            void add(EventObject e) {
                if (xlet == MainXletContext.getCurrentContext()) {
                    super.add(e);
                }
            }
        };
        // two listeners of alarms at the same time, each taking only the events of its own id
        MediaTimeEventListener first = e -> {
            // Both alarms are set at 5 s. The one set without an id is expected to carry 0, and
            // the other carries 7.
            if (0 == e.getEventId()) {
                ev.add(e);
            }
        };
        MediaTimeEventListener second = e -> {
            if (7 == e.getEventId()) {
                ev.add(e);
            }
        };
        Player p = Media.start("bd://PLAYLIST:00001", new Media.Controller());
        try {
            Media.run(() -> {
                control(p, AngleControl.class).addAngleChangeListener(ev::add);
                control(p, PlaybackControl.class).addPlaybackControlListener(new PlaybackListener() {
                    public void markReached(PlaybackMarkEvent e) {
                        ev.add(e);
                    }

                    public void playItemReached(PlaybackPlayItemEvent e) {
                        ev.add(e);
                    }
                });
                control(p, UOMaskTableControl.class).addUOMaskTableEventListener(new UOMaskTableListener() {
                    public void receiveUOMaskedEvent(UOMaskedEvent e) {
                        ev.add(e);
                    }

                    public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent e) {
                        ev.add(e);
                    }
                });
                control(p, DVBMediaSelectControl.class).addMediaSelectListener(ev::add);
                control(p, SubtitlingControl.class).addSubtitleListener(ev::add);
                MediaTimeEventControl alarms = control(p, MediaTimeEventControl.class);
                alarms.notifyWhen(first, 5 * S);
                alarms.notifyWhen(second, 5 * S, 7);
            });
            // Each command 15 sends three values, and the next event of the expected type is read
            // back. For example, 10, 2, 0 gives AngleChangeEvent with angle 2, and 2, 4, 1 gives a
            // mark event with mark 4.
            TestRuntime.command(15, "10", "2", "0");
            assertEquals(2, ev.next(AngleChangeEvent.class).getAngle());
            TestRuntime.command(15, "2", "4", "1");
            assertEquals(4, ev.next(PlaybackMarkEvent.class).getMark());
            TestRuntime.command(15, "23", "1", "1");
            assertEquals(1, ev.next(PlaybackPlayItemEvent.class).getPlayItem());
            // The play item event is followed by a SubtitleAvailableEvent, which must be taken
            // before the next command.
            ev.next(SubtitleAvailableEvent.class);
            TestRuntime.command(15, "4", "5", "0");
            assertEquals(5, ev.next(UOMaskedEvent.class).getUOMaskPosition());
            TestRuntime.command(15, "5", "0", "0");
            ev.next(UOMaskTableChangedEvent.class);
            TestRuntime.command(15, "11", "0", "0");
            ev.next(MediaSelectSucceededEvent.class);
            TestRuntime.command(15, "29", "0", "1");
            ev.next(MediaSelectFailedEvent.class);
            TestRuntime.command(15, "14", "1", "1");
            ev.next(SubtitleSelectedEvent.class);
            // A media time of 5 s reaches both alarms at once.
            TestRuntime.command(15, "17", String.valueOf(5 * S), "0");
            MediaTimeEvent a = ev.next(MediaTimeEvent.class);
            MediaTimeEvent b = ev.next(MediaTimeEvent.class);
            // The two alarms may arrive in either order, so their ids are checked by sum, 0 + 7 =
            // 7.
            assertEquals(7, a.getEventId() + b.getEventId());
            // The alarm's source is the player itself, not the control.
            assertSame(p, a.getSource());
        } finally {
            Media.close(p);
        }
    }

    @Test
    void settingsMadeBeforeTheStartAreReplayedAtIt() throws Exception {
        Media.Controller ev = new Media.Controller();
        // create makes the player without starting it, so its controls are not yet active.
        Player p = Media.create("bd://PLAYLIST:00001", ev);
        // The player's gain before the test is used both to show that the early setting did not
        // reach the player and to restore it.
        float level = HELPER.getPSAudioGain(0);
        try {
            Media.run(() -> {
                GainControl gain = control(p, org.bluray.media.PrimaryGainControl.class);
                // setLevel returns 0.25 at once, even though the player keeps its old level.
                assertEquals(0.25f, gain.setLevel(0.25f));
                // nothing reaches the player before the control is active
                assertEquals(level, HELPER.getPSAudioGain(0));
                // Starting passes the stored 0.25 to the player.
                p.start();
                assertEquals(0.25f, HELPER.getPSAudioGain(0));
                gain.setLevel(level);
            });
        } finally {
            // Closed in finally so a failed check does not leave the player running for later
            // tests.
            Media.close(p);
        }
    }
}
