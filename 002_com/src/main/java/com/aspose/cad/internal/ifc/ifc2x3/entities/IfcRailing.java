/*
 * Extends IfcBuildingElement with one predefined type from IfcRailingTypeEnum, which is null until
 * set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcRailingTypeEnum;

public class IfcRailing extends IfcBuildingElement implements b
{
	private IfcRailingTypeEnum privatePredefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcRailingTypeEnum getPredefinedType()
	{
		return this.privatePredefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcRailingTypeEnum value)
	{
		this.privatePredefinedType = value;
	}
}
