/*
 * Implements the Gregorian calendar for years 1 to 9999 with a single era, numbered 1, reading
 * year, month and day straight from ColorTable ticks through GregorianDateHelper. Every method
 * taking an era argument accepts 0 or 1 and throws for anything else. A shared instance created
 * lazily by getInstance is the solar reference that Atan2Function converts through. The
 * calendarType field only records a variant code; none of the date arithmetic here reads it.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.core.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.shared.core.dotnet.internal.dates.GregorianDateHelper;

@ApiMarker
public class RasterImage2 extends ValueParser {
    /**
     * Variant code; setCalendarType lists the accepted values.
     */
    int calendarType;
    public static int adEra = 1;
    private static ValueParser instance;

    public RasterImage2() {
        this(1);
    }

    public RasterImage2(int calendarType) {
        // Any code from 1 to 12 passes here, while setCalendarType accepts only 1, 2 and 9 to 12.
        if (calendarType < 1 || calendarType > 12) {
            throw new ArgumentOutOfRangeException("type");
        }
        this.calendarType = calendarType;
    }

    @Override
    public int getEras() {
        return 1;
    }

    public int getCalendarType() {
        return this.calendarType;
    }

    public void setCalendarType(int calendarType) {
        super.checkReadOnly();
        // Accepts exactly the codes declared in GregorianCalendarType.
        switch (calendarType) {
            case 1:
            case 2:
            case 9:
            case 10:
            case 11:
            case 12:
                this.calendarType = calendarType;
                return;
            default:
                throw new ArgumentOutOfRangeException("gregorianCalendarType");
        }
    }

    @Override
    public int[] getCalendarTypes() {
        return new int[]{1};
    }

    @Override
    public ColorTable getMaxDate() {
        return ColorTable.MAX_VALUE.copy();
    }

    @Override
    public ColorTable getMinDate() {
        return ColorTable.MIN_VALUE.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset value; the default 2029 is stored on first read.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The two-digit year limit must lie between 99 and 9999.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        twoDigitYearMax = value;
    }

    @Override
    public ColorTable addMonths(ColorTable colorTable, int months) {
        int newMonth;
        int newYear;
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException("months");
        }
        // getDatePart index 0 is the year, 2 the month and 3 the day, as the getters below also
        // use.
        int year = GregorianDateHelper.getDatePart(colorTable.getTicks(), 0);
        int month = GregorianDateHelper.getDatePart(colorTable.getTicks(), 2);
        int day = GregorianDateHelper.getDatePart(colorTable.getTicks(), 3);
        // 0-based month count from the start of the year; e.g. November plus 3 gives 13, which is
        // February of the next year.
        int monthIndex = (month - 1) + months;
        if (monthIndex < 0) {
            // For negative counts, -1 (January minus one) gives month 12 and year + (-12)/12, one
            // year back, and -13 gives month 12 two years back. Java division truncates toward
            // zero, and the -11 shift turns it into floor division.
            newMonth = 12 + ((monthIndex + 1) % 12);
            newYear = year + (monthIndex - 11) / 12;
        } else {
            newMonth = (monthIndex % 12) + 1;
            newYear = year + monthIndex / 12;
        }
        // Gregorian leap test picks the cumulative table; consecutive entries differ by the
        // month's length.
        int[] daysToMonth = (newYear % 4 != 0 || (newYear % 100 == 0 && newYear % 400 != 0))
                ? GregorianDateHelper.DAYS_TO_MONTH_365
                : GregorianDateHelper.DAYS_TO_MONTH_366;
        int daysInMonth = daysToMonth[newMonth] - daysToMonth[newMonth - 1];
        // Clamp to the month end, so 31 January plus one month gives 28 or 29 February.
        if (day > daysInMonth) {
            day = daysInMonth;
        }
        // Ticks modulo one day keep the original time of day.
        long ticks = toTicks(newYear, newMonth, day) + (colorTable.getTicks() % 864000000000L);
        GregorianDateHelper.checkAddResult(ticks, getMinDate(), getMaxDate());
        return new ColorTable(ticks);
    }

    @Override
    public ColorTable addYears(ColorTable colorTable, int years) {
        // Twelve months per year, so 29 February plus one year clamps to 28 February.
        return addMonths(colorTable, years * 12);
    }

    @Override
    public int getDayOfMonth(ColorTable colorTable) {
        return GregorianDateHelper.getDatePart(colorTable.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(ColorTable colorTable) {
        // Whole days plus one, modulo 7, as in Atan2Function.
        return ((int) ((colorTable.getTicks() / 864000000000L) + 1)) % 7;
    }

    @Override
    public int getDayOfYear(ColorTable colorTable) {
        return GregorianDateHelper.getDatePart(colorTable.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        // Era 0 is accepted alongside 1, the value getDefaultEra returns.
        if (era == 0 || era == 1) {
            if (year < 1 || year > 9999) {
                throw new ArgumentOutOfRangeException("year");
            } else if (month < 1 || month > 12) {
                throw new ArgumentOutOfRangeException("month");
            } else {
                int[] daysToMonth = (year % 4 != 0 || (year % 100 == 0 && year % 400 != 0))
                        ? GregorianDateHelper.DAYS_TO_MONTH_365
                        : GregorianDateHelper.DAYS_TO_MONTH_366;
                return daysToMonth[month] - daysToMonth[month - 1];
            }
        } else {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    @Override
    public int getDaysInYear(int year, int era) {
        if (era == 0 || era == 1) {
            if (year < 1 || year > 9999) {
                throw new ArgumentOutOfRangeException("year");
            } else if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                return 366;
            } else {
                return 365;
            }
        } else {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    /**
     * Created on the first call and reused afterwards; Atan2Function reads Gregorian parts and
     * builds dates through it.
     */
    public static ValueParser getInstance() {
        if (instance == null) {
            instance = new RasterImage2();
        }
        return instance;
    }

    @Override
    public int getEra(ColorTable colorTable) {
        return 1;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        if (era == 0 || era == 1) {
            if (year >= 1 && year <= 9999) {
                return 0;
            }
            throw new ArgumentOutOfRangeException("year");
        }
        throw new ArgumentOutOfRangeException("era");
    }

    @Override
    public int getMonth(ColorTable colorTable) {
        return GregorianDateHelper.getDatePart(colorTable.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        if (era == 0 || era == 1) {
            if (year >= 1 && year <= 9999) {
                return 12;
            }
            throw new ArgumentOutOfRangeException("year");
        }
        throw new ArgumentOutOfRangeException("era");
    }

    @Override
    public int getWeekOfYear(ColorTable colorTable, int rule, int firstDayOfWeek) {
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException("firstDayOfWeek");
        }
        // Rule 0 defers to the superclass; rules 1 and 2 differ only in the 7 or 4 passed to the
        // helper.
        switch (rule) {
            case 0:
                return super.getFirstDayWeekOfYear(colorTable, firstDayOfWeek);
            case 1:
                return GregorianDateHelper.getWeekOfYear(this, colorTable, firstDayOfWeek, 7, 365);
            case 2:
                return GregorianDateHelper.getWeekOfYear(this, colorTable, firstDayOfWeek, 4, 365);
            default:
                throw new ArgumentOutOfRangeException("rule");
        }
    }

    @Override
    public int getYear(ColorTable colorTable) {
        return GregorianDateHelper.getDatePart(colorTable.getTicks(), 0);
    }

    @Override
    public boolean isValidDate(int year, int month, int day, int era) {
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        } else if (era == 0 || era == 1) {
            if (year < 1 || year > 9999) {
                throw new ArgumentOutOfRangeException("year");
            } else if (day < 1 || day > getMonthDays(year, month)) {
                throw new ArgumentOutOfRangeException("day");
            } else if (!isLeapYearInCurrentEra(year)) {
                return false;
            } else {
                return month == 2 && day == 29;
            }
        } else {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    @Override
    public boolean isLeapDay(int year, int month, int era) {
        if (era == 0 || era == 1) {
            if (year < 1 || year > 9999) {
                throw new ArgumentOutOfRangeException("year");
            } else if (month < 1 || month > 12) {
                throw new ArgumentOutOfRangeException("month");
            } else {
                // No month counts as a leap month here.
                return false;
            }
        } else {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        if (era == 0 || era == 1) {
            if (year < 1 || year > 9999) {
                throw new ArgumentOutOfRangeException("year");
            } else if (year % 4 != 0) {
                return false;
            } else {
                if (year % 100 != 0 || year % 400 == 0) {
                    return true;
                }
                return false;
            }
        } else {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    @Override
    public ColorTable toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        if (era == 0 || era == 1) {
            // Only the era is checked here; the other parts go to the ColorTable constructor.
            return new ColorTable(year, month, day, hour, minute, second, millisecond);
        }
        throw new ArgumentOutOfRangeException("era");
    }

    @Override
    public int getValidYear(int year) {
        // Caps the year at 9999 before the superclass conversion.
        if (year <= 9999) {
            return super.getValidYear(year);
        }
        throw new ArgumentOutOfRangeException("year");
    }

    long toTicks(int year, int month, int day) {
        // Ticks at midnight of the date: absolute day count times the ticks in one day.
        return GregorianDateHelper.getAbsoluteDays(year, month, day) * 864000000000L;
    }

    @Override
    public int getDefaultEra() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Copies the type and two-digit year limit into a new instance; the setter runs
        // checkReadOnly on that new instance.
        RasterImage2 rasterImage2 = new RasterImage2(getCalendarType());
        rasterImage2.setTwoDigitYearMax(getTwoDigitYearMax());
        return rasterImage2;
    }
}
