package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaTrackMetadata extends MatroskaBaseMetadata {
    MatroskaTrackMetadata() {
    }

    public final long getTrackNumber() {
        return YN("TrackNumber").hy(0L);
    }

    public final long getTrackUid() {
        return YN("TrackUID").hy(0L);
    }

    public final byte getTrackType() {
        // Defaults to 0, which is Undefined in MatroskaTrackType.
        return (byte) YN("TrackType").hy(c.castToInt64((byte) 0, 6));
    }

    public final boolean getFlagEnabled() {
        // An absent FlagEnabled counts as enabled; only stored values above 0 count as true.
        return YN("FlagEnabled").hy(1L) > 0;
    }

    public final Long getDefaultDuration() {
        return YN("DefaultDuration").toLong();
    }

    public final String getName() {
        return YN("Name").kct();
    }

    public final String getLanguage() {
        String language = YN("Language").kct();
        // An absent Language reads as "eng", so this never returns null.
        return language == null ? "eng" : language;
    }

    public final String getLanguageIetf() {
        return YN("LanguageIETF").kct();
    }

    public final String getCodecId() {
        return YN("CodecID").kct();
    }

    public final String getCodecName() {
        return YN("CodecName").kct();
    }
}
