/*
 * Models the background plane with a fixed table of candidate configurations. The table is built
 * from a 1920x1080, 1:1 default template plus five derived resolution and aspect-ratio templates,
 * each paired as a still-image and a plain configuration. Best-match lookup scores templates
 * against that table. When the video device does not keep resolution, the current configuration
 * follows the background plane's real size. The default configuration is static, shared by all
 * instances, and created lazily under a lock.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.havi.ui.event.HScreenConfigurationEvent;

public class HBackgroundDevice extends HScreenDevice {

	/**
	 * Holds 12 entries: 6 templates times 2. Even indexes hold still-image configurations and odd
	 * indexes hold plain ones.
	 */
	private HBackgroundConfiguration[] m_configurations;
	private HBackgroundConfiguration m_currentBackgroundConfiguration;

	/**
	 * Static, so the first getDefaultConfiguration call on any instance fixes the value for every
	 * instance until setDefaultConfiguration replaces it.
	 */
	private static HBackgroundConfiguration m_defaultBackgroundConfiguration = null;

	private static Object m_instanceLock = new Object();

	protected HBackgroundDevice() {
		List listConfigTemplates = new LinkedList();
		HBackgroundConfigTemplate hbct = createConfigTemplateWithDefault();
		listConfigTemplates.add(hbct);
		// The size is captured before the loop, so templates appended inside it are not expanded
		// again and the loop body runs once.
		int nSize = listConfigTemplates.size();
		for (int i = 0; i < nSize; i++) {
			HBackgroundConfigTemplate defConfig = (HBackgroundConfigTemplate) listConfigTemplates.get(i);
			// pixel resolution width, height, pixel aspect ratio width, height
			int RESOLUTION[][] = {
					{ 1280, 720, 1, 1 },
					{ 720, 480, 10, 11 },
					{ 720, 480, 120, 99 },
					{ 720, 576, 1150, 1053 },
					{ 720, 576, 4600, 3159 },
			};
			for (int j = 0; j < RESOLUTION.length; j++) {
				// Each clone keeps the default's screen rectangle and overrides only the
				// resolution and the pixel aspect ratio.
				HBackgroundConfigTemplate hbconfig = (HBackgroundConfigTemplate) defConfig
						.clone();
				hbconfig.setPreference(
						HBackgroundConfigTemplate.PIXEL_RESOLUTION,
						new Dimension(RESOLUTION[j][0], RESOLUTION[j][1]),
						HBackgroundConfigTemplate.REQUIRED);
				hbconfig.setPreference(
						HBackgroundConfigTemplate.PIXEL_ASPECT_RATIO,
						new Dimension(RESOLUTION[j][2], RESOLUTION[j][3]),
						HBackgroundConfigTemplate.REQUIRED);
				listConfigTemplates.add(hbconfig);
			}
		}
		this.m_configurations = new HBackgroundConfiguration[listConfigTemplates
				.size() * 2];
		int index = 0;
		for (Iterator iter = listConfigTemplates.iterator(); iter.hasNext();) {
			HBackgroundConfigTemplate hbct2 = (HBackgroundConfigTemplate) iter
					.next();
			m_configurations[index++] = new HStillImageBackgroundConfiguration(
					this, hbct2);
			m_configurations[index++] = new HBackgroundConfiguration(this, hbct2);
		}
		// The starting configuration is a new object built from the default template, not one of
		// the array entries.
		this.m_currentBackgroundConfiguration = new HStillImageBackgroundConfiguration(
				this,
				(HBackgroundConfigTemplate) listConfigTemplates.get(0));
	}

	public HBackgroundConfiguration getBestConfiguration(
			HBackgroundConfigTemplate configTemplate) {

		// A null template returns the default configuration without any scoring.
		if (configTemplate != null)
			return getBestConfiguration(new HBackgroundConfigTemplate[] { configTemplate });
		return getDefaultConfiguration();
	}

	public HBackgroundConfiguration getBestConfiguration(
			HBackgroundConfigTemplate[] configTemplates) {

		HBackgroundConfiguration configurations[] = getConfigurations();
		// Templates are tried in order and invalid ones are skipped. Any score of 0 or more beats
		// the start value of -1, and ties keep the earliest entry. The first valid template with a
		// winner decides the result. The chosen entry is a shared array object and is updated from
		// that template before it is returned.
		for (int i = 0; i < configTemplates.length; i++) {
			if (!(configTemplates[i].isValid()))
				continue;

			int maxScore = -1;
			HBackgroundConfiguration bestConfig = null;
			for (int j = 0; j < configurations.length; j++) {
				int curScore = configTemplates[i].matchScore(configurations[j]);
				if (curScore > maxScore) {
					maxScore = curScore;
					bestConfig = configurations[j];
				}
			}
			if (bestConfig != null) {
				bestConfig.setHScreenConfiguration(configTemplates[i]);
				return bestConfig;
			}
		}
		return null;
	}

	public HBackgroundConfiguration[] getConfigurations() {
		// Returns the array itself, so changes a caller makes to it affect later best-match
		// lookups.
		return m_configurations;
	}


	public HBackgroundConfiguration getCurrentConfiguration() {
		// plane 4: background plane
		int[] nResolution = BDJPlaneControlHelper.getOriginalPlaneSize(4);
		Dimension d = new Dimension(nResolution[0], nResolution[1]);
		// A zero plane size is logged and the current configuration is returned unchanged.
		if (d.equals(new Dimension(0, 0))) {
			BDJTrace.error("why Graphics plane's size = (0,0)");
			return this.m_currentBackgroundConfiguration;
		}
		// Example: the plane reports 720x480, the current configuration is 1920x1080, and the
		// video does not keep resolution. A copy of the template then requires 720x480 with aspect
		// ratio ignored, and the best match replaces the current configuration. If nothing
		// matches, the current configuration stays.
		if (!this.m_currentBackgroundConfiguration.getPixelResolution().equals(
				d)
				&& !HScreen.getDefaultHScreen().getDefaultHVideoDevice()
						.getCurrentConfiguration().getKeepResolution()) {
			HBackgroundConfigTemplate configTemplate = this.m_currentBackgroundConfiguration
					.getConfigTemplate();
			configTemplate.setPreference(HBackgroundConfigTemplate.PIXEL_RESOLUTION,
					d, HBackgroundConfigTemplate.REQUIRED);
			configTemplate.setPreference(
					HBackgroundConfigTemplate.PIXEL_ASPECT_RATIO, null,
					HBackgroundConfigTemplate.DONT_CARE);
			HBackgroundConfiguration bestConfiguration = getBestConfiguration(configTemplate);
			if (null != bestConfiguration) {
				this.m_currentBackgroundConfiguration = bestConfiguration;
			}
		}
		return this.m_currentBackgroundConfiguration;
	}

	public HBackgroundConfiguration getDefaultConfiguration() {
		synchronized (m_instanceLock) {
			if (m_defaultBackgroundConfiguration != null)
				return m_defaultBackgroundConfiguration;
			else {
				// Built as a plain configuration from a clone of entry 0's template, although
				// entry 0 itself is the still-image variant.
				m_defaultBackgroundConfiguration = new HBackgroundConfiguration(
						this, m_configurations[0].getConfigTemplate());
			}
		}
		return m_defaultBackgroundConfiguration;
	}

	public boolean setBackgroundConfiguration(HBackgroundConfiguration config)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		return setBackgroundConfiguration(config, false);
	}

	public boolean setBackgroundConfiguration(HBackgroundConfiguration config,
			boolean force) throws SecurityException, HPermissionDeniedException,
			HConfigurationException {

		MainXletContext currentxlet = MainXletContext.getCurrentContext();
		// force skips only the reservation check. A null configuration is still rejected
		// afterwards.
		if (force == false && this.getReserver() != currentxlet)
			throw new HPermissionDeniedException(
					"Background Configuration can't be set");

		if (config == null)
			throw new NullPointerException("null configuration");

		// Checked before any screen size change or state update.
		this.checkCurrentVideo(config);

		Dimension dimension = config.getPixelResolution();
		Dimension screenRatio = config.getScreenAspectRatio();
		if (HScreen.getDefaultHScreen().getDefaultHVideoDevice()
				.getCurrentConfiguration().getKeepResolution()) {
			this.setScreenSizeAndRatio(dimension.width, dimension.height,
					screenRatio.width, screenRatio.height);
		} else {
			this.setScreenSizeAndRatio(dimension.width, dimension.height,
					screenRatio.width, screenRatio.height);
		}
		// Listeners are notified only when the configuration object changes by identity. Setting
		// the same object again still applies the size and ratio but sends no event.
		if (m_currentBackgroundConfiguration != config) {
			m_currentBackgroundConfiguration = config;
			notifyScreenConfigurationListeners(new HScreenConfigurationEvent(
					this));
		}
		return true;
	}

	public void setDefaultConfiguration(HBackgroundConfiguration config) {
		synchronized (m_instanceLock) {
			m_defaultBackgroundConfiguration = config;
		}
	}

	private HBackgroundConfigTemplate createConfigTemplateWithDefault() {

		// The base for every derived template: 1:1 pixels, 1920x1080 and the full screen
		// rectangle, all REQUIRED.
		HBackgroundConfigTemplate defaultConfigTemplate = new HBackgroundConfigTemplate();
		defaultConfigTemplate.setPreference(
				HBackgroundConfigTemplate.PIXEL_ASPECT_RATIO,
				new Dimension(1, 1), HBackgroundConfigTemplate.REQUIRED);
		defaultConfigTemplate.setPreference(
				HBackgroundConfigTemplate.PIXEL_RESOLUTION,
				new Dimension(1920, 1080), HBackgroundConfigTemplate.REQUIRED);
		defaultConfigTemplate.setPreference(
				HBackgroundConfigTemplate.SCREEN_RECTANGLE,
				new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f), HBackgroundConfigTemplate.REQUIRED);
		return defaultConfigTemplate;
	}
}
