/*
 * Extends IfcFlowControllerType with one IfcFlowMeterTypeEnum predefinedType, which starts null
 * and changes only through a plain setter with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcFlowMeterTypeEnum;

public class IfcFlowMeterType extends IfcFlowControllerType implements b
{
	private IfcFlowMeterTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcFlowMeterTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcFlowMeterTypeEnum value)
	{
		predefinedType = value;
	}
}
