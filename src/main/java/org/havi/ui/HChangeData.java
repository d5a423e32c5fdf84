package org.havi.ui;

/**
 * One change of an HVisible passed to HLook.widgetChanged: the hint (an HVisible hint constant)
 * and the data that came with it.
 */
public class HChangeData {
    public int hint;
    public Object data;

    public HChangeData(int hint, Object data) {
        this.hint = hint;
        this.data = data;
    }
}
