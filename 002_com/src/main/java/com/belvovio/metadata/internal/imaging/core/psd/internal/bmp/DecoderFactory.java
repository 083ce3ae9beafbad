/*
 * Picks the pixel reader for a BMP image from its header. The compression code is checked first,
 * and then the bits-per-pixel value selects one reader class. The palette-based readers for 1, 4
 * and 8 bits also receive the color palette, while the 16, 24 and 32 bit readers get only the
 * header, the stream and the load options.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public final class DecoderFactory {
    public static ImageDecoder create(RandomAccessStream stream, BmpHeader header, ColorPalette palette, LoadOptions2 options) {
        ImageDecoder imageDecoder;
        // Only compression codes 0, 1, 2 and 3, or a header that reports DXT compression, get past
        // this check; any other code throws before a reader is built.
        if (!(header.getCompression() == 0 || header.getCompression() == 3 || header.getCompression() == 1
                || header.getCompression() == 2 || header.isDxtCompressed())) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }
        // The reader is chosen by bit depth alone, so a DXT header with 32 bits per pixel still
        // gets the 32 bit reader.
        switch (header.getBitsPerPixel()) {
            case 1:
                imageDecoder = new com.belvovio.metadata.internal.c.a.psd.internal.decoding2.Palette1BitReader(header, stream, palette, options);
                break;
            case 4:
                imageDecoder = new com.belvovio.metadata.internal.c.a.psd.internal.decoding2.Palette4BitReader(header, stream, palette, options);
                break;
            case 8:
                imageDecoder = new com.belvovio.metadata.internal.c.a.psd.internal.decoding2.Palette8BitReader(header, stream, palette, options);
                break;
            case 16:
                imageDecoder = new com.belvovio.metadata.internal.c.a.psd.internal.decoding2.Rgb16Reader(header, stream, options);
                break;
            case 24:
                imageDecoder = new com.belvovio.metadata.internal.imaging.core.psd.internal.decoding2.Bgr24Reader(header, stream, options);
                break;
            default:
                // A depth of 32 is matched in this inner switch; any other depth not handled
                // above, such as 2 or 64, throws with that depth in the message.
                switch (header.getBitsPerPixel()) {
                    case 32:
                        imageDecoder = new com.belvovio.metadata.internal.c.a.psd.internal.decoding2.Bgr32Reader(header, stream, options);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.format("The requested {0} bits count is not supported.", new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                }
        }
        return imageDecoder;
    }
}
