/*
 * Converts 32-bit BMP pixel data into ARGB ints; each pixel is stored as blue, green, red, then a
 * fourth byte. For an uncompressed image whose header is a BmpFileHeader of size 40, decodePixels
 * treats the fourth byte as padding; otherwise it treats that byte as alpha. For the same header
 * with compression 0 or 3, postProcess makes the raw bytes opaque when every fourth byte is zero.
 */
package com.belvovio.metadata.internal.imaging.pixelreaders;

import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.common.imaging.LoadOptions2;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.fileformats.bmp.BmpFileHeader;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpImage;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.convert.ObjectConverter;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.lang.AnnotationTypeMatcher;

public class Bpp32Image extends BmpImage {
    public Bpp32Image(BmpInfoHeader info, ParagraphFormat paragraphFormat, LoadOptions2 loadOptions)
    {
        super(info, paragraphFormat, null, loadOptions);
    }

    @Override
    public void decodePixels( int[] pixels, byte[] data, DoubleIntPair size, int stride)
    {
        // Pixels are read as one unbroken run of width * height four-byte groups. stride is not
        // used, so row y begins at byte y * width * 4.
        int area = size.getWidth() * size.getHeight();
        int b, g, r, a, pixel, srcOffset = 0, dstOffset = 0;

        // The header size is compared with 40 as an unsigned 32-bit value.
        if (getFormat().getCompression() == 0 && AnnotationTypeMatcher.typeOf(getFormat().getHeader()) == ObjectConverter.getTypeInfo(BmpFileHeader.class) && (getFormat().getHeader().getHeaderSize() & 0xffffffffL) == 40) // standard pixel format
        {
            while (dstOffset < area)
            {
                b = data[srcOffset++] & 0xFF;
                g = data[srcOffset++] & 0xFF;
                r = data[srcOffset++] & 0xFF;
                // The fourth byte is skipped and alpha is forced to 0xFF, so the bytes 10 20 30 00
                // become 0xFF302010.
                ++srcOffset;

                pixel = (0xFF << 24) | (r << 16) | (g << 8) | b;
                pixels[dstOffset++] = pixel;
            }
        }
        else
        {
            while (dstOffset < area)
            {
                b = data[srcOffset++] & 0xFF;
                g = data[srcOffset++] & 0xFF;
                r = data[srcOffset++] & 0xFF;
                a = data[srcOffset++] & 0xFF;

                // Here the fourth byte is kept as alpha, so the same bytes 10 20 30 00 give the
                // fully transparent 0x00302010.
                pixel = (a << 24) | (r << 16) | (g << 8) | b;
                pixels[dstOffset++] = pixel;
            }
        }
    }

    @Override
    public void postProcess(byte[] data)
    {
        // Any other compression value or header leaves the data unchanged.
        if (!(getFormat().getCompression() == 0 || getFormat().getCompression() == 3) || (AnnotationTypeMatcher.typeOf(getFormat().getHeader()) != ObjectConverter.getTypeInfo(BmpFileHeader.class) || (getFormat().getHeader().getHeaderSize() & 0xffffffffL) != 40))
            return;

        boolean alphaFound = false;
        // Checks the fourth byte of each group, at offsets 3, 7, 11 and so on, and stops at the
        // first nonzero one.
        for (int offset = 3; offset < data.length && !alphaFound; offset += 4)
            alphaFound = data[offset] != 0;

        // if the alpha values are zeros then fill the alpha entire layer with 0xFF
        if (!alphaFound)
        {
            for (int offset = 3; offset < data.length; offset += 4)
                data[offset] = (byte)0xFF;
        }
    }
}
