/*
 * Extends IfcSimpleProperty with two `i` collections of IfcValue (defining and defined values), an
 * IfcText expression and two IfcUnit fields, one for each side. Each collection has an extra
 * accessor that reports IfcValue as its element class through d.a. All fields start null and are
 * set independently.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPropertyTableValue extends IfcSimpleProperty implements b
{
	/**
	 * Paired with privateDefinedValues only by name, since neither setter compares the lengths of
	 * the two collections, so their sizes may differ.
	 */
	private i<IfcValue> privateDefiningValues;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcValue> getDefiningValues()
	{
		return this.privateDefiningValues;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setDefiningValues(i<IfcValue> value)
	{
		this.privateDefiningValues = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getDefiningValuesItemType()
	{
		return d.a(IfcValue.class);
	}

	private i<IfcValue> privateDefinedValues;

	@com.aspose.cad.internal.hk.b(a = 3)
	public i<IfcValue> getDefinedValues()
	{
		return this.privateDefinedValues;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public void setDefinedValues(i<IfcValue> value)
	{
		this.privateDefinedValues = value;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public bd getDefinedValuesItemType()
	{
		// Passes the same IfcValue.class as getDefiningValuesItemType, so both item-type accessors
		// return the same result.
		return d.a(IfcValue.class);
	}

	private IfcText privateExpression;

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcText getExpression()
	{
		return this.privateExpression;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setExpression(IfcText value)
	{
		this.privateExpression = value;
	}

	/**
	 * Kept apart from privateDefinedUnit, so each side of the table can hold a different unit;
	 * setting one leaves the other unchanged.
	 */
	private IfcUnit privateDefiningUnit;

	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcUnit getDefiningUnit()
	{
		return this.privateDefiningUnit;
	}

	@com.aspose.cad.internal.hk.b(a = 9)
	public void setDefiningUnit(IfcUnit value)
	{
		this.privateDefiningUnit = value;
	}

	private IfcUnit privateDefinedUnit;

	@com.aspose.cad.internal.hk.b(a = 10)
	public IfcUnit getDefinedUnit()
	{
		return this.privateDefinedUnit;
	}

	@com.aspose.cad.internal.hk.b(a = 11)
	public void setDefinedUnit(IfcUnit value)
	{
		this.privateDefinedUnit = value;
	}
}
