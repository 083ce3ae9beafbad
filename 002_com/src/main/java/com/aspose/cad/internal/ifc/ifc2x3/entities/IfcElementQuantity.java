/*
 * Extends the property set definition with a measurement-method label and a list of physical
 * quantities, and can report the list's element type. Both fields are null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcElementQuantity extends IfcPropertySetDefinition implements b {
	private IfcLabel methodOfMeasurement;
	/**
	 * Held by reference: setQuantities keeps the caller's list, and getQuantities returns that
	 * same object, so changes made through either are seen by both.
	 */
	private i<IfcPhysicalQuantity> quantities;


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getMethodOfMeasurement() {
		return methodOfMeasurement;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setMethodOfMeasurement(IfcLabel value) {
		this.methodOfMeasurement = value;
	}


	@com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcPhysicalQuantity> getQuantities() {
		return quantities;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setQuantities(i<IfcPhysicalQuantity> value) {
		this.quantities = value;
	}

	// Element type of the quantities list
	@com.aspose.cad.internal.hk.b(a = 4)
	public bd getQuantitiesItemType() {
		// Depends only on the class literal, not on the quantities field, so it answers the same
		// way while quantities is null or empty.
		return d.a(IfcPhysicalQuantity.class);
	}
}
