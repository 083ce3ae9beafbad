/*
 * Holds a texture's raster format identifier and a boolean raster code, each read and set through
 * a plain getter and setter pair.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public class IfcBlobTexture extends IfcSurfaceTexture implements b {
    private IfcIdentifier rasterFormat;
    /**
     * Stays false until setRasterCode is called.
     */
    private boolean rasterCode;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getRasterFormat() {
        return rasterFormat;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRasterFormat(IfcIdentifier value) {
        this.rasterFormat = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public boolean getRasterCode() {
        return rasterCode;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRasterCode(boolean value) {
        this.rasterCode = value;
    }
}
