/*
 * Holds direction ratios as a collection of boxed Double values, with a getter, a setter and an
 * item-type accessor.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcDirection extends IfcGeometricRepresentationItem implements b {
	private i<Double> directionRatios;

	@com.aspose.cad.internal.hk.b(a = 0)
	public i<Double> getDirectionRatios() {
		return directionRatios;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setDirectionRatios(i<Double> value) {
		directionRatios = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public bd getDirectionRatiosItemType(){
	    // Uses only double.class and never reads directionRatios, so it works before any ratios
	    // are set.
	    return d.a(double.class);
    }
}
