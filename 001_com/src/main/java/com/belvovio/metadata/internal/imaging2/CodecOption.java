package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Provides codec options.
 */
public final class CodecOption {
    /**
     * Specifies the color model used by an image.
     * CMYK (cyan, magenta, yellow, and black).
     */
    public static final int COLOR_TYPE_CMYK = 0;

    /**
     * Specifies the color model used by an image.
     * YCCK (luminescence, blue/yellow chroma, red/green chroma, and black).
     */
    public static final int COLOR_TYPE_YCCK = 1;

    /**
     * Specifies an LZW compression scheme.
     */
    public static final int COMPRESSION_LZW = 2;

    /**
     * Specifies a CCITT3 compression scheme.
     */
    public static final int COMPRESSION_CCITT3 = 3;

    /**
     * Specifies a CCITT4 compression scheme.
     */
    public static final int COMPRESSION_CCITT4 = 4;

    /**
     * Specifies a run-length scheme (RLE) compression scheme.
     */
    public static final int COMPRESSION_RLE = 5;

    /**
     * Specifies with no compression scheme.
     */
    public static final int COMPRESSION_NONE = 6;

    /**
     * Specifies interlaced scanning.
     */
    public static final int SCAN_INTERLACED = 7;

    /**
     * Specifies non interlaced scanning.
     */
    public static final int SCAN_NON_INTERLACED = 8;

    /**
     * Specifies that a GIF87 encoding is to be used.
     */
    public static final int VERSION_GIF87 = 9;

    /**
     * Specifies that a GIF89 encoding is to be used.
     */
    public static final int VERSION_GIF89 = 10;

    /**
     * Specifies progressive rendering.
     */
    public static final int RENDER_PROGRESSIVE = 11;

    /**
     * Specifies non progressive rendering.
     */
    public static final int RENDER_NON_PROGRESSIVE = 12;

    /**
     * Performs a 90-degree rotation.
     */
    public static final int TRANSFORM_ROTATE_90 = 13;

    /**
     * Performs a 180-degree rotation.
     */
    public static final int TRANSFORM_ROTATE_180 = 14;

    /**
     * Performs a 270-degree rotation.
     */
    public static final int TRANSFORM_ROTATE_270 = 15;

    /**
     * Flips an image horizontally without any rotation.
     */
    public static final int TRANSFORM_FLIP_HORIZONTAL = 16;

    /**
     * Flips an image vertically without any rotation.
     */
    public static final int TRANSFORM_FLIP_VERTICAL = 17;

    /**
     * Is used for combining multiple images into one image.
     */
    public static final int MULTI_FRAME = 18;

    /**
     * Marks the last image in a multifile image.
     */
    public static final int LAST_FRAME = 19;

    /**
     * Specifies a flush.
     */
    public static final int FLUSH = 20;

    /**
     * Defines the time dimension.
     */
    public static final int FRAME_DIMENSION_TIME = 21;

    /**
     * Defines the resolution dimension.
     */
    public static final int FRAME_DIMENSION_RESOLUTION = 22;

    /**
     * Defines the page dimension.
     */
    public static final int FRAME_DIMENSION_PAGE = 23;

    /**
     * Register enum with EnumUtils
     */
    static {
        // Registers each constant under a name for EnumUtils lookups. The names must match the int
        // values declared above. The list runs 0 through 23 without gaps, so any new constant
        // needs both a field and an entry here with the same number.
        EnumUtils.register(new EnumUtils.Builder(CodecOption.class, Integer.class) {{
            // These values are plain sequence numbers, not bit flags, so options cannot be
            // combined with bitwise OR.
            add("ColorTypeCMYK", 0L);
            add("ColorTypeYCCK", 1L);
            add("CompressionLZW", 2L);
            add("CompressionCCITT3", 3L);
            add("CompressionCCITT4", 4L);
            add("CompressionRle", 5L);
            add("CompressionNone", 6L);
            add("ScanMethodInterlaced", 7L);
            add("ScanMethodNonInterlaced", 8L);
            add("VersionGif87", 9L);
            add("VersionGif89", 10L);
            add("RenderProgressive", 11L);
            add("RenderNonProgressive", 12L);
            add("TransformRotate90", 13L);
            add("TransformRotate180", 14L);
            add("TransformRotate270", 15L);
            add("TransformFlipHorizontal", 16L);
            add("TransformFlipVertical", 17L);
            // MultiFrame, LastFrame and Flush are steps of a multi-frame save, and their relative
            // order is set by the callers, not by these numbers.
            add("MultiFrame", 18L);
            add("LastFrame", 19L);
            add("Flush", 20L);
            // The three frame dimension values follow the transform values directly in the same
            // numbering, so they share one range with the other options.
            add("FrameDimensionTime", 21L);
            add("FrameDimensionResolution", 22L);
            add("FrameDimensionPage", 23L);
        }});
    }
}
