package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/// <summary>
/// Utility class to store general emf plus object structure.
/// </summary>

public abstract class EmfPlusObjectRecordType extends EmfPlusRecord
{
	/// <summary>
	/// Initializes a new instance of the <see cref="EmfPlusObjectRecordType" /> class.
	/// </summary>
	/// <param name="previousRecord">The previous record.</param>
	protected EmfPlusObjectRecordType(EmfPlusRecord previousRecord) {
        // Adds no state of its own; it only groups object records under one base type.
        super(previousRecord);
    }
}
