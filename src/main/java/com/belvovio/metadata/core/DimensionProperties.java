package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Dimension properties.
 */
public class DimensionProperties {
    /**
     * The height, in units.
     */
    public final static String stDimHeight = au.concat("stDim", ":h");

    /**
     * The width, in units.
     */
    public final static String stDimWidth = au.concat("stDim", ":w");

    /**
     * The units for h and w fields.
     */
    public final static String stDimUnit = au.concat("stDim", ":unit");
}
