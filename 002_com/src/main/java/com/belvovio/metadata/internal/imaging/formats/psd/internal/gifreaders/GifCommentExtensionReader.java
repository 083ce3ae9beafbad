/*
 * Recognises and parses a GIF comment extension. matches() reads two bytes and tests for
 * introducer 0x21 and label 0xFE. readBlock() reads those two bytes again, checks them, reads the
 * data sub-blocks that follow and decodes the whole payload as ASCII into a CommentExtension.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.gifreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.BoundedStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pixels.Palette;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifformat.GifFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifblocks.CommentExtension;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.GifIO;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifio.PsdBlock;

public class GifCommentExtensionReader extends GifExtensionReader {
    @Override
    public boolean matches(BoundedStream streamContainer) {
        if (streamContainer == null) throw new ArgumentNullException("streamContainer");

        boolean result = false;
        byte[] labels = new byte[2];
        // If fewer than two bytes can be read, the result is false rather than an exception.
        if (streamContainer.read(labels) == labels.length) {
            result = (labels[0] == 0x21 && labels[1] == (byte) 0xFE);
        }

        return result;
    }

    @Override
    public PsdBlock readBlock(BoundedStream streamContainer, Palette pal) {
        // Only the introducer and label are fixed here; unlike the application extension, no
        // size-prefixed header follows them.
        Object tempVar = GifIO.readBytes(streamContainer, 2);
        byte[] appData = (byte[]) ((tempVar instanceof byte[]) ? tempVar : null);

        if (appData[0] != 0x21) //Extension introducer
            throw new GifFormatException("Extension introducer is unexpected for gif comment block.");

        if (appData[1] != (byte) 0xFE) //Extension label
            throw new GifFormatException("Extension label is unexpected for gif comment block.");

        byte[] comment = GifIO.readDataBlocks(streamContainer);
        // The whole joined payload is decoded in one call, so every sub-block ends up in the
        // single comment string.
        String comments = CodePageEncoding.getAscii().decodeToString(comment, 0, comment.length);

        return new CommentExtension(comments);
    }
}
