/*
 * Parses the base info header and then, if the input has at least 64 bytes, reads a second block
 * of width, height, planes, bit count, compression, image size and resolution fields from offsets
 * 40 to 63. No getters expose these fields, and the inherited write emits only the base 40 bytes.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ByteConverter;

public class OS2BitmapHeader extends BitmapInfoHeader {
    // region Fields
    @SuppressWarnings("unused")
    private int width2;
    @SuppressWarnings("unused")
    private int height2;
    @SuppressWarnings("unused")
    private int planes2;
    @SuppressWarnings("unused")
    private int bitCount;
    @SuppressWarnings("unused")
    private int compression2;
    @SuppressWarnings("unused")
    private int imageSize2;
    @SuppressWarnings("unused")
    private int xPixelsPerMeter2;
    @SuppressWarnings("unused")
    private int yPixelsPerMeter2;
    // endregion

    // region Constructor
    OS2BitmapHeader(byte[] data) {
        super(data);
        if (data.length >= 64) {
            // Width is read as unsigned 16 bits and the following three fields as signed 16 bits.
            // For example, bytes FF FF at offset 40 give 65535 for width2, while the same bytes at
            // offset 42 give -1 for height2.
            width2 = ByteConverter.toUInt16(data, 40) & 0xFFFF;
            height2 = ByteConverter.toInt16(data, 42);
            planes2 = ByteConverter.toInt16(data, 44);
            bitCount = ByteConverter.toInt16(data, 46);
            compression2 = ByteConverter.toInt32(data, 48);
            imageSize2 = ByteConverter.toInt32(data, 52);
            xPixelsPerMeter2 = ByteConverter.toInt32(data, 56);
            yPixelsPerMeter2 = ByteConverter.toInt32(data, 60);
        }
    }

    public static OS2BitmapHeader read5(byte[] data) {
        return new OS2BitmapHeader(data);
    }
    // endregion
}
