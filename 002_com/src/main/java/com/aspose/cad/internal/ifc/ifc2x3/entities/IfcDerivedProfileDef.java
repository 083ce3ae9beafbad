/*
 * Builds a profile's draw items from another profile by passing each of the parent's items through
 * this profile's IfcCartesianTransformationOperator2D; the other members only store and return the
 * parent, the operator and the label. The hk.b indices run from 0 to 6 in declaration order.
 * parentProfile must be set before getDrawItems is called, and so must operator whenever the
 * parent yields any items; otherwise a NullPointerException follows.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcDerivedProfileDef extends IfcProfileDef implements b {
	private IfcProfileDef parentProfile;
	private IfcCartesianTransformationOperator2D operator;
	private IfcLabel label;

	@Override
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<d> getDrawItems(){
        i<d> drawItems = getParentProfile().getDrawItems();
        Iterator<d> iterator = drawItems.iterator();
        try{
            while (iterator.hasNext())
            {
                d drawItem = iterator.next();

                // Each item gets three calls in a fixed sequence: e with the scale value, then a
                // with the X axis, the Y axis and a fixed (0, 0, 1) vector, then c with the
                // placement. The collection taken from the parent is the one returned.
                drawItem.e(getOperator().getScaleValue());
                drawItem.a(
                        getOperator().getXAxis(),
                        getOperator().getYAxis(),
                        new c(0.0, 0.0, 1.0));
                drawItem.c(getOperator().getPlacement());
            }
        }
        finally
        {
            // This runs even when a call above throws, so an iterator that passes the aq check is
            // disposed on every exit path.
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class))
            {
                ((aq) iterator).dispose();
            }
        }

        return drawItems;
    }

	
	@com.aspose.cad.internal.hk.b(a = 1)
	public final IfcProfileDef getParentProfile() {
		return parentProfile;
	}
	
	@com.aspose.cad.internal.hk.b(a = 2)
	public final void setParentProfile(IfcProfileDef value) {
		parentProfile = value;
	}

	
	@com.aspose.cad.internal.hk.b(a = 3)
	public final IfcCartesianTransformationOperator2D getOperator() {
		return operator;
	}
	
	@com.aspose.cad.internal.hk.b(a = 4)
	public final void setOperator(IfcCartesianTransformationOperator2D value) {
		operator = value;
	}

	
	@com.aspose.cad.internal.hk.b(a = 5)
	public final IfcLabel getLabel() {
		return label;
	}
	
	@com.aspose.cad.internal.hk.b(a = 6)
	public final void setLabel(IfcLabel value) {
		label = value;
	}
}
