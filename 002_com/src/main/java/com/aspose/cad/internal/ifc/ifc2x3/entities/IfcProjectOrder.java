/*
 * Project order entity extending IfcControl with an identifier, a predefined type enum and a
 * status label, each a plain field with a getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProjectOrderTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcProjectOrder extends IfcControl implements b {
	private IfcIdentifier id;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcIdentifier getID() {
		return id;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setID(IfcIdentifier value) {
		id = value;
	}
	/**
	 * Holds one IfcProjectOrderTypeEnum constant, or null until set; the setter does not check it.
	 */
	private IfcProjectOrderTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcProjectOrderTypeEnum getPredefinedType() {
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setPredefinedType(IfcProjectOrderTypeEnum value) {
		predefinedType = value;
	}
	/**
	 * Status is free text of type IfcLabel rather than an enum.
	 */
	private IfcLabel status;

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcLabel getStatus() {
		return status;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setStatus(IfcLabel value) {
		status = value;
	}
}
