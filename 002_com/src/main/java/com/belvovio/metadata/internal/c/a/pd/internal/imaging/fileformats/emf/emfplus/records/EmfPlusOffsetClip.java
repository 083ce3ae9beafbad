/*
 * Holds the horizontal and vertical offsets for a clipping record. The header comes from an
 * already read base record, and dx and dy stay zero until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusOffsetClip extends EmfPlusClippingRecordType
{
	private float dx;
	private float dy;


	public EmfPlusOffsetClip(EmfPlusRecord record)
	{
		super(record);
	}


	public float getDx()
	{
		return dx;
	}

	public void setDx(float value)
	{
		dx = value;
	}

	public float getDy()
	{
		return dy;
	}

	public void setDy(float value)
	{
		dy = value;
	}
}
