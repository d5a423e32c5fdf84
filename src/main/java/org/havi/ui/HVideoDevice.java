package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;
import java.util.LinkedList;

import org.bluray.ui.BDVideoConfigTemplate;
import org.dvb.media.VideoTransformation;
import org.havi.ui.event.HScreenConfigurationEvent;

/**
 * settable graphics resolution and aspect ratio for video plane.
 * (available resolution and ratio represented with HVideoConfigTemplate class.)
 * 
 */
public class HVideoDevice extends HScreenDevice {
	/**
	 * Holds null, so a check against it is a plain null check.
	 */
	public static final HVideoConfiguration NOT_CONTRIBUTING = null;
	private HVideoConfiguration[] m_configurations;

	/**
	 * Static, so one default is shared by every HVideoDevice instance and guarded by the static
	 * m_instanceLock.
	 */
	private static HVideoConfiguration m_defaultVideoConfiguration = null;
	private static Object m_instanceLock = new Object();
	/**
	 * Starts as its own object built from the first template. It is not the same reference as any
	 * entry of m_configurations until setVideoConfiguration or getCurrentConfiguration assigns
	 * one.
	 */
	private HVideoConfiguration m_currentVideoConfiguration;

	/**
	 * Builds a fixed list of seven templates. Index 0 is the base 1920x1080 template, 1 to 5 are
	 * the resolutions below, and 6 is a copy of index 0 with preference 16 set to null at priority
	 * 1.
	 */
	protected HVideoDevice() {
		// first is the full capability
		// from which makes resolution variations.
		LinkedList<BDVideoConfigTemplate> configs = new LinkedList<BDVideoConfigTemplate>();
		BDVideoConfigTemplate config = createConfigTemplateWithDefault();
		configs.add(config);

		int resolutionlen = 5;
		// width, height, pixel aspect ratio (horizontal, vertical)
		int[][] resolutions = new int[][] {
			{ 1280, 720, 1, 1 }, { 720, 480, 10, 11 }, { 720, 480, 120, 99 },
			{ 720, 576, 1150, 1053 }, { 720, 576, 4600, 3159 } };

		// size is read before anything is added, so only the base template gets variations. The
		// clones appended inside the loop are not revisited.
		int size = configs.size();
		for (int i = 0; i < size; i++) {
			BDVideoConfigTemplate template = configs.get(i);
			for (int j = 0; j < resolutionlen; j++) {
				// Each clone starts from the previous variation, but preferences 8 and 7 are
				// overwritten every time. Only the base template's other preferences carry over.
				template = (BDVideoConfigTemplate) (template.clone());
				// 8: pixel resolution, 1: required
				template.setPreference(
						HVideoConfigTemplate.PIXEL_RESOLUTION,
						new Dimension(resolutions[j][0], resolutions[j][1]),
						HVideoConfigTemplate.REQUIRED);
				// 7: pixel aspect ratio, 1: required
				template.setPreference(
						HVideoConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(
								resolutions[j][2], resolutions[j][3]),
						HVideoConfigTemplate.REQUIRED);
				configs.add(template);
			}
		}

		// add a variant of each 1920x1080 configuration
		final int HD_WIDTH = 1920;
		final int HD_HEIGHT = 1080;
		// Only the six entries already present are checked, and of those only index 0 is
		// 1920x1080, so exactly one variant is appended. Preference 8 is set on every entry, so
		// getPreferenceObject(8) is not null here.
		int size_temp = configs.size();
		for (int i = 0; i < size_temp; i++) {
			BDVideoConfigTemplate config_temp = configs.get(i);
			if (config_temp
					.getPreferenceObject(HVideoConfigTemplate.PIXEL_RESOLUTION)
					.equals(new Dimension(HD_WIDTH, HD_HEIGHT))) {
				BDVideoConfigTemplate config_new = (BDVideoConfigTemplate) (config_temp
						.clone());
				config_new.setPreference(
						BDVideoConfigTemplate.KEEP_RESOLUTION,	null, HVideoConfigTemplate.REQUIRED);
				configs.add(config_new);
			}
		}

		// with BDVideoConfigurations
		m_configurations = new HVideoConfiguration[configs.size()];
		int i = 0;
		// Array order follows list order, so index 0 holds the base 1920x1080 template that
		// getDefaultConfiguration reads.
		for (BDVideoConfigTemplate t : configs) {
			m_configurations[i] = new HVideoConfiguration(this, t);
			i++;
		}

		// the first template is the initial current configuration
		m_currentVideoConfiguration = new HVideoConfiguration(this, configs.get(0));
	}

