/*
 * Holds the fields of one approval record as plain mutable references: a description, a date-time
 * select value, status, level, qualifier, name and identifier. Each getter returns the stored
 * object itself, and each setter replaces it without validation, so every field starts as null and
 * can be set back to null. The annotation values on the accessors run from 0 to 13 in declaration
 * order, alternating getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcApproval implements b {
    private IfcText description;
    private IfcDateTimeSelect approvalDateTime;
    /**
     * approvalStatus, approvalLevel and name all have the type IfcLabel, so the compiler cannot
     * catch a label passed to the wrong one of their setters.
     */
    private IfcLabel approvalStatus;
    private IfcLabel approvalLevel;
    /**
     * approvalQualifier and description are both IfcText, so the same care about swapped arguments
     * applies to them.
     */
    private IfcText approvalQualifier;
    private IfcLabel name;
    private IfcIdentifier identifier;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcText getDescription() {
        return description;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDescription(IfcText description) {
        this.description = description;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcDateTimeSelect getApprovalDateTime() {
        return approvalDateTime;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setApprovalDateTime(IfcDateTimeSelect approvalDateTime) {
        this.approvalDateTime = approvalDateTime;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLabel getApprovalStatus() {
        return approvalStatus;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setApprovalStatus(IfcLabel approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getApprovalLevel() {
        return approvalLevel;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setApprovalLevel(IfcLabel approvalLevel) {
        this.approvalLevel = approvalLevel;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcText getApprovalQualifier() {
        return approvalQualifier;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setApprovalQualifier(IfcText approvalQualifier) {
        this.approvalQualifier = approvalQualifier;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setName(IfcLabel name) {
        this.name = name;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcIdentifier getIdentifier() {
        return identifier;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setIdentifier(IfcIdentifier identifier) {
        this.identifier = identifier;
    }
}
