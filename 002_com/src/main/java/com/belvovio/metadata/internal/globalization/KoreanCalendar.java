/*
 * Korean calendar that hands every date query, the supported types and the year limit to a
 * CalendarDelegate. The delegate is built in the constructor from this calendar and CalendarMath's
 * Korean era list. Only the min and max dates and the default year are decided in this class.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarDelegate;
import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarMath;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.ApiMarker;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.DateTimeTicks;

@ApiMarker
public class KoreanCalendar extends Calendar2 {
    @Override
    public int[] getSupportedTypes() {
        return table.getSupportedTypes();
    }

    @Override
    public DateTimeTicks getMaxDate() {
        return DateTimeTicks.maxValue.copy();
    }

    @Override
    public DateTimeTicks getMinDate() {
        return DateTimeTicks.minValue.copy();
    }

    @Override
    public int getYear() {
        if (year == -1) {
            // -1 marks an unset year, and the first read stores 4362 in its place.
            year = 4362;
        }
        return year;
    }

    @Override
    public void setYear(int value) {
        super.ensureWritable();
        // The upper bound comes from the delegate's era data rather than a constant in this class.
        if (value < 99 || value > table.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        year = value;
    }

    @Override
    public int getDayOfMonth(DateTimeTicks dateTimeTicks) {
        return table.getDayOfMonth(dateTimeTicks);
    }

    @Override
    public int getDayOfWeek(DateTimeTicks dateTimeTicks) {
        return table.getDayOfWeek(dateTimeTicks);
    }

    @Override
    public int getEra(DateTimeTicks dateTimeTicks) {
        return table.getEra(dateTimeTicks);
    }

    @Override
    public int getMonth(DateTimeTicks dateTimeTicks) {
        return table.getMonth(dateTimeTicks);
    }

    @Override
    public int getDayOfYear(DateTimeTicks dateTimeTicks) {
        return table.getDayOfYear(dateTimeTicks);
    }

    public Object deepClone() {
        // The copy builds its own delegate; getYear is read first, so an unset year arrives as
        // 4362, and setYear re-checks range and writability.
        KoreanCalendar koreanCalendar = new KoreanCalendar();
        koreanCalendar.setYear(getYear());
        return koreanCalendar;
    }

    public KoreanCalendar() {
        // Every query method reads table, and this constructor is the only place that sets it.
        table = new CalendarDelegate(this, CalendarMath.getKoreanEras());
    }

    CalendarDelegate table;
    public static int defaultTypeCode = 1;
}
