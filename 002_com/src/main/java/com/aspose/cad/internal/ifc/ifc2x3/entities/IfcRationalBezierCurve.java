/*
 * Extends IfcBezierCurve with an `i` of Double weights and an accessor that reports the element
 * class through d.a.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRationalBezierCurve extends IfcBezierCurve implements b
{
	private i<Double> weightsData;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<Double> getWeightsData()
	{
		return this.weightsData;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setWeightsData(i<Double> value)
	{
		this.weightsData = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getWeightsDataItemType()
	{
		// Uses Double.TYPE, the Class object for the primitive double, rather than Double.class,
		// even though the field holds boxed Double values.
		return d.a(Double.TYPE);
	}
}
