/*
 * Holds the four PSD compression codes, numbered 0 to 3, as short constants, and passes each with
 * its name to addConstant when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Compression codes of PSD image data sections, registered under their names for lookup.
 */
public final class CompressionMethod extends D {
    public static final short Raw = 0;
    public static final short RLE = 1;
    public static final short ZipWithoutPrediction = 2;
    public static final short ZipWithPrediction = 3;

    static {
        D.register(new D.e(CompressionMethod.class, Short.class) {
            {
                // Each short is cast to long before it is passed; the number is unchanged, so RLE
                // stays 1.
                addConstant("Raw", (long)Raw);
                addConstant("RLE", (long)RLE);
                addConstant("ZipWithoutPrediction", (long)ZipWithoutPrediction);
                addConstant("ZipWithPrediction", (long)ZipWithPrediction);
            }
        });
    }

    private CompressionMethod() {
    }
}
