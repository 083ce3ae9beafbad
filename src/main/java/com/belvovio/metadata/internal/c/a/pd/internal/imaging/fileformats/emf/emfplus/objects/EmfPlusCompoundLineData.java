package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Compound Line Data subtype
 */
public final class EmfPlusCompoundLineData extends EmfPlusStructureObjectType
{
	/**
	 * Stores the caller's array by reference. Null until set.
	 */
	private float[] compoundLineData;
	
	/**
	 * An array of 4-byte floats that specifies the compound line data
	 */
	public float[] getCompoundLineData() {return compoundLineData;}
	public void setCompoundLineData(float[] value) {this.compoundLineData = value;}
}
