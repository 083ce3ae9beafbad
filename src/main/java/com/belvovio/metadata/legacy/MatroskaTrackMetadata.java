/*
 * Common track metadata read from named properties, with defaults when a property is absent; the
 * audio, video and subtitle track classes extend it.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaTrackMetadata extends MatroskaBaseMetadata {
    MatroskaTrackMetadata() {
    }

    public final long getTrackNumber() {
        return getPropertyValue("TrackNumber").longOrDefault(0L);
    }

    public final long getTrackUid() {
        return getPropertyValue("TrackUID").longOrDefault(0L);
    }

    public final byte getTrackType() {
        // An absent TrackType gives 0, which matches MatroskaTrackType.Undefined.
        return (byte) getPropertyValue("TrackType").longOrDefault(c.castToInt64((byte) 0, 6));
    }

    public final boolean getFlagEnabled() {
        // The track counts as enabled unless the stored FlagEnabled is 0 or negative, and an
        // absent flag means enabled.
        return getPropertyValue("FlagEnabled").longOrDefault(1L) > 0;
    }

    public final Long getDefaultDuration() {
        // Returns null rather than a default when DefaultDuration is absent.
        return getPropertyValue("DefaultDuration").toLong();
    }

    public final String getName() {
        return getPropertyValue("Name").toStringOrNull();
    }

    public final String getLanguage() {
        String language = getPropertyValue("Language").toStringOrNull();
        // An absent Language falls back to eng, so this method does not return null.
        return language == null ? "eng" : language;
    }

    public final String getLanguageIetf() {
        // Unlike getLanguage, this has no fallback and returns null when LanguageIETF is absent.
        return getPropertyValue("LanguageIETF").toStringOrNull();
    }

    public final String getCodecId() {
        return getPropertyValue("CodecID").toStringOrNull();
    }

    public final String getCodecName() {
        return getPropertyValue("CodecName").toStringOrNull();
    }
}
