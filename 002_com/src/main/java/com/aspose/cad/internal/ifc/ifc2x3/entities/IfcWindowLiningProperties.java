package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
* <p>The window lining property set defines common subframe and mullion specifications. Thicknesses and depths are length measures in the model length unit; offsets are normalised ratios.</p>
*/
public class IfcWindowLiningProperties extends IfcPropertySetDefinition implements b
{
	/**
	 * The lengths are absolute values in model units, while the four offsets below are normalised
	 * ratios.
	 */
	private IfcPositiveLengthMeasure liningDepth;
	private IfcPositiveLengthMeasure liningThickness;
	private IfcPositiveLengthMeasure transomThickness;
	private IfcPositiveLengthMeasure mullionThickness;
	/**
	 * As a normalised ratio, this is a fraction of the window size, not a length. For example, 0.5
	 * places the transom halfway.
	 */
	private IfcNormalisedRatioMeasure firstTransomOffset;
	/**
	 * Nothing here orders the second transom offset after the first one.
	 */
	private IfcNormalisedRatioMeasure secondTransomOffset;
	private IfcNormalisedRatioMeasure firstMullionOffset;
	private IfcNormalisedRatioMeasure secondMullionOffset;
	/**
	 * Stays null until set. Several property sets may refer to the same shape aspect, because none
	 * of them copies it.
	 */
	private IfcShapeAspect shapeAspectStyle;

	/** 
	 The desired depth of the lining in the model length unit.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPositiveLengthMeasure getLiningDepth()
	{
		return this.liningDepth;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setLiningDepth(IfcPositiveLengthMeasure value)
	{
		this.liningDepth = value;
	}

	/** 
	 The desired width of the lining in the model length unit.
	*/
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcPositiveLengthMeasure getLiningThickness()
	{
		return this.liningThickness;
	}
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setLiningThickness(IfcPositiveLengthMeasure value)
	{
		this.liningThickness = value;
	}

	/** 
	 The desired width of the transom between the glazing areas in the model length unit.

	*/
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcPositiveLengthMeasure getTransomThickness()
	{
		return this.transomThickness;
	}
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setTransomThickness(IfcPositiveLengthMeasure value)
	{
		this.transomThickness = value;
	}

	/** 
	 The desired width of the mullion between the glazing areas in the model length unit.
	*/
	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcPositiveLengthMeasure getMullionThickness()
	{
		return this.mullionThickness;
	}
	@com.aspose.cad.internal.hk.b(a = 7)
	public void setMullionThickness(IfcPositiveLengthMeasure value)
	{
		this.mullionThickness = value;
	}

	/** 
	 The offset of the first transom from the simple axis of window position.
	*/
	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcNormalisedRatioMeasure getFirstTransomOffset()
	{
		return this.firstTransomOffset;
	}
	/**
	 * The setter stores the ratio as given and does no range check.
	 */
	@com.aspose.cad.internal.hk.b(a = 9)
	public void setFirstTransomOffset(IfcNormalisedRatioMeasure value)
	{
		this.firstTransomOffset = value;
	}

	/** 
	 The offset of the second transom from the simple axis of window position.
	*/
	@com.aspose.cad.internal.hk.b(a = 10)
	public IfcNormalisedRatioMeasure getSecondTransomOffset()
	{
		return this.secondTransomOffset;
	}
	@com.aspose.cad.internal.hk.b(a = 11)
	public void setSecondTransomOffset(IfcNormalisedRatioMeasure value)
	{
		this.secondTransomOffset = value;
	}

	/** 
	 The offset of the first mullion from the simple axis of window position.
	*/
	@com.aspose.cad.internal.hk.b(a = 12)
	public IfcNormalisedRatioMeasure getFirstMullionOffset()
	{
		return this.firstMullionOffset;
	}
	@com.aspose.cad.internal.hk.b(a = 13)
	public void setFirstMullionOffset(IfcNormalisedRatioMeasure value)
	{
		this.firstMullionOffset = value;
	}

	/** 
	 The offset of the second mullion from the simple axis of window position.
	*/
	@com.aspose.cad.internal.hk.b(a = 14)
	public IfcNormalisedRatioMeasure getSecondMullionOffset()
	{
		return this.secondMullionOffset;
	}
	@com.aspose.cad.internal.hk.b(a = 15)
	public void setSecondMullionOffset(IfcNormalisedRatioMeasure value)
	{
		this.secondMullionOffset = value;
	}

	/** 
	 Reference to the IfcShapeAspect that provides the section profile geometry for the housing
(outside extrusion) of the lining. For an I/U frame box, for example, the section profile has an
opening facing the inside of the building.
	*/
	@com.aspose.cad.internal.hk.b(a = 16)
	public IfcShapeAspect getShapeAspectStyle()
	{
		return this.shapeAspectStyle;
	}
	/**
	 * Index 17 is the last one, with the getter and setter pairs for all nine fields in field
	 * order.
	 */
	@com.aspose.cad.internal.hk.b(a = 17)
	public void setShapeAspectStyle(IfcShapeAspect value)
	{
		this.shapeAspectStyle = value;
	}
}