	/**
	 * This method selects the best contribution configuration from all
	 * available ones. Available contribution configurations can be obtained
	 * using getConfigurations method.
	 * 
	 * <p>
	 * If multiple contribution configurations match the input configuration
	 * template, the one with the greatest match score (see matchScore method in
	 * HConfigTemplate class) will be selected. <b>If multiple configurations
	 * return the same highest match score, the implementation must consistently
	 * return the same one.</b>
	 * 
	 * @param template the configuration template to select
	 * @return the selected contribution configuration
	 * @see #getConfigurations
	 */
	public HVideoConfiguration getBestConfiguration(
			HVideoConfigTemplate template) {
		// A null template returns the default configuration without any matching.
		if (template != null) {
			return getBestConfiguration(new HVideoConfigTemplate[] { template });
		}

		return getDefaultConfiguration();
	}

	/**
	 * This method selects the best contribution configuration from all
	 * available ones. Available contribution configurations can be obtained
	 * using getConfigurations method.
	 * 
	 * <p>
	 * If multiple contribution configurations match any of the input
	 * configuration templates, the configuration matching the template with the
	 * lower array index has higher priority. If multiple contribution
	 * configurations match the same highest-priority template, the one with the
	 * greatest match score (see matchScore method in HConfigTemplate class) will
	 * be selected.
	 * 
	 * <p>
	 * If multiple contribution configurations match the same highest-priority
	 * template and have the same match score, the implementation must
	 * consistently return the same one.
	 * 
	 * @param templates an array of configuration templates to select
	 * @return the selected contribution configuration
	 * @see #getConfigurations
	 */
	public HVideoConfiguration getBestConfiguration(
			HVideoConfigTemplate[] templates) {
		HVideoConfiguration[] confs = getConfigurations();
		// Templates are tried in array order. The first valid template for which some
		// configuration scores above -1 wins, and later templates are not consulted.
		for (int i = 0; i < templates.length; i++) {
			if (templates[i].isValid()) {
				int score = -1;
				HVideoConfiguration conf = null;
				for (int j = 0; j < confs.length; j++) {
					int cur = templates[i].matchScore(confs[j]);
					// Strict greater-than keeps the earliest configuration on equal scores, so
					// ties always resolve to the same entry.
					if (cur > score) {
						score = cur;
						conf = confs[j];
					}
				}
				if (conf != null) {
					// set matching template for finding best match one.
					conf.setHScreenConfiguration(templates[i]);
					return conf;
				}
			}
		}

		// Reached when templates is empty, every template is invalid, or nothing scored above -1.
		// A null array throws NullPointerException at templates.length.
		return null;
	}

	/*
	 * @see org.havi.ui.HScreenDevice#getConfigurations()
	 */
	public HVideoConfiguration[] getConfigurations() {
		// Returns the internal array itself, so changes to its elements are seen by
		// getBestConfiguration.
		return m_configurations;
	}

