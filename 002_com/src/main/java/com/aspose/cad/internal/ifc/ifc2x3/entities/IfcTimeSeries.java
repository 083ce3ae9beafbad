/*
 * Abstract base holding the descriptive header of a time series: naming text, start and end times,
 * a data type, an origin with a free-text alternative, and a unit. Its eight fields each sit
 * behind a getter/setter pair numbered 0 to 15, and all are stored without validation.
 * IfcTimeSeriesSchedule and IfcTimeSeriesReferenceRelationship hold instances of it by reference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDataOriginEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTimeSeriesDataTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcUnit;

public abstract class IfcTimeSeries implements b {
    private IfcLabel name;
    private IfcText description;
    /**
     * Start and end share IfcDateTimeSelect and are never compared, so an end before the start is
     * kept as given.
     */
    private IfcDateTimeSelect startTime;
    private IfcDateTimeSelect endTime;
    private IfcTimeSeriesDataTypeEnum timeSeriesDataType;
    /**
     * The origin is an enum while userDefinedDataOrigin is free text; the setters do not tie the
     * two together, so either can be set without the other.
     */
    private IfcDataOriginEnum dataOrigin;
    private IfcLabel userDefinedDataOrigin;
    /**
     * Changing the unit only replaces this reference; no other field is touched.
     */
    private IfcUnit unit;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getDescription() {
        return this.description;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDescription(IfcText value) {
        this.description = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcDateTimeSelect getStartTime() {
        return this.startTime;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setStartTime(IfcDateTimeSelect value) {
        this.startTime = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcDateTimeSelect getEndTime() {
        return this.endTime;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setEndTime(IfcDateTimeSelect value) {
        this.endTime = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcTimeSeriesDataTypeEnum getTimeSeriesDataType() {
        return this.timeSeriesDataType;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setTimeSeriesDataType(IfcTimeSeriesDataTypeEnum value) {
        this.timeSeriesDataType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcDataOriginEnum getDataOrigin() {
        return this.dataOrigin;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setDataOrigin(IfcDataOriginEnum value) {
        this.dataOrigin = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcLabel getUserDefinedDataOrigin() {
        return this.userDefinedDataOrigin;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setUserDefinedDataOrigin(IfcLabel value) {
        this.userDefinedDataOrigin = value;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcUnit getUnit() {
        return this.unit;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setUnit(IfcUnit value) {
        this.unit = value;
    }
}
