/*
 * Implements spreadsheet date functions over serial-number dates. Each entry point reads its
 * arguments through ArgumentReader and returns any reader error at once. It then converts serials
 * to CalendarDate values and back through the CellCalcContext. The workday functions share
 * offsetWorkdays, and the network-day functions share countWorkdaysInRange. Both are driven by a
 * seven-bit weekend mask in which weekday index w is bit 64 >> w, with 65 as the default. Holiday
 * lists are read from a region, sorted and truncated to whole serials, and DAYS360 and YEARFRAC
 * bases 0 and 4 share daysBetween360; the class keeps no fields, so calls share no state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.spreadsheet.formula.calc.util.convert.NumberConverter;
import java.util.Arrays;

/**
 * Date, time and working-day calculations operating on serial-number dates:
 * weekday/part extraction, YEARFRAC, NETWORKDAYS/WORKDAY (plain and INTL),
 * DATEDIF, DAYS360 and shifting.
 */
class DateFunctions {

    // day, month, year, hour, minute, second
    static CalcValue extractDatePart(int function, CalcValue[] args, CellCalcContext ctx) {
        // Only one date is read, and a reader error is returned unchanged, so a bad argument never
        // reaches the switches below.
        CalendarDate[] dates = new CalendarDate[1];
        ErrorValues error = ArgumentReader.readDates(args, ctx, 0, dates, 7);
        if (error != null) {
            return error;
        }

        CalendarDate d = dates[0].rebase(500.0d);
        // Dates in year 1899 get fixed answers for the day, month and year codes (0, 1 and 1900).
        // The hour, minute and second codes fall through to the general switch and still read the
        // 1899 date.
        if (d.getYear() == 1899) {
            switch (function) {
                case 67:
                    return NumberValue.ZERO;
                case 68:
                    return NumberValue.ONE;
                case 69:
                    return new NumberValue(1900.0d);
            }
        }

        // Codes other than 67 to 69 and 71 to 73 return null rather than an error value.
        switch (function) {
            case 67:
                return new NumberValue(d.getDay());
            case 68:
                return new NumberValue(d.getMonth());
            case 69:
                return new NumberValue(d.getYear());
            case 71:
                return new NumberValue(d.getHour());
            case 72:
                return new NumberValue(d.getMinute());
            case 73:
                return new NumberValue(d.getSecond());
            default:
                return null;
        }
    }

