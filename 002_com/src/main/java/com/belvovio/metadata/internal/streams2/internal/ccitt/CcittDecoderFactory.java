/*
 * Chooses the CCITT row decoder for one strip or tile from the TIFF compression value, following
 * the TIFF codes 2 (modified Huffman run-length), 3 (Group 3, T.4) and 4 (Group 4, T.6). Every
 * decoder gets the same row width, tracker, bit cursor and features, plus the result of
 * region.copy(). Any other compression value raises ImageFormatException3.
 */
package com.belvovio.metadata.internal.streams2.internal.ccitt;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.enums.TiffCompression;
import com.belvovio.metadata.internal.streams2.internal.ccittio.BitCursor;
import com.belvovio.metadata.internal.streams2.internal.ccittio.StripTracker;
import com.belvovio.metadata.internal.streams2.internal.ccittdecoders.CcittGroup3OneDDecoder;
import com.belvovio.metadata.internal.streams2.internal.ccittdecoders.CcittGroup3TwoDDecoder;
import com.belvovio.metadata.internal.streams2.internal.ccitt.CcittGroup4Decoder;
import com.belvovio.metadata.internal.streams2.internal.ccittdecoders.CcittRleDecoder;
import com.belvovio.metadata.internal.streams2.internal.ccittdecoders.CcittRowDecoder;
import com.belvovio.metadata.internal.streams2.internal.text.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffTileRenderer;
import com.belvovio.metadata.internal.streams2.system.TypeNameHelper;

/**
 * CCITT Decoder factory.
 */
public final class CcittDecoderFactory {
    /**
     * Creates the decoder.
     * @param stripInfo The strip information.
     * @param tracker The stream reader.
     * @param region The strip region.
     * @param state The strip context.
     * @return The created decoder.
     */
    public static CcittRowDecoder create(TiffTileRenderer stripInfo, StripTracker tracker, Rectangle2 region, BitCursor state) {
        // Tiled images decode one tile row at a time, so the row width is the tile width; stripped
        // images use the full image width.
        int imageWidth = stripInfo.isTiled() ? stripInfo.getTileWidth() : stripInfo.getWidth();
        switch (stripInfo.getCompression()) {
            case 2:
                return new CcittRleDecoder(imageWidth, tracker, state, stripInfo.getFeatures(), region.copy());

            case 3:

                // Bit 1 of the T4 options marks uncompressed mode, bit 0 two-dimensional coding.
                long groupOpts = stripInfo.getOptions().getFaxT4Options();
                // Example: options 3 has bit 1 set and is rejected here before bit 0 is checked;
                // options 1 gives the two-dimensional decoder, and options 0 gives the
                // one-dimensional one.
                if ((groupOpts & 2L) == 2L) {
                    throw new ImageFormatException3("Uncompressed mode is not supported for CcittFax3.");
                }

                if ((groupOpts & 1L) == 1L) {
                    return new CcittGroup3TwoDDecoder(imageWidth, tracker, state, stripInfo.getFeatures(), region.copy());
                }

                return new CcittGroup3OneDDecoder(imageWidth, tracker, state, stripInfo.getFeatures(), region.copy());

            case 4:
                return new CcittGroup4Decoder(imageWidth, tracker, state, stripInfo.getFeatures(), region.copy());

            default:
                // The message names the compression through TypeNameHelper on the TiffCompression
                // type rather than as a bare number.
                throw new ImageFormatException3(StringHelper.concatAll(new String[]{"The compression ", TypeNameHelper.toString(TiffCompression.class, stripInfo.getCompression()), " is not supported"}));
        }
    }
}
