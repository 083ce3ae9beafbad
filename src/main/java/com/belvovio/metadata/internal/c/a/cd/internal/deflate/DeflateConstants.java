/*
 * Holds shared deflate sizes and limits, plus status codes: zero means success, one means stream
 * end, and negative values mean errors. The private constructor prevents creating instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.deflate;

/**
 * Represents common constants used in deflate algorithm implementation.
 */
public final class DeflateConstants {
    public static final int maxWindowBits = 15;

    public static final int maxMemoryBits = 15;

    public static final int bufferSize = 8192;

    public static final int matchLimit = 128;

    public static final int bufErrorCode = -5;

    public static final int dataErrorCode = -3;

    public static final int huffmanOnly = 2;

    public static final int ok = 0;

    public static final int streamEnd = 1;

    public static final int streamError = -2;

    private DeflateConstants() {
    }
}
