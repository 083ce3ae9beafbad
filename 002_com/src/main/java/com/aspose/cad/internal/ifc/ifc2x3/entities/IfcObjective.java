/*
 * Adds four attributes on top of IfcConstraint: two IfcMetric references, an IfcObjectiveEnum
 * qualifier and an IfcLabel user-defined qualifier. Each attribute has a getter and a setter that
 * return or store the reference unchanged, with no validation, so an attribute that was never set
 * reads as null. The accessors carry annotation numbers 0 through 7, getter then setter for each
 * attribute.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcObjectiveEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcObjective extends IfcConstraint implements b {
    private IfcMetric benchmarkValues;
    private IfcMetric resultValues;
    private IfcObjectiveEnum objectiveQualifier;
    private IfcLabel userDefinedQualifier;

    /**
     * Annotation numbers rise by one per accessor in field declaration order, so the pairs here
     * run 0–1, 2–3, 4–5 and 6–7.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMetric getBenchmarkValues() {
        return this.benchmarkValues;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBenchmarkValues(IfcMetric value) {
        this.benchmarkValues = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMetric getResultValues() {
        return this.resultValues;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setResultValues(IfcMetric value) {
        this.resultValues = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcObjectiveEnum getObjectiveQualifier() {
        return this.objectiveQualifier;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setObjectiveQualifier(IfcObjectiveEnum value) {
        this.objectiveQualifier = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getUserDefinedQualifier() {
        return this.userDefinedQualifier;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setUserDefinedQualifier(IfcLabel value) {
        this.userDefinedQualifier = value;
    }
}
