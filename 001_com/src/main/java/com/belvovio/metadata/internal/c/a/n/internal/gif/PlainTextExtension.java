/*
 * Models the GIF plain text extension: a text grid position and size, character cell dimensions,
 * foreground and background colour indexes, and the text bytes. Each setter changes its field and
 * calls setModified(true) only when the new value differs from the old one. setText also rejects
 * null or empty input. writeTo emits the introducer, the label and a 12-byte header, then hands
 * the text to ColorTableWriter.
 */
package com.belvovio.metadata.internal.c.a.n.internal.gif;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.gif2.ColorTableWriter;
import com.belvovio.metadata.internal.gif2.GifBlock;
import com.belvovio.metadata.internal.ported.core.net.internal.math.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentOutOfRangeException;

public class PlainTextExtension extends GifBlock
{
	public static final byte TEXT_LABEL = 1; // 0x01
    public static final byte HEADER_SIZE = 12;
    /**
     * 12 + 3 = 15: the header plus the introducer, label and size bytes that writeTo puts in front
     * of it, i.e. every byte written before the text.
     */
    public static final byte HEADER_LENGTH = (byte)(Arithmetic.convertByte(HEADER_SIZE, 6) + 3);

    private int gridLeft;
    private int gridTop;
    private int gridWidth;
    private int gridHeight;
    private byte cellWidth;
    private byte cellHeight;
    private byte textForeground;
    private byte textBackground;
    /**
     * Defaults to one space byte so the text is never empty, matching the at-least-one-byte rule
     * in setText.
     */
    private byte[] text = new byte[] { 32 };
    
    public PlainTextExtension() 
    {
	}
    
    /**
     * Stores every value directly, without the null and length checks of setText and without
     * marking the block modified.
     */
    public PlainTextExtension(int gridLeft, int gridTop, int gridWidth, int gridHeight, byte cellWidth, byte cellHeight, byte textForeground, byte textBackground, byte[] text)
    {
    	this.gridLeft = gridLeft;
    	this.gridTop = gridTop;
    	this.gridWidth = gridWidth;
    	this.gridHeight = gridHeight;
    	this.cellWidth = cellWidth;
    	this.cellHeight = cellHeight;
    	this.textForeground = textForeground;
    	this.textBackground = textBackground;
    	this.text = text;
    }

    public byte getTextForeground()
    {
        return this.textForeground;
    }

    public void setTextForeground(byte value)
    {
        // The colour and cell setters share this change test: an equal value leaves the modified
        // flag as it was.
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.textForeground), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(value), 6))
        {
            this.textForeground = value;
            setModified(true);
        }
    }

    public byte getTextBackground()
    {
        return this.textBackground;
    }

    public void setTextBackground(byte value)
    {
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.textBackground), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(value), 6))
        {
            this.textBackground = value;
            setModified(true);
        }
    }

    public byte getCellWidth()
    {
        return this.cellWidth;
    }

    public void setCellWidth(byte value)
    {
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.cellWidth), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(value), 6))
        {
            this.cellWidth = value;
            setModified(true);
        }
    }

    public byte getCellHeight()
    {
        return this.cellHeight;
    }

    public void setCellHeight(byte value)
    {
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.cellHeight), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(value), 6))
        {
            this.cellHeight = value;
            setModified(true);
        }
    }

    public int getGridLeft()
    {
        return this.gridLeft;
    }

    public void setGridLeft(int value)
    {
        // gridLeft is held as an int, but writeTo sends only two bytes of it, so values beyond
        // that range do not reach the stream intact; the other grid fields behave the same.
        if (Arithmetic.convertBoxedInt(Integer.valueOf(this.gridLeft), 8) != Arithmetic.convertBoxedInt(Integer.valueOf(value), 8))
        {
            this.gridLeft = value;
            setModified(true);
        }
    }

    public int getGridTop()
    {
        return this.gridTop;
    }

    public void setGridTop(int value)
    {
        if (Arithmetic.convertBoxedInt(Integer.valueOf(this.gridTop), 8) != Arithmetic.convertBoxedInt(Integer.valueOf(value), 8))
        {
            this.gridTop = value;
            setModified(true);
        }
    }

    public int getGridWidth()
    {
        return this.gridWidth;
    }

    public void setGridWidth(int value)
    {
        if (Arithmetic.convertBoxedInt(Integer.valueOf(this.gridWidth), 8) != Arithmetic.convertBoxedInt(Integer.valueOf(value), 8))
        {
            this.gridWidth = value;
            setModified(true);
        }
    }

    public int getGridHeight()
    {
        return this.gridHeight;
    }

    public void setGridHeight(int value)
    {
        if (Arithmetic.convertBoxedInt(Integer.valueOf(this.gridHeight), 8) != Arithmetic.convertBoxedInt(Integer.valueOf(value), 8))
        {
            this.gridHeight = value;
            setModified(true);
        }
    }

    
    public byte[] getText()
    {
        return this.text;
    }

    public void setText(byte[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        else if (value.length < 1)
        {
            throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
        }
        else if (value != this.text)
        {
            this.text = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(ImageOutput stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte)33);
        stream.writeByte(TEXT_LABEL);
        // HEADER_SIZE matches what follows up to the text: four 2-byte grid values and four single
        // bytes, 8 + 4 = 12.
        stream.writeByte(HEADER_SIZE);
        
        byte[] intBytes = new byte[2];
        
        // each grid value is written as its first two bytes
        intBytes = BitConverter.getBytes(this.gridLeft);
        stream.write(intBytes, 0, 2);
        
        intBytes = BitConverter.getBytes(this.gridTop);
        stream.write(intBytes, 0, 2);
        
        intBytes = BitConverter.getBytes(this.gridWidth);
        stream.write(intBytes, 0, 2);
        
        intBytes = BitConverter.getBytes(this.gridHeight);
        stream.write(intBytes, 0, 2);
        
        // The cell size and colour indexes go out as single bytes in this fixed order, right after
        // the grid values.
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.textForeground);
        stream.writeByte(this.textBackground);

        // The text is written last, and this method writes no terminator byte of its own after it.
        ColorTableWriter.write(this.text, stream);
    }
}