    // function: 449 EDATE, 450 EOMONTH, 465 WEEKNUM, 545 ISOWEEKNUM, 70 WEEKDAY
    static CalcValue computeDateFunction(int function, CalcValue[] args, CellCalcContext ctx, int dateCount, int flags) {
        CalendarDate d;
        int weekday;
        int rel;
        NumberValue result;
        // The first dateCount arguments are read as dates and any further ones as numbers into
        // nums, which stays null when no extra argument exists.
        CalendarDate[] dates = new CalendarDate[dateCount];
        ErrorValues error = ArgumentReader.readDates(args, ctx, 0, dates, flags);
        if (error != null) {
            return error;
        }

        double[] nums = null;
        if (args.length > dateCount) {
            nums = new double[args.length - dateCount];
            error = ArgumentReader.readNumbers(args, ctx, dateCount, nums, flags);
            if (error != null) {
                return error;
            }
        }

        switch (function) {
            case 70:
                // WEEKDAY: a rebased date equal to AlignmentKind.LEAP_DAY_1900 is stepped back one
                // day through its serial, so it takes the weekday of the day before. Without a
                // second argument the return type defaults to 1.
                d = dates[0].rebase(500.0d);
                if (DateFormatter.isSame(d, AlignmentKind.LEAP_DAY_1900)) {
                    d = ctx.fromDouble(ctx.toDouble(d) - 1.0d);
                }
                return nums == null ? weekdayResult(1, d.getWeekday()) : weekdayResult((int) nums[0], d.getWeekday());

            case 449:
                d = dates[0].rebase(500.0d);
                // EDATE rebuilds the date from year, month and day alone, so any time of day is
                // dropped before the truncated month offset is added; a negative resulting serial
                // becomes #NUM!.
                result = ctx.wrapValue(new CalendarDate(d.getYear(), d.getMonth(), d.getDay()).addMonths((int) nums[0]));
                if (result.getValue() < 0.0d) {
                    return ErrorValues.NUM;
                }
                return result;

            case 450:
                d = dates[0].rebase(500.0d);
                // EOMONTH takes the first day of the following month, adds the month offset and
                // steps back one day, landing on the last day of the target month. For example,
                // 2024-01-15 with offset 1 gives rel 2, then 2024-02-01, then 2024-03-01, then
                // 2024-02-29.
                if (d.getMonth() != 12) {
                    rel = d.getMonth() + 1;
                } else if (d.getYear() == 1899) {
                    if (((int) nums[0]) < 0) {
                        return ErrorValues.NUM;
                    }
                    d = new CalendarDate(1900, 2, 1);
                    result = ctx.wrapValue(d.addMonths((int) nums[0]).addDays(-1.0d));
                    if (result.getValue() < 0.0d) {
                        return ErrorValues.NUM;
                    }
                    return result;
                } else if (d.getYear() == 9999) {
                    return ErrorValues.NUM;
                } else {
                    // Any other December rolls over to January 1 of the next year before the
                    // offset is applied.
                    d = new CalendarDate(d.getYear() + 1, 1, 1);
                    result = ctx.wrapValue(d.addMonths((int) nums[0]).addDays(-1.0d));
                    if (result.getValue() < 0.0d) {
                        return ErrorValues.NUM;
                    }
                    return result;
                }
                d = new CalendarDate(d.getYear(), rel, 1);
                result = ctx.wrapValue(d.addMonths((int) nums[0]).addDays(-1.0d));
                if (result.getValue() < 0.0d) {
                    return ErrorValues.NUM;
                }
                return result;

            case 465:
                // WEEKNUM: firstDay is the weekday index that starts a week. No argument and types
                // 1 and 17 keep 0, types 2 and 11 give 1, and 12 to 16 give 2 to 6. Any other type
                // except 21 is #NUM!.
                int firstDay = 0;
                if (nums != null) {
                    switch ((int) nums[0]) {
                        case 1:
                        case 17:
                            break;
                        case 2:
                        case 11:
                            firstDay = 1;
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            firstDay = ((int) nums[0]) - 10;
                            break;
                        case 21:
                            // Return type 21 takes its own path. It moves the date by 3 minus the
                            // weekday of the previous day to choose a year, then counts from
                            // January 3 of that year, adding that day's weekday and rounding up in
                            // sevens.
                            CalendarDate date = dates[0];
                            rel = 3 - date.addDays(-1.0d).getWeekday();
                            CalendarDate jan3 = new CalendarDate(date.addDays((double) rel).getYear(), 1, 3);
                            return new NumberValue((DateFormatter.difference(date, jan3).getCount() + jan3.getWeekday() + 6) / 7);
                        default:
                            return ErrorValues.NUM;
                    }
                }

                CalendarDate jan = new CalendarDate(dates[0].getYear(), 1, 1);
                // rel is the date's position in its year counted from January 1, which is 1.
                rel = ((int) DateFormatter.difference(dates[0], jan).getTotal()) + 1;
                int janWeekday = jan.getWeekday();
                // days of the first week, counted from January 1st
                int shift;
                // shift is how many days from January 1 make up week 1. With January 1 on weekday
                // 3 and firstDay 0, shift is 4, so days 1 to 4 are week 1 and day 5 gives ((5 - 4)
                // + 6) / 7 + 1 = 2.
                if (firstDay == janWeekday) {
                    shift = 7;
                } else if (firstDay < janWeekday) {
                    shift = 7 - (janWeekday - firstDay);
                } else {
                    shift = firstDay - janWeekday;
                }
                // Adding 6 before the integer division rounds a partial later week up, so each
                // started week after the first adds one.
                return rel <= shift ? NumberValue.ONE : new NumberValue(((rel - shift) + 6) / 7 + 1);

            case 545:
                // ISOWEEKNUM: dates in years up to 1900 count weeks from AlignmentKind.EPOCH_START
                // instead of from an origin worked out for their own year.
                d = dates[0];
                CalendarDate origin;
                if (d.getYear() <= 1900) {
                    origin = AlignmentKind.EPOCH_START;
                } else {
                    CalendarDate first;
                    // A January 1 on weekday 0 belongs to the previous year's numbering, so
                    // counting starts from January 1 of that year. Without this, the origin below
                    // would be the date itself and the result would be 0.
                    if (d.getMonth() == 1 && d.getDay() == 1 && d.getWeekday() == 0) {
                        first = d.addYears(-1);
                        weekday = first.getWeekday();
                    } else {
                        first = new CalendarDate(d.getYear(), 1, 1);
                        weekday = first.getWeekday();
                        // When January 1 falls on weekday 5 or 6, the January days before 9 minus
                        // that weekday (January 1 to 3, or 1 to 2) also belong to the previous
                        // year's numbering.
                        if (weekday > 4 && d.getMonth() == 1 && d.getDay() < 9 - weekday) {
                            first = first.addYears(-1);
                            weekday = first.getWeekday();
                        }
                    }
                    // The offset 2 - ((weekday + 2) % 7) always moves to a day with weekday index
                    // 0: -1 for weekday 1, -4 for weekday 4, +2 for weekday 5, +1 for weekday 6
                    // and 0 for weekday 0.
                    origin = first.addDays((double) (2 - ((weekday + 2) % 7)));
                }
                // Adding 6 before dividing by 7 makes the origin itself week 0 and the next seven
                // days week 1. For example, with January 1 on weekday 1 the origin is December 31,
                // so January 1 to 7 give 1 and January 8 gives 14 / 7 = 2.
                return new NumberValue(((((int) DateFormatter.difference(d, origin).getTotal()) + 6) / 7));
        }

        // Any other function code returns null.
        return null;
    }

    private static CalcValue weekdayResult(int convention, int sundayBased) {
        int result;
        // Maps a weekday index 0 to 6 to the numbering the return type selects. Types 1 and 17
        // give 1 to 7 starting at index 0, type 2 gives index 0 the value 7, and type 3 gives 0 to
        // 6 with index 1 as 0. Any unlisted type is #NUM!.
        switch (convention) {
            case 1:
            case 17:
                result = sundayBased + 1;
                break;
            case 2:
                result = sundayBased == 0 ? 7 : sundayBased;
                break;
            case 3:
                result = sundayBased == 0 ? 6 : sundayBased - 1;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // Types 11 to 16 make index (type - 10) equal 1 by subtracting type % 10 - 1 and
                // wrapping non-positive values up by 7. For type 13, index 3 gives 1 and index 2
                // gives 0 + 7 = 7.
                result = sundayBased - ((convention % 10) - 1);
                if (result <= 0) {
                    result += 7;
                    break;
                }
                break;
            default:
                return ErrorValues.NUM;
        }
        return new NumberValue(result);
    }

