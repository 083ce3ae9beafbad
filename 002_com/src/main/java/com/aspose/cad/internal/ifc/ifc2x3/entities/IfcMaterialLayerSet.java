/*
 * Groups material layers under an optional name; the layer list and the label are stored as set,
 * while the item-type getter derives its value from the IfcMaterialLayer class rather than from
 * the stored list.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcMaterialLayerSet implements b {
    private i<IfcMaterialLayer> materialLayers;
    private IfcLabel layerSetName;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcMaterialLayer> getMaterialLayers() {
        // Returns the stored reference as is, with no copy, so changes made through it show up in
        // this set.
        return this.materialLayers;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMaterialLayers(i<IfcMaterialLayer> value) {
        this.materialLayers = value;
    }

    // Element type of the MaterialLayers list.
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getMaterialLayersItemType() {
        return d.a(IfcMaterialLayer.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcLabel getLayerSetName() {
        return this.layerSetName;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setLayerSetName(IfcLabel value) {
        this.layerSetName = value;
    }
}
