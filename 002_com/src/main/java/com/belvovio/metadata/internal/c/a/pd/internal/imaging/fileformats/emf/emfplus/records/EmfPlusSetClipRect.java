/*
 * Clipping record holding a combine mode, kept through inherited flag accessors, and a rectangle
 * that the record owns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

public final class EmfPlusSetClipRect extends EmfPlusClippingRecordType
{
	/**
	 * Created eagerly so setClipRect can copy into it. The field is never replaced, so getClipRect
	 * always returns this same instance.
	 */
	private RectangleF clipRect = new RectangleF();


	public EmfPlusSetClipRect(EmfPlusRecord record)
	{
		super(record);
	}


	public byte getCm()
	{
		return getCombineMode();
	}

	public void setCm(byte value)
	{
		setCombineMode(value);
	}

	/**
	 * the RectF object that defines a rectangular region
	 * affected by the clipping operation
	 */
	public RectangleF getClipRect()
	{
		return this.clipRect;
	}
	public void setClipRect(RectangleF value)
	{
		// Copies into the owned rectangle rather than storing value, so later edits to the
		// caller's rectangle do not reach this record.
		value.CloneTo(this.clipRect);
	}
}
