package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.imaging.ColorMap;
import com.belvovio.metadata.internal.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.pixelwriters.Indexed1Writer;
import com.belvovio.metadata.internal.imaging.pixelwriters.Indexed4Writer;
import com.belvovio.metadata.internal.imaging.pixelwriters.Indexed8Writer;
import com.belvovio.metadata.internal.imaging.internal.pixelwriters.Rgb16Writer;
import com.belvovio.metadata.internal.imaging.internal.pixelwriters.Rgb24Writer;
import com.belvovio.metadata.internal.imaging.internal.pixelwriters.Rgb32Writer;
import com.belvovio.metadata.internal.imaging.internal.text.StringHelper;

/**
 * A factory class that selects an appropriate row writer for the image.
 */
public final class BitmapDecoderFactory {
    /**
     * Selects an appropriate bitdepth encoder for the bitmap.
     *
     * @param stream     The stream with BMP data.
     * @param header     The header object - it includes all general image parameters.
     * @param colorTable The color table of the palette.
     * @return A correct encoder.
     */
    public static BitmapRowWriter createDecoder(ParagraphFormat stream, BmpInfoHeader header, ColorMap colorTable) {
        long compression = header.getCompression();
        // Compression is checked before bit depth, so an unsupported compression is rejected
        // whatever the depth.
        if (compression != 0L &&                    // RGB
                !header.isRleCompressed() &&
                compression != 3 &&                 // BITFIELDS
                !header.isDxtCompressed())          // DXT1
        {
            throw new NotSupportedException2("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }
        // Depths 1, 4 and 8 get palette writers with the color table; 16, 24 and 32 take no color
        // table.
        switch (header.getBitCount()) {
            case 1:
                return new Indexed1Writer(header, stream, colorTable);
            case 4:
                return new Indexed4Writer(header, stream, colorTable);
            case 8:
                return new Indexed8Writer(header, stream, colorTable);
            case 16:
                return new Rgb16Writer(header, stream);
            case 24:
                return new Rgb24Writer(header, stream);
            case 32:
                return new Rgb32Writer(header, stream);
            default:
                // Any other depth, such as 2 or 0, is rejected here instead of producing a writer.
                throw new NotSupportedException2(StringHelper.format("The requested {0} bits count is not supported.", new Object[]{Integer.valueOf(header.getBitCount())}));
        }
    }
}
