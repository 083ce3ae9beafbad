package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaVideoTrackMetadata extends MatroskaTrackMetadata {
    MatroskaVideoTrackMetadata() {
    }

    public final byte getFlagInterlaced() {
        return (byte) getPropertyValue("FlagInterlaced").longOrDefault(c.castToInt64((byte) 0, 6));
    }

    public final byte getFieldOrder() {
        // Defaults to 2, which is Undetermined in MatroskaVideoFieldOrder.
        return (byte) getPropertyValue("FieldOrder").longOrDefault(c.castToInt64((byte) 2, 6));
    }

    public final Long getStereoMode() {
        return getPropertyValue("StereoMode").toLong();
    }

    public final Long getAlphaMode() {
        return getPropertyValue("AlphaMode").toLong();
    }

    public final long getPixelWidth() {
        return getPropertyValue("PixelWidth").longOrDefault(0L);
    }

    public final long getPixelHeight() {
        return getPropertyValue("PixelHeight").longOrDefault(0L);
    }

    public final long getPixelCropBottom() {
        return getPropertyValue("PixelCropBottom").longOrDefault(0L);
    }

    public final long getPixelCropTop() {
        return getPropertyValue("PixelCropTop").longOrDefault(0L);
    }

    public final long getPixelCropLeft() {
        return getPropertyValue("PixelCropLeft").longOrDefault(0L);
    }

    public final long getPixelCropRight() {
        return getPropertyValue("PixelCropRight").longOrDefault(0L);
    }

    public final Long getDisplayWidth() {
        Long l = getPropertyValue("DisplayWidth").toLong();
        // A stored value always wins. If absent and the unit is Pixels (0), it falls back to
        // PixelWidth minus PixelCropLeft and PixelCropRight, e.g. 1920 - 16 - 16 = 1888. With any
        // other unit, an absent value stays null.
        return (l != null || getDisplayUnit() != 0) ? l : Long.valueOf(getPixelWidth() - getPixelCropLeft() - getPixelCropRight());
    }

    public final Long getDisplayHeight() {
        Long l = getPropertyValue("DisplayHeight").toLong();
        // Same rule as the width: with the unit at Pixels and no stored value, the result is
        // PixelHeight minus PixelCropTop and PixelCropBottom, e.g. 1080 - 8 - 8 = 1064.
        return (l != null || getDisplayUnit() != 0) ? l : Long.valueOf(getPixelHeight() - getPixelCropTop() - getPixelCropBottom());
    }

    public final byte getDisplayUnit() {
        // Defaults to 0, which is Pixels in MatroskaVideoDisplayUnit.
        return (byte) getPropertyValue("DisplayUnit").longOrDefault(c.castToInt64((byte) 0, 6));
    }
}
