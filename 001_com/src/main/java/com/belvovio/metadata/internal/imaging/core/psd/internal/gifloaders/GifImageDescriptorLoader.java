/*
 * Recognises a GIF image descriptor and builds its block without decoding pixels. It reads the
 * position, size and flags, an optional local colour table and the LZW minimum code size, then
 * skips over the image data sub-blocks. The data start position goes to a LazyImageData along with
 * the palette from choosePalette, the interlace flag and this loader. The block keeps the stream,
 * so pixels can be read later.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifloaders;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.GifFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.BlobFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifImageDescriptorBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.GifStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.LazyImageData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.MathHelper;

public class GifImageDescriptorLoader extends GifBlockBase {
    @Override
    public boolean canLoad(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        // Consumes one byte; 44 (0x2C) is the image separator.
        int firstByte = stream.readByte();
        return firstByte == 44;
    }

    @Override
    public BlobFunction load(StreamContainer streamContainer, ColorPalette gifHeader) {
        byte[] blockHeader = GifStreamReader.readBytes(streamContainer, 10);
        if ((blockHeader[0] & 255) != 44) {
            throw new GifFormatException("Extension label is unexpected for image descriptor block.");
        }
        int imageLeft = ByteConverter.toUInt16(blockHeader, 1);
        int imageTop = ByteConverter.toUInt16(blockHeader, 3);
        int imageWidth = ByteConverter.toUInt16(blockHeader, 5);
        int imageHeight = ByteConverter.toUInt16(blockHeader, 7);
        // Flag bits used: 0x80 means a local table is present, 0x40 interlaced, 0x20 sorted, and
        // the low three bits give the table size.
        byte flags = blockHeader[9];
        ColorPalette localColorTable = null;
        if ((flags & 255 & 128) != 0) {
            // The entry count is 2 raised to (size bits + 1), e.g. bits 7 give 2 << 7 = 256
            // entries and bits 0 give 2.
            int tableLength = 2 << (flags & 255 & 7);
            localColorTable = GifStreamReader.readColorPalette(streamContainer, tableLength);
        }
        byte minCodeSize = (byte) streamContainer.readByte();
        long headerLength = streamContainer.getLength();
        long dataStartPosition = streamContainer.getPosition();
        long position = dataStartPosition;
        // Starts nonzero only so the loop is entered; a zero size byte, the block terminator, ends
        // it and leaves the stream just past it.
        byte dataSubBlockLength = 1;
        // Skip the image data sub-blocks, stopping at one cut off by the end of the stream
        while ((dataSubBlockLength & 255) != 0) {
            int blockSize = streamContainer.readByte();
            // A negative value from readByte stops the skip.
            if (blockSize < 0) {
                break;
            }
            position++;
            dataSubBlockLength = (byte) blockSize;
            long endPosition = MathHelper.min(position + (dataSubBlockLength & 255L), headerLength);
            // Example: stream length 100, position 90 after the size byte, size 20 gives
            // endPosition 100. Since 20 differs from 10, only the 10 remaining bytes are skipped
            // and the loop ends.
            if ((dataSubBlockLength & 255) != endPosition - position) {
                streamContainer.seek(endPosition - position, 1);
                break;
            }
            streamContainer.seek(dataSubBlockLength & 255L, 1);
            position += dataSubBlockLength & 255L;
        }
        GifImageDescriptorBlock result = GifImageDescriptorBlock.create(new LazyImageData(streamContainer, dataStartPosition, (flags & 255 & 64) != 0, GifImageDescriptorBlock.choosePalette(localColorTable, gifHeader),
                imageWidth, imageHeight, minCodeSize & 255, this), imageLeft, imageTop, imageWidth, imageHeight, localColorTable, (flags & 255 & 32) > 0,
                (flags & 255 & 64) > 0, minCodeSize);
        result.attachStream(streamContainer);
        return result;
    }
}
