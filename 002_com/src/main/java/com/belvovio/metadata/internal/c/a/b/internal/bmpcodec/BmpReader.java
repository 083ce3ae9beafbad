/*
 * Decodes BMP data read from an ImageInputStream into a BufferedImage at 1, 4, 8, 24, 32 or 64
 * bits per pixel. The constructor reads the file header and the info header, then readBitmap reads
 * a palette for depths up to 8 bits and passes it to decodePixels. decodePixels picks a decoder by
 * bit count and compression and flips the result when the header marks the rows as top-down. Each
 * decoder first calls checkImageSize, which rejects bad dimensions and, when the stream length is
 * known, data too short for the rows. All reads are sequential, so these stages must run in this
 * order on one stream.
 */
package com.belvovio.metadata.internal.c.a.b.internal.bmpcodec;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

import com.belvovio.metadata.internal.c.a.b.internal.imaging.BitmapFactory;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

public class BmpReader {
  /**
   * Decoded pixels, or null when the constructor was asked to read only the header.
   */
  private final BufferedImage image;
  /**
   * Parsed info header; its width, height, bitCount, compression, colorsUsed and topDown fields
   * drive every decoding step below.
   */
  private final BitmapInfo header;

  static SortedMap<Integer, Integer> levelIndex = new TreeMap<Integer, Integer>();
  static SortedMap<Integer, Integer> reverseLevels = new TreeMap<Integer, Integer>();

