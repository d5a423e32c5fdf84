package com.cl.bdj.util;

/**
 * One font of the disc's font index (dvb.fontindex), filled field by field by FontIndexHandler.
 */
public class FontIndexEntry {
    public String name = null;
    public String filename = null;
    public String fontformat = null;
    public String style = null;
}
