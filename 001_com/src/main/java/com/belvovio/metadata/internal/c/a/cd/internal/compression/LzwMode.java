package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Defines the LZW encoding / decoding modes.
 */
public final class LzwMode extends Enum {
    /**
     * The default LZW encoding / decoding mode.
     */
    public static final int GIF = 0;
    /**
     * The linear version of LZW encoding / decoding.
     */
    public static final int GIF_LINEAR = 1;
    /**
     * The TIFF compatible LZW encoding / decoding mode.
     */
    public static final int TIFF = 2;

    /**
     * Initializes a new instance of the {@code LzwMode} class.
     */
    private LzwMode() {
    }

    // Registers the enum constants.
    static {
        // The names registered here map the string constants to the numeric values above.
        register(new SimpleEnum(LzwMode.class, Integer.class) {
            {
                addConstant("Gif", GIF);
                addConstant("GifLinear", GIF_LINEAR);
                addConstant("Tiff", TIFF);
            }
        });
    }
}
