package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies format of thumbnail resource data.
 */
public final class ThumbnailFormat extends Enum
{

    /**
     * Thumbnail data is stored as a RAW RGB array.
     */
    public static final int KRawRgb = 0;

    /**
     * Thumbnail data is jpeg data stream.
     */
    public static final int KJpegRgb = 1;

    static {
        // Registers the names with the numeric values so the constants can be looked up as an
        // enum; the values must match the int fields above.
        Enum.register(new SimpleEnum(ThumbnailFormat.class, Integer.class) {
            {
                addConstant("KRawRgb", 0L);
                addConstant("KJpegRgb", 1L);
            }
        });
    }

    /**
     * The private constructor prevents instances; only the constants are used.
     */
    private ThumbnailFormat() {
    }
}
