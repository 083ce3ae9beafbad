/*
 * Byte constants for whether a video is interlaced, with three registered values.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaVideoFlagInterlaced extends D {
    /**
     * 0 is also the default that MatroskaVideoTrackMetadata.getFlagInterlaced returns when the
     * flag is absent.
     */
    public static final byte Undetermined = 0;
    public static final byte Interlaced = 1;
    public static final byte Progressive = 2;

    static {
        register(new e(MatroskaVideoFlagInterlaced.class, Byte.class) {
            {
                addConstant("Undetermined", 0L);
                addConstant("Interlaced", 1L);
                addConstant("Progressive", 2L);
            }
        });
    }

    private MatroskaVideoFlagInterlaced() {
    }
}
