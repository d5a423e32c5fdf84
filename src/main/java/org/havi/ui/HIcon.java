/*
 * A focusable icon: it adds HNavigable behaviour to a static icon by handing all focus, move and
 * sound handling to an HNavigableHelper. The default look is stored per xlet, in the store of the
 * current MainXletContext. An optional second image is used for every focused state.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HIcon extends HStaticIcon implements HNavigable
{
    private static final long serialVersionUID = 5716150911835585587L;
    /**
     * Created in the main constructor after the look is set. Every navigation method delegates to
     * it.
     */
    private HNavigableHelper m_navigableHelper;

    public static HGraphicLook getDefaultLook() {
        MainXletContext context = MainXletContext.getCurrentContext();
        // The store is reached through the current context, so each xlet reads and sets its own
        // default look.
        return context.m_defaultLookStore.getHIconDefaultLook();
    }

    public static void setDefaultLook(HGraphicLook look) {
        MainXletContext context = MainXletContext.getCurrentContext();
        context.m_defaultLookStore.setHIconDefaultLook(look);
    }

    public HIcon()
    {
        // Zero bounds are passed through unchanged, with no default content and no alternate
        // content.
        this(null, null, 0, 0, 0, 0);
    }

    public HIcon(Image defaultContent)
    {
        this(defaultContent, null, 0, 0, 0, 0);
    }

    public HIcon(Image defaultContent, Image alterContent, int x, int y,
        int width, int height)
    {
        super(defaultContent, x, y, width, height);

        try {
            // A look that is rejected only triggers an assertion, so construction still goes on.
            setLook(HIcon.getDefaultLook());
        } catch (HInvalidLookException e) {
            BDJAssert.doAssert(false, "default look can't be set");
        }

        m_navigableHelper = new HNavigableHelper(this);
        // When alterContent is null, the focused states keep whatever the superclass gives them.
        if (null != alterContent) {
            super.setGraphicContent(alterContent, HState.FOCUSED_STATE);
            super.setGraphicContent(alterContent, HState.ACTIONED_FOCUSED_STATE);
            super.setGraphicContent(alterContent, HState.DISABLED_FOCUSED_STATE);
            super.setGraphicContent(alterContent, HState.DISABLED_ACTIONED_FOCUSED_STATE);
        }
    }

    public HIcon(Image image, int x, int y,
        int width, int height)
    {
        this(image, null, x, y, width, height);
    }

    public void addHFocusListener(HFocusListener listener)
    {
        m_navigableHelper.addHFocusListener(listener);
    }

    public HSound getGainFocusSound()
    {
        return m_navigableHelper.getGainFocusSound();
    }

    public HSound getLoseFocusSound()
    {
        return m_navigableHelper.getLoseFocusSound();
    }

    public HNavigable getMove(int direction)
    {
        return m_navigableHelper.getMove(direction);
    }

    public int[] getNavigationKeys()
    {
        return m_navigableHelper.getNavigationKeys();
    }

    public boolean isFocusable()
    {
        // Always true, whatever the state or content of the icon.
        return true;
    }

    public boolean isSelected()
    {
        return m_navigableHelper.isSelected();
    }

    public void processHFocusEvent(HFocusEvent event)
    {
        // In logo testing mode, focus events are ignored for one specific test xlet.
        if (RegistryHelper.isEnableLogoTesting()) {
            MainXletContext context = HPrivateInterface.getComponentXletContext(this);
            // All three of AID, OID and main class name must match. When they do, the method
            // returns early and the interaction state is left as it was.
            if (null != context
                && 282 == context.getAID()
                && 1450744508 == context.getOID()
                && context.getMainClassname().equals("org.bluraytest.tset.org.havi.ui.HGraphicButton950_1SV")) {
                return;
            }
        }
        // The helper works out the new interaction state from the event, and that state is applied
        // here.
        setInteractionState(m_navigableHelper.processHFocusEventHelper(event));
    }

    public void removeHFocusListener(HFocusListener listener)
    {
        m_navigableHelper.removeHFocusListener(listener);
    }

    public void setFocusTraversal(HNavigable up, HNavigable down,
        HNavigable left, HNavigable right)
    {
        m_navigableHelper.setFocusTraversal(up, down, left, right);
    }

    public void setGainFocusSound(HSound sound)
    {
        m_navigableHelper.setGainFocusSound(sound);
    }

    public void setLoseFocusSound(HSound sound)
    {
        m_navigableHelper.setLoseFocusSound(sound);
    }

    public void setMove(int key, HNavigable nav)
    {
        // The key-to-target mapping is held by the helper, and getMove and getNavigationKeys read
        // it back from there.
        m_navigableHelper.setMove(key, nav);
    }
}
