package org.dvb.media;

import com.cl.bdj.media.BDJVideoDripPlayer;

import java.io.IOException;

import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.DataSource;

/**
 * Source of MPEG video frames fed by the application. Manager.createPlayer(DataSource) chooses the
 * drip-feed player from the content type "video/dvb.mpeg.drip"; that player attaches itself when it
 * takes this source, and feed() hands each chunk to it.
 */
public class DripFeedDataSource extends DataSource {
    private static final String CONTENT_TYPE = "video/dvb.mpeg.drip";

    private volatile BDJVideoDripPlayer m_player = null;

    /**
     * Non-spec: called by the drip-feed player when it takes this source.
     */
    public void attachDripPlayer(BDJVideoDripPlayer player) {
        m_player = player;
    }

    /**
     * Passes one chunk (an MPEG I or P frame) to the player. A chunk fed before a player took this
     * source is dropped.
     */
    public void feed(byte[] clipChunk) {
        BDJVideoDripPlayer player = m_player;
        if (null == player || null == clipChunk) {
            return;
        }
        player.dripFeedData(clipChunk);
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    public void connect() throws IOException {
    }

    public void disconnect() {
    }

    public void start() throws IOException {
    }

    public void stop() throws IOException {
    }

    public Time getDuration() {
        return Duration.DURATION_UNKNOWN;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String controlType) {
        return null;
    }
}
