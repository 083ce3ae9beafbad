package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.MonthDaysTable;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

/**
 * Calendar with a single era covering the years 1901 to 2100.
 * 
 */
@ApiAttribute
public class EraCalendar extends Calendar {
    /** Defines the current era. */
    public static int defaultEra = 1;

    // /<summary>
    // / Minimum date value.
    // /</summary>
    static DateTimeValue minDate = new DateTimeValue(1901, 2, 19);

    // /<summary>
    // / Maximum date value.
    // /</summary>
    static DateTimeValue maxDate;

    static {
        DateTimeValue temp = new DateTimeValue(2101, 1, 28, 23, 59, 59, 999);
        // A tick is 100 ns, so adding 9999 to the start of millisecond .999 lands on the last tick
        // before 2101-01-29 00:00:00. Every instant up to that point stays in range.
        maxDate = new DateTimeValue(temp.getTicks() + 9999L /* Ticks per millisecond is 10000 and we need to include the last millisecond */
        );
    }

    /*
     * <summary> Returns the ERA that corresponds to the specified DateTime value. </summary> <param name="time"> The date and time value to
     * compute the ERA for. </param> <returns> The ERA value of the specified time. </returns>
     */
    @Override
    public int getEra(DateTimeValue time) {
        // Returns 1 only after validateTicks accepts the value; otherwise the era does not depend
        // on the date.
        super.validateTicks(time.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[] { 1 };
    }

    @Override
    public DateTimeValue getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTimeValue getMinDate() {
        return minDate;
    }

    /**
     * Represents the number of eras in the current calendar.
     * 
     * @return 1
     */
    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Creates cloned instance
        EraCalendar clone = new EraCalendar();

        clone.getEra(this.getCurrentDate());
        clone.setTwoDigitYearMax(this.getTwoDigitYearMax());

        // Returns cloned calendar
        return clone;
    }

    @Override
    int getMinYear() {
        return 1901;
    }

    @Override
    DateTimeValue getMinDateInternal() {
        return minDate;
    }

    @Override
    int getMaxYear() {
        return 2100;
    }

    @Override
    DateTimeValue getMaxDateInternal() {
        return maxDate;
    }

    @Override
    int getYearOrThrow(int year, int era) {
        // Era 0 is accepted as well as 1. Any other era throws before the year is checked.
        if (era != 0 && era != 1)
            throw new ArgumentOutOfRangeException("era");

        if (year > 2100 || year < 1901)
            throw new ArgumentOutOfRangeException("year");
        return year;
    }

    @Override
    int normalizeYear(int year, DateTimeValue time) {
        return year;
    }

    @Override
    int getDaysInMonth(int year, int month) {
        if (year < 1901 || year > 2100) {
            throw new ArgumentOutOfRangeException("year");
        }
        // The row index is year - 1901, so 1901 reads row 0 and 2100 reads row 199. month is used
        // as the column index without a check here; a value past the row length throws
        // ArrayIndexOutOfBoundsException.
        return monthDays[year - 1901][month];
    }

    // Days per month, indexed by the year offset from 1901 and the month
    private final static int[][] monthDays = MonthDaysTable.getMonthDays();
}
