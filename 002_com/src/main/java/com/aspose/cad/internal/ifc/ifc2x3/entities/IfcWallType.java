package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcWallTypeEnum;

/**
* <p>The IfcWallType defines a template that is used to further characterize a wall occurrence. Subtypes apply to specific characteristic use cases of walls.</p>
*/
public class IfcWallType extends IfcBuildingElementType implements b
{
	/**
	 * The predefined wall kind. It stays null until set.
	 */
	private IfcWallTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcWallTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcWallTypeEnum value)
	{
		this.predefinedType = value;
	}
}
