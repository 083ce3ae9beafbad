/*
 * Reads and writes audio stream fields in an ASF stream property container, each under a fixed
 * string key. Every getter reads the stored int, falls back to 0 when it is missing, and passes it
 * through c.castToUInt16 or c.castToUInt32. Setters are package-private, so outside callers can
 * only read.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Contains ASF audio stream properties.
 */
@Deprecated
public class AsfAudioStreamProperty extends AsfBaseStreamProperty {
    AsfAudioStreamProperty() {
    }

    public final int getFormatTag() {
        return c.castToUInt16(getPropertyValue("AudioFormatTag").intOrDefault(0), 9);
    }

    final void setFormatTag(int value) {
        set("AudioFormatTag", c.castToInt32(Integer.valueOf(value), 8));
    }

    public final int getChannels() {
        return c.castToUInt16(getPropertyValue("AudioChannels").intOrDefault(0), 9);
    }

    final void setChannels(int value) {
        set("AudioChannels", c.castToInt32(Integer.valueOf(value), 8));
    }

    /**
     * The only field returned as a long. Its setter boxes a Long, where the other setters box an
     * Integer.
     */
    public final long getSamplesPerSecond() {
        return c.castToUInt32(getPropertyValue("AudioSamplesPerSecond").intOrDefault(0), 9);
    }

    final void setSamplesPerSecond(long value) {
        set("AudioSamplesPerSecond", c.castToInt32(Long.valueOf(value), 10));
    }

    public final int getBitsPerSample() {
        return c.castToUInt16(getPropertyValue("AudioBitsPerSample").intOrDefault(0), 9);
    }

    final void setBitsPerSample(int value) {
        set("AudioBitsPerSample", c.castToInt32(Integer.valueOf(value), 8));
    }
}
