/*
 * Defines integer constants for five channel kinds and registers a name for each value 0 to 4 with
 * EnumBase, so that a value such as 4 maps to the name Dist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.channel;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Specifies the ARGB channel kind.
 */
public final class ChannelKind extends EnumBase {
    static {
        EnumBase.register(new ChannelKindBuilder());
    }

    public static final int GREEN = 0;
    public static final int RED = 1;
    public static final int BLUE = 2;
    public static final int ALPHA = 3;
    public static final int DIST = 4;

    private ChannelKind() {
    }

    private static final class ChannelKindBuilder extends EnumBase
            .EnumTypeBuilder {
        ChannelKindBuilder() {
            super(ChannelKind.class, Integer.class);
            // Each name is paired with the same number as the matching int field above, so
            // changing one without the other breaks the mapping.
            addConstant("Green", 0L);
            addConstant("Red", 1L);
            addConstant("Blue", 2L);
            addConstant("Alpha", 3L);
            addConstant("Dist", 4L);
        }
    }
}
