/*
 * Holds one IfcColourRgb, SurfaceColour. IfcSurfaceStyleRendering extends this class and so
 * inherits both accessors.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

public class IfcSurfaceStyleShading implements com.aspose.cad.internal.hp.b{
    private IfcColourRgb SurfaceColour;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcColourRgb getSurfaceColour() {
        return SurfaceColour;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSurfaceColour(IfcColourRgb value) {
        SurfaceColour = value;
    }

}
