/*
 * Adds profile offset, profile size, intent and a reserved value to the V4 header, read as
 * unsigned 32-bit values only when the data reaches SIZE_V5. The no-argument constructor relies on
 * the V4 defaults, and copyInto copies just these four fields.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.arrays.ByteConverter;

public class BitmapV5Header extends BitmapV4Header {
    private long profileOffset;
    private long profileSize;
    private long intent;
    private long reserved;

    public BitmapV5Header() {
    }

    /**
     * A header shorter than SIZE_V5 still fills whatever V4 fields the base constructor can read
     * and leaves these four at zero.
     */
    public BitmapV5Header(byte[] data) {
        super(data);

        if (data.length >= ImageHeaderBase.SIZE_V5) {
            profileOffset = ByteConverter.toUInt32(data, 108);
            profileSize = ByteConverter.toUInt32(data, 112);
            intent = ByteConverter.toUInt32(data, 116);
            reserved = ByteConverter.toUInt32(data, 120);
        }
    }

    public long getProfileOffset() {
        return profileOffset;
    }

    public void setProfileOffset(long value) {
        profileOffset = value;
    }

    public long getProfileSize() {
        return profileSize;
    }

    public void setProfileSize(long value) {
        profileSize = value;
    }

    public long getIntent() {
        return intent;
    }

    public void setIntent(long value) {
        intent = value;
    }

    public long getReserved() {
        return reserved;
    }

    public void setReserved(long value) {
        reserved = value;
    }

    static void copyInto(BitmapV5Header v5Source, BitmapV5Header v5Target) {
        v5Target.profileOffset = v5Source.profileOffset;
        v5Target.profileSize = v5Source.profileSize;
        v5Target.intent = v5Source.intent;
        v5Target.reserved = v5Source.reserved;
    }
}
