/*
 * Decodes a BMP stream into a BufferedImage. The constructor reads the 14-byte file header with
 * BmpFileHeader and then the info header with AbsFunction. Unless told to skip pixels, it calls
 * readImage, which reads a palette for depths of 8 bits or fewer and hands off to decodeImage.
 * decodeImage picks a decoder by bit count for uncompressed data and passes anything else to the
 * registered ImageIO readers. Each decoder first checks the declared size against the bytes left
 * in the stream, then fills raster rows from the bottom up. decodeImage flips the result when the
 * header says the file is top-down.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.imagefactory.ImageFactory;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.imageops.ImageOperations;

public class BmpReader {
    private final BufferedImage image;
    private final AbsFunction header;
    static SortedMap<Integer, Integer> levelIndexMap  = new TreeMap<Integer, Integer>();
    static SortedMap<Integer, Integer> reverseLevelMap  = new TreeMap<Integer, Integer>();

   static {
      levelIndexMap.put(0,0);levelIndexMap.put(2,1);levelIndexMap.put(5,2);levelIndexMap.put(7,3);levelIndexMap.put(10,4);
levelIndexMap.put(12,5);levelIndexMap.put(15,6);levelIndexMap.put(17,7);levelIndexMap.put(20,8);levelIndexMap.put(22,9);
levelIndexMap.put(25,10);levelIndexMap.put(27,11);levelIndexMap.put(30,12);levelIndexMap.put(33,13);levelIndexMap.put(36,14);
levelIndexMap.put(39,15);levelIndexMap.put(42,16);levelIndexMap.put(46,17);levelIndexMap.put(50,18);levelIndexMap.put(53,19);
levelIndexMap.put(57,20);levelIndexMap.put(61,21);levelIndexMap.put(66,22);levelIndexMap.put(70,23);levelIndexMap.put(75,24);
levelIndexMap.put(80,25);levelIndexMap.put(85,26);levelIndexMap.put(90,27);levelIndexMap.put(95,28);levelIndexMap.put(101,29);
levelIndexMap.put(106,30);levelIndexMap.put(112,31);levelIndexMap.put(118,32);levelIndexMap.put(125,33);levelIndexMap.put(131,34);
levelIndexMap.put(138,35);levelIndexMap.put(145,36);levelIndexMap.put(152,37);levelIndexMap.put(159,38);levelIndexMap.put(166,39);
levelIndexMap.put(174,40);levelIndexMap.put(182,41);levelIndexMap.put(190,42);levelIndexMap.put(198,43);levelIndexMap.put(206,44);
levelIndexMap.put(215,45);levelIndexMap.put(224,46);levelIndexMap.put(233,47);levelIndexMap.put(242,48);levelIndexMap.put(252,49);
levelIndexMap.put(261,50);levelIndexMap.put(271,51);levelIndexMap.put(281,52);levelIndexMap.put(292,53);levelIndexMap.put(302,54);
levelIndexMap.put(313,55);levelIndexMap.put(324,56);levelIndexMap.put(335,57);levelIndexMap.put(347,58);levelIndexMap.put(358,59);
levelIndexMap.put(370,60);levelIndexMap.put(382,61);levelIndexMap.put(395,62);levelIndexMap.put(407,63);levelIndexMap.put(420,64);
levelIndexMap.put(433,65);levelIndexMap.put(446,66);levelIndexMap.put(460,67);levelIndexMap.put(474,68);levelIndexMap.put(488,69);
levelIndexMap.put(502,70);levelIndexMap.put(516,71);levelIndexMap.put(531,72);levelIndexMap.put(546,73);levelIndexMap.put(561,74);
levelIndexMap.put(576,75);levelIndexMap.put(592,76);levelIndexMap.put(608,77);levelIndexMap.put(624,78);levelIndexMap.put(641,79);
levelIndexMap.put(657,80);levelIndexMap.put(674,81);levelIndexMap.put(691,82);levelIndexMap.put(709,83);levelIndexMap.put(726,84);
levelIndexMap.put(744,85);levelIndexMap.put(762,86);levelIndexMap.put(781,87);levelIndexMap.put(799,88);levelIndexMap.put(818,89);
levelIndexMap.put(838,90);levelIndexMap.put(857,91);levelIndexMap.put(877,92);levelIndexMap.put(897,93);levelIndexMap.put(917,94);
levelIndexMap.put(937,95);levelIndexMap.put(958,96);levelIndexMap.put(979,97);levelIndexMap.put(1001,98);levelIndexMap.put(1022,99);
levelIndexMap.put(1044,100);levelIndexMap.put(1066,101);levelIndexMap.put(1088,102);levelIndexMap.put(1111,103);levelIndexMap.put(1134,104);
levelIndexMap.put(1157,105);levelIndexMap.put(1181,106);levelIndexMap.put(1204,107);levelIndexMap.put(1228,108);levelIndexMap.put(1253,109);
levelIndexMap.put(1277,110);levelIndexMap.put(1302,111);levelIndexMap.put(1327,112);levelIndexMap.put(1353,113);levelIndexMap.put(1378,114);
levelIndexMap.put(1404,115);levelIndexMap.put(1431,116);levelIndexMap.put(1457,117);levelIndexMap.put(1484,118);levelIndexMap.put(1511,119);
levelIndexMap.put(1539,120);levelIndexMap.put(1566,121);levelIndexMap.put(1594,122);levelIndexMap.put(1623,123);levelIndexMap.put(1651,124);
levelIndexMap.put(1680,125);levelIndexMap.put(1709,126);levelIndexMap.put(1739,127);levelIndexMap.put(1768,128);levelIndexMap.put(1798,129);
levelIndexMap.put(1829,130);levelIndexMap.put(1859,131);levelIndexMap.put(1890,132);levelIndexMap.put(1921,133);levelIndexMap.put(1953,134);
levelIndexMap.put(1985,135);levelIndexMap.put(2017,136);levelIndexMap.put(2049,137);levelIndexMap.put(2082,138);levelIndexMap.put(2115,139);
levelIndexMap.put(2148,140);levelIndexMap.put(2182,141);levelIndexMap.put(2216,142);levelIndexMap.put(2250,143);levelIndexMap.put(2285,144);
levelIndexMap.put(2320,145);levelIndexMap.put(2355,146);levelIndexMap.put(2390,147);levelIndexMap.put(2426,148);levelIndexMap.put(2462,149);
levelIndexMap.put(2498,150);levelIndexMap.put(2535,151);levelIndexMap.put(2572,152);levelIndexMap.put(2610,153);levelIndexMap.put(2647,154);
levelIndexMap.put(2685,155);levelIndexMap.put(2723,156);levelIndexMap.put(2762,157);levelIndexMap.put(2801,158);levelIndexMap.put(2840,159);
levelIndexMap.put(2880,160);levelIndexMap.put(2920,161);levelIndexMap.put(2960,162);levelIndexMap.put(3000,163);levelIndexMap.put(3041,164);
levelIndexMap.put(3082,165);levelIndexMap.put(3124,166);levelIndexMap.put(3166,167);levelIndexMap.put(3208,168);levelIndexMap.put(3250,169);
levelIndexMap.put(3293,170);levelIndexMap.put(3336,171);levelIndexMap.put(3380,172);levelIndexMap.put(3423,173);levelIndexMap.put(3467,174);
levelIndexMap.put(3512,175);levelIndexMap.put(3557,176);levelIndexMap.put(3602,177);levelIndexMap.put(3647,178);levelIndexMap.put(3693,179);
levelIndexMap.put(3739,180);levelIndexMap.put(3785,181);levelIndexMap.put(3832,182);levelIndexMap.put(3879,183);levelIndexMap.put(3927,184);
levelIndexMap.put(3974,185);levelIndexMap.put(4022,186);levelIndexMap.put(4071,187);levelIndexMap.put(4120,188);levelIndexMap.put(4169,189);
levelIndexMap.put(4218,190);levelIndexMap.put(4268,191);levelIndexMap.put(4318,192);levelIndexMap.put(4369,193);levelIndexMap.put(4419,194);
levelIndexMap.put(4471,195);levelIndexMap.put(4522,196);levelIndexMap.put(4574,197);levelIndexMap.put(4626,198);levelIndexMap.put(4679,199);
levelIndexMap.put(4732,200);levelIndexMap.put(4785,201);levelIndexMap.put(4838,202);levelIndexMap.put(4892,203);levelIndexMap.put(4947,204);
levelIndexMap.put(5001,205);levelIndexMap.put(5056,206);levelIndexMap.put(5111,207);levelIndexMap.put(5167,208);levelIndexMap.put(5223,209);
levelIndexMap.put(5280,210);levelIndexMap.put(5336,211);levelIndexMap.put(5393,212);levelIndexMap.put(5451,213);levelIndexMap.put(5509,214);
levelIndexMap.put(5567,215);levelIndexMap.put(5625,216);levelIndexMap.put(5684,217);levelIndexMap.put(5743,218);levelIndexMap.put(5803,219);
levelIndexMap.put(5863,220);levelIndexMap.put(5923,221);levelIndexMap.put(5984,222);levelIndexMap.put(6045,223);levelIndexMap.put(6106,224);
levelIndexMap.put(6168,225);levelIndexMap.put(6230,226);levelIndexMap.put(6293,227);levelIndexMap.put(6356,228);levelIndexMap.put(6419,229);
levelIndexMap.put(6482,230);levelIndexMap.put(6546,231);levelIndexMap.put(6611,232);levelIndexMap.put(6675,233);levelIndexMap.put(6740,234);
levelIndexMap.put(6806,235);levelIndexMap.put(6871,236);levelIndexMap.put(6938,237);levelIndexMap.put(7004,238);levelIndexMap.put(7071,239);
levelIndexMap.put(7138,240);levelIndexMap.put(7206,241);levelIndexMap.put(7274,242);levelIndexMap.put(7342,243);levelIndexMap.put(7411,244);
levelIndexMap.put(7480,245);levelIndexMap.put(7550,246);levelIndexMap.put(7619,247);levelIndexMap.put(7690,248);levelIndexMap.put(7760,249);
levelIndexMap.put(7831,250);levelIndexMap.put(7903,251);levelIndexMap.put(7974,252);levelIndexMap.put(8047,253);levelIndexMap.put(8119,254);
levelIndexMap.put( 8192 ,255);

    }

    /**
     * isV2 is an out-parameter: slot 0 is set to whether the header declares 64 bits per pixel.
     * With ignoreReadImage the image stays null and the stream is left just after the info header.
     * BmpFileHeader must be built first so its 14 bytes are consumed before AbsFunction starts
     * reading.
     */
    public BmpReader(ImageInputStream inputStream, boolean withAlpha, boolean[] isV2, boolean ignoreReadImage) throws IOException {
        header = readHeader(inputStream, new BmpFileHeader(inputStream));
        isV2[0] = (header.bitCount == 64);
        image = ignoreReadImage ? null : readImage(header, inputStream, withAlpha);
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Parses the info header from the current stream position, using the already-read file header.
     */
    public static AbsFunction readHeader(ImageInputStream inputStream, BmpFileHeader fileHeader) throws IOException {
        AbsFunction header = new AbsFunction(inputStream, fileHeader);
        return header;
    }

    /**
     * Palette entries are stored blue, green, red, reserved (see RgbQuad), so channel 2 goes to
     * red and channel 0 to blue. The reserved fourth byte is dropped. The target arrays must be at
     * least quads.length long. The byte cast keeps the low 8 bits, so 255 becomes -1, which
     * IndexColorModel reads back as unsigned 255.
     */
    private static void fillPalette(RgbQuad[] quads, byte[] r, byte[] g, byte[] b) {
        for (int i = 0; i < quads.length; i++) {
            r[i] = (byte) quads[i].channels[2];
            g[i] = (byte) quads[i].channels[1];
            b[i] = (byte) quads[i].channels[0];
        }
    }

    /**
     * Reads colorCount four-byte entries, so a full 256-colour palette consumes 1024 bytes. The
     * range check runs before the array is allocated. A count of 0 gives an empty array.
     */
    private static RgbQuad[] readPalette(AbsFunction header, ImageInputStream inputStream) throws IOException {
        // palettes belong to images of at most 8 bits per pixel
        if (header.colorCount < 0 || header.colorCount > 256)
            throw new IOException("Invalid Bmp palette size");
        RgbQuad[] result = new RgbQuad[header.colorCount];
        for (int i = 0; i < header.colorCount; i++)
            result[i] = new RgbQuad(inputStream);

        return result;
    }

    /**
     * The row stride is computed in long so a large width times bit count cannot overflow int.
     * Example: width 10 at 24 bits gives (240 + 31) / 32 = 8 words, which is 32 bytes. Dividing
     * the bytes left by the height avoids multiplying stride by height. With height 100 and 3000
     * bytes left, 3000 / 100 = 30 < 32, so the read is rejected. A stream of unknown length
     * (length() < 0) skips the check.
     */
    private static void checkPixelData(AbsFunction header, ImageInputStream inputStream) throws IOException {
        if (header.width <= 0 || header.height <= 0)
            throw new IOException("Invalid Bmp image size");
        // rows are padded to a multiple of 4 bytes
        long rowBytes = (((long) header.width * header.bitCount + 31) / 32) * 4;
        long length = inputStream.length();
        if (length >= 0) {
            long available = length - inputStream.getStreamPosition();
            if (available < 0 || rowBytes > available / header.height)
                throw new IOException("Bmp pixel data is truncated");
        }
    }

    /**
     * The stream must sit right after the info header, where a palette for depths of 8 bits or
     * fewer begins. For higher depths Quads stays null, and the 24, 32 and 64-bit decoders do not
     * use it.
     */
    public static BufferedImage readImage(AbsFunction header, ImageInputStream inputStream, boolean withAlpha)
            throws IOException {
        RgbQuad[] Quads = null;
        if (header.bitCount <= 8)
            Quads = readPalette(header, inputStream);

        return decodeImage(header, inputStream, Quads, withAlpha);
    }

    /**
     * Only compression 0 is decoded here, and only at depths 1, 4, 8, 24, 32 and 64. Any other
     * combination is handed to ImageIO.
     */
    public static BufferedImage decodeImage(AbsFunction header, ImageInputStream inputStream, RgbQuad[] Quads,
            boolean withAlpha) throws IOException {
        BufferedImage bitmap = null;
        if (header.bitCount == 1 && header.compression == 0)
            bitmap = decodeMono(header, inputStream, Quads);
        else if (header.bitCount == 4 && header.compression == 0)
            bitmap = decode4Bit(header, inputStream, Quads);
        else if (header.bitCount == 8 && header.compression == 0)
            bitmap = decode8Bit(header, inputStream, Quads);
        else if (header.bitCount == 24 && header.compression == 0)
            bitmap = decode24Bit(header, inputStream);
        else if (header.bitCount == 32 && header.compression == 0)
            bitmap = decode32Bit(header, inputStream, withAlpha);
        else if (header.bitCount == 64 && header.compression == 0)
            bitmap = decode64Bit(header, inputStream);
        else {
            // other formats are left to the registered ImageIO readers
            inputStream.seek(0);
            // This restarts reading at stream position 0, so the BMP must begin there and the
            // stream must allow seeking back. ImageIO.read returns null when no registered reader
            // accepts the data. Returning here skips the flip below.
            return ImageIO.read(inputStream);
        }

        // Every decoder above fills rows from the last raster row upward, so a top-down file has
        // to be flipped. Images decoded by ImageIO already come back upright and are not flipped.
        if (!header.bottomUp)
            bitmap = ImageOperations.flipVertically(bitmap);

        return bitmap;
    }

    /**
     * The palette must have at least two entries, because the colour model reads two from each
     * array.
     */
    public static BufferedImage decodeMono(AbsFunction header, ImageInputStream inputStream, RgbQuad[] Quads)
            throws IOException {
        checkPixelData(header, inputStream);
        byte[] r = new byte[Quads.length];
        byte[] g = new byte[Quads.length];
        byte[] b = new byte[Quads.length];
        fillPalette(Quads, r, g, b);
        IndexColorModel colorModel = new IndexColorModel(1, 2, r, g, b);
        BufferedImage bitmap = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_BINARY, colorModel);
        WritableRaster rect = bitmap.getRaster();
        // rows are padded to a multiple of 32 bits
        int widthByte = header.width;
        if (widthByte % 32 != 0) {
            widthByte = (widthByte / 32 + 1) * 32;
        }
        int nPadBytes = (widthByte - header.width) / 8;

        int wlenBytes = widthByte / 8;
        int[] wline = new int[wlenBytes];
        // rows are stored bottom-up
        for (int row = header.height - 1; row >= 0; row--) {
            for (int i = 0; i < wlenBytes; i++)
                wline[i] = inputStream.readUnsignedByte();

            for (int i = 0; i < header.width; i++) {
                // The most significant bit is the leftmost pixel. Example: pixel 9 is bit 6 of
                // byte 1, giving (wline[1] >> 6) & 1.
                int col = wline[i / 8] >> (7 - (i % 8)) & 1;
                rect.setSample(i, row, 0, col);
            }
        }
        return bitmap;
    }

    /**
     * Uses TYPE_BYTE_BINARY with a 4-bit colour model, so the raster packs two pixels per byte.
     * The palette must supply colorCount entries.
     */
    public static BufferedImage decode4Bit(AbsFunction header, ImageInputStream inputStream, RgbQuad[] Quads)
            throws IOException {
        checkPixelData(header, inputStream);
        byte[] r = new byte[Quads.length];
        byte[] g = new byte[Quads.length];
        byte[] b = new byte[Quads.length];
        fillPalette(Quads, r, g, b);
        IndexColorModel colorModel = new IndexColorModel(4, header.colorCount, r, g, b);
        BufferedImage bitmap = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_BINARY, colorModel);
        WritableRaster rect = bitmap.getRaster();
        // widthByte holds bits, not bytes. Example: width 5 needs 20 bits, rounded up to 32, so
        // wlenBytes is 4.
        int widthByte = header.width * 4;
        if (widthByte % 32 != 0) {
            widthByte = (widthByte / 32 + 1) * 32;
        }
        int wlenBytes = widthByte / 8;
        int[] wline = new int[wlenBytes];
        for (int row = header.height - 1; row >= 0; row--) {
            for (int i = 0; i < wlenBytes; i++)
                wline[i] = inputStream.readUnsignedByte();
            for (int i = 0; i < header.width; i++) {
                // two pixels per byte, high nibble first
                int m_byte = i / 2;
                int iByte = wline[m_byte];
                int col = (i % 2);
                // Example: pixel 3 reads byte 1, col is 1, the shift is 0, and the low nibble is
                // used. Pixel 2 shifts by 4 and uses the high nibble of the same byte.
                rect.setSample(i, row, 0, iByte >> (4 * (1 - col)) & 0xF);
            }
        }
        return bitmap;
    }

    public static BufferedImage decode8Bit(AbsFunction header, ImageInputStream inputStream, RgbQuad[] Quads)
            throws IOException {
        checkPixelData(header, inputStream);
        byte[] r = new byte[Quads.length];
        byte[] g = new byte[Quads.length];
        byte[] b = new byte[Quads.length];
        fillPalette(Quads, r, g, b);
        IndexColorModel colorModel = new IndexColorModel(8, header.colorCount, r, g, b);

        BufferedImage bitmap = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        WritableRaster rect = bitmap.getRaster();
        // Each row is one byte per pixel padded to a multiple of 4. Example: width 5 is stored in
        // 8 bytes, so 3 padding bytes are skipped per row.
        int widthByte = header.width;
        if (widthByte % 4 != 0) {
            widthByte = (widthByte / 4 + 1) * 4;
        }
        int nPadBytes = widthByte - header.width;
        for (int row = header.height - 1; row >= 0; row--) {
            for (int i = 0; i < header.width; i++) {
                int col = inputStream.readUnsignedByte();
                rect.setSample(i, row, 0, col);
            }
            inputStream.skipBytes(nPadBytes);
        }
        return bitmap;
    }

    public static BufferedImage decode24Bit(AbsFunction header, ImageInputStream inputStream) throws IOException {
        checkPixelData(header, inputStream);
        BufferedImage bitmap = new BufferedImage(header.width, header.height, BufferedImage.TYPE_INT_RGB);
        WritableRaster rect = bitmap.getRaster();
        // Example: width 5 takes 15 bytes, padded to 16, so 1 byte is skipped after each row.
        int widthByte = header.width * 3;
        if (widthByte % 4 != 0) {
            widthByte = (widthByte / 4 + 1) * 4;
        }
        int nPadBytes = widthByte - header.width * 3;
        for (int row = header.height - 1; row >= 0; row--) {
            for (int i = 0; i < header.width; i++) {
                // The variable names do not match the band order. The first stored byte (named r)
                // goes to band 2, which is blue in TYPE_INT_RGB. The third byte (named b) goes to
                // band 0, which is red. The net mapping is stored B, G, R to blue, green, red.
                int r = inputStream.readUnsignedByte();
                int g = inputStream.readUnsignedByte();
                int b = inputStream.readUnsignedByte();
                rect.setSample(i, row, 0, b);
                rect.setSample(i, row, 1, g);
                rect.setSample(i, row, 2, r);
            }
            inputStream.skipBytes(nPadBytes);
        }
        return bitmap;
    }

    public static BufferedImage decode32Bit(AbsFunction header, ImageInputStream inputStream, boolean withAlpha)
            throws IOException {
        checkPixelData(header, inputStream);
        // Picks one of two ImageFactory type codes depending on withAlpha. Rows need no padding
        // because 4 bytes per pixel is already a multiple of 4.
        final int type = withAlpha ? 2498570 : 139273;

        BufferedImage bitmap = ImageFactory.createImage(header.width, header.height, type);

        WritableRaster rect = bitmap.getRaster();
        int[] sample = new int[1];
        for (int row = header.height - 1; row >= 0; row--) {
            for (int i = 0; i < header.width; i++) {
                int b = inputStream.readUnsignedByte();
                int g = inputStream.readUnsignedByte();
                int r = inputStream.readUnsignedByte();
                int a = inputStream.readUnsignedByte();
                // Packs the stored B, G, R, A bytes into one ARGB int. Example: b=0x10, g=0x20,
                // r=0x30, a=0xFF gives 0xFF302010. setDataElements with a one-int array requires
                // the factory image to hold each pixel as one packed int.
                sample[0] = a << 24 | r << 16 | g << 8 | b;
                rect.setDataElements(i, row, sample);
            }
        }
        return bitmap;
    }

    public static BufferedImage decode64Bit(AbsFunction header, ImageInputStream inputStream) throws IOException {
        checkPixelData(header, inputStream);
        // Each pixel is four 16-bit values with no row padding. readShort follows the stream's
        // byte order setting.
        BufferedImage bitmap = ImageFactory.create64BitImage(header.width, header.height);
        WritableRaster rect = bitmap.getRaster();
        for (int row = header.height - 1; row >= 0; row--) {
            for (int i = 0; i < header.width; i++) {
                // Channels are stored blue, green, red, alpha and written to bands 0 to 3 as red,
                // green, blue, alpha.
                short b = inputStream.readShort();
                short g = inputStream.readShort();
                short r = inputStream.readShort();
                short a = inputStream.readShort();
                rect.setSample(i, row, 0, r);
                rect.setSample(i, row, 1, g);
                rect.setSample(i, row, 2, b);
                rect.setSample(i, row, 3, a);
            }
        }
        return bitmap;
    }

    /**
     * Convenience entry point that decodes the pixels and discards the 64-bit flag.
     */
    public static BufferedImage read(ImageInputStream inputStream, boolean withAlpha) throws IOException {
        boolean[] isV2 = new boolean[1];
        return new BmpReader(inputStream, withAlpha, isV2, false).getImage();
    }

    /**
     * One four-byte palette entry, kept in stored order: blue, green, red, reserved.
     */
    static class RgbQuad {
        public int[] channels = new int[4];

        public RgbQuad(ImageInputStream inputStream) throws IOException {
            channels[0] = inputStream.readUnsignedByte();
            channels[1] = inputStream.readUnsignedByte();
            channels[2] = inputStream.readUnsignedByte();
            channels[3] = inputStream.readUnsignedByte();
        }
    }
}
