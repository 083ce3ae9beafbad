/*
 * Carries the style of a door as two enum values, operation type and construction type, plus two
 * boolean flags, on top of the inherited type product state. Each value has a getter and setter
 * that store or return it directly, with no checks or links between the four.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDoorStyleConstructionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDoorStyleOperationEnum;

public class IfcDoorStyle extends IfcTypeProduct implements b {

    private IfcDoorStyleOperationEnum operationType;
    private IfcDoorStyleConstructionEnum constructionType;
    /**
     * As primitive booleans, both flags start false and cannot hold an unset state, unlike the two
     * enum fields, which start null.
     */
    private boolean parameterTakesPrecedence;
    private boolean sizeable;

    /**
     * Attribute OperationType of TYPE IfcDoorStyleOperationEnum
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDoorStyleOperationEnum getOperationType() {
        return this.operationType;
    }

    /**
     * Attribute OperationType of TYPE IfcDoorStyleOperationEnum
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOperationType(IfcDoorStyleOperationEnum value) {
        this.operationType = value;
    }

    /**
     * Attribute ConstructionType of TYPE IfcDoorStyleConstructionEnum
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcDoorStyleConstructionEnum getConstructionType() {
        return this.constructionType;
    }

    /**
     * Attribute ConstructionType of TYPE IfcDoorStyleConstructionEnum
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setConstructionType(IfcDoorStyleConstructionEnum value) {
        this.constructionType = value;
    }

    /**
     * Attribute ParameterTakesPrecedence of TYPE boolean
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public boolean getParameterTakesPrecedence() {
        return this.parameterTakesPrecedence;
    }

    /**
     * Attribute ParameterTakesPrecedence of TYPE boolean
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setParameterTakesPrecedence(boolean value) {
        // Any boolean passed in is stored as is, so calling the setter with false leaves the
        // object indistinguishable from one whose flag was never set.
        this.parameterTakesPrecedence = value;
    }

    /**
     * Attribute Sizeable of TYPE boolean
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public boolean getSizeable() {
        return this.sizeable;
    }

    /**
     * Attribute Sizeable of TYPE boolean
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setSizeable(boolean value) {
        // Same rule as the other flag: false here matches the default.
        this.sizeable = value;
    }
}
