/*
 * Sets the default graphics, video and background devices of a HAVi screen to a requested pixel
 * resolution. Each device also gets a pixel aspect ratio, which is looked up from that resolution
 * and the source aspect. Each per-device setter starts from the device's current configuration
 * template and marks resolution and pixel aspect ratio as REQUIRED. It then asks the device for
 * the best matching configuration and, if one exists, applies it and optionally makes it the
 * default. setAllHDeviceConfiguration runs the three setters in the order graphics, video,
 * background, and a failure in one does not stop the next.
 */
package com.cl.bdj.ui.helper;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class HDeviceConfigurationHelper {
	/**
	 * Looks the resolution up in a table chosen by the source aspect: exactly 4:3 selects the
	 * first table, and any other pair, including 0:0 or 16:10, selects the second. For example,
	 * 720x480 gives 10:11 with 4:3 and 120:99 otherwise, while 1280x720 gives 1:1 in both.
	 */
	public static Dimension getPixelAspectRatio(final int width,
			final int height, final int sourceAspectWidth,
			final int sourceAspectHeight) {
		// Each row is width, height, then the width and height of the Dimension returned for that
		// resolution.
		final int[][] ratios_4x3 = new int[][] { 
				{720, 480, 10, 11 },
				{720, 576, 1150, 1053 }, 
				{960, 540, 1, 1 },
				{1280, 720, 1, 1 }, 
				{1920, 1080, 1, 1 } };
		final int[][] ratios_16x9 = new int[][] { 
				{720, 480, 120, 99 },
				{720, 576, 4600, 3159 }, 
				{960, 540, 1, 1 },
				{1280, 720, 1, 1 }, 
				{1920, 1080, 1, 1 } };
		int[][] ratios = ratios_16x9;
		if (sourceAspectWidth == 4 && sourceAspectHeight == 3) {
			ratios = ratios_4x3;
		}
		// Fallback for resolutions absent from the table, so 640x480 yields 1:1 whatever the
		// source aspect.
		Dimension result = new Dimension(1, 1);
		// The loop does not stop on a match, but no two rows share a width and height pair, so at
		// most one row sets the result.
		for (int i = 0; i < ratios.length; i++) {
			if (width == ratios[i][0] && height == ratios[i][1]) {
				result = new Dimension(ratios[i][2], ratios[i][3]);
			}
		}
		return result;
	}

	/**
	 * Each setter call is wrapped separately and any exception it throws is discarded. A device
	 * that rejects the configuration therefore does not keep the others from being tried, but the
	 * caller gets no sign of which setters, if any, succeeded.
	 */
	public static void setAllHDeviceConfiguration(HScreen screen, int width,
			int height, int sourceAspectWidth, int sourceAspectHeight,
			boolean setAsDefault) throws SecurityException,
			HPermissionDeniedException, HConfigurationException {
		try {
			setHGraphicsDeviceConfiguration(screen, width, height,
					sourceAspectWidth, sourceAspectHeight, setAsDefault);
		} catch (final Exception ignore) {
		}
		try {
			setHVideoDeviceConfiguration(screen, width, height,
					sourceAspectWidth, sourceAspectHeight, setAsDefault);
		} catch (final Exception ignore) {
		}
		try {
			setHBackgroundDeviceConfiguration(screen, width, height,
					sourceAspectWidth, sourceAspectHeight, setAsDefault);
		} catch (final Exception ignore) {
		}
	}

	public static void setHBackgroundDeviceConfiguration(HScreen screen,
			int width, int height, int sourceAspectWidth,
			int sourceAspectHeight, boolean setAsDefault)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		HBackgroundDevice backgroundDevice = screen
				.getDefaultHBackgroundDevice();
		// Starts from the template of the configuration in use, so any other preferences it
		// carries stay as they are and only resolution and pixel aspect ratio are overridden.
		HBackgroundConfigTemplate backgroundConfigTemplate = backgroundDevice
				.getCurrentConfiguration().getConfigTemplate();
		backgroundConfigTemplate.setPreference(HBackgroundConfigTemplate.PIXEL_RESOLUTION,
				new Dimension(width, height),
				HBackgroundConfigTemplate.REQUIRED);
		backgroundConfigTemplate.setPreference(
				HBackgroundConfigTemplate.PIXEL_ASPECT_RATIO,
				getPixelAspectRatio(width, height, sourceAspectWidth,
						sourceAspectHeight),
				HBackgroundConfigTemplate.REQUIRED);
		// Null when no background configuration meets both REQUIRED preferences; the device is
		// then left unchanged and the method returns without error.
		HBackgroundConfiguration bestConfig = backgroundDevice
				.getBestConfiguration(backgroundConfigTemplate);
		// Only the apply step is wrapped, so exceptions from fetching the device, its template or
		// the best configuration propagate without the method-name prefix.
		try {
			if (null != bestConfig) {
				// The default is set before the configuration is applied, so it stays changed even
				// if the following call throws.
				if (setAsDefault) {
					backgroundDevice.setDefaultConfiguration(bestConfig);
				}
				backgroundDevice.setBackgroundConfiguration(bestConfig, true);
			}
		} catch (final SecurityException e) {
			// Each handler throws a new exception of the same type whose message is prefixed with
			// the method name, so callers can tell which device failed.
			throw new SecurityException(
					"[setHBackgroundDeviceConfiguration()] " + e.getMessage());
		} catch (final HPermissionDeniedException e) {
			throw new HPermissionDeniedException(
					"[setHBackgroundDeviceConfiguration()] " + e.getMessage());
		} catch (final HConfigurationException e) {
			throw new HConfigurationException(
					"[setHBackgroundDeviceConfiguration()] " + e.getMessage());
		}
	}

	/**
	 * Same sequence as the background setter, applied to the screen's default graphics device.
	 */
	public static void setHGraphicsDeviceConfiguration(HScreen screen,
			int width, int height, int sourceAspectWidth,
			int sourceAspectHeight, boolean setAsDefault)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		HGraphicsDevice graphicsDevice = screen.getDefaultHGraphicsDevice();
		HGraphicsConfigTemplate graphicsConfigTemplate = graphicsDevice
				.getCurrentConfiguration().getConfigTemplate();
		graphicsConfigTemplate.setPreference(
				HGraphicsConfigTemplate.PIXEL_RESOLUTION,
				new Dimension(width, height),
				HGraphicsConfigTemplate.REQUIRED);
		graphicsConfigTemplate.setPreference(
				HGraphicsConfigTemplate.PIXEL_ASPECT_RATIO, getPixelAspectRatio(
						width, height, sourceAspectWidth, sourceAspectHeight),
				HGraphicsConfigTemplate.REQUIRED);

		// Null when no graphics configuration meets both REQUIRED preferences, in which case
		// nothing is changed.
		HGraphicsConfiguration bestConfig = graphicsDevice
				.getBestConfiguration(graphicsConfigTemplate);
		try {
			if (null != bestConfig) {
				if (setAsDefault) {
					graphicsDevice.setDefaultConfiguration(bestConfig);
				}
				graphicsDevice.setGraphicsConfiguration(bestConfig, true);
			}
		} catch (final SecurityException e) {
			throw new SecurityException("[setHGraphicsDeviceConfiguration()] "
					+ e.getMessage());
		} catch (final HPermissionDeniedException e) {
			throw new HPermissionDeniedException(
					"[setHGraphicsDeviceConfiguration()] " + e.getMessage());
		} catch (final HConfigurationException e) {
			throw new HConfigurationException("[setHGraphicsDeviceConfiguration()] " + e.getMessage());
		}
	}

	/**
	 * Same sequence as the background setter, applied to the screen's default video device.
	 */
	public static void setHVideoDeviceConfiguration(HScreen screen, int width, int height,
			int sourceAspectWidth, int sourceAspectHeight, boolean setAsDefault)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		HVideoDevice videoDevice = screen.getDefaultHVideoDevice();
		HVideoConfigTemplate videoConfigTemplate = videoDevice
				.getCurrentConfiguration().getConfigTemplate();
		videoConfigTemplate.setPreference(HVideoConfigTemplate.PIXEL_RESOLUTION,
				new Dimension(width, height),
				HVideoConfigTemplate.REQUIRED);
		videoConfigTemplate.setPreference(
				HVideoConfigTemplate.PIXEL_ASPECT_RATIO,
				HDeviceConfigurationHelper.getPixelAspectRatio(width, height,
						sourceAspectWidth, sourceAspectHeight),
				HVideoConfigTemplate.REQUIRED);

		// Null when no video configuration meets both REQUIRED preferences, in which case nothing
		// is changed.
		HVideoConfiguration bestConfig = videoDevice
				.getBestConfiguration(videoConfigTemplate);
		try {
			if (null != bestConfig) {
				if (setAsDefault) {
					videoDevice.setDefaultConfiguration(bestConfig);
				}
				videoDevice.setVideoConfiguration(bestConfig, true);
			}
		} catch (final SecurityException e) {
			throw new SecurityException(
					"[setHVideoDeviceConfiguration()] " + e.getMessage());
		} catch (final HPermissionDeniedException e) {
			throw new HPermissionDeniedException(
					"[setHVideoDeviceConfiguration()] " + e.getMessage());
		} catch (final HConfigurationException e) {
			throw new HConfigurationException(
					"[setHVideoDeviceConfiguration()] " + e.getMessage());
		}
	}
}
