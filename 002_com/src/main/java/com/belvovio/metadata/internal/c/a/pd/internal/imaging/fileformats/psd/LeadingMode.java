/*
 * Declares the two leading modes as int constants, Auto as 0 and Manual as 1, and registers each
 * name with its value through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class LeadingMode extends Enum {
    public static final int Auto = 0;
    public static final int Manual = 1;

    static {
        Enum.register(new Enum.SimpleEnum(LeadingMode.class, Integer.class) {
            {
                lI("Auto", Auto);
                lI("Manual", Manual);
            }
        });
    }

    /**
     * Private so the class serves only as a holder of the constants.
     */
    private LeadingMode() {
    }
}
