package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Common base for records that draw; it only passes construction through to EmfRecord.
 */
public abstract class EmfDrawingRecordType extends EmfRecord {
    
	/// <summary>
	/// Initializes a new instance of the <see cref="EmfDrawingRecordType"/> class.
	/// </summary>
	/// <param name="emfRecord">The emf record.</param>
	protected EmfDrawingRecordType(EmfRecord emfRecord)
	{
		super(emfRecord);
	}

	/// <summary>
	/// Initializes a new instance of the EmfDrawingRecordType class.
	/// </summary>
	/// <param name="type">The record type value.</param>
	protected EmfDrawingRecordType(int type)
	{
	    super(type);
	}
}
