/*
 * Extends IfcPropertySetDefinition with an `i` of IfcProperty entries and an accessor that reports
 * IfcProperty as the element class through d.a.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPropertySet extends IfcPropertySetDefinition implements b
{
	private i<IfcProperty> privateProperties;

	/**
	 * The getter for privateProperties is named hasProperties rather than getProperties, and it
	 * returns the stored `i` itself, not a boolean.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcProperty> hasProperties()
	{
		return this.privateProperties;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setProperties(i<IfcProperty> value)
	{
		this.privateProperties = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public bd hasPropertiesItemType()
	{
		return d.a(IfcProperty.class);
	}
}
