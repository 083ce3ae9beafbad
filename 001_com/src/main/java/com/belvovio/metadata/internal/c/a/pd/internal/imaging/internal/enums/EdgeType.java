package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Edge type.
 */
final class EdgeType extends EnumBase {

    /**
     * Top edge.
     */
    public static final int TOP = 1;

    /**
     * Right edge.
     */
    public static final int RIGHT = 2;

    /**
     * Bottom edge.
     */
    public static final int BOTTOM = 3;

    /**
     * Left edge.
     */
    public static final int LEFT = 4;

    /**
     * Registers enum constants.
     */
    static {
        // The edge values start at 1, not 0, so no constant here is registered for 0.
        EnumBase.register(new EdgeInfo());
    }

    /**
     * Prevents a default instance of the {@code EdgeType} enum from being created.
     */
    private EdgeType() {
    }

    /**
     * {@link EnumBase.EnumTypeBuilder} implementation for the {@link EdgeType} enum.
     */
    private static final class EdgeInfo extends EnumBase.EnumTypeBuilder {

        /**
         * Initializes a new instance of the {@link EdgeInfo} class.
         */
        EdgeInfo() {
            super(EdgeType.class, Integer.class);
            // The names are registered clockwise from the top, values 1 to 4; the order of these
            // calls does not affect the values.
            addConstant("Top", TOP);
            addConstant("Right", RIGHT);
            addConstant("Bottom", BOTTOM);
            addConstant("Left", LEFT);
        }
    }
}
