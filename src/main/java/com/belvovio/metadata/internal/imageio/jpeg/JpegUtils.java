/*
 * Holds JPEG constants and static helpers for JPEG writing. The helpers check whether an image
 * layout can be written directly, choose a colour transform, map quality to a quantization scale
 * and supply the standard quantization and Huffman tables. CachedColorSpaces looks up the PYCC
 * colour space lazily and remembers the result, including failure.
 */
package com.belvovio.metadata.internal.imageio.jpeg;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegUtils
{
  /**
   * Marker values are the second byte of each two-byte 0xFF-prefixed JPEG marker, e.g. SOI 0xFFD8
   * is 216.
   */
  public static final int MARKER_TEM = 1;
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
  public static final int MARKER_RST0 = 208;
  public static final int MARKER_RST1 = 209;
  public static final int MARKER_RST2 = 210;
  public static final int MARKER_RST3 = 211;
  public static final int MARKER_RST4 = 212;
  public static final int MARKER_RST5 = 213;
  public static final int MARKER_RST6 = 214;
  public static final int MARKER_RST7 = 215;
  public static final int EIGHT_BIT_PRECISION = 8;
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
  public static final int TRANSFORM_NONE = 0;
  public static final int TRANSFORM_YCBCR = 1;
  public static final int TRANSFORM_YCC_ALT = 2;
  public static final int TRANSFORM_RGB_ALT = 3;
  public static final int NO_CHANNEL = -1;
  public static final int COLOR_UNKNOWN = 0;
  public static final int COLOR_GRAY = 1;
  public static final int COLOR_RGB = 2;
  public static final String VENDOR_NAME = "Sun Microsystems, Inc.";
  public static final String VERSION_STRING = "0.5";
  public static final String[] FORMAT_NAMES = new String[] { "JPEG", "jpeg", "JPG", "jpg" };
  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;
  public static final int CODE_10 = 10;
  public static final int CODE_11 = 11;
  public static final int CODE_12 = 12;
  /**
   * Entry n - 1 lists the indices 0 to n - 1 for an n-component image.
   */
  public static final int[][] COMPONENT_INDEX_SETS = { { 0 }, { 0, 1 }, { 0, 1, 2 }, { 0, 1, 2, 3 } };
  public static final int[] REVERSED_COMPONENT_ORDER = { 2, 1, 0 };
  /**
   * Used as a quality in the 0 to 1 range, the same scale qualityToScaleFactor takes.
   */
  public static final float DEFAULT_COMPRESSION_RATIO = 0.75F;
  
  /**
   * True only for ICC spaces other than sRGB, CIEXYZ (1001), GRAY (1003), LINEAR_RGB (1004) and
   * PYCC (1002). Non-ICC spaces always give false.
   */
  static boolean isCustomIccColorSpace(ColorSpace space)
  {
    boolean result = false;
    if (((space instanceof ICC_ColorSpace)) && (!space.isCS_sRGB()) && (!space.equals(ColorSpace.getInstance(1001))) && (!space.equals(ColorSpace.getInstance(1003))) && (!space.equals(ColorSpace.getInstance(1004))) && (!space.equals(ColorSpace.getInstance(1002))))
    {
      result = true;
    }
    return result;
  }
  
  /**
   * Any alpha rejects the layout, and one component is accepted whatever its colour space. Three
   * components pass only if the colour space type is 5 (TYPE_RGB) when ycc is true, or 3
   * (TYPE_YCbCr) when it is false. Any other count fails.
   */
  static boolean hasJpegCompatibleLayout(ImageTypeSpecifier specifier, boolean ycc)
  {
    ColorModel colorModel = specifier.getColorModel();
    if(colorModel.hasAlpha())
    {
    	return false;
    }

    int numComponents = specifier.getNumComponents();
    if (numComponents == 1)
    {
      return true;
    }
    if (numComponents != 3)
    {
      return false;
    }

    if (ycc) {
      if (colorModel.getColorSpace().getType() == 5) {
        return true;
      }
    } else if (colorModel.getColorSpace().getType() == 3) {
      return true;
    }

    return false;
  }
  
  /**
   * Switches on the colour space type. YCbCr gives TRANSFORM_YCBCR, and RGB gives TRANSFORM_YCBCR
   * only when ycc is set, else TRANSFORM_NONE. Gray gives TRANSFORM_NONE, CMYK (9) gives
   * TRANSFORM_YCC_ALT only when ycc is set, and every other case returns -1.
   */
  static int getColorTransform(ImageTypeSpecifier specifier, boolean ycc)
  {
    int transform = -1;
    switch (specifier.getColorModel().getColorSpace().getType())
    {
    case 3: 
      transform = TRANSFORM_YCBCR;
      break;
    case 5: 
      transform = ycc ? TRANSFORM_YCBCR : TRANSFORM_NONE;
      break;
    case 6: 
      transform = TRANSFORM_NONE;
      break;
    case 9: 
      transform = ycc ? TRANSFORM_YCC_ALT : -1;
      break;
    }
    return transform;
  }
  
  /**
   * Quality is clamped into 0.01 to 1 first, so 0 or a negative value becomes 0.01 and yields a
   * scale of 50.
   */
  static float qualityToScaleFactor(float quality)
  {
    if (quality <= 0.0F) {
      quality = 0.01F;
    }
    if (quality > 1.0F) {
      quality = 1.0F;
    }
    float scale;
    // Below 0.5 the scale is 0.5 / quality, e.g. 0.25 gives 2.0. From 0.5 up it is 2 - 2 *
    // quality, e.g. 0.75 gives 0.5 and 1.0 gives 0. Both branches give 1.0 at 0.5.
    if (quality < 0.5F)
    {
      scale = 0.5F / quality;
    }
    else
    {
      scale = 2.0F - quality * 2.0F;
    }
    return scale;
  }
  
  static JPEGQTable[] createDefaultQuantTables()
  {
    // Index 0 holds the luminance table and index 1 the chrominance table.
    JPEGQTable[] tables = new JPEGQTable[2];
    tables[0] = JPEGQTable.K1Div2Luminance;
    tables[1] = JPEGQTable.K2Div2Chrominance;
    
    return tables;
  }
  
  static JPEGHuffmanTable[] createHuffmanTables(boolean dc)
  {
    JPEGHuffmanTable[] tables = new JPEGHuffmanTable[2];
    // dc selects the DC tables, otherwise the AC ones, in luminance-then-chrominance order.
    if (dc)
    {
      tables[0] = JPEGHuffmanTable.StdDCLuminance;
      tables[1] = JPEGHuffmanTable.StdDCChrominance;
    }
    else
    {
      tables[0] = JPEGHuffmanTable.StdACLuminance;
      tables[1] = JPEGHuffmanTable.StdACChrominance;
    }
    return tables;
  }
  
  public static class CachedColorSpaces
  {
    /**
     * Space 1000 is ColorSpace.CS_sRGB.
     */
    public static final ColorSpace SRGB_SPACE = ColorSpace.getInstance(1000);
    private static ColorSpace cachedColorSpace = null;
    private static boolean lookupAttempted = false;
    
    public static ColorSpace getCachedColorSpace()
    {
      // The lookup of space 1002 (CS_PYCC) runs at most once. If getInstance throws
      // IllegalArgumentException, the finally block still sets the flag, so later calls return
      // null without retrying.
      if (!lookupAttempted) {
        try
        {
          cachedColorSpace = ColorSpace.getInstance(1002);
        }
        catch (IllegalArgumentException localIllegalArgumentException) {}finally
        {
          lookupAttempted = true;
        }
      }
      return cachedColorSpace;
    }
  }
}
