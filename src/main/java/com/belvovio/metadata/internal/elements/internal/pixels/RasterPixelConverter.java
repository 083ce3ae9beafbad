/*
 * Converts between BufferedImage pixels and packed 0xAARRGGBB ints, reading a whole image or a
 * single row and writing a whole image. Each public entry switches on the image type. Common int
 * and byte layouts are read or written straight from the DataBuffer. All other listed types go
 * pixel by pixel through the image's ColorModel, using a reusable element array from
 * createPixelBuffer, and unlisted types throw IllegalArgumentException. Results are row-major with
 * one int per pixel, and alpha is forced opaque for layouts that store none.
 */
package com.belvovio.metadata.internal.elements.internal.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public abstract class RasterPixelConverter {

  /**
   * Returns width * height ints in row-major order, where index y * width + x holds pixel (x, y).
   */
  public static int[] getArgbPixels(BufferedImage image) {
    final WritableRaster raster = image.getRaster();
    final int height = image.getHeight();
    final int[] data = new int[image.getWidth() * height];

    switch (image.getType()) {
      case BufferedImage.TYPE_INT_RGB:
        unpackIntRgb(raster, data);
        break;
      case BufferedImage.TYPE_INT_ARGB:
        copyIntRaster(raster, data);
        break;
      case BufferedImage.TYPE_INT_BGR:
        unpackIntBgr(raster, data);
        break;
      case BufferedImage.TYPE_3BYTE_BGR:
        unpackByteBgr(raster, data);
        break;
      case BufferedImage.TYPE_4BYTE_ABGR:
        unpackByteBgra(raster, data);
        break;
      // Premultiplied, 16-bit, gray, binary, indexed and custom images take the generic path,
      // where the ColorModel converts each pixel to non-premultiplied sRGB.
      case BufferedImage.TYPE_CUSTOM:
      case BufferedImage.TYPE_INT_ARGB_PRE:
      case BufferedImage.TYPE_4BYTE_ABGR_PRE:
      case BufferedImage.TYPE_USHORT_565_RGB:
      case BufferedImage.TYPE_USHORT_555_RGB:
      case BufferedImage.TYPE_BYTE_GRAY:
      case BufferedImage.TYPE_USHORT_GRAY:
      case BufferedImage.TYPE_BYTE_BINARY:
      case BufferedImage.TYPE_BYTE_INDEXED:
        copyRgbPixels(image, data);
        break;
      default:
        throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
    }
    return data;
  }

  /**
   * row is not range-checked here; an out-of-range row fails inside the chosen reader with an
   * array or raster bounds exception.
   */
  public static int[] getArgbRow(BufferedImage image, int row) {
    final WritableRaster raster = image.getRaster();
    final int[] data = new int[image.getWidth()];

    switch (image.getType()) {
      case BufferedImage.TYPE_INT_RGB:
        unpackIntRgbRow(raster, row, data);
        break;
      case BufferedImage.TYPE_INT_ARGB:
        copyIntRasterRow(raster, row, data);
        break;
      case BufferedImage.TYPE_INT_BGR:
        unpackIntBgrRow(raster, row, data);
        break;
      case BufferedImage.TYPE_3BYTE_BGR:
        unpackByteBgrRow(raster, row, data);
        break;
      case BufferedImage.TYPE_4BYTE_ABGR:
        unpackByteBgraRow(raster, row, data);
        break;
      case BufferedImage.TYPE_CUSTOM:
      case BufferedImage.TYPE_INT_ARGB_PRE:
      case BufferedImage.TYPE_4BYTE_ABGR_PRE:
      case BufferedImage.TYPE_USHORT_565_RGB:
      case BufferedImage.TYPE_USHORT_555_RGB:
      case BufferedImage.TYPE_BYTE_GRAY:
      case BufferedImage.TYPE_USHORT_GRAY:
      case BufferedImage.TYPE_BYTE_BINARY:
      case BufferedImage.TYPE_BYTE_INDEXED:
        copyRgbRow(image, row, data);
        break;
      default:
        throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
    }
    return data;
  }

  /**
   * Used for types without a fast path; it works for any layout because the raster does the
   * indexing.
   */
  private static void copyRgbPixels(BufferedImage image, int[] data) {
    final ColorModel cm = image.getColorModel();
    final Raster raster = image.getRaster();

    final Object pixels = createPixelBuffer(raster);

    int destinationIndex = 0;
    final int width = raster.getWidth();
    final int height = raster.getHeight();
    for (int currentY = 0; currentY < height; currentY++) {
      for (int currentX = 0; currentX < width; currentX++) {
        // getDataElements fills and returns the same pixels array, so one buffer serves every
        // pixel and no per-pixel array is allocated.
        raster.getDataElements(currentX, currentY, pixels);
        final int rgb = cm.getRGB(pixels);
        data[destinationIndex++] = rgb;
      }
    }
  }

  private static void copyRgbRow(BufferedImage image, int row, int[] data) {
    final ColorModel cm = image.getColorModel();
    final Raster raster = image.getRaster();

    final Object pixels = createPixelBuffer(raster);

    final int width = raster.getWidth();
    for (int currentX = 0; currentX < width; currentX++) {
      data[currentX] = cm.getRGB(raster.getDataElements(currentX, row, pixels));
    }
  }

  /**
   * TYPE_INT_RGB keeps 0x00RRGGBB, and the high byte is replaced by opaque alpha, so 0x00123456
   * becomes 0xFF123456. The loop walks the raster's rows using its offset and scanline stride, so
   * data must hold width * height entries.
   */
  private static void unpackIntRgb(Raster raster, int[] data) {
    final int[] packed = ((DataBufferInt) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    final int height = raster.getHeight();
    final int stride = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();
    int rowStart = firstElementIndex(raster);

    int i = 0;
    // Each row starts stride elements after the previous one, so padding past width is skipped, as
    // in a sub-image that shares a wider parent buffer.
    for (int currentY = 0; currentY < height; currentY++, rowStart += stride) {
      for (int currentX = 0; currentX < width; currentX++) {
        final int packedPixel = packed[rowStart + currentX];
        final int r = (packedPixel >> 16) & 0xff;
        final int g = (packedPixel >> 8) & 0xff;
        final int b = packedPixel & 0xff;
        data[i++] = 0xff000000 | r << 16 | g << 8 | b;
      }
    }
  }

  /**
   * Returns the element index of the raster's top-left pixel inside the shared int array. It is
   * the buffer offset plus the sample model offset of the origin, whose coordinates are the
   * negated translation. For a child raster at (10, 5) in a parent with stride 100, the
   * translation is (-10, -5), so the result is the buffer offset + 510.
   */
  private static int firstElementIndex(Raster raster) {
    final SinglePixelPackedSampleModel sm = (SinglePixelPackedSampleModel) raster.getSampleModel();
    return raster.getDataBuffer().getOffset()
        + sm.getOffset(-raster.getSampleModelTranslateX(), -raster.getSampleModelTranslateY());
  }

  private static void unpackIntRgbRow(Raster raster, int row, int[] data) {
    final int[] packed = ((DataBufferInt) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    // Starts at row * width and reads width consecutive ints, so it expects the buffer to begin at
    // element 0 with a scanline stride equal to width; unlike unpackIntRgb, it ignores offsets and
    // stride.
    int currentPixelIndex = row * width;

    for (int i = 0; i < width; i++) {
      final int packedPixel = packed[currentPixelIndex++];
      final int r = (packedPixel >> 16) & 0xff;
      final int g = (packedPixel >> 8) & 0xff;
      final int b = packedPixel & 0xff;
      data[i] = 0xff000000 | r << 16 | g << 8 | b;
    }
  }

  /**
   * TYPE_INT_ARGB already stores 0xAARRGGBB, so the values are copied directly, row by row using
   * the raster's offset and scanline stride.
   */
  private static void copyIntRaster(final Raster raster, final int[] data) {
    final int[] packed = ((DataBufferInt) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    final int stride = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();
    final int base = firstElementIndex(raster);
    for (int start = 0; start < data.length; start += width) {
      // start / width is the row number: with width 4 and stride 6, start 8 is row 2 and copies
      // from base + 12. Each pass copies a full row, so data.length must be a multiple of width.
      System.arraycopy(packed, base + start / width * stride, data, start, width);
    }
  }

  private static void copyIntRasterRow(Raster raster, int row, int[] data) {
    final int width = raster.getWidth();
    // Copies data.length ints starting at row * width, which again expects a zero-based buffer
    // whose stride equals width.
    System.arraycopy(((DataBufferInt) raster.getDataBuffer()).getData(), row * width, data, 0, data.length);
  }

  private static void unpackIntBgr(Raster raster, int[] data) {
    // Asking the raster for the whole area returns one packed int per pixel in row-major order,
    // and the raster handles offset and stride. Red sits in the low byte, so 0x00112233 yields
    // 0xFF332211.
    final int[] packed = (int[]) raster.getDataElements(0, 0, raster.getWidth(), raster.getHeight(), null);
    for (int i = 0; i < packed.length; i++) {
      final int rgb = packed[i];
      final int r = rgb & 0xff;
      final int g = rgb >> 8 & 0xff;
      final int b = rgb >> 16 & 0xff;
      data[i] = 0xff000000
          | r << 16
          | g << 8
          | b;
    }
  }

  private static void unpackIntBgrRow(Raster raster, int row, int[] data) {
    final int[] packed = ((DataBufferInt) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    // Reads from row * width with no stride, which is the same layout expectation as
    // unpackIntRgbRow.
    int currentPixelIndex = row * width;

    for (int i = 0; i < width; i++) {
      final int packedPixel = packed[currentPixelIndex++];
      final int r = packedPixel & 0xff;
      final int g = packedPixel >> 8 & 0xff;
      final int b = packedPixel >> 16 & 0xff;
      data[i] = 0xff000000 | r << 16 | g << 8 | b;
    }
  }

  private static void unpackByteBgr(Raster raster, int[] data) {
    final byte[] elements = ((DataBufferByte) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    final int height = raster.getHeight();

    // Bytes are read in sequence from element 0, three per pixel in blue, green, red order,
    // without consulting offset or stride.
    int currentElementDataIndex = 0;
    int destIndex = 0;
    for (int currentY = 0; currentY < height; currentY++) {
      for (int currentX = 0; currentX < width; currentX++) {
        final int b = elements[currentElementDataIndex++] & 0xff;
        final int g = elements[currentElementDataIndex++] & 0xff;
        final int r = elements[currentElementDataIndex++] & 0xff;
        data[destIndex++] = 0xff000000
            | r << 16
            | g << 8
            | b;
      }
    }
  }

  private static void unpackByteBgrRow(Raster raster, int row, int[] data) {
    final byte[] elements = ((DataBufferByte) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    int currentElementDataIndex = row * width * 3;

    for (int destIndex = 0; destIndex < width; destIndex++) {
      final int b = elements[currentElementDataIndex++] & 0xff;
      final int g = elements[currentElementDataIndex++] & 0xff;
      final int r = elements[currentElementDataIndex++] & 0xff;
      data[destIndex] = 0xff000000
          | r << 16
          | g << 8
          | b;
    }
  }

  private static void unpackByteBgra(Raster raster, int[] data) {
    final byte[] elements = ((DataBufferByte) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    final int height = raster.getHeight();

    int currentElementIndex = 0;
    int currentRgbIndex = 0;
    for (int currentY = 0; currentY < height; currentY++) {
      for (int currentX = 0; currentX < width; currentX++) {
        // TYPE_4BYTE_ABGR stores each pixel as alpha, blue, green and red bytes. They are
        // reassembled as a << 24 | r << 16 | g << 8 | b, which keeps the stored alpha.
        final int a = elements[currentElementIndex++] & 0xff;
        final int b = elements[currentElementIndex++] & 0xff;
        final int g = elements[currentElementIndex++] & 0xff;
        final int r = elements[currentElementIndex++] & 0xff;
        data[currentRgbIndex++] = a << 24
            | r << 16
            | g << 8
            | b;
      }
    }
  }

  private static void unpackByteBgraRow(Raster raster, int row, int[] data) {
    final byte[] elements = ((DataBufferByte) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    // Each row spans width * 4 bytes, so row 2 of a 10-pixel-wide image starts at byte 80.
    int currentElementIndex = row * width * 4;

    for (int currentRgbIndex = 0; currentRgbIndex < width; currentRgbIndex++) {
      final int a = elements[currentElementIndex++] & 0xff;
      final int b = elements[currentElementIndex++] & 0xff;
      final int g = elements[currentElementIndex++] & 0xff;
      final int r = elements[currentElementIndex++] & 0xff;
      data[currentRgbIndex] = a << 24
          | r << 16
          | g << 8
          | b;
    }
  }

  /**
   * data must hold one 0xAARRGGBB int per pixel in row-major order; the writers for the byte and
   * BGR layouts read width * height entries.
   */
  public static void writeArgbToImage(int[] data, BufferedImage image) {
    final WritableRaster raster = image.getRaster();

    final int height = image.getHeight();
    final int width = image.getWidth();

    switch (image.getType()) {
      // Both int types take the ints unchanged. For TYPE_INT_RGB the color model has no alpha
      // mask, so the stored top byte is not read as alpha.
      case BufferedImage.TYPE_INT_RGB:
      case BufferedImage.TYPE_INT_ARGB:
        copyArgbToIntRaster(raster, data);
        break;
      case BufferedImage.TYPE_INT_BGR:
        packIntBgr(raster, data);
        break;
      case BufferedImage.TYPE_3BYTE_BGR:
        packByteBgr(raster, width, height, data);
        break;
      case BufferedImage.TYPE_4BYTE_ABGR:
        packByteAbgr(raster, width, height, data);
        break;
      case BufferedImage.TYPE_CUSTOM:
      case BufferedImage.TYPE_INT_ARGB_PRE:
      case BufferedImage.TYPE_4BYTE_ABGR_PRE:
      case BufferedImage.TYPE_USHORT_565_RGB:
      case BufferedImage.TYPE_USHORT_555_RGB:
      case BufferedImage.TYPE_BYTE_GRAY:
      case BufferedImage.TYPE_USHORT_GRAY:
      case BufferedImage.TYPE_BYTE_BINARY:
      case BufferedImage.TYPE_BYTE_INDEXED:
        writeArgbPixels(image, width, height, data);
        break;
      default:
        throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
    }
  }

  private static void writeArgbPixels(BufferedImage image, int width, int height, int[] data) {
    final ColorModel cm = image.getColorModel();
    final WritableRaster raster = image.getRaster();
    final Object pixels = createPixelBuffer(raster);

    int sourceIndex = 0;

    for (int currentY = 0; currentY < height; currentY++) {
      for (int currentX = 0; currentX < width; currentX++) {
        final int rgb = data[sourceIndex++];
        // The model turns the ARGB value into its own pixel elements in the reused pixels array;
        // for an IndexColorModel this is the index of the closest palette color. setDataElements
        // then copies them into the raster at (x, y).
        final Object elements = cm.getDataElements(rgb, pixels);
        raster.setDataElements(currentX, currentY, elements);
      }
    }
  }

  /**
   * Copies data.length values. A shorter array leaves the remaining pixels untouched, and a longer
   * one throws IndexOutOfBoundsException once it runs past the end of the data buffer.
   */
  private static void copyArgbToIntRaster(final Raster raster, final int[] data) {
    final int[] packed = ((DataBufferInt) raster.getDataBuffer()).getData();
    final int width = raster.getWidth();
    final int stride = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride();
    final int base = firstElementIndex(raster);
    for (int start = 0; start < data.length; start += width) {
      // The min keeps a last partial row within data's bounds, so 10 ints in a 4-wide image write
      // two full rows and two pixels of the third.
      System.arraycopy(data, start, packed, base + start / width * stride,
          Math.min(width, data.length - start));
    }
  }

  /**
   * The loop walks the raster's width * height pixels, so data must hold as many entries.
   * 0x00112233 is stored as 0xFF332211, with red in the low byte.
   */
  private static void packIntBgr(Raster raster, int[] data) {
    final int[] packed = new int[raster.getWidth() * raster.getHeight()];

    for (int i = 0; i < packed.length; i++) {
      final int rgb = data[i];
      final int b = rgb & 0xff;
      final int g = rgb >> 8 & 0xff;
      final int r = rgb >> 16 & 0xff;
      packed[i] = 0xff000000 | b << 16 | g << 8 | r;
    }
    ((WritableRaster) raster).setDataElements(0, 0, raster.getWidth(), raster.getHeight(), packed);
  }

  private static void packByteBgr(Raster raster, int width, int height, int[] data) {
    final byte[] bytes = ((DataBufferByte) raster.getDataBuffer()).getData();

    // Writes in sequence from byte 0 in blue, green, red order and drops each alpha byte; like the
    // matching reader, it ignores offset and stride.
    int currentBytesDataIndex = 0;
    int sourceIndex = 0;

    for (int currentY = 0; currentY < height; currentY++) {
      for (int currentX = 0; currentX < width; currentX++) {
        final int rgb = data[sourceIndex++];
        final byte b = (byte) (rgb & 0xFF);
        final byte g = (byte) ((rgb >> 8) & 0xFF);
        final byte r = (byte) ((rgb >> 16) & 0xFF);
        bytes[currentBytesDataIndex++] = b;
        bytes[currentBytesDataIndex++] = g;
        bytes[currentBytesDataIndex++] = r;
      }
    }
  }

  private static void packByteAbgr(Raster raster, int width, int height, int[] data) {
    final byte[] bytes = ((DataBufferByte) raster.getDataBuffer()).getData();

    int currentBytesDataIndex = 0;
    int sourceIndex = 0;

    for (int currentY = 0; currentY < height; currentY++) {
      for (int currentX = 0; currentX < width; currentX++) {
        final int rgb = data[sourceIndex++];
        final byte a = (byte) (rgb >> 24 & 0xFF);
        final byte r = (byte) (rgb >> 16 & 0xFF);
        final byte g = (byte) (rgb >> 8 & 0xFF);
        final byte b = (byte) (rgb & 0xFF);
        // The bytes are written as alpha, blue, green, red to mirror unpackByteBgra, so reading
        // after writing returns the same ints.
        bytes[currentBytesDataIndex++] = a;
        bytes[currentBytesDataIndex++] = b;
        bytes[currentBytesDataIndex++] = g;
        bytes[currentBytesDataIndex++] = r;
      }
    }
  }

  /**
   * Allocates one element per band in the buffer's primitive type, which is the array form that
   * getDataElements and setDataElements take. DataBuffer.TYPE_SHORT and TYPE_UNDEFINED fall to the
   * default case and throw.
   */
  public static Object createPixelBuffer(Raster raster) {
    final int dataType = raster.getDataBuffer().getDataType();
    switch (dataType) {
      case DataBuffer.TYPE_BYTE:
        return new byte[raster.getNumBands()];
      case DataBuffer.TYPE_USHORT:
        return new short[raster.getNumBands()];
      case DataBuffer.TYPE_INT:
        return new int[raster.getNumBands()];
      case DataBuffer.TYPE_FLOAT:
        return new float[raster.getNumBands()];
      case DataBuffer.TYPE_DOUBLE:
        return new double[raster.getNumBands()];
      default:
        throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
    }
  }
}
