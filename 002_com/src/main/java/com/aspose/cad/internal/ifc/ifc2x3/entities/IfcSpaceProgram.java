/*
 * Control object that describes a space requirement: an identifier, a minimum, maximum and
 * standard required area, and a requested location in the spatial structure. The fields are
 * independent references. The setters do not compare the areas, so a minimum larger than the
 * maximum is stored as given.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public class IfcSpaceProgram extends IfcControl implements b {
    private IfcIdentifier spaceProgramIdentifier;
    /**
     * The annotation values follow the field order in pairs: identifier 0 and 1, maximum 2 and 3,
     * minimum 4 and 5, location 6 and 7, and standard area 8 and 9.
     */
    private IfcAreaMeasure maxRequiredArea;
    private IfcAreaMeasure minRequiredArea;
    /**
     * Typed by the abstract IfcSpatialStructureElement, so this field can hold any of its
     * subclasses, such as IfcSite or IfcSpace.
     */
    private IfcSpatialStructureElement requestedLocation;
    private IfcAreaMeasure standardRequiredArea;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getSpaceProgramIdentifier() {
        return spaceProgramIdentifier;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSpaceProgramIdentifier(IfcIdentifier value) {
        spaceProgramIdentifier = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAreaMeasure getMaxRequiredArea() {
        return maxRequiredArea;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMaxRequiredArea(IfcAreaMeasure value) {
        maxRequiredArea = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcAreaMeasure getMinRequiredArea() {
        return minRequiredArea;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setMinRequiredArea(IfcAreaMeasure value) {
        minRequiredArea = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcSpatialStructureElement getRequestedLocation() {
        return requestedLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRequestedLocation(IfcSpatialStructureElement value) {
        requestedLocation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcAreaMeasure getStandardRequiredArea() {
        return standardRequiredArea;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setStandardRequiredArea(IfcAreaMeasure value) {
        standardRequiredArea = value;
    }
}
