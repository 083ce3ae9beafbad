package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Integer indices for the four CMYK channels, registered with the Enum helper under display names
 * whose values match the constants; CmykMixerLayer uses them as dictionary keys and array
 * positions.
 */
public final class CmykChannel extends Enum {

    private CmykChannel() {
    }

    public static final int CYAN = 0;

    public static final int MAGENTA = 1;

    public static final int YELLOW = 2;

    public static final int BLACK = 3;

    static {
        Enum.register(new Enum.SimpleEnum(CmykChannel.class, Integer.class) {
            {
                this.addConstant("Cyan", 0L);
                this.addConstant("Magenta", 1L);
                this.addConstant("Yellow", 2L);
                this.addConstant("Black", 3L);
            }
        });
    }
}
