/*
 * Turns a mapped representation into draw items placed by a Cartesian transformation operator.
 * getDrawItems follows mappingSource to its mapped representation's draw figure and takes that
 * figure's items. When mappingTarget resolves to an IfcCartesianTransformationOperator3D, it feeds
 * each item the operator's scale, axes and placement. mappingSource and its mapped representation
 * must both be non-null before getDrawItems runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcMappedItem extends IfcRepresentationItem implements b {
    private IfcRepresentationMap mappingSource;
    private IfcCartesianTransformationOperator mappingTarget;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        com.aspose.cad.internal.hl.b drawFigure = getMappingSource().getMappedRepresentation().getDrawFigure();
        // A representation with no draw figure yields null rather than an empty result, so callers
        // must handle null.
        if (drawFigure == null) {
            return null;
        }

        i<d> drawItems = drawFigure.e();
        // When this lookup gives null, the loop is skipped and the items come back exactly as the
        // figure supplied them.
        IfcCartesianTransformationOperator3D tr = com.aspose.cad.internal.eL.d.a(getMappingTarget(), IfcCartesianTransformationOperator3D.class);
        if (tr != null) {
            Iterator iterator = drawItems.iterator();
            try {
                while (iterator.hasNext()) {
                    d drawItem = (d) iterator.next();
                    // Each item receives these calls in a fixed order: the scale, then the three
                    // axes together, then the placement. The return values are not kept, so the
                    // method returns the same drawItems object it iterated.
                    drawItem.e(tr.getScaleValue());
                    drawItem.a(tr.getXAxis(), tr.getYAxis(), tr.getZAxis());

                    drawItem.c(tr.getPlacement());
                }
            } finally {
                // Disposable iterators are released once the transform pass is done
                if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                    ((aq) iterator).dispose();
                }
            }
        }

        return drawItems;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcRepresentationMap getMappingSource() {
        return mappingSource;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setMappingSource(IfcRepresentationMap value) {
        mappingSource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcCartesianTransformationOperator getMappingTarget() {
        return mappingTarget;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setMappingTarget(IfcCartesianTransformationOperator value) {
        mappingTarget = value;
    }
}
