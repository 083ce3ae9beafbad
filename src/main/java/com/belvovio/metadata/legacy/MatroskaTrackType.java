/*
 * Byte constants for a track's kind, in groups at 1 to 3, 16 to 18 and 32, with 0 for an undefined
 * type.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaTrackType extends D {
    @Deprecated
    public static final byte Unefined = 0;
    public static final byte Undefined = 0;
    public static final byte Video = 1;
    public static final byte Audio = 2;
    public static final byte Complex = 3;
    public static final byte Logo = 16;
    public static final byte Subtitle = 17;
    public static final byte Button = 18;
    public static final byte Control = 32;

    static {
        register(new e(MatroskaTrackType.class, Byte.class) {
            {
                // Both Unefined and Undefined are registered with 0, so two names share one value
                // here and any lookup from 0 to a name may meet either.
                addConstant("Unefined", 0L);
                addConstant("Undefined", 0L);
                addConstant("Video", 1L);
                addConstant("Audio", 2L);
                addConstant("Complex", 3L);
                addConstant("Logo", 16L);
                addConstant("Subtitle", 17L);
                addConstant("Button", 18L);
                addConstant("Control", 32L);
            }
        });
    }

    private MatroskaTrackType() {
    }
}
