package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Specifies ZIP file compression method.
 */
public final class ZipCompressionMethod extends D{

    /**
     * The file has not been compressed.
     */
    public static final int NoCompression = 0;;

    /**
     * The file was compressed during archiving by the shrinking method.
     */
    public static final int Shrunk = 1;;

    /**
     * The file was compressed during archiving by the imploding method.
     */
    public static final int Imploded = 6;;

    /**
     * Reserved value.
     */
    public static final int Reserved = 7;;

    /**
     * The file was compressed during archiving by using a variation of the LZ77 algorithm (32-kilobyte sliding window)
     * and the Huffman method of statistical compression.
     */
    public static final int Deflated = 8;;

    /**
     * The file was compressed during archiving by the LZMA algorithm.
     */
    public static final int LZMA = 14;

    /**
     * Helper class.
     */
    private ZipCompressionMethod() {
    }

    static {
        // Registers each name with its numeric value for name-to-value lookups; these must stay in
        // step with the int fields above.
        register(new e(ZipCompressionMethod.class, Integer.class) {
            {
                addConstant("NoCompression", 0L);
                addConstant("Shrunk", 1L);
                addConstant("Imploded", 6L);
                // The codes are not contiguous; values outside this list have no registered name.
                addConstant("Reserved", 7L);
                addConstant("Deflated", 8L);
                addConstant("LZMA", 14L);
            }
        });
    }
}
