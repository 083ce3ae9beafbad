package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/// <summary>
/// A EmfPlusDrawingRecordType object defines what type of drawing operation to perform on an instance of EmfPlusObject.
/// </summary>

public abstract class EmfPlusDrawingRecordType extends EmfPlusRecord
{
	/// <summary>
	/// Initializes a new instance of the <see cref="EmfPlusDrawingRecordType"/> class.
	/// </summary>
	/// <param name="previousRecord">The previous record.</param>
	protected EmfPlusDrawingRecordType(EmfPlusRecord previousRecord) {
        // Adds no state of its own; it only groups drawing records under one base type.
        super(previousRecord);
    }
}
