/*
 * Abstract base for state records. The constructor copies type, flags, size and data size from the
 * given record through the EmfPlusRecord copy constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/**
 * State Records
 */
public abstract class EmfPlusStateRecordType extends EmfPlusRecord
{
	protected EmfPlusStateRecordType(EmfPlusRecord record)
	{
		super(record);
	}
}
