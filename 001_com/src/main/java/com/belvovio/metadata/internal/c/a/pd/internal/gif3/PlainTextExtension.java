/*
 * Holds the fields of a GIF plain text extension and serializes them in writeTo: text grid
 * position and size, character cell dimensions, foreground and background colour indexes, and the
 * text bytes. Each setter stores the new value and marks the object modified only on change; the
 * constructors assign without validation or marking. writeTo emits the introducer 33, label 0x01
 * and a 12-byte header, then passes the text to the flag-0 data-block writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datablocks.DataBlockWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public class PlainTextExtension extends com.belvovio.metadata.internal.c.a.pd.internal.blocks.DxfHeaderKey {

    public static final byte PLAIN_TEXT_LABEL = 0x01;
    /**
     * Matches the header bytes writeTo writes after it: four 16-bit values (8 bytes) plus four
     * single bytes, giving 12.
     */
    public static final byte PLAIN_TEXT_BLOCK_SIZE = 12;
    public static final byte DEFAULT_TEXT_FLAG = 15;
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    private byte[] text;

    public PlainTextExtension() {
        // A single space byte (0x20), so the default text meets setText's rule of at least one
        // byte.
        this.text = new byte[]{0x20};
    }

    public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight,
                              byte foregroundColor, byte backgroundColor, byte[] text) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        // Takes the array as given and does not mark the object modified; unlike setText, it
        // accepts null or empty text.
        this.text = text;
    }

    public byte getForegroundColor() {
        return this.foregroundColor;
    }

    public void setForegroundColor(byte value) {
        if ((this.foregroundColor & 0xFF) != (value & 0xFF)) {
            this.foregroundColor = value;
            setModified(true);
        }
    }

    public byte getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(byte value) {
        if ((this.backgroundColor & 0xFF) != (value & 0xFF)) {
            this.backgroundColor = value;
            setModified(true);
        }
    }

    public byte getCellWidth() {
        return this.cellWidth;
    }

    public void setCellWidth(byte value) {
        if ((this.cellWidth & 0xFF) != (value & 0xFF)) {
            this.cellWidth = value;
            setModified(true);
        }
    }

    public byte getCellHeight() {
        return this.cellHeight;
    }

    public void setCellHeight(byte value) {
        if ((this.cellHeight & 0xFF) != (value & 0xFF)) {
            this.cellHeight = value;
            setModified(true);
        }
    }

    public int getLeft() {
        return this.left;
    }

    /**
     * Position and size are ints here but are written with writeUInt16 in writeTo, so the format
     * gives each of them 16 bits.
     */
    public void setLeft(int value) {
        if (this.left != value) {
            this.left = value;
            setModified(true);
        }
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        if (this.top != value) {
            this.top = value;
            setModified(true);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        if (this.width != value) {
            this.width = value;
            setModified(true);
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        if (this.height != value) {
            this.height = value;
            setModified(true);
        }
    }

    /**
     * Returns the internal array, so edits to it bypass setModified.
     */
    public byte[] getText() {
        return this.text;
    }

    public void setText(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length < 1) {
            throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
        }
        // Reference comparison: an array with equal contents but a different identity still counts
        // as a change.
        if (value != this.text) {
            this.text = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(PLAIN_TEXT_LABEL);
        stream.writeByte(PLAIN_TEXT_BLOCK_SIZE);

        // The wrapper writes the four 16-bit fields to the same stream, so they land between the
        // block-size byte and the cell bytes written next.
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeUInt16(this.left);
        writer.writeUInt16(this.top);
        writer.writeUInt16(this.width);
        writer.writeUInt16(this.height);
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);

        // The text follows the fixed header through the flag-0 writer, the same path comments use.
        DataBlockWriter.forFlag(0).writeBlocks(this.text, stream);
    }
}