  static {
    levelIndex.put(0, 0);
    levelIndex.put(2, 1);
    levelIndex.put(5, 2);
    levelIndex.put(7, 3);
    levelIndex.put(10, 4);
    levelIndex.put(12, 5);
    levelIndex.put(15, 6);
    levelIndex.put(17, 7);
    levelIndex.put(20, 8);
    levelIndex.put(22, 9);
    levelIndex.put(25, 10);
    levelIndex.put(27, 11);
    levelIndex.put(30, 12);
    levelIndex.put(33, 13);
    levelIndex.put(36, 14);
    levelIndex.put(39, 15);
    levelIndex.put(42, 16);
    levelIndex.put(46, 17);
    levelIndex.put(50, 18);
    levelIndex.put(53, 19);
    levelIndex.put(57, 20);
    levelIndex.put(61, 21);
    levelIndex.put(66, 22);
    levelIndex.put(70, 23);
    levelIndex.put(75, 24);
    levelIndex.put(80, 25);
    levelIndex.put(85, 26);
    levelIndex.put(90, 27);
    levelIndex.put(95, 28);
    levelIndex.put(101, 29);
    levelIndex.put(106, 30);
    levelIndex.put(112, 31);
    levelIndex.put(118, 32);
    levelIndex.put(125, 33);
    levelIndex.put(131, 34);
    levelIndex.put(138, 35);
    levelIndex.put(145, 36);
    levelIndex.put(152, 37);
    levelIndex.put(159, 38);
    levelIndex.put(166, 39);
    levelIndex.put(174, 40);
    levelIndex.put(182, 41);
    levelIndex.put(190, 42);
    levelIndex.put(198, 43);
    levelIndex.put(206, 44);
    levelIndex.put(215, 45);
    levelIndex.put(224, 46);
    levelIndex.put(233, 47);
    levelIndex.put(242, 48);
    levelIndex.put(252, 49);
    levelIndex.put(261, 50);
    levelIndex.put(271, 51);
    levelIndex.put(281, 52);
    levelIndex.put(292, 53);
    levelIndex.put(302, 54);
    levelIndex.put(313, 55);
    levelIndex.put(324, 56);
    levelIndex.put(335, 57);
    levelIndex.put(347, 58);
    levelIndex.put(358, 59);
    levelIndex.put(370, 60);
    levelIndex.put(382, 61);
    levelIndex.put(395, 62);
    levelIndex.put(407, 63);
    levelIndex.put(420, 64);
    levelIndex.put(433, 65);
    levelIndex.put(446, 66);
    levelIndex.put(460, 67);
    levelIndex.put(474, 68);
    levelIndex.put(488, 69);
    levelIndex.put(502, 70);
    levelIndex.put(516, 71);
    levelIndex.put(531, 72);
    levelIndex.put(546, 73);
    levelIndex.put(561, 74);
    levelIndex.put(576, 75);
    levelIndex.put(592, 76);
    levelIndex.put(608, 77);
    levelIndex.put(624, 78);
    levelIndex.put(641, 79);
    levelIndex.put(657, 80);
    levelIndex.put(674, 81);
    levelIndex.put(691, 82);
    levelIndex.put(709, 83);
    levelIndex.put(726, 84);
    levelIndex.put(744, 85);
    levelIndex.put(762, 86);
    levelIndex.put(781, 87);
    levelIndex.put(799, 88);
    levelIndex.put(818, 89);
    levelIndex.put(838, 90);
    levelIndex.put(857, 91);
    levelIndex.put(877, 92);
    levelIndex.put(897, 93);
    levelIndex.put(917, 94);
    levelIndex.put(937, 95);
    levelIndex.put(958, 96);
    levelIndex.put(979, 97);
    levelIndex.put(1001, 98);
    levelIndex.put(1022, 99);
    levelIndex.put(1044, 100);
    levelIndex.put(1066, 101);
    levelIndex.put(1088, 102);
    levelIndex.put(1111, 103);
    levelIndex.put(1134, 104);
    levelIndex.put(1157, 105);
    levelIndex.put(1181, 106);
    levelIndex.put(1204, 107);
    levelIndex.put(1228, 108);
    levelIndex.put(1253, 109);
    levelIndex.put(1277, 110);
    levelIndex.put(1302, 111);
    levelIndex.put(1327, 112);
    levelIndex.put(1353, 113);
    levelIndex.put(1378, 114);
    levelIndex.put(1404, 115);
    levelIndex.put(1431, 116);
    levelIndex.put(1457, 117);
    levelIndex.put(1484, 118);
    levelIndex.put(1511, 119);
    levelIndex.put(1539, 120);
    levelIndex.put(1566, 121);
    levelIndex.put(1594, 122);
    levelIndex.put(1623, 123);
    levelIndex.put(1651, 124);
    levelIndex.put(1680, 125);
    levelIndex.put(1709, 126);
    levelIndex.put(1739, 127);
    levelIndex.put(1768, 128);
    levelIndex.put(1798, 129);
    levelIndex.put(1829, 130);
    levelIndex.put(1859, 131);
    levelIndex.put(1890, 132);
    levelIndex.put(1921, 133);
    levelIndex.put(1953, 134);
    levelIndex.put(1985, 135);
    levelIndex.put(2017, 136);
    levelIndex.put(2049, 137);
    levelIndex.put(2082, 138);
    levelIndex.put(2115, 139);
    levelIndex.put(2148, 140);
    levelIndex.put(2182, 141);
    levelIndex.put(2216, 142);
    levelIndex.put(2250, 143);
    levelIndex.put(2285, 144);
    levelIndex.put(2320, 145);
    levelIndex.put(2355, 146);
    levelIndex.put(2390, 147);
    levelIndex.put(2426, 148);
    levelIndex.put(2462, 149);
    levelIndex.put(2498, 150);
    levelIndex.put(2535, 151);
    levelIndex.put(2572, 152);
    levelIndex.put(2610, 153);
    levelIndex.put(2647, 154);
    levelIndex.put(2685, 155);
    levelIndex.put(2723, 156);
    levelIndex.put(2762, 157);
    levelIndex.put(2801, 158);
    levelIndex.put(2840, 159);
    levelIndex.put(2880, 160);
    levelIndex.put(2920, 161);
    levelIndex.put(2960, 162);
    levelIndex.put(3000, 163);
    levelIndex.put(3041, 164);
    levelIndex.put(3082, 165);
    levelIndex.put(3124, 166);
    levelIndex.put(3166, 167);
    levelIndex.put(3208, 168);
    levelIndex.put(3250, 169);
    levelIndex.put(3293, 170);
    levelIndex.put(3336, 171);
    levelIndex.put(3380, 172);
    levelIndex.put(3423, 173);
    levelIndex.put(3467, 174);
    levelIndex.put(3512, 175);
    levelIndex.put(3557, 176);
    levelIndex.put(3602, 177);
    levelIndex.put(3647, 178);
    levelIndex.put(3693, 179);
    levelIndex.put(3739, 180);
    levelIndex.put(3785, 181);
    levelIndex.put(3832, 182);
    levelIndex.put(3879, 183);
    levelIndex.put(3927, 184);
    levelIndex.put(3974, 185);
    levelIndex.put(4022, 186);
    levelIndex.put(4071, 187);
    levelIndex.put(4120, 188);
    levelIndex.put(4169, 189);
    levelIndex.put(4218, 190);
    levelIndex.put(4268, 191);
    levelIndex.put(4318, 192);
    levelIndex.put(4369, 193);
    levelIndex.put(4419, 194);
    levelIndex.put(4471, 195);
    levelIndex.put(4522, 196);
    levelIndex.put(4574, 197);
    levelIndex.put(4626, 198);
    levelIndex.put(4679, 199);
    levelIndex.put(4732, 200);
    levelIndex.put(4785, 201);
    levelIndex.put(4838, 202);
    levelIndex.put(4892, 203);
    levelIndex.put(4947, 204);
    levelIndex.put(5001, 205);
    levelIndex.put(5056, 206);
    levelIndex.put(5111, 207);
    levelIndex.put(5167, 208);
    levelIndex.put(5223, 209);
    levelIndex.put(5280, 210);
    levelIndex.put(5336, 211);
    levelIndex.put(5393, 212);
    levelIndex.put(5451, 213);
    levelIndex.put(5509, 214);
    levelIndex.put(5567, 215);
    levelIndex.put(5625, 216);
    levelIndex.put(5684, 217);
    levelIndex.put(5743, 218);
    levelIndex.put(5803, 219);
    levelIndex.put(5863, 220);
    levelIndex.put(5923, 221);
    levelIndex.put(5984, 222);
    levelIndex.put(6045, 223);
    levelIndex.put(6106, 224);
    levelIndex.put(6168, 225);
    levelIndex.put(6230, 226);
    levelIndex.put(6293, 227);
    levelIndex.put(6356, 228);
    levelIndex.put(6419, 229);
    levelIndex.put(6482, 230);
    levelIndex.put(6546, 231);
    levelIndex.put(6611, 232);
    levelIndex.put(6675, 233);
    levelIndex.put(6740, 234);
    levelIndex.put(6806, 235);
    levelIndex.put(6871, 236);
    levelIndex.put(6938, 237);
    levelIndex.put(7004, 238);
    levelIndex.put(7071, 239);
    levelIndex.put(7138, 240);
    levelIndex.put(7206, 241);
    levelIndex.put(7274, 242);
    levelIndex.put(7342, 243);
    levelIndex.put(7411, 244);
    levelIndex.put(7480, 245);
    levelIndex.put(7550, 246);
    levelIndex.put(7619, 247);
    levelIndex.put(7690, 248);
    levelIndex.put(7760, 249);
    levelIndex.put(7831, 250);
    levelIndex.put(7903, 251);
    levelIndex.put(7974, 252);
    levelIndex.put(8047, 253);
    levelIndex.put(8119, 254);
    levelIndex.put(8192, 255);
  }

