/*
 * Decodes uncompressed BMP pixel data from an image stream into a BufferedImage. The constructor
 * reads the header through Holder and LayoutBase. readImage then reads a palette for depths of 8
 * bits or less, and decodeImage picks one row decoder by bit depth. Every decoder fills rows from
 * the last raster row upward, and decodeImage flips the result when the header is not bottom-up. A
 * static table, levelIndex, is filled once when the class loads.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

import com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Drawing.Imaging.ImageOperations;
import com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Drawing.awt.colormodel.ImageFactory;

public class BmpReader {
    /**
     * Null when the constructor was asked to skip pixel decoding; only the header is read then.
     */
    private final BufferedImage image;
    /**
     * Parsed header; its bit depth, colour count, size, compression and row order drive every
     * decode step.
     */
    private final Holder header;
    /**
     * Maps 256 strictly rising keys from 0 to 8192 onto the indices 0 to 255, filled in the static
     * block; the same keys appear in order in BmpWriter.levelValues.
     */
    static SortedMap<Integer, Integer> levelIndex;
    /**
     * Created empty in the static block and never filled there.
     */
    static SortedMap<Integer, Integer> levelKeys;

    /**
     * Reads the header, reports through isColorAlpha[0] whether the pixels are 64-bit, and decodes
     * the pixels unless skipImage is set. isColorAlpha must have at least one element because
     * index 0 is always written; it serves as an out-parameter since the constructor already
     * returns the reader. Header, palette and pixels are read one after another from the same
     * stream.
     */
    public BmpReader(ImageInputStream istream, boolean readAlpha, boolean[] isColorAlpha, boolean skipImage)
            throws IOException {
        header = readHeader(istream, new LayoutBase(istream));
        // Set before decoding, so the caller gets the flag even when skipImage leaves image null.
        isColorAlpha[0] = header.bitsPerPixel == 64;
        image = skipImage ? null : readImage(header, istream, readAlpha);
    }

    public BufferedImage getImage() {
        return image;
    }

    public static Holder readHeader(ImageInputStream iis, LayoutBase lb) throws IOException {
        return new Holder(iis, lb);
    }

    /**
     * Splits palette entries into the separate red, green and blue arrays that IndexColorModel
     * takes: entry channel 2 becomes red, 1 green and 0 blue, and channel 3 is dropped. The arrays
     * must be at least palette.length long.
     */
    private static void fillPalette(Palette[] palette, byte[] r, byte[] g, byte[] b) {
        for (int i = 0; i < palette.length; ++i) {
            r[i] = (byte) palette[i].channels[2];
            g[i] = (byte) palette[i].channels[1];
            b[i] = (byte) palette[i].channels[0];
        }
    }

    /**
     * Reads colorCount four-byte entries straight from the stream. The check runs before the array
     * is allocated from a count read from the file. It rejects a negative count or depth and any
     * count above 2 to the power of the depth: 17 colours at 4 bits exceeds 16 and throws. A count
     * of 0 yields an empty palette.
     */
    private static Palette[] readPalette(Holder holder, ImageInputStream iis) throws IOException {
        if (holder.colorCount < 0 || holder.bitsPerPixel < 0
                || holder.colorCount > (1 << holder.bitsPerPixel)) {
            throw new IOException("Invalid palette size: colors=" + holder.colorCount + ", bits="
                    + holder.bitsPerPixel);
        }
        Palette[] palette = new Palette[holder.colorCount];
        for (int i = 0; i < holder.colorCount; ++i) {
            palette[i] = new Palette(iis);
        }
        return palette;
    }

    /**
     * Only depths of 8 and below read a palette. Deeper formats go straight from header to pixels,
     * so reading palette entries there would consume pixel bytes.
     */
    public static BufferedImage readImage(Holder holder, ImageInputStream iis, boolean readAlpha) throws IOException {
        Palette[] palette = null;
        if (holder.bitsPerPixel <= 8) {
            palette = readPalette(holder, iis);
        }

        return decodeImage(holder, iis, palette, readAlpha);
    }

    /**
     * Only uncompressed data (compression 0) at 1, 4, 8, 24, 32 or 64 bits is decoded; any other
     * combination throws IOException naming both values.
     */
    public static BufferedImage decodeImage(Holder holder, ImageInputStream iis, Palette[] palette, boolean readAlpha)
            throws IOException {
        BufferedImage image = null;

        if (holder.bitsPerPixel == 1 && holder.compression == 0) {
            image = read1BitImage(holder, iis, palette);
        } else if (holder.bitsPerPixel == 4 && holder.compression == 0) {
            image = read4BitImage(holder, iis, palette);
        } else if (holder.bitsPerPixel == 8 && holder.compression == 0) {
            image = read8BitImage(holder, iis, palette);
        } else if (holder.bitsPerPixel == 24 && holder.compression == 0) {
            image = read24BitImage(holder, iis);
        } else if (holder.bitsPerPixel == 32 && holder.compression == 0) {
            image = read32BitImage(holder, iis, readAlpha);
        } else {
            if (holder.bitsPerPixel != 64 || holder.compression != 0) {
                throw new IOException("Unknown format: bits=" + holder.bitsPerPixel + ", compression="
                        + holder.compression);
            }
            image = read64BitImage(holder, iis);
        }

        // The decoders always place the first stored row at raster row height - 1, which suits
        // bottom-up files; for top-down files the image is flipped so that first row ends up on
        // top.
        if (!holder.bottomUp) {
            image = ImageOperations.flipVertical(image);
        }
        return image;
    }

    /**
     * The colour model is fixed at two entries whatever colorCount says.
     */
    public static BufferedImage read1BitImage(Holder holder, ImageInputStream iis, Palette[] palette)
            throws IOException {
        byte[] r = new byte[palette.length];
        byte[] g = new byte[palette.length];
        byte[] b = new byte[palette.length];
        fillPalette(palette, r, g, b);
        IndexColorModel cm = new IndexColorModel(1, 2, r, g, b);
        BufferedImage image = new BufferedImage(holder.width, holder.height, 12, cm);

        WritableRaster raster = image.getRaster();
        int w = holder.width;
        // Rows are padded to 32-bit boundaries: width 10 rounds up to 32 bits, so bytesPerLine is
        // 4 and the 22 trailing bits are read but ignored.
        if (w % 32 != 0) {
            w = (w / 32 + 1) * 32;
        }
        int padding = (w - holder.width) / 8;
        int bytesPerLine = w / 8;
        // The whole padded row is buffered so pixels can index bytes directly, and reading all
        // bytesPerLine bytes leaves the stream at the start of the next row.
        int[] line = new int[bytesPerLine];
        for (int y = holder.height - 1; y >= 0; --y) {
            for (int i = 0; i < bytesPerLine; ++i) {
                line[i] = iis.readUnsignedByte();
            }

            for (int x = 0; x < holder.width; ++x) {
                // The most significant bit holds the leftmost pixel: x = 10 reads byte 1, shifted
                // right by 7 - 2 = 5, then masked to one bit.
                int bit = line[x / 8] >> 7 - x % 8 & 1;
                raster.setSample(x, y, 0, bit);
            }
        }

        return image;
    }

    public static BufferedImage read4BitImage(Holder holder, ImageInputStream iis, Palette[] palette)
            throws IOException {
        byte[] r = new byte[palette.length];
        byte[] g = new byte[palette.length];
        byte[] b = new byte[palette.length];
        fillPalette(palette, r, g, b);
        // Unlike the 1-bit case, the colour model is sized from colorCount.
        IndexColorModel cm = new IndexColorModel(4, holder.colorCount, r, g, b);
        BufferedImage image = new BufferedImage(holder.width, holder.height, 12, cm);
        WritableRaster raster = image.getRaster();
        // Row length in bits, padded to 32: width 5 gives 20 bits, rounded to 32, so 4 bytes per
        // line.
        int w = holder.width * 4;
        if (w % 32 != 0) {
            w = (w / 32 + 1) * 32;
        }
        int bytesPerLine = w / 8;
        int[] line = new int[bytesPerLine];

        for (int y = holder.height - 1; y >= 0; --y) {
            for (int i = 0; i < bytesPerLine; ++i) {
                line[i] = iis.readUnsignedByte();
            }

            for (int x = 0; x < holder.width; ++x) {
                int byteNumber = x / 2;
                int nibble = x % 2;
                // The high nibble holds the even pixel: x = 4 uses byte 2 shifted by 4, x = 5 uses
                // byte 2 shifted by 0, each masked to 4 bits.
                int bit = line[byteNumber] >> 4 * (1 - nibble) & 0xF;
                raster.setSample(x, y, 0, bit);
            }
        }

        return image;
    }

    public static BufferedImage read8BitImage(Holder holder, ImageInputStream iis, Palette[] palette)
            throws IOException {
        byte[] r = new byte[palette.length];
        byte[] g = new byte[palette.length];
        byte[] b = new byte[palette.length];
        fillPalette(palette, r, g, b);
        IndexColorModel cm = new IndexColorModel(8, holder.colorCount, r, g, b);
        BufferedImage image = new BufferedImage(holder.width, holder.height, 13, cm);
        WritableRaster raster = image.getRaster();
        int w = holder.width;
        // One byte per pixel, with rows padded to a multiple of 4 bytes: width 5 gives w = 8, so 3
        // padding bytes are skipped after each row.
        if (w % 4 != 0) {
            w = (w / 4 + 1) * 4;
        }
        int padding = w - holder.width;

        for (int y = holder.height - 1; y >= 0; --y) {
            for (int x = 0; x < holder.width; ++x) {
                int v = iis.readUnsignedByte();
                raster.setSample(x, y, 0, v);
            }
            iis.skipBytes(padding);
        }

        return image;
    }

    /**
     * Pixels are stored blue, green, red; they go into raster bands 0, 1 and 2 as red, green,
     * blue.
     */
    public static BufferedImage read24BitImage(Holder holder, ImageInputStream iis) throws IOException {
        BufferedImage image = new BufferedImage(holder.width, holder.height, 1);
        WritableRaster raster = image.getRaster();
        int w = holder.width * 3;
        // A row of width * 3 bytes is padded to a multiple of 4: width 5 gives 15 bytes, rounded
        // to 16, so 1 byte is skipped after each row.
        if (w % 4 != 0) {
            w = (w / 4 + 1) * 4;
        }
        int padding = w - holder.width * 3;

        for (int y = holder.height - 1; y >= 0; --y) {
            for (int x = 0; x < holder.width; ++x) {
                int b = iis.readUnsignedByte();
                int g = iis.readUnsignedByte();
                int r = iis.readUnsignedByte();
                raster.setSample(x, y, 0, r);
                raster.setSample(x, y, 1, g);
                raster.setSample(x, y, 2, b);
            }

            iis.skipBytes(padding);
        }

        return image;
    }

    public static BufferedImage read32BitImage(Holder holder, ImageInputStream iis, boolean readAlpha)
            throws IOException {
        // readAlpha only chooses the layout passed to ImageFactory.createImage; the fourth byte of
        // each pixel is read and packed either way.
        int bandMask = readAlpha ? 2498570 : 139273;
        BufferedImage image = ImageFactory.createImage(holder.width, holder.height, bandMask);
        WritableRaster raster = image.getRaster();
        int[] px = new int[1];

        // No padding is skipped here, because four bytes per pixel keeps every row a multiple of 4
        // bytes.
        for (int y = holder.height - 1; y >= 0; --y) {
            for (int x = 0; x < holder.width; ++x) {
                int b = iis.readUnsignedByte();
                int g = iis.readUnsignedByte();
                int r = iis.readUnsignedByte();
                int a = iis.readUnsignedByte();
                // Packs alpha, red, green and blue from the high byte down into one int and stores
                // it as the pixel's single data element, so the raster from ImageFactory must take
                // one int per pixel.
                px[0] = (a << 24 | r << 16 | g << 8 | b);

                raster.setDataElements(x, y, px);
            }
        }

        return image;
    }

    /**
     * Each pixel is four 16-bit values stored blue, green, red, alpha. They are read with
     * readShort in the stream's current byte order and set into bands 0 to 3 as red, green, blue,
     * alpha. No row padding applies, since each pixel is 8 bytes.
     */
    public static BufferedImage read64BitImage(Holder holder, ImageInputStream iis) throws IOException {
        BufferedImage image = ImageFactory.createRgba64Image(holder.width, holder.height);
        WritableRaster raster = image.getRaster();
        for (int y = holder.height - 1; y >= 0; --y) {
            for (int x = 0; x < holder.width; ++x) {
                short b = iis.readShort();
                short g = iis.readShort();
                short r = iis.readShort();
                short a = iis.readShort();
                raster.setSample(x, y, 0, r);
                raster.setSample(x, y, 1, g);
                raster.setSample(x, y, 2, b);
                raster.setSample(x, y, 3, a);
            }
        }

        return image;
    }

    /**
     * Decodes header and pixels in one call; the bit-depth flag goes into a throwaway array.
     */
    public static BufferedImage read(ImageInputStream in, boolean readAlpha) throws IOException {
        return new BmpReader(in, readAlpha, new boolean[] { false }, false).getImage();
    }

    static {
        // Keys rise strictly with the mapped value, so iterating the sorted map visits indices 0
        // to 255 in order.
        levelIndex = new TreeMap();
        levelKeys = new TreeMap();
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
     * One palette entry as four unsigned bytes in stream order; fillPalette treats 0, 1 and 2 as
     * blue, green and red and ignores 3.
     */
    static class Palette {
        public int[] channels = new int[4];

        public Palette(ImageInputStream iis) throws IOException {
            channels[0] = iis.readUnsignedByte();
            channels[1] = iis.readUnsignedByte();
            channels[2] = iis.readUnsignedByte();
            channels[3] = iis.readUnsignedByte();
        }
    }
}
