/*
 * A graphic button with an on/off state. The state is kept in m_switchableState and mirrored into
 * the actioned bit of the interaction state. It can join an HToggleGroup, which tracks one current
 * button. All constructors funnel into the ten-argument one. That constructor sets the default
 * look, shows inactiveImage in the actioned states, and applies the initial state before the
 * group. Each accepted action event flips the state. setSwitchableState and the group's setCurrent
 * and fixCurrent call each other. The early return on an unchanged value ends that mutual
 * recursion.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJAssert;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;

public class HToggleButton extends HGraphicButton implements HSwitchable {
    private static final long serialVersionUID = 236335659852547456L;
    private HSound m_actionSound = null;
    private boolean m_switchableState = false;
    private HToggleGroup m_toggleGroup = null;

    static public HGraphicLook getDefaultLook() {
        MainXletContext xletContext = MainXletContext.getCurrentContext();
        return xletContext.m_defaultLookStore.getHToggleButtonDefaultLook();
    }

    static public void setDefaultLook(HGraphicLook look) {
        MainXletContext xletContext = MainXletContext.getCurrentContext();
        xletContext.m_defaultLookStore.setHToggleButtonDefaultLook(look);
    }

    public HToggleButton() {
        this(null, null, null, null, 0, 0, 0, 0, false, null);
    }

    public HToggleButton(Image image) {
        this(image, image, image, image, 0, 0, 0, 0, false, null);
    }

    public HToggleButton(Image image, boolean state, HToggleGroup group) {
        this(image, image, image, image, 0, 0, 0, 0, state, group);
    }

    public HToggleButton(Image disabledImage, Image enabledSelectedImage, Image activeImage,
            Image inactiveImage, boolean state) {
        this(disabledImage, enabledSelectedImage, activeImage, inactiveImage, 0, 0, 0, 0, state,
                null);
    }

    public HToggleButton(Image disabledImage, Image enabledSelectedImage, Image activeImage,
            Image inactiveImage, boolean state, HToggleGroup group) {
        this(disabledImage, enabledSelectedImage, activeImage, inactiveImage, 0, 0, 0, 0,
                state, group);
    }

    public HToggleButton(Image disabledImage, Image enabledSelectedImage, Image activeImage,
            Image inactiveImage, int x, int y, int width, int height, boolean state) {
        this(disabledImage, enabledSelectedImage, activeImage, inactiveImage, x, y, width, height,
                state, null);
    }

    public HToggleButton(Image disabledImage, Image enabledSelectedImage, Image activeImage,
            Image inactiveImage, int x, int y, int width, int height, boolean state,
            HToggleGroup group) {
        super(disabledImage, enabledSelectedImage, activeImage, x, y, width, height);

        try {
            setLook(getDefaultLook());
        } catch (HInvalidLookException e) {
            BDJAssert.doAssert(false, "default look can't be set");
        }

        // inactiveImage is shown in the two actioned states, meaning while the button is switched
        // on, both enabled and disabled.
        if (inactiveImage != null) {
            super.setGraphicContent(inactiveImage, ACTIONED_STATE);
            super.setGraphicContent(inactiveImage, DISABLED_ACTIONED_STATE);
        }

        // The state is set while m_toggleGroup is still null, so no group is told here.
        // setToggleGroup then calls group.add, which sees the button is on and makes it current.
        setSwitchableState(state);
        setToggleGroup(group);
    }

    public HToggleButton(Image image, int x, int y, int width, int height) {
        this(image, image, image, image, x, y, width, height, false, null);
    }

    public HToggleButton(Image image, int x, int y, int width, int height, boolean state) {
        this(image, image, image, image, x, y, width, height, state, null);
    }

    public HToggleButton(Image image, int x, int y, int width, int height, boolean state,
            HToggleGroup group) {
        this(image, image, image, image, x, y, width, height, state, group);
    }

    public boolean getSwitchableState() {
        return m_switchableState;
    }

    public HToggleGroup getToggleGroup() {
        return m_toggleGroup;
    }

    public HSound getUnsetActionSound() {
        return m_actionSound;
    }

    public void processHActionEvent(HActionEvent actionEvent) {
        if (!isEnabled()) {
            return;
        }
        // The state flips only after the helper has handled the event, and only for an enabled
        // button.
        m_actionHelper.processHActionEvent(actionEvent, this);
        setSwitchableState(!m_switchableState);
    }

    public void removeToggleGroup() {
        // m_toggleGroup must still point at the group during remove, because remove throws
        // IllegalArgumentException for a button whose group is not itself.
        if (m_toggleGroup != null) {
            m_toggleGroup.remove(this);
            m_toggleGroup = null;
        }
    }

    public void setSwitchableState(boolean value) {
        // This early return stops the recursion. For example, setCurrent(this) calls
        // setSwitchableState(true) back on this button, which is already true, so the call returns
        // here.
        if (m_switchableState == value) {
            return;
        }

        m_switchableState = value;

        // bit 2 of the interaction state marks the switched-on (actioned) state
        if (value) {
            setInteractionState(getInteractionState() | ACTIONED_STATE_BIT);
            if (m_toggleGroup != null) {
                // The group switches off its previous current button first. Its call back into
                // this method then returns at once.
                m_toggleGroup.setCurrent(this);
            }
        } else {
            setInteractionState(getInteractionState() & ~ACTIONED_STATE_BIT);
            if (m_toggleGroup != null) {
                // Under forced selection the switch-off can be undone. With group [A, B] and A on,
                // A.setSwitchableState(false) makes fixCurrent clear A, then call setCurrent(A),
                // which turns A back on.
                m_toggleGroup.fixCurrent();
            }
        }
    }

    public void setToggleGroup(HToggleGroup group) {
        if (m_toggleGroup != null) {
            removeToggleGroup();
        }

        // Assigned before group.add, so add sees a non-null group and does not call setToggleGroup
        // again. The check in setCurrent that button.getToggleGroup() is the group also passes.
        m_toggleGroup = group;

        if (group != null) {
            // add this button to the new toggle group
            group.add(this);
        }
    }

    public void setUnsetActionSound(HSound sound) {
        m_actionSound = sound;
    }
}
