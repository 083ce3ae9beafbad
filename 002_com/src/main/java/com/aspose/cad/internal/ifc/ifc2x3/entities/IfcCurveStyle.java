package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcColour;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCurveFontOrScaledCurveFontSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSizeSelect;

/**
 * Presentation style for curves. Each attribute is optional and null until set; the existing
 * comments say a file default applies when one is omitted.
 */
public class IfcCurveStyle extends IfcPresentationStyle implements b {
	/**
	 * Holds either a font or a scaled font through the select type, so readers must check which
	 * one they got.
	 */
	private IfcCurveFontOrScaledCurveFontSelect curveFont;
	private IfcSizeSelect curveWidth;
	private IfcColour curveColour;

	/**
	Get: Optional specification of a named font which will be used to render curves within the class of entities associated with this presentation style assignment. If omitted, the default for the file shall be used.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcCurveFontOrScaledCurveFontSelect getCurveFont() {
		return curveFont;
	}

	/**
	Set: Optional specification of a named font which will be used to render curves within the class of entities associated with this presentation style assignment. If omitted, the default for the file shall be used.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setCurveFont(IfcCurveFontOrScaledCurveFontSelect value) {
		curveFont = value;
	}

	/**
	Get: Specification of a width will be used to render curves within the class of entities associated with this presentation style assignment. If omitted, the default for the file shall be used.
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcSizeSelect getCurveWidth() {
		return curveWidth;
	}

	/**
	Set: Specification of a width will be used to render curves within the class of entities associated with this presentation style assignment. If omitted, the default for the file shall be used.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setCurveWidth(IfcSizeSelect value) {
		curveWidth = value;
	}

	/**
	Get: Specification of a color will be used to render curves within the class of entities associated with this presentation style assignment. If omitted, the default for the file shall be used.
	*/


	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcColour getCurveColour() {
		return curveColour;
	}

	/**
	Set: Specification of a color will be used to render curves within the class of entities associated with this presentation style assignment. If omitted, the default for the file shall be used.
	*/
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setCurveColour(IfcColour value) {
		curveColour = value;
	}
}
