/*
 * Simple property holding a list of IfcValue items and a reference to an IfcPropertyEnumeration,
 * with an ItemType method naming the list's element type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPropertyEnumeratedValue extends IfcSimpleProperty implements b {
	/**
	 * Returned by reference from the getter and null until set.
	 */
	private i<IfcValue> enumerationValues;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcValue> getEnumerationValues() {
		return enumerationValues;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setEnumerationValues(i<IfcValue> value) {
		enumerationValues = value;
	}

	/**
	 * Passes IfcValue.class to d.a.
	 */
	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getEnumerationValuesItemType() {
		return d.a(IfcValue.class);
	}

	/**
	 * Stored independently of the list; nothing here checks the values against this enumeration.
	 */
	private IfcPropertyEnumeration enumerationReference;

	@com.aspose.cad.internal.hk.b(a = 3)
	public IfcPropertyEnumeration getEnumerationReference() {
		return enumerationReference;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public void setEnumerationReference(IfcPropertyEnumeration value) {
		enumerationReference = value;
	}
}
