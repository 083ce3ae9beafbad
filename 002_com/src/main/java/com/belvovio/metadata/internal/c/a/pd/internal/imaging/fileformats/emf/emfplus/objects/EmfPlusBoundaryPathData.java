package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Boundary Path Data subtype
 */
public final class EmfPlusBoundaryPathData extends EmfPlusBoundaryBase
{
	/**
	 * Null until set. The path object is shared with the caller, not copied.
	 */
	private EmfPlusPath boundaryPathData;
	
	/**
	 * An EmfPlusPath object that defines a closed curve boundary within which a gradient image is repeated
	 */
	public EmfPlusPath getBoundaryPathData() {return boundaryPathData;}
	public void setBoundaryPathData(EmfPlusPath value) {this.boundaryPathData = value;}
}
