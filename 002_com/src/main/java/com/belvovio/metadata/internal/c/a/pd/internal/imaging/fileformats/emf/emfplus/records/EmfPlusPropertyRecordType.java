/*
 * Abstract base for property records. The constructor passes the given record to the EmfPlusRecord
 * copy constructor, which copies its type, flags, size and data size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/**
* Property Records
*/
public abstract class EmfPlusPropertyRecordType extends EmfPlusRecord
{
	protected EmfPlusPropertyRecordType(EmfPlusRecord record)
	{
		super(record);
	}
}
