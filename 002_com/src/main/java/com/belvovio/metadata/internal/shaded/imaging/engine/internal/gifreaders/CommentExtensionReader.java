/*
 * Recognises a GIF comment extension and parses it into a CommentExtension. matches peeks for the
 * 0x21 introducer followed by the 0xFE label. read consumes those same two bytes and checks them
 * again. It then gathers the data sub-blocks after them and decodes the returned bytes as ASCII.
 * Both methods read the two header bytes, so the stream has to be back at the introducer before
 * read runs.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifreaders;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.conversion.NumberUtil;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gif.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;
import com.belvovio.metadata.internal.c.a.e.internal.gif.CommentExtension;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifformat.GifFormatException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.Palette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.StreamSource;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.exceptions.ArgumentNullException;

public class CommentExtensionReader extends ExtensionReader {
    @Override
    public boolean matches(StreamSource streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] data = new byte[2];
        // Fewer than two readable bytes gives false, not an exception.
        if (streamContainer.read(data) == data.length) {
            result = ((NumberUtil.getBits(data[0], 6) == NumberUtil.getBits((byte) (0x21), 6)) &&
                      (NumberUtil.getBits(data[1], 6) == NumberUtil.getBits((byte) (0xFE), 6)));
        }

        return result;
    }

    @Override
    public GifBlock read(StreamSource streamContainer, Palette globalPalette) {
        byte[] data = GifStreams.readExactBytes(streamContainer, 2);

        if (!(NumberUtil.getBits(data[0], 6) == NumberUtil.getBits((byte) (0x21), 6))) {
            throw new GifFormatException(
                "Extension introducer is unexpected for gif comment block.");
        }

        if (!(NumberUtil.getBits(data[1], 6) == NumberUtil.getBits((byte) (0xFE), 6))) {
            throw new GifFormatException(
                "Extension label is unexpected for gif comment block.");
        }

        // The whole array returned by readDataBlocks is decoded in one call, from offset 0 over
        // its full length.
        byte[] commentData = GifStreams.readDataBlocks(streamContainer);
        String comment = Encoding.getASCII().getString(commentData, 0, commentData.length);

        return new CommentExtension(comment);
    }
}
