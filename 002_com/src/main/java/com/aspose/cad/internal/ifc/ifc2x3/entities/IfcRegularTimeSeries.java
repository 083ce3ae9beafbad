/*
 * Extends IfcTimeSeries with a time step and a list of time series values, both stored and
 * returned by reference without validation.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.system.Type;
import com.aspose.cad.internal.typeutils.TypeHelper;
import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTimeMeasure;
import com.belvovio.metadata.internal.core.api.cad.system.collections.Generic.List;

public class IfcRegularTimeSeries extends IfcTimeSeries implements IIfcEntity {
    private IfcTimeMeasure timeStep;
    /**
     * Null until set. Nothing here ties the number of values to the time step.
     */
    private List<IfcTimeSeriesValue> values;

    /**
     * @return The TimeStep property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcTimeMeasure getTimeStep() {
        return this.timeStep;
    }

    /**
     * @param value The TimeStep property.
     */
    @IfcPropertyOrder(order = 1)
    public void setTimeStep(IfcTimeMeasure value) {
        this.timeStep = value;
    }

    /**
     * @return The Values property.
     */
    @IfcPropertyOrder(order = 2)
    public List<IfcTimeSeriesValue> getValues() {
        return this.values;
    }

    /**
     * @param value The Values property.
     */
    @IfcPropertyOrder(order = 3)
    public void setValues(List<IfcTimeSeriesValue> value) {
        this.values = value;
    }

    /**
     * Gets time series value type.
     * @return  IfcTimeSeriesValue
     */
    @IfcPropertyOrder(order = 4)
    public Type getValuesItemType() {
        // Gives the element class of values as a Type, since the Java generic argument cannot be
        // recovered at run time. The result does not depend on whether values is set or empty.
        return TypeHelper.fromClass(IfcTimeSeriesValue.class);
    }
}
