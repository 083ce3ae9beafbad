/*
 * Extends IfcTypeObject with a collection of IfcRepresentationMap entries and a tag label, both
 * held by reference and returned as given, with no copying or checks.
 * getRepresentationMapsItemType returns d.a applied to the element class, matching the pattern
 * IfcTypeObject uses for property sets.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Entity class
 */
public class IfcTypeProduct extends IfcTypeObject implements b {


    private i<IfcRepresentationMap> representationMaps;
    private IfcLabel tag;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcRepresentationMap> getRepresentationMaps() {
        return representationMaps;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRepresentationMaps(i<IfcRepresentationMap> value) {
        representationMaps = value;
    }

    /**
     * Gives the same result whether the collection is set, empty or null.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getRepresentationMapsItemType() {
        return d.a(IfcRepresentationMap.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcLabel getTag() {
        return tag;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setTag(IfcLabel value) {
        tag = value;
    }
}