  /**
   * Reads the headers and, unless headerOnly is set, the pixels, all from the stream's current
   * position. with64BitReading is an out parameter: only element 0 is written, set to true when
   * the header declares 64 bits per pixel. This is set even when headerOnly is true, so a caller
   * can learn the depth without decoding.
   */
  public BmpReader(ImageInputStream iis, boolean keepCompressedAlphaChannel, boolean[] with64BitReading, boolean headerOnly) throws IOException {
    BitmapFileHeader bmfHeader = new BitmapFileHeader(iis);
    header = readHeader(iis, bmfHeader);
    with64BitReading[0] = (header.bitCount == 64);
    image = headerOnly ? null : readBitmap(header, iis, keepCompressedAlphaChannel);
  }

  /**
   * Returns null when the reader was built with headerOnly set.
   */
  public BufferedImage getImage() {
    return image;
  }

  /**
   * Expects the stream just past the BMP file header that bmfHeader was read from; the returned
   * info header is what readBitmap and decodePixels need next.
   */
  public static BitmapInfo readHeader(ImageInputStream stream, BitmapFileHeader bmfHeader) throws IOException {
    BitmapInfo header = new BitmapInfo(stream, bmfHeader);
    return header;
  }

  /**
   * Palette entries hold bytes in stored order, so channel 2 goes to red, channel 1 to green and
   * channel 0 to blue. Channel 3 is dropped. The three arrays must be at least as long as
   * paletteEntries.
   */
  private static void fillPalette(PaletteEntry[] paletteEntries, byte[] r, byte[] g, byte[] b) {
    for (int i = 0; i < paletteEntries.length; i++) {
      PaletteEntry entry = paletteEntries[i];
      r[i] = (byte) entry.channels[2];
      g[i] = (byte) entry.channels[1];
      b[i] = (byte) entry.channels[0];
    }
  }

