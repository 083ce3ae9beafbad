package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
 * IfcDoorLiningProperties, defined in IFC2X3 EXPRESS Schema. A property set of lining, threshold,
 * transom and casing dimensions.
 */
public class IfcDoorLiningProperties extends IfcPropertySetDefinition implements b {

    /**
     * Thickness and depth fields use IfcPositiveLengthMeasure. The three offset fields use
     * IfcLengthMeasure, so their type allows zero or negative values.
     */
    private IfcPositiveLengthMeasure liningDepth;
    private IfcPositiveLengthMeasure liningThickness;
    private IfcPositiveLengthMeasure thresholdDepth;
    private IfcPositiveLengthMeasure thresholdThickness;
    private IfcPositiveLengthMeasure transomThickness;
    /**
     * The offsets are typed separately from the positive measures, so a type change must keep them
     * signed.
     */
    private IfcLengthMeasure transomOffset;
    private IfcLengthMeasure liningOffset;
    private IfcLengthMeasure thresholdOffset;
    private IfcPositiveLengthMeasure casingThickness;
    private IfcPositiveLengthMeasure casingDepth;
    /**
     * Null until set, like every other field in this class. No setter here checks for null or
     * range.
     */
    private IfcShapeAspect shapeAspectStyle;

    /**
     * Attribute LiningDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getLiningDepth() {
        return this.liningDepth;
    }

    /**
     * Attribute LiningDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLiningDepth(IfcPositiveLengthMeasure value) {
        this.liningDepth = value;
    }

    /**
     * Attribute LiningThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getLiningThickness() {
        return this.liningThickness;
    }

    /**
     * Attribute LiningThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLiningThickness(IfcPositiveLengthMeasure value) {
        this.liningThickness = value;
    }

    /**
     * Attribute ThresholdDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveLengthMeasure getThresholdDepth() {
        return this.thresholdDepth;
    }

    /**
     * Attribute ThresholdDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setThresholdDepth(IfcPositiveLengthMeasure value) {
        this.thresholdDepth = value;
    }

    /**
     * Attribute ThresholdThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveLengthMeasure getThresholdThickness() {
        return this.thresholdThickness;
    }

    /**
     * Attribute ThresholdThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setThresholdThickness(IfcPositiveLengthMeasure value) {
        this.thresholdThickness = value;
    }

    /**
     * Attribute TransomThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPositiveLengthMeasure getTransomThickness() {
        return this.transomThickness;
    }

    /**
     * Attribute TransomThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public void setTransomThickness(IfcPositiveLengthMeasure value) {
        this.transomThickness = value;
    }

    /**
     * Attribute TransomOffset of TYPE IfcLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcLengthMeasure getTransomOffset() {
        return this.transomOffset;
    }

    /**
     * Attribute TransomOffset of TYPE IfcLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 11)
    public void setTransomOffset(IfcLengthMeasure value) {
        this.transomOffset = value;
    }

    /**
     * Attribute LiningOffset of TYPE IfcLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcLengthMeasure getLiningOffset() {
        return this.liningOffset;
    }

    /**
     * Attribute LiningOffset of TYPE IfcLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 13)
    public void setLiningOffset(IfcLengthMeasure value) {
        this.liningOffset = value;
    }

    /**
     * Attribute ThresholdOffset of TYPE IfcLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcLengthMeasure getThresholdOffset() {
        return this.thresholdOffset;
    }

    /**
     * Attribute ThresholdOffset of TYPE IfcLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 15)
    public void setThresholdOffset(IfcLengthMeasure value) {
        this.thresholdOffset = value;
    }

    /**
     * Attribute CasingThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcPositiveLengthMeasure getCasingThickness() {
        return this.casingThickness;
    }

    /**
     * Attribute CasingThickness of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 17)
    public void setCasingThickness(IfcPositiveLengthMeasure value) {
        this.casingThickness = value;
    }

    /**
     * Attribute CasingDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 18)
    public IfcPositiveLengthMeasure getCasingDepth() {
        return this.casingDepth;
    }

    /**
     * Attribute CasingDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 19)
    public void setCasingDepth(IfcPositiveLengthMeasure value) {
        this.casingDepth = value;
    }

    /**
     * Attribute ShapeAspectStyle of TYPE IfcShapeAspect
     */
    @com.aspose.cad.internal.hk.b(a = 20)
    public IfcShapeAspect getShapeAspectStyle() {
        return this.shapeAspectStyle;
    }

    /**
     * Attribute ShapeAspectStyle of TYPE IfcShapeAspect
     */
    @com.aspose.cad.internal.hk.b(a = 21)
    public void setShapeAspectStyle(IfcShapeAspect value) {
        this.shapeAspectStyle = value;
    }
}
