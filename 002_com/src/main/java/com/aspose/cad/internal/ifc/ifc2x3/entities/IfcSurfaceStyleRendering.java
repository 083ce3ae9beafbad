/*
 * Extends IfcSurfaceStyleShading, so it inherits SurfaceColour, and adds eight rendering
 * properties: a Transparency ratio, five colours typed IfcColourOrFactor, a SpecularHighlight
 * select and a ReflectanceMethod enum value. All are independent stored references: no setter
 * reads or changes another field, and none validates its input. The annotation indexes start again
 * at 0 here, even though the superclass also uses 0 and 1 for its own accessors.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcReflectanceMethodEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcColourOrFactor;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSpecularHighlightSelect;

public class IfcSurfaceStyleRendering extends IfcSurfaceStyleShading implements b {
    /**
     * Held as an IfcNormalisedRatioMeasure that this class neither clamps nor checks, so any
     * stored value comes back unchanged.
     */
    private IfcNormalisedRatioMeasure Transparency;
    private IfcColourOrFactor DiffuseColour;
    /**
     * TransmissionColour and DiffuseTransmissionColour are separate fields with separate
     * accessors, and setting one leaves the other as it was.
     */
    private IfcColourOrFactor TransmissionColour;
    private IfcColourOrFactor DiffuseTransmissionColour;
    private IfcColourOrFactor ReflectionColour;
    private IfcColourOrFactor SpecularColour;
    /**
     * Declared as IfcSpecularHighlightSelect; whatever object the caller passes is stored, and the
     * same reference is handed back.
     */
    private IfcSpecularHighlightSelect SpecularHighlight;
    /**
     * An enum reference that is null until setReflectanceMethod is called; it is not defaulted to
     * any constant.
     */
    private IfcReflectanceMethodEnum ReflectanceMethod;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcNormalisedRatioMeasure getTransparency() {
        return Transparency;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTransparency(IfcNormalisedRatioMeasure value) {
        Transparency = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcColourOrFactor getDiffuseColour() {
        return DiffuseColour;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDiffuseColour(IfcColourOrFactor value) {
        DiffuseColour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcColourOrFactor getTransmissionColour() {
        return TransmissionColour;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTransmissionColour(IfcColourOrFactor value) {
        TransmissionColour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcColourOrFactor getDiffuseTransmissionColour() {
        return DiffuseTransmissionColour;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setDiffuseTransmissionColour(IfcColourOrFactor value) {
        DiffuseTransmissionColour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcColourOrFactor getReflectionColour() {
        return ReflectionColour;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setReflectionColour(IfcColourOrFactor value) {
        ReflectionColour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcColourOrFactor getSpecularColour() {
        return SpecularColour;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setSpecularColour(IfcColourOrFactor value) {
        SpecularColour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcSpecularHighlightSelect getSpecularHighlight() {
        return SpecularHighlight;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setSpecularHighlight(IfcSpecularHighlightSelect value) {
        SpecularHighlight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcReflectanceMethodEnum getReflectanceMethod() {
        return ReflectanceMethod;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setReflectanceMethod(IfcReflectanceMethodEnum value) {
        ReflectanceMethod = value;
    }

}
