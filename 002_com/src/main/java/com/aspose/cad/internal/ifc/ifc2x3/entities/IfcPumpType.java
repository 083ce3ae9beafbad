/*
 * Extends IfcFlowMovingDeviceType with one predefined type from IfcPumpTypeEnum, stored and
 * returned as is.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcPumpTypeEnum;

public class IfcPumpType extends IfcFlowMovingDeviceType implements b
{
	private IfcPumpTypeEnum privatePredefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPumpTypeEnum getPredefinedType()
	{
		return this.privatePredefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcPumpTypeEnum value)
	{
		this.privatePredefinedType = value;
	}
}