  /**
   * Throws when fewer than the given number of bytes remain after the current position. A negative
   * length means the stream does not know its size, and then the check is skipped and a short
   * stream fails later with the stream's own end-of-file error.
   */
  private static void checkAvailable(ImageInputStream stream, long bytes) throws IOException {
    long length = stream.length();
    if (length >= 0 && bytes > length - stream.getStreamPosition()) {
      throw new IOException("Unexpected end of bitmap data");
    }
  }

  /**
   * Rejects zero or negative sizes and pixel counts above Integer.MAX_VALUE, then checks that the
   * padded rows fit in the stream. Each row is rounded up to whole 32-bit words. For example,
   * width 10 at 24 bits gives (240 + 31) / 32 = 8 words, which is 32 bytes per row. The arithmetic
   * is done in long so large widths cannot overflow.
   */
  private static void checkImageSize(BitmapInfo header, ImageInputStream stream, int bitsPerPixel) throws IOException {
    if (header.width <= 0 || header.height <= 0 || (long) header.width * header.height > Integer.MAX_VALUE) {
      throw new IOException("Invalid image size: " + header.width + "x" + header.height);
    }
    long rowBytes = (((long) header.width * bitsPerPixel + 31) / 32) * 4;
    checkAvailable(stream, rowBytes * header.height);
  }

  /**
   * Reads colorsUsed entries of four bytes each. A size of zero yields an empty array, and a
   * negative size is rejected before any allocation.
   */
  private static PaletteEntry[] readPalette(BitmapInfo header, ImageInputStream stream) throws IOException {
    if (header.colorsUsed < 0) {
      throw new IOException("Invalid palette size: " + header.colorsUsed);
    }
    // Checking the byte count first keeps a corrupt colorsUsed from allocating a huge array that
    // the stream could never fill.
    checkAvailable(stream, (long) header.colorsUsed * 4);
    PaletteEntry palette[] = new PaletteEntry[header.colorsUsed];
    for (int i = 0; i < header.colorsUsed; i++) {
      palette[i] = new PaletteEntry(stream);
    }
    return palette;
  }

  /**
   * Only depths of 8 bits or less get a palette. Wider formats leave it null, and their decoders
   * never touch it.
   */
  public static BufferedImage readBitmap(BitmapInfo header, ImageInputStream stream, boolean keepCompressedAlphaChannel) throws IOException {
    BmpReader.PaletteEntry palette[] = null;
    // The stream must sit right after the info header here, because the palette is read from the
    // current position with no seek.
    if (header.bitCount <= 8) {
      palette = readPalette(header, stream);
    }
    return decodePixels(header, stream, palette, keepCompressedAlphaChannel);
  }

  /**
   * Any combination not matched below, for example RLE compression or 16 bits per pixel, ends in
   * an IOException. For 32 bits, compression values 0 and 3 are both decoded with the same fixed
   * B, G, R, A byte order.
   */
  public static BufferedImage decodePixels(BitmapInfo header, ImageInputStream stream, BmpReader.PaletteEntry[] palette, boolean keepCompressedAlphaChannel) throws IOException {
    BufferedImage image = null;

    if (header.bitCount == 1 && header.compression == 0) {
      image = decode1Bit(header, stream, palette);
    } else if (header.bitCount == 4 && header.compression == 0) {
      image = decode4Bit(header, stream, palette);
    } else if (header.bitCount == 8 && header.compression == 0) {
      image = decode8Bit(header, stream, palette);
    } else if (header.bitCount == 24 && header.compression == 0) {
      // BI_RGB
      image = decode24Bit(header, stream);
    } else if ((header.bitCount == 32) && (header.compression == 0 || header.compression == 3)) {
      // BI_RGB or BI_BITFIELDS
      image = decode32Bit(header, stream, keepCompressedAlphaChannel);
    } else if ((header.bitCount == 64) && (header.compression == 0)) {
      // BI_RGB
      image = decode64Bit(header, stream);
    } else {
      throw new IOException("Unknown format: bits=" + header.bitCount + ", compression=" + header.compression);
    }

    // Every decoder writes the first stored row to y = height - 1, and the flip happens only when
    // header.topDown is true. Changing the row order in one decoder means changing this step too.
    if (header.topDown) {
      image = ImageInputFactory.flipVertically(image);
    }

    return image;
  }

