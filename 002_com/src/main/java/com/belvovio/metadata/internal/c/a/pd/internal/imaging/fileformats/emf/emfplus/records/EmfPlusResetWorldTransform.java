/*
 * Record with no fields of its own; it holds only the header fields copied from the given record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusResetWorldTransform extends EmfPlusTerminalServerRecordType
{
	public EmfPlusResetWorldTransform(EmfPlusRecord record)
	{
		super(record);
	}
}
