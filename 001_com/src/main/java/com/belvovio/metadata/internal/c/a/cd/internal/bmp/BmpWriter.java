/*
 * Serializes an ImageData to BMP file bytes, and refills an ImageData's header, palette and pixel
 * fields from its source stream. saveImage returns the source stream's buffer when one is
 * attached. Otherwise it writes 14 file-header bytes, the info header, an optional palette and the
 * pixel data into one array, and on platform mode 1 with a palette it re-encodes that array as
 * PNG. updateImageData decodes the stream with RasterImage2, fills the header through buildHeader
 * and the palette through packInts, then copies every remaining byte as pixel data.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bmp;

import com.belvovio.metadata.internal.c.a.cd.internal.binaryio.ObjectWriter;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage2;
import com.belvovio.metadata.internal.bitmap.decoding.DibInfoHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.imagedata.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.imagedata.ImageData;
import com.belvovio.metadata.internal.c.a.cd.internal.imageexport.CategoryFunction;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.platform.PlatformInfo;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public final class BmpWriter {
  public static byte[] saveImage(ImageData source) {
    int paletteLen = 0;
    if (source.getSourceStream() != null) {
      return source.getSourceStream().getBuffer();
    }
    if (source.getPalette() != null) {
      paletteLen = source.getPalette().length;
    }
    // The array is sized exactly. For example, a 40-byte header, 256 palette entries (1024 bytes)
    // and 1000 pixel bytes give 14 + 40 + 1024 + 1000 = 2078.
    byte[] fileBuffer = new byte[14 + source.getHeader().getSize() + paletteLen + source.getPixelData().length];
    MemoryStream resultStream = new MemoryStream(fileBuffer);
    try {
      ObjectWriter writer = new ObjectWriter(resultStream);
      try {
        LayoutBase header = new LayoutBase();
        header.setSize(fileBuffer.length);
        // The pixel offset skips the file header, the info header and the palette, so the example
        // above gives 1078.
        header.setOffset(14 + source.getHeader().getSize() + paletteLen);
        header.writeTo(writer);
        source.getHeader().writeTo(writer);
        if (paletteLen > 0) {
          writer.write(source.getPalette());
        }
        writer.write(source.getPixelData());
      } finally {
        writer.dispose();
      }
    } finally {
      resultStream.dispose();
    }
    // Only palette images on mode 1 are reloaded from the finished buffer and returned as PNG
    // bytes instead of BMP.
    if (PlatformInfo.getMode() == 1 && paletteLen > 0) {
      return encodeStream(new MemoryStream(fileBuffer));
    }
    return fileBuffer;
  }
  
  private static byte[] encodeStream(Stream stream) {
    RasterImage2 image = RasterImage2.load2(stream);
    try {
      // Encodes the whole image rectangle, and the image is disposed in finally even if encoding
      // throws.
      return CategoryFunction.encode((ColorTarget)image, image.getRectangle(), ImageFormat2.getPng()).toArray();
    } finally {
      image.dispose();
    }
  }
  
  public static void updateImageData(ImageData source) {
    Stream source2 = source.getSourceStream();
    // Rewinds the stream so the decoder reads from the start regardless of earlier reads.
    source2.seek(0L, 0);
    int srcOffset = 0;
    BmpImage2 bmpImage = (BmpImage2)RasterImage2.load2(source2);
    try {
      source.setHeader(buildHeader(bmpImage));
      // Compression 3 and 6 take their table from the info header; other images use the palette entries.
      if (bmpImage.getCompression() == 3L || bmpImage.getCompression() == 6L) {
        source.setPalette(packInts(bmpImage.getInfoHeader().getColorTable(), false));
        srcOffset += source.getPalette().length;
      }
      else if (bmpImage.getPalette() != null) {
        source.setPalette(packInts(bmpImage.getPalette().getArgb32Entries(), true));
        srcOffset += source.getPalette().length;
      }
    } finally {
      if (bmpImage != null) {
        bmpImage.dispose();
      }
    }
    // Pixel data is taken as everything after the file header, the info header and any palette;
    // srcOffset stays 0 when no palette was set.
    source2.seek((long)(14 + source.getHeader().getSize() + srcOffset), 0);
    byte[] buffer = new byte[(int)(source2.getLength() - source2.getPosition())];
    source2.read(buffer, 0, buffer.length);
    source.setPixelData(buffer);
  }
  
  private static Holder buildHeader(BmpImage2 bmpImage) {
    Holder source = new Holder();
    final DibInfoHeader header = bmpImage.getInfoHeader();
    // Bit count is read as unsigned 16 bits, and depths outside 1, 4, 8, 16 and 24 become 32.
    source.setBitDepth(normalizeBitDepth(header.getBitCount() & 0xFFFF));
    source.setWidth(bmpImage.getWidth());
    source.setStride(bmpImage.getStride());
    source.setColorsImportant((int)(header.getColorsImportant() & 0xFFFFFFFFL));
    source.setColorsUsed((int)(header.getColorsUsed() & 0xFFFFFFFFL));
    source.setCompression((int)((int)header.getCompression() & 0xFFFFFFFFL));
    source.setImageSize((int)(header.getImageSize() & 0xFFFFFFFFL));
    // Planes is always written as 1, not copied from the decoded header.
    source.setPlanes((short)1);
    source.setOffset((int)(header.getOffset() & 0xFFFFFFFFL));
    source.setXPelsPerMeter(header.getXPelsPerMeter());
    source.setYPelsPerMeter(header.getYPelsPerMeter());
    return source;
  }
  
  // Writes each color as four little-endian bytes; the high byte is zeroed when resetAlpha is set.
  private static byte[] packInts(int[] colors, boolean resetAlpha) {
    byte[] result = new byte[colors.length * 4];
    int i = 0;
    for (int color : colors) {
      result[i++] = (byte)(color & 0xFF);
      result[i++] = (byte)(color >> 8 & 0xFF);
      result[i++] = (byte)(color >> 16 & 0xFF);
      // Example: 0x11223344 becomes 44 33 22 11, or 44 33 22 00 with resetAlpha.
      result[i++] = (resetAlpha ? 0 : (byte)(color >> 24 & 0xFF));
    }
    return result;
  }
  
  public static short normalizeBitDepth(int bitDepth) {
    switch (bitDepth) {
      case 24:
      case 16:
      case 8:
      case 4:
      case 1:
        return (short)bitDepth;
    } 
    // Any other value, such as 2, 32 or 0, falls through to 32.
    return 32;
  }
  
  private BmpWriter() {}
}
