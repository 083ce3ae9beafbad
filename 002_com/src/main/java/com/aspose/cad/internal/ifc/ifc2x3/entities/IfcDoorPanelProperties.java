/*
 * Describes one door panel through five values: depth, operation, width, position and a shape
 * aspect reference, added to an inherited property set definition. Each field has a matching
 * getter and setter that store and return the value as given, so the object is filled field by
 * field and can be read back in any order. No setter validates a value or checks it against the
 * others.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDoorPanelOperationEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDoorPanelPositionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcDoorPanelProperties extends IfcPropertySetDefinition implements b {

    /**
     * All five fields start null until their setters run.
     */
    private IfcPositiveLengthMeasure panelDepth;
    private IfcDoorPanelOperationEnum panelOperation;
    /**
     * Panel width is typed as a normalised ratio measure rather than a length like panel depth;
     * this class neither converts it nor checks its range.
     */
    private IfcNormalisedRatioMeasure panelWidth;
    private IfcDoorPanelPositionEnum panelPosition;
    /**
     * Keeps a reference to a shape aspect object; the getter returns that same object rather than
     * a copy, and null means none has been set.
     */
    private IfcShapeAspect shapeAspectStyle;

    /**
     * Attribute PanelDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getPanelDepth() {
        return this.panelDepth;
    }

    /**
     * Attribute PanelDepth of TYPE IfcPositiveLengthMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPanelDepth(IfcPositiveLengthMeasure value) {
        this.panelDepth = value;
    }

    /**
     * Attribute PanelOperation of TYPE IfcDoorPanelOperationEnum
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcDoorPanelOperationEnum getPanelOperation() {
        return this.panelOperation;
    }

    /**
     * Attribute PanelOperation of TYPE IfcDoorPanelOperationEnum
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPanelOperation(IfcDoorPanelOperationEnum value) {
        this.panelOperation = value;
    }

    /**
     * Attribute PanelWidth of TYPE IfcNormalisedRatioMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcNormalisedRatioMeasure getPanelWidth() {
        return this.panelWidth;
    }

    /**
     * Attribute PanelWidth of TYPE IfcNormalisedRatioMeasure
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPanelWidth(IfcNormalisedRatioMeasure value) {
        this.panelWidth = value;
    }

    /**
     * Attribute PanelPosition of TYPE IfcDoorPanelPositionEnum
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcDoorPanelPositionEnum getPanelPosition() {
        return this.panelPosition;
    }

    /**
     * Attribute PanelPosition of TYPE IfcDoorPanelPositionEnum
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setPanelPosition(IfcDoorPanelPositionEnum value) {
        // Replaces any earlier position; null is accepted and clears it.
        this.panelPosition = value;
    }

    /**
     * Attribute ShapeAspectStyle of TYPE IfcShapeAspect
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcShapeAspect getShapeAspectStyle() {
        return this.shapeAspectStyle;
    }

    /**
     * Attribute ShapeAspectStyle of TYPE IfcShapeAspect
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public void setShapeAspectStyle(IfcShapeAspect value) {
        this.shapeAspectStyle = value;
    }
}
