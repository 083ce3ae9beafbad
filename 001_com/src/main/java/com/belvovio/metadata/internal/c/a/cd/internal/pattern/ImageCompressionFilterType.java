package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

/**
 Possible image compression algorithms to apply to images in a PDF document.
 */
public final class ImageCompressionFilterType extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    /**
     Automatically selects a compression algorithm.
     */
    public static final int Auto = 0;
    /**
     No image compression is applied.
     */
    public static final int None = 1;
    /**
     Data is compressed using run-length encoding algorithm.
     */
    public static final int Rle = 2;
    /**
     Data is compressed using Deflate algorithm.
     */
    public static final int Flate = 3;
    /**
     Data is compressed using LZW algorithm with added baseline predictor.
     */
    public static final int LzwBaselinePredictor = 4;
    /**
     Data is compressed using LZW algorithm with optimized predictor.
     */
    public static final int LzwOptimizedPredictor = 5;
    /**
     Image data is compressed using JPEG algorithm.
     */
    public static final int Jpeg = 6;
    /**
     Image data is compressed using CCITT Group 3 algorithm.
     */
    public static final int Ccitt3 = 7;
    /**
     Image data is compressed using CCITT Group 4 algorithm.
     */
    public static final int Ccitt4 = 8;


    static {
        // Registered names and values must stay in step with the int constants above.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new SimpleEnum(ImageCompressionFilterType.class, Integer.class) {
            {
                addConstant("Auto", 0L);
                addConstant("None", 1L);
                addConstant("Rle", 2L);
                addConstant("Flate", 3L);
                addConstant("LzwBaselinePredictor", 4L);
                addConstant("LzwOptimizedPredictor", 5L);
                addConstant("Jpeg", 6L);
                addConstant("Ccitt3", 7L);
                addConstant("Ccitt4", 8L);
            }
        });
    }

    private ImageCompressionFilterType() {
    }
}
