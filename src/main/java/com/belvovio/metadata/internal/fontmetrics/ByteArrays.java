/*
 * Narrows each int to its low byte (300 becomes 44), filling the given array or a new one sized to
 * the source.
 */
package com.belvovio.metadata.internal.fontmetrics;

public final class ByteArrays {
    public static byte[] intsToBytes(final int[] src, final byte[] dst) {
        if (src == null) return null;
        if (src.length == 0) return new byte[0];
        // A given destination shorter than the source throws ArrayIndexOutOfBoundsException; an
        // empty source returns a new empty array instead.
        final byte[] def = (dst != null) ? dst : new byte[src.length];
        for (int n = 0; n < src.length; ++n) def[n] = (byte)src[n];
        return def;
    }
}
