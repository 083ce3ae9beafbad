/*
 * Stores a list of IfcFillStyleSelect entries behind a getter and setter. A third method returns
 * the result of d.a applied to that element class.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFillStyleSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcFillAreaStyle extends IfcPresentationStyle implements b
{
	/**
	 * Null until set. The setter keeps the caller's list object, so both sides see later changes
	 * to it.
	 */
	private i<IfcFillStyleSelect> fillStyles;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcFillStyleSelect> getFillStyles()
	{
		return fillStyles;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setFillStyles(i<IfcFillStyleSelect> value)
	{
		fillStyles = value;
	}

	/**
	 * Never reads fillStyles, so it can be called before the list is set.
	 */
	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getFillStylesItemType()
	{
		return d.a(IfcFillStyleSelect.class);
	}
}
