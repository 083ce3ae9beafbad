/*
 * Chooses the CCITT decoder for an image from its compression value, using the T4 option bits for
 * Group 3 data. Every decoder is given the same bit reader and row stream, the image's load
 * options and its own copy of the area to decode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiledTiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EnumHelper;

/**
 * Constructs decoder instance based on specified tiff image.
 */
public final class DecoderFactory
{
    private DecoderFactory()
    {

    }

    public static StripDecoder create(TiledTiffImage image, StripReader bitReader, Rectangle2 rect, RowState rowState)
    {
        // Tiled images are decoded tile by tile, so one row spans the tile width rather than the
        // whole image width.
        int rowWidth = image.isTiled() ? image.getTileWidth() : image.getWidth();
        switch (image.getCompression())
        {
            case 2: // CCITT RLE
                return new HuffmanRleDecoder(rowWidth, bitReader, rowState, image.getLoadOptions(), rect.Clone());
            case 3: // CCITT Fax 3
                // Bit 1 of the T4 options is checked before bit 0. For example, a value of 3 has
                // both bits set and is rejected, even though it also asks for two-dimensional
                // coding.
                long t4Options = image.getOptions().getT4Options();
                if ((t4Options & 2L) == 2L) // uncompressed mode
                    throw new ImageDecodeException("Uncompressed mode is not supported for CcittFax3.");

                if ((t4Options & 1L) == 1L) // two-dimensional coding
                    return new Group3MixedDecoder(rowWidth, bitReader, rowState, image.getLoadOptions(), rect.Clone());
                else
                    return new Group3OneDimensionalDecoder(rowWidth, bitReader, rowState, image.getLoadOptions(), rect.Clone());
            case 4: // CCITT Fax 4
                return new Group4Decoder(rowWidth, bitReader, rowState, image.getLoadOptions(), rect.Clone());
            // Any other compression value ends in an ImageDecodeException that names the value
            // through CompressionType.
            default:
                throw new ImageDecodeException(StringHelper.concatAll(new String[]{"The compression ", EnumHelper.getName(CompressionType.class, image.getCompression()), " is not supported"}));
        }
    }
}
