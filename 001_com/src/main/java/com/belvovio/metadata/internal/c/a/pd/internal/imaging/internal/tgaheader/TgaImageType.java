package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Represents the types of the TGA image
 */

public final class TgaImageType extends EnumBase {
    static {
        // Registers the constants with EnumBase so values can be mapped to and from their names.
        register(new TypeRegistration());
    }

    private TgaImageType() {
    }

    /**
     * No image data included.
     */
    public static final byte NO_IMAGE_DATA = (byte) 0;
    /**
     * Uncompressed, color-mapped images.
     */
    public static final byte UNCOMPRESSED_COLOR_MAPPED = (byte) 1;
    /**
     * Uncompressed, RGB images.
     */
    public static final byte UNCOMPRESSED_TRUE_COLOR = (byte) 2;
    /**
     * Uncompressed, black and white images.
     */
    public static final byte UNCOMPRESSED_BLACK_WHITE = (byte) 3;
    /**
     * Runlength encoded color-mapped images.
     */
    public static final byte RLE_COLOR_MAPPED = (byte) 9;
    /**
     * Runlength encoded RGB images.
     */
    public static final byte RLE_TRUE_COLOR = (byte) 10;
    /**
     * Compressed, black and white images.
     */
    public static final byte RLE_BLACK_WHITE = (byte) 11;

    /**
     * Names each byte code; codes 4 to 8 have no entry, so the set is not contiguous.
     */
    private static final class TypeRegistration extends EnumTypeBuilder {
        public TypeRegistration() {
            super(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.TgaImageType.class, Byte.class);

            // Widened to long because the builder takes long values; all codes here are
            // non-negative so the widening keeps them unchanged.
            addConstant("NoImageData", (long) NO_IMAGE_DATA);
            addConstant("UncompressedColorMapped", (long) UNCOMPRESSED_COLOR_MAPPED);
            addConstant("UncompressedTrueColor", (long) UNCOMPRESSED_TRUE_COLOR);
            addConstant("UncompressedBlackWhite", (long) UNCOMPRESSED_BLACK_WHITE);
            addConstant("RleColorMapped", (long) RLE_COLOR_MAPPED);
            addConstant("RleTrueColor", (long) RLE_TRUE_COLOR);
            addConstant("RleBlackWhite", (long) RLE_BLACK_WHITE);
        }
    }
}
