/*
 * Byte constants for the field order of interlaced video, with Progressive at 0 and the others at
 * 1, 2, 6, 9 and 14.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaVideoFieldOrder extends D {
    public static final byte Progressive = 0;
    public static final byte Tff = 1;
    /**
     * Undetermined is 2, the value MatroskaVideoTrackMetadata.getFieldOrder returns when
     * FieldOrder is absent.
     */
    public static final byte Undetermined = 2;
    public static final byte Bff = 6;
    public static final byte BffSwapped = 9;
    public static final byte TffSwapped = 14;

    static {
        // Registration mirrors the fields, and because the values have gaps they cannot be used as
        // an array index.
        register(new e(MatroskaVideoFieldOrder.class, Byte.class) {
            {
                addConstant("Progressive", 0L);
                addConstant("Tff", 1L);
                addConstant("Undetermined", 2L);
                addConstant("Bff", 6L);
                addConstant("BffSwapped", 9L);
                addConstant("TffSwapped", 14L);
            }
        });
    }

    private MatroskaVideoFieldOrder() {
    }
}
