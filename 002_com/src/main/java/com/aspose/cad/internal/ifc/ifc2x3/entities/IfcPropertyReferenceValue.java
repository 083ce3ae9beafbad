/*
 * Extends IfcSimpleProperty with an IfcLabel usage name and an IfcObjectReferenceSelect reference.
 * Both are plain fields that start as null, and each setter overwrites its field with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcObjectReferenceSelect;

public class IfcPropertyReferenceValue extends IfcSimpleProperty implements b
{
	private IfcLabel privateUsageName;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getUsageName()
	{
		return this.privateUsageName;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setUsageName(IfcLabel value)
	{
		this.privateUsageName = value;
	}

	private IfcObjectReferenceSelect privatePropertyReference;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcObjectReferenceSelect getPropertyReference()
	{
		return this.privatePropertyReference;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setPropertyReference(IfcObjectReferenceSelect value)
	{
		// Whatever reference is passed, null included, replaces the previous one without
		// validation.
		this.privatePropertyReference = value;
	}
}
