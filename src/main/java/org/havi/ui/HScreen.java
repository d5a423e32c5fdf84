package org.havi.ui;

/**
 * The one screen of the player, with its one graphics, video and background device. It and its
 * devices are built on first use and shared by every application.
 */
public class HScreen {
    private static HScreen s_defaultScreen = null;

    private final HGraphicsDevice m_graphicsDevice;
    private final HVideoDevice m_videoDevice;
    private final HBackgroundDevice m_backgroundDevice;

    private HScreen() {
        m_graphicsDevice = new HGraphicsDevice();
        m_videoDevice = new HVideoDevice();
        m_backgroundDevice = new HBackgroundDevice();
    }

    public static synchronized HScreen getDefaultHScreen() {
        if (s_defaultScreen == null) {
            s_defaultScreen = new HScreen();
        }
        return s_defaultScreen;
    }

    public HGraphicsDevice getDefaultHGraphicsDevice() {
        return m_graphicsDevice;
    }

    public HVideoDevice getDefaultHVideoDevice() {
        return m_videoDevice;
    }

    public HBackgroundDevice getDefaultHBackgroundDevice() {
        return m_backgroundDevice;
    }
}
