/*
 * Reads a GIF image descriptor (separator 0x2C) and builds an image block. parse reads the 10-byte
 * descriptor and an optional local color table, records where the pixel data starts, and skips
 * over the data sub-blocks. A FrameDataLoader given that start position can then decode the pixels
 * later. A frame with neither a local nor a global palette is rejected.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.gifparsers;

import com.belvovio.metadata.internal.imaging.common.raster.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.raster.SeekableStream;
import com.belvovio.metadata.internal.imaging.common.raster.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.raster.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.imaging.common.raster.internal.lang.MathUtils;

public class GifImageDescriptorParser extends GifExtensionParser {
    @Override
    public boolean canParse(SeekableStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // readByte returns an int. At the end of the stream it does not equal 0x2C, so the answer
        // is false.
        return streamContainer.readByte() == 0x2c;
    }

    @Override
    public com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.GifBlock parse(SeekableStream streamContainer, ColorPalette colorPalette) {
        // The layout is separator, the values for i and j, width, height, then the packed field
        // byte, each middle value taking two bytes.
        byte[] data = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.GifStreamReader.readBytes(streamContainer, 10);
        if ((data[0] & 0xff) != 0x2C) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("Extension label is unexpected for image descriptor block.");
        }

        int i = ByteConverter.toUInt16(data, 1);
        int j = ByteConverter.toUInt16(data, 3);
        int width = ByteConverter.toUInt16(data, 5);
        int height = ByteConverter.toUInt16(data, 7);
        byte fields = data[9];

        // Read local color table, if any
        ColorPalette localColorTable = null;
        if ((fields & 0xFF & 0x80) != 0) {
            // Bit 0x80 marks a local table. Its entry count is 2 << (low three bits), so low bits
            // 3 give 16 entries.
            localColorTable = com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.GifStreamReader.readColorPalette(streamContainer, 2 << (fields & 0xFF & 0x07));
        }

        // The global palette passed in is the only fallback when there is no local table.
        if (localColorTable == null && colorPalette == null) {
            throw new com.belvovio.metadata.internal.imaging.common.raster.coreexceptions.imageformats.ImageLoadException("GIF frame pixel processing is impossible, because it does not contain neither local color palette nor global. Tip: setup color palette first.");
        }

        byte lzwMinimumCodeSize = (byte) streamContainer.readByte();
        long streamLength = streamContainer.getLength();
        // This position is taken after the LZW minimum code size byte, so it points at the first
        // data sub-block.
        long imageDescriptorStartPos = streamContainer.getPosition();
        byte blockSize = 1;

        // Skip data sub-blocks
        long pos = imageDescriptorStartPos;
        // blockSize starts at 1 only to enter the loop. The loop ends on the zero-length
        // terminator sub-block.
        while ((blockSize & 0xff) != 0) {
            int b = streamContainer.readByte();

            // A negative read means the end of the stream, which stops the skip without an error.
            if (b < 0) {
                break;
            } else {
                blockSize = (byte) b;
            }

            pos++;
            // The skip is limited to the stream length. With length 100, pos 95 and size 10, the
            // skip is 5 and the loop stops.
            long posAfterBlock = MathUtils.min(pos + (blockSize & 0xff), streamLength);
            long skip = posAfterBlock - pos;
            pos += blockSize & 0xff;

            // If the sub-block runs past the end of the stream, skip what is left and break out of the loop
            if ((blockSize & 0xff) != skip) {
                streamContainer.seek(skip, 1);
                break;
            } else {
                streamContainer.seek(blockSize & 0xff, 1);
            }
        }

        // Bit 0x40 sets interlacing for both the loader and the block. Bit 0x20 is passed on as
        // its own flag.
        com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifImageBlock block = com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.blocks.GifImageBlock.create(
                new com.belvovio.metadata.internal.imaging.common.raster.internal.gifio.FrameDataLoader(
                        streamContainer, imageDescriptorStartPos, (fields & 0xff & 0x40) != 0,
                        width, height, lzwMinimumCodeSize & 0xff, this),
                i, j, width, height, localColorTable, (fields & 0xff & 0x20) > 0, (fields & 0xff & 0x40) > 0,
                lzwMinimumCodeSize);

        // The block is initialized with the stream after the skip, so the stream sits past the
        // sub-blocks it skipped.
        block.initialize(streamContainer);
        return block;

    }
}
