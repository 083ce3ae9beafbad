/*
 * Describes a load group with three enums, a ratio coefficient and a purpose label, each in its
 * own field with a getter and setter. Nothing is computed or validated, and unset references read
 * null. Accessors are numbered 0 to 9 in field order, with the getter at the even number and the
 * setter at the odd number after it, so the coefficient pair sits at 6 and 7.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcActionSourceTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcActionTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLoadGroupTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;

public class IfcStructuralLoadGroup extends IfcGroup implements b {
    private IfcLoadGroupTypeEnum predefinedType;
    private IfcActionTypeEnum actionType;
    private IfcActionSourceTypeEnum actionSource;
    /**
     * Typed as a positive ratio measure, but the setter stores any instance or null as given.
     */
    private IfcPositiveRatioMeasure coefficient;
    /**
     * Last field, whose accessors take a = 8 and a = 9.
     */
    private IfcLabel purpose;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLoadGroupTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(final IfcLoadGroupTypeEnum value) {
        predefinedType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcActionTypeEnum getActionType() {
        return actionType;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setActionType(final IfcActionTypeEnum value) {
        actionType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcActionSourceTypeEnum getActionSource() {
        return actionSource;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setActionSource(final IfcActionSourceTypeEnum value) {
        actionSource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveRatioMeasure getCoefficient() {
        return coefficient;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setCoefficient(final IfcPositiveRatioMeasure value) {
        coefficient = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcLabel getPurpose() {
        return purpose;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setPurpose(final IfcLabel value) {
        purpose = value;
    }
}
