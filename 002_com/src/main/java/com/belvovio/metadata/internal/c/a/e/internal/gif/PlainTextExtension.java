package com.belvovio.metadata.internal.c.a.e.internal.gif;

import com.belvovio.metadata.internal.codec.imaging.core.system.BitConverter;
import com.belvovio.metadata.internal.codec.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codec.imaging.core.system.io.ByteStream;
import com.belvovio.metadata.internal.codec.imaging.core.internal.util.NumberUtil;
import com.belvovio.metadata.internal.codec.imaging.core.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;

/**
 * GIF plain text extension block. Holds the text grid position and size, the
 * character cell size, foreground and background color indexes and the text
 * data sub-blocks.
 */
public class PlainTextExtension extends GifBlock {
    /**
     * Evaluates to 15, the 12 fixed bytes plus 3.
     */
    public static final byte BLOCK_SIZE = (byte) (NumberUtil.toUnsigned((byte) 0x0C, 6) + 3);
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    private byte[] text = new byte[]{(byte) ' '};

    public PlainTextExtension() {
    }

    /**
     * Initializes a new instance of this class using parameters that are given as
     * arguments.
     *
     * @param left      Starting X position of the text grid.
     * @param top       Starting Y position of the text grid.
     * @param width     Width of the text grid.
     * @param height    Height of the text grid.
     * @param cellWidth Character cell width.
     * @param cellHeight Character cell height.
     * @param foreground Foreground color index.
     * @param background Background color index.
     * @param text      The text data.
     */
    public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foreground, byte background, byte[] text) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        foregroundColor = foreground;
        backgroundColor = background;
        // No null check; a null text reaches writeSubBlocks unchanged.
        this.text = text;
    }

    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0x01);
        // Block size 12: four 2-byte grid values followed by four single bytes.
        stream.writeByte((byte) 0x0C);

        byte[] buffer = new byte[2];
        // Only the first two bytes of each int are written, so values above 65535 are cut to their
        // low 16 bits.
        stream.write(BitConverter.toBytes(left), 0, 2);
        stream.write(BitConverter.toBytes(top), 0, 2);
        stream.write(BitConverter.toBytes(width), 0, 2);
        stream.write(BitConverter.toBytes(height), 0, 2);
        stream.writeByte(cellWidth);
        stream.writeByte(cellHeight);
        // Foreground and background are written as raw palette index bytes.
        stream.writeByte(foregroundColor);
        stream.writeByte(backgroundColor);
        GifStreams.writeSubBlocks(text, stream);
    }
}
