package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCurveStyleFontSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;

/**
 * Wraps a curve font together with a positive scale factor for its pattern lengths. For example, a
 * scaling of 2 turns a 5-long dash into a 10-long dash.
 */
public class IfcCurveStyleFontAndScaling implements b {
	private IfcLabel name;
	private IfcCurveStyleFontSelect curveFont;
	private IfcPositiveRatioMeasure curveFontScaling;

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
	Get: Optional font name, or explicitly defined font representation.
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcCurveStyleFontSelect getCurveFont() {
		return curveFont;
	}

	/**
	Set: Optional font name, or explicitly defined font representation.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setCurveFont(IfcCurveStyleFontSelect value) {
		curveFont = value;
	}

	/**
	Get: A positive ratio used to scale the font pattern values stored in the font representation.
	*/


	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcPositiveRatioMeasure getCurveFontScaling() {
		return curveFontScaling;
	}

	/**
	Set: A positive ratio used to scale the font pattern values stored in the font representation.
	*/
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setCurveFontScaling(IfcPositiveRatioMeasure value) {
		curveFontScaling = value;
	}
}
