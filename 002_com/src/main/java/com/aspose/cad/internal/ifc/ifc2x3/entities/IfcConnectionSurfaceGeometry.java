package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSurfaceOrFaceSurface;

/** <summary>Geometric connection information describing the overlapping surface of two elements which shall be connected.
 * </summary>
 * @see IfcSurfaceOrFaceSurface IfcSurfaceOrFaceSurface
 */
public class IfcConnectionSurfaceGeometry extends IfcConnectionGeometry implements b {
    /** <summary>The surface representing the overlapping / connection surface on the relating element.</summary>
     */
    private IfcSurfaceOrFaceSurface surfaceOnRelatingElement;
    /** <summary>The surface representing the overlapping / connection surface on the related element.</summary>
     */
    private IfcSurfaceOrFaceSurface surfaceOnRelatedElement;

    /**
     * Returns the relating surface, which may be null, and is not checked against the related
     * surface.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSurfaceOrFaceSurface getSurfaceOnRelatingElement() {
        return surfaceOnRelatingElement;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSurfaceOnRelatingElement(IfcSurfaceOrFaceSurface value) {
        surfaceOnRelatingElement = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcSurfaceOrFaceSurface getSurfaceOnRelatedElement() {
        return surfaceOnRelatedElement;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSurfaceOnRelatedElement(IfcSurfaceOrFaceSurface value) {
        surfaceOnRelatedElement = value;
    }
}
