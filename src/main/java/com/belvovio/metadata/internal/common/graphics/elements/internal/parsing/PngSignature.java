/*
 * Keeps the eight-byte PNG file signature as a constant and exposes it through one static getter.
 */
package com.belvovio.metadata.internal.common.graphics.elements.internal.parsing;

public class PngSignature {
    private static final byte[] PNG_SIGNATURE = new byte[]{
            (byte) 0x89, // \x89
            0x50,  // P
            0x4E,  // N
            0x47,  // G
            0x0D,  // \r
            0x0A,  // \n
            0x1A,  // ^Z
            0x0A   // \n
    };

    /**
     * Returns the same static array on every call, not a copy.
     */
    public static byte[] getPngSignature() {
        return PNG_SIGNATURE;
    }

}
