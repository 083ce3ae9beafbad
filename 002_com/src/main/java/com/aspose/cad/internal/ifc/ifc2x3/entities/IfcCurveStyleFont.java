package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * A named curve font made from an ordered list of visible and invisible segment pairs.
 */
public class IfcCurveStyleFont implements b {
	private IfcLabel name;
	/**
	 * List order sets the forward direction of the dash pattern, so reordering it changes how the
	 * line is drawn.
	 */
	private i<IfcCurveStyleFontPattern> patternList;

	/**
	Get: Optional name that can be assigned to an individual font.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getName() {
		return name;
	}

	/**
	Set: Optional name that can be assigned to an individual font.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setName(IfcLabel value) {
		name = value;
	}

	/**
	Get: One or more visible and invisible segment lengths that make up an composite representation of the font. The order of definition defines the forward direction of the font pattern. Negative values are not allowed.
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcCurveStyleFontPattern> getPatternList() {
		return patternList;
	}

	/**
	Set: One or more visible and invisible segment lengths that make up an composite representation of the font. The order of definition defines the forward direction of the font pattern. Negative values are not allowed.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setPatternList(i<IfcCurveStyleFontPattern> value) {
		patternList = value;
	}

	/**
	 * Reports IfcCurveStyleFontPattern as the list element type, which the list cannot supply at
	 * runtime because of generic erasure.
	 */
	@com.aspose.cad.internal.hk.b(a = 4)
	public bd getPatternListItemType(){
	    return d.a(IfcCurveStyleFontPattern.class);
	}
}
