package org.havi.ui;

import org.bluray.ui.BDVideoConfigTemplate;

/**
 * Video configuration built from a template. It keeps its own copy of the template and only hands
 * out further copies.
 */
public class HVideoConfiguration extends HScreenConfiguration {
    private HVideoDevice m_associatedDevice;
    private boolean m_keepResolution = false;
    private HVideoConfigTemplate m_template;

    /**
     * Instantiates a new h video configuration.
     */
    protected HVideoConfiguration() {
        // The no-argument path starts from a default BDVideoConfigTemplate, so m_template is set
        // on every constructor path.
        m_template = new BDVideoConfigTemplate();
        setHVideoConfiguration(m_template);
    }

    /**
     * Instantiates a new h video configuration.
     *
     * @param hVideoDevice
     *            the h video device
     * @param hVideoConfigTemplate
     *            the h video config template
     */
    protected HVideoConfiguration(HVideoDevice hVideoDevice,
            HVideoConfigTemplate hVideoConfigTemplate) {
        this();
        m_associatedDevice = hVideoDevice;
        if (hVideoConfigTemplate != null) {
            // Cloned so that later changes to the caller's template do not reach this
            // configuration.
            m_template = (HVideoConfigTemplate) (hVideoConfigTemplate.clone());
            // Replaces the settings that this() derived from the default template.
            setHVideoConfiguration(hVideoConfigTemplate);
        }
    }

    public HVideoConfigTemplate getConfigTemplate() {
        // Returns a copy, so callers cannot change the stored template.
        return (HVideoConfigTemplate) m_template.clone();
    }

    public HVideoDevice getDevice() {
        return m_associatedDevice;
    }

    /**
     * Whether the template required keeping the resolution.
     *
     * @return true, if preference 16 was required
     */
    boolean getKeepResolution() {
        return m_keepResolution;
    }

    /**
     * Sets the h videoconfiguration.
     * 
     * @param hVideoConfigTemplate
     *            the new h videoconfiguration
     */
    void setHVideoConfiguration(HVideoConfigTemplate hVideoConfigTemplate) {

        setHScreenConfiguration(hVideoConfigTemplate);
        // Only REQUIRED sets the flag. Any other priority for preference 16 leaves it false.
        if (hVideoConfigTemplate.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION) == HVideoConfigTemplate.REQUIRED) {
            m_keepResolution = true;
        } else {
            m_keepResolution = false;
        }
    }


}
