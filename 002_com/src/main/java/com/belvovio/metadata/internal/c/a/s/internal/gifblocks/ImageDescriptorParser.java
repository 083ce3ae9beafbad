/*
 * Recognises and decodes a GIF image descriptor, which starts with the image separator 0x2C. parse
 * reads the ten-byte descriptor, an optional local colour table and the LZW minimum code size. It
 * then walks the image data sub-blocks only to move the stream past them, remembering where the
 * data begins. An ImageDataReader is built over that start position with the chosen palette and
 * frame geometry. The ImageFrame that wraps this reader reads its data from the stream before
 * being returned.
 */
package com.belvovio.metadata.internal.c.a.s.internal.gifblocks;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.errors.FormatException;
import com.belvovio.metadata.internal.common.imaging.core.internal.gifblocks.ImageFrame;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.GifBlock;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.ImageDataReader;
import com.belvovio.metadata.internal.c.a.s.internal.gifio.StreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamContainer;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class ImageDescriptorParser extends BlockParser {

    /**
     * Consumes a single byte; a negative result from readByte never equals 44, so an exhausted
     * stream gives false.
     */
    @Override
    public boolean matchesSignature(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        // 0x2C is the image separator
        return streamContainer.readByte() == 44;
    }

    @Override
    public GifBlock parse(StreamContainer streamContainer, ColorTable defaultPalette) {
        byte[] bytes = StreamReader.readBytes(streamContainer, 10);
        int imageSeparator = TypeConverter.toInt32(Byte.valueOf(bytes[0]), 6);
        if (imageSeparator != 44) {
            throw new FormatException("Extension label is unexpected for image descriptor block.");
        }
        // Left, top, width and height are 16-bit values at offsets 1, 3, 5 and 7, and offset 9
        // holds the packed flags byte.
        int imageLeft = ByteConverter.readUInt16(bytes, 1);
        int imageTop = ByteConverter.readUInt16(bytes, 3);
        int width = ByteConverter.readUInt16(bytes, 5);
        int height = ByteConverter.readUInt16(bytes, 7);
        int lctFlags = TypeConverter.toInt32(Byte.valueOf(bytes[9]), 6);
        ColorTable localPalette = null;
        // Bit 0x80 signals a local colour table whose entry count is 2 << (flags & 7); for
        // example, low bits of 3 give 16 entries.
        if ((lctFlags & 0x80) != 0) {
            localPalette = StreamReader.readColorTable(streamContainer, 2 << (lctFlags & 0x07));
        }
        byte customLzwMinimumCodeSize = TypeConverter.toByte(streamContainer.readByte(), 9);
        long streamLength = streamContainer.getLength();
        long dataPosition = streamContainer.getPosition();
        long position = dataPosition;

        // Starting at 1 only lets the loop make its first pass; a zero-size sub-block, the GIF
        // terminator, ends it.
        byte blockSize = (byte) 1;

        // Skip the image data sub-blocks, stopping at the terminator or the end of the stream
        while (TypeConverter.toInt32(Byte.valueOf(blockSize), 6) != 0) {

            int subBlockSize = streamContainer.readByte();
            if (subBlockSize < 0) {
                break;
            }

            blockSize = TypeConverter.toByte(subBlockSize, 9);
            // The declared size is clamped to what the stream still holds; with position 100,
            // length 105 and size 10, this gives min(111, 105) - 101 = 4.
            long remainingBytesCount = MathHelper.min(position + 1 + TypeConverter.toInt64(blockSize, 6), streamLength) - position - 1;
            // A shortfall means the sub-block is truncated, so its remaining bytes are skipped and
            // scanning stops at the end of the stream.
            if (TypeConverter.toInt32(Byte.valueOf(blockSize), 6) != remainingBytesCount) {
                streamContainer.seek(remainingBytesCount, 1);
                break;
            }

            streamContainer.seek(TypeConverter.toInt64(blockSize, 6), 1);
            // position tracks the stream by hand, adding one byte for the size plus the
            // sub-block's body.
            position += 1 + TypeConverter.toInt64(blockSize, 6);

        }
        // dataPosition lets the reader return later to the first sub-block. The palette it
        // receives is the one selectPalette picks from the local and default tables, serialised
        // into a memory stream. Bit 0x40 is the GIF interlace flag.
        ImageDataReader imageDataReader = new ImageDataReader(streamContainer, dataPosition, (lctFlags & 0x40) != 0, new MemoryStream(ImageFrame.selectPalette(localPalette, defaultPalette).toBytes()), width, height, TypeConverter.toInt32(customLzwMinimumCodeSize, 6));
        // Bit 0x20 is the GIF sort flag; the local palette is passed as is, so it stays null when
        // the descriptor has none.
        ImageFrame imageFrame = new ImageFrame(imageDataReader, imageLeft, imageTop, width, height, localPalette, (lctFlags & 0x20) > 0, (lctFlags & 0x40) > 0, customLzwMinimumCodeSize);
        imageFrame.readData(streamContainer);
        return imageFrame;
    }
}
