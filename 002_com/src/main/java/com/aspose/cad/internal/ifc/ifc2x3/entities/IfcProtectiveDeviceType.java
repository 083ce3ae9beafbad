/*
 * Extends IfcFlowControllerType with one field, a predefined type taken from
 * IfcProtectiveDeviceTypeEnum, which is null until setPredefinedType runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProtectiveDeviceTypeEnum;

public class IfcProtectiveDeviceType extends IfcFlowControllerType implements b
{
	private IfcProtectiveDeviceTypeEnum privatePredefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcProtectiveDeviceTypeEnum getPredefinedType()
	{
		return this.privatePredefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcProtectiveDeviceTypeEnum value)
	{
		this.privatePredefinedType = value;
	}
}
