package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcWindowPanelOperationEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcWindowPanelPositionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
* <p>The window panel property set defines common specifications for panel areas of a window: the operation and position of the panel, and the frame depth and thickness in the model length unit.</p>
*/
public class IfcWindowPanelProperties extends IfcPropertySetDefinition implements b
{
	/**
	 * Together with panelPosition, this field tells which panel these properties describe.
	 */
	private IfcWindowPanelOperationEnum operationType;
	private IfcWindowPanelPositionEnum panelPosition;
	/**
	 * An absolute length in model units, measured from the inside face to the outside face.
	 */
	private IfcPositiveLengthMeasure frameDepth;
	private IfcPositiveLengthMeasure frameThickness;
	/**
	 * Stays null until set. It is stored as a reference, not copied.
	 */
	private IfcShapeAspect shapeAspectStyle;

	/** 
	 The type assigned to the operation of the panel.
	*/
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcWindowPanelOperationEnum getOperationType()
	{
		return this.operationType;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setOperationType(IfcWindowPanelOperationEnum value)
	{
		this.operationType = value;
	}

	/** 
	 The type assigned to the position of the panel.
	*/
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcWindowPanelPositionEnum getPanelPosition()
	{
		return this.panelPosition;
	}
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setPanelPosition(IfcWindowPanelPositionEnum value)
	{
		this.panelPosition = value;
	}

	/** 
	 The depth from face of inside to face of outside.
	*/
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcPositiveLengthMeasure getFrameDepth()
	{
		return this.frameDepth;
	}
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setFrameDepth(IfcPositiveLengthMeasure value)
	{
		this.frameDepth = value;
	}

	/** 
	 The thickness of the panel frame in the model length unit.
	*/
	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcPositiveLengthMeasure getFrameThickness()
	{
		return this.frameThickness;
	}
	@com.aspose.cad.internal.hk.b(a = 7)
	public void setFrameThickness(IfcPositiveLengthMeasure value)
	{
		this.frameThickness = value;
	}

	/** 
	 Reference to the IfcShapeAspect that provides the section profile geometry for the housing
(outside extrusion) of the panel.
	*/
	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcShapeAspect getShapeAspectStyle()
	{
		return this.shapeAspectStyle;
	}
	/**
	 * Index 9 closes the pairs for the five fields, numbered in field order.
	 */
	@com.aspose.cad.internal.hk.b(a = 9)
	public void setShapeAspectStyle(IfcShapeAspect value)
	{
		this.shapeAspectStyle = value;
	}
}
