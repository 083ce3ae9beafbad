/*
 * Implements Calendar with a single era, numbered 1, answering date questions from a DateTime's
 * tick count. The year, month, day and day-of-year parts come from DateHelper.datePart with a part
 * code, and day counts come from the DateHelper month tables chosen by the leap-year rule. Methods
 * that take an era accept 0 or 1 and years 1 to 9999. deepClone carries over the stored month
 * number and year.
 */
package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.c.a.e.internal.globalization.DateHelper;
import com.belvovio.metadata.internal.arrays.system.DateTime;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ArgumentOutOfRangeException;

public class GregorianCalendar extends Calendar {
    int monthNumber;
    public static int defaultEra = 1;

    public GregorianCalendar() {
        this(1);
    }

    /**
     * Accepts only 1 to 12; any other value throws ArgumentOutOfRangeException.
     */
    public GregorianCalendar(int monthNumber) {
        if (monthNumber >= 1 && monthNumber <= 12) {
            this.monthNumber = monthNumber;
        } else {
            throw new ArgumentOutOfRangeException("type");
        }
    }

    public int getMonth() {
        return this.monthNumber;
    }

    @Override
    public int[] getEras() {
        // The single era, 1, which getEra and getEraCount also report.
        return new int[]{1};
    }

    @Override
    public DateTime getMinSupportedDate() {
        return DateTime.minDate.toDate();
    }

    @Override
    public DateTime getMaxSupportedDate() {
        return DateTime.maxDate.toDate();
    }

    @Override
    public int getYear() {
        // -1 marks a year that was never set
        if (this.year == -1) {
            // The first read replaces the -1 with this fixed year and stores it, so later reads
            // and deepClone see the same value. This write does not go through ensureWritable.
            this.year = 2029;
        }

        return this.year;
    }

    @Override
    public void setYear(int year) {
        // The writable check comes before the range check, and only years from 99 to 9999 are
        // stored.
        super.ensureWritable();
        if (year >= 99 && year <= 9999) {
            this.year = year;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getDayOfYear(DateTime date) {
        return DateHelper.datePart(date.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime date) {
        // 864000000000 ticks make one day
        return (int) (date.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getMonthOf(DateTime date) {
        return DateHelper.datePart(date.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        } else if (year >= 1 && year <= 9999) {
            if (month >= 1 && month <= 12) {
                // 1900 is divisible by 100 but not by 400, so it takes the 365 table, while 2000
                // is divisible by 400 and takes the 366 table. Subtracting consecutive entries of
                // the cumulative table gives the length of the month.
                int[] table = year % 4 != 0 || year % 100 == 0 && year % 400 != 0 ? DateHelper.daysToMonth365 : DateHelper.daysToMonth366;
                return table[month] - table[month - 1];
            } else {
                throw new ArgumentOutOfRangeException("month");
            }
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getDaysInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        } else if (year >= 1 && year <= 9999) {
            // Uses the same leap rule as getDaysInMonth, so 2024 gives 366 and 2023 gives 365.
            return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 366 : 365;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getEra(DateTime date) {
        return 1;
    }

    @Override
    public int getDayOfMonth(DateTime date) {
        return DateHelper.datePart(date.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        } else if (year >= 1 && year <= 9999) {
            return 12;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getYearOf(DateTime date) {
        return DateHelper.datePart(date.getTicks(), 0);
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        } else if (year >= 1 && year <= 9999) {
            if (year % 4 != 0) {
                return false;
            } else {
                return year % 100 != 0 || year % 400 == 0;
            }
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // The year is read through getYear, so a year that was never set reaches the copy as the
        // fixed default rather than -1, and that value lies within setYear's 99..9999 range.
        GregorianCalendar copy = new GregorianCalendar(this.getMonth());
        copy.setYear(this.getYear());
        return copy;
    }
}
