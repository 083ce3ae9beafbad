/*
 * Holds a rotation angle, set after construction. Whether the matrix is post-multiplied is read
 * from flag bit 13, not stored separately.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusRotateWorldTransform extends EmfPlusTerminalServerRecordType
{
	private float angle;


	public EmfPlusRotateWorldTransform(EmfPlusRecord record)
	{
		super(record);
	}


	public boolean getPostMultipliedMatrix()
	{
		return isFlagSet(13);
	}

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float value)
	{
		angle = value;
	}
}
