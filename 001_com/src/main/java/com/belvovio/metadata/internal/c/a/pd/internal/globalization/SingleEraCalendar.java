/*
 * Describes a single-era calendar whose years equal Gregorian years. It supports 918-02-14 through
 * the last tick of 2051-02-10 and reads month lengths for years 918 through 2050 from a Julian
 * month table loaded once when the class initializes. A date maps to era 1 only after the
 * superclass validates its ticks, and year conversion only checks ranges before returning the year
 * unchanged. Cloning carries over the two-digit-year limit, which defaults to 2029.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.globalization;

import com.belvovio.metadata.internal.c.a.pd.internal.culture.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;

public class SingleEraCalendar extends Calendar {
    public static int CURRENT_ERA = 1;
    static ByteArrayBox MIN_DATE = new ByteArrayBox(918, 2, 14);
    // the last tick of 2051-02-10
    static ByteArrayBox MAX_DATE = new ByteArrayBox(new ByteArrayBox(2051, 2, 10, 23, 59, 59, 999).getTicks() + 9999L);
    private static final int[][] MONTH_TABLE;

    static {
        MONTH_TABLE = ItemDictionary.getJulianMonthTable();
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int getEra(ByteArrayBox time) {
        // The superclass range-checks the date before the fixed era is returned, so an
        // out-of-range time fails here rather than yielding era 1.
        super.validateDate(time.getTicks());
        return 1;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int[] getEras() {
        return new int[]{1};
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
        // -1 marks the limit as unset; the first read fixes it at 2029, so clones and later reads
        // see a concrete value.
        if (this.twoDigitYearMax == -1) {
            this.twoDigitYearMax = 2029;
        }
        return this.twoDigitYearMax;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public int getEraCount() {
        return 1;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    public Object deepClone() {
        SingleEraCalendar clone = new SingleEraCalendar();
        clone.setTwoDigitYearMax(getTwoDigitYearMax());
        return clone;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getYear(int year, int era) {
        // Era 0 is accepted alongside 1, and the era is checked before the year. So year 2000 with
        // era 2 fails on "era", year 917 with era 1 fails on "year", and year 2000 with era 0
        // returns 2000.
        if (era == 0 || era == 1) {
            if (year >= 918 && year <= 2050) {
                return year;
            }
            throw new ArgumentOutOfRangeException2("year");
        }
        throw new ArgumentOutOfRangeException2("era");
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getGregorianYear(int year, ByteArrayBox t) {
        // Returns the year as given, without a range check and without using t.
        return year;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    int getDaysInMonth(int year, int month) {
        if (year >= 918 && year <= 2050) {
            // The row index is year - 918, so 918 reads row 0 and 2050 reads row 1132; years
            // outside that span throw before the table is touched.
            return MONTH_TABLE[year - 918][month];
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
        return 918;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.globalization.Calendar
    ByteArrayBox getMinDate() {
        return MIN_DATE;
    }
}
