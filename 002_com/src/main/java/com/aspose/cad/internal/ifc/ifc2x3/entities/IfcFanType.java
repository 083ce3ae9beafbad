/*
 * Adds one IfcFanTypeEnum predefinedType to IfcFlowMovingDeviceType. It starts null, and its
 * getter and setter access the field directly with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFanTypeEnum;

public class IfcFanType extends IfcFlowMovingDeviceType implements b
{
	private IfcFanTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcFanTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcFanTypeEnum value)
	{
		predefinedType = value;
	}
}
