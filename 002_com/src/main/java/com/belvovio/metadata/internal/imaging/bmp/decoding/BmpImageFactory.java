/*
 * Checks a BMP header's compression and bit count and builds the BmpImage subclass that decodes
 * that pixel depth, passing on the stream, the header and the load options.
 */
package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.BitfieldsMask;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.Bpp1Image;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.Bpp24Image;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.Bpp32Image;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.Bpp4Image;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.Bpp8Image;

/**
 * Factory class for creating BMP image instances.
 */
public final class BmpImageFactory {
    /**
     * Creates appropriate BmpImage instance based on the bits per pixel value.
     *
     * @param baseStream  Base stream.
     * @param header      Image header
     * @param colorMap    The color map for the image.
     * @param colorTable  Options passed on to the created image.
     * @return BmpImage instance.
     */
    public static BmpImage createImage(OffsetStream baseStream, BmpInfoHeader header, ColorMap colorMap, LoadOptions2 colorTable) {
        long compression = header.getCompression();
        // Compression codes 0 to 3 and DXT1 are accepted. Whether an RLE code matches 8 or 4 bits
        // is checked only later, when BmpImage reads pixels.
        if (((compression != 0L) && (compression != 3L) && (compression != 1L) && (compression != 2L)) &&
                !header.isDxt1Compressed()) {
            throw new NotSupportedException2("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }

        int bitsPerPixel = header.getBitsPerPixel();
        // Only the palette depths 1, 4 and 8 receive the color map. 16 bits always yields
        // BitfieldsMask, which BmpImage.getDataInfo relies on when it casts to that class.
        switch (bitsPerPixel) {
            case 1:
                return new Bpp1Image(header, baseStream, colorMap, colorTable);
            case 4:
                return new Bpp4Image(header, baseStream, colorMap, colorTable);
            case 8:
                return new Bpp8Image(header, baseStream, colorMap, colorTable);
            case 16:
                return new BitfieldsMask(header, baseStream, colorTable);
            case 24:
                return new Bpp24Image(header, baseStream, colorTable);
            case 32:
                return new Bpp32Image(header, baseStream, colorTable);
        }

        // Any other bit count, such as 0 or 2, is rejected here.
        throw new NotSupportedException2(StringHelper.format("The requested {0} bits count is not supported.", new Object[]{Integer.valueOf(bitsPerPixel)}));
    }
}
