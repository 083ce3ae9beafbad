/*
 * Keeps a Textures collection of IfcSurfaceTexture and reports its element type through
 * getTexturesItemType.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcSurfaceStyleWithTextures implements com.aspose.cad.internal.hp.b {
    private i<IfcSurfaceTexture> Textures;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcSurfaceTexture> getTextures() {
        return Textures;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTextures(i<IfcSurfaceTexture> value) {
        Textures = value;
    }

    /**
     * Passes the IfcSurfaceTexture class literal to eL.d.a without touching Textures, so the
     * answer does not depend on whether Textures is set.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getTexturesItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcSurfaceTexture.class);
    }

}
