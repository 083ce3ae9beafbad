/*
 * Builds javax.imageio ImageTypeSpecifier values of two kinds. Indexed models come from a
 * generated gray ramp or from caller palettes, and component models pair a ColorModel with a 1 x 1
 * pixel-interleaved SampleModel template. The ImageTypeSpecifier constructor rejects a sample
 * model that its color model reports as incompatible, so each template's band count must suit its
 * model. createIndexedPalette reconciles the requested bit depth with the palette lengths before
 * it builds.
 */
package com.belvovio.metadata.internal.elements.internal.imagetypes;

import com.belvovio.metadata.internal.elements.internal.colorranges.ColorRange;
import com.belvovio.metadata.internal.elements.internal.colorspaces.GrayColorSpace;
import com.belvovio.metadata.internal.elements.internal.colorspaces.RangeColorSpace;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;

import java.awt.Transparency;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers {

  /**
   * Offsets 0 to 3 mean each band reads the byte at its own index within a four-byte pixel.
   */
  public static final int[] BAND_ORDER_RGBA = new int[] { 0, 1, 2, 3 };

  public static ImageTypeSpecifier createIndexedGrayModel(int bitDepth) {
    byte[] gray = createGrayPalette(bitDepth);

    // The same ramp serves red, green and blue, so each index maps to a gray; bit depths above 8
    // need the ushort data type.
    return ImageTypeSpecifier.createIndexed(gray, gray, gray, null, bitDepth,
                                            bitDepth <= 8 ?
                                                DataBuffer.TYPE_BYTE :
                                                DataBuffer.TYPE_USHORT);
  }

  public static byte[] createGrayPalette(int bitDepth) {
    int size = 1 << bitDepth;
    byte[] gray = new byte[size];

    for (int i = 0; i < size; i++) {
      // Integer division spreads the indices evenly over 0 to 255: for bitDepth 2, size 4 gives 0,
      // 85, 170, 255. bitDepth 0 makes size - 1 zero and throws ArithmeticException. Values above
      // 127 become negative bytes but keep their unsigned bit pattern.
      gray[i] = (byte) (i * 255 / (size - 1));
    }
    return gray;
  }

  public static ImageTypeSpecifier createRgb48Type() {
    return new ImageTypeSpecifier(
        new Rgb48ColorModel(),
        new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT, 1, 1,
            3, 3, Rgb48ColorModel.BAND_ORDER_RGB)
    );
  }

  public static ImageTypeSpecifier createRgba32Type() {
    return new ImageTypeSpecifier(
        new Rgba32ColorModel(),
        new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT, 1, 1,
            4, 4, Rgba32ColorModel.BAND_ORDER_RGBA)
    );
  }

  public static ImageTypeSpecifier createArgb32Type() {
    return new ImageTypeSpecifier(
        new Argb32ColorModel(),
        new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT, 1, 1,
            4, 4, Rgba32ColorModel.BAND_ORDER_RGBA)
    );
  }

  public static ImageTypeSpecifier createRangeType(ColorRange x, ColorRange y) {
    return new ImageTypeSpecifier(new ComponentColorModel(new RangeColorSpace(x, y), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE), new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, BAND_ORDER_RGBA));
  }

  public static ImageTypeSpecifier createGrayColorType() {
    return new ImageTypeSpecifier(new ComponentColorModel(new GrayColorSpace(), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE), new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, BAND_ORDER_RGBA));
  }

  public static ImageTypeSpecifier createIndexedPalette(int bitDepth, byte[] reds, byte[] greens, byte[] blues) {

    // Only these depths are accepted here, although the oversized-table step below can still
    // switch the depth to 2.
    if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8)
      throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);

    int colors = 1 << bitDepth;
    // The given tables, used when oversized tables are truncated
    final byte[] sourceReds = reds;
    final byte[] sourceGreens = greens;
    final byte[] sourceBlues = blues;
    // Short tables are zero-padded to the full 1 << bitDepth entries, so a 3-entry red table at
    // depth 4 gets 13 zero entries.
    if (reds.length < colors)
      reds = Arrays.copyOf(reds, colors);
    if (greens.length < colors)
      greens = Arrays.copyOf(greens, colors);
    if (blues.length < colors)
      blues = Arrays.copyOf(blues, colors);

    final int longestColorTable = Math.max(Math.max(reds.length, greens.length), blues.length);
    // When a table is longer than the depth allows, a length of 256, 16 or 4 selects the depth
    // that fits it. For example, a depth-4 call with 256 entries becomes depth 8, and a depth-1
    // call with 4 entries becomes depth 2. Any other length, such as 20 at depth 4, keeps the
    // depth and cuts every table to its first 16 entries.
    if (longestColorTable > colors) {
      switch (longestColorTable) {
        case 256:
          bitDepth = 8;
          break;
        case 16:
          bitDepth = 4;
          break;
        case 2:
          bitDepth = 1;
          break;
        case 4:
          bitDepth = 2;
          break;
        default:
          reds = new byte[colors];
          System.arraycopy(sourceReds, 0, reds, 0, Math.min(sourceReds.length, colors));
          greens = new byte[colors];
          System.arraycopy(sourceGreens, 0, greens, 0, Math.min(sourceGreens.length, colors));
          blues = new byte[colors];
          System.arraycopy(sourceBlues, 0, blues, 0, Math.min(sourceBlues.length, colors));
          break;
      }
      // This brings all three tables to exactly 1 << bitDepth entries, padding the shorter ones
      // with zeros, so they match each other and the chosen depth.
      final int size = 1 << bitDepth;
      reds = Arrays.copyOf(reds, size);
      greens = Arrays.copyOf(greens, size);
      blues = Arrays.copyOf(blues, size);
    }

    return ImageTypeSpecifier.createIndexed(reds, greens, blues, null, bitDepth, DataBuffer.TYPE_BYTE);
  }
}
