/*
 * State record that carries one stack index, set after construction. Its header fields are copied
 * from the given base record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusRestore extends EmfPlusStateRecordType
{
	/**
	 * Defaults to zero until setStackIndex is called.
	 */
	private int stackIndex;


	public EmfPlusRestore(EmfPlusRecord record)
	{
		super(record);
	}


	public int getStackIndex()
	{
		return stackIndex;
	}

	public void setStackIndex(int stackIndex)
	{
		this.stackIndex = stackIndex;
	}
}
