/*
 * Stores and writes a GIF plain text extension: the position and size of a text grid, the
 * character cell size, foreground and background color indices, and the text bytes, which are
 * written as sub-blocks.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.MemoryStream;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.ExtensionBlockBase;

public class PlainTextBlock extends ExtensionBlockBase {
    public static final byte BLOCK_SIZE = (byte) (ValueConverter.toInt32((byte) 12, 6) + 3);
    private int left;
    private int top;
    private int width;
    private int height;
    private byte charWidth;
    private byte charHeight;
    private byte foregroundIndex;
    private byte backgroundIndex;
    private byte[] text;

    public PlainTextBlock() {
        // Defaults the text to a single byte, so a block built without text still has non-empty
        // text.
        this.text = new byte[]{(byte) 32};
    }

    public PlainTextBlock(int left, int top, int width, int height, byte charWidth, byte charHeight, byte foregroundIndex, byte backgroundIndex, byte[] text) {
        this.text = new byte[]{(byte) 32};
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.foregroundIndex = foregroundIndex;
        this.backgroundIndex = backgroundIndex;
        // The default text set above is replaced by the argument, even when the argument is null.
        this.text = text;
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream != null) {
            // extension introducer, plain text label, block size
            stream.writeByte((byte) 33);
            stream.writeByte((byte) 1);
            // The 12 counts the fixed bytes that come before the text: four two-byte coordinates
            // plus four single bytes, 4 × 2 + 4 = 12.
            stream.writeByte((byte) 12);
            byte[] bytes = new byte[2];
            // Only the first two bytes of each int's byte array are written, so each value must
            // fit in 16 bits, and the byte order follows MemoryStream.toBytes.
            stream.write(MemoryStream.toBytes(this.left), 0, 2);
            stream.write(MemoryStream.toBytes(this.top), 0, 2);
            stream.write(MemoryStream.toBytes(this.width), 0, 2);
            stream.write(MemoryStream.toBytes(this.height), 0, 2);
            stream.writeByte(charWidth);
            stream.writeByte(charHeight);
            stream.writeByte(foregroundIndex);
            stream.writeByte(backgroundIndex);
            // The text follows as sub-blocks after the twelve fixed bytes.
            BlockIo.writeSubBlocks(text, stream);
            return;
        }
        // Reached only for a null stream, before anything has been written.
        throw new ArgumentNullException("stream");
    }
}
