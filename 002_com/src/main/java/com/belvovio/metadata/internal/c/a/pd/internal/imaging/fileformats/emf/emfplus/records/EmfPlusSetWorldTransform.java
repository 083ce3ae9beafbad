/*
 * Holds a matrix reference set after construction. The setter stores the caller's object itself,
 * and the field stays null until then.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

public final class EmfPlusSetWorldTransform extends EmfPlusTerminalServerRecordType
{
	private Matrix matrixData;


	public EmfPlusSetWorldTransform(EmfPlusRecord record)
	{
		super(record);
	}


	public Matrix getMatrixData()
	{
		return matrixData;
	}

	public void setMatrixData(Matrix value)
	{
		matrixData = value;
	}
}
