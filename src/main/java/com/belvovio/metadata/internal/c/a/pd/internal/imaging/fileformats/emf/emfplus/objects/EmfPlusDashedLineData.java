package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Dashed Line Data subtype
 */
public final class EmfPlusDashedLineData extends EmfPlusStructureObjectType
{
	/**
	 * Stored by reference with no length or sign check. Null until set.
	 */
	private float[] dashedLineData;
	
	/**
	 * An array of 4-byte IEEE floats that define a dash pattern to be used by a line
	 */
	public float[] getDashedLineData() {return dashedLineData;}
	public void setDashedLineData(float[] value) {this.dashedLineData = value;}
}
