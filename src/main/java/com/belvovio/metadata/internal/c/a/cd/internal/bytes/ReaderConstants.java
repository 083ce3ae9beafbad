/*
 * Gathers constants for the readers in this package: two sixteen-byte arrays and the integer
 * values blockSize, digestSize, version and maxRetries. All are public static final.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

public class ReaderConstants {

    public static final byte[] marker = new byte[]{(byte) 141, (byte) 161, (byte) 196, (byte) 184, (byte) 196, (byte) 169, (byte) 248, (byte) 197, (byte) 192, (byte) 220, (byte) 244, (byte) 95, (byte) 231, (byte) 207, (byte) 182, (byte) 138};
    public static final byte[] invertedMarker = new byte[]{(byte) 114, (byte) 94, (byte) 59, (byte) 71, (byte) 59, (byte) 86, (byte) 7, (byte) 58, (byte) 63, (byte) 35, (byte) 11, (byte) 160, (byte) 24, (byte) 48, (byte) 73, (byte) 117};
    public static final int blockSize = 16;
    public static final int digestSize = 16;
    public static final int version = 2;
    public static final int maxRetries = 500;
}
