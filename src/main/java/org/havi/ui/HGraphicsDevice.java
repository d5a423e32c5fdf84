/*
 * Builds the fixed list of graphics configurations for the graphics plane and tracks which one is
 * current. The constructor expands one base template into resolution variants, and
 * getBestConfiguration scores those against caller templates. getCurrentConfiguration re-syncs the
 * current configuration with the real plane size. setGraphicsConfiguration pushes a chosen
 * configuration to the screen and plane, then notifies listeners. The default configuration is a
 * static value shared by every instance and guarded by m_instanceLock.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dvb.media.VideoTransformation;
import org.havi.ui.event.HScreenConfigurationEvent;

public class HGraphicsDevice extends HScreenDevice {
    /**
     * Built once in the constructor. Index 0 is always the 1920x1080 base template, and the rest
     * are its resolution variants.
     */
    private HGraphicsConfiguration[]m_configurations;

    /**
     * Changed by getCurrentConfiguration when the plane size drifts, and by
     * setGraphicsConfiguration.
     */
    private HGraphicsConfiguration m_currentGraphicsConfiguration;
    /**
     * Created lazily on the first getDefaultConfiguration call. It is static, so every instance of
     * the class sees the same value.
     */
    private static HGraphicsConfiguration m_defaultGraphicsConfiguration = null;
    private static Object m_instanceLock = new Object();
    
    protected HGraphicsDevice() {
        List configs = new LinkedList();
        HGraphicsConfigTemplate defConfig = createConfigTemplateWithDefault();
        configs.add(defConfig);
        // Each row is width, height, and the two terms of the pixel aspect ratio.
        final int[][] sizes = new int[][] {
            {1280, 720, 1, 1},
            {960, 540, 1, 1},
            {720, 480, 10, 11},
            {720, 480, 120, 99},
            {720, 576, 1150, 1053},
            {720, 576, 4600, 3159}
        };

        // The size is read before the loop, so variants appended inside it are not expanded again.
        // With one base template this yields 1 + 6 = 7 configurations.
        int size = configs.size();
        for (int i = 0; i < size; i++) {
            HGraphicsConfigTemplate config = (HGraphicsConfigTemplate)configs.get(i);

            for (int j = 0; j < sizes.length; j ++) {
                // Each variant is cloned from the previous clone, so every variant keeps the base
                // template's screen rectangle and overrides only resolution and aspect ratio.
                config = (HGraphicsConfigTemplate)config.clone();

                config.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION,
                                     new Dimension(sizes[j][0], sizes[j][1]),
                                     HGraphicsConfigTemplate.REQUIRED);

                config.setPreference(HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO,
                                     new Dimension(sizes[j][2], sizes[j][3]),
                                     HGraphicsConfigTemplate.REQUIRED);
                configs.add(config);
            }
        }

        m_configurations = new HGraphicsConfiguration[configs.size()];
        int index = 0;
        Iterator it = configs.iterator();
        while (it.hasNext()) {
            m_configurations[index] = new HGraphicsConfiguration(this, (HGraphicsConfigTemplate)it.next());
            ++index;
        }

        // This is a separate object built from the same template as m_configurations[0]. The
        // identity check in setGraphicsConfiguration will treat them as different.
        m_currentGraphicsConfiguration = new HGraphicsConfiguration(this, (HGraphicsConfigTemplate)configs.get(0));
    }

    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate configTemplate) {
        if (null != configTemplate) {
            // A null template falls back to the default configuration rather than a search.
            return getBestConfiguration(new HGraphicsConfigTemplate[] { configTemplate });
        } else {
            return getDefaultConfiguration();
        }
    }

    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] configTemplates) {
        HGraphicsConfiguration[] configs = getConfigurations();
        // Templates are tried in order, and the first valid one that finds any configuration wins.
        // Later templates are never scored.
        for (int j = 0; j < configTemplates.length; j++) {
            if (configTemplates[j].isValid()) {
                int score = -1;
                HGraphicsConfiguration bestConfig = null;

                for (int i = 0; i < configs.length; ++i) {
                    int curScore = configTemplates[j].matchScore(configs[i]);

                    // The comparison is strict, so on a tie the configuration that comes earlier
                    // in the array is kept.
                    if (curScore > score) {
                        score = curScore;
                        bestConfig = configs[i];
                    }
                }

                if (null != bestConfig) {
                    // Writes the template into the shared array entry itself, so the match is
                    // visible to later callers of getConfigurations.
                    bestConfig.setHScreenConfiguration(configTemplates[j]);
                    return bestConfig;
                }
            }
        }

        // Reached when there are no valid templates or no configuration scores above -1.
        return null;
    }

    public HGraphicsConfiguration[] getConfigurations() {
        // Returns the internal array itself, not a copy.
        return m_configurations;
    }

    public HGraphicsConfiguration getCurrentConfiguration() {
        // plane 1 is the graphics plane
        int[] planeSize = BDJPlaneControlHelper.getOriginalPlaneSize(1);
        Dimension graphicsresolution = new Dimension(planeSize[0], planeSize[1]);

        if (graphicsresolution.equals(new Dimension(0,0))) {
            BDJTrace.error("why Graphics plane's size = (0,0)");
            return m_currentGraphicsConfiguration;
        }

        // Both conditions must hold. For example, a 960x540 plane against a 1920x1080 current
        // configuration triggers a search, unless the current video configuration keeps its
        // resolution.
        if (!m_currentGraphicsConfiguration.getPixelResolution().equals(graphicsresolution)
            &&
            !HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration().getKeepResolution()) {

            HGraphicsConfigTemplate configTemplate = m_currentGraphicsConfiguration.getConfigTemplate();
            configTemplate.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION,
                                         graphicsresolution,
                                         HGraphicsConfigTemplate.REQUIRED);
            // Aspect ratio is dropped to DONT_CARE so that only the new resolution decides the
            // match.
            configTemplate.setPreference(HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO,
                                         null,
                                         HGraphicsConfigTemplate.DONT_CARE);

            HGraphicsConfiguration info = getBestConfiguration(configTemplate);
            // If nothing matches, the previous configuration stays current.
            if (null != info)
            {
                m_currentGraphicsConfiguration = info;
            }
        }

        return m_currentGraphicsConfiguration;
    }

    public HGraphicsConfiguration getDefaultConfiguration()
    {
        synchronized (m_instanceLock) {
            if (null != m_defaultGraphicsConfiguration) {
                return m_defaultGraphicsConfiguration;
            }

            // A new object built from the base template, so it is never identical to
            // m_configurations[0].
            m_defaultGraphicsConfiguration  = new HGraphicsConfiguration(this, m_configurations[0].getConfigTemplate());

            return m_defaultGraphicsConfiguration;
        }
    }

    public void setDefaultConfiguration(HGraphicsConfiguration config)
    {
        synchronized (m_instanceLock) {
            // Passing null makes the next getDefaultConfiguration build a fresh default.
            m_defaultGraphicsConfiguration = config;
        }
    }

    public boolean setGraphicsConfiguration(HGraphicsConfiguration graphicsConfig)
        throws SecurityException, HPermissionDeniedException, HConfigurationException {

        // Without forcing, the caller's xlet must hold the device reservation.
        return setGraphicsConfiguration(graphicsConfig, false);
    }

    public boolean setGraphicsConfiguration(HGraphicsConfiguration graphicsConfig, boolean forceSet)
        throws SecurityException, HPermissionDeniedException, HConfigurationException {

        MainXletContext curContext = MainXletContext.getCurrentContext();

        // With forceSet true the reservation check is skipped. The permission check runs before
        // the null check, so a caller without the reservation gets HPermissionDeniedException even
        // when passing null.
        if (false == forceSet && getReserver() != curContext) {
            throw new HPermissionDeniedException("Video Configuration can't be set");
        }

        if (null == graphicsConfig) {
            throw new NullPointerException("null configuration");
        }

        checkCurrentVideo(graphicsConfig);

        Dimension pixelResolution = graphicsConfig.getPixelResolution();
        Dimension pixelAspectRatio = graphicsConfig.getScreenAspectRatio();
        HVideoConfiguration videoconfiguration = HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration();
        if (null != videoconfiguration && videoconfiguration.getKeepResolution()) {
            // Both branches make the same call, so the keep-resolution setting does not change the
            // outcome here.
            setScreenSizeAndRatio(pixelResolution.width,  pixelResolution.height, pixelAspectRatio.width, pixelAspectRatio.height);
        } else {
            setScreenSizeAndRatio(pixelResolution.width,  pixelResolution.height, pixelAspectRatio.width, pixelAspectRatio.height);
        }

        // The configuration's screen area is applied to the graphics plane as a video
        // transformation at its position and size.
        HScreenRectangle screenArea = graphicsConfig.getScreenArea();
        // plane 1 is the graphics plane
        BDJPlaneControlHelper.setVideoTransformation(
                new VideoTransformation(null, screenArea.width, screenArea.height,
                                        new HScreenPoint(screenArea.x, screenArea.y)),
                1);

        // The comparison is by identity, so reapplying the current object updates the plane but
        // sends no event.
        if (m_currentGraphicsConfiguration != graphicsConfig) {
            m_currentGraphicsConfiguration = graphicsConfig;
            notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
        }

        // Always true; every failure is reported by an exception instead.
        return true;
    }

    private HGraphicsConfigTemplate createConfigTemplateWithDefault() {
        HGraphicsConfigTemplate configTpl1 = new HGraphicsConfigTemplate();
        // Square pixels at 1920x1080, covering the whole screen in normalized coordinates.
        configTpl1.setPreference(HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(1, 1), HGraphicsConfigTemplate.REQUIRED);
        configTpl1.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION, new Dimension(1920, 1080), HGraphicsConfigTemplate.REQUIRED);
        configTpl1.setPreference(HGraphicsConfigTemplate.SCREEN_RECTANGLE, new HScreenRectangle(0, 0, 1, 1), HGraphicsConfigTemplate.REQUIRED);

        return configTpl1;
    }
}
