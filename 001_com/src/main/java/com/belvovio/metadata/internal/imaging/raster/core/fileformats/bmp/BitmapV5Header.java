/*
 * Adds four unsigned 32-bit fields, read from offsets 108 to 123 of a 124-byte header, after the
 * V4 parse. Inputs shorter than 124 bytes leave them at zero. copyFields carries only these four
 * fields; BmpImage.initialize calls it after the V4 copy to move the rest.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ByteConverter;

public class BitmapV5Header extends BitmapV4Header {
    // region Fields
    private long intent;
    private long profileData;
    private long profileSize;
    private long reserved;
    // endregion

    // region Constructor
    public BitmapV5Header() {
    }

    public BitmapV5Header(byte[] data) {
        super(data);
        if (data.length >= 124) {
            intent = ByteConverter.toUInt32(data, 108);
            profileData = ByteConverter.toUInt32(data, 112);
            profileSize = ByteConverter.toUInt32(data, 116);
            reserved = ByteConverter.toUInt32(data, 120);
        }
    }
    // endregion

    // region Methods
    static void copyFields(BitmapV5Header src, BitmapV5Header dst) {
        dst.intent = src.intent;
        dst.profileData = src.profileData;
        dst.profileSize = src.profileSize;
        dst.reserved = src.reserved;
    }
    // endregion
}
