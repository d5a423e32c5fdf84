package org.havi.ui;

import com.cl.bdj.media.BDJAudioClipPlayer;
import com.cl.bdj.util.BDJTrace;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.media.MediaLocator;
import javax.media.protocol.DataSource;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * An audio sample (WAV, AIFF or AU, as Java Sound reads their format), for example a widget's focus
 * or action sound. The sample is held in memory; play hands it to an audio clip player of the
 * runtime, and stop or dispose closes that player.
 */
public class HSound {
    private byte[] m_data;
    private BDJAudioClipPlayer m_player;

    public HSound() {
    }

    /**
     * Loads the sample synchronously from a file, replacing any sample held before.
     *
     * @throws IOException if the file cannot be read or is not a supported audio sample
     */
    public void load(String location) throws IOException, SecurityException {
        InputStream in = new FileInputStream(location);
        try {
            setLoaded(in.readAllBytes());
        } finally {
            in.close();
        }
    }

    /**
     * Loads the sample synchronously from a URL, replacing any sample held before.
     *
     * @throws IOException if the URL cannot be read or is not a supported audio sample
     */
    public void load(URL contents) throws IOException, SecurityException {
        InputStream in = contents.openStream();
        try {
            setLoaded(in.readAllBytes());
        } finally {
            in.close();
        }
    }

    /**
     * Takes the sample from bytes in an audio file format, replacing any sample held before.
     *
     * @throws IllegalArgumentException if the bytes are not a supported audio sample
     */
    public void set(byte[] data) {
        try {
            setLoaded(data);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Plays the sample once from its beginning; no effect without a sample. The sample's bytes go
     * to an audio clip player of the runtime, which hands them to the player.
     */
    public synchronized void play() {
        stop();
        if (m_data == null) {
            return;
        }
        try {
            DataSource source = new com.cl.bdj.media.protocol.file.DataSource();
            source.setLocator(new MediaLocator("file:AUDIO_SOURCE_SETTING"));
            source.connect();
            m_player = new BDJAudioClipPlayer();
            m_player.setSource(source);
            m_player.setSourceByte(m_data);
            m_player.start();
        } catch (Exception e) {
            // e.g. the title key refused by the player
            BDJTrace.error("HSound cannot play: " + e);
            stop();
        }
    }

    public synchronized void stop() {
        if (m_player != null) {
            m_player.close();
            m_player = null;
        }
    }

    /**
     * Stops the sound and drops the sample; play does nothing until a new load or set.
     */
    public synchronized void dispose() {
        stop();
        m_data = null;
    }

    private synchronized void setLoaded(byte[] data) throws IOException {
        try {
            // checks the format before anything is replaced
            AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
        } catch (UnsupportedAudioFileException e) {
            throw new IOException("unsupported audio sample: " + e.getMessage());
        }
        dispose();
        m_data = data;
    }
}
