package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon;

public final class ImageLimits {
    /**
     * 104857600 bytes is 100 MiB.
     */
    public static final int MAX_BUFFER_BYTES = 104857600;  // 100 * 1024 * 1024
    public static final int BUFFER_BLOCK_SIZE = 128;
    public static final int MAX_DIMENSION = 2048;
    public static final int MAX_CODE_LENGTH = 10;
    
    public static final int NIBBLE_BITS = 4;  // Number of bits in a nibble (half byte)
    public static final int BYTE_BITS = 8;  // Number of bits in a byte
    public static final int SYMBOL_BITS = 8;
    
    public static final int MAX_BYTE = 255;  // Maximum value of a byte
    public static final int BLOCK_SIZE_64 = 64;
    public static final int MAX_BYTE_VALUE = 255;
    public static final int MAX_12_BIT = 4095;  // Maximum 12-bit value
    
    public static final int MAX_COMPONENTS = 10;
    public static final int QUANT_TABLE_COUNT = 4;
    public static final int HUFF_TABLE_COUNT = 4;
    public static final int AC_TABLE_COUNT = 4;
    public static final int DC_TABLE_COUNT = 4;
    
    private ImageLimits() {
        // Prevent instantiation
    }
}
