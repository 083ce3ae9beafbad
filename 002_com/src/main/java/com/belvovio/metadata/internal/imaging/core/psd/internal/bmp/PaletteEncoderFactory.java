/*
 * Chooses the pixel writer that matches a BMP header, checking the compression first and then
 * dispatching on bits per pixel. Writers for 1, 4 and 8 bits receive the color palette, while
 * those for 16, 24 and 32 bits take only the header and the stream. The writer is returned as a
 * PaletteEncoder, so callers drive it through encodeRows or encodeRowSegment.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public final class PaletteEncoderFactory {
    public static PaletteEncoder create(RandomAccessStream stream, BmpHeader header, ColorPalette palette) {
        PaletteEncoder paletteEncoder;
        // Accepts code 0, code 3, any header whose isRleCompressed is true, or a DXT header. The
        // RLE test is left to the header rather than checked against a code here.
        if (!(header.getCompression() == 0 || header.isRleCompressed() || header.getCompression() == 3 || header.isDxtCompressed())) {
            throw new NotSupportedException("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }
        // The writer is chosen by depth alone. A depth of 32 is matched in the inner switch, and
        // any other depth throws with its value in the message.
        switch (header.getBitsPerPixel()) {
            case 1:
                paletteEncoder = new com.belvovio.metadata.internal.c.a.psd.internal.encoding4.Palette1BitWriter(header, stream, palette);
                break;
            case 4:
                paletteEncoder = new com.belvovio.metadata.internal.c.a.psd.internal.encoding4.Palette4BitWriter(header, stream, palette);
                break;
            case 8:
                paletteEncoder = new com.belvovio.metadata.internal.c.a.psd.internal.encoding4.Palette8BitWriter(header, stream, palette);
                break;
            case 16:
                paletteEncoder = new com.belvovio.metadata.internal.imaging.core.psd.internal.encoding4.Rgb16Writer(header, stream);
                break;
            case 24:
                paletteEncoder = new com.belvovio.metadata.internal.imaging.core.psd.internal.encoding4.Bgr24Writer(header, stream);
                break;
            default:
                switch (header.getBitsPerPixel()) {
                    case 32:
                        paletteEncoder = new com.belvovio.metadata.internal.imaging.core.psd.internal.encoding4.Bgr32Writer(header, stream);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.format("The requested {0} bits count is not supported.", new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                }
        }
        return paletteEncoder;
    }
}
