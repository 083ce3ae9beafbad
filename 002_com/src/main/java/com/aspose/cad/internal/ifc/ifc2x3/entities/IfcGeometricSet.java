/*
 * Keeps a list of geometric set members and turns the curve members among them into draw items.
 * getDrawItems walks the elements list, looks up a curve for each member's wrapped value, and
 * appends that curve's own draw items to one new list. A member for which that lookup yields null
 * adds nothing.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcGeometricSetSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcGeometricSet extends IfcGeometricRepresentationItem implements b {
    private i<IfcGeometricSetSelect> elements;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();

        // Requires setElements to have been called first, because a null list fails here before
        // any work is done.
        Iterator iterator = getElements().iterator();
        try {
            while (iterator.hasNext()) {
                IfcCurve curve = com.aspose.cad.internal.eL.d.a(((IfcGeometricSetSelect) iterator.next()).getValue(),
                        IfcCurve.class);

                // Null means this member gave no curve, so it is skipped.
                if (curve != null) {
                    result.addRange(curve.getDrawItems());
                }
            }
        } finally {
            // Disposable iterators must be released
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        // An empty list of elements, or one with no curves, yields an empty list rather than null.
        return result;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final i<IfcGeometricSetSelect> getElements() {
        return elements;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setElements(i<IfcGeometricSetSelect> value) {
        this.elements = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final bd getElementsItemType() {
        // Built from the class literal alone and never from the stored list, so the result is the
        // same even while elements is null.
        return com.aspose.cad.internal.eL.d.a(IfcGeometricSetSelect.class);
    }

}
