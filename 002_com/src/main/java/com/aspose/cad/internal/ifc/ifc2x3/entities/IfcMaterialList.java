/*
 * Holds one list of materials; getMaterials returns the stored reference uncopied, and
 * getMaterialsItemType takes its result from the IfcMaterial class alone, so it gives the same
 * answer whether the list is null, empty or full.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcMaterialList implements b {
    private i<IfcMaterial> materials;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcMaterial> getMaterials() {
        return this.materials;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMaterials(i<IfcMaterial> value) {
        this.materials = value;
    }

    // Element type of the Materials list.
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getMaterialsItemType() {
        return d.a(IfcMaterial.class);
    }
}
