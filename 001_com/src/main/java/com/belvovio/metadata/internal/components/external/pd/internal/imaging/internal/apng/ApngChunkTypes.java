package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.components.external.pd.internal.system.EnumBase;

public final class ApngChunkTypes extends EnumBase {
    public static final int acTL = 1633899596; // Animation control block
    public static final int fcTL = 1717785676; // Frame control block
    public static final int fdAT = 1717846356; // Frame data block

    /**
     * These names appear in ApngChunkLoader's CRC error message, so each constant needs its
     * addConstant line to be named there.
     */
    private static final class ApngChunkTypesDescriptor extends EnumTypeBuilder {
        ApngChunkTypesDescriptor() {
            super(ApngChunkTypes.class, Integer.class);
            addConstant("acTL", acTL);
            addConstant("fcTL", fcTL);
            addConstant("fdAT", fdAT);
        }
    }

    static {
        register(new ApngChunkTypesDescriptor());
    }

    private ApngChunkTypes() {
    }
}
