/*
 * Defines the integer indexes 0, 1 and 2 for red, green and blue and registers them by name with
 * the Enum registry; RgbMixerLayer uses the same values as channel dictionary keys and output
 * positions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

public final class RgbChannel extends com.belvovio.metadata.internal.imaging.psd.core.system.Enum {
	public static final int RED = 0;
	public static final int GREEN = 1;
	public static final int BLUE = 2;

    private RgbChannel() {
    }
    
    static {
        com.belvovio.metadata.internal.imaging.psd.core.system.Enum.register(new com.belvovio.metadata.internal.imaging.psd.core.system.Enum.SimpleEnum(RgbChannel.class, Integer.class) {
            {
                addConstant("Red", RED);
                addConstant("Green", GREEN);
                addConstant("Blue", BLUE);
            }
        });
    }
}
