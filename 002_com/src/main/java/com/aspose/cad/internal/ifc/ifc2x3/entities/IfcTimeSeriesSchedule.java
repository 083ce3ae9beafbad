/*
 * Extends IfcControl with a list of applicable dates, a schedule type enum and a reference to an
 * IfcTimeSeries, each behind a getter/setter pair; the dates list also has an element-type query.
 * The numbers run 0 to 6 because that query takes slot 2, between the dates pair and the type
 * pair.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTimeSeriesScheduleTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTimeSeriesSchedule extends IfcControl implements b {
    private i<IfcDateTimeSelect> applicableDates;
    private IfcTimeSeriesScheduleTypeEnum timeSeriesScheduleType;
    /**
     * Holds the series by reference, so the same IfcTimeSeries can also be reached from other
     * objects, and a change made through one path is seen through the others.
     */
    private IfcTimeSeries timeSeries;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcDateTimeSelect> getApplicableDates() {
        return this.applicableDates;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setApplicableDates(i<IfcDateTimeSelect> value) {
        this.applicableDates = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getApplicableDatesItemType() {
        return d.a(IfcDateTimeSelect.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcTimeSeriesScheduleTypeEnum getTimeSeriesScheduleType() {
        return this.timeSeriesScheduleType;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setTimeSeriesScheduleType(IfcTimeSeriesScheduleTypeEnum value) {
        this.timeSeriesScheduleType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcTimeSeries getTimeSeries() {
        return this.timeSeries;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setTimeSeries(IfcTimeSeries value) {
        this.timeSeries = value;
    }
}
