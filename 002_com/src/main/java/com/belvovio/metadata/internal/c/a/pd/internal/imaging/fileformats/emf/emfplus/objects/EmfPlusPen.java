/*
 * Graphics object for a pen that combines an int type code, an EmfPlusPenData and an EmfPlusBrush,
 * and only setType checks its input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfPlusPen extends EmfPlusGraphicsObjectType
{
	private int type;

	public int getType()
	{
		return type;
	}

	public void setType(int value)
	{
		// Any nonzero type throws ArgumentOutOfRangeException and leaves the field unchanged. A
		// new pen already holds 0, so this setter can only confirm that default.
		if (value != 0x00000000)
		{
			throw new ArgumentOutOfRangeException("value");
		}
		type = value;
	}

	private EmfPlusPenData penData;

	public EmfPlusPenData getPenData()
	{
		return penData;
	}

	public void setPenData(EmfPlusPenData value)
	{
		penData = value;
	}

	private EmfPlusBrush brushObject;

	public EmfPlusBrush getBrushObject()
	{
		return brushObject;
	}

	public void setBrushObject(EmfPlusBrush value)
	{
		brushObject = value;
	}

};
