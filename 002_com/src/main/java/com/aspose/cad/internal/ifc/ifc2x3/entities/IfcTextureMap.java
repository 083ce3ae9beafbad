/*
 * Keeps a single list of IfcVertexBasedTextureMap entries, exposed through a getter, a setter and
 * an element-type query; the list reference is shared with callers, not copied.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTextureMap extends IfcTextureCoordinate implements b {
    private i<IfcVertexBasedTextureMap> textureMaps;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcVertexBasedTextureMap> getTextureMaps() {
        return this.textureMaps;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTextureMaps(i<IfcVertexBasedTextureMap> value) {
        this.textureMaps = value;
    }

    /**
     * Depends only on the class literal, not on textureMaps.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getTextureMapsItemType() {
        return d.a(IfcVertexBasedTextureMap.class);
    }
}
