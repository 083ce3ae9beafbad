/*
 * Describes a reinforcing mesh by its overall length and width and, for each of two bar
 * directions, a nominal diameter, a cross-section area and a spacing. The steel grade comes from
 * IfcReinforcingElement. All eight fields are independent storage behind getter and setter pairs,
 * numbered 0 to 15 by IfcPropertyOrder in declaration order, and none is derived from or checked
 * against another.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcReinforcingMesh extends IfcReinforcingElement implements IIfcEntity {
    /**
     * Length and width are stored apart from the spacings. Nothing here checks that a spacing fits
     * within them or computes a bar count from them.
     */
    private IfcPositiveLengthMeasure meshLength;
    private IfcPositiveLengthMeasure meshWidth;
    /**
     * Longitudinal and transverse fields come in matching pairs: diameter, area and spacing each
     * appear once per direction. Changing one direction leaves the other untouched.
     */
    private IfcPositiveLengthMeasure longitudinalBarNominalDiameter;
    private IfcPositiveLengthMeasure transverseBarNominalDiameter;
    /**
     * Held independently of longitudinalBarNominalDiameter. Updating the diameter does not change
     * this area, so both must be set if they are to agree.
     */
    private IfcAreaMeasure longitudinalBarCrossSectionArea;
    private IfcAreaMeasure transverseBarCrossSectionArea;
    /**
     * The setter stores whatever wrapper it receives, null included, with no check against the bar
     * diameters.
     */
    private IfcPositiveLengthMeasure longitudinalBarSpacing;
    private IfcPositiveLengthMeasure transverseBarSpacing;

    /**
     * @return The MeshLength property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcPositiveLengthMeasure getMeshLength() {
        // Returns the stored reference directly, so callers see the same measure object that the
        // setter received.
        return this.meshLength;
    }

    /**
     * @param value The MeshLength property.
     */
    @IfcPropertyOrder(order = 1)
    public void setMeshLength(IfcPositiveLengthMeasure value) {
        this.meshLength = value;
    }

    /**
     * @return The MeshWidth property.
     */
    @IfcPropertyOrder(order = 2)
    public IfcPositiveLengthMeasure getMeshWidth() {
        return this.meshWidth;
    }

    /**
     * @param value The MeshWidth property.
     */
    @IfcPropertyOrder(order = 3)
    public void setMeshWidth(IfcPositiveLengthMeasure value) {
        this.meshWidth = value;
    }

    /**
     * @return The LongitudinalBarNominalDiameter property.
     */
    @IfcPropertyOrder(order = 4)
    public IfcPositiveLengthMeasure getLongitudinalBarNominalDiameter() {
        return this.longitudinalBarNominalDiameter;
    }

    /**
     * @param value The LongitudinalBarNominalDiameter property.
     */
    @IfcPropertyOrder(order = 5)
    public void setLongitudinalBarNominalDiameter(IfcPositiveLengthMeasure value) {
        this.longitudinalBarNominalDiameter = value;
    }

    /**
     * @return The TransverseBarNominalDiameter property.
     */
    @IfcPropertyOrder(order = 6)
    public IfcPositiveLengthMeasure getTransverseBarNominalDiameter() {
        return this.transverseBarNominalDiameter;
    }

    /**
     * @param value The TransverseBarNominalDiameter property.
     */
    @IfcPropertyOrder(order = 7)
    public void setTransverseBarNominalDiameter(IfcPositiveLengthMeasure value) {
        this.transverseBarNominalDiameter = value;
    }

    /**
     * @return The LongitudinalBarCrossSectionArea property.
     */
    @IfcPropertyOrder(order = 8)
    public IfcAreaMeasure getLongitudinalBarCrossSectionArea() {
        return this.longitudinalBarCrossSectionArea;
    }

    /**
     * @param value The LongitudinalBarCrossSectionArea property.
     */
    @IfcPropertyOrder(order = 9)
    public void setLongitudinalBarCrossSectionArea(IfcAreaMeasure value) {
        this.longitudinalBarCrossSectionArea = value;
    }

    /**
     * @return The TransverseBarCrossSectionArea property.
     */
    @IfcPropertyOrder(order = 10)
    public IfcAreaMeasure getTransverseBarCrossSectionArea() {
        return this.transverseBarCrossSectionArea;
    }

    /**
     * @param value The TransverseBarCrossSectionArea property.
     */
    @IfcPropertyOrder(order = 11)
    public void setTransverseBarCrossSectionArea(IfcAreaMeasure value) {
        this.transverseBarCrossSectionArea = value;
    }

    /**
     * @return The LongitudinalBarSpacing property.
     */
    @IfcPropertyOrder(order = 12)
    public IfcPositiveLengthMeasure getLongitudinalBarSpacing() {
        return this.longitudinalBarSpacing;
    }

    /**
     * @param value The LongitudinalBarSpacing property.
     */
    @IfcPropertyOrder(order = 13)
    public void setLongitudinalBarSpacing(IfcPositiveLengthMeasure value) {
        this.longitudinalBarSpacing = value;
    }

    /**
     * @return The TransverseBarSpacing property.
     */
    @IfcPropertyOrder(order = 14)
    public IfcPositiveLengthMeasure getTransverseBarSpacing() {
        return this.transverseBarSpacing;
    }

    /**
     * @param value The TransverseBarSpacing property.
     */
    @IfcPropertyOrder(order = 15)
    public void setTransverseBarSpacing(IfcPositiveLengthMeasure value) {
        // Last accessor in the ordering at 15. A new field's pair would take 16 and 17 to keep the
        // sequence unbroken.
        this.transverseBarSpacing = value;
    }
}
