/*
 * Selects the PixelDecoder writer that matches a BMP header's bit depth, after checking that its
 * compression mode is one the writers accept. Only the indexed writers for 1, 4 and 8 bits receive
 * the palette; the 16, 24 and 32-bit writers take just the header and container. Any other depth,
 * or a rejected compression, raises NotSupportedException.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.Argb32Writer;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.Bgr24Writer;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.Indexed1BitWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.Indexed4BitWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.Indexed8BitWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.Rgb16Writer;

public final class DecoderFactory {
    public static PixelDecoder create(
            StreamContainer container,
            BmpHeader header,
            IColorPalette palette) {
        // Compression 0 or 3 always passes. Any other value, such as 1, passes only if the header
        // reports is16BitRgb or isCompressed as true.
        long compression = header.getCompression();
        // Compression values 0 and 3 are accepted, as are the modes flagged by the header.
        if (compression != 0L && !header.is16BitRgb() && compression != 3L && !header.isCompressed()) {
            throw new NotSupportedException("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        } else {
            PixelDecoder decoder;
            // Each case returns its writer at once. Example: 24 bits gives a Bgr24Writer, while 2
            // bits reaches the default branch and the message names the count 2.
            switch (header.getBitsPerPixel()) {
                case 1:
                    decoder = new Indexed1BitWriter(header, container, palette);
                    return decoder;
                case 4:
                    decoder = new Indexed4BitWriter(header, container, palette);
                    return decoder;
                case 8:
                    decoder = new Indexed8BitWriter(header, container, palette);
                    return decoder;
                case 16:
                    decoder = new Rgb16Writer(header, container);
                    return decoder;
                case 24:
                    decoder = new Bgr24Writer(header, container);
                    return decoder;
                case 32:
                    decoder = new Argb32Writer(header, container);
                    return decoder;
                default:
                    throw new NotSupportedException(StringHelper.format("The requested {0} bits count is not supported.",
                            new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
            }
        }
    }

    /**
     * The class only has static members, and the private constructor prevents instances.
     */
    private DecoderFactory() {
    }
}
