package org.havi.ui;

/**
 * A point in normalized screen coordinates: (0, 0) is the top left of the screen and (1, 1) the
 * bottom right.
 */
public class HScreenPoint {
    public float x;
    public float y;

    public HScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
