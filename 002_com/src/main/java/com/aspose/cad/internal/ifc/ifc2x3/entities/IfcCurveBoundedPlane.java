package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * A plane trimmed by one outer boundary curve, with optional holes cut by inner boundary curves.
 */
public class IfcCurveBoundedPlane extends IfcBoundedSurface implements b {
	private IfcPlane basisSurface;
	private IfcCurve outerBoundary;
	/**
	 * Null until set, so callers must tell an absent list apart from an empty one.
	 */
	private i<IfcCurve> innerBoundaries;

	/**
	Get: Points to the unbounded plane
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPlane getBasisSurface() {
		return basisSurface;
	}

	/**
	Set: Points to the unbounded plane
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setBasisSurface(IfcPlane value) {
		basisSurface = value;
	}

	/**
	Get: Points to the outer boundary of the plane, defined as an IfcCurve
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcCurve getOuterBoundary() {
		return outerBoundary;
	}

	/**
	Set: Points to the outer boundary of the plane, defined as an IfcCurve
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setOuterBoundary(IfcCurve value) {
		outerBoundary = value;
	}

	/**
	Get: Points to one or more inner boundaries of the plane, defined as an IfcCurve
	*/


	@com.aspose.cad.internal.hk.b(a = 4)
	public i<IfcCurve> getInnerBoundaries() {
		return innerBoundaries;
	}

	/**
	Set: Points to one or more inner boundaries of the plane, defined as an IfcCurve
	*/
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setInnerBoundaries(i<IfcCurve> value) {
		innerBoundaries = value;
	}

	/**
	 * Reports IfcCurve as the element type of the inner boundaries list, because generic type
	 * arguments are erased at runtime and the list alone cannot say what it holds.
	 */
	@com.aspose.cad.internal.hk.b(a = 6)
	public bd getInnerBoundariesItemType(){
	    return d.a(IfcCurve.class);
	}
}
