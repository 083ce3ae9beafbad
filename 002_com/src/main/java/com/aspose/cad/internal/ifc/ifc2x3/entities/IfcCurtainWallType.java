package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCurtainWallTypeEnum;

/**
 * Type object for curtain walls; it adds only the predefined type enumeration.
 */
public class IfcCurtainWallType extends IfcBuildingElementType implements b {
	/**
	 * Null until set, since nothing here gives it a default.
	 */
	private IfcCurtainWallTypeEnum predefinedType;

	/**
	Get: The enumeration type of the curtain wall, that serves as a further specialisation of the IfcCurtainWall.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcCurtainWallTypeEnum getPredefinedType() {
		return predefinedType;
	}

	/**
	Set: The enumeration type of the curtain wall, that serves as a further specialisation of the IfcCurtainWall.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcCurtainWallTypeEnum value) {
		predefinedType = value;
	}
}
