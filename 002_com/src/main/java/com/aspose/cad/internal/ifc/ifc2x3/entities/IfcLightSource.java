/*
 * Abstract base for the IfcLightSource subclasses below, adding a label, an RGB colour and two
 * normalised ratio measures, for ambient and main intensity, on top of
 * IfcGeometricRepresentationItem. It cannot be instantiated directly. Subclasses inherit these
 * four fields and number their own accessor annotations again from 0.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;

public abstract class IfcLightSource extends IfcGeometricRepresentationItem implements b {
    private IfcLabel name;
    private IfcColourRgb lightColour;
    /**
     * Ambient and main intensity share one type but are separate fields, so setting one never
     * changes the other.
     */
    private IfcNormalisedRatioMeasure ambientIntensity;
    private IfcNormalisedRatioMeasure intensity;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcColourRgb getLightColour() {
        return this.lightColour;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLightColour(IfcColourRgb value) {
        this.lightColour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcNormalisedRatioMeasure getAmbientIntensity() {
        return this.ambientIntensity;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setAmbientIntensity(IfcNormalisedRatioMeasure value) {
        this.ambientIntensity = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcNormalisedRatioMeasure getIntensity() {
        return this.intensity;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setIntensity(IfcNormalisedRatioMeasure value) {
        this.intensity = value;
    }
}
