/*
 * Holds the shared state of the YCbCr converters: fixed-point chroma tables built once when the
 * class loads, and a lookup buffer that subclasses index at offset plus luma plus a chroma delta
 * to get each RGB byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.LookupBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.LookupBufferFactory;

public abstract class YCbCrConverterBase extends BaseColorConverter {
    protected LookupBuffer lookupTable = new LookupBuffer();

    static {
        // The table fields below have no initializers; one there would run after this block and
        // overwrite the tables.
        initTables();
    }

    @Override
    protected void setup() {
        // Replaces the buffer created with the instance.
        lookupTable = LookupBufferFactory.create();
    }

    protected static int[] cbToB;
    protected static int[] cbToG;
    protected static int[] crToG;
    protected static int[] crToR;

    // fixed-point (16.16) lookup tables for the YCbCr to RGB conversion
    private static void initTables() {
        // Entry i holds the delta for chroma i - 128. crToR and cbToB are rounded to whole units,
        // while crToG and cbToG stay in 16.16 form with the 32768 rounding half folded into cbToG,
        // so users add both and shift right by 16. At i = 128 every delta is 0 and cbToG is 32768.
        int crValue = -128;
        crToR = new int[256];
        cbToB = new int[256];
        crToG = new int[256];
        cbToG = new int[256];
        for (int i = 0; i < 256; i++) {
            crToR[i] = toFixed16(1.402) * crValue + 32768 >> 16;
            cbToB[i] = toFixed16(1.772) * crValue + 32768 >> 16;
            crToG[i] = (-toFixed16(0.71414) * crValue);
            cbToG[i] = (-toFixed16(0.34414) * crValue + 32768);
            crValue++;
        }
    }

    private static int toFixed16(double d) {
        return TypeUtils.toInt((d * (1 << 16)) + 0.5);
    }
}
