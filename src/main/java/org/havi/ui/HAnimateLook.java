package org.havi.ui;

import com.cl.bdj.ui.helper.HDefaultLookHelper;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Default look of animations: draws the current frame of the state's animation content (with
 * HAVi content fallback), aligned as HGraphicLook aligns images.
 */
public class HAnimateLook extends HDefaultLookHelper implements HExtendedLook
{
    public void renderVisible(Graphics g, HVisible visible, int state)
    {
        Image[] frames = getAnimateContent(visible, state);
        if (frames == null)
            return;
        int position = 0;
        if (visible instanceof HStaticAnimation)
            position = ((HStaticAnimation) visible).getPosition();
        position = Math.max(0, Math.min(position, frames.length - 1));
        HGraphicLook.drawImage(g, frames[position], visible, getInsets(visible));
    }
}
