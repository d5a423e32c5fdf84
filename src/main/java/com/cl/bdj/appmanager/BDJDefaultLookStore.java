/*
 * Holds one default HAVi look per widget kind, fifteen slots in all, each filled with a new look
 * object by the constructor. Getters and setters are synchronized on the store, so a read and a
 * write of the same slot never interleave. Getters return the stored reference itself, so changes
 * made to a look object's state are seen by every later caller. After releaseDefaultLooks, each
 * getter returns null until its setter stores a look again.
 */
package com.cl.bdj.appmanager;

import org.havi.ui.HAnimateLook;
import org.havi.ui.HGraphicLook;
import org.havi.ui.HListGroupLook;
import org.havi.ui.HMultilineEntryLook;
import org.havi.ui.HRangeLook;
import org.havi.ui.HSinglelineEntryLook;
import org.havi.ui.HTextLook;

/**
 * BDJDefaultLookStore
 * The default look store.
 */

public class BDJDefaultLookStore {

    /**
     * The animation and static animation slots both hold an HAnimateLook, but each slot gets its
     * own instance.
     */
    private HAnimateLook m_xletHAnimationDefaultLook;

    /**
     * Graphic button, icon, static icon and toggle button all use HGraphicLook; since the
     * constructor gives each slot a separate object, changing the state of one leaves the others
     * untouched.
     */
    private HGraphicLook m_xletHGraphicButtonDefaultLook;

    private HGraphicLook m_xletHIconDefaultLook;

    private HListGroupLook m_xletHListGroupDefaultLook;

    private HMultilineEntryLook m_xletHMultilineEntryDefaultLook;

    /**
     * The range, range value and static range slots are three separate HRangeLook instances.
     */
    private HRangeLook m_xletHRangeDefaultLook;

    private HRangeLook m_xletHRangeValueDefaultLook;

    private HSinglelineEntryLook m_xletHSinglelineEntryDefaultLook;

    private HAnimateLook m_xletHStaticAnimationDefaultLook;

    private HGraphicLook m_xletHStaticIconDefaultLook;

    private HRangeLook m_xletHStaticRangeDefaultLook;

    /**
     * Static text, text button and text are three separate HTextLook instances.
     */
    private HTextLook m_xletHStaticTextDefaultLook;

    private HTextLook m_xletHTextButtonDefaultLook;

    private HTextLook m_xletHTextDefaultLook;

    private HGraphicLook m_xletHToggleButtonDefaultLook;

    
    /**
     * Every slot starts non-null and no two slots share an object; only a setter can make two
     * slots point at the same look.
     */
    public BDJDefaultLookStore() {
        m_xletHAnimationDefaultLook = new HAnimateLook();

        m_xletHGraphicButtonDefaultLook = new HGraphicLook();

        m_xletHIconDefaultLook = new HGraphicLook();

        m_xletHListGroupDefaultLook = new HListGroupLook();

        m_xletHMultilineEntryDefaultLook = new HMultilineEntryLook();

        m_xletHRangeDefaultLook = new HRangeLook();

        m_xletHRangeValueDefaultLook = new HRangeLook();

        m_xletHSinglelineEntryDefaultLook = new HSinglelineEntryLook();

        m_xletHStaticAnimationDefaultLook = new HAnimateLook();

        m_xletHStaticIconDefaultLook = new HGraphicLook();

        m_xletHStaticRangeDefaultLook = new HRangeLook();

        m_xletHStaticTextDefaultLook = new HTextLook();

        m_xletHTextButtonDefaultLook = new HTextLook();

        m_xletHTextDefaultLook = new HTextLook();

        m_xletHToggleButtonDefaultLook = new HGraphicLook();
    }

    /**
     * Returns the live look object, not a copy, so changes to it reach every widget kind that
     * reads this slot.
     */
    public synchronized HAnimateLook getHAnimationDefaultLook() {
        return m_xletHAnimationDefaultLook;
    }

    public synchronized HGraphicLook getHGraphicButtonDefaultLook() {
        return m_xletHGraphicButtonDefaultLook;
    }

    public synchronized HGraphicLook getHIconDefaultLook() {
        return m_xletHIconDefaultLook;
    }

    public synchronized HListGroupLook getHListGroupDefaultLook() {
        return m_xletHListGroupDefaultLook;
    }

    public synchronized HMultilineEntryLook getHMultilineEntryDefaultLook() {
        return m_xletHMultilineEntryDefaultLook;
    }

