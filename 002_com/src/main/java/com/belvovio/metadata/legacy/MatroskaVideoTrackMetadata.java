package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaVideoTrackMetadata extends MatroskaTrackMetadata {
    MatroskaVideoTrackMetadata() {
    }

    public final byte getFlagInterlaced() {
        return (byte) YN("FlagInterlaced").hy(c.castToInt64((byte) 0, 6));
    }

    public final byte getFieldOrder() {
        // Defaults to 2, which is Undetermined in MatroskaVideoFieldOrder.
        return (byte) YN("FieldOrder").hy(c.castToInt64((byte) 2, 6));
    }

    public final Long getStereoMode() {
        return YN("StereoMode").toLong();
    }

    public final Long getAlphaMode() {
        return YN("AlphaMode").toLong();
    }

    public final long getPixelWidth() {
        return YN("PixelWidth").hy(0L);
    }

    public final long getPixelHeight() {
        return YN("PixelHeight").hy(0L);
    }

    public final long getPixelCropBottom() {
        return YN("PixelCropBottom").hy(0L);
    }

    public final long getPixelCropTop() {
        return YN("PixelCropTop").hy(0L);
    }

    public final long getPixelCropLeft() {
        return YN("PixelCropLeft").hy(0L);
    }

    public final long getPixelCropRight() {
        return YN("PixelCropRight").hy(0L);
    }

    public final Long getDisplayWidth() {
        Long l = YN("DisplayWidth").toLong();
        // A stored value always wins. If absent and the unit is Pixels (0), it falls back to
        // PixelWidth minus PixelCropLeft, e.g. 1920 - 16 = 1904. With any other unit, an absent
        // value stays null.
        return (l != null || getDisplayUnit() != 0) ? l : Long.valueOf(getPixelWidth() - getPixelCropLeft());
    }

    public final Long getDisplayHeight() {
        Long l = YN("DisplayHeight").toLong();
        // Same rule as the width: with the unit at Pixels and no stored value, the result is
        // PixelHeight minus PixelCropTop, e.g. 1080 - 8 = 1072.
        return (l != null || getDisplayUnit() != 0) ? l : Long.valueOf(getPixelHeight() - getPixelCropTop());
    }

    public final byte getDisplayUnit() {
        // Defaults to 0, which is Pixels in MatroskaVideoDisplayUnit.
        return (byte) YN("DisplayUnit").hy(c.castToInt64((byte) 0, 6));
    }
}
