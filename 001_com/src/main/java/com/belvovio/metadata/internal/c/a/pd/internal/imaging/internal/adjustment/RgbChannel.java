/*
 * Names the three RGB channel numbers (0 red, 1 green, 2 blue) and registers them with EnumBase by
 * name. RgbMixerLayer uses these numbers as channel keys and as output byte positions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class RgbChannel extends EnumBase {

    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;

    private RgbChannel() {
    }

    static {
        register(new RgbChannel.ChannelRegistry());
    }

    private static final class ChannelRegistry extends EnumTypeBuilder {

        ChannelRegistry() {
            super(RgbChannel.class, Integer.class);
            addConstant("Red", 0L);
            addConstant("Green", 1L);
            addConstant("Blue", 2L);
        }
    }
}
