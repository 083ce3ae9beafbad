/*
 * Reads a GIF image descriptor and its optional local palette, then skips over the LZW data
 * sub-blocks without decoding them. It records where the code data starts and gives that position,
 * the chosen palette, the size and the interlace flag to a GifImageLzwDecoder, so pixels are
 * decoded later from the same stream, which the returned GifFrame keeps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.GifImageLzwDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.GifStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame;

public class GifImageDescriptorLoader extends GifBlockLoader {
    @Override
    public boolean canLoad(DataStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Reads a single byte and matches it against 44, the image separator 0x2C; a negative
        // result from readByte never matches.
        return streamContainer.readByte() == 44;
    }

    @Override
    public Block load(DataStream streamContainer, Palette globalPalette) {
        // Ten bytes: the separator, then left, top, width and height as unsigned 16-bit values at
        // offsets 1, 3, 5 and 7, then the packed fields byte.
        byte[] data = GifStreamReader.readBytes(streamContainer, 10);

        if (((int) data[0] & 0xff) != 44) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension label is unexpected for image descriptor block.");
        }

        int imageLeftPosition = ByteConverter.readUInt16(data, 1);
        int imageTopPosition = ByteConverter.readUInt16(data, 3);
        int imageWidth = ByteConverter.readUInt16(data, 5);
        int imageHeight = ByteConverter.readUInt16(data, 7);
        Palette localColorTable = null;
        byte descriptorFields = data[9];
        if (((int) descriptorFields & 0xff & 0x80) != 0) {
            // The low three bits N give a palette of 2 << N entries; for example, N = 0 gives 2
            // and N = 7 gives 256.
            int localPaletteSize = 2 << ((int) descriptorFields & 0xff & 7);

            localColorTable = GifStreamReader.readPalette(streamContainer, localPaletteSize);
        }

        byte minCodeSize = (byte) streamContainer.readByte();

        long streamSize = streamContainer.getLength();
        // The sub-blocks start right after the minimum code size byte, and this position is where
        // the decoder later reads from.
        long codeDataPosition = streamContainer.getPosition();
        long dataOffset = codeDataPosition;
        byte blockSize = 1;
        // Skip the image data sub-blocks, stopping at the terminator or the end of the stream
        while (((int) blockSize & 0xff) != 0) {
            int value = streamContainer.readByte();
            if (value < 0) {
                break;
            } else {
                ++dataOffset;
                blockSize = (byte) value;
                long nextBlockPosition = MathUtils.min(dataOffset + ((int) blockSize & 0xff), streamSize);
                long offset = nextBlockPosition - dataOffset;

                // A block that runs past the stream end is cut: with length 100, dataOffset 95 and
                // size 10, nextBlockPosition is 100 and offset is 5, so only 5 bytes are skipped
                // and the loop stops.
                if (((int) blockSize & 0xff) != offset) {
                    streamContainer.seek(offset, 1);
                    break;
                }
                streamContainer.seek((int) blockSize & 0xff, 1);
                dataOffset += ((int) blockSize & 0xff);
            }
        }

        // Bit 0x40 is the interlace flag and 0x20 the sort flag; the loader passes itself, the
        // holder of the progress handler, as the last argument.
        GifImageLzwDecoder decoder = new GifImageLzwDecoder(streamContainer, codeDataPosition, (((int) descriptorFields & 0xff) & 0x40) != 0, GifFrame.selectPalette(localColorTable, globalPalette), imageWidth, imageHeight, ((int) minCodeSize & 0xff), this);
        GifFrame frame = GifFrame.create(decoder, imageLeftPosition, imageTopPosition, imageWidth, imageHeight, localColorTable, (((int) descriptorFields & 0xff) & 0x20) > 0, (((int) descriptorFields & 0xff) & 0x40) > 0, minCodeSize);
        frame.setStream(streamContainer);
        return frame;
    }
}
