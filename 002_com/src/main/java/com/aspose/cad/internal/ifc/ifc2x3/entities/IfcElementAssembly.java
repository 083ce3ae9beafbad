/*
 * Extends the element with two enum values, an assembly place and a predefined type, set
 * independently. Each starts as null and is stored exactly as passed.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcAssemblyPlaceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElementAssemblyTypeEnum;

public class IfcElementAssembly extends IfcElement implements b {
	private IfcAssemblyPlaceEnum assemblyPlace;
	/**
	 * Nothing checks this value against assemblyPlace, so any pairing of the two enums can be
	 * stored.
	 */
	private IfcElementAssemblyTypeEnum predefinedType;


	/**
	 * The annotation values restart at 0 here, although the parent's tag accessors also use 0 and
	 * 1.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcAssemblyPlaceEnum getAssemblyPlace() {
		return assemblyPlace;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setAssemblyPlace(IfcAssemblyPlaceEnum value) {
		this.assemblyPlace = value;
	}


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcElementAssemblyTypeEnum getPredefinedType() {
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setPredefinedType(IfcElementAssemblyTypeEnum value) {
		this.predefinedType = value;
	}
}
