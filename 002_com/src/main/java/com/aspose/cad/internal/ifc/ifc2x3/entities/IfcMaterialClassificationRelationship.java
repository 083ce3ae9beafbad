/*
 * Links one IfcMaterial to a sequence of classification notations typed through the
 * IfcClassificationNotationSelect select. The material side is a single reference and the
 * classification side a sequence, so one object carries many classifications for a single
 * material.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcClassificationNotationSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcMaterialClassificationRelationship implements b {
    private i<IfcClassificationNotationSelect> materialClassifications;
    private IfcMaterial classifiedMaterial;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcClassificationNotationSelect> getMaterialClassifications() {
        return this.materialClassifications;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMaterialClassifications(i<IfcClassificationNotationSelect> value) {
        this.materialClassifications = value;
    }

    /**
     * Reports the element type from IfcClassificationNotationSelect.class, the select type itself,
     * not from any concrete class held in the stored sequence.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getMaterialClassificationsItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcClassificationNotationSelect.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcMaterial getClassifiedMaterial() {
        return this.classifiedMaterial;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setClassifiedMaterial(IfcMaterial value) {
        this.classifiedMaterial = value;
    }
}
