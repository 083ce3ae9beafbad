/*
 * Stores a time offset from coordinated universal time as three separate fields: an hour offset, a
 * minute offset and an ahead-or-behind sense. Each field has its own getter and setter that store
 * the value as given, with no range check and no check against the other fields.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcAheadOrBehind;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcHourInDay;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMinuteInHour;

public class IfcCoordinatedUniversalTimeOffset implements b {

    private IfcHourInDay hourOffset;
    private IfcMinuteInHour minuteOffset;
    /**
     * Set on its own, so it can hold a value while the hour and minute offsets are still null, or
     * the other way round.
     */
    private IfcAheadOrBehind sense;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcHourInDay getHourOffset() {
        return hourOffset;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setHourOffset(IfcHourInDay value) {
        this.hourOffset = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMinuteInHour getMinuteOffset() {
        return minuteOffset;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMinuteOffset(IfcMinuteInHour value) {
        this.minuteOffset = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcAheadOrBehind getSense() {
        return sense;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSense(IfcAheadOrBehind value) {
        this.sense = value;
    }
}
