/*
 * Recognises a GIF plain text extension and parses it into a PlainTextExtension. matches peeks for
 * the 0x21 introducer and the 0x01 label. read consumes the fixed header and checks the
 * introducer, the label and a block size of 12. It then unpacks the text grid geometry, the
 * character cell size and the two color indices, and gathers the text data sub-blocks that follow.
 * Both methods read the header from its first byte, so the stream must be back at the introducer
 * before read is called.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifreaders;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.conversion.NumberUtil;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gif.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;
import com.belvovio.metadata.internal.c.a.e.internal.gif.PlainTextExtension;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.gifformat.GifFormatException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.Palette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.StreamSource;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.ByteConverter;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.exceptions.ArgumentNullException;

public class PlainTextExtensionReader extends ExtensionReader {
    @Override
    public boolean matches(StreamSource streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] data = new byte[2];
        // Returns false when fewer than two bytes can be read.
        if (streamContainer.read(data) == data.length) {
            result = ((NumberUtil.getBits(data[0], 6) == NumberUtil.getBits((byte) (0x21), 6)) &&
                      (NumberUtil.getBits(data[1], 6) == NumberUtil.getBits((byte) (0x01), 6)));
        }

        return result;
    }

    @Override
    public GifBlock read(StreamSource streamContainer, Palette globalPalette) {
        // The header length comes from PlainTextExtension.BLOCK_SIZE. The fields below index up to
        // byte 14, so that length must be at least 15.
        byte[] data = GifStreams
            .readExactBytes(streamContainer, NumberUtil.getBits(PlainTextExtension.BLOCK_SIZE, 6));

        if (!(NumberUtil.getBits(data[0], 6) == NumberUtil.getBits((byte) (0x21), 6))) {
            throw new GifFormatException(
                "Extension introducer is unexpected for plain text extension block.");
        }

        if (!(NumberUtil.getBits(data[1], 6) == NumberUtil.getBits((byte) (0x01), 6))) {
            throw new GifFormatException(
                "Extension label is unexpected for plain text extension block.");
        }

        if (!(NumberUtil.getBits(data[2], 6) == NumberUtil.getBits((byte) (0x0C), 6))) {
            throw new GifFormatException(
                "Extension block size is unexpected for plain text extension block.");
        }

        // Bytes 3–10 hold four two-byte values in the order left, top, width, height. Each is
        // decoded by ByteConverter.toInt16 at its own offset.
        int textGridLeftPosition = ByteConverter.toInt16(data, 3);
        int textGridTopPosition = ByteConverter.toInt16(data, 5);
        int textGridWidth = ByteConverter.toInt16(data, 7);
        int textGridHeight = ByteConverter.toInt16(data, 9);
        // Single-byte fields follow at offsets 11–14: cell width, cell height, foreground color
        // index and background color index, kept as raw bytes.
        byte characterCellWidth = data[11];
        byte characterCellHeight = data[12];
        byte textForegroundColorIndex = data[13];
        byte textBackgroundColorIndex = data[14];
        byte[] blocks = GifStreams.readDataBlocks(streamContainer);

        return new PlainTextExtension(textGridLeftPosition, textGridTopPosition, textGridWidth,
                                      textGridHeight, characterCellWidth, characterCellHeight,
                                      textForegroundColorIndex, textBackgroundColorIndex, blocks);
    }
}
