package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Compression codes of PSD image data sections, registered under their names for lookup.
 */
public final class CompressionMethod extends Enum {
    public static final short Raw = 0;
    public static final short RLE = 1;
    public static final short ZipWithoutPrediction = 2;
    public static final short ZipWithPrediction = 3;

    static {
        Enum.register(new Enum.SimpleEnum(CompressionMethod.class, Short.class) {
            {
                lI("Raw", (long)Raw);
                lI("RLE", (long)RLE);
                lI("ZipWithoutPrediction", (long)ZipWithoutPrediction);
                lI("ZipWithPrediction", (long)ZipWithPrediction);
            }
        });
    }

    private CompressionMethod() {
    }
}
