/*
 * Builds drawable geometry for a sweep given as a list of cross-section profiles and a parallel
 * list of 3D placements. getDrawItems walks consecutive profile pairs and moves each profile's
 * draw items by its placement's location through applyPlacement. It then adds both sets to the
 * result, followed by new items that join the items found at matching indices. Profile k is placed
 * with position k, so the positions list needs at least as many entries as the profiles list.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bD;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcSectionedSpine extends IfcGeometricRepresentationItem implements b {
    private IfcCompositeCurve spineCurve;
    private i<IfcProfileDef> crossSections;
    private i<IfcAxis2Placement3D> crossSectionPositions;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();
        // Section 0 starts the first segment; with a single section the loop body never runs and
        // an empty result comes back, so any output needs at least two sections.
        IfcProfileDef startProfile = getCrossSections().get_Item(0);

        for (int i = 1; i < getCrossSections().size(); i++) {
            IfcProfileDef endProfile = getCrossSections().get_Item(i);
            // startProfile moves forward after each pass, so every segment runs from section i - 1
            // to section i; its draw items are fetched again on each pass and moved by position i -
            // 1.
            i<d> startDrawItems = startProfile.getDrawItems();
            i<d> endDrawItems = endProfile.getDrawItems();

            // apply placements to the draw items
            applyPlacement(startDrawItems, getCrossSectionPositions().get_Item(i - 1).getLocation().getCoordinates());
            applyPlacement(endDrawItems, getCrossSectionPositions().get_Item(i).getLocation().getCoordinates());

            // Inner sections are added twice: with sections 0, 1 and 2, the passes add 0 and 1 and
            // then 1 and 2, so the result holds two copies of section 1's items.
            result.addRange(startDrawItems);
            result.addRange(endDrawItems);

            // need to connect start and end draw items
            for (int index = 0; index < bD.d(startDrawItems.size(), endDrawItems.size()); index++) {
                // Each cast throws ClassCastException if an item in the paired range is not a
                // com.aspose.cad.internal.hn.b.
                com.aspose.cad.internal.hn.b startItem = (com.aspose.cad.internal.hn.b) startDrawItems.get_Item(index);
                com.aspose.cad.internal.hn.b endItem = (com.aspose.cad.internal.hn.b) endDrawItems.get_Item(index);

                // Adds two joining items for each index, one built from the pair's a() results and
                // one from their b() results.
                result.addItem(new com.aspose.cad.internal.hn.b(startItem.a(), endItem.a()));
                result.addItem(new com.aspose.cad.internal.hn.b(startItem.b(), endItem.b()));
            }
            startProfile = endProfile;
        }

        return result;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    private void applyPlacement(i<d> drawItems, i<IfcLengthMeasure> coordinates) {
        // Only the first three coordinate values of the location are read, so the coordinates must
        // hold at least three entries.
        c point = new c(coordinates.get_Item(0).getValue(), coordinates.get_Item(1).getValue(), coordinates.get_Item(2).getValue());
        Iterator<d> iterator = drawItems.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().c(point);
            }
        } finally {
            // The finally block runs even if an item's c call throws, and it disposes the iterator
            // when the iterator passes the aq check.
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public final IfcCompositeCurve getSpineCurve() {
        return spineCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final void setSpineCurve(IfcCompositeCurve value) {
        spineCurve = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final i<IfcProfileDef> getCrossSections() {
        return crossSections;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final void setCrossSections(i<IfcProfileDef> value) {
        crossSections = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final bd getCrossSectionsItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcProfileDef.class);
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final i<IfcAxis2Placement3D> getCrossSectionPositions() {
        return crossSectionPositions;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setCrossSectionPositions(i<IfcAxis2Placement3D> value) {
        crossSectionPositions = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final bd getCrossSectionPositionsItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcAxis2Placement3D.class);
    }
}
