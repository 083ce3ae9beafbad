/*
 * Recognises and parses a GIF plain text extension. It has a fixed 15-byte header with the text
 * grid position and size, character cell size and foreground and background colour indexes,
 * followed by data sub-blocks kept as raw bytes. canLoad tests the two leading bytes; load reads
 * them again with the rest of the header before gathering the sub-blocks.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifloaders;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.GifFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.BlobFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifPlainTextBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.GifStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.SubBlockReaderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ByteConverter;

public class GifPlainTextLoader extends GifBlockBase {
    @Override
    public boolean canLoad(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] x = new byte[2];
        if (stream.read(x) == x.length) {
            // Consumes two bytes: 33 is the extension introducer and 1 is the plain text label. A
            // short read yields false.
            result = (x[0] & 255) == 33 && (x[1] & 255) == 1;
        }
        return result;
    }

    @Override
    public BlobFunction load(StreamContainer streamContainer, ColorPalette header) {
        byte[] blockHeader = GifStreamReader.readBytes(streamContainer, 15);
        if ((blockHeader[0] & 255) != 33) {
            throw new GifFormatException("Extension introducer is unexpected for plain text extension block.");
        }
        if ((blockHeader[1] & 255) != 1) {
            throw new GifFormatException("Extension label is unexpected for plain text extension block.");
        }
        // The size must be exactly 12, matching the header fields at offsets 3 to 14.
        if ((blockHeader[2] & 255) != 12) {
            throw new GifFormatException("Extension block size is unexpected for plain text extension block.");
        }
        // Grid values are 16-bit unsigned fields at offsets 3, 5, 7 and 9.
        int gridLeft = ByteConverter.toUInt16(blockHeader, 3);
        int gridTop = ByteConverter.toUInt16(blockHeader, 5);
        int gridWidth = ByteConverter.toUInt16(blockHeader, 7);
        int gridHeight = ByteConverter.toUInt16(blockHeader, 9);
        byte characterCellWidth = blockHeader[11];
        byte characterCellHeight = blockHeader[12];
        byte foregroundColorIndex = blockHeader[13];
        byte backgroundColorIndex = blockHeader[14];
        // Unlike the comment loader, this loader keeps the text as bytes and does not convert it
        // to a string.
        byte[] textData = SubBlockReaderFactory.create(0).readData(streamContainer);
        return new GifPlainTextBlock(gridLeft, gridTop, gridWidth, gridHeight, characterCellWidth, characterCellHeight,
                foregroundColorIndex, backgroundColorIndex, textData);
    }
}
