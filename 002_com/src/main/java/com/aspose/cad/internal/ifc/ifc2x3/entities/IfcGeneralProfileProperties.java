package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMassPerLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcGeneralProfileProperties extends IfcProfileProperties implements b {
    /**
     * Weight per unit length, and the only field typed as a mass-per-length measure.
     */
    private IfcMassPerLengthMeasure physicalWeight;
    /**
     * Uses the positive length measure type, as both plate thickness fields do.
     */
    private IfcPositiveLengthMeasure perimeter;
    /**
     * The minimum and maximum thicknesses are set separately and never compared, so a minimum
     * above the maximum is stored as given.
     */
    private IfcPositiveLengthMeasure minimumPlateThickness;
    private IfcPositiveLengthMeasure maximumPlateThickness;
    /**
     * The only field typed as a plain area measure rather than a positive length.
     */
    private IfcAreaMeasure crossSectionArea;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMassPerLengthMeasure getPhysicalWeight() {
        return physicalWeight;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPhysicalWeight(IfcMassPerLengthMeasure value) {
        this.physicalWeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getPerimeter() {
        return perimeter;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPerimeter(IfcPositiveLengthMeasure value) {
        this.perimeter = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getMinimumPlateThickness() {
        return minimumPlateThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setMinimumPlateThickness(IfcPositiveLengthMeasure value) {
        this.minimumPlateThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getMaximumPlateThickness() {
        return maximumPlateThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setMaximumPlateThickness(IfcPositiveLengthMeasure value) {
        this.maximumPlateThickness = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcAreaMeasure getCrossSectionArea() {
        return crossSectionArea;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setCrossSectionArea(IfcAreaMeasure value) {
        this.crossSectionArea = value;
    }
}