    // D, Y, M, YD, MD, YM
    static CalcValue dateDif(CalcValue[] args, CellCalcContext ctx) {
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }

        // Both dates are truncated to whole serials, so a time of day never affects the result of
        // any unit.
        int startDate = (int) nums[0];
        int endDate = (int) nums[1];
        String[] units = new String[1];
        error = ArgumentReader.readTexts(args, ctx, 2, units);
        if (error != null) {
            return error;
        }
        // Upper-casing makes the unit match regardless of letter case.
        String unit = units[0].toUpperCase();

        // A start after the end, or a negative start, is #NUM! for every unit; equal dates pass
        // and give 0 for "D".
        if (startDate > endDate || startDate < 0) {
            return ErrorValues.NUM;
        }
        if (unit.equals("D")) {
            return new NumberValue(endDate - startDate);
        }

        if (unit.equals("Y")) {
            // "Y" counts whole years, taking one off when the end's month and day come before the
            // start's; 2020-05-10 to 2023-05-09 gives 3 - 1 = 2.
            int adjust = 0;
            CalendarDate start = ctx.fromDouble((double) startDate);
            CalendarDate end = ctx.fromDouble((double) endDate);
            if (start.getMonth() > end.getMonth()) {
                adjust = -1;
            } else if (start.getMonth() == end.getMonth() && start.getDay() > end.getDay()) {
                adjust = -1;
            }
            return new NumberValue(((double) (end.getYear() - start.getYear())) + ((double) adjust));
        } else if (unit.equals("M")) {
            int months;
            int adjust = 0;
            CalendarDate start = ctx.fromDouble((double) startDate);
            CalendarDate end = ctx.fromDouble((double) endDate);
            // "M" counts month boundaries and takes one off when the end day is smaller; January
            // 31 to March 30 gives 2 - 1 = 1.
            if (end.getDay() < start.getDay()) {
                adjust = -1;
            }
            months = ((end.getYear() - start.getYear()) * 12) + (end.getMonth() - start.getMonth());
            return new NumberValue(((double) months) + ((double) adjust));
        } else if (unit.equals("YD")) {
            int adjust = 0;
            CalendarDate start = ctx.fromDouble((double) startDate);
            CalendarDate end = ctx.fromDouble((double) endDate);
            // "YD" moves the start to its latest anniversary on or before the end and returns the
            // days from there. adjust only records whether the years are consecutive. When they
            // are not, an end in March of a leap year on the same day number as the moved start
            // loses one more day.
            if (start.getYear() + 1 == end.getYear()) {
                adjust = 1;
            }
            if (start.getMonth() > end.getMonth() || (start.getMonth() == end.getMonth() && start.getDay() > end.getDay())) {
                start = start.addYears(end.getYear() - start.getYear() - 1);
            } else {
                start = start.addYears(end.getYear() - start.getYear());
            }
            return (adjust == 0 && CalendarDate.isLeapYear(end.getYear()) && end.getMonth() == 3 && start.getDay() == end.getDay()) ? new NumberValue((((double) endDate) - ctx.toDouble(start)) - 1.0d) : new NumberValue(((double) endDate) - ctx.toDouble(start));
        } else if (unit.equals("MD")) {
            int adjust = 0;
            CalendarDate start = ctx.fromDouble((double) startDate);
            CalendarDate end = ctx.fromDouble((double) endDate);
            // "MD" moves the start forward by the same month count as "M" and returns the days
            // left. January 10 to March 5, 2023 gives adjust -1 and one month, reaching February
            // 10, then 23 days.
            if (end.getDay() < start.getDay()) {
                adjust = -1;
            }
            return new NumberValue(((double) endDate) - ctx.toDouble(start.addMonths(((end.getYear() - start.getYear()) * 12) + (end.getMonth() - start.getMonth()) + adjust)));
        } else if (!unit.equals("YM")) {
            return ErrorValues.NUM;
        } else {
            int adjust = 0;
            CalendarDate start = ctx.fromDouble((double) startDate);
            CalendarDate end = ctx.fromDouble((double) endDate);
            // "YM" counts months while ignoring years, wrapping negatives by 12 and taking one off
            // for a smaller end day. November 20 to February 10 gives -9 + 12 - 1 = 2, and a
            // same-month pair with a smaller end day gives 11.
            if (end.getDay() < start.getDay()) {
                adjust = -1;
            }
            int months = end.getMonth() - start.getMonth();
            if (months == 0 && adjust < 0) {
                return new NumberValue(11.0d);
            }
            int i;
            if (months < 0) {
                i = (months + 12) + adjust;
            } else {
                i = months + adjust;
            }
            return new NumberValue(i);
        }
    }

    static CalcValue delta(CalcValue[] args, CellCalcContext ctx) {
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }
        // Both serials must pass ctx.isInRange; each is truncated before subtracting, so 10.9 and
        // 3.2 give 7.
        return (ctx.isInRange(nums[0]) && ctx.isInRange(nums[1])) ? new NumberValue(((int) nums[0]) - ((int) nums[1])) : ErrorValues.NUM;
    }

    static CalcValue workday(CalcValue[] args, CellCalcContext ctx) {
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }

        // Only the start serial is range-checked here. Holiday serials are checked inside
        // holidayDates, which runs before the zero-day shortcut, so a bad holiday list is reported
        // even when days is 0.
        if (!ctx.isInRange(nums[0])) {
            return ErrorValues.NUM;
        }
        int startDate = (int) nums[0];
        int days = (int) nums[1];

        int[] holidayDates = null;
        // holidayDates returns null when nothing needs skipping, an error CalcValue that is passed
        // straight back, or a sorted int array.
        if (args.length > 2 && args[2] != Blank.INSTANCE) {
            Object o = holidayDates(startDate, days, args[2], ctx);
            if (o != null) {
                if (o instanceof CalcValue) {
                    return (CalcValue) o;
                }
                holidayDates = (int[]) o;
            }
        }

        if (days == 0) {
            return new NumberValue(startDate);
        }
        // This function always uses mask 65, so weekday indexes 0 and 6 form the weekend.
        return offsetWorkdays(startDate, days, holidayDates, ctx, 65);
    }

    private static CalcValue offsetWorkdays(int startDate, int days, int[] holidayDates, CellCalcContext ctx, int weekendMask) {
        CalendarDate date;
        int workdays;
        int holidayStart;
        int weekday;
        // Each run of seven calendar days holds exactly weekdaysPerWeek workdays, which lets whole
        // weeks be skipped at once. Mask 127 must not reach here, because it leaves
        // weekdaysPerWeek at 0 as a divisor; workdayIntl rejects it beforehand.
        int weekdaysPerWeek = 7 - countWeekendDays(weekendMask);
        int holidayStart2;
        if (days > 0) {
            holidayStart2 = 0;
            // For a positive count the array holds only dates after the start, so the insertion
            // point is the index of the first holiday met while moving forward.
            if (holidayDates != null) {
                holidayStart = Arrays.binarySearch(holidayDates, startDate);
                if (holidayStart < 0) {
                    holidayStart = (-holidayStart) - 1;
                }
                holidayStart2 = holidayStart;
            }
            // Whole weeks are jumped first: 12 workdays with a five-day week move the start 14
            // days and leave 2 workdays.
            if (days >= weekdaysPerWeek) {
                startDate += ((days / weekdaysPerWeek) * 7);
                workdays = days % weekdaysPerWeek;
                // Each holiday up to the new start that falls on a workday gives one workday back;
                // holidays on weekend days give nothing. Once the owed days reach a full week, the
                // start jumps again.
                if (holidayDates != null && holidayStart2 < holidayDates.length) {
                    while (true) {
                        holidayStart = holidayStart2;
                        if (holidayStart >= holidayDates.length || holidayDates[holidayStart] > startDate) {
                            if (workdays < weekdaysPerWeek) {
                                break;
                            }
                            startDate += ((workdays / weekdaysPerWeek) * 7);
                            workdays %= weekdaysPerWeek;
                            holidayStart2 = holidayStart;
                        } else {
                            if ((weekendMask & (64 >> ctx.fromDouble(holidayDates[holidayStart]).getWeekday())) == 0) {
                                workdays++;
                            }
                            holidayStart2 = holidayStart + 1;
                        }
                    }
                }
                // When the jumps used up every workday, the landing day has the start's weekday,
                // so a weekend landing steps back to the nearest earlier workday. A start at index
                // 6 with five workdays lands seven days later and moves back to index 5.
                if (workdays == 0) {
                    date = ctx.fromDouble(startDate);
                    while ((weekendMask & (64 >> date.getWeekday())) != 0) {
                        date = date.addDays(-1.0d);
                        startDate--;
                    }
                    return new NumberValue(startDate);
                }
            } else {
                workdays = days;
            }
            // The remaining workdays are walked one day at a time. A day equal to the next holiday
            // only advances the holiday index, and the walk returns on the day that uses up the
            // last workday.
            date = ctx.fromDouble(startDate);
            do {
                date = date.addDays(1.0d);
                startDate++;
                if (holidayDates == null || holidayStart2 >= holidayDates.length || holidayDates[holidayStart2] != startDate) {
                    weekday = date.getWeekday();
                    // For serials below 59 the weekday index is taken one lower, with 0 wrapping
                    // to 6, before the mask test.
                    if (startDate < 59) {
                        if (weekday == 0) {
                            weekday = 6;
                        } else {
                            weekday--;
                        }
                    }
                    if ((weekendMask & (64 >> weekday)) != 0) {
                        continue;
                    } else {
                        workdays--;
                        if (workdays < 1) {
                            return new NumberValue(startDate);
                        }
                    }
                } else {
                    holidayStart2++;
                }
            } while (true);
        }
        // Negative offsets run the same scheme backward, with the day count made positive.
        days = -days;
        holidayStart2 = 0;
        if (holidayDates != null) {
            // Here every holiday lies before the start. Subtracting 2 from the negated insertion
            // point gives the index of the last such holiday, or -1 when there is none.
            holidayStart = Arrays.binarySearch(holidayDates, startDate);
            if (holidayStart < 0) {
                holidayStart = (-holidayStart) - 2;
            }
            holidayStart2 = holidayStart;
        }
        if (days >= weekdaysPerWeek) {
            // A jump that reaches a negative serial is #NUM!, as is any single step below 0 in the
            // walk further on.
            startDate -= ((days / weekdaysPerWeek) * 7);
            if (startDate < 0) {
                return ErrorValues.NUM;
            }
            workdays = days % weekdaysPerWeek;
            if (holidayDates != null && holidayStart2 > -1) {
                while (true) {
                    holidayStart = holidayStart2;
                    if (holidayStart <= -1 || holidayDates[holidayStart] < startDate) {
                        if (workdays < weekdaysPerWeek) {
                            break;
                        }
                        startDate -= ((workdays / weekdaysPerWeek) * 7);
                        if (startDate < 0) {
                            return ErrorValues.NUM;
                        }
                        workdays %= weekdaysPerWeek;
                        holidayStart2 = holidayStart;
                    } else {
                        if ((weekendMask & (64 >> ctx.fromDouble(holidayDates[holidayStart]).getWeekday())) == 0) {
                            workdays++;
                        }
                        holidayStart2 = holidayStart - 1;
                    }
                }
            }
            // A weekend landing moves forward to the next workday, mirroring the forward case.
            if (workdays == 0) {
                date = ctx.fromDouble(startDate);
                while ((weekendMask & (64 >> date.getWeekday())) != 0) {
                    date = date.addDays(1.0d);
                    startDate++;
                }
                return new NumberValue(startDate);
            }
        } else {
            workdays = days;
        }
        // Each step back first compares the day with the next earlier holiday and only then tests
        // the weekend mask. The loop ends once no workdays remain.
        date = ctx.fromDouble(startDate);
        while (workdays > 0) {
            date = date.addDays(-1.0d);
            startDate--;
            if (startDate < 0) {
                return ErrorValues.NUM;
            }
            if (holidayDates == null || holidayStart2 <= -1 || holidayDates[holidayStart2] != startDate) {
                if ((weekendMask & (64 >> date.getWeekday())) == 0) {
                    workdays--;
                }
            } else {
                holidayStart2--;
            }
        }
        return new NumberValue(startDate);
    }

    private static Object holidayDates(int startDate, int days, CalcValue holidays, CellCalcContext ctx) {
        // The holiday argument is evaluated as a region; a region of kind 4 is answered with its
        // first cell, which the caller returns as the result.
        Region r = holidays.evaluate(ctx, ArrayFactory.identityBits(64));
        if (r.kind() == 4) {
            return r.cellAt(0, 0);
        }

        // Values are copied into a double array sized to the whole region, skipping blanks and
        // using #VALUE! as the error value. The region is released before the copy result is
        // checked.
        double[] values = new double[r.size()];
        r.reset();
        CopyContext cc = new CopyContext();
        cc.setMode(5);
        cc.setErrorValue(ErrorValues.VALUE);
        cc.setFilter(true, null);
        cc.setSkipBlanks(true);
        CalcValue result = r.fill(values, ctx, cc);
        r.release(true);

        if (result.isError()) {
            return result;
        }

        // Sorting puts equal dates side by side, so the repeat test below needs only the last kept
        // serial.
        Arrays.sort(values);

        int[] sortedHolidayDates = null;
        int sortedPos = 0;
        // Only holidays on the side the count moves toward are kept: strictly after the start for
        // a positive day count and strictly before it for a negative one.
        boolean dateStartBeforeEndDate = days < 0;
        boolean ignoreHolidays = days == 0;
        if (!ignoreHolidays) {
            sortedHolidayDates = new int[values.length];
        }

        // lastHoliday starts at 0, so a holiday with serial 0 is treated as a repeat and dropped.
        // The range check still runs on every value, even when days is 0 and nothing is kept.
        int lastHoliday = 0;
        for (double holiday : values) {
            if (!ctx.isInRange(holiday)) {
                return ErrorValues.NUM;
            }
            if (!ignoreHolidays) {
                int date = (int) holiday;
                if (date != lastHoliday) {
                    lastHoliday = date;
                    if (dateStartBeforeEndDate ? date < startDate : date > startDate) {
                        sortedHolidayDates[sortedPos] = date;
                        sortedPos++;
                    }
                }
            }
        }

        // null means no holiday needs skipping. Otherwise the array is trimmed to the kept
        // entries, which stay in ascending order as the binary searches in offsetWorkdays require.
        if (ignoreHolidays || sortedPos < 1) {
            return null;
        }
        if (sortedPos < sortedHolidayDates.length) {
            int[] tmp = new int[sortedPos];
            System.arraycopy(sortedHolidayDates, 0, tmp, 0, sortedPos);
            sortedHolidayDates = tmp;
        }
        return sortedHolidayDates;
    }

    private static int countWeekendDays(int weekendMask) {
        int result = 0;
        // Counts set bits among the low seven. Mask 65 has two, so the working week has five days.
        for (int i = 0; i < 7; i++) {
            if ((weekendMask & (1 << i)) != 0) {
                result++;
            }
        }
        return result;
    }

    static CalcValue workdayIntl(CalcValue[] args, CellCalcContext ctx) {
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }

        if (!ctx.isInRange(nums[0])) {
            return ErrorValues.NUM;
        }
        int startDate = (int) nums[0];
        int days = (int) nums[1];
        int[] holidayDates = null;

        // Unlike the plain form, a zero offset returns the start before the weekend and holiday
        // arguments are evaluated at all.
        if (days == 0) {
            return new NumberValue(startDate);
        }

        int weekendMask = 65;
        if (args.length > 2) {
            // An explicit blank weekend argument is #NUM!, and any non-number from weekendMask is
            // returned as the result.
            CalcValue v = args[2].evaluate(ctx);
            if (v == Blank.INSTANCE) {
                return ErrorValues.NUM;
            }
            v = weekendMask(v);
            if (!v.isNumber()) {
                return v;
            }
            weekendMask = (int) ((NumberValue) v).getValue();
            // Mask 127 marks all seven days as weekend and would leave no workdays per week, so it
            // is #VALUE! here.
            if (weekendMask == 127) {
                return ErrorValues.VALUE;
            }
            // Holidays are read only when a weekend argument is also given.
            if (args.length > 3) {
                Object o = holidayDates(startDate, days, args[3], ctx);
                if (o != null) {
                    if (o instanceof CalcValue) {
                        return (CalcValue) o;
                    }
                    holidayDates = (int[]) o;
                }
            }
        }

        return offsetWorkdays(startDate, days, holidayDates, ctx, weekendMask);
    }

    private static CalcValue weekendMask(CalcValue v) {
        // Numeric codes map to masks where index w is bit 64 >> w. Code 1 gives 65 (indexes 0 and
        // 6), 2 gives 96 (0 and 1), 3 to 7 shift 96 right so 3 gives 48 and 7 gives 3, 11 gives
        // 64, and 12 to 17 give single bits from 32 down to 1.
        if (v.isNumber()) {
            int mode = (int) ((NumberValue) v).getValue();
            int weekdays = 0;
            switch (mode) {
                case 1:
                    weekdays = 65;
                    break;
                case 2:
                    weekdays = 96;
                    break;
                case 11:
                    weekdays = 64;
                    break;
                default:
                    if (mode > 2 && mode < 8) {
                        weekdays = 96 >> (mode - 2);
                        break;
                    } else if (mode <= 11 || mode >= 18) {
                        return ErrorValues.NUM;
                    } else {
                        weekdays = 64 >> (mode - 11);
                        break;
                    }
            }
            return new NumberValue(weekdays);
        } else if (v.isString()) {
            String s = ((QName2) v).getValue();
            // A text pattern must have seven characters. Its last character is moved to the front
            // so it becomes the bit for index 0 when the WeekendCodes.parse result is read in base
            // 2; a null result is #NUM!.
            if (s.length() != 7) {
                return ErrorValues.NUM;
            }
            String m = WeekendCodes.parse(s.charAt(6) + s.substring(0, 6));
            return m != null ? new NumberValue(NumberConverter.parse(m, 2)) : ErrorValues.NUM;
        } else {
            // A weekend argument that is neither number nor text is #VALUE!.
            return ErrorValues.VALUE;
        }
    }

    static CalcValue networkDays(CalcValue[] args, CellCalcContext ctx) {
        int startDate;
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }

        // Both dates must pass the range check. They are then truncated and ordered, so the count
        // always runs from the earlier one.
        if (!ctx.isInRange(nums[0]) || !ctx.isInRange(nums[1])) {
            return ErrorValues.NUM;
        }
        startDate = (int) nums[0];
        int endDate = (int) nums[1];

        boolean swap = false;
        if (startDate > endDate) {
            swap = true;
            startDate = (int) nums[1];
            endDate = (int) nums[0];
        }
        int holidays = 0;
        // Holidays are counted over the ordered range with mask 65 and then subtracted from the
        // workday count.
        if (args.length > 2 && args[2] != Blank.INSTANCE) {
            CalcValue v = countHolidaysInRange(startDate, endDate, args[2], ctx, 65);
            if (v.isError()) {
                return v;
            }
            holidays = (int) ((NumberValue) v).getValue();
        }
        int netDays = countWorkdaysInRange(startDate, endDate, ctx, 65);
        // Reversed inputs negate the answer: a span from index 1 to index 5 within one week gives
        // 5, and the same span reversed gives -5.
        return new NumberValue(swap ? (double) (holidays - netDays) : (double) (netDays - holidays));
    }

    private static CalcValue countHolidaysInRange(int startDate, int endDate, CalcValue holidays, CellCalcContext ctx, int weekendMask) {
        Region r = holidays.evaluate(ctx, ArrayFactory.identityBits(64));
        if (r.kind() == 4) {
            return r.cellAt(0, 0);
        }

        double[] values = new double[r.size()];
        r.reset();
        CopyContext cc = new CopyContext();
        cc.setMode(5);
        cc.setErrorValue(ErrorValues.VALUE);
        cc.setFilter(true, null);
        cc.setSkipBlanks(true);
        CalcValue result = r.fill(values, ctx, cc);
        r.release(true);

        if (result.isError()) {
            return result;
        }

        Arrays.sort(values);

        // Each distinct serial inside the inclusive range is counted once, and only when its
        // weekday is not in the mask, because weekend days are already missing from the workday
        // count.
        int lastHoliday = 0;
        int holidayCount = 0;
        for (double holiday : values) {
            if (!ctx.isInRange(holiday)) {
                return ErrorValues.NUM;
            }
            int date = (int) holiday;
            // lastHoliday changes only for in-range dates and starts at 0, so sorted repeats count
            // once and a holiday at serial 0 is never counted.
            if (date >= startDate && date <= endDate && date != lastHoliday) {
                lastHoliday = date;
                if (((64 >> ctx.fromDouble((double) date).getWeekday()) & weekendMask) == 0) {
                    holidayCount++;
                }
            }
        }

        return new NumberValue(holidayCount);
    }

    static CalcValue networkDaysIntl(CalcValue[] args, CellCalcContext ctx) {
        int startDate;
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }

        // Out-of-range dates fall through to the final #NUM!; otherwise the dates are ordered as
        // in networkDays.
        if (ctx.isInRange(nums[0]) && ctx.isInRange(nums[1])) {
            startDate = (int) nums[0];
            int endDate = (int) nums[1];

            boolean swap = false;
            if (startDate > endDate) {
                swap = true;
                startDate = (int) nums[1];
                endDate = (int) nums[0];
            }
            int weekendMask = 65;
            int holidays = 0;
            if (args.length > 2) {
                CalcValue v = args[2].evaluate(ctx);
                if (v == Blank.INSTANCE) {
                    return ErrorValues.NUM;
                }
                v = weekendMask(v);
                if (!v.isNumber()) {
                    return v;
                }
                weekendMask = (int) ((NumberValue) v).getValue();
                if (args.length > 3 && args[3] != Blank.INSTANCE) {
                    v = countHolidaysInRange(startDate, endDate, args[3], ctx, weekendMask);
                    if (v.isError()) {
                        return v;
                    }
                    holidays = (int) ((NumberValue) v).getValue();
                }
            }
            // Mask 127 leaves no workdays, so the answer is 0; this is checked only after any
            // holiday error has been returned.
            if (weekendMask == 127) {
                return NumberValue.ZERO;
            }
            int netDays = countWorkdaysInRange(startDate, endDate, ctx, weekendMask);
            return new NumberValue(swap ? (double) (holidays - netDays) : (double) (netDays - holidays));
        }
        return ErrorValues.NUM;
    }

    private static int countWorkdaysInRange(int startDate, int endDate, CellCalcContext ctx, int weekendMask) {
        // Counts workdays in the inclusive range; a single day counts 1 unless its weekday is in
        // the mask.
        if (endDate == startDate) {
            return ((weekendMask & (64 >> ctx.fromDouble((double) startDate).getWeekday())) == 0 ? 1 : 0);
        }
        int weekdaysPerWeek = 7 - countWeekendDays(weekendMask);
        // Whole weeks contribute weekdaysPerWeek each, and the last mod days are tested one by
        // one. For a start at index 1 with mask 65 and an end nine days later, delta is 10, the
        // week gives 5 and indexes 1, 2 and 3 add 3, so the count is 8.
        int delta = (endDate - startDate) + 1;
        int mod = delta % 7;
        int count = (delta / 7) * weekdaysPerWeek;
        if (mod == 0) {
            return count;
        }
        // remaining days of the last partial week
        CalendarDate date = ctx.fromDouble((double) ((endDate - mod) + 1));
        if ((weekendMask & (64 >> date.getWeekday())) == 0) {
            count++;
        }
        // The first trailing day was tested above, so the loop covers the other mod - 1 days.
        mod--;
        for (; mod > 0; mod--) {
            date = date.addDays(1.0d);
            if ((weekendMask & (64 >> date.getWeekday())) == 0) {
                count++;
            }
        }
        return count;
    }

    static CalcValue days360(CalcValue[] args, CellCalcContext ctx) {
        double[] nums = new double[2];
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 7);
        if (error != null) {
            return error;
        }
        if (!ctx.isInRange(nums[0]) || !ctx.isInRange(nums[1])) {
            return ErrorValues.NUM;
        }

        // The optional third argument is read as a flag and passed as ignoreLastA, which changes
        // how February start days and end days of 31 are treated.
        boolean european = false;
        if (args.length > 2) {
            boolean[] flags = new boolean[1];
            error = ArgumentReader.readFlags(args, ctx, 2, flags);
            if (error != null) {
                return error;
            }
            european = flags[0];
        }

        int start = (int) nums[0];
        int end = (int) nums[1];
        // Equal serials return 0 before any adjustment; serial 60 at the start sets ignoreFirstA
        // and at the end sets ignoreLastB.
        if (start == end) {
            return NumberValue.ZERO;
        }
        return new NumberValue(daysBetween360(ctx.fromDouble((double) start), ctx.fromDouble((double) end), european, false, start == 60, end == 60));
    }

    static CalcValue yearFrac(CalcValue[] args, CellCalcContext ctx) {
        double[] nums = new double[args.length];
        // Every argument, including the optional basis, is read as a number; the two dates are
        // range-checked and swapped when needed so the span is never negative.
        ErrorValues error = ArgumentReader.readNumbers(args, ctx, 0, nums, 5);
        if (error != null) {
            return error;
        }

        if (!ctx.isInRange(nums[0]) || !ctx.isInRange(nums[1])) {
            return ErrorValues.NUM;
        }

        int startDate = (int) nums[0];
        int endDate = (int) nums[1];
        if (startDate > endDate) {
            endDate = (int) nums[0];
            startDate = (int) nums[1];
        }

        // The basis is truncated and defaults to 0; values outside 0 to 4 are #NUM!.
        int basis = nums.length > 2 ? (int) nums[2] : 0;
        CalendarDate start;
        switch (basis) {
            case 0:
                if (startDate == endDate) {
                    return NumberValue.ZERO;
                }
                // Bases 0 and 4 both call daysBetween360 with isYearFrac set. Basis 4 also passes
                // true as ignoreLastA, the same flag days360 takes from its optional argument.
                return new NumberValue(((double) daysBetween360(ctx.fromDouble((double) startDate), ctx.fromDouble((double) endDate), false, true, startDate == 60, endDate == 60)) / 360.0d);
            case 1:
                if (startDate == endDate) {
                    return NumberValue.ZERO;
                }
                start = ctx.fromDouble((double) startDate);
                CalendarDate end = ctx.fromDouble((double) endDate);
                // Basis 1 divides actual days by a year length. lessOneYear1900 stays true unless
                // the dates fall in consecutive years with the end's month and day before the
                // start's. An exact one-year span returns 1.
                boolean lessOneYear1900 = true;
                if (start.getYear() + 1 == end.getYear()) {
                    if (start.getMonth() == end.getMonth()) {
                        if (start.getDay() == end.getDay()) {
                            return NumberValue.ONE;
                        }
                        if (start.getDay() > end.getDay()) {
                            lessOneYear1900 = false;
                        }
                    } else if (start.getMonth() > end.getMonth()) {
                        lessOneYear1900 = false;
                    }
                    // A span under a year that ends in January, or in February before the 29th, of
                    // a leap year divides by 365; 2023-03-01 to 2024-02-15 is one such span.
                    if (!lessOneYear1900 && ((end.getMonth() == 1 || (end.getMonth() == 2 && end.getDay() < 29)) && CalendarDate.isLeapYear(end.getYear()))) {
                        return new NumberValue(((double) (endDate - startDate)) / 365.0d);
                    }
                }
                CalendarDate periodEnd;
                // Otherwise the divisor is the average length of the calendar years from January 1
                // of the start year to January 1 after the end year, so 2023-07-01 to 2024-07-15
                // divides by 731 / 2 = 365.5. A remaining span under a year divides by the length
                // from the start to its anniversary.
                if (lessOneYear1900) {
                    start = new CalendarDate(start.getYear(), 1, 1);
                    periodEnd = new CalendarDate(end.getYear() + 1, 1, 1);
                } else {
                    periodEnd = new CalendarDate(end.getYear(), start.getMonth(), start.getDay());
                }
                return new NumberValue(((double) (endDate - startDate)) / (DateFormatter.difference(periodEnd, start).getTotal() / (periodEnd.getYear() - start.getYear())));
            case 2:
                // Bases 2 and 3 divide the plain day count by 360 and 365, so equal dates give 0
                // without a shortcut.
                return new NumberValue(((double) (endDate - startDate)) / 360.0d);
            case 3:
                return new NumberValue(((double) (endDate - startDate)) / 365.0d);
            case 4:
                if (startDate == endDate) {
                    return NumberValue.ZERO;
                }
                start = ctx.fromDouble((double) startDate);
                CalendarDate eu = ctx.fromDouble((double) endDate);
                return new NumberValue(((double) daysBetween360(start, eu, true, true, startDate == 60, endDate == 60)) / 360.0d);
            default:
                return ErrorValues.NUM;
        }
    }

    private static int daysBetween360(CalendarDate dS, CalendarDate dE, boolean ignoreLastA, boolean isYearFrac, boolean ignoreFirstA, boolean ignoreLastB) {
        // resultDays first holds 1 when the end is February 29 of a leap year; that day may be
        // added to the whole-year count below.
        int resultDays = (dE.getDay() == 29 && dE.getMonth() == 2 && CalendarDate.isLeapYear(dE.getYear())) ? 1 : 0;
        int daysInYears = 0;
        int yearDiff = dE.getYear() - dS.getYear();
        // sE is the end moved back into the start's year. When that lands exactly on the start, sE
        // is pushed on a year and one fewer 360-day year is counted; the month-and-day term then
        // gives exactly 360, so each whole year still counts as 360 days.
        CalendarDate sE = dE.addYears(-yearDiff);
        if (DateFormatter.isSame(sE, dS)) {
            sE = sE.addYears(1);
            daysInYears = 360 * (yearDiff - 1);
            if (resultDays != 0) {
                daysInYears++;
            }
        } else {
            daysInYears = 360 * yearDiff;
            if (resultDays != 0 && !CalendarDate.isLeapYear(sE.getYear())) {
                daysInYears++;
            }
        }
        // Months count as 30 days each; 2020-06-15 to 2021-03-10 gives 360 + (3 - 6) * 30 + 10 -
        // 15 = 265.
        if (sE.getYear() > dS.getYear()) {
            resultDays = daysInYears + ((((sE.getMonth() - 1) * 30) + sE.getDay()) + ((13 - dS.getMonth()) * 30)) - dS.getDay();
        } else {
            resultDays = daysInYears + (((sE.getMonth() - dS.getMonth()) * 30) + sE.getDay()) - dS.getDay();
        }
        // ignoreFirstA replaces the start adjustments with -1 for year fractions or -2 otherwise.
        // Without it, a start day of 31 adds 1 so it counts as the 30th. Without ignoreLastA, a
        // February 29 start subtracts 1 and a non-leap February 28 start subtracts 2, both
        // counting as the 30th; the year-1900 February 28 case is left alone outside year
        // fractions.
        if (ignoreFirstA) {
            if (isYearFrac) {
                resultDays--;
            } else {
                resultDays -= 2;
            }
        } else if (dS.getDay() == 31) {
            resultDays++;
        } else if (!ignoreLastA && dS.getMonth() == 2) {
            if (dS.getDay() == 29) {
                resultDays--;
            } else if (dS.getDay() == 28 && (isYearFrac || dS.getYear() != 1900)) {
                if (!CalendarDate.isLeapYear(dS.getYear())) {
                    resultDays -= 2;
                }
            }
        }
        // ignoreLastB adds 2 for year fractions or 1 otherwise. An end day of 31 loses a day,
        // counting as the 30th, when ignoreLastA is set or the start day is 30 or more outside
        // year 1899; otherwise it stays 31.
        if (ignoreLastB) {
            if (isYearFrac) {
                resultDays += 2;
            } else {
                resultDays++;
            }
        } else if (sE.getDay() == 31) {
            if (!ignoreLastA && (dS.getDay() < 30 || dS.getYear() == 1899)) {
                // Outside year fractions, an end of 31 still loses a day after a leap-year
                // February 29 start, a non-leap February 28 start outside 1900, or any non-leap
                // February start when ignoreFirstA is set.
                if (!isYearFrac && dS.getMonth() == 2) {
                    if (CalendarDate.isLeapYear(dS.getYear())) {
                        if (dS.getDay() == 29) {
                            resultDays--;
                        }
                    } else if (ignoreFirstA || (dS.getDay() == 28 && dS.getYear() != 1900)) {
                        resultDays--;
                    }
                }
            } else {
                resultDays--;
            }
        }
        return resultDays;
    }
}
