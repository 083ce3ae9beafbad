/*
 * Identifies image formats from their leading bytes, reads pixel size and resolution into a
 * buffer, and builds or rewraps bitmap and metafile byte streams. detectFormat runs the format
 * probes in a fixed order and returns an integer code. readImageInfo passes that code to
 * readImageInfoByType, which picks a format-specific reader. Each probe and reader wraps the array
 * in its own MemoryStream2 and disposes it in a finally block, so no stream position is shared
 * between calls. applyDefaultDpi chains readImageInfo into renderToDpi, which redraws the image as
 * a bitmap, halving the resolution until the pixel count fits a fixed limit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.util.BigEndianReader;
import com.belvovio.metadata.internal.c.a.pd.internal.util.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.util.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class ImageHelper {
  public static final float DEFAULT_DPI = 96f;
  /**
   * Starting resolution for renderToDpi's halving loop; every smaller resolution it tries is this
   * value divided by a power of two.
   */
  public static final int DEFAULT_RENDER_DPI = 300;
  /**
   * Same factor that pixelsPerMeterToDpi and dpiToPixelsPerMeter write as a literal; changing this
   * field does not change those conversions.
   */
  private static final double INCHES_PER_METER = 39.37007874015748;

  /**
   * Shared by two lookups whose switch cases depend on positions: indices 0 to 10 map file
   * extensions and indices 11 to 13 match PNG chunk types, so inserting or reordering names breaks
   * both.
   */
  private static final AttributeNameSet FORMAT_NAMES = new AttributeNameSet("bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif", "tiff", "IHDR", "pHYs", "IEND");

  /**
   * Returns 0 for null, empty or unrecognised data; otherwise the first probe that matches decides
   * the code. PICT and WMF both give 2, EMF 1, JPEG 4, PNG 5, BMP 6, TIFF 3, GIF 7 and the JPEG
   * 2000 check 8.
   */
  public static int detectFormat(byte[] data) {
    if ((data == null) || (data.length == 0)) {
      return 0;
    }

    // The order matters because the first match wins: data that satisfies both the PICT and the
    // EMF checks is reported as 2, never 1.
    try {
      if (isPict(data)) return 2;
      if (isWmf(data)) return 2;
      if (isEmf(data)) return 1;
      if (isJpeg(data)) return 4;
      if (isPng(data)) return 5;
      if (isBmp(data)) return 6;
      if (isTiff(data)) return 3;
      if (isGif(data)) return 7;
      if (isJpeg2000(data)) return 8;
      return 0;
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /**
   * Codes outside 1 to 8, including the 0 that detectFormat returns on failure, throw
   * InvalidOperationException2, so callers must check for 0 first.
   */
  public static String formatToExtension(int format) {
    switch (format) {
      case 1:
        return "emf";
      case 2:
        return "wmf";
      case 3:
        return "pict";
      case 4:
        return "jpeg";
      case 5:
        return "png";
      case 6:
        return "bmp";
      case 7:
        return "gif";
      case 8:
        return "tif";
      default:
        throw new InvalidOperationException2("Cannot convert image type to string.");
    }
  }

  /**
   * Returns 0 when there is no extension; otherwise the extension is mapped through its position
   * in FORMAT_NAMES.
   */
  public static int extensionToFormat(String name) {
    String extension = PathHelper.getExtension(name);
    if (!MathUtil.isNotEmpty(extension)) {
      return 0;
    }

    // The first character of the extension is dropped and the rest lower-cased before lookup, so
    // for "photo.JPG" the lookup key is "jpg", index 2, which gives code 4.
    switch (FORMAT_NAMES.indexOf(StringHelper.toLowerCurrent(StringHelper.substring(extension, 1)))) {
      case 0:
        return 6;
      case 1:
        return 1;
      case 2:
      case 3:
        return 4;
      case 4:
        return 5;
      case 5:
        return 2;
      case 6:
      case 7:
        return 3;
      case 8:
        return 7;
      case 9:
      case 10:
        return 8;
      default:
        return 0;
    }
  }

  public static buffer readImageInfo(byte[] data) {
    return readImageInfoByType(data, detectFormat(data));
  }

  /**
   * Codes 1 and 2 and unknown codes have no reader here and get a fixed 100 by 100 result at 96
   * dpi on both axes.
   */
  public static buffer readImageInfoByType(byte[] data, int format) {
    switch (format) {
      case 3:
        return readPictInfo(data);
      case 4:
        return readJpegInfo(data);
      case 5:
        return readPngInfo(data);
      case 6:
        return readBmpInfo(data);
      case 7:
        return readGifInfo(data);
      case 8:
        return readTiffInfo(data);
    }
    return buffer.create(100, 100, 96.0D, 96.0D);
  }

  public static boolean isJpeg2000(byte[] data) {
    return inEnvironment.check(data);
  }

  public static boolean isJpeg(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);
      // Compares the first two bytes, read as one unsigned 16-bit value, against a fixed
      // signature; the extra masks do not change the value.
      return ((reader.readUInt16() & 65535 & 4294967295L) == 55551L);
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isPng(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);

      // Two consecutive 32-bit words must both match, so the first eight bytes are checked.
      if ((reader.readUInt32() & 4294967295L) != 1196314761L) {
        return false;
      }
      if ((reader.readUInt32() & 4294967295L) != 169478669L) {
        return false;
      }
      return true;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isBmp(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);

      if ((reader.readUInt16() & 65535 & 4294967295L) != 19778L) {
        return false;
      }
      // Reads the declared file size, skips four reserved bytes, then reads the pixel data offset.
      long declaredSize = reader.readUInt32();
      reader.readUInt32();
      long pixelDataOffset = reader.readUInt32();
      // A declared size of 0 skips the offset check; otherwise an offset past the declared size
      // rejects the data.
      if ((declaredSize & 4294967295L) != 0L) {
        if ((pixelDataOffset & 4294967295L) > (declaredSize & 4294967295L)) {
          return false;
        }
      }
      long headerSize = reader.readUInt32();
      // A 12-byte info header is the OS/2 layout, where width and height are 16-bit each and
      // together take one 32-bit read. Any other header must be at least 16 bytes and has two
      // 32-bit dimensions.
      boolean isOs2 = (headerSize == 12L);
      if (!isOs2 && ((headerSize & 4294967295L) < 16L)) {
        return false;
      }
      if (isOs2) {
        reader.readUInt32();
      } else {
        reader.readInt32();
        reader.readInt32();
      }
      // The plane count must be exactly 1.
      if ((reader.readUInt16() & 65535 & 4294967295L) != 1L) {
        return false;
      }
      long bitsPerPixel = reader.readUInt16() & 65535;
      // Only the six listed bit depths are accepted, so a 24-bit bitmap passes and a 2-bit one
      // returns false.
      if ((bitsPerPixel & 4294967295L) != 1L &&
              (bitsPerPixel & 4294967295L) != 4L &&
              (bitsPerPixel & 4294967295L) != 8L &&
              (bitsPerPixel & 4294967295L) != 16L &&
              (bitsPerPixel & 4294967295L) != 24L &&
              (bitsPerPixel & 4294967295L) != 32L) {
        return false;
      }
      return true;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isGif(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);
      // Only the low 24 bits of the 32-bit read are compared, so the fourth byte may hold
      // anything.
      return ((reader.readInt32() & 16777215) == 4606279);
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isTiff(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);

      // The first ten bytes are skipped unchecked; the decision rests on byte-swapped 16-bit words
      // from offset 10 onward.
      reader.readUInt16();
      reader.readUInt16();
      reader.readUInt16();
      reader.readUInt16();
      reader.readUInt16();
      int magic = BitUtils.swapEndian16(reader.readUInt16()) & 65535;
      if (magic == 273) {
        return true;
      }
      // The value 17 is only a prefix, and the following word must equal 767 for a match.
      if (magic == 17) {
        magic = BitUtils.swapEndian16(reader.readUInt16()) & 65535;
        if (magic == 767) {
          return true;
        }
      }
      return false;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isPictHeader(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);
      // Checks only the first 16-bit word.
      if ((reader.readUInt16() & 65535 & 4294967295L) != 40L) {
        return false;
      }
      return true;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isPict(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);

      short magic = reader.readInt16();
      if ((magic != 0) && (magic != 1)) {
        return false;
      }
      // After the first word (0 or 1), the second word must equal 9. The next twelve bytes are
      // skipped and the word at offset 16 must be zero.
      if (reader.readInt16() != 9) {
        return false;
      }
      reader.readInt16();
      reader.readInt32();
      reader.readInt16();
      reader.readInt32();
      if (reader.readInt16() != 0) {
        return false;
      }
      return true;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isWmf(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);
      // A fixed 32-bit signature followed by a zero 16-bit word at offset 4.
      if ((reader.readUInt32() & 4294967295L) != 2596720087L) {
        return false;
      }
      if (reader.readInt16() != 0) {
        return false;
      }
      return true;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static boolean isWindowsMetafile(byte[] data) {
    return (isPict(data) || isWmf(data));
  }

  public static boolean isEmf(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);
      if ((reader.readUInt32() & 4294967295L) != 1L) {
        return false;
      }
      // The jump to offset 40 ignores everything between the first word and the signature.
      reader.getBaseStream().setPosition(40L);
      if ((reader.readUInt32() & 4294967295L) != 1179469088L) {
        return false;
      }
      return true;
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  /**
   * Only codes 1 and 2 count; isVectorImage relies on this after detection.
   */
  public static boolean isDpiUnit(int format) {
    return ((format == 2) || (format == 1));
  }

  public static boolean isVectorImage(byte[] data) {
    return isDpiUnit(detectFormat(data));
  }

  public static byte[] prependBitmapFileHeader(BinaryReader reader, int imageDataSize) {
    // The reader's position is saved because the info header is parsed only to learn its color
    // table size, and the stream is then rewound so that the header bytes are copied too.
    int offset = (int) reader.getBaseStream().getPosition();
    LineLinker bitmapInfo = new LineLinker();
    bitmapInfo.readFrom(reader);
    reader.getBaseStream().setPosition(offset);

    // Reserves 14 bytes at the front for the file header; the source bytes, starting with the info
    // header, are copied in after it.
    byte[] data = new byte[14 + imageDataSize];
    MemoryStream2 memoryStream = new MemoryStream2(data);
    try {
      BinaryWriter writer = new BinaryWriter(memoryStream);
      DxfHeaderKey header = new DxfHeaderKey();
      header.fileSize = (14 + imageDataSize) & 4294967295L;
      // The pixel offset assumes 14 header bytes plus a 40-byte info header, then the color table.
      // With imageDataSize 1000 and an 8-byte table, the array is 1014 bytes and dataOffset is 62.
      header.dataOffset = (54 + bitmapInfo.getColorTableSize()) & 4294967295L;
      header.writeTo(writer);
      // The flush puts the header into the backing array before the source bytes are read into the
      // same array.
      writer.flush();
      // The header writer must fill exactly the first 14 bytes, because the copy starts at index
      // 14 and the array is returned as is.
      reader.read(data, 14, imageDataSize);
      return data;
    } finally {
      if (memoryStream != null) {
        memoryStream.dispose();
      }
    }
  }

  public static byte[] prependBitmapHeaderWithOffset(BinaryReader reader, int paletteSize, int imageDataSize) {
    // paletteSize is the byte distance from the info header's start to the pixel data in the
    // source. After the header and color table are read, the stream skips there, so anything
    // between them is dropped.
    int offset = (int) reader.getBaseStream().getPosition();
    LineLinker bitmapInfo = new LineLinker();
    bitmapInfo.readFrom(reader);
    int headerSize = 40 + bitmapInfo.getColorTableSize();
    byte[] colorTable = reader.readBytes(bitmapInfo.getColorTableSize());
    reader.getBaseStream().setPosition(offset + paletteSize);

    // Example: a 1024-byte color table gives headerSize 1064; with 4000 data bytes the array is
    // 5078 bytes and dataOffset is 1078.
    byte[] data = new byte[14 + headerSize + imageDataSize];
    MemoryStream2 memoryStream = new MemoryStream2(data);
    try {
      BinaryWriter writer = new BinaryWriter(memoryStream);
      DxfHeaderKey header = new DxfHeaderKey();
      header.fileSize = (14 + headerSize + imageDataSize) & 4294967295L;
      header.dataOffset = (14 + headerSize) & 4294967295L;
      header.writeTo(writer);
      // The parsed info header and color table are written back rather than copied, so the output
      // always has the 40-byte layout.
      bitmapInfo.writeTo(writer);
      writer.write(colorTable);
      writer.flush();
      reader.read(data, 14 + headerSize, imageDataSize);
      return data;
    } finally {
      if (memoryStream != null) {
        memoryStream.dispose();
      }
    }
  }

  public static byte[] encodeMonochromeBitmap(int width, int height, int horzDpi, int vertDpi, int planeCount, int bitsPerPixel, int bytesPerRow, byte[] pixelData) {
    // Only a single plane is supported
    if (planeCount != 1) {
      throw new InvalidOperationException2("Expected 1 plane only here.");
    }

    // Ensure 1 bit per pixel for monochrome
    if (bitsPerPixel != 1) {
      throw new InvalidOperationException2("Expected 1 bit per pixel only here.");
    }

    // Calculate file size
    int fileSize = 14 + 40 + 8 + (MathUtil.roundUpToMultiple(bytesPerRow, 4) * height);
    byte[] bitmapData = new byte[fileSize];

    MemoryStream2 memoryStream = new MemoryStream2(bitmapData);
    try {
      BinaryWriter writer = new BinaryWriter(memoryStream);

      // Write bitmap file header
      DxfHeaderKey fileHeader = new DxfHeaderKey();
      fileHeader.fileSize = fileSize & 4294967295L;
      // Pixel rows start immediately after the two-entry palette.
      fileHeader.dataOffset = 14 + 40 + 8;
      fileHeader.writeTo(writer);

      // Write bitmap info header
      LineLinker infoHeader = new LineLinker();
      infoHeader.width = width;
      infoHeader.height = height;
      infoHeader.planes = planeCount & 0xFFFF;
      infoHeader.bitCount = bitsPerPixel & 0xFFFF;
      infoHeader.xPixelsPerMeter = dpiToPixelsPerMeter(horzDpi);
      infoHeader.yPixelsPerMeter = dpiToPixelsPerMeter(vertDpi);
      infoHeader.writeTo(writer);

      // Write color palette: black and white
      writer.writeInt32(0x00000000); // Black
      writer.writeInt32(0x00FFFFFF); // White
      // The header and palette must reach the array before the loop below writes pixel bytes into
      // it directly, bypassing the writer.
      writer.flush();

      // Calculate padding
      int paddedBytesPerRow = MathUtil.roundUpToMultiple(bytesPerRow, 4);
      int paddingSize = paddedBytesPerRow - bytesPerRow;

      // Write pixel data
      int currentPosition = (int) fileHeader.dataOffset;
      // Source rows are stored top row first; writing them from the last row up gives the
      // bottom-up order that a positive height declares.
      for (int row = height - 1; row >= 0; row--) {
        // Write row data
        for (int col = 0; col < bytesPerRow; col++) {
          // pixelData must hold at least bytesPerRow * height bytes, or this index goes out of
          // bounds.
          bitmapData[currentPosition] = pixelData[row * bytesPerRow + col];
          currentPosition++;
        }

        // Write padding
        for (int col = 0; col < paddingSize; col++) {
          bitmapData[currentPosition] = 0;
          currentPosition++;
        }
      }
    } finally {
      if (memoryStream != null) {
        memoryStream.dispose();
      }
    }

    return bitmapData;
  }

  /**
   * Walks the chunks after the eight-byte signature and returns 0 for any size or resolution it
   * does not find.
   */
  public static buffer readPngInfo(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BigEndianReader reader = new BigEndianReader(stream);

      // Skip the PNG signature
      stream.setPosition(8L);

      int imageWidth = 0;
      int imageHeight = 0;
      double horizontalDpi = 0.0D;
      double verticalDpi = 0.0D;

      boolean isEnd = false;
      while ((!isEnd) && (stream.getPosition() < stream.getLength())) {
        // Only the low 32 bits of the length are used when skipping the chunk below.
        long chunkSize = reader.readInt64();
        String chunkType = StringHelper.fromChars(reader.readByteChars(4));
        switch (FORMAT_NAMES.indexOf(chunkType)) {
          // For the size chunk, the stream steps back over the eight bytes just read, so the skip
          // after the switch is measured from the start of the chunk data.
          case 11:
            imageWidth = reader.readInt32();
            imageHeight = reader.readInt32();

            stream.seek(-8L, 1);

            break;
          case 12:
            int xPixelsPerUnit = (int) reader.readInt64();
            int yPixelsPerUnit = (int) reader.readInt64();
            short unitSpecifier = (short) (reader.readByte() & 0xFF);

            // Unit 1 means per-meter values, so 3780 becomes about 96.01 dpi. Any other unit
            // leaves both resolutions at 0.
            if (unitSpecifier == 1) {
              horizontalDpi = pixelsPerMeterToDpi(xPixelsPerUnit);
              verticalDpi = pixelsPerMeterToDpi(yPixelsPerUnit);
            }
          // Case 12 has no break, so reading a resolution chunk also ends the scan, just as the
          // end chunk does.
          case 13:
            isEnd = true;
          default:
            break;
        }
        // Skips the remaining chunk data plus four more bytes, landing on the next chunk's length.
        stream.seek(((chunkSize & 4294967295L) + 4L) & 4294967295L, 1);
      }
      return buffer.create(imageWidth, imageHeight, horizontalDpi, verticalDpi);
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static buffer readJpegInfo(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BigEndianReader reader = new BigEndianReader(stream);

      // The first 32-bit read is discarded; the second supplies the first segment marker.
      reader.readUInt32();
      int marker = reader.readUInt32();
      PointF2 imageResolution = PointF2.Zero.copy();
      // Walk the segments until a start-of-frame marker is reached
      while (((marker & 65535 & 0xFFF0) != 65472) || ((marker & 65535) == 65476) || ((marker & 65535) == 65484)) {
        // A one-element array acts as an out parameter; the handler may replace the element, and
        // the result is copied back into imageResolution.
        PointF2[] resolutionRef = {
                imageResolution
        };
        boolean handled = readAppMarker(marker, reader, resolutionRef);
        resolutionRef[0].copyTo(imageResolution);
        if (!handled) {
          // The stored length counts its own two bytes, which readSegmentLength has already
          // consumed, hence the minus 2.
          stream.seek(readSegmentLength(reader) - 2, 1);
        }

        marker = reader.readUInt32();
      }
      // Skips three bytes so that height is read before width, each masked to 16 bits. The
      // resolution stays 0 unless an app segment set it.
      stream.seek(3L, 1);
      int imageHeight = reader.readUInt32() & 65535;
      return buffer.create(reader.readUInt32() & 65535, imageHeight, imageResolution.getX(), imageResolution.getY());
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  private static int readSegmentLength(BigEndianReader reader) {
    int length = reader.readUInt32() & 65535;
    // A length under 2 would make the skip in readJpegInfo move backwards, so such data is
    // rejected by throwing.
    if (length < 2) {
      throw new InvalidOperationException2("Invalid JPEG segment length.");
    }
    return length;
  }

  /**
   * Returns true only when a handler has consumed the whole segment itself, which tells the caller
   * not to skip it again.
   */
  private static boolean readAppMarker(int marker, BigEndianReader reader, PointF2[] resultResolution) {
    if ((marker & 65535) == 65504) {
      readJfifDensity(reader, resultResolution);
      return true;
    }
    if ((marker & 65535) == 65505) {
      readExifResolution(reader, resultResolution);
      return true;
    }
    return false;
  }

  private static void readJfifDensity(BigEndianReader reader, PointF2[] resultResolution) {
    // The position is saved before the length so that the segment end can be found as start plus
    // length.
    long startPosition = reader.getBaseStream().getPosition();
    int markerSize = readSegmentLength(reader);

    // Skip the identifier and version
    reader.getBaseStream().seek(7L, 1);

    short unit = (short) (reader.readByte() & 0xFF);
    int xDensity = reader.readUInt32();
    int yDensity = reader.readUInt32();

    // Unit 1 uses the densities as they are. Unit 2 converts per-centimeter values, so 38 becomes
    // 96.52. Any other unit leaves the resolution unchanged.
    switch (unit) {
      case 1:
        resultResolution[0] = new PointF2(xDensity & 65535, yDensity & 65535);

        break;
      case 2:
        double cmPerInch = 2.54D;
        resultResolution[0] = new PointF2((float) ((xDensity & 65535) * cmPerInch), (float) ((yDensity & 65535) * cmPerInch));
    }

    // Repositions to the segment end, whatever was read, so the next marker is read in place.
    reader.getBaseStream().setPosition(startPosition + (markerSize & 65535));
  }

  private static void readExifResolution(BigEndianReader reader, PointF2[] resultResolution) {
    long startPosition = reader.getBaseStream().getPosition();
    int markerSize = readSegmentLength(reader);
    String header = StringHelper.fromChars(reader.readByteChars(6));

    // Only a matching header is parsed. Both resolutions must be positive to replace the current
    // value, so a resolution set by an earlier JFIF segment can survive.
    if (StringHelper.isEqualCurrentCulture(header, "Exif")) {
      inEnvironment exif = new inEnvironment(reader);
      if ((exif.getXResolution() > 0.0D) && (exif.getYResolution() > 0.0D)) {
        resultResolution[0] = new PointF2((float) exif.getXResolution(), (float) exif.getYResolution());
      }
    }

    reader.getBaseStream().setPosition(startPosition + (markerSize & 65535));
  }

  public static buffer readTiffInfo(byte[] data) {
    // Width, height and both resolutions all come from inEnvironment's parse of the whole array.
    inEnvironment exif = new inEnvironment(data);
    return buffer.create(exif.getWidth(), exif.getHeight(), exif.getXResolution(), exif.getYResolution());
  }

  public static buffer readPictInfo(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      BinaryReader reader = new BinaryReader(stream);

      // After skipping the first word, four byte-swapped words are read as top, left, bottom and
      // right. The bounds are passed along with the width and height converted from points to EMU.
      reader.readUInt16();
      int top = BitUtils.swapEndian16(reader.readUInt16()) & 65535;
      int left = BitUtils.swapEndian16(reader.readUInt16()) & 65535;
      int bottom = BitUtils.swapEndian16(reader.readUInt16()) & 65535;
      int right = BitUtils.swapEndian16(reader.readUInt16()) & 65535;
      return buffer.create(left, top, right, bottom, UnitConverter.pointsToEmu(right - left), UnitConverter.pointsToEmu(bottom - top));
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  /**
   * Each 16-bit field is written and also XORed into a running checksum, which is written last,
   * masked to 16 bits, before the metafile body is appended.
   */
  public static byte[] wrapInPlaceableWmf(byte[] wmf, buffer bounds) {
    MemoryStream2 memoryStream = new MemoryStream2();
    try {
      BinaryWriter writer = new BinaryWriter(memoryStream, CodePageEncoding.getUnicodeLittleEndian());
      int header = 0;
      int bit = 52695;
      writer.write(bit);
      header ^= bit;
      bit = 39622;
      writer.write(bit);
      header ^= bit;
      bit = 0;
      writer.write((short) bit);
      header ^= bit;
      bit = bounds.getWidth();
      writer.write((short) bit);
      header ^= bit;
      bit = bounds.getHeight();
      writer.write((short) bit);
      header ^= bit;
      bit = bounds.getUnitsPerInch();
      writer.write((short) bit);
      header ^= bit;
      bit = bounds.getReserved();
      writer.write((short) bit);
      header ^= bit;
      // The horizontal DPI is written and hashed through the converters' mode 14, so the written
      // and hashed values come from the same conversion.
      writer.write(ValueConverter.toShort(Double.valueOf(bounds.getHorizontalDpi()), 14));
      header ^= ValueConverter.toIntClamped(bounds.getHorizontalDpi(), 14);
      bit = 0;
      writer.write((short) bit);
      header ^= bit;
      bit = 0;
      writer.write((short) bit);
      header ^= bit;
      writer.write(header & 65535);
      writer.write(wmf);
      return memoryStream.toArray();
    } finally {
      if (memoryStream != null) {
        memoryStream.dispose();
      }
    }
  }

  public static byte[] stripPlaceableHeader(byte[] data) {
    // Only data that passes isWmf loses its first 22 bytes; any other input is returned as the
    // same array instance.
    if (isWmf(data)) {
      byte[] dest = new byte[data.length - 22];

      ManagedArray.copyChecked(ManagedArray.wrap(data), 22, ManagedArray.wrap(dest), 0, dest.length);
      return dest;
    }
    return data;
  }

  public static byte[] wrapAsIcon(byte[] data) {
    MemoryStream2 ms = new MemoryStream2(data);
    BinaryReader reader = new BinaryReader(ms);

    DxfHeaderKey bmpHeader = new DxfHeaderKey();
    bmpHeader.readFrom(reader);
    LineLinker bitmapHeader = new LineLinker();
    bitmapHeader.readFrom(reader);
    // Rewinds over the 40-byte info header so the raw copy starts with it; only the 14-byte file
    // header is dropped.
    ms.seek(-40L, 1);

    byte[] bitmapRaw = new byte[data.length - 14];
    ms.read(bitmapRaw, 0, bitmapRaw.length);

    // The record size in 16-bit words is rounded up: 1000 raw bytes plus 26 gives (1026 + 1) / 2 =
    // 513.
    int metaRecordSize = (bitmapRaw.length + 26 + 1) / 2;

    MemoryStream2 stream = new MemoryStream2();
    BinaryWriter writer = new BinaryWriter(stream);

    writer.write(1);
    writer.write(9);
    writer.write(768);
    // The total size field is built from metaRecordSize and fixed counts of the other records, so
    // changing any record written below means changing this value.
    writer.write((30 + metaRecordSize + 4 + 3) & 4294967295L);

    writer.write(0);
    writer.write(metaRecordSize & 4294967295L);

    writer.write(0);
    writer.write(4L);
    writer.write(259);
    writer.write(8);
    writer.write(5L);
    writer.write(523);

    writer.write(0);
    writer.write(0);

    writer.write(5L);
    writer.write(524);
    // The extent is one larger than the bitmap in each direction, and height is written before
    // width.
    writer.write((bitmapHeader.height + 1) & 65535);
    writer.write((bitmapHeader.width + 1) & 65535);
    writer.write(3L);

    writer.write(30);
    writer.write(4L);
    writer.write(263);
    writer.write(4);
    writer.write(metaRecordSize & 4294967295L);

    writer.write(2881);
    writer.write(13369376L);

    // The same height and width pair is written twice, once for each of two rectangles, each
    // followed by two zero words.
    writer.write(bitmapHeader.height & 65535);
    writer.write(bitmapHeader.width & 65535);
    writer.write(0);
    writer.write(0);

    writer.write(bitmapHeader.height & 65535);
    writer.write(bitmapHeader.width & 65535);
    writer.write(0);
    writer.write(0);

    writer.write(bitmapRaw);
    // An odd-length bitmap gets one zero pad byte so that the records stay aligned to 16-bit
    // words, matching the rounded-up size.
    if (MathUtil.isOdd(bitmapRaw.length)) {
      writer.write((byte) 0);
    }

    writer.write(4L);
    writer.write(295);
    writer.write(65535);
    writer.write(3L);
    writer.write(0);

    // The writer is closed before the stream's bytes are taken.
    writer.close();
    bitmapRaw = stream.toArray();

    return bitmapRaw;
  }

  /**
   * Writes fixed setup records with an extent one unit larger than the given height and width, in
   * that order; nothing else is appended after them.
   */
  public static byte[] createWmfHeader(int height, int width) {
    MemoryStream2 stream = new MemoryStream2();
    BinaryWriter writer = new BinaryWriter(stream);
    writer.write(1);
    writer.write(9);
    writer.write(768);
    writer.write(26L);

    writer.write(0);
    writer.write(5L);
    writer.write(0);
    writer.write(4L);
    writer.write(259);
    writer.write(8);
    writer.write(5L);
    writer.write(523);

    writer.write(0);
    writer.write(0);

    writer.write(5L);
    writer.write(524);
    writer.write((height + 1) & 65535);
    writer.write((width + 1) & 65535);
    writer.write(3L);

    writer.write(0);
    writer.close();

    return stream.toArray();
  }

  public static buffer readGifInfo(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      // Width and height are the two 16-bit words at offset 6; the resolution is always reported
      // as 0.
      stream.setPosition(6L);
      BinaryReader reader = new BinaryReader(stream);
      return buffer.create(reader.readUInt16() & 65535, reader.readUInt16() & 65535, 0.0D, 0.0D);
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static buffer readBmpInfo(byte[] data) {
    MemoryStream2 stream = new MemoryStream2(data);
    try {
      // The 14-byte file header is skipped and only the info header is parsed.
      stream.setPosition(14L);
      BinaryReader reader = new BinaryReader(stream);

      LineLinker bitmapInfo = new LineLinker();
      bitmapInfo.readFrom(reader);

      // The height's absolute value is taken because a negative height marks a top-down bitmap.
      return buffer.create(bitmapInfo.width, MathHelper.abs(bitmapInfo.height), pixelsPerMeterToDpi(bitmapInfo.xPixelsPerMeter), pixelsPerMeterToDpi(bitmapInfo.yPixelsPerMeter));
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  public static byte[] applyDefaultDpi(byte[] data) {
    buffer info = readImageInfo(data);
    SizeF2 dpiBuffer = new SizeF2((float) info.getHorizontalDpi(), (float) info.getVerticalDpi());

    // A missing axis copies the other, so (0, 72) becomes (72, 72), and (0, 0) falls back to 96 on
    // both. renderToDpi therefore never divides by a zero resolution from this path.
    if ((dpiBuffer.getWidth() == 0.0F) && (dpiBuffer.getHeight() != 0.0F)) {
      dpiBuffer = new SizeF2(dpiBuffer.getHeight(), dpiBuffer.getHeight());
    } else {
      if ((dpiBuffer.getWidth() != 0.0F) && (dpiBuffer.getHeight() == 0.0F)) {
        dpiBuffer = new SizeF2(dpiBuffer.getWidth(), dpiBuffer.getWidth());
      } else {
        if ((dpiBuffer.getWidth() == 0.0F) && (dpiBuffer.getHeight() == 0.0F)) {
          dpiBuffer = new SizeF2(96.0F, 96.0F);
        }
      }
    }
    return renderToDpi(data, dpiBuffer.toSizeF());
  }

  public static byte[] renderToDpi(byte[] data, SizeF2 imageDpi) {
    ImageBase img = ImageBase.load(new MemoryStream2(data));
    try {
      // Scale factor is target resolution over source resolution. A 1000 by 800 image at 72 dpi
      // gives 300 / 72 ≈ 4.17, about 4166 by 3333 pixels. That is under the 20,971,520 limit, so
      // the loop stops at 300.
      int dstDpi = DEFAULT_RENDER_DPI;
      int bmpWidth;
      int bmpHeight;

      // Halve the target resolution until the bitmap fits the pixel limit
      while (true) {
        float xScale = dstDpi / imageDpi.getWidth();
        float yScale = dstDpi / imageDpi.getHeight();

        bmpHeight = ValueConverter.toIntClamped(img.getSizeF().getHeight() * yScale, 13);
        bmpWidth = ValueConverter.toIntClamped(img.getSizeF().getWidth() * xScale, 13);

        if (!exceedsPixelLimit(bmpHeight, bmpWidth)) {
          break;
        }
        // Integer halving gives 300, 150, 75, 37 and so on.
        dstDpi /= 2;
      }

      BitmapImage2 dstImg = new BitmapImage2(bmpHeight, bmpWidth);
      try {
        // Called with the chosen resolution for both axes before drawing.
        dstImg.getPixelInternal(dstDpi, dstDpi);

        GraphicsContext graph = createGraphics(dstImg);
        try {
          graph.setIntValueT(7);

          // The graphics context is disposed before saving so that the drawing is finished when
          // the bitmap is encoded.
          graph.drawPointInt(img, 0, 0);
        } finally {
          if (graph != null) {
            graph.dispose();
          }
        }
        MemoryStream2 dstStream = new MemoryStream2();
        try {
          dstImg.save(dstStream, ImageFormat2.getOutputFormat());
          return MathUtil.toByteArray(dstStream);
        } finally {
          if (dstStream != null) {
            dstStream.dispose();
          }
        }
      } finally {
        if (dstImg != null) {
          dstImg.dispose();
        }
      }
    } finally {
      if (img != null) {
        img.dispose();
      }
    }
  }

  public static GraphicsContext createGraphics(ImageBase image) {
    return GraphicsContext.create(image);
  }

  public static boolean exceedsPixelLimit(int width, int height) {
    // The limit is 5,242,880 * 4 = 20,971,520 pixels.
    int maxPixels = 5242880 << 2;
    return (width * height > maxPixels);
  }

  public static double pixelsPerMeterToDpi(int pixelsPerMeter) {
    // Example: 3780 pixels per meter gives about 96.01 dpi; 0 gives 0.
    return (pixelsPerMeter / 39.37007874015748D);
  }

  public static int dpiToPixelsPerMeter(double dpi) {
    // Example: 96 dpi gives about 3779.5 before ValueConverter's mode 14 turns it into an int.
    return ValueConverter.toIntClamped(dpi * 39.37007874015748D, 14);
  }
}
