package org.dvb.ui;

/***
 * The <code>DVBAlphaComposite</code> class defines and implements a subset of the image composite of the <code>java.awt.AlphaComposite</code> class.
 */
public final class DVBAlphaComposite {
    /**
     * The <i>CLEAR</i> rule will set the integer value to <code>1</code>.
     */
    public static final int CLEAR = 1;

    /**
     * The <i>SRC</i> rule will set the integer value to <code>2</code>.
     */
    public static final int SRC = 2;

    /**
     * The <i>SRC_OVER</i> rule will set the integer value to <code>3</code>.
     */
    public static final int SRC_OVER = 3;

    /**
     * The <i>DST_OVER</i> rule will set the integer value to <code>4</code>.
     */
    public static final int DST_OVER = 4;

    /**
     * The <i>SRC_IN</i> rule will set the integer value to <code>5</code>.
     */
    public static final int SRC_IN = 5;

    /**
     * The <i>DST_IN</i> rule will set the integer value to <code>6</code>.
     */
    public static final int DST_IN = 6;

    /**
     * The <i>SRC_OUT</i> rule will set the integer value to <code>7</code>.
     */
    public static final int SRC_OUT = 7;

    /**
     * The <i>DST_OUT</i> rule will set the integer value to <code>8</code>.
     */
    public static final int DST_OUT = 8;

    /**
     * Returns the <code>DVBAlphaComposite</code> with the specified rule.
     */
    public static DVBAlphaComposite getInstance(int rule) { return new DVBAlphaComposite(rule); }

    /**
     * Returns the <code>DVBAlphaComposite</code> with the specified rule.
     * It will create a new <code>DVBAlphaComposite</code> based on a combination of the specified blend rule and the opacity.
     */
    public static DVBAlphaComposite getInstance(int rule, float alpha) { return new DVBAlphaComposite(rule, alpha); }

    /**
     * Returns the <i>Clear</i> rule <code>DVBAlphaComposite</code> having rule <code>CLEAR</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite Clear = new DVBAlphaComposite(CLEAR);

    /**
     * Returns the <i>Src</i> rule <code>DVBAlphaComposite</code> having rule <code>SRC</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite Src = new DVBAlphaComposite(SRC);

    /**
     * Returns the <i>SrcOver</i> rule <code>DVBAlphaComposite</code> having rule <code>SRC_OVER</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite SrcOver = new DVBAlphaComposite(SRC_OVER);

    /**
     * Returns the <i>DstOver</i> rule <code>DVBAlphaComposite</code> having rule <code>DST_OVER</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite DstOver = new DVBAlphaComposite(DST_OVER);

    /**
     * Returns the <i>SrcIn</i> rule <code>DVBAlphaComposite</code> having rule <code>SRC_IN</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite SrcIn = new DVBAlphaComposite(SRC_IN);

    /**
     * Returns the <i>DstIn</i> rule <code>DVBAlphaComposite</code> having rule <code>DST_IN</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite DstIn = new DVBAlphaComposite(DST_IN);

    /**
     * Returns the <i>SrcOut</i> rule <code>DVBAlphaComposite</code> having rule <code>SRC_OUT</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite SrcOut = new DVBAlphaComposite(SRC_OUT);

    /**
     * Returns the <i>DstOut</i> rule <code>DVBAlphaComposite</code> having rule <code>DST_OUT</code> and opacity <code>1.0</code>.
     */
    public static final DVBAlphaComposite DstOut = new DVBAlphaComposite(DST_OUT);

    /**
     * Predefined constants and getInstance(rule) come through here, so they get full opacity 1.0
     * and the same checks as the two-argument form.
     */
    private DVBAlphaComposite (int rule) {
        this(rule, 1.0f);
    }

    private DVBAlphaComposite(int rule, float alpha) {
        // The check relies on CLEAR..DST_OUT being the contiguous values 1..8, so 0 or 9 throws. A
        // rule added outside that range must widen this test.
        if ((rule < CLEAR) || (rule > DST_OUT)) {
            throw new IllegalArgumentException("[DVBAlphaComposite] unknown composite rule");
        }

        // Both ends are inclusive, so 0.0f and 1.0f are accepted and 1.01f throws.
        if ((alpha < 0.0f) || (alpha > 1.0f)) {
            throw new IllegalArgumentException("[DVBAlphaComposite] incorrect composite alpha");
        }

        m_rule =  rule;
        m_alpha =  alpha;
    }

    /**
     * Returns whether the specified <code>Object</code> is a <code>DVBAlphaComposite</code> and is the same as this <code>DVBAlphaComposite</code> object.
     */
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (obj instanceof DVBAlphaComposite) {
            DVBAlphaComposite other = (DVBAlphaComposite)obj;
            // Alpha is compared exactly, so 0.5f matches 0.5f, but two alphas that differ only by
            // rounding do not match.
            return ((m_rule == other.m_rule) && (m_alpha == other.m_alpha));
        }
        else {
            return false;
        }
    }

    /**
     * Equal composites hash alike; adding 0.0f folds -0.0f, which equals treats as 0.0f, into it.
     */
    public int hashCode() {
        return 31 * m_rule + Float.floatToIntBits(m_alpha + 0.0f);
    }

    /**
     * Returns the <i>alpha</i> of this <code>DVBAlphaComposite</code>.
     */
    public float getAlpha() { return m_alpha; }

    /**
     * Returns the blend <i>rule</i> of this <code>DVBAlphaComposite</code>.
     */
    public int getRule() { return m_rule; }

    /**
     * Rule and alpha are set once in the constructor and have no setters, which is why the public
     * constants can be shared.
     */
    private int   m_rule;
    private float m_alpha;
}
