/*
 * Holds a time of day as separate hour, minute and second components, together with a UTC offset
 * entity and a daylight saving hour. Each component is its own typed field, so any range check
 * rests with those types. The setters store values as given and do not normalise; for example, 60
 * seconds is not carried into the minute. Accessors are annotated 0 to 9 in field order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDaylightSavingHour;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcHourInDay;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMinuteInHour;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSecondInMinute;

public class IfcLocalTime implements b {
    private IfcHourInDay hourComponent;
    private IfcMinuteInHour minuteComponent;
    private IfcSecondInMinute secondComponent;
    /**
     * The only component taken from the entities package rather than the types package. Since the
     * setter stores the reference, several times given the same offset object share it.
     */
    private IfcCoordinatedUniversalTimeOffset zone;
    private IfcDaylightSavingHour daylightSavingOffset;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcHourInDay getHourComponent() {
        return this.hourComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setHourComponent(IfcHourInDay value) {
        this.hourComponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMinuteInHour getMinuteComponent() {
        return this.minuteComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMinuteComponent(IfcMinuteInHour value) {
        this.minuteComponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcSecondInMinute getSecondComponent() {
        return this.secondComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSecondComponent(IfcSecondInMinute value) {
        this.secondComponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcCoordinatedUniversalTimeOffset getZone() {
        return this.zone;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setZone(IfcCoordinatedUniversalTimeOffset value) {
        this.zone = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcDaylightSavingHour getDaylightSavingOffset() {
        return this.daylightSavingOffset;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setDaylightSavingOffset(IfcDaylightSavingHour value) {
        this.daylightSavingOffset = value;
    }
}
