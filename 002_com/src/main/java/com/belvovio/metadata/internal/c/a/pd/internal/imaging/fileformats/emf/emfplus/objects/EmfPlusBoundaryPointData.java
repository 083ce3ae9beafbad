package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/**
 * Class for EMF+ Boundary Point Data subtype of Gradient Boundary object
 */
public final class EmfPlusBoundaryPointData extends EmfPlusBoundaryBase
{
	/**
	 * Null until set. The array is stored without copying, so the caller's later edits change the
	 * boundary.
	 */
	private PointF[] boundaryPointData;
	
	/**
	 * A sequence of points for a polygon that defines the boundary within which the gradient is repeated
	 */
	public PointF[] getBoundaryPointData() {return boundaryPointData;}
	public void setBoundaryPointData(PointF[] value) {this.boundaryPointData = value;}
}
