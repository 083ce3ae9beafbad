/*
 * Holds a date as three independent day, month and year components, implementing the same
 * interface as the entities but extending no base class. Each setter assigns its value without
 * cross-checking the others, so a pairing such as day 31 with month 2 is kept unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDayInMonthNumber;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMonthInYearNumber;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcYearNumber;

public class IfcCalendarDate implements b {
    private IfcDayInMonthNumber dayComponent;
    private IfcMonthInYearNumber monthComponent;
    private IfcYearNumber yearComponent;

    /**
     * The annotation indexes run from 0 to 5 in declaration order, with each component's getter
     * before its setter.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDayInMonthNumber getDayComponent() {
        return this.dayComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDayComponent(IfcDayInMonthNumber value) {
        this.dayComponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMonthInYearNumber getMonthComponent() {
        return this.monthComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMonthComponent(IfcMonthInYearNumber value) {
        this.monthComponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcYearNumber getYearComponent() {
        return this.yearComponent;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setYearComponent(IfcYearNumber value) {
        this.yearComponent = value;
    }

}