  /**
   * The color model is always built with exactly two entries, so the palette must hold at least
   * two, and sample values are 0 or 1.
   */
  public static BufferedImage decode1Bit(BitmapInfo header, ImageInputStream stream, BmpReader.PaletteEntry[] palette) throws IOException {
    checkImageSize(header, stream, 1);
    byte[] r = new byte[palette.length];
    byte[] g = new byte[palette.length];
    byte[] b = new byte[palette.length];

    fillPalette(palette, r, g, b);

    IndexColorModel icm;
    icm = new IndexColorModel(1, 2, r, g, b);

    BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_BINARY, icm);

    WritableRaster raster = image.getRaster();

    // Rows are padded to a multiple of 32 bits
    int stride = header.width;
    if (stride % 32 != 0)
      stride = ((stride / 32) + 1) * 32;
    int skip = (stride - header.width) / 8;

    // Each row is read into whole padded bytes before any pixels are unpacked. For width 10 the
    // stride is 32 bits, which is 4 bytes. Pixel 9 then comes from byte 1, bit 7 - 1 = 6, because
    // the leftmost pixel sits in the most significant bit.
    int[] bytePack = new int[stride / 8];
    for (int y = header.height - 1; y >= 0; y--) {
      for (int i = 0; i < bytePack.length; i++) {
        bytePack[i] = stream.readUnsignedByte();
      }

      for (int x = 0; x < header.width; x++) {
        raster.setSample(x, y, 0, (bytePack[x / 8] >> (7 - (x % 8))) & 1);
      }
    }

