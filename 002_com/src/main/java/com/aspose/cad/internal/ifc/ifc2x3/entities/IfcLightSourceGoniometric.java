/*
 * Concrete light source carrying the data that places and describes the light: a 3D axis
 * placement, a colour and a colour temperature, a luminous flux, an emission source kind and a
 * distribution data source. All six fields are independent plain references. Nothing here checks
 * that colourAppearance and colourTemperature agree, or that the data source fits the emission
 * kind. Accessors are annotated 0 to 11 in field order, each getter before its setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLightEmissionSourceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLightDistributionDataSourceSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLuminousFluxMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermodynamicTemperatureMeasure;

public class IfcLightSourceGoniometric extends IfcLightSource implements b {
    /**
     * Holds a full 3D axis placement, whereas IfcLightSourcePositional stores only a Cartesian
     * point.
     */
    private IfcAxis2Placement3D position;
    private IfcColourRgb colourAppearance;
    private IfcThermodynamicTemperatureMeasure colourTemperature;
    private IfcLuminousFluxMeasure luminousFlux;
    private IfcLightEmissionSourceEnum lightEmissionSource;
    /**
     * Declared as the select type rather than a concrete entity, so code that reads it gets back
     * whatever object was stored through the setter.
     */
    private IfcLightDistributionDataSourceSelect lightDistributionDataSource;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAxis2Placement3D getPosition() {
        return this.position;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPosition(IfcAxis2Placement3D value) {
        this.position = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcColourRgb getColourAppearance() {
        return this.colourAppearance;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setColourAppearance(IfcColourRgb value) {
        this.colourAppearance = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcThermodynamicTemperatureMeasure getColourTemperature() {
        return this.colourTemperature;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setColourTemperature(IfcThermodynamicTemperatureMeasure value) {
        this.colourTemperature = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLuminousFluxMeasure getLuminousFlux() {
        return this.luminousFlux;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setLuminousFlux(IfcLuminousFluxMeasure value) {
        this.luminousFlux = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcLightEmissionSourceEnum getLightEmissionSource() {
        return this.lightEmissionSource;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setLightEmissionSource(IfcLightEmissionSourceEnum value) {
        this.lightEmissionSource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcLightDistributionDataSourceSelect getLightDistributionDataSource() {
        return this.lightDistributionDataSource;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setLightDistributionDataSource(IfcLightDistributionDataSourceSelect value) {
        this.lightDistributionDataSource = value;
    }
}
