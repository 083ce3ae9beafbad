/*
 * Describes a calendar that supports dates from 1912-02-18 through the last tick of 2051-02-10,
 * and reads month lengths for years 1912 through 2050 from a Gregorian month table shared by all
 * instances. Era and year conversions are handed to a CalendarCalculator that each instance builds
 * with a reference to itself. Range bounds, era count and the two-digit-year limit are answered
 * locally. Cloning copies only the resolved two-digit-year limit, and the clone gets its own
 * calculator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.globalization;

import com.belvovio.metadata.internal.c.a.pd.internal.culture.CalendarCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.culture.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

@Experimental
public class DelegatingCalendar extends Calendar {
    /**
     * Built per instance and given this calendar, so getEra, getEras, getYear and getGregorianYear
     * all depend on its results. It is not shared between a calendar and its deepClone copy.
     */
    CalendarCalculator calculator = new CalendarCalculator(this, ItemDictionary.getKind());
    static ByteArrayBox MIN_DATE = new ByteArrayBox(1912, 2, 18);
    // the last tick of 2051-02-10
    static ByteArrayBox MAX_DATE = new ByteArrayBox(new ByteArrayBox(2051, 2, 10, 23, 59, 59, 999).getTicks() + 9999L);
    private static final int[][] MONTH_TABLE = ItemDictionary.getGregorianMonthTable();

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int getEra(ByteArrayBox time) {
        return this.calculator.getEra(time);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int[] getEras() {
        return this.calculator.getEras();
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public ByteArrayBox getMaxSupportedDateTime() {
        return MAX_DATE;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public ByteArrayBox getMinSupportedDateTime() {
        return MIN_DATE;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int getTwoDigitYearMax() {
        // A value of -1 marks the limit as unset; the first read replaces it with 99 and keeps
        // that value from then on.
        if (this.twoDigitYearMax == -1) {
            this.twoDigitYearMax = 99;
        }
        return this.twoDigitYearMax;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int getEraCount() {
        return 1;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public Object deepClone() {
        DelegatingCalendar clone = new DelegatingCalendar();
        // Going through the getter rather than the field means an unset limit reaches the clone as
        // 99, not -1.
        clone.setTwoDigitYearMax(getTwoDigitYearMax());
        return clone;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getYear(int year, int era) {
        return this.calculator.getYear(year, era);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getGregorianYear(int year, ByteArrayBox t) {
        return this.calculator.getGregorianYear(year, t);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getDaysInMonth(int year, int month) {
        // The row index is year - 1912, so 1912 reads row 0 and 2050 reads row 138. The month is
        // used directly as the column, with no check here.
        if (year >= 1912 && year <= 2050) {
            return MONTH_TABLE[year - 1912][month];
        }
        throw new ArgumentOutOfRangeException2("year");
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getMaxYear() {
        return 2050;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    ByteArrayBox getMaxDate() {
        return MAX_DATE;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getMinYear() {
        return 1912;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    ByteArrayBox getMinDate() {
        return MIN_DATE;
    }
}
