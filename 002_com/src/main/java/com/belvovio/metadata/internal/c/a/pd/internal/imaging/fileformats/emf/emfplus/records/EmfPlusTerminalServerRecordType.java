package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/**
 * Terminal Server Records
 *	The EmfPlusTerminalServerRecord is an abstract family of EMF+ record types
 *	that inherits the fields from EmfPlusRecord
 */
public abstract class EmfPlusTerminalServerRecordType extends EmfPlusRecord
{
	/**
	 * Copies the generic header into the concrete record type.
	 */
	protected EmfPlusTerminalServerRecordType(EmfPlusRecord record)
	{
		super(record);
	}
}
