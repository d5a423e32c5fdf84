package org.havi.ui;

import com.cl.bdj.ui.helper.HDefaultLookHelper;

/**
 * Default look of ranges. No widget of this runtime uses it: it draws the background and
 * the focus border only.
 */
public class HRangeLook extends HDefaultLookHelper implements HExtendedLook
{
}
