package com.cl.bdj.media;

/**
 * Media utility object held by the playlist change control. It keeps no state.
 */
public class BDJMediaUtility
{
}
