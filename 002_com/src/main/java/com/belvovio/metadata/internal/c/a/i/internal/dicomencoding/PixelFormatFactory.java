/*
 * Picks the pixel layout written to the header from the options' color type. Type 0 gives 8-bit
 * monochrome, type 1 gives 16-bit monochrome, and type 2 gives three 8-bit samples. Any other type
 * throws NotSupportedException2, with the type's name in the message.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.fileformats.dicom.DicomColorType;
import com.belvovio.metadata.internal.core.adapters.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.StringHelper;

public final class PixelFormatFactory {
    public static PixelFormat create(ImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        int colorType = options.getColorType();
        switch (colorType) {
            case 0:
                return createMonochrome8();
            case 1:
                return createMonochrome16();
            case 2:
                return createColor(options);
            default:
                throw new NotSupportedException2(StringHelper.format("Color type '{0}' is not supported", DicomColorType.toString(DicomColorType.class, colorType)));
        }
    }

    private static PixelFormat createMonochrome8() {
        // Arguments follow PixelFormat's constructor order. High bit 7 is bits stored (8) minus
        // one, and likewise 15 for 16 bits.
        return new PixelFormat("MONOCHROME2", 0, 0, 1, 8, 8, 7);
    }

    private static PixelFormat createMonochrome16() {
        return new PixelFormat("MONOCHROME2", 0, 0, 1, 16, 16, 15);
    }

    private static PixelFormat createColor(ImageOptions options) {
        // Compression type 3 gives YBR_FULL with planar configuration 1. Every other compression
        // type gives RGB with planar configuration 0.
        int compressionType = options.getCompression().getType();
        String photometricInterpretation = compressionType == 3
                ? "YBR_FULL"
                : "RGB";
        int planarConfiguration = compressionType == 3
                ? 1
                : 0;

        return new PixelFormat(photometricInterpretation, planarConfiguration, 0, 3, 8, 8, 7);
    }
}
