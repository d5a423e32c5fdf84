package org.havi.ui;

import com.cl.bdj.util.BDJTrace;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * An audio sample (WAV, AIFF or AU, as Java Sound decodes them), for example a widget's focus or
 * action sound. The sample is held in memory; a Java Sound clip is opened from it on play and
 * closed by stop or dispose.
 */
public class HSound {
    private byte[] m_data;
    private Clip m_clip;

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
     * Plays the sample once from its beginning; no effect without a sample.
     */
    public synchronized void play() {
        stop();
        if (m_data == null) {
            return;
        }
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(m_data));
            m_clip = AudioSystem.getClip();
            m_clip.open(stream);
            m_clip.start();
        } catch (Exception e) {
            // no audio output line (e.g. no sound device) or a sample the line cannot take
            BDJTrace.error("HSound cannot play: " + e);
            if (m_clip != null) {
                m_clip.close();
                m_clip = null;
            }
        }
    }

    public synchronized void stop() {
        if (m_clip != null) {
            m_clip.stop();
            m_clip.close();
            m_clip = null;
        }
    }

    /**
     * Stops the sound and drops the sample; play and loop do nothing until a new load or set.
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
