/*
 * Extends IfcBuildingElementType with one predefined type from IfcRampFlightTypeEnum, stored and
 * returned unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcRampFlightTypeEnum;

public class IfcRampFlightType extends IfcBuildingElementType implements b
{
	private IfcRampFlightTypeEnum privatePredefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcRampFlightTypeEnum getPredefinedType()
	{
		return this.privatePredefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcRampFlightTypeEnum value)
	{
		this.privatePredefinedType = value;
	}
}
