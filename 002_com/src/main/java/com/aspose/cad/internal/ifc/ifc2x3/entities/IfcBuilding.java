/*
 * Adds two length measures and a postal address to the spatial structure element. Each value sits
 * in its own field and passes unchanged through an annotated getter and setter, with no validation
 * or defaults, so a field that was never set reads back as null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcBuilding extends IfcSpatialStructureElement
        implements b {
    /**
     * The two elevations are kept as separate measures, and nothing in this class relates one to
     * the other.
     */
    private IfcLengthMeasure elevationOfRefHeight;
    private IfcLengthMeasure elevationOfTerrain;
    private IfcPostalAddress buildingAddress;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getElevationOfRefHeight() {
        return this.elevationOfRefHeight;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setElevationOfRefHeight(IfcLengthMeasure value) {
        this.elevationOfRefHeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getElevationOfTerrain() {
        return this.elevationOfTerrain;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setElevationOfTerrain(IfcLengthMeasure value) {
        this.elevationOfTerrain = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPostalAddress getBuildingAddress() {
        return this.buildingAddress;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setBuildingAddress(IfcPostalAddress value) {
        this.buildingAddress = value;
    }

}
