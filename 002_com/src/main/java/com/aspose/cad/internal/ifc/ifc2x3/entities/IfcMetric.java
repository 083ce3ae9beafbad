/*
 * Extends IfcConstraint with a benchmark, a label naming the value source, and a data value. The
 * three are separate fields, so nothing here compares the data value with the benchmark or
 * evaluates the constraint, and every field reads null until it is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcBenchmarkEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMetricValueSelect;

public class IfcMetric extends IfcConstraint implements b {
    private IfcBenchmarkEnum benchmark;
    private IfcLabel valueSource;
    /**
     * Held as the single IfcMetricValueSelect type, so which kind of value it carries is decided
     * by that type, not by this class.
     */
    private IfcMetricValueSelect dataValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBenchmarkEnum getBenchmark() {
        return this.benchmark;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBenchmark(IfcBenchmarkEnum value) {
        this.benchmark = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getValueSource() {
        return this.valueSource;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setValueSource(IfcLabel value) {
        this.valueSource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcMetricValueSelect getDataValue() {
        return this.dataValue;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDataValue(IfcMetricValueSelect value) {
        this.dataValue = value;
    }
}
