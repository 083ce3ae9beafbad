package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/**
 * Transform Records
 *	The EmfPlusTransformRecord is an abstract family of EMF+ record types that inherits the fields from EmfPlusRecord.
 */
public abstract class EmfPlusTransformRecordType extends EmfPlusRecord
{
	/**
	 * Copies the generic header into the concrete record type.
	 */
	protected EmfPlusTransformRecordType(EmfPlusRecord record)
	{
		super(record);
	}
}
