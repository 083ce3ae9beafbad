/*
 * Extends IfcTask with where a move starts and ends, as two IfcSpatialStructureElement references,
 * plus a punch list whose items are IfcText. The from and to fields are independent, so nothing
 * stops them referring to the same element or being left null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcMove extends IfcTask implements b {
    private IfcSpatialStructureElement moveFrom;
    private IfcSpatialStructureElement moveTo;
    private i<IfcText> punchList;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSpatialStructureElement getMoveFrom() {
        return this.moveFrom;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMoveFrom(IfcSpatialStructureElement value) {
        this.moveFrom = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcSpatialStructureElement getMoveTo() {
        return this.moveTo;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMoveTo(IfcSpatialStructureElement value) {
        this.moveTo = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public i<IfcText> getPunchList() {
        // Returns the stored reference uncopied; getPunchListItemType answers from the IfcText
        // class alone, so its result is the same even while this field is null.
        return this.punchList;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPunchList(i<IfcText> value) {
        this.punchList = value;
    }

    // Element type of the PunchList list.
    @com.aspose.cad.internal.hk.b(a = 6)
    public bd getPunchListItemType() {
        return d.a(IfcText.class);
    }
}
