package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Dimension properties.
 */
public class DimensionProperties {
    /**
     * The height, in units.
     */
    public final static String stDimHeight = StringHelper.concat("stDim", ":h");

    /**
     * The width, in units.
     */
    public final static String stDimWidth = StringHelper.concat("stDim", ":w");

    /**
     * The units for h and w fields.
     */
    public final static String stDimUnit = StringHelper.concat("stDim", ":unit");
}
