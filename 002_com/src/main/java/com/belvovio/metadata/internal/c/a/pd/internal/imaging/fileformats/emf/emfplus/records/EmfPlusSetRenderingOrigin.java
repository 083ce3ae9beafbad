/*
 * Property record holding integer x and y origin coordinates, each set independently after
 * construction, plus header fields copied from the given record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSetRenderingOrigin extends EmfPlusPropertyRecordType
{
	private int x;
	private int y;


	public EmfPlusSetRenderingOrigin(EmfPlusRecord record)
	{
		super(record);
	}


	public int getX()
	{
		return x;
	}

	public void setX(int value)
	{
		x = value;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int value)
	{
		y = value;
	}
}