	// current ScreenConfiguration, updated from the current video plane size
	public HVideoConfiguration getCurrentConfiguration() {
		// use BDJPlaneControlHelper
		// to get the current status of the video plane (2)
		int[] planeSize = BDJPlaneControlHelper
				.getOriginalPlaneSize(2);
		// An unavailable plane size yields null, not the default configuration.
		if (null == planeSize) {
			return null;
		} else if (planeSize[0] == 0 && planeSize[1] == 0) {
			// WORK: if i don't have plane size i get default configuration...
			planeSize[0] = getDefaultConfiguration().getPixelResolution().width;
			planeSize[1] = getDefaultConfiguration().getPixelResolution().height;
		}
		// 960 x 540 is treated as 1920 x 1080
		if (planeSize[0] == 960 && planeSize[1] == 540) {
			planeSize = new int[] {1920, 1080, 0, 0};
		}

		Dimension planeSizeDimension = new Dimension(planeSize[0],planeSize[1]);
		// No rematching happens while the plane size equals the current resolution, so repeated
		// calls return the same object.
		if (!planeSizeDimension.equals(m_currentVideoConfiguration.getPixelResolution())){
      // The current configuration's template is modified in place and then used as the match
      // template.
      HVideoConfigTemplate configTemplate = m_currentVideoConfiguration.getConfigTemplate();

			// configTemplate should be set from 
			// what is got from BDJPlaneControlHelper
			if (planeSizeDimension.equals(new Dimension(0,0))){
					// Still reachable when the default configuration itself reports a 0x0
					// resolution. The current configuration is then returned unchanged.
					BDJTrace.error("why Video plane's size = (0,0)");
					return m_currentVideoConfiguration;
			}
			configTemplate.setPreference(HVideoConfigTemplate.PIXEL_RESOLUTION,
					planeSizeDimension, HVideoConfigTemplate.REQUIRED);
			// At 1920x1080, preference 16 gets priority 1 when the helper reports keep-resolution
			// and 5 otherwise. All other sizes use priority 3.
			if (planeSizeDimension.equals(new Dimension(1920,1080))){
	      configTemplate.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION,
	          planeSizeDimension, BDJPlaneControlHelper
	              .getScreenKeepResolution() ?
				    HVideoConfigTemplate.REQUIRED : HVideoConfigTemplate.REQUIRED_NOT);
			} else {
          configTemplate.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION,
              planeSizeDimension, HVideoConfigTemplate.DONT_CARE);
			}
			configTemplate.setPreference(HVideoConfigTemplate.PIXEL_ASPECT_RATIO, null, HVideoConfigTemplate.DONT_CARE);
  
