/*
 * Holds JPEG marker codes, Adobe transform values and format names, plus static helpers used when
 * encoding. The helpers check whether an image type can be written as JPEG and choose the APP14
 * color transform for a color space. They also map a 0 to 1 quality to a quantization scale factor
 * and supply the library's standard quantization and Huffman tables. PyccSpaceHolder caches the
 * optional PYCC color space after a single lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegwriter;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegConstants {

    // Marker codes (second byte)
    public static final int TEM = 0x01;
    /**
     * A full marker is 0xFF followed by one of these values, so SOF0 appears in a stream as 0xFF
     * 0xC0.
     */
    public static final int SOF0 = 0xc0;
    public static final int SOF1 = 0xc1;
    public static final int SOF2 = 0xc2;
    public static final int SOF3 = 0xc3;
    public static final int DHT = 0xc4;
    public static final int SOF5 = 0xc5;
    public static final int SOF6 = 0xc6;
    public static final int SOF7 = 0xc7;
    public static final int JPG = 0xc8;
    public static final int SOF9 = 0xc9;
    public static final int SOF10 = 0xca;
    public static final int SOF11 = 0xcb;
    public static final int DAC = 0xcc;
    public static final int SOF13 = 0xcd;
    public static final int SOF14 = 0xce;
    public static final int SOF15 = 0xcf;
    public static final int RST0 = 0xd0;
    public static final int RST1 = 0xd1;
    public static final int RST2 = 0xd2;
    public static final int RST3 = 0xd3;
    public static final int RST4 = 0xd4;
    public static final int RST5 = 0xd5;
    public static final int RST6 = 0xd6;
    public static final int RST7 = 0xd7;
    public static final int PRECISION_8 = 8;
    public static final int SOI = 0xd8;
    public static final int EOI = 0xd9;
    public static final int SOS = 0xda;
    public static final int DQT = 0xdb;
    public static final int DNL = 0xdc;
    public static final int DRI = 0xdd;
    public static final int DHP = 0xde;
    public static final int EXP = 0xdf;
    public static final int APP0 = 0xe0;
    public static final int APP1 = 0xe1;
    public static final int APP2 = 0xe2;
    public static final int APP3 = 0xe3;
    public static final int APP4 = 0xe4;
    public static final int APP5 = 0xe5;
    public static final int APP6 = 0xe6;
    public static final int APP7 = 0xe7;
    public static final int APP8 = 0xe8;
    public static final int APP9 = 0xe9;
    public static final int APP10 = 0xea;
    public static final int APP11 = 0xeb;
    public static final int APP12 = 0xec;
    public static final int APP13 = 0xed;
    public static final int APP14 = 0xee;
    public static final int APP15 = 0xef;
    public static final int COM = 0xfe;


    // APP14 Adobe segment transform values
    public static final int TRANSFORM_NONE = 0;
    public static final int TRANSFORM_YCC = 1;
    public static final int TRANSFORM_YCCK = 2;
    public static final int TRANSFORM_RGB = 3;
    public static final int UNDEFINED = -1;

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    // Descriptive data
    public static final String VENDOR_NAME = "Sun Microsystems, Inc.";
    public static final String VERSION = "0.5";

    public static final String[] FORMAT_NAMES =
    {"JPEG", "jpeg", "JPG", "jpg"};

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;

    /**
     * Row n minus 1 lists bands 0 to n minus 1 for an image with n bands, covering one to four
     * bands.
     */
    public static final int[][] BAND_INDEXES = {
        {0},
        {0, 1},
        {0, 1, 2},
        {0, 1, 2, 3},
    };

    /**
     * The three band indexes in reverse order.
     */
    public static final int[] BAND_ORDER = {
        2, 1, 0
    };

    /**
     * qualityToScale maps this default quality to a scale of 0.5.
     */
    public static final float DEFAULT_QUALITY = 0.75f;

    public static class PyccSpaceHolder {
        public final static ColorSpace SRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        /**
         * Both fields are set lazily by getPyccSpace; pyccSpace stays null if the lookup failed.
         */
        private static ColorSpace pyccSpace = null;
        private static boolean pyccLoaded = false;

        public static ColorSpace getPyccSpace() {
            // pyccLoaded is set in finally, so the lookup runs once and a failure is cached as
            // null rather than retried.
            if (!pyccLoaded) {
                try {
                    pyccSpace = ColorSpace.getInstance(ColorSpace.CS_PYCC);
                }
                catch (IllegalArgumentException e) {
                    // PYCC space not available; stays null
                }
                finally {
                    pyccLoaded = true;
                }
            }

            return pyccSpace;
        }
    }


    /**
     * True only for an ICC-based space that is not the built-in sRGB, CIEXYZ, GRAY, linear RGB or
     * PYCC space; any non-ICC space gives false.
     */
    static boolean isCustomIccSpace(ColorSpace pColorSpace) {
        return pColorSpace instanceof ICC_ColorSpace
            && !(
            pColorSpace.isCS_sRGB() ||
                pColorSpace.equals(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ)) ||
                pColorSpace.equals(ColorSpace.getInstance(ColorSpace.CS_GRAY)) ||
                pColorSpace.equals(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB)) ||
                pColorSpace.equals(ColorSpace.getInstance(ColorSpace.CS_PYCC))
        );
    }

    /**
     * Alpha is rejected and one-component types are accepted. A three-component type must be RGB
     * when an Adobe marker is present and YCbCr otherwise. Every other component count,
     * four-component CMYK included, is rejected.
     */
    static boolean isEncodableSpecifier(ImageTypeSpecifier pSpecifier, boolean pHasAdobeMarker) {
        ColorModel model = pSpecifier.getColorModel();
        if (model.hasAlpha()) {
            return false;
        }

        int components = pSpecifier.getNumComponents();
        if (components == 1) {
            return true;
        }
        else if (components == 3) {
            if (pHasAdobeMarker) {
                return model.getColorSpace().getType() == ColorSpace.TYPE_RGB;
            }
            return model.getColorSpace().getType() == ColorSpace.TYPE_YCbCr;
        }

        return false;
    }

    /**
     * Without the Adobe transform, RGB maps to TRANSFORM_NONE and CMYK to UNDEFINED; YCbCr always
     * maps to YCC, and any unlisted color space type also gives UNDEFINED.
     */
    static int getColorTransform(ImageTypeSpecifier pSpecifier, boolean pAdobeTransformAvailable) {
        int transform = UNDEFINED;
        
        switch (pSpecifier.getColorModel().getColorSpace().getType()) {
            case ColorSpace.TYPE_GRAY:
                transform = TRANSFORM_NONE;
                break;
            case ColorSpace.TYPE_RGB:
                transform = pAdobeTransformAvailable ? TRANSFORM_YCC : TRANSFORM_NONE;
                break;
            case ColorSpace.TYPE_YCbCr:
                transform = TRANSFORM_YCC;
                break;
            case ColorSpace.TYPE_CMYK:
                transform = pAdobeTransformAvailable ? TRANSFORM_YCCK : UNDEFINED;
                break;
            default:
                // Other color spaces get no transform
                break;
        }

        return transform;
    }

    /**
     * Converts a JPEG quality (0-1 float, clamped) to a quantization table scale factor.
     */
    static float qualityToScale(float pQuality) {
        // Zero or negative quality becomes 0.01, which gives the largest scale, 50.
        if (pQuality <= 0) {
            pQuality = 0.01f;
        }
        if (pQuality > 1) {
            pQuality = 1f;
        }

        float Q;
        // Below 0.5 the scale is 0.5 divided by quality, so 0.25 gives 2. From 0.5 up it falls
        // linearly to 0: 0.5 gives 1, 0.75 gives 0.5 and 1 gives 0.
        if (pQuality < 0.5f) {
            Q = 0.5f / pQuality;
        }
        else {
            Q = 2f - (pQuality * 2f);
        }

        return Q;
    }

    static JPEGQTable[] createDefaultQTables() {
        // Index 0 is the luminance table and index 1 the chrominance table, both the library's
        // standard tables divided by 2.
        return new JPEGQTable[] {JPEGQTable.K1Div2Luminance, JPEGQTable.K2Div2Chrominance};
    }

    static JPEGHuffmanTable[] createHuffmanTables(boolean pForDC) {
        // pForDC selects the DC pair, otherwise the AC pair; each pair is ordered luminance then
        // chrominance.
        if (pForDC) {
            return new JPEGHuffmanTable[]{
                JPEGHuffmanTable.StdDCLuminance,
                JPEGHuffmanTable.StdDCChrominance
            };
        }
        else {
            return new JPEGHuffmanTable[]{
                JPEGHuffmanTable.StdACLuminance,
                JPEGHuffmanTable.StdACChrominance
            };
        }
    }
}
