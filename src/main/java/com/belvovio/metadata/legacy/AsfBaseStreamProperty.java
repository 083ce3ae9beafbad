/*
 * Keeps stream settings in a keyed property container: package-private setters write each value
 * under a fixed key and public getters read it back. Time values keep full 64-bit longs, while
 * bitrates and flags are narrowed to 32-bit integers on store. The getters for these narrowed
 * values widen them back with sign, and return null when the key is absent.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Base class for ASF stream properties.
 */
@Deprecated
public abstract class AsfBaseStreamProperty extends MetadataContainer {
    AsfBaseStreamProperty() {
        super(38);
    }

    public final int getStreamType() {
        // An absent stream type reads as 0 rather than null.
        return getPropertyValue("StreamType").intOrDefault(c.castToInt32(0, 8));
    }

    final void setStreamType(int value) {
        set("StreamType", c.castToInt32(Integer.valueOf(value), 8));
    }

    /**
     * Only the low 7 bits are kept, so a stored 0x85 reads as 5.
     */
    public final byte getStreamNumber() {
        return (byte) (getPropertyValue("StreamNumber").intOrDefault(0) & 0x7F);
    }

    /**
     * The whole byte is stored, so a high bit survives in the container and is dropped only by the
     * getter's mask.
     */
    final void setStreamNumber(byte value) {
        set("StreamNumber", c.castToInt32(Byte.valueOf(value), 6));
    }

    public final Long getStartTime() {
        return getPropertyValue("StartTime").toLong();
    }

    /**
     * Start, end and frame-time values stay full longs, so they round-trip without narrowing.
     */
    final void setStartTime(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("StartTime", value.getValue().longValue());
    }

    public final Long getEndTime() {
        return getPropertyValue("EndTime").toLong();
    }

    final void setEndTime(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("EndTime", value.getValue().longValue());
    }

    /**
     * Stored as a 32-bit Integer and widened on read; an absent value gives null, not 0.
     */
    public final Long getBitrate() {
        Integer v = getPropertyValue("Bitrate").toInt();
        // The Integer is widened with sign, so a stored -1 reads as -1L, not 4294967295 as the
        // unsigned audio getters would give.
        return v != null ? v.longValue() : null;
    }

    /**
     * The long is narrowed to 32 bits here, so only values that fit an int read back unchanged.
     */
    final void setBitrate(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("Bitrate", c.castToInt32(value.getValue(), 10));
    }

    public final Long getAlternateBitrate() {
        Integer v = getPropertyValue("AlternateBitrate").toInt();
        return v != null ? v.longValue() : null;
    }

    final void setAlternateBitrate(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("AlternateBitrate", c.castToInt32(value.getValue(), 10));
    }

    public final Long getFlags() {
        Integer v = getPropertyValue("StreamFlags").toInt();
        return v != null ? v.longValue() : null;
    }

    final void setFlags(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("StreamFlags", c.castToInt32(value.getValue(), 10));
    }

    public final String getLanguage() {
        // Uses toString rather than the nullable string conversion the other containers use, so an
        // absent value may not come back as null.
        return getPropertyValue("Language").toString();
    }

    /**
     * The string is stored as given and read back through toString rather than a nullable
     * conversion.
     */
    final void setLanguage(String value) {
        set("Language", value);
    }

    public final Long getAverageTimePerFrame() {
        return getPropertyValue("AverageTimePerFrame").toLong();
    }

    final void setAverageTimePerFrame(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("AverageTimePerFrame", value.getValue().longValue());
    }

    public final Long getAverageBitrate() {
        Integer v = getPropertyValue("AverageBitrate").toInt();
        return v != null ? v.longValue() : null;
    }

    final void setAverageBitrate(com.belvovio.metadata.internal.c.a.ms.e.ag<Long> value) {
        set("AverageBitrate", c.castToInt32(value.getValue(), 10));
    }
}
