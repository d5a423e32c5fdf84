/*
 * A background configuration that holds a solid color, opaque black at first, and its own copy of
 * a template. The color reaches the display only after a successful setColor.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;

import java.awt.Color;

public class HBackgroundConfiguration extends HScreenConfiguration {
	private boolean m_hasbackground = false;
	private HBackgroundDevice m_associatedDevice = null;
	private HBackgroundConfigTemplate m_template = null;

	private Color m_color;

	protected HBackgroundConfiguration() {
		this.m_color = new Color(0, 0, 0, 255);
		this.m_template = new HBackgroundConfigTemplate();
		setHScreenConfiguration(m_template);
	}

	protected HBackgroundConfiguration(HBackgroundDevice hbd,
			HBackgroundConfigTemplate hbc) {
		this();
		this.m_associatedDevice = hbd;
		// With no template, the empty default template created by this() is kept.
		if (hbc == null) {
			return;
		}
		// The clone keeps later changes to the caller's template from altering this configuration.
		this.m_template = (HBackgroundConfigTemplate) hbc.clone();
		setHScreenConfiguration(hbc);
	}

	public Color getColor() {
		return this.m_color;
	}

	public HBackgroundConfigTemplate getConfigTemplate() {
		// Returns a clone, so edits by the caller do not change this configuration.
		return (HBackgroundConfigTemplate) this.m_template.clone();
	}

	public HBackgroundDevice getDevice() {
		return this.m_associatedDevice;
	}

	public void redraw() {
		// Nothing is sent until setColor has succeeded once. Only the RGB parts reach the media
		// helper.
		if (!m_hasbackground) {
			return;
		}
		BDJMediaControlHelper.getInstance().setBackgroundColor(m_color.getRed(), m_color.getGreen(), m_color.getBlue());
	}

	public void setColor(Color color) throws HPermissionDeniedException,
			HConfigurationException {

		MainXletContext currentxlet = MainXletContext.getCurrentContext();
		HBackgroundDevice dev = this.getDevice();
		// Only the application holding the device's reservation may change the color. Any alpha
		// below 255 is rejected, so (0,0,255,128) throws HConfigurationException.
		if (dev != null && dev.getReserver() == currentxlet) {
			if (color.getAlpha() < 255)
				throw new HConfigurationException();
			m_color = color;
			m_hasbackground = true;
			redraw();
		} else
			throw new HPermissionDeniedException(
					"not reserved yet");
	}
}
