/*
 * Control entity grouping a list of IfcRelAssignsToProjectOrder records with a predefined type,
 * each exposed through a plain getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProjectOrderRecordTypeEnum;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcProjectOrderRecord extends IfcControl implements b {
	/**
	 * Returned by reference from the getter and null until set.
	 */
	private i<IfcRelAssignsToProjectOrder> records;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcRelAssignsToProjectOrder> getRecords() {
		return records;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setRecords(i<IfcRelAssignsToProjectOrder> value) {
		records = value;
	}

	/**
	 * Supplies IfcRelAssignsToProjectOrder.class, the element type of records, to d.a.
	 */
	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getRecordsItemType() {
		return d.a(IfcRelAssignsToProjectOrder.class);
	}

	/**
	 * Annotation values continue from 3 after the three records members.
	 */
	private IfcProjectOrderRecordTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 3)
	public IfcProjectOrderRecordTypeEnum getPredefinedType() {
		return predefinedType;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public void setPredefinedType(IfcProjectOrderRecordTypeEnum value) {
		predefinedType = value;
	}
}
