package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * The flags hold the rectangle count and the compression bit; rects is set separately and is not
 * checked against the count.
 */
public final class EmfPlusSetTsClip extends EmfPlusTerminalServerRecordType
{
	private Rectangle rects[];


	public EmfPlusSetTsClip(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * Flags.15 bit 15: A Compressed value that determines whether the Rects field is compressed.
	 */
	public boolean getCompressed()
	{
		return (this.getFlags() & 0x8000) != 0;
	}


	/**
	 * Flags.0-14 bit 0~14: A 15-bit unsigned integer that specifies the number of rectangles.
	 */
	public short getNumRects()
	{
		// Up to 32767 rectangles, e.g. flags 0x8003 mean compressed with 3 rects.
		return (short)(this.getFlags() & 0x7FFF);
	}
	
	public Rectangle[] getRects()
	{
		return rects;
	}

	public void setRects(Rectangle[] value)
	{
		rects = value;
	}
}
