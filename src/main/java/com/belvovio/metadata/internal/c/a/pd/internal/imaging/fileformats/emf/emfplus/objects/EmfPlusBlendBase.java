package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EmfPlusBlendColors and EmfPlusBlendFactors classes
 */
public abstract class EmfPlusBlendBase extends EmfPlusStructureObjectType
{
	private float[] blendPositions;
	
	/**
	 * A sequence of 4-byte floats that specify positions within the gradient
	 */
	public float[] getBlendPositions() {return blendPositions;}
	/**
	 * Stores the array reference as passed, so it is shared with the caller. Null until set.
	 */
	public void setBlendPositions(float[] value) {this.blendPositions = value;}
}
