/*
 * Holds JPEG constants and small static helpers: marker codes, component transform values, levels
 * and band sets. The helpers check whether a color space is custom, decide whether an image type
 * can be written directly, pick a component transform, map quality to a scale factor, return
 * default quantization and Huffman tables, and load a color space lazily. Each helper reads only
 * its arguments and the library's built-in tables or color spaces, so none depends on another
 * being called first.
 */
package com.belvovio.metadata.internal.c.a.n.internal.jpeg;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegUtils {
    public static final int TEM_MARKER = 1;
    public static final int MARKER_SOF0 = 192;
    public static final int MARKER_SOF1 = 193;
    public static final int MARKER_SOF2 = 194;
    public static final int MARKER_SOF3 = 195;
    public static final int MARKER_DHT = 196;
    public static final int MARKER_SOF5 = 197;
    public static final int MARKER_SOF6 = 198;
    public static final int MARKER_SOF7 = 199;
    public static final int MARKER_JPG = 200;
    public static final int MARKER_SOF9 = 201;
    public static final int MARKER_SOF10 = 202;
    public static final int MARKER_SOF11 = 203;
    public static final int MARKER_DAC = 204;
    public static final int MARKER_SOF13 = 205;
    public static final int MARKER_SOF14 = 206;
    public static final int MARKER_SOF15 = 207;
    /**
     * RST0 to RST7 run consecutively from 208 to 215, so a restart marker's number is its code
     * minus MARKER_RST0; for example, 211 gives 3.
     */
    public static final int MARKER_RST0 = 208;
    public static final int MARKER_RST1 = 209;
    public static final int MARKER_RST2 = 210;
    public static final int MARKER_RST3 = 211;
    public static final int MARKER_RST4 = 212;
    public static final int MARKER_RST5 = 213;
    public static final int MARKER_RST6 = 214;
    public static final int MARKER_RST7 = 215;
    public static final int PRECISION_8 = 8;
    public static final int MARKER_SOI = 216;
    public static final int MARKER_EOI = 217;
    public static final int MARKER_SOS = 218;
    public static final int MARKER_DQT = 219;
    public static final int MARKER_DNL = 220;
    public static final int MARKER_DRI = 221;
    public static final int MARKER_DHP = 222;
    public static final int MARKER_EXP = 223;
    public static final int MARKER_APP0 = 224;
    public static final int MARKER_APP1 = 225;
    public static final int MARKER_APP2 = 226;
    public static final int MARKER_APP3 = 227;
    public static final int MARKER_APP4 = 228;
    public static final int MARKER_APP5 = 229;
    public static final int MARKER_APP6 = 230;
    public static final int MARKER_APP7 = 231;
    public static final int MARKER_APP8 = 232;
    public static final int MARKER_APP9 = 233;
    public static final int MARKER_APP10 = 234;
    public static final int MARKER_APP11 = 235;
    public static final int MARKER_APP12 = 236;
    public static final int MARKER_APP13 = 237;
    public static final int MARKER_APP14 = 238;
    public static final int MARKER_APP15 = 239;
    public static final int MARKER_COM = 254;
    public static final int COMPONENT_0 = 0;
    public static final int COMPONENT_1 = 1;
    public static final int COMPONENT_2 = 2;
    public static final int COMPONENT_3 = 3;
    /**
     * getComponentTransform only returns one of these four values.
     */
    public static final int TRANSFORM_UNSPECIFIED = -1;
    public static final int TRANSFORM_NONE = 0;
    public static final int TRANSFORM_YCBCR = 1;
    public static final int TRANSFORM_YCCK = 2;
    public static final String VENDOR_NAME = "Sun Microsystems, Inc.";
    public static final String VERSION = "0.5";
    public static final String[] FORMAT_NAMES = {"JPEG", "jpeg", "JPG", "jpg"};
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    /**
     * Entry n lists the first n+1 band indices, so SCAN_BAND_SETS[2] is {0, 1, 2} for a three-band
     * scan.
     */
    public static final int[][] SCAN_BAND_SETS = new int[][]{{0}, {0, 1}, {0, 1, 2}, {0, 1, 2, 3}};
    public static final int[] REVERSED_ORDER = new int[]{2, 1, 0};
    public static final float DEFAULT_SCALE_FACTOR = 0.75F;

    public JpegUtils() {
    }

    static boolean isCustomIccSpace(ColorSpace space) {
        boolean isCustom = false;
        // A space counts as custom only when it is ICC-based, is not sRGB, and equals none of the
        // four other predefined instances compared here; a space that is not ICC-based is never
        // custom.
        if (space instanceof ICC_ColorSpace && !space.isCS_sRGB() && !space.equals(ColorSpace.getInstance(1001)) && !space.equals(ColorSpace.getInstance(1003)) && !space.equals(ColorSpace.getInstance(1004)) && !space.equals(ColorSpace.getInstance(1002))) {
            isCustom = true;
        }

        return isCustom;
    }

    /**
     * An image type with alpha is never directly writable, and one with a single component always
     * is. Three components qualify only when the space type is 5 for RGB input, or 3 otherwise.
     * Any other component count does not.
     */
    static boolean isDirectlyWritable(ImageTypeSpecifier specifier, boolean inputRgb) {
        ColorModel colorModel = specifier.getColorModel();
        if (colorModel.hasAlpha()) {
            return false;
        } else {
            int numComponents = specifier.getNumComponents();
            if (numComponents == 1) {
                return true;
            } else if (numComponents != 3) {
                return false;
            } else {
                if (inputRgb) {
                    if (colorModel.getColorSpace().getType() == 5) {
                        return true;
                    }
                } else if (colorModel.getColorSpace().getType() == 3) {
                    return true;
                }

                return false;
            }
        }
    }

    /**
     * Maps the color space type to a transform constant. Type 3 gives TRANSFORM_YCBCR and type 6
     * gives TRANSFORM_NONE. Type 5 gives YCBCR for RGB input and NONE otherwise. Type 9 gives
     * TRANSFORM_YCCK for RGB input and TRANSFORM_UNSPECIFIED otherwise. Any other type stays
     * UNSPECIFIED.
     */
    static int getComponentTransform(ImageTypeSpecifier specifier, boolean inputRgb) {
        int transform = -1;
        switch(specifier.getColorModel().getColorSpace().getType()) {
            case 3:
                transform = 1;
                break;
            case 5:
                transform = inputRgb ? 1 : 0;
                break;
            case 6:
                transform = 0;
                break;
            case 9:
                transform = inputRgb ? 2 : -1;
        }

        return transform;
    }

    /**
     * A non-positive quality becomes 0.01 and anything above 1 becomes 1, and quality 0.5 maps to
     * scale 1. Below 0.5 the scale is 0.5 divided by quality: 0.25 gives 2.0, and 0 becomes 0.01
     * and gives 50. From 0.5 up it is 2 minus twice the quality: 0.75 gives 0.5 and 1 gives 0.
     */
    static float qualityToScale(float quality) {
        if (quality <= 0.0F) {
            quality = 0.01F;
        }

        if ((double)quality > 1.0D) {
            quality = 1.0F;
        }

        float scale;
        if (quality < 0.5F) {
            scale = 0.5F / quality;
        } else {
            scale = 2.0F - 2.0F * quality;
        }

        return scale;
    }

    /**
     * Returns a new array on each call, with the luminance table at index 0 and the chrominance
     * table at index 1.
     */
    static JPEGQTable[] getDefaultQuantTables() {
        JPEGQTable[] tables = new JPEGQTable[]{JPEGQTable.K1Div2Luminance, JPEGQTable.K2Div2Chrominance};
        return tables;
    }

    /**
     * wantDC selects the DC pair, otherwise the AC pair; either array has the luminance table at 0
     * and the chrominance table at 1.
     */
    static JPEGHuffmanTable[] getStandardHuffmanTables(boolean wantDC) {
        JPEGHuffmanTable[] tables = new JPEGHuffmanTable[2];
        if (wantDC) {
            tables[0] = JPEGHuffmanTable.StdDCLuminance;
            tables[1] = JPEGHuffmanTable.StdDCChrominance;
        } else {
            tables[0] = JPEGHuffmanTable.StdACLuminance;
            tables[1] = JPEGHuffmanTable.StdACChrominance;
        }

        return tables;
    }

    public static class ColorSpaces {
        public static final ColorSpace SRGB_SPACE = ColorSpace.getInstance(1000);
        private static ColorSpace PYCC_SPACE = null;
        private static boolean PYCC_LOADED = false;

        public ColorSpaces() {
        }

        /**
         * The lookup runs at most once. The loaded flag is set in finally, so after a failed
         * lookup every later call returns null without retrying.
         */
        public static ColorSpace getPyccSpace() {
            if (!PYCC_LOADED) {
                try {
                    PYCC_SPACE = ColorSpace.getInstance(1002);
                } catch (IllegalArgumentException ignored) {
                    // color space not available, null is returned
                } finally {
                    PYCC_LOADED = true;
                }
            }

            return PYCC_SPACE;
        }
    }
}
