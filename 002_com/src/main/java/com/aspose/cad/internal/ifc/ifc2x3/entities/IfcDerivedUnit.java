/*
 * Stores a derived unit's element collection, its IfcDerivedUnitEnum type and an IfcLabel through
 * plain getters and setters. Their hk.b indices count from 0 to 6 in declaration order, with
 * getElementsItemType placed between the element accessors and the unit type accessors.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDerivedUnitEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcDerivedUnit implements b {
	private i<IfcDerivedUnitElement> elements;
	private IfcDerivedUnitEnum unitType;
	private IfcLabel userDefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcDerivedUnitElement> getElements() {
		return elements;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setElements(i<IfcDerivedUnitElement> value) {
		elements = value;
	}

	/**
	 * Reads no field and depends only on IfcDerivedUnitElement.class, so it returns the same kind
	 * of result whether or not elements has been set.
	 */
	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getElementsItemType(){
	    return d.a(IfcDerivedUnitElement.class);
    }

	@com.aspose.cad.internal.hk.b(a = 3)
	public IfcDerivedUnitEnum getUnitType() {
		return unitType;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public void setUnitType(IfcDerivedUnitEnum value) {
		unitType = value;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public IfcLabel getUserDefinedType() {
		return userDefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public void setUserDefinedType(IfcLabel value) {
		userDefinedType = value;
	}
}
