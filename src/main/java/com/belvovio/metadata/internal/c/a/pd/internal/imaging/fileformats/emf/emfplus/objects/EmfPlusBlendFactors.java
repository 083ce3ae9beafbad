package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Blend Factors subtype
 */
public final class EmfPlusBlendFactors extends EmfPlusBlendBase
{
	private float[] blendFactors;
	
	/**
	 * A sequence of 4-byte floats that specifies blend factors
	 */
	public float[] getBlendFactors() {return blendFactors;}
	/**
	 * Keeps the caller's array without copying or checking its length against the positions.
	 */
	public void setBlendFactors(float[] value) {this.blendFactors = value;}
}
