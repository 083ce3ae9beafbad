/*
 * Extends IfcRectangleProfileDef with three IfcPositiveLengthMeasure fields: a wall thickness and
 * inner and outer fillet radii. It does not override getDrawItems, so the inherited outline reads
 * only XDim, YDim, the position and XPos/YPos. These three fields are stored here but not read by
 * that method.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcRectangleHollowProfileDef extends IfcRectangleProfileDef implements b
{
	private IfcPositiveLengthMeasure wallThickness;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPositiveLengthMeasure getWallThickness()
	{
		return this.wallThickness;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setWallThickness(IfcPositiveLengthMeasure value)
	{
		// Stored without comparing it to XDim or YDim, so a thickness larger than half the
		// rectangle is accepted.
		this.wallThickness = value;
	}

	private IfcPositiveLengthMeasure innerFilletRadius;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcPositiveLengthMeasure getInnerFilletRadius()
	{
		return this.innerFilletRadius;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setInnerFilletRadius(IfcPositiveLengthMeasure value)
	{
		this.innerFilletRadius = value;
	}

	private IfcPositiveLengthMeasure outerFilletRadius;

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcPositiveLengthMeasure getOuterFilletRadius()
	{
		return this.outerFilletRadius;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setOuterFilletRadius(IfcPositiveLengthMeasure value)
	{
		this.outerFilletRadius = value;
	}
}
