/*
 * Reads a single Matrix4x4 from its chunk under type code 29. Until read runs, the reference is
 * null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4;

public class DwgReferenceObject extends DataRecord
{
	// Properties
	/**
	 * Gets reference Matrix4x4.
	 * 
	 */
	private Matrix4x4 reference;

	public final Matrix4x4 getReference()
	{
		return reference;
	}

	public final void setReference(Matrix4x4 value)
	{
		reference = value;
	}

	// Constructors
	public DwgReferenceObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(29);
	}

	// Methods
	@Override
	public void read()
	{
		// The whole record is one matrix, read by the base class's readMatrix.
		reference = readMatrix();
	}
}
