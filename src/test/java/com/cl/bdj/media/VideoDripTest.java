package com.cl.bdj.media;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.helper.BDJMediaControlHelper;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.media.DripFeedDataSource;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;
import org.junit.jupiter.api.Test;

/** Video drip feed: the xlet feeds MPEG frames to a player on a DripFeedDataSource. */
class VideoDripTest {
    private static final BDJMediaControlHelper HELPER = BDJMediaControlHelper.getInstance();

    /** Sets the xlet's video configuration (null: the first 720x480 one); returns the one it had. */
    private static HVideoConfiguration video(HVideoConfiguration config) throws Exception {
        return TestRuntime.inXlet(() -> {
            HVideoConfiguration to = config;
            HVideoDevice device = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
            HVideoConfiguration was = device.getCurrentConfiguration();
            device.reserveDevice(new ResourceClient() {
                public boolean requestRelease(ResourceProxy proxy, Object data) {
                    return false;
                }

                public void release(ResourceProxy proxy) {
                }

                public void notifyRelease(ResourceProxy proxy) {
                }
            });
            for (HVideoConfiguration c : device.getConfigurations()) {
                if (null == to && c.getPixelResolution().height == 480) {
                    to = c;
                }
            }
            device.setVideoConfiguration(to);
            device.releaseDevice();
            return was;
        });
    }

    @Test
    void framesAreFedWhileStarted() throws Exception {
        // The drip feed needs an SD video plane: the xlet selects a 720x480 video configuration.
        HVideoConfiguration hd = video(null);
        try {
            Media.Controller ev = new Media.Controller();
            DripFeedDataSource source = new DripFeedDataSource();
            Player p = TestRuntime.inXlet(() -> {
                Player created = Manager.createPlayer(source);
                created.addControllerListener(ev);
                return created;
            });
            int[] codes = Media.keyed(() -> {
                p.start();
                int shown = HELPER.getResult();
                source.feed(new byte[100]);
                int first = HELPER.getResult();
                source.feed(new byte[50]);
                int second = HELPER.getResult();
                p.stop();
                return new int[] {shown, second - first, HELPER.getResult()};
            });
            // shown on start, both frames reached the stand-in, hidden on stop
            assertArrayEquals(new int[] {1, 1, 0}, codes);
            ev.next(StartEvent.class);
            ev.next(StopByRequestEvent.class);
            Media.close(p);
        } finally {
            video(hd);
        }
        // With HD video the drip feed player refuses the source, and leaves the player manager.
        int players = BDJPlayerMgr.getInstance().getAllPlayers().length;
        assertTrue(Media.failure(() -> Manager.createPlayer(new DripFeedDataSource())) instanceof NoPlayerException);
        assertEquals(players, BDJPlayerMgr.getInstance().getAllPlayers().length);
    }
}