			HVideoConfiguration bestMatchConfiguration = getBestConfiguration(configTemplate);
			// When nothing matches, the previous configuration is kept rather than cleared.
			if (null != bestMatchConfiguration){
				m_currentVideoConfiguration = bestMatchConfiguration;
			}
		}

		return m_currentVideoConfiguration;
	}

	/**
	 * This method returns the contribution configuration which is used if no
	 * configurations are explicitly set by the application. It is provided by
	 * the HAVi device.
	 * 
	 * <p>
	 * The implementation may dynamically change the default configuration, such
	 * as in response to a user preference. This may affect the results of
	 * getBestConfiguration, but will not affect configurations which are
	 * already in use. If the default configuration is changed by the
	 * implementation, the appropriate event will be generated.
	 * 
	 * @return the default contribution configuration
	 * @see #setVideoConfiguration
	 */
	public HVideoConfiguration getDefaultConfiguration() {
		// Built lazily on first use. After setDefaultConfiguration(null), the next call builds it
		// again.
		synchronized (m_instanceLock) {
			if (m_defaultVideoConfiguration != null) {
				return m_defaultVideoConfiguration;
			}

			// built from the first available configuration
			m_defaultVideoConfiguration = new HVideoConfiguration(this,
					m_configurations[0].getConfigTemplate());
			// This is a new object, not m_configurations[0], so a reference comparison with that
			// entry is false.
			return m_defaultVideoConfiguration;
		}

	}

	/**
	 * This method needs re-writing because this function is future work
	 * 
	 * @exception SecurityException if the application does not have permission
	 *                to control the video display
	 * @exception HPermissionDeniedException if the application does not have
	 *                permission to source video
	 * @return an object for controlling the display of MPEG video
	 */
	public Object getVideoController() throws SecurityException,
			HPermissionDeniedException {
		return null;
	}

	/**
	 * This method needs re-writing because this function is future work.
	 * 
	 * @exception SecurityException if the application does not have permission
	 *                to control the video display
	 * @exception HPermissionDeniedException if the application does not have
	 *                permission to source video
	 * @return an object for obtaining a video stream
	 */
	public Object getVideoSource() throws SecurityException,
			HPermissionDeniedException {
		return null;
	}

	/**
	 * Sets the default video configuration.
	 * 
	 * @param config the default video configuration
	 */
	public void setDefaultConfiguration(HVideoConfiguration config) {
		synchronized (m_instanceLock) {
			m_defaultVideoConfiguration = config;
		}
	}

	/**
	 * @exception SecurityException if the application doesn't have permission
	 *                to reserve this device
	 * @exception HPermissionDeniedException if the requested configuration is
	 *                not allowed because of a failure in permission checking
	 * @exception HConfigurationException declared but not thrown here
	 * @return true if the video configuration is successfully set.
	 */
	public boolean setVideoConfiguration(HVideoConfiguration config)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		// This form always goes through the reservation check. Only forceSet true skips it.
		return setVideoConfiguration(config, false);
	}

	public boolean setVideoConfiguration(HVideoConfiguration config, boolean forceSet)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		MainXletContext context = MainXletContext.getCurrentContext();

		// Permission is checked before null, so an unreserved caller passing null gets
		// HPermissionDeniedException rather than NullPointerException.
		if (forceSet == false && getReserver() != context) {
			throw new HPermissionDeniedException("Video Configuration can't be set");
		}

		if (config == null) {
			throw new NullPointerException("null configuration");
		}

		// Runs before any plane state is changed, so if it throws, nothing below has taken effect.
		checkCurrentVideo(config);

		// set additional flags
		BDJPlaneControlHelper.setScreenKeepResolution(config.getKeepResolution());
		Dimension pixelResolution = config.getPixelResolution();
		Dimension screenPixelAspectRatio = config.getScreenAspectRatio();

		if (config.getKeepResolution() == false) {
			setScreenSizeAndRatio(pixelResolution.width,
					pixelResolution.height, screenPixelAspectRatio.width,
					screenPixelAspectRatio.height);
		}

        // set transformation on the video plane (2)
		HScreenRectangle videoRect = config.getScreenArea();
		HScreenPoint point = new HScreenPoint(videoRect.x, videoRect.y);
		VideoTransformation transform = new VideoTransformation(null, videoRect.width, videoRect.height, point);
		BDJPlaneControlHelper.setVideoTransformation(transform, 2);
		// A reference comparison: listeners fire only when a different object is set, even if it
		// has the same resolution.
		if (m_currentVideoConfiguration != config) {
			m_currentVideoConfiguration = config;
			notifyScreenConfigurationListeners(
					new HScreenConfigurationEvent(this));
		}

		return true;
	}

	/**
	 * Base template: 1:1 pixel aspect ratio and 1920x1080 are required, as is the screen rectangle
	 * (0,0,1,1). Preference 16 is null at priority 5.
	 */
	private BDVideoConfigTemplate createConfigTemplateWithDefault() {
		BDVideoConfigTemplate config = new BDVideoConfigTemplate();
		config.setPreference(HVideoConfigTemplate.PIXEL_ASPECT_RATIO,
				new Dimension(1, 1), HVideoConfigTemplate.REQUIRED);
		config.setPreference(HVideoConfigTemplate.PIXEL_RESOLUTION,
				new Dimension(1920, 1080), HVideoConfigTemplate.REQUIRED);
		config.setPreference(HVideoConfigTemplate.SCREEN_RECTANGLE,
				new HScreenRectangle(0, 0, 1, 1), HVideoConfigTemplate.REQUIRED);
		config.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, null,
				HVideoConfigTemplate.REQUIRED_NOT);
		return config;
	}
}
