package org.havi.ui;

import java.awt.Dimension;

/**
 * Describes the configuration an application wants from a screen device as a set of
 * preferences, each with a priority (REQUIRED .. REQUIRED_NOT, DONT_CARE when unset) and, for
 * some preferences, an object (a Dimension, an HScreenRectangle, a configuration). The subclasses
 * add the preferences of their device kind by overriding isPreferenceWithObj /
 * isPreferenceWithoutObj and score them on top of matchScore.
 */
public abstract class HScreenConfigTemplate implements Cloneable {
    // priorities
    public static final int REQUIRED = 0x01;
    public static final int PREFERRED = 0x02;
    public static final int DONT_CARE = 0x03;
    public static final int PREFERRED_NOT = 0x04;
    public static final int REQUIRED_NOT = 0x05;

    // preferences
    public static final int ZERO_BACKGROUND_IMPACT = 0x01;
    public static final int ZERO_GRAPHICS_IMPACT = 0x02;
    public static final int ZERO_VIDEO_IMPACT = 0x03;
    public static final int INTERLACED_DISPLAY = 0x04;
    public static final int FLICKER_FILTERING = 0x05;
    public static final int VIDEO_GRAPHICS_PIXEL_ALIGNED = 0x06;
    public static final int PIXEL_ASPECT_RATIO = 0x07;
    public static final int PIXEL_RESOLUTION = 0x08;
    public static final int SCREEN_RECTANGLE = 0x09;

    /**
     * Score of an unsatisfied REQUIRED (or satisfied REQUIRED_NOT) preference: low enough that no
     * sum of satisfied preferences brings the total back to 0 or above.
     */
    private static final int FAILED_SCORE = -1000000;

    /** Room for every preference id, the subclasses' ones (10..16) included. */
    private static final int PREFERENCE_COUNT = 32;

    private int[] m_priorities = new int[PREFERENCE_COUNT];
    private Object[] m_objects = new Object[PREFERENCE_COUNT];

    HScreenConfigTemplate() {
        for (int i = 0; i < PREFERENCE_COUNT; i++) {
            m_priorities[i] = DONT_CARE;
        }
    }

    /**
     * @return the priority of the preference, DONT_CARE when it was never set
     * @throws IllegalArgumentException if the preference is not one of this template's
     */
    public int getPreferencePriority(int preference) {
        checkPreference(isPreferenceWithObj(preference) || isPreferenceWithoutObj(preference),
                preference);
        return m_priorities[preference];
    }

    /**
     * @return the object of the preference, null when it was never set
     * @throws IllegalArgumentException if the preference takes no object in this template
     */
    public Object getPreferenceObject(int preference) {
        checkPreference(isPreferenceWithObj(preference), preference);
        return m_objects[preference];
    }

    /**
     * Sets a preference that takes no object.
     *
     * @throws IllegalArgumentException if the preference needs an object or is unknown, or the
     *             priority is not one of REQUIRED .. REQUIRED_NOT
     */
    public void setPreference(int preference, int priority) {
        checkPreference(isPreferenceWithoutObj(preference), preference);
        checkPriority(priority);
        m_priorities[preference] = priority;
    }

    /**
     * Sets a preference that takes an object; the object is kept by reference.
     *
     * @throws IllegalArgumentException if the preference takes no object or is unknown, or the
     *             priority is not one of REQUIRED .. REQUIRED_NOT
     */
    public void setPreference(int preference, Object object, int priority) {
        checkPreference(isPreferenceWithObj(preference), preference);
        checkPriority(priority);
        m_priorities[preference] = priority;
        m_objects[preference] = object;
    }

    /**
     * A copy with its own preference table; the preference objects are shared.
     */
    public Object clone() {
        try {
            HScreenConfigTemplate copy = (HScreenConfigTemplate) super.clone();
            copy.m_priorities = (int[]) m_priorities.clone();
            copy.m_objects = (Object[]) m_objects.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // cannot happen: this class is Cloneable
            throw new InternalError(e.toString());
        }
    }

    /**
     * A template is valid when each of its size and area preferences that counts (priority other
     * than DONT_CARE) carries an object of the right type to compare with.
     */
    boolean isValid() {
        return hasObjectIfUsed(PIXEL_ASPECT_RATIO, Dimension.class)
                && hasObjectIfUsed(PIXEL_RESOLUTION, Dimension.class)
                && hasObjectIfUsed(SCREEN_RECTANGLE, HScreenRectangle.class);
    }

