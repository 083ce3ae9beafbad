/*
 * Recognizes and parses a GIF comment extension. isSignatureMatch checks two bytes from the stream
 * for introducer 0x21 and label 0xFE. readExtension reads and validates that header again, joins
 * the data sub-blocks that follow, and decodes them as ASCII text into a CommentExtension.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.gifreaders;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.text.Encoding;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.BoundedStream;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gif.ColorTableWriter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gif.GifBlock;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gifblocks.CommentExtension;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.gifformat.GifFormatException;

public class GifCommentExtensionReader extends GifExtensionReader {
    @Override
    public boolean isSignatureMatch(BoundedStream stream) {
        // Null is rejected with an exception, while a stream with fewer than two bytes left simply
        // gives false.
        if (stream == null)
            throw new ArgumentNullException("streamContainer");

        boolean result = false;
        final byte[] signatureBuffer = new byte[2];
        if (stream.read(signatureBuffer) == signatureBuffer.length)
            result = signatureBuffer[0] == 0x21 && signatureBuffer[1] == (byte) 0xFE;
        return result;
    }

    @Override
    public GifBlock readExtension(BoundedStream streamContainer, ColorPalette globalPalette) {
        // Unlike the application extension, no fixed-size header follows the label, so only these
        // two bytes are read before the sub-blocks.
        final byte[] header = ColorTableWriter.readBytes(streamContainer, 2);
        if (header[0] != 0x21)
            throw new GifFormatException("Extension introducer is unexpected for gif comment block.");

        if (header[1] != (byte) 0xFE)
            throw new GifFormatException("Extension label is unexpected for gif comment block.");

        final byte[] commentData = ColorTableWriter.readSubBlocks(streamContainer);
        // All sub-block bytes are decoded in one call, so the comment keeps no record of where the
        // sub-block boundaries were.
        final String comment = Encoding.getAscii().getString(commentData, 0, commentData.length);
        return new CommentExtension(comment);
    }
}
