/*
 * Recognises a GIF application extension block in a StreamSource and parses it into an
 * ApplicationExtension. matches peeks at two bytes for the 0x21 introducer and the 0xFF label.
 * read then takes the fixed 14-byte header, checks it, and cuts out the 8-byte identifier and the
 * 3-byte authentication code. It finishes by gathering the data sub-blocks that follow through
 * GifStreams. Both methods start reading at the introducer, so the stream must be back at that
 * byte before read is called after matches.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifreaders;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.conversion.NumberUtil;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gif.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;
import com.belvovio.metadata.internal.c.a.e.internal.gif.ApplicationExtension;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifformat.GifFormatException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.Palette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.StreamSource;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.ArrayHelper;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.exceptions.ArgumentNullException;

public class ApplicationExtensionReader extends ExtensionReader {
    @Override
    public boolean matches(StreamSource streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] data = new byte[2];
        // A stream with fewer than two bytes left gives false rather than an error.
        if (streamContainer.read(data) == data.length) {
            result = ((NumberUtil.getBits(data[0], 6) == NumberUtil.getBits((byte) (0x21), 6)) &&
                      (NumberUtil.getBits(data[1], 6) == NumberUtil.getBits((byte) (0xFF), 6)));
        }

        return result;
    }

    @Override
    public GifBlock read(StreamSource streamContainer, Palette globalPalette) {
        // Header layout: introducer, label, block size, eight identifier bytes, then three
        // authentication bytes.
        byte[] data = GifStreams.readExactBytes(streamContainer, 14);

        if (!(NumberUtil.getBits(data[0], 6) == NumberUtil.getBits((byte) (0x21), 6))) {
            throw new GifFormatException(
                "Extension introducer is unexpected for gif application extension block.");
        }

        if (!(NumberUtil.getBits(data[1], 6) == NumberUtil.getBits((byte) (0xFF), 6))) {
            throw new GifFormatException(
                "Extension label is unexpected for gif application extension block.");
        }

        int blockSize = NumberUtil.getBits(data[2], 6);
        // A size other than 11 is accepted only when the eleven bytes after it read ICCRGBG1012
        // and the size is larger. For example, a size of 14 skips the 3 surplus bytes, so the
        // sub-blocks are read from the right place.
        if (!(blockSize == NumberUtil.getBits((byte) (0x0B), 6))) {
            if ((Encoding.getASCII().getString(data, 3, 11).equals("ICCRGBG1012")) &&
                (blockSize > 11)) {
                // skip the rest of the oversized block, relative to the current position
                streamContainer.seek(blockSize - 11, 1);
            } else {
                throw new GifFormatException(
                    "Block size is incorrect for gif application extension block.");
            }
        }

        // The identifier and the code always come from header bytes 3–10 and 11–13, even after an
        // oversized block was skipped.
        String applicationIdentifier = Encoding.getASCII().getString(data, 3, 8);
        byte[] authenticationCode = new byte[3];
        ArrayHelper.copyElements(ArrayHelper.wrap(data), 11, ArrayHelper.wrap(authenticationCode), 0, 3);
        byte[] blocks = GifStreams.readDataBlocks(streamContainer);

        return new ApplicationExtension(applicationIdentifier, authenticationCode, blocks);
    }
}