    public synchronized HRangeLook getHRangeDefaultLook() {
        return m_xletHRangeDefaultLook;
    }

    public synchronized HRangeLook getHRangeValueDefaultLook() {
        return m_xletHRangeValueDefaultLook;
    }

    public synchronized HSinglelineEntryLook getHSinglelineEntryDefaultLook() {
        return m_xletHSinglelineEntryDefaultLook;
    }

    public synchronized HAnimateLook getHStaticAnimationDefaultLook() {
        return m_xletHStaticAnimationDefaultLook;
    }

    public synchronized HGraphicLook getHStaticIconDefaultLook() {
        return m_xletHStaticIconDefaultLook;
    }

    public synchronized HRangeLook getHStaticRangeDefaultLook() {
        return m_xletHStaticRangeDefaultLook;
    }

    public synchronized HTextLook getHStaticTextDefaultLook() {
        return m_xletHStaticTextDefaultLook;
    }

    public synchronized HTextLook getHTextButtonDefaultLook() {
        return m_xletHTextButtonDefaultLook;
    }

    public synchronized HTextLook getHTextDefaultLook() {
        return m_xletHTextDefaultLook;
    }

    public synchronized HGraphicLook getHToggleButtonDefaultLook() {
        return m_xletHToggleButtonDefaultLook;
    }

    /**
     * Clears all fifteen slots; a getter called afterwards returns null until its setter stores a
     * look again.
     */
    public void releaseDefaultLooks() {
        m_xletHAnimationDefaultLook = null;
        m_xletHGraphicButtonDefaultLook = null;
        m_xletHIconDefaultLook = null;
        m_xletHListGroupDefaultLook = null;
        m_xletHMultilineEntryDefaultLook = null;
        m_xletHRangeDefaultLook = null;
        m_xletHRangeValueDefaultLook = null;
        m_xletHSinglelineEntryDefaultLook = null;
        m_xletHStaticAnimationDefaultLook = null;
        m_xletHStaticIconDefaultLook = null;
        m_xletHStaticRangeDefaultLook = null;
        m_xletHStaticTextDefaultLook = null;
        m_xletHTextButtonDefaultLook = null;
        m_xletHTextDefaultLook = null;
        m_xletHToggleButtonDefaultLook = null;
    }


    /**
     * Replaces only the reference in the slot; the previous look object is not changed, and null
     * is stored as given and returned by the getter.
     */
    public synchronized void setHAnimationDefaultLook( HAnimateLook look ) {
        m_xletHAnimationDefaultLook = look;
    }

    public synchronized void setHGraphicButtonDefaultLook(HGraphicLook look) {
        m_xletHGraphicButtonDefaultLook = look;
    }

    public synchronized void setHIconDefaultLook(HGraphicLook look) {
        m_xletHIconDefaultLook = look;
    }

    public synchronized void setHListGroupDefaultLook(HListGroupLook look) {
        m_xletHListGroupDefaultLook = look;
    }

    public synchronized void setHMultilineEntryDefaultLook(HMultilineEntryLook look) {
        m_xletHMultilineEntryDefaultLook = look;
    }

    public synchronized void setHRangeDefaultLook(HRangeLook look) {
        m_xletHRangeDefaultLook = look;
    }

    public synchronized void setHRangeValueDefaultLook(HRangeLook look) {
        m_xletHRangeValueDefaultLook = look;
    }

    public synchronized void setHSinglelineEntryDefaultLook(HSinglelineEntryLook look) {
        m_xletHSinglelineEntryDefaultLook = look;
    }

    public synchronized void setHStaticAnimationDefaultLook(HAnimateLook look) {
        m_xletHStaticAnimationDefaultLook = look;
    }

    public synchronized void setHStaticIconDefaultLook(HGraphicLook look) {
        m_xletHStaticIconDefaultLook = look;
    }

    public synchronized void setHStaticRangeDefaultLook(HRangeLook look) {
        m_xletHStaticRangeDefaultLook = look;
    }

    public synchronized void setHStaticTextDefaultLook(HTextLook look) {
        m_xletHStaticTextDefaultLook = look;
    }

    public synchronized void setHTextButtonDefaultLook(HTextLook look) {
        m_xletHTextButtonDefaultLook = look;
    }

    public synchronized void setHTextDefaultLook(HTextLook look) {
        m_xletHTextDefaultLook = look;
    }

    public synchronized void setHToggleButtonDefaultLook(HGraphicLook look) {
        m_xletHToggleButtonDefaultLook = look;
    }

}
