/*
 * Reinforcing element that records tendon data: a predefined type enum and seven typed measures
 * for diameter, section area, tension force, pre-stress, friction coefficient, anchorage slip and
 * minimum curvature radius. Each value has its own private field with a getter and setter. Nothing
 * derives one value from another or checks values against each other.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTendonTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcForceMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPressureMeasure;

public class IfcTendon extends IfcReinforcingElement implements b {
    /**
     * Null until set; no default type is assumed.
     */
    private IfcTendonTypeEnum predefinedType;

    /**
     * The annotation numbers run from 0 to 15 in declaration order and start again at 0 in each
     * class.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTendonTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcTendonTypeEnum value) {
        predefinedType = value;
    }


    /**
     * Stored as a positive length measure object; the setter does not inspect the value it
     * receives.
     */
    private IfcPositiveLengthMeasure nominalDiameter;

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getNominalDiameter() {
        return nominalDiameter;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setNominalDiameter(IfcPositiveLengthMeasure value) {
        nominalDiameter = value;
    }


    /**
     * Kept independently of nominalDiameter; neither setter derives or checks the other.
     */
    private IfcAreaMeasure crossSectionArea;

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcAreaMeasure getCrossSectionArea() {
        return crossSectionArea;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setCrossSectionArea(IfcAreaMeasure value) {
        crossSectionArea = value;
    }


    /**
     * Force measure object, stored exactly as given.
     */
    private IfcForceMeasure tensionForce;

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcForceMeasure getTensionForce() {
        return tensionForce;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setTensionForce(IfcForceMeasure value) {
        tensionForce = value;
    }


    /**
     * Pressure measure object, stored as given; nothing in this class links it to tensionForce.
     */
    private IfcPressureMeasure preStress;

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPressureMeasure getPreStress() {
        return preStress;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setPreStress(IfcPressureMeasure value) {
        preStress = value;
    }


    /**
     * Normalised ratio measure; the setter adds no range check of its own.
     */
    private IfcNormalisedRatioMeasure frictionCoefficient;

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcNormalisedRatioMeasure getFrictionCoefficient() {
        return frictionCoefficient;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setFrictionCoefficient(IfcNormalisedRatioMeasure value) {
        frictionCoefficient = value;
    }


    /**
     * Positive length measure, stored by reference and null until set.
     */
    private IfcPositiveLengthMeasure anchorageSlip;

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcPositiveLengthMeasure getAnchorageSlip() {
        return anchorageSlip;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setAnchorageSlip(IfcPositiveLengthMeasure value) {
        anchorageSlip = value;
    }


    /**
     * Positive length measure, independent of nominalDiameter and anchorageSlip.
     */
    private IfcPositiveLengthMeasure minCurvatureRadius;

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcPositiveLengthMeasure getMinCurvatureRadius() {
        return minCurvatureRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setMinCurvatureRadius(IfcPositiveLengthMeasure value) {
        minCurvatureRadius = value;
    }
}
