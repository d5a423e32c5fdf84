package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.FocusEvent;

/**
 * Focus event of HAVi components: FOCUS_GAINED and FOCUS_LOST as AWT defines them, plus
 * FOCUS_TRANSFER, which asks the receiving component to take the focus.
 */
public class HFocusEvent extends FocusEvent {
    private static final long serialVersionUID = -2549707409322040384L;

    /** First id of the HAVi focus event range. */
    public static final int HFOCUS_FIRST = 2029;

    /** Focus transfer request. */
    public static final int FOCUS_TRANSFER = HFOCUS_FIRST;

    /** Last id of the HAVi focus event range. */
    public static final int HFOCUS_LAST = FOCUS_TRANSFER;

    /** Transfer id of events that are not FOCUS_TRANSFER events. */
    public static final int NO_TRANSFER_ID = -1;

    public HFocusEvent(Component source, int id) {
        super(source, id);
    }
}
