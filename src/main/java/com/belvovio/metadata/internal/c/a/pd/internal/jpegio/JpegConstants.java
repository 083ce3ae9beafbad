/*
 * Holds JPEG marker codes and the color-space, transform and image-type constants used by the
 * reader and writer, together with static helpers for encoding decisions. The helpers decide
 * whether an ImageTypeSpecifier can be written with no color conversion, which color transform its
 * space needs, and how a 0..1 quality becomes a quantization-table scale. They also hand out the
 * standard quantization and Huffman tables from the javax.imageio JPEG plugin classes. ColorSpaces
 * resolves the PYCC space lazily and caches the outcome, a failed lookup included.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpegio;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegConstants {
    // General Markers
    public static final int TEM_MARKER = 0x01;

    // Start of Frame
    public static final int SOF0_MARKER = 0xc0;  // Baseline
    public static final int SOF1_MARKER = 0xc1;  // Extended sequential
    public static final int SOF2_MARKER = 0xc2;  // Progressive
    public static final int SOF3_MARKER = 0xc3;  // Lossless
    public static final int DHT_MARKER = 0xc4;  // Define Huffman Table
    public static final int SOF5_MARKER = 0xc5;  // Differential sequential
    public static final int SOF6_MARKER = 0xc6;  // Differential progressive
    public static final int SOF7_MARKER = 0xc7;  // Differential lossless
    public static final int JPG_MARKER = 0xc8;  // reserved for JPEG extensions
    public static final int SOF9_MARKER = 0xc9;  // Extended sequential DCT,
    //   Arithmetic coding
    public static final int SOF10_MARKER = 0xca;  // Progressive DCT,
    //   Arithmetic coding
    public static final int SOF11_MARKER = 0xcb;  // Lossless,
    //   Arithmetic coding
    public static final int DAC_MARKER = 0xcc;  // Define Arithmetic Table
    public static final int SOF13_MARKER = 0xcd;  // Differential sequential DCT,
    //   Arithmetic coding
    public static final int SOF14_MARKER = 0xce;  // Differential progressive DCT,
    //   Arithmetic coding
    public static final int SOF15_MARKER = 0xcf;  // Differential lossless,
    //   Arithmetic coding

    // Restart markers
    public static final int RST0_MARKER = 0xd0;  // Restart 0
    public static final int RST1_MARKER = 0xd1;  // Restart 1
    public static final int RST2_MARKER = 0xd2;  // Restart 2
    public static final int RST3_MARKER = 0xd3;  // Restart 3
    public static final int RST4_MARKER = 0xd4;  // Restart 4
    public static final int RST5_MARKER = 0xd5;  // Restart 5
    public static final int RST6_MARKER = 0xd6;  // Restart 6
    public static final int RST7_MARKER = 0xd7;  // Restart 7

    public static final int PRECISION_8BIT = 0x08;  // 8 bits
    public static final int SOI_MARKER = 0xd8;  // Start of Image
    public static final int EOI_MARKER = 0xd9;  // End of Image
    public static final int SOS_MARKER = 0xda;  // Start of Scan
    public static final int DQT_MARKER = 0xdb;  // Define Quantization Table
    public static final int DNL_MARKER = 0xdc;
    public static final int DRI_MARKER = 0xdd;
    public static final int DHP_MARKER = 0xde;
    public static final int EXP_MARKER = 0xdf;

    // Application Segments
    public static final int APP0_MARKER = 0xE0;
    public static final int APP1_MARKER = 0xE1;
    public static final int APP2_MARKER = 0xE2;
    public static final int APP3_MARKER = 0xE3;
    public static final int APP4_MARKER = 0xE4;
    public static final int APP5_MARKER = 0xE5;
    public static final int APP6_MARKER = 0xE6;
    public static final int APP7_MARKER = 0xE7;
    public static final int APP8_MARKER = 0xE8;
    public static final int APP9_MARKER = 0xE9;
    public static final int APP10_MARKER = 0xEA;
    public static final int APP11_MARKER = 0xEB;
    public static final int APP12_MARKER = 0xEC;
    public static final int APP13_MARKER = 0xED; // Photoshop Segment
    public static final int APP14_MARKER = 0xEE; // color encoding
    public static final int APP15_MARKER = 0xEF;


    public static final int COM_MARKER = 0xFE;  // comment

    // constants for color space
    public static final int COLOR_SPACE_UNKNOWN = 0;     // error/unknown
    public static final int COLOR_SPACE_GRAYSCALE = 1;     // monochrome
    public static final int COLOR_SPACE_CMYK = 2;     // CMYK space
    public static final int COLOR_SPACE_YCCK = 3;     // YCCK space

    // constants for the various transform types
    public static final int UNDEFINED_TRANSFORM = -1;
    public static final int TRANSFORM_NONE = 0;
    public static final int TRANSFORM_YCBCR = 1;
    public static final int TRANSFORM_YCCK = 2;

    // some useful strings for the metadata.
    public static final String vendor = "Sun Microsystems, Inc.";
    public static final String version = "0.5";
    public static final String[] names = {"JPEG", "jpeg", "JPG", "jpg"};

    // image types
    public static final int IMAGE_TYPE_NONE = 0;
    public static final int IMAGE_TYPE_GRAY = 1;
    public static final int IMAGE_TYPE_RGB = 2;
    public static final int IMAGE_TYPE_YCBCR = 3;
    public static final int IMAGE_TYPE_CMYK = 4;
    public static final int IMAGE_TYPE_RGB_ALPHA = 5;
    public static final int IMAGE_TYPE_YCCK = 6;
    public static final int IMAGE_TYPE_GRAY_ALPHA = 7;
    public static final int IMAGE_TYPE_ARGB = 10;
    public static final int IMAGE_TYPE_YCCK_ALPHA = 11;
    public static final int IMAGE_TYPE_CMYK_ALPHA = 12;

    // band offsets for one to four interleaved bands
    public static final int[][] BAND_OFFSETS = {{0}, {0, 1}, {0, 1, 2}, {0, 1, 2, 3}};

    /**
     * Reverses three bands: output band 0 is taken from source offset 2 and band 2 from offset 0.
     */
    public static final int[] BGR_BAND_ORDER =
            {2, 1, 0};

    /**
     * Through qualityToScale this default becomes a scale of 2 - 0.75 * 2 = 0.5.
     */
    public static final float DEFAULT_QUALITY = 0.75F;

    public static class ColorSpaces {
        public static final ColorSpace SRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        // PYCC space, loaded once on first request
        private static ColorSpace pyccSpace = null;
        private static boolean pyccLoaded = false;

        /**
         * The first call tries to fetch the space; finally sets pyccLoaded even when
         * IllegalArgumentException is thrown, so later calls return the cached null instead of
         * retrying the lookup.
         */
        public static ColorSpace getPyccSpace() {
            if (!pyccLoaded) {
                try {
                    pyccSpace = ColorSpace.getInstance(ColorSpace.CS_PYCC);
                } catch (IllegalArgumentException e) {
                    // PYCC space is not available
                } finally {
                    pyccLoaded = true;
                }
            }
            return pyccSpace;
        }
    }

    /**
     * Returns true only for an ICC_ColorSpace that is none of the five built-in spaces checked
     * below: sRGB, CIEXYZ, GRAY, LINEAR_RGB and PYCC. Any other ColorSpace subclass fails the
     * instanceof test first, so the built-in instances are never fetched for it.
     */
    static boolean isCustomIccSpace(ColorSpace cs) {
        boolean isCustom = false;

        // Look for ICC_ColorSpace that is not a standard built-in space
        if ((cs instanceof ICC_ColorSpace) &&
                !cs.isCS_sRGB() &&
                !cs.equals(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ)) &&
                !cs.equals(ColorSpace.getInstance(ColorSpace.CS_GRAY)) &&
                !cs.equals(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB)) &&
                !cs.equals(ColorSpace.getInstance(ColorSpace.CS_PYCC))) {
            isCustom = true;
        }

        return isCustom;
    }

    /**
     * Tests run in order: any alpha gives false, then one band gives true, then any count other
     * than three gives false. Three bands pass only when the space type matches forceRgb, RGB when
     * it is set and YCbCr when it is not. For example, a TYPE_3BYTE_BGR specifier with forceRgb
     * false has an RGB space and returns false.
     */
    static boolean isDirectlyWritable(ImageTypeSpecifier its, boolean forceRgb) {
        ColorModel cm = its.getColorModel();
        if (cm.hasAlpha()) {
            return false;
        }
        int nBands = its.getNumComponents();
        if (nBands == 1) {
            return true;
        }
        if (nBands != 3) {
            return false;
        }
        if (forceRgb) {
            if (cm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
                return true;
            }
        } else if (cm.getColorSpace().getType() == ColorSpace.TYPE_YCbCr) {
            return true;
        }
        return false;
    }

    /**
     * Maps the color-space type to a transform: YCbCr and gray are fixed, RGB and CMYK depend on
     * forceRgb. CMYK without forceRgb, and every type not listed such as XYZ, stays
     * UNDEFINED_TRANSFORM.
     */
    static int getColorTransform(ImageTypeSpecifier its, boolean forceRgb) {
        int colorTransform = JpegConstants.UNDEFINED_TRANSFORM;
        switch (its.getColorModel().getColorSpace().getType()) {
            case ColorSpace.TYPE_YCbCr:
                colorTransform = JpegConstants.TRANSFORM_YCBCR;
                break;
            case ColorSpace.TYPE_RGB:
                colorTransform = forceRgb ? JpegConstants.TRANSFORM_YCBCR : JpegConstants.TRANSFORM_NONE;
                break;
            case ColorSpace.TYPE_GRAY:
                colorTransform = JpegConstants.TRANSFORM_NONE;
                break;
            case ColorSpace.TYPE_CMYK:
                colorTransform = forceRgb ? JpegConstants.TRANSFORM_YCCK : JpegConstants.UNDEFINED_TRANSFORM;
                break;
            default:
                break;
        }
        return colorTransform;
    }

    static float qualityToScale(float quality) {
        float scale;
        // Zero or negative quality becomes 0.01 so the 0.5 / quality branch below never divides by
        // zero; 0.01 yields the largest scale, 50.
        if (quality <= 0.0f) {
            quality = 0.01f;
        }
        if (quality > 1.0f) {
            quality = 1.0f;
        }
        // The two formulas meet at 1.0 when quality is 0.5. Worked values: 0.25 gives 0.5 / 0.25 =
        // 2.0, 0.75 gives 0.5, and 1.0 gives 0.
        if (quality < 0.5f) {
            scale = 0.5f / quality;
        } else {
            scale = 2.0f - quality * 2.0f;
        }
        return scale;
    }

    /**
     * Index 0 holds the luminance table and index 1 the chrominance table. A new array is built on
     * each call, so a caller may replace its entries without changing what later callers receive.
     */
    static JPEGQTable[] getDefaultQTables() {
        JPEGQTable[] qtables = new JPEGQTable[2];
        qtables[0] = JPEGQTable.K1Div2Luminance;
        qtables[1] = JPEGQTable.K2Div2Chrominance;
        return qtables;
    }

    /**
     * useDCTables picks the DC pair, otherwise the AC pair; in both cases index 0 is luminance and
     * index 1 chrominance, in a fresh array per call.
     */
    static JPEGHuffmanTable[] getStandardHuffmanTables(boolean useDCTables) {
        JPEGHuffmanTable[] tables = new JPEGHuffmanTable[2];
        if (useDCTables) {
            tables[0] = JPEGHuffmanTable.StdDCLuminance;
            tables[1] = JPEGHuffmanTable.StdDCChrominance;
        } else {
            tables[0] = JPEGHuffmanTable.StdACLuminance;
            tables[1] = JPEGHuffmanTable.StdACChrominance;
        }
        return tables;
    }
}
