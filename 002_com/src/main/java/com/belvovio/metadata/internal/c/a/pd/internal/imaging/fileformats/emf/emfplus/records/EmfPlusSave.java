/*
 * State record carrying one stack index, set after construction, on top of header fields copied
 * from the given record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusSave extends EmfPlusStateRecordType
{
	private int stackIndex;


	public EmfPlusSave(EmfPlusRecord record)
	{
		super(record);
	}


	public int getStackIndex()
	{
		return stackIndex;
	}

	public void setStackIndex(int value)
	{
		stackIndex = value;
	}
}
