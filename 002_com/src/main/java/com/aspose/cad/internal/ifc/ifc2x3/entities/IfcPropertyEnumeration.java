/*
 * Holds a named enumeration of property values: an IfcLabel name, an `i` of IfcValue entries and
 * an IfcUnit, each in a private field reached through a getter and setter pair. Every accessor
 * carries an hk.b annotation, numbered 0 to 6 in declaration order. Fields stay null until their
 * setters run, and no call order is enforced.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPropertyEnumeration implements b
{
	private IfcLabel privateName;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getName()
	{
		return this.privateName;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setName(IfcLabel value)
	{
		this.privateName = value;
	}

	private i<IfcValue> privateEnumerationValues;

	@com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcValue> getEnumerationValues()
	{
		return this.privateEnumerationValues;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setEnumerationValues(i<IfcValue> value)
	{
		// Stores the given reference as is, with no null check or copy, so changes made through
		// the caller's reference are seen here too.
		this.privateEnumerationValues = value;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public bd getEnumerationValuesItemType()
	{
		// Depends only on IfcValue.class and never reads privateEnumerationValues, so the result
		// is the same even while that field is null.
		return d.a(IfcValue.class);
	}

	private IfcUnit privateUnit;

	@com.aspose.cad.internal.hk.b(a = 5)
	public IfcUnit getUnit()
	{
		return this.privateUnit;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public void setUnit(IfcUnit value)
	{
		this.privateUnit = value;
	}
}
