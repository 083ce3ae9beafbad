/*
 * Holds the predefined valve type for an IFC 2x3 flow controller type, stored in one field behind
 * a plain getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcValveTypeEnum;

public class IfcValveType extends IfcFlowControllerType implements b
{
	/**
	 * Stays null until setPredefinedType runs, and the setter accepts null.
	 */
	private IfcValveTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcValveTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcValveTypeEnum value)
	{
		this.predefinedType = value;
	}
}
