/*
 * Holds the eight-byte PNG file signature and returns that same array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pngsignature;

public final class PngSignature {
    private static final byte[] signature = { (byte)0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a };

    public static byte[] getSignature(){
        return signature;
    }
}
