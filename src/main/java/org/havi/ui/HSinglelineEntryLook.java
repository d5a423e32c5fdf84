package org.havi.ui;

import com.cl.bdj.ui.helper.HDefaultLookHelper;

/**
 * Default look of single-line entries. No widget of this runtime uses it: it draws the background and
 * the focus border only.
 */
public class HSinglelineEntryLook extends HDefaultLookHelper implements HExtendedLook
{
}
