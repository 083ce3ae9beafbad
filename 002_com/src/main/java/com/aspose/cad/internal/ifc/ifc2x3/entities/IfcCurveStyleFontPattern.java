package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
 * One dash-and-gap pair of a curve font. The visible length uses a plain length measure, so it may
 * be negative, while the invisible length uses a positive measure.
 */
public class IfcCurveStyleFontPattern implements b {
	private IfcLengthMeasure visibleSegmentLength;
	private IfcPositiveLengthMeasure invisibleSegmentLength;

	/**
	Get: Length of the straight stroke that will be displayed in that part of the rendition of the font.  This value is in the positive direction in which the sequence is defined. Negative lengths are allowed which represent reversal of direction
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLengthMeasure getVisibleSegmentLength() {
		return visibleSegmentLength;
	}

	/**
	Set: Length of the straight stroke that will be displayed in that part of the rendition of the font.  This value is in the positive direction in which the sequence is defined. Negative lengths are allowed which represent reversal of direction
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setVisibleSegmentLength(IfcLengthMeasure value) {
		visibleSegmentLength = value;
	}

	/**
	Get: Length along the curve in which no stroke is displayed. It must be a positive value.
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcPositiveLengthMeasure getInvisibleSegmentLength() {
		return invisibleSegmentLength;
	}

	/**
	Set: Length along the curve in which no stroke is displayed. It must be a positive value.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setInvisibleSegmentLength(IfcPositiveLengthMeasure value) {
		invisibleSegmentLength = value;
	}
}
