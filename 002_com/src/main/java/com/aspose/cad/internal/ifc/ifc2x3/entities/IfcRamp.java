/*
 * Extends IfcBuildingElement with a shape type from IfcRampTypeEnum, stored in a field named for
 * shape rather than predefined type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcRampTypeEnum;

public class IfcRamp extends IfcBuildingElement implements b
{
	private IfcRampTypeEnum privateShapeType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcRampTypeEnum getShapeType()
	{
		return this.privateShapeType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setShapeType(IfcRampTypeEnum value)
	{
		this.privateShapeType = value;
	}
}
