/*
 * Long constants for a tag's target level, from Shot at 10 up to Collection at 70 in steps of ten,
 * with Undefined at 0.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaTargetTypeValue extends D {
    public static final long Undefined = 0;
    public static final long Collection = 70;
    public static final long Edition = 60;
    /**
     * Album is the default that MatroskaTagMetadata.getTargetTypeValue returns when no value is
     * stored.
     */
    public static final long Album = 50;
    public static final long Part = 40;
    public static final long Track = 30;
    public static final long Subtrack = 20;
    public static final long Shot = 10;

    static {
        // The registered names and values repeat the fields one for one, so a change to a field
        // has to be made here as well.
        register(new e(MatroskaTargetTypeValue.class, Long.class) {
            {
                addConstant("Undefined", 0L);
                addConstant("Collection", 70L);
                addConstant("Edition", 60L);
                addConstant("Album", 50L);
                addConstant("Part", 40L);
                addConstant("Track", 30L);
                addConstant("Subtrack", 20L);
                addConstant("Shot", 10L);
            }
        });
    }

    private MatroskaTargetTypeValue() {
    }
}
