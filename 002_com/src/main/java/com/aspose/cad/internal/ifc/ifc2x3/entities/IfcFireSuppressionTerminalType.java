/*
 * Adds one IfcFireSuppressionTerminalTypeEnum field, predefinedType, to IfcFlowTerminalType. It
 * stays null until setPredefinedType stores a value; the setter also accepts null, and the getter
 * returns the field unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFireSuppressionTerminalTypeEnum;

public class IfcFireSuppressionTerminalType extends IfcFlowTerminalType implements b
{
	private IfcFireSuppressionTerminalTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcFireSuppressionTerminalTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcFireSuppressionTerminalTypeEnum value)
	{
		predefinedType = value;
	}
}