    /**
     * Preferences set with setPreference(int, Object, int).
     */
    boolean isPreferenceWithObj(int preference) {
        switch (preference) {
        case ZERO_BACKGROUND_IMPACT:
        case ZERO_GRAPHICS_IMPACT:
        case ZERO_VIDEO_IMPACT:
        case VIDEO_GRAPHICS_PIXEL_ALIGNED:
        case PIXEL_ASPECT_RATIO:
        case PIXEL_RESOLUTION:
        case SCREEN_RECTANGLE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Preferences set with setPreference(int, int).
     */
    boolean isPreferenceWithoutObj(int preference) {
        return preference == INTERLACED_DISPLAY || preference == FLICKER_FILTERING;
    }

    /**
     * Scores a configuration against the preferences of this class (the subclasses add theirs).
     * A configuration that meets every REQUIRED and REQUIRED_NOT preference scores at least 1,
     * plus 1 for each PREFERRED preference met and each PREFERRED_NOT preference not met; one
     * that fails any of them scores below 0.
     */
    int matchScore(HScreenConfiguration configuration) {
        int score = 1;
        for (int preference = ZERO_BACKGROUND_IMPACT; preference <= SCREEN_RECTANGLE; preference++) {
            int priority = m_priorities[preference];
            if (priority != DONT_CARE) {
                score += matchScoreOnePreference(priority,
                        isSatisfied(preference, m_objects[preference], configuration));
            }
        }
        return score;
    }

    /**
     * @param priority the priority of a preference
     * @param satisfied whether the configuration has what the preference describes
     * @return the score of that preference
     */
    int matchScoreOnePreference(int priority, boolean satisfied) {
        switch (priority) {
        case REQUIRED:
            return satisfied ? 1 : FAILED_SCORE;
        case PREFERRED:
            return satisfied ? 1 : 0;
        case PREFERRED_NOT:
            return satisfied ? 0 : 1;
        case REQUIRED_NOT:
            return satisfied ? FAILED_SCORE : 1;
        default:
            return 0;
        }
    }

    /**
     * Whether the configuration has what one preference of this class describes. The impact and
     * alignment preferences compare with the given configuration of the other device: they hold
     * when both use the same pixel resolution (and, for alignment, the same screen area), since
     * all devices share one screen size.
     */
    private static boolean isSatisfied(int preference, Object object,
            HScreenConfiguration configuration) {
        switch (preference) {
        case INTERLACED_DISPLAY:
            return configuration.getInterlaced();
        case FLICKER_FILTERING:
            return configuration.getFlickerFilter();
        case PIXEL_ASPECT_RATIO:
            return object != null && object.equals(configuration.getPixelAspectRatio());
        case PIXEL_RESOLUTION:
            return object != null && object.equals(configuration.getPixelResolution());
        case SCREEN_RECTANGLE:
            return object instanceof HScreenRectangle
                    && sameArea((HScreenRectangle) object, configuration.getScreenArea());
        case ZERO_BACKGROUND_IMPACT:
        case ZERO_GRAPHICS_IMPACT:
        case ZERO_VIDEO_IMPACT:
        case VIDEO_GRAPHICS_PIXEL_ALIGNED:
            if (!(object instanceof HScreenConfiguration)) {
                // nothing to compare with
                return true;
            }
            HScreenConfiguration other = (HScreenConfiguration) object;
            Dimension resolution = configuration.getPixelResolution();
            boolean sameResolution = resolution != null
                    && resolution.equals(other.getPixelResolution());
            if (preference != VIDEO_GRAPHICS_PIXEL_ALIGNED) {
                return sameResolution;
            }
            return sameResolution && sameArea(other.getScreenArea(), configuration.getScreenArea());
        default:
            return false;
        }
    }

    private static boolean sameArea(HScreenRectangle r1, HScreenRectangle r2) {
        final float epsilon = 0.0001f;
        return r2 != null
                && Math.abs(r1.x - r2.x) < epsilon && Math.abs(r1.y - r2.y) < epsilon
                && Math.abs(r1.width - r2.width) < epsilon
                && Math.abs(r1.height - r2.height) < epsilon;
    }

    private boolean hasObjectIfUsed(int preference, Class type) {
        return m_priorities[preference] == DONT_CARE || type.isInstance(m_objects[preference]);
    }

    private static void checkPreference(boolean valid, int preference) {
        if (!valid || preference < 0 || preference >= PREFERENCE_COUNT) {
            throw new IllegalArgumentException("invalid preference " + preference);
        }
    }

    private static void checkPriority(int priority) {
        if (priority < REQUIRED || priority > REQUIRED_NOT) {
            throw new IllegalArgumentException("invalid priority " + priority);
        }
    }
}
