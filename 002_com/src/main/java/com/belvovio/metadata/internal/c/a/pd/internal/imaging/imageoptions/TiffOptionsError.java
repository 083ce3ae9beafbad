/*
 * Lists the outcomes of checking TIFF output options against the desired format. 0 means no error,
 * and 1 to 8 each name one kind of conflict, such as a missing or wrongly sized color map, or
 * photometric, compression, Spp or bits-per-sample values that do not fit together. The static
 * block registers each name with its value in the Enum registry at class load, and the private
 * constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Represents types of errors related to desired output format and given options
 **/
public final class TiffOptionsError extends Enum {
    public static final int NoError = 0;
    public static final int NoColorMap = 1;
    public static final int ColorMapLengthInvalid = 2;
    public static final int CompressionSppMismatch = 3;
    public static final int PhotometricCompressionMismatch = 4;
    public static final int PhotometricSppMismatch = 5;
    public static final int NotSupportedAlphaStorage = 6;
    public static final int PhotometricBitsPerSampleMismatch = 7;
    public static final int Baseline6OptionsMismatch = 8;

    static {
        Enum.register(new SimpleEnum(TiffOptionsError.class, Integer.class) {
            {
                this.addConstant("NoError", 0L);
                this.addConstant("NoColorMap", 1L);
                this.addConstant("ColorMapLengthInvalid", 2L);
                this.addConstant("CompressionSppMismatch", 3L);
                this.addConstant("PhotometricCompressionMismatch", 4L);
                this.addConstant("PhotometricSppMismatch", 5L);
                this.addConstant("NotSupportedAlphaStorage", 6L);
                this.addConstant("PhotometricBitsPerSampleMismatch", 7L);
                this.addConstant("Baseline6OptionsMismatch", 8L);
            }
        });
    }

    private TiffOptionsError() {

    }
}
