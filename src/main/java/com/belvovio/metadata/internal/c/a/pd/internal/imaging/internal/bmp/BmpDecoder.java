/*
 * Decodes a BMP stream into a BufferedImage: the constructor checks the two signature bytes, skips
 * the rest of the file header, reads the info header into a BmpHeader and, unless only the header
 * is wanted, reads the palette and pixels. decodeByBitDepth sends uncompressed 1, 4, 8, 24, 32 and
 * 64 bit images to dedicated readers that fill rows from bottom to top, and hands every other case
 * back to ImageIO from the start of the stream. The 64-bit reader turns each 16-bit component into
 * a byte by a nearest-key lookup in the static scaleTable. scaleComponent does the same lookup but
 * also stores results in the static scaleCache, which every caller shares.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

class BmpDecoder {
    /**
     * One palette entry kept as four ints in stored order: index 0 is blue, 1 green, 2 red and 3
     * the fourth byte, which splitPalette ignores.
     */
    static class RgbQuad {
    public int[] components;

    /**
     * Reads four unsigned bytes as they appear in the stream, so each component is in 0..255 and
     * the stream advances by exactly four bytes.
     */
    public RgbQuad(ImageInputStream iis) throws IOException
    {
        components = new int[4];
        components[0] = iis.readUnsignedByte();
        components[1] = iis.readUnsignedByte();
        components[2] = iis.readUnsignedByte();
        components[3] = iis.readUnsignedByte();
    }

    /**
     * Takes the components in red, green, blue, alpha order but stores them blue first, so this
     * entry has the same index layout as one read from a stream.
     */
    public RgbQuad(int r, int g, int b, int a)
    {
        components = new int[4];
        components[0] = b;
        components[1] = g;
        components[2] = r;
        components[3] = a;
    }
}

    /**
     * Decoded result; stays null when the constructor was asked for the header only.
     */
    private final BufferedImage image;
    private final BmpHeader header;
    /**
     * Keys rise strictly from 0 to 8192 and map to bytes 0 to 255; it is filled once by the static
     * block at the end and read by both scale methods.
     */
    static SortedMap<Integer,Integer> scaleTable = new TreeMap<Integer,Integer>();
    /**
     * Memo of inexact lookups made by scaleComponent; it is bounded by evicting its smallest key,
     * so it holds at most 1025 entries.
     */
    static SortedMap<Integer,Integer> scaleCache = new TreeMap<Integer,Integer>();

    public static void clearScaleCache()
    {
        scaleCache.clear();
    }
    public static int scaleCacheSize()
    {
        return scaleCache.size();
    }

    /**
     * Exact table keys return at once; otherwise the input must lie in 0..8192 and is rounded to
     * the nearer neighbouring key, with the answer also remembered in scaleCache.
     */
    public static byte scaleComponent(int colorComponent16bit)
    {
        if(scaleTable.containsKey(colorComponent16bit))
            return scaleTable.get(colorComponent16bit).byteValue();
        if(colorComponent16bit < 0 || colorComponent16bit > 8192)
            throw new IllegalArgumentException("colorComponent16bit must be in [0..8192] diapason");

        if(scaleCache.containsKey(colorComponent16bit))
            return scaleCache.get(colorComponent16bit).byteValue();

        Integer prev = scaleTable.firstKey();
        for (Integer key : scaleTable.keySet())
        {
            // The first key not below the input is the upper neighbour and prev is the lower one;
            // at equal distance the upper key wins, so input 1 between keys 0 and 2 gives 1.
            if (key >= colorComponent16bit)
            {
                Integer val;
                if (key - colorComponent16bit <= colorComponent16bit - prev)
                    val = scaleTable.get(key);
                else
                    val = scaleTable.get(prev);

                // When the cache already has more than 1024 entries, the lowest key is dropped,
                // not the oldest one, before the new entry goes in.
                if (scaleCache.size() > 1024)
                    scaleCache.remove(scaleCache.firstKey());
                scaleCache.put(colorComponent16bit, val);
                return val.byteValue();
            }
            prev = key;
        }
        // With the table as filled below, any input that passed the range check finds a key no
        // smaller than itself, since the last key is 8192.
        return -1;
    }

    /**
     * Same rounding as scaleComponent without touching scaleCache. Worked example for 3: keys 0
     * and 2 are below it, key 5 is the first not below; 5-3=2 is larger than 3-2=1, so the lower
     * key 2 wins and the result is 1.
     */
    public static byte scaleComponentNearest(int colorComponent16bit)
    {
        if(scaleTable.containsKey(colorComponent16bit))
            return scaleTable.get(colorComponent16bit).byteValue();

        if(colorComponent16bit < 0 || colorComponent16bit > 8192)
            throw new IllegalArgumentException("colorComponent16bit must be in [0..8192] diapason");

        Integer prev = scaleTable.firstKey();
        for (Integer key : scaleTable.keySet())
        {
            if (key >= colorComponent16bit)
            {
                if (key - colorComponent16bit <= colorComponent16bit - prev)
                    return scaleTable.get(key).byteValue();
                else
                    return scaleTable.get(prev).byteValue();
            }
            prev = key;
        }
        return -1;
    }

    /**
     * hasAlpha is a one-element array used as an out-parameter: element 0 is set to whether the
     * header reports 64 bits per pixel. With headerOnly the stream is left just after the info
     * header and no palette or pixel bytes are read.
     */
    public BmpDecoder(ImageInputStream source, boolean convertAlpha, boolean[] hasAlpha, boolean headerOnly) throws IOException
    {
        byte magick12[] = new byte[]{0, 0};
        // The two leading bytes must be the BMP signature; anything else ends decoding before any
        // header field is read.
        source.read(magick12);
        if ((magick12[0] != 0x42) || (magick12[1] != 0x4D))
        {
            throw new IOException("Invalid signature '[" + magick12[0]
                    + "," + magick12[1]
                    + "]' for BMP format");
        }
        // These three 4-byte reads only advance the stream so the info header starts at the right
        // place; the pixel-data offset is not used, so the palette and pixels are expected to
        // follow the info header directly.
        source.readInt(); // Total file size, including header
        source.readInt(); // Reserved for apps modifying bitmap
        source.readInt(); // Offset to pixel data
        header = readInfoHeader(source);
        // Only a 64-bit depth counts as having alpha here; a 32-bit image reports false even
        // though read32BitPixels can keep its fourth byte.
        hasAlpha[0] = header.bitsPerPixel == 64;
        if (headerOnly)
        {
            image = null;
        }
        else
        {
            image = readBitmap(header, source, convertAlpha);
        }
    }

    public BmpHeader getHeader()
    {
        return header;
    }

    public BufferedImage getImage()
    {
        return image;
    }

    /**
     * Builds a BmpHeader from the current stream position; the constructor relies on it to leave
     * the stream where the palette or pixel data begins.
     */
    public static BmpHeader readInfoHeader(ImageInputStream iis) throws IOException
    {
        BmpHeader h = new BmpHeader(iis, true);
        return h;
    }

    public static BmpHeader readHeader(ImageInputStream iis, int size) throws IOException
    {
        return new BmpHeader(iis, size);
    }

    private static BmpHeader readHeaderFull(ImageInputStream iis, int size, boolean readAll) throws IOException {
        return new BmpHeader(iis, size, readAll);
    }

    /**
     * Copies each entry into separate red, green and blue arrays for IndexColorModel, taking red
     * from index 2 and blue from index 0 because entries are stored blue first; each array must be
     * at least as long as the palette.
     */
    private static void splitPalette(RgbQuad[] rgbPalette, byte[] r, byte[] g, byte[] b)
    {
        for(int index = 0; index < rgbPalette.length; index++)
        {
            r[index] = (byte)rgbPalette[index].components[2];
            g[index] = (byte)rgbPalette[index].components[1];
            b[index] = (byte)rgbPalette[index].components[0];
        }
    }

    /**
     * Reads maxColors four-byte entries. When the stream length is known, a palette needing more
     * bytes than remain is rejected before the array is allocated, so a large maxColors in the
     * header cannot force a huge allocation.
     */
    private static RgbQuad[] readPalette(BmpHeader h, ImageInputStream iis) throws IOException
    {
        if (h.maxColors < 0)
            throw new IOException("Invalid BMP palette size " + h.maxColors);
        long length = iis.length();
        // The product is taken as a long so a large maxColors cannot overflow int; for example 256
        // entries need 1024 remaining bytes. A negative length means the stream size is unknown
        // and the check is skipped.
        if (length >= 0 && (long) h.maxColors * 4 > length - iis.getStreamPosition())
            throw new IOException("BMP palette exceeds stream length");
        RgbQuad rgb[] = new RgbQuad[h.maxColors];
        for (int i = 0; i < h.maxColors; i++)
        {
            rgb[i] = new RgbQuad(iis);
        }
        return rgb;
    }

    /**
     * A palette is read only for depths up to 8 bits; for deeper images rgb stays null and is
     * passed on unused.
     */
    public static BufferedImage readBitmap(BmpHeader h, ImageInputStream iis, boolean convertAlpha) throws IOException {
        RgbQuad rgb[] = null;
        if (h.bitsPerPixel <= 8)
        {
            rgb = readPalette(h, iis);
        }


        BufferedImage im = decodeByBitDepth(h, iis, rgb, convertAlpha);
        return im;
    }
    /**
     * Rejects non-positive dimensions and, when the stream length is known, pixel data longer than
     * what remains. Each row is rounded up to a multiple of 4 bytes: width 10 at 24 bits gives
     * (240+31)/32*4 = 32 bytes per row.
     */
    private static void checkPixelData(BmpHeader h, ImageInputStream iis) throws IOException
    {
        if (h.width <= 0 || h.height <= 0)
            throw new IOException("Invalid BMP dimensions " + h.width + "x" + h.height);
        long rowBytes = (((long) h.width * h.bitsPerPixel + 31) / 32) * 4;
        long length = iis.length();
        if (length >= 0 && rowBytes * h.height > length - iis.getStreamPosition())
            throw new IOException("BMP pixel data exceeds stream length");
    }

    public static BufferedImage decodeByBitDepth(BmpHeader h, ImageInputStream iis, RgbQuad rgb[], boolean convertAlpha) throws IOException
    {
        BufferedImage im = null;
        // The size check runs only for the uncompressed depths decoded here, since only their byte
        // counts follow this row formula.
        if (h.compression == 0 && (h.bitsPerPixel == 1 || h.bitsPerPixel == 4 || h.bitsPerPixel == 8
                || h.bitsPerPixel == 24 || h.bitsPerPixel == 32 || h.bitsPerPixel == 64))
        {
            checkPixelData(h, iis);
        }
		if (h.bitsPerPixel == 1 && h.compression == 0)
		{
			im = read1BitPixels(h, iis, rgb);
		}
		else if (h.bitsPerPixel == 4 && h.compression == 0)
		{
			im = read4BitPixels(h, iis, rgb);
		}
		else if (h.bitsPerPixel == 8 && h.compression == 0)
		{
			im = read8BitPixels(h, iis, rgb);
		}
		else if (h.bitsPerPixel == 24 && h.compression == 0)
		{
			im = read24BitPixels(h, iis);
		}
		else if (h.bitsPerPixel == 32 && h.compression == 0)
		{
			im = read32BitPixels(h, iis, convertAlpha);
		}
		else if (h.bitsPerPixel == 64 && h.compression == 0)
		{
			im = read64BitPixels(h, iis, convertAlpha);
		}
		else
		{
			// Everything else, such as compressed data or other depths, is re-read from position 0
			// so ImageIO sees the whole file including its signature; ImageIO.read returns null
			// when no installed reader accepts it.
			iis.seek(0);

			im = ImageIO.read(iis);
		}
        return im;
    }



    /**
     * Builds a two-colour indexed image from the first two palette entries. Rows are stored
     * bottom-up, so the first row read becomes the last image row.
     */
    public static BufferedImage read1BitPixels(BmpHeader h, ImageInputStream iis, RgbQuad rgb[]) throws IOException
    {
        byte r[] = new byte[rgb.length];
        byte g[] = new byte[rgb.length];
        byte b[] = new byte[rgb.length];
        splitPalette(rgb, r, g, b);
        IndexColorModel colorModel = new IndexColorModel(1, 2, r, g, b);

        BufferedImage image = new BufferedImage(h.width, h.height,
                BufferedImage.TYPE_BYTE_BINARY,
                colorModel);
        WritableRaster r8 = image.getRaster();
        int pad;
        int row_pad;
        int bcnt = h.width;
        // Row length in bits is rounded up to a multiple of 32, so width 10 gives 32 bits and ipad
        // is 4 bytes read per row, padding included.
        if (bcnt % 32 != 0)
        {
            row_pad = ((bcnt / 32 + 1) * 32);
        } else
        {
            row_pad = bcnt;
        }
        pad = (row_pad - bcnt) / 8;
        int ipad = row_pad / 8;
        int scanln[] = new int[ipad];
        for (int row = h.height - 1; row >= 0; row--)
        {
            for (int i = 0; i < ipad; i++)
            {
                scanln[i] = iis.readUnsignedByte();
            }
            for (int col = 0; col < h.width; col++)
            {
                // The most significant bit holds the leftmost pixel: column 10 uses byte 1 shifted
                // right by 7-2=5.
                int ii = col / 8, jj = col % 8;
                int c = scanln[ii] >> (7 - jj);
                c &= 0x01;
                r8.setSample(col, row, 0, c);
            }
        }

        return image;
    }

    /**
     * Sixteen-colour indexed image, two pixels per byte, with each row padded to a multiple of 32
     * bits; width 5 needs 20 bits, padded to 32, so 4 bytes are read per row.
     */
    public static BufferedImage read4BitPixels(BmpHeader h, ImageInputStream iis, RgbQuad rgb[]) throws IOException
    {
        byte r[] = new byte[rgb.length];
        byte g[] = new byte[rgb.length];
        byte b[] = new byte[rgb.length];
        splitPalette(rgb, r, g, b);
        IndexColorModel colorModel = new IndexColorModel(4, h.maxColors, r, g, b);
        BufferedImage image = new BufferedImage(h.width, h.height,
                BufferedImage.TYPE_BYTE_BINARY,
                colorModel);
        WritableRaster r8 = image.getRaster();
        int bcnt = h.width * 4;
        int row_pad;
        if (bcnt % 32 != 0)
        {
            row_pad = ((bcnt / 32 + 1) * 32);

        } else
        {
            row_pad = bcnt;
        }

        int ipad = row_pad / 8;
        int scanln[] = new int[ipad];

        for (int row = h.height - 1; row >= 0; row--)
        {
            for (int i = 0; i < ipad; i++)
            {
                scanln[i] = iis.readUnsignedByte();
            }
            for (int col = 0; col < h.width; col++)
            {
                // The high nibble holds the even column: column 3 reads byte 1 with shift 0,
                // giving its low nibble.
                int ii = col / 2, jj = col % 2;
                int hi_low[] = new int[]{4, 0};
                int c = (scanln[ii] >> hi_low[jj]) & 0xF;
                r8.setSample(col, row, 0, c);
            }
        }

        return image;
    }

    /**
     * One palette index per byte; each row is padded to a multiple of 4 bytes, so width 5 reads 5
     * bytes and skips 3.
     */
    public static BufferedImage read8BitPixels(BmpHeader h, ImageInputStream iis, RgbQuad rgb[]) throws IOException
    {
        byte r[] = new byte[rgb.length];
        byte g[] = new byte[rgb.length];
        byte b[] = new byte[rgb.length];
        splitPalette(rgb, r, g, b);
        IndexColorModel colorModel = new IndexColorModel(8, h.maxColors, r, g, b);
        BufferedImage image = new BufferedImage(h.width, h.height,
                BufferedImage.TYPE_BYTE_INDEXED,
                colorModel);
        WritableRaster raster = image.getRaster();
        int row_pad;
        int bcnt = h.width;
        if (bcnt % 4 != 0)
        {
            row_pad = ((bcnt / 4 + 1) * 4);
        } else
        {
            row_pad = bcnt;
        }
        int bmpwidth = row_pad;

        int pad = bmpwidth - h.width;
        for (int row = h.height - 1; row >= 0; row--)
        {
            for (int col = 0; col < h.width; col++)
            {
                int c = iis.readUnsignedByte();
                raster.setSample(col, row, 0, c);
            }
            // Skipping the padding keeps the next row aligned; without it every later row would
            // start a few bytes early.
            iis.skipBytes(pad);
        }

        return image;
    }

    /**
     * Each pixel is three bytes in blue, green, red order, written to the raster as red, green,
     * blue; width 5 uses 15 bytes padded to 16, so 1 byte is skipped per row.
     */
    public static BufferedImage read24BitPixels(BmpHeader h, ImageInputStream iis) throws IOException
    {

        BufferedImage image = new BufferedImage(h.width, h.height,
                BufferedImage.TYPE_INT_RGB);

        WritableRaster raster = image.getRaster();
        int row_pad;
        int bcnt = h.width * 3;
        if (bcnt % 4 != 0)
        {
            row_pad = ((bcnt / 4 + 1) * 4);
        } else
        {
            row_pad = bcnt;
        }
        int bmpwidth = row_pad;

        int pad = bmpwidth - h.width * 3;
        for (int row = h.height - 1; row >= 0; row--)
        {
            for (int col = 0; col < h.width; col++)
            {
                int b = iis.readUnsignedByte();
                int g = iis.readUnsignedByte();
                int r = iis.readUnsignedByte();
                raster.setSample(col, row, 0, r);
                raster.setSample(col, row, 1, g);
                raster.setSample(col, row, 2, b);

            }
            iis.skipBytes(pad);
        }

        return image;
    }

    /**
     * Four bytes per pixel make every row a multiple of 4, so no padding is skipped. The fourth
     * byte is always read to stay aligned, but it is kept as alpha only when alpha is true.
     */
    public static BufferedImage read32BitPixels(BmpHeader h, ImageInputStream iis, boolean alpha) throws IOException
    {

        BufferedImage image = new BufferedImage(h.width, h.height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);

        WritableRaster raster = image.getRaster();
        WritableRaster alphaRaster = alpha ? image.getAlphaRaster() : null;
        for (int row = h.height - 1; row >= 0; row--)
        {
            for (int col = 0; col < h.width; col++)
            {
                int b = iis.readUnsignedByte();  // blue
                int g = iis.readUnsignedByte();  // green
                int r = iis.readUnsignedByte();  // red

                int t = iis.readUnsignedByte();  // transparency

                raster.setSample(col, row, 0, r);
                raster.setSample(col, row, 1, g);
                raster.setSample(col, row, 2, b);

                if (alphaRaster != null)
                    alphaRaster.setSample(col, row, 0, t);

            }
        }
        return image;
    }
    /**
     * Each component is a 16-bit value read in the stream's current byte order and mapped to a
     * byte through scaleComponentNearest; a value below 0 or above 8192 throws
     * IllegalArgumentException and stops decoding.
     */
    public static BufferedImage read64BitPixels(BmpHeader h, ImageInputStream iis, boolean convertAlpha) throws IOException
    {

        // 64-bit pixels are always decoded with alpha, whatever convertAlpha says
        boolean alpha = true;

        BufferedImage image = new BufferedImage(h.width, h.height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);

        WritableRaster raster = image.getRaster();
        WritableRaster alphaRaster = alpha ? image.getAlphaRaster() : null;
        for (int row = h.height - 1; row >= 0; row--)
        {
            for (int col = 0; col < h.width; col++)
            {
                short b = iis.readShort();  // blue
                short g = iis.readShort();  // green
                short r = iis.readShort();  // red
                short t = iis.readShort();  // transparency

                raster.setSample(col, row, 0, scaleComponentNearest(r));
                raster.setSample(col, row, 1, scaleComponentNearest(g));
                raster.setSample(col, row, 2, scaleComponentNearest(b));
                if (alphaRaster != null)
                    alphaRaster.setSample(col, row, 0, scaleComponentNearest(t));

            }
        }
        return image;
    }

    /**
     * Full decode in one call; the alpha flag reported by the constructor is discarded.
     */
    public static BufferedImage readImage(ImageInputStream iis, boolean convertAlpha) throws IOException
    {
        BmpDecoder bmpReader = new BmpDecoder(iis, convertAlpha, new boolean[]{false}, false);
        return bmpReader.getImage();
    }

    /**
     * Reads only the signature and headers, leaving the stream after the info header, so a caller
     * must reposition the stream before decoding the same data again.
     */
    public static boolean hasAlpha(ImageInputStream iis) throws IOException
    {
        boolean[] result = {false};
        new BmpDecoder(iis, false, result, true);
        return result[0];
    }



    static {
        // Keys increase strictly and each byte value from 0 to 255 appears once; gaps between keys
        // widen from 2 or 3 near zero to about 70 near 8192, so low inputs map to bytes more
        // finely than high ones.
        scaleTable.put(0, 0);
        scaleTable.put(2, 1);
        scaleTable.put(5, 2);
        scaleTable.put(7, 3);
        scaleTable.put(10, 4);
        scaleTable.put(12, 5);
        scaleTable.put(15, 6);
        scaleTable.put(17, 7);
        scaleTable.put(20, 8);
        scaleTable.put(22, 9);
        scaleTable.put(25, 10);
        scaleTable.put(27, 11);
        scaleTable.put(30, 12);
        scaleTable.put(33, 13);
        scaleTable.put(36, 14);
        scaleTable.put(39, 15);
        scaleTable.put(42, 16);
        scaleTable.put(46, 17);
        scaleTable.put(50, 18);
        scaleTable.put(53, 19);
        scaleTable.put(57, 20);
        scaleTable.put(61, 21);
        scaleTable.put(66, 22);
        scaleTable.put(70, 23);
        scaleTable.put(75, 24);
        scaleTable.put(80, 25);
        scaleTable.put(85, 26);
        scaleTable.put(90, 27);
        scaleTable.put(95, 28);
        scaleTable.put(101, 29);
        scaleTable.put(106, 30);
        scaleTable.put(112, 31);
        scaleTable.put(118, 32);
        scaleTable.put(125, 33);
        scaleTable.put(131, 34);
        scaleTable.put(138, 35);
        scaleTable.put(145, 36);
        scaleTable.put(152, 37);
        scaleTable.put(159, 38);
        scaleTable.put(166, 39);
        scaleTable.put(174, 40);
        scaleTable.put(182, 41);
        scaleTable.put(190, 42);
        scaleTable.put(198, 43);
        scaleTable.put(206, 44);
        scaleTable.put(215, 45);
        scaleTable.put(224, 46);
        scaleTable.put(233, 47);
        scaleTable.put(242, 48);
        scaleTable.put(252, 49);
        scaleTable.put(261, 50);
        scaleTable.put(271, 51);
        scaleTable.put(281, 52);
        scaleTable.put(292, 53);
        scaleTable.put(302, 54);
        scaleTable.put(313, 55);
        scaleTable.put(324, 56);
        scaleTable.put(335, 57);
        scaleTable.put(347, 58);
        scaleTable.put(358, 59);
        scaleTable.put(370, 60);
        scaleTable.put(382, 61);
        scaleTable.put(395, 62);
        scaleTable.put(407, 63);
        scaleTable.put(420, 64);
        scaleTable.put(433, 65);
        scaleTable.put(446, 66);
        scaleTable.put(460, 67);
        scaleTable.put(474, 68);
        scaleTable.put(488, 69);
        scaleTable.put(502, 70);
        scaleTable.put(516, 71);
        scaleTable.put(531, 72);
        scaleTable.put(546, 73);
        scaleTable.put(561, 74);
        scaleTable.put(576, 75);
        scaleTable.put(592, 76);
        scaleTable.put(608, 77);
        scaleTable.put(624, 78);
        scaleTable.put(641, 79);
        scaleTable.put(657, 80);
        scaleTable.put(674, 81);
        scaleTable.put(691, 82);
        scaleTable.put(709, 83);
        scaleTable.put(726, 84);
        scaleTable.put(744, 85);
        scaleTable.put(762, 86);
        scaleTable.put(781, 87);
        scaleTable.put(799, 88);
        scaleTable.put(818, 89);
        scaleTable.put(838, 90);
        scaleTable.put(857, 91);
        scaleTable.put(877, 92);
        scaleTable.put(897, 93);
        scaleTable.put(917, 94);
        scaleTable.put(937, 95);
        scaleTable.put(958, 96);
        scaleTable.put(979, 97);
        scaleTable.put(1001, 98);
        scaleTable.put(1022, 99);
        scaleTable.put(1044, 100);
        scaleTable.put(1066, 101);
        scaleTable.put(1088, 102);
        scaleTable.put(1111, 103);
        scaleTable.put(1134, 104);
        scaleTable.put(1157, 105);
        scaleTable.put(1181, 106);
        scaleTable.put(1204, 107);
        scaleTable.put(1228, 108);
        scaleTable.put(1253, 109);
        scaleTable.put(1277, 110);
        scaleTable.put(1302, 111);
        scaleTable.put(1327, 112);
        scaleTable.put(1353, 113);
        scaleTable.put(1378, 114);
        scaleTable.put(1404, 115);
        scaleTable.put(1431, 116);
        scaleTable.put(1457, 117);
        scaleTable.put(1484, 118);
        scaleTable.put(1511, 119);
        scaleTable.put(1539, 120);
        scaleTable.put(1566, 121);
        scaleTable.put(1594, 122);
        scaleTable.put(1623, 123);
        scaleTable.put(1651, 124);
        scaleTable.put(1680, 125);
        scaleTable.put(1709, 126);
        scaleTable.put(1739, 127);
        scaleTable.put(1768, 128);
        scaleTable.put(1798, 129);
        scaleTable.put(1829, 130);
        scaleTable.put(1859, 131);
        scaleTable.put(1890, 132);
        scaleTable.put(1921, 133);
        scaleTable.put(1953, 134);
        scaleTable.put(1985, 135);
        scaleTable.put(2017, 136);
        scaleTable.put(2049, 137);
        scaleTable.put(2082, 138);
        scaleTable.put(2115, 139);
        scaleTable.put(2148, 140);
        scaleTable.put(2182, 141);
        scaleTable.put(2216, 142);
        scaleTable.put(2250, 143);
        scaleTable.put(2285, 144);
        scaleTable.put(2320, 145);
        scaleTable.put(2355, 146);
        scaleTable.put(2390, 147);
        scaleTable.put(2426, 148);
        scaleTable.put(2462, 149);
        scaleTable.put(2498, 150);
        scaleTable.put(2535, 151);
        scaleTable.put(2572, 152);
        scaleTable.put(2610, 153);
        scaleTable.put(2647, 154);
        scaleTable.put(2685, 155);
        scaleTable.put(2723, 156);
        scaleTable.put(2762, 157);
        scaleTable.put(2801, 158);
        scaleTable.put(2840, 159);
        scaleTable.put(2880, 160);
        scaleTable.put(2920, 161);
        scaleTable.put(2960, 162);
        scaleTable.put(3000, 163);
        scaleTable.put(3041, 164);
        scaleTable.put(3082, 165);
        scaleTable.put(3124, 166);
        scaleTable.put(3166, 167);
        scaleTable.put(3208, 168);
        scaleTable.put(3250, 169);
        scaleTable.put(3293, 170);
        scaleTable.put(3336, 171);
        scaleTable.put(3380, 172);
        scaleTable.put(3423, 173);
        scaleTable.put(3467, 174);
        scaleTable.put(3512, 175);
        scaleTable.put(3557, 176);
        scaleTable.put(3602, 177);
        scaleTable.put(3647, 178);
        scaleTable.put(3693, 179);
        scaleTable.put(3739, 180);
        scaleTable.put(3785, 181);
        scaleTable.put(3832, 182);
        scaleTable.put(3879, 183);
        scaleTable.put(3927, 184);
        scaleTable.put(3974, 185);
        scaleTable.put(4022, 186);
        scaleTable.put(4071, 187);
        scaleTable.put(4120, 188);
        scaleTable.put(4169, 189);
        scaleTable.put(4218, 190);
        scaleTable.put(4268, 191);
        scaleTable.put(4318, 192);
        scaleTable.put(4369, 193);
        scaleTable.put(4419, 194);
        scaleTable.put(4471, 195);
        scaleTable.put(4522, 196);
        scaleTable.put(4574, 197);
        scaleTable.put(4626, 198);
        scaleTable.put(4679, 199);
        scaleTable.put(4732, 200);
        scaleTable.put(4785, 201);
        scaleTable.put(4838, 202);
        scaleTable.put(4892, 203);
        scaleTable.put(4947, 204);
        scaleTable.put(5001, 205);
        scaleTable.put(5056, 206);
        scaleTable.put(5111, 207);
        scaleTable.put(5167, 208);
        scaleTable.put(5223, 209);
        scaleTable.put(5280, 210);
        scaleTable.put(5336, 211);
        scaleTable.put(5393, 212);
        scaleTable.put(5451, 213);
        scaleTable.put(5509, 214);
        scaleTable.put(5567, 215);
        scaleTable.put(5625, 216);
        scaleTable.put(5684, 217);
        scaleTable.put(5743, 218);
        scaleTable.put(5803, 219);
        scaleTable.put(5863, 220);
        scaleTable.put(5923, 221);
        scaleTable.put(5984, 222);
        scaleTable.put(6045, 223);
        scaleTable.put(6106, 224);
        scaleTable.put(6168, 225);
        scaleTable.put(6230, 226);
        scaleTable.put(6293, 227);
        scaleTable.put(6356, 228);
        scaleTable.put(6419, 229);
        scaleTable.put(6482, 230);
        scaleTable.put(6546, 231);
        scaleTable.put(6611, 232);
        scaleTable.put(6675, 233);
        scaleTable.put(6740, 234);
        scaleTable.put(6806, 235);
        scaleTable.put(6871, 236);
        scaleTable.put(6938, 237);
        scaleTable.put(7004, 238);
        scaleTable.put(7071, 239);
        scaleTable.put(7138, 240);
        scaleTable.put(7206, 241);
        scaleTable.put(7274, 242);
        scaleTable.put(7342, 243);
        scaleTable.put(7411, 244);
        scaleTable.put(7480, 245);
        scaleTable.put(7550, 246);
        scaleTable.put(7619, 247);
        scaleTable.put(7690, 248);
        scaleTable.put(7760, 249);
        scaleTable.put(7831, 250);
        scaleTable.put(7903, 251);
        scaleTable.put(7974, 252);
        scaleTable.put(8047, 253);
        scaleTable.put(8119, 254);
        scaleTable.put(8192, 255);
    }
}
