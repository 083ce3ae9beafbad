/*
 * Extends IfcProduct with a proxy type drawn from IfcObjectTypeEnum and an IfcLabel tag. Both are
 * plain fields with no link between them.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcObjectTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcProxy extends IfcProduct implements b
{
	private IfcObjectTypeEnum privateProxyType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcObjectTypeEnum getProxyType()
	{
		return this.privateProxyType;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setProxyType(IfcObjectTypeEnum value)
	{
		// Accepts any enum constant or null, and no checks tie it to the tag.
		this.privateProxyType = value;
	}

	private IfcLabel privateTag;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcLabel getTag()
	{
		return this.privateTag;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setTag(IfcLabel value)
	{
		this.privateTag = value;
	}
}
