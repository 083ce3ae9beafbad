/*
 * Fixed numeric limits and sizes, grouped as constants in a class that cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpeg;

/**
 * Collection of JPEG handling thresholds.
 */
public final class JpegLimits {
    /**
     * 104857600 bytes.
     */
    public static final int MAX_STREAM_SIZE = 100 * 1024 * 1024;
    public static final int BUFFER_SIZE = 128;
    public static final int MAX_DIMENSION = 2048;
    public static final int DEFAULT_DEPTH = 10;
    public static final int MIN_CHANNELS = 4;
    public static final int MIN_SAMPLING = 4;
    public static final int MAX_BYTE = 0xFF;
    public static final int MAX_TWELVE_BIT = 0xFFF;
    public static final int HEADER_SIZE = 4;
    public static final int SEGMENT_ALIGN = 8;
    public static final int TABLE_SIZE = 64;
    public static final int MAX_COMPONENTS = 10;
    /**
     * An alias that always equals MIN_CHANNELS, which is 4.
     */
    public static final int MIN_COMPONENTS = MIN_CHANNELS;
    public static final int MAX_TABLES = 4;
    public static final int HUFF_LIMIT = 8;
    /**
     * The same value as MAX_BYTE, 255.
     */
    public static final int MAX_SAMPLE = MAX_BYTE;

    private JpegLimits() {
    }
}
