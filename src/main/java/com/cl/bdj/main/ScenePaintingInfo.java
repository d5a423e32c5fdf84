package com.cl.bdj.main;

import java.awt.Component;

/**
 * Snapshot of one root-scene child, taken to detect changes of order, bounds or visibility
 * between two compositing passes.
 */
public class ScenePaintingInfo
{
    public Component comp = null;

    public boolean isShowed = false;

    public int x;

    public int y;

    public int width;

    public int height;
}
