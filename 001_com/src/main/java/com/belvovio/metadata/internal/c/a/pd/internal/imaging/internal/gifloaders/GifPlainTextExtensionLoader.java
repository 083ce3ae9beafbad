/*
 * Parses a GIF plain text extension: canLoad tests the introducer 0x21 and label 1, and load
 * validates the fifteen-byte header, splits it into grid position, size, color indices and cell
 * size, then attaches the following sub-block data as raw bytes to a PlainTextExtension.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.GifStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.StreamBytesConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.PlainTextExtension;

/**
 * Represents <see cref="PlainTextExtension"/> block loader.
 *
 */
public class GifPlainTextExtensionLoader extends GifBlockLoader {
    @Override
    public boolean canLoad(DataStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] tempBuffer = new byte[2];
        if (streamContainer.read(tempBuffer) == tempBuffer.length) {
            result = (((int) tempBuffer[0] & 0xff) == 33) && (((int) tempBuffer[1] & 0xff) == 1);
        }

        return result;
    }

    @Override
    public Block load(DataStream streamContainer, Palette globalPalette) {
        // Offsets: 0 is the introducer, 1 the label and 2 the block size 12; 3 to 10 hold left,
        // top, width and height as unsigned 16-bit values; 11 and 12 are the foreground and
        // background color indices; 13 and 14 are the character cell width and height.
        byte[] buffer = GifStreamReader.readBytes(streamContainer, 15);
        if (((int) buffer[0] & 0xff) != 33) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension introducer is unexpected for plain text extension block.");
        }

        if (((int) buffer[1] & 0xff) != 1) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension label is unexpected for plain text extension block.");
        }

        if (((int) buffer[2] & 0xff) != 12) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageLoadException("Extension block size is unexpected for plain text extension block.");
        }

        int left = ByteConverter.readUInt16(buffer, 3);
        int top = ByteConverter.readUInt16(buffer, 5);
        int width = ByteConverter.readUInt16(buffer, 7);
        int heigth = ByteConverter.readUInt16(buffer, 9);
        // These single-byte fields stay signed Java bytes, so an index or cell size above 127 is
        // held as a negative number and must be masked with 0xff to read it.
        byte fontColorIndex = buffer[11];
        byte backColorIndex = buffer[12];
        byte charWidth = buffer[13];
        byte charHeigth = buffer[14];

        // Unlike the comment loader, this loader keeps the data as bytes and does not decode it to
        // text; converter type 0 reads from just after the header.
        byte[] bytes = StreamBytesConverterFactory.create(0).toBytes(streamContainer);
        return new PlainTextExtension(left, top, width, heigth, fontColorIndex, backColorIndex, charWidth, charHeigth, bytes);
    }
}
