/*
 * Adds one identifier-typed reference to the surface-texture data it inherits, stored and returned
 * exactly as given through an unchecked accessor pair numbered 0 and 1.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public class IfcImageTexture extends IfcSurfaceTexture implements b {
    private IfcIdentifier urlReference;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getUrlReference() {
        return this.urlReference;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setUrlReference(IfcIdentifier value) {
        this.urlReference = value;
    }
}
