package org.havi.ui;

import com.cl.bdj.util.BDJAssert;

import java.util.LinkedList;

/**
 * Keeps at most one of its buttons switched on. With forced selection it keeps exactly one
 * switched on whenever it holds any buttons.
 */
public class HToggleGroup {
    private LinkedList m_buttons = new LinkedList();
    private boolean m_enabled = true;
    private boolean m_forceSelection = false;
    private HToggleButton m_lastCurrent = null;

    /**
     * Fix current button.
     */
    public void fixCurrent() {
        // A current button that was switched off from outside the group is dropped here.
        if (m_lastCurrent != null && !m_lastCurrent.getSwitchableState()) {
            m_lastCurrent = null;
        }

        if (m_forceSelection && (m_lastCurrent == null) && (m_buttons != null)
                && (m_buttons.size() > 0)) {
            // With forced selection and nothing switched on, the first button added becomes
            // current.
            setCurrent((HToggleButton) m_buttons.getFirst());
        }
    }

    /**
     * Gets the current button.
     *
     * @return the currently switched on button in the group.
     */
    public HToggleButton getCurrent() {
        // Recomputed first, so the result is never a button that is off. Under forced selection it
        // is non-null whenever the group has buttons.
        fixCurrent();

        return m_lastCurrent;
    }

    /**
     * Get whether the group is forced to have a selection.
     *
     * @return true, if a selection is forced.
     */
    public boolean getForcedSelection() {
        return m_forceSelection;
    }

    /**
     * Query whether the toggle group is enabled.
     *
     * @return true, if the toggle group is enabled
     */
    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Sets the switchable state on a button in the toggle group.
     *
     * @param button
     *            the button to set on
     */
    public void setCurrent(HToggleButton button) {
        
        if (button == m_lastCurrent) {
            return;
        }

        // null switches the current button off, unless a selection is forced
        if (button == null) {
            if (!m_forceSelection) {
                m_lastCurrent.setSwitchableState(false);
            }
            return;
        }

        // A button from another group, or from no group, is ignored without an error.
        if (button.getToggleGroup() != this) {
            return;
        }
        BDJAssert.doAssert(m_buttons != null);

        // If there is a current button and is different from the new one, switch it off
        if (m_lastCurrent != null && m_lastCurrent != button) {
            // Forced selection is lifted while the old button goes off. Otherwise its fixCurrent
            // call would re-select a button in the middle of the switch.
            boolean orgSetting = m_forceSelection;
            // switch this one off and set the array to forced selection false
            // then restore the original setting.
            m_forceSelection = false;
            m_lastCurrent.setSwitchableState(false);
            m_forceSelection = orgSetting;
        }

        // Set before switching the button on, so its call back into setCurrent returns at the
        // first check.
        m_lastCurrent = button;

        // Switch this button on
        m_lastCurrent.setSwitchableState(true);

    }

    /**
     * Enable/disable the toggle group.
     *
     * @param enable
     *            true, if the toggle group is to be enabled.
     */
    public void setEnabled(boolean enable) {
        m_enabled = enable;

        // The cast relies on add being the only way buttons enter the list.
        for (HToggleButton button: (LinkedList<HToggleButton>) m_buttons) {      
            button.setEnabled(enable);            
        }
    }

    /**
     * Set whether switching off a button in the group is possible.
     *
     * @param forcedSelection
     *            true, if a selection is to be forced.
     */
    public void setForcedSelection(boolean forcedSelection) {
        m_forceSelection = forcedSelection;
        // apply the forced selection if needed
        fixCurrent();
    }

    /**
     * Add a button to the toggle group.
     *
     * @param button
     *            to add.
     */
    protected void add(HToggleButton button) {
        // Links the button to this group when add is reached while the button has no group yet.
        if (button.getToggleGroup() == null) {
            button.setToggleGroup(this);
        }

        m_buttons.add(button);

        if (m_enabled != button.isEnabled()) {
            // Disable/enable this button to follow the toggle group
            button.setEnabled(m_enabled);
        }

        // A button added while switched on becomes current, which switches off the previous
        // current button.
        if (button.getSwitchableState()) {
            // if the button is currently set then set it as the current.

            setCurrent(button);
        }

        // just check for force selection
        fixCurrent();
    }

    /**
     * Removes a button from the toggle group.
     *
     * @param button
     *            the button
     */
    protected void remove(HToggleButton button) {
        if (button.getToggleGroup() != this) {
            throw new IllegalArgumentException("can't remove button not in this toggle group");
        }

        m_buttons.remove(button);
        // Clearing current lets fixCurrent choose another button when selection is forced.
        if (m_lastCurrent == button) {
            // remove the currently set button so it's not accessed
            m_lastCurrent = null;
        }

        fixCurrent();
    }
}
