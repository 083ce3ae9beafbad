package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Dimension properties.
 */
class DimensionProperties {
    /**
     * The height, in units.
     */
    public final static String stDimHeight = au.ar("stDim", ":h");

    /**
     * The width, in units.
     */
    public final static String stDimWidth = au.ar("stDim", ":w");

    /**
     * The units for h and w fields.
     */
    public final static String stDimUnit = au.ar("stDim", ":unit");
}