    return image;
  }

  /**
   * TYPE_BYTE_BINARY with a 4-bit IndexColorModel packs two pixels per byte. The map size is
   * colorsUsed, which equals the palette length when the palette comes from readPalette.
   */
  public static BufferedImage decode4Bit(BitmapInfo header, ImageInputStream stream, BmpReader.PaletteEntry[] palette) throws IOException {
    checkImageSize(header, stream, 4);
    byte[] r = new byte[palette.length];
    byte[] g = new byte[palette.length];
    byte[] b = new byte[palette.length];

    fillPalette(palette, r, g, b);

    IndexColorModel icm;
    icm = new IndexColorModel(4, header.colorsUsed, r, g, b);

    BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_BINARY, icm);

    WritableRaster raster = image.getRaster();

    int stride = header.width * 4;
    if (stride % 32 != 0)
      stride = ((stride / 32) + 1) * 32;

    // The row width in bits is rounded up to 32, so width 5 gives 20 bits, padded to 32, which is
    // a 4-byte read per row.
    int[] bytePack = new int[stride / 8];
    for (int y = header.height - 1; y >= 0; y--) {
      for (int i = 0; i < bytePack.length; i++) {
        bytePack[i] = stream.readUnsignedByte();
      }

      for (int x = 0; x < header.width; x++) {
        int ind1 = (x / 2);
        int halfNibble = x % 2;
        // An even x takes the high nibble, because halfNibble ^ 1 = 1 shifts by 4. An odd x takes
        // the low nibble. Pixel 3, for example, reads the low 4 bits of byte 1.
        raster.setSample(x, y, 0, (bytePack[ind1] >> (4 * (halfNibble ^ 1))) & 15);
      }
    }

    return image;
  }

  /**
   * One byte per pixel is used directly as the palette index. The map size is colorsUsed, matching
   * the palette read by readPalette.
   */
  public static BufferedImage decode8Bit(BitmapInfo header, ImageInputStream stream, BmpReader.PaletteEntry[] palette) throws IOException {
    checkImageSize(header, stream, 8);
    byte[] r = new byte[palette.length];
    byte[] g = new byte[palette.length];
    byte[] b = new byte[palette.length];

    fillPalette(palette, r, g, b);

    IndexColorModel icm;
    icm = new IndexColorModel(8, header.colorsUsed, r, g, b);

    BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_INDEXED, icm);

    WritableRaster raster = image.getRaster();

    // Rows are padded to a multiple of 4 bytes. Width 5 gives a stride of 8, so 3 bytes are
    // skipped after each row.
    int stride = header.width;
    if (stride % 4 != 0)
      stride = ((stride / 4) + 1) * 4;
    int skip = stride - header.width;

    for (int y = header.height - 1; y >= 0; y--) {
      for (int x = 0; x < header.width; x++) {
        raster.setSample(x, y, 0, stream.readUnsignedByte());
      }

      stream.skipBytes(skip);
    }

    return image;
  }

  /**
   * Pixels are stored as blue, green, red triples. The raster receives them as red, green, blue
   * bands.
   */
  public static BufferedImage decode24Bit(BitmapInfo header, ImageInputStream stream) throws IOException {
    checkImageSize(header, stream, 24);
    BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_INT_RGB);
    WritableRaster raster = image.getRaster();

    // For width 10 the stride is 30 bytes, rounded to 32, so 2 padding bytes are skipped per row.
    // This matches the 32 bytes that checkImageSize verified.
    int stride = header.width * 3;
    if (stride % 4 != 0)
      stride = ((stride / 4) + 1) * 4;
    int skip = stride - header.width * 3;

    for (int y = header.height - 1; y >= 0; y--) {
      for (int x = 0; x < header.width; x++) {
        int b0 = stream.readUnsignedByte();
        int b1 = stream.readUnsignedByte();
        int b2 = stream.readUnsignedByte();

        raster.setSample(x, y, 0, b2);
        raster.setSample(x, y, 1, b1);
        raster.setSample(x, y, 2, b0);
      }

      stream.skipBytes(skip);
    }

    return image;
  }

  /**
   * A 32-bit row is always a whole number of 4-byte words, so there is no padding to skip. The
   * image type code chosen depends only on keepCompressedAlphaChannel.
   */
  public static BufferedImage decode32Bit(BitmapInfo header, ImageInputStream stream, boolean keepCompressedAlphaChannel) throws IOException {
    checkImageSize(header, stream, 32);
    // Image type codes understood by BitmapFactory
    int imgType =
        keepCompressedAlphaChannel ? 2498570 : 139273;
    BufferedImage image = BitmapFactory.createImage(header.width, header.height, imgType);
    WritableRaster raster = image.getRaster();
    // A reusable one-element buffer, because setDataElements takes the pixel as an int array. That
    // only fits a raster whose transfer type is int with one element per pixel.
    int[] p = new int[]{0};

    for (int y = header.height - 1; y >= 0; y--) {
      for (int x = 0; x < header.width; x++) {
        int b0 = stream.readUnsignedByte();
        int b1 = stream.readUnsignedByte();
        int b2 = stream.readUnsignedByte();

        // The four stored bytes B, G, R, A are packed into one ARGB int. The bytes 10, 20, 30, 40
        // give 0x281E140A.
        p[0] = (stream.readUnsignedByte() << 24) | (b2 << 16) | (b1 << 8) | b0;

        raster.setDataElements(x, y, p);
      }
    }

    return image;
  }

  /**
   * Each pixel is four 16-bit values read with the stream's byte order. A row of 8-byte pixels is
   * always 4-byte aligned, so no padding is skipped.
   */
  public static BufferedImage decode64Bit(BitmapInfo header, ImageInputStream stream)
      throws IOException {
    checkImageSize(header, stream, 64);
    // The raster must have four bands in red, green, blue, alpha order to match the setSample
    // calls below.
    BufferedImage image = BitmapFactory.createRgba64Image(header.width, header.height);
    WritableRaster raster = image.getRaster();

    for (int y = header.height - 1; y >= 0; y--) {
      for (int x = 0; x < header.width; x++) {
        short b0 = stream.readShort(); // b
        short b1 = stream.readShort(); // g
        short b2 = stream.readShort(); // r
        short b3 = stream.readShort(); // a

        raster.setSample(x, y, 0, b2); // r
        raster.setSample(x, y, 1, b1); // g
        raster.setSample(x, y, 2, b0); // b
        raster.setSample(x, y, 3, b3); // a
      }
    }

    return image;
  }

  /**
   * Decodes header and pixels in one call. The 64-bit flag array is created just for the
   * constructor and then discarded.
   */
  public static BufferedImage readImage(ImageInputStream iis, boolean keepCompressedAlphaChannel) throws IOException
  {
    return new BmpReader(iis, keepCompressedAlphaChannel, new boolean[] { false }, false).getImage();
  }

  /**
   * One palette color as four bytes in file order. fillPalette treats them as blue, green, red and
   * an unused fourth byte.
   */
  static class PaletteEntry {
    public int[] channels = new int[4];

    public PaletteEntry(ImageInputStream stream) throws IOException {
      channels[0] = stream.readUnsignedByte();
      channels[1] = stream.readUnsignedByte();
      channels[2] = stream.readUnsignedByte();
      channels[3] = stream.readUnsignedByte();
    }
  }
}
