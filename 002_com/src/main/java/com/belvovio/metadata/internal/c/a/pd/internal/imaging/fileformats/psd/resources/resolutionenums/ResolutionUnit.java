/*
 * Resolution unit codes, 1 for pixels per inch and 2 for pixels per centimetre, registered by name
 * in the static block with the same values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.resolutionenums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class ResolutionUnit extends Enum {
    public final static int PxPerInch = 1;
    public final static int PxPerCm = 2;

    private ResolutionUnit() {
    }

    static {
        register(new SimpleEnum(ResolutionUnit.class, Integer.class) {
            {
                this.lI("PxPerInch", 1L);
                this.lI("PxPerCm", 2L);
            }
        });
    }
}
