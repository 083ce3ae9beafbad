/*
 * Declares byte codes for the two versions, Psd as 1 and Psb as 2, and registers each name with
 * its value through Enum.register as a Byte enum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class PsdVersion extends Enum {
    public static final byte Psd = 1;
    public static final byte Psb = 2;

    static {
        Enum.register(new Enum.SimpleEnum(PsdVersion.class, Byte.class) {
            {
                // The byte constants are widened to long for the registration call.
                lI("Psd", (long)Psd);
                lI("Psb", (long)Psb);
            }
        });
    }

    private PsdVersion() {
    }
}
