/*
 * Builds BufferedImage instances for an integer pixel-format code, and tests whether an image has
 * one particular four-byte component layout. createImageWithAlpha first rejects non-positive
 * sizes. It then gets an image type and a bits-per-pixel count from the code through BitUtils, and
 * matches the code against a fixed set of values, handing each one to its own builder. Any other
 * code falls back to the plain BufferedImage(width, height, type) constructor. Builders that take
 * their own ColorModel let that model create a matching raster and wrap the two together, which
 * yields a TYPE_CUSTOM image.
 */
package com.belvovio.metadata.internal.elements.internal.imagetypes;

import com.belvovio.metadata.internal.elements.internal.imaging.ColorPalettes;
import com.belvovio.metadata.internal.elements.internal.pixelformats.BitUtils;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory {
  /**
   * Band offsets that isAbgrImage requires exactly: band 0 at byte offset 2, band 1 at 1, band 2
   * at 0 and band 3 at 3 within each pixel.
   */
  public static final int[] BAND_ORDER_ABGR = new int[] { 2, 1, 0, 3 };

  public static BufferedImage createImage(int width, int height, int pixelFormat) {
    return createImageWithAlpha(width, height, pixelFormat, false);
  }

  /**
   * Only one branch reads hasAlphaChannels; every other code ignores it. The size check comes
   * first, so a 0 x 10 request throws ArgumentException2 before any format lookup.
   */
  public static BufferedImage createImageWithAlpha(int width, int height, int pixelFormat, boolean hasAlphaChannels) {
    if (width <= 0 || height <= 0) {
      throw new com.belvovio.metadata.internal.elements.system.exceptions.ArgumentException2("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
    }

    // Both values are computed for every code, but only the two indexed builders and the fallback
    // constructor use them.
    int type = BitUtils.toImageType(pixelFormat);
    int indexedColors = BitUtils.getBitsPerPixel(pixelFormat);

    if (pixelFormat == 1060876) {
      return createRgb48Image(width, height);
    } else if (pixelFormat == 3424269) {
      return createRgba32Image(width, height);
    } else if (pixelFormat == 1851406) {
      return createArgb32Image(width, height);
    } else if (pixelFormat == 397319) {
      return createRgb565Image(width, height);
    } else if (pixelFormat == 139273) {
      return createGrayImage(width, height);
    } else if (pixelFormat == 2498570) {
      return createRgbaImage(width, height, hasAlphaChannels);
    } else if (pixelFormat == 925707) {
      return createUshort565Image(width, height);
    } else if (pixelFormat == 198659) {
      return createIndexed8Image(width, height, type, indexedColors);
    } else if (pixelFormat == 197634) {
      return createIndexed4Image(width, height, type, indexedColors);
    } else {
      return new BufferedImage(width, height, type);
    }
  }

  /**
   * Because hasAlpha is true, IndexColorModel reads VGA_PALETTE as interleaved red, green, blue,
   * alpha quadruples from index 0. It takes 16 entries and marks no transparent index (-1). The
   * BufferedImage constructor accepts such a model only when type is TYPE_BYTE_BINARY or
   * TYPE_BYTE_INDEXED, and throws IllegalArgumentException otherwise.
   */
  public static BufferedImage createIndexed4Image(int width, int height, int type, int indexedColors) {
    return new BufferedImage(
        width,
        height,
        type,
        new IndexColorModel(indexedColors, 16, ColorPalettes.VGA_PALETTE, 0, true, -1, DataBuffer.TYPE_BYTE));
  }

  /**
   * Works like createIndexed4Image but takes 256 quadruples from PALETTE_256, so that array must
   * hold at least 1024 bytes.
   */
  public static BufferedImage createIndexed8Image(int width, int height, int type, int indexedColors) {
    return new BufferedImage(
        width,
        height,
        type,
        new IndexColorModel(indexedColors, 256, ColorPalettes.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE));
  }

  public static BufferedImage createRgb565Image(int width, int height) {
    final int redMask = 0b0_11111_00000_00000;
    final int greenMask = 0b0_00000_11111_00000;
    final int blueMask = 0b0_00000_00000_11111;
    final int alphaMask = 0b1_00000_00000_00000;

    // The masks split the 16-bit pixel into bit 15 for alpha, bits 14-10 for red, bits 9-5 for
    // green and bits 4-0 for blue, and the model builds a raster with that layout.
    ColorModel cm = new DirectColorModel(16, redMask, greenMask, blueMask, alphaMask);
    WritableRaster raster = cm.createCompatibleWritableRaster(width, height);

    // false means the raster holds non-premultiplied samples; null means the image has no
    // properties.
    return new BufferedImage(
        cm,
        raster,
        false,
        null);
  }

  private static BufferedImage createGrayImage(int width, int height) {
    return new BufferedImage(
        width,
        height,
        BufferedImage.TYPE_INT_RGB);
  }

  private static BufferedImage createRgbaImage(int width, int height, boolean hasAlphaChannels) {
    return new BufferedImage(
        width,
        height,
        hasAlphaChannels ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
  }

  public static boolean isAbgrImage(BufferedImage image) {
    // Only TYPE_CUSTOM images qualify, so a standard TYPE_4BYTE_ABGR image returns false even
    // though it is also four interleaved bytes.
    if (image.getType() == BufferedImage.TYPE_CUSTOM
        && image.getColorModel() instanceof ComponentColorModel
        && image.getSampleModel() instanceof ComponentSampleModel) {

      final ComponentColorModel cm = (ComponentColorModel) image.getColorModel();
      final ComponentSampleModel sm = (ComponentSampleModel) image.getSampleModel();

      // All five checks must hold; a component model whose band offsets are {3, 2, 1, 0} fails the
      // last one.
      return cm.getNumComponents() == 4
          && Arrays.equals(cm.getComponentSize(), new int[] { 8, 8, 8, 8 })
          && cm.getTransferType() == DataBuffer.TYPE_BYTE
          && sm.getTransferType() == DataBuffer.TYPE_BYTE
          && Arrays.equals(sm.getBandOffsets(), BAND_ORDER_ABGR);

    } else {
      return false;
    }
  }

  private static BufferedImage createUshort565Image(int width, int height) {
    return new BufferedImage(
        width,
        height,
        BufferedImage.TYPE_4BYTE_ABGR_PRE);
  }

  public static BufferedImage createRgb48Image(int width, int height) {
    // Rgb48ColorModel makes a pixel-interleaved raster with three unsigned 16-bit samples per
    // pixel, so a 4 x 2 image uses a 24-element buffer.
    ColorModel cm = new Rgb48ColorModel();
    WritableRaster raster = cm.createCompatibleWritableRaster(width, height);

    return new BufferedImage(
        cm,
        raster,
        false,
        null);
  }

  public static BufferedImage createRgba32Image(int width, int height) {
    ColorModel cm = new Rgba32ColorModel();
    WritableRaster raster = cm.createCompatibleWritableRaster(width, height);

    return new BufferedImage(
        cm,
        raster,
        false,
        null);
  }

  public static BufferedImage createArgb32Image(int width, int height) {
    ColorModel cm = new Argb32ColorModel();
    WritableRaster raster = cm.createCompatibleWritableRaster(width, height);

    return new BufferedImage(
        cm,
        raster,
        false,
        null);
  }
}
