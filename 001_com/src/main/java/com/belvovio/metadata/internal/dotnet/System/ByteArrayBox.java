/*
 * Implements a date-time value type that packs a tick count (100-nanosecond units since 0001-01-01
 * 00:00) and a two-bit kind (unspecified, UTC or local) into one long, with calendar arithmetic,
 * comparisons and conversions to and from Unix milliseconds, java.util.Date, file times, OLE
 * automation dates and a binary form. Calendar fields are worked out on demand from the tick count
 * by datePart, and the arithmetic methods return new instances that carry over the receiver's kind
 * bits. Conversions between local and UTC use the JVM default TimeZone. Formatting hands off to
 * DateTimeFormatter with patterns from a DateTimeFormatInfo, while parsing happens here:
 * tryParseCore drives a series of built-in and culture patterns through tryParsePattern, which
 * reports a full match, a usable prefix match, or failure. Parse results travel through
 * one-element arrays used as out parameters, and several paths write into them with copyTo, so
 * those elements must be non-null.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.lib.core.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.lib.core.pd.internal.globalization.Calendar2;
import com.belvovio.metadata.internal.lib.core.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.lib.core.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.lib.core.pd.internal.types.ValueConverter;
import com.belvovio.metadata.internal.lib.core.pd.internal.types.ValueType;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ByteArrayBox extends ValueType implements IFormattable, Comparable
{
	/**
	 * Specifier letters that getAllPatterns walks in this order; each one is a case handled by the
	 * private getDateTimeFormats switch, which throws FormatException for any other letter.
	 */
	char[] formatChars = new char[] { 'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y' };
	
	/**
	 * 10000 ticks per millisecond makes one tick 100 ns, so the chain below gives 864,000,000,000
	 * ticks per day.
	 */
	private static final long TICKS_PER_MILLISECOND = 10000;
	private static final long TICKS_PER_SECOND = TICKS_PER_MILLISECOND * 1000;
	private static final long TICKS_PER_MINUTE = TICKS_PER_SECOND * 60;
	private static final long TICKS_PER_HOUR = TICKS_PER_MINUTE * 60;
	private static final long TICKS_PER_DAY = TICKS_PER_HOUR * 24;
	private static final int MILLIS_PER_SECOND = 1000;
	private static final int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
	private static final int MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
	private static final int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
	private static final int DAYS_PER_YEAR = 365;
	/**
	 * Gregorian cycle lengths in days: 1461 per 4 years, 36524 per 100 years (one leap day
	 * skipped), 146097 per 400 years; datePart peels these cycles off in that order.
	 */
	private static final int DAYS_PER_4_YEARS = DAYS_PER_YEAR * 4 + 1;
	private static final int DAYS_PER_100_YEARS = DAYS_PER_4_YEARS * 25 - 1;
	private static final int DAYS_PER_400_YEARS = DAYS_PER_100_YEARS * 4 + 1;
	/**
	 * Four 400-year cycles, 584388 days, which is the day number of 1601-01-01 and the origin used
	 * for file times.
	 */
	private static final int DAYS_TO_1601 = DAYS_PER_400_YEARS * 4;
	/**
	 * Works out to 693593 days, the day number of 1899-12-30 (1900-01-01 is day 693595), which
	 * serves as the zero date for OLE dates.
	 */
	private static final int DAYS_TO_1899 = DAYS_PER_400_YEARS * 4 + DAYS_PER_100_YEARS * 3 - 367;
	/**
	 * 3652059 days is the day number of 10000-01-01, so MAX_TICKS, one tick less than that many
	 * days, is the last tick of 9999-12-31.
	 */
	private static final int DAYS_TO_10000 = DAYS_PER_400_YEARS * 25 - 366;
	static final long MIN_TICKS = 0;
	static final long MAX_TICKS = DAYS_TO_10000 * TICKS_PER_DAY - 1;
	/**
	 * Largest span in milliseconds that addScaled accepts in either direction: the whole range
	 * from year 1 to year 9999.
	 */
	private static final long MAX_MILLIS_SPAN = (long)DAYS_TO_10000 * MILLIS_PER_DAY;
	private static final long FILETIME_OFFSET_TICKS = DAYS_TO_1601 * TICKS_PER_DAY;
	private static final long OLE_EPOCH_TICKS = DAYS_TO_1899 * TICKS_PER_DAY;
	/**
	 * 36159 days, the day number of 0100-01-01; ticksToOleDate rejects earlier values.
	 */
	private static final long OLE_MIN_TICKS = (DAYS_PER_100_YEARS - DAYS_PER_YEAR) * TICKS_PER_DAY;
	/**
	 * Exclusive bounds on the day count that oleDateToTicks accepts.
	 */
	private static final double OLE_MIN_DATE = -657435.0;
	private static final double OLE_MAX_DATE = 2958466;
	/**
	 * Kind codes. Constructors accept only 0..2 and shift them by KIND_SHIFT into the top two bits
	 * of ticks.
	 */
	private static final int KIND_UNSPECIFIED = 0;
	private static final int KIND_UTC = 1;
	private static final int KIND_LOCAL = 2;
	private static final int KIND_COUNT = 3;
	/**
	 * Cumulative days before each month: days[m] - days[m - 1] is the length of month m, e.g. 59 -
	 * 31 = 28 for February in the 365-day table.
	 */
	private static final int[] DAYS_TO_MONTH_365 = new int[] {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
	private static final int[] DAYS_TO_MONTH_366 = new int[] {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};
	/**
	 * Both carry kind 0. Equality ignores kind, so any value with tick 0 equals MIN_VALUE.
	 */
	public static final ByteArrayBox MIN_VALUE = new ByteArrayBox(MIN_TICKS, KIND_UNSPECIFIED);
	public static final ByteArrayBox MAX_VALUE = new ByteArrayBox(MAX_TICKS, KIND_UNSPECIFIED);
	/**
	 * toDate returns this in place of a computed value whenever its argument equals MIN_VALUE; the
	 * default zone offset in it is read once, during class initialization.
	 */
	public static final long LOCAL_MIN_MILLIS = -62135769599766L - TimeZone.getDefault().getOffset(ByteArrayBox.LOCAL_MIN_MILLIS);
	/**
	 * Low 62 bits hold the tick count and the top two bits the kind. Bit 62 alone means UTC, the
	 * sign bit alone means local, and both set marks a local time flagged ambiguous by the
	 * package-private constructor.
	 */
	private static final long TICKS_MASK = 0x3FFFFFFFFFFFFFFFL;
	private static final long KIND_MASK = 0xC000000000000000L;
	private static final long SIGN_BIT_MASK = 0x8000000000000000L;
	private static final long KIND_UTC_FLAG = ((long)KIND_UTC) << 62;
	private static final long KIND_UNSPECIFIED_FLAG = ((long)KIND_UNSPECIFIED) << 62;
	private static final long KIND_UTC_BITS = ((long)KIND_UTC) << 62;
	private static final long SIGN_FLAG = 0x8000000000000000L;
	private static final long AMBIGUOUS_LOCAL_BITS = 0xC000000000000000L;
	private static final int KIND_SHIFT = 62;
	private static final String TICKS_ARG_NAME = "ticks";
	private static final String DATE_DATA_ARG_NAME = "dateData";
	/**
	 * Packed value: ticks in bits 0 to 61, kind in bits 62 and 63. Read it through rawTicks and
	 * kindBits; only the constructors and the parser OR kind flags in directly.
	 */
	private long ticks;
	/**
	 * Starts as the JVM default Locale and is carried along by copyTo and duplicate.
	 */
	private Locale locale = Locale.getDefault();
	// Milliseconds between 1601-01-01 and 1970-01-01.
	public static final long FILETIME_TO_UNIX_EPOCH_MILLIS = 11644473600000L;
	public static final long MILLIS_TO_TICKS = 10000L;
	// Milliseconds between 0001-01-01 and 1970-01-01.
	public static final long UNIX_EPOCH_MILLIS = 62135596800000L;
	private static final String PARSE_ERROR_MESSAGE = "String was not recognized as a valid DateTime.";
	/**
	 * Date pattern tables for lenient parsing, chosen by getDefaultDatePatterns and tried in array
	 * order. Patterns ending in T need a literal T after the day and are meant to be followed by a
	 * time pattern; tryParseCore skips them when a date has to follow a time.
	 */
	private static String[] DEFAULT_DATE_PATTERNS = {"yyyy/M/dT", "yyyy/M/d", "M/yyyy/dT", "M/yyyy/d", "yyyy'\u5e74'M'\u6708'd'\u65e5",
			"yyyy'-'M'-'dT", "yyyy'-'M'-'d"};
	private static String[] YMD_DATE_PATTERNS = {"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/MMMM/d",
			"yyyy/d/MMM", "MMMM/d/yyyy", "d/MMM/yyyy", "MMMM/yyyy/d", "d/yyyy/MMM", "yy/MMMM/d", "yy/d/MMM", "MMM/yy/d"};
	private static String[] YDM_DATE_PATTERNS = {"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/d/MMMM",
			"yyyy/MMM/d", "d/MMMM/yyyy", "dd/MMM/yy", "MMM/d/yyyy", "d/yyyy/MMMM", "MMM/yyyy/d", "yy/d/M"};
	private static String[] DMY_DATE_PATTERNS = {"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/MMMM/d",
			"yyyy/d/MMM", "d/MMMM/yyyy", "MMM/d/yyyy", "MMMM/yyyy/d", "d/yyyy/MMM", "d/MMMM/yy", "yy/MMM/d", "d/yy/MMM",
			"yy/d/MMM", "MMM/d/yy", "MMM/yy/d"};
	private static String[] MDY_DATE_PATTERNS = {"yyyy/M/dT", "M/yyyy/dT", "yyyy'\u5e74'M'\u6708'd'\u65e5", "yyyy/MMMM/d",
			"yyyy/d/MMM", "MMMM/d/yyyy", "d/MMM/yyyy", "MMMM/yyyy/d", "d/yyyy/MMM", "MMMM/d/yy", "MMM/yy/d", "d/MMM/yy",
			"dd/MMM/yy", "yy/MMM/d", "d/yy/MMM", "yy/d/MMM"};
	/**
	 * Time patterns tried by tryParseCore after a date pattern matched only a prefix, or on their
	 * own when no date pattern matched; the first full match wins.
	 */
	private static String[] TIME_PATTERNS = {"H:m:s.fff zzz", "H:m:s.fffffffzzz", "H:m:s.fffffff", "H:m:s.ffffff",
			"H:m:s.ffffffzzz", "H:m:s.fffff", "H:m:s.ffff", "H:m:s.fff", "H:m:s.ff", "H:m:s.f", "H:m:s tt zzz",
			"H:m:szzz", "H:m:s", "H:mzzz", "H:m", "H tt", "H'\u6642'm'\u5206's'\u79d2'"};
	/**
	 * Partial date patterns for input that holds only two date parts; tryParseCore uses one table
	 * or the other depending on whether d or M comes first in the culture's month-day pattern.
	 */
	private static String[] MONTH_FIRST_PARTIAL_PATTERNS = {"MMMM/d", "d/MMM", "yyyy/MMMM"};
	private static String[] DAY_FIRST_PARTIAL_PATTERNS = {"d/MMMM", "MMM/yy", "yyyy/MMMM"};
	
	public Locale getLocale()
	{
		return locale;
	}
	
	public void setLocale(Locale value)
	{
		locale = value;
	}
	
	/**
	 * Tick 0 with no kind bits, the same instant as MIN_VALUE.
	 */
	public ByteArrayBox()
	{
		ticks = 0;
	}
	
	/**
	 * Takes a bare tick count with kind unspecified. A value with either top bit set is negative
	 * or above MAX_TICKS, so it throws instead of being read as a kind.
	 */
	public ByteArrayBox(long ticks)
	{
		if (ticks < MIN_TICKS || ticks > MAX_TICKS)
		{
			throw new ArgumentOutOfRangeException(TICKS_ARG_NAME, "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
		}
		this.ticks = ticks;
	}
	
	/**
	 * Wraps a raw packed value with no range or kind checks; callers pass ticks they have already
	 * validated, ORed with kind bits copied from another instance.
	 */
	private static ByteArrayBox fromTicks(long value)
	{
		ByteArrayBox result = new ByteArrayBox();
		result.ticks = value;
		return result;
	}
	
	/**
	 * Kind 1 sets bit 62 (UTC) and kind 2 sets bit 63 (local); e.g. ticks 5 with kind 1 are stored
	 * as 0x4000000000000005.
	 */
	public ByteArrayBox(long ticks, long kind)
	{
		if (ticks < MIN_TICKS || ticks > MAX_TICKS)
		{
			throw new ArgumentOutOfRangeException(TICKS_ARG_NAME, "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
		}
		if (kind < KIND_UNSPECIFIED || kind > KIND_LOCAL)
		{
			throw new ArgumentException("Invalid DateTimeKind value.");
		}
		this.ticks = ticks | (kind << KIND_SHIFT);
	}
	
	/**
	 * Local-only constructor: a plain local time sets only the sign bit, an ambiguous one sets
	 * both top bits, and getKind reports both as local. The assert is checked only when assertions
	 * are enabled.
	 */
	ByteArrayBox(long ticks, long kind, boolean isAmbiguousDst)
	{
		if (ticks < MIN_TICKS || ticks > MAX_TICKS)
		{
			throw new ArgumentOutOfRangeException(TICKS_ARG_NAME, "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
		}
		assert(kind == KIND_LOCAL): "Internal Constructor is for local times only";
		this.ticks = ticks | (isAmbiguousDst ? AMBIGUOUS_LOCAL_BITS : SIGN_BIT_MASK);
	}
	
	/**
	 * Midnight of the given date with kind unspecified; dateToTicks throws for an impossible date
	 * such as February 30.
	 */
	public ByteArrayBox(int year, int month, int day)
	{
		this.ticks = dateToTicks(year, month, day);
	}
	
	/**
	 * timeToTicks adds the time of day and rejects hour 24, minute 60 or second 60.
	 */
	public ByteArrayBox(int year, int month, int day, int hour, int minute, int second)
	{
		this.ticks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
	}
	
	/**
	 * The kind is checked only after the date and time are converted, so a bad date throws before
	 * a bad kind is reported.
	 */
	public ByteArrayBox(int year, int month, int day, int hour, int minute, int second, long kind)
	{
		long internalTicks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
		if (kind < KIND_UNSPECIFIED || kind > KIND_LOCAL)
		{
			throw new ArgumentException("Invalid DateTimeKind value.");
		}
		this.ticks = internalTicks | (kind << KIND_SHIFT);
	}
	
	/**
	 * millisecond * TICKS_PER_MILLISECOND is a long product because the constant is long; the sum
	 * is range-checked as a whole.
	 */
	public ByteArrayBox(int year, int month, int day, int hour, int minute, int second, int millisecond)
	{
		long internalTicks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
		if (millisecond < 0 || millisecond >= 1000)
		{
			throw new ArgumentOutOfRangeException("millisecond");
		}
		internalTicks += millisecond * TICKS_PER_MILLISECOND;
		if (internalTicks < MIN_TICKS || internalTicks > MAX_TICKS)
		{
			throw new ArgumentException("Arg_DateTimeRange");
		}
		this.ticks = internalTicks;
	}
	
	public ByteArrayBox(int year, int month, int day, int hour, int minute, int second, int millisecond, long kind)
	{
		long internalTicks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second);
		if (millisecond < 0 || millisecond >= 1000)
		{
			throw new ArgumentOutOfRangeException("millisecond");
		}
		internalTicks += millisecond * TICKS_PER_MILLISECOND;
		if (internalTicks < MIN_TICKS || internalTicks > MAX_TICKS)
		{
			throw new ArgumentException("Arg_DateTimeRange");
		}
		if (kind < KIND_UNSPECIFIED || kind > KIND_LOCAL)
		{
			throw new ArgumentException("Invalid DateTimeKind value.");
		}
		this.ticks = internalTicks | (kind << KIND_SHIFT);
	}
	
	/**
	 * The calendar turns its own year, month and day into a value whose ticks are used;
	 * milliseconds are added afterwards and the kind stays unspecified. A null calendar throws.
	 */
	public ByteArrayBox(int year, int month, int day, int hour, int minute, int second, int millisecond, Calendar2 calendar)
	{
		if (calendar == null)
		{
			throw new ArgumentNullException("calendar");
		}
		long internalTicks = calendar.toDateTime(year, month, day, hour, minute, second, 0).getTicks();
		if (millisecond < 0 || millisecond >= 1000)
		{
			throw new ArgumentOutOfRangeException("millisecond");
		}
		internalTicks += millisecond * TICKS_PER_MILLISECOND;
		if (internalTicks < MIN_TICKS || internalTicks > MAX_TICKS)
		{
			throw new ArgumentException("Arg_DateTimeRange");
		}
		this.ticks = internalTicks;
	}
	
	/**
	 * Same as the calendar constructor above, then ORs in the validated kind.
	 */
	public ByteArrayBox(int year, int month, int day, int hour, int minute, int second, int millisecond, Calendar2 calendar, long kind)
	{
		if (calendar == null)
		{
			throw new ArgumentNullException("calendar");
		}
		long internalTicks = calendar.toDateTime(year, month, day, hour, minute, second, 0).getTicks();
		if (millisecond < 0 || millisecond >= 1000)
		{
			throw new ArgumentOutOfRangeException("millisecond");
		}
		internalTicks += millisecond * TICKS_PER_MILLISECOND;
		if (internalTicks < MIN_TICKS || internalTicks > MAX_TICKS)
		{
			throw new ArgumentException("Arg_DateTimeRange");
		}
		if (kind < KIND_UNSPECIFIED || kind > KIND_LOCAL)
		{
			throw new ArgumentException("kind");
		}
		this.ticks = internalTicks | (kind << KIND_SHIFT);
	}
	
	/**
	 * Strips the kind bits; calendar fields, comparisons, equality and the hash all work from this
	 * value.
	 */
	private long rawTicks()
	{
		return this.ticks & TICKS_MASK;
	}
	
	/**
	 * The kind bits stay in place, unshifted, so they can be ORed straight back onto a new tick
	 * count.
	 */
	private long kindBits()
	{
		return this.ticks & KIND_MASK;
	}
	
	public ByteArrayBox add(TimeSpan value)
	{
		return add(value.getTicks());
	}
	
	public static ByteArrayBox add(ByteArrayBox value, TimeSpan span)
	{
		return value.add(span);
	}
	
	/**
	 * value * scale is the span in milliseconds and must lie strictly inside plus or minus
	 * MAX_MILLIS_SPAN, which keeps the tick multiplication from overflowing. The product is
	 * truncated toward zero, e.g. addHours(1.5) gives 5,400,000 ms, i.e. 54,000,000,000 ticks, and
	 * add then checks that the result stays in range.
	 */
	private ByteArrayBox addScaled(double value, int scale)
	{
		long ticks = (long)(value * scale);
		if (ticks <= -MAX_MILLIS_SPAN || ticks >= MAX_MILLIS_SPAN)
		{
			throw new ArgumentOutOfRangeException("value");
		}
		return add((long)((value * scale) * TICKS_PER_MILLISECOND));
	}
	
	public ByteArrayBox addDays(double value)
	{
		return addScaled(value, MILLIS_PER_DAY);
	}
	
	public ByteArrayBox addHours(double value)
	{
		return addScaled(value, MILLIS_PER_HOUR);
	}
	
	public ByteArrayBox addMilliseconds(double value)
	{
		return addScaled(value, 1);
	}
	
	public ByteArrayBox addMinutes(double value)
	{
		return addScaled(value, MILLIS_PER_MINUTE);
	}
	
	/**
	 * Moves by calendar months, keeping the time of day and the kind. When the target month is
	 * shorter, the day is clamped, so January 31 plus one month gives February 28, or 29 in a leap
	 * year.
	 */
	public ByteArrayBox addMonths(int months)
	{
		if (months < -120000 || months > 120000)
		{
			throw new ArgumentOutOfRangeException("months");
		}
		int year = getYear();
		int month = getMonth();
		int day = getDayOfMonth();
		// Zero-based month count measured from January of the current year; it may be negative.
		int totalMonths = (month - 1) + months;
		if (totalMonths >= 0)
		{
			month = totalMonths % 12 + 1;
			year = year + totalMonths / 12;
		}
		else
		{
			// Java's / and % round toward zero, so negative totals need shifted formulas. E.g.
			// March minus 5 months gives totalMonths -3, month 12 + (-2 % 12) = 10 and a year
			// change of (-14) / 12 = -1, i.e. October of the previous year.
			month = 12 + (totalMonths + 1) % 12;
			year = year + (totalMonths - 11) / 12;
		}
		// A result outside years 1..9999 throws IndexOutOfBoundsException, unlike the argument
		// check above.
		if (year < 1 || year > 9999)
		{
			throw new IndexOutOfBoundsException("months");
		}
		int daysInThisMonth = daysInMonth(year, month);
		if (day > daysInThisMonth)
		{
			day = daysInThisMonth;
		}
		// rawTicks() % TICKS_PER_DAY carries the original time of day over to the new date.
		long newDateInTicks = dateToTicks(year, month, day) + (this.rawTicks() % TICKS_PER_DAY);
		return fromTicks(newDateInTicks | this.kindBits());
	}
	
	public ByteArrayBox addSeconds(double value)
	{
		return addScaled(value, 1000);
	}
	
	/**
	 * Adds a signed tick count and keeps the kind. The bounds are written as MAX_TICKS -
	 * internalTicks and MIN_TICKS - internalTicks so that the check itself cannot overflow.
	 * Because + binds tighter than |, the kind bits are applied to the sum.
	 */
	public ByteArrayBox add(long value)
	{
		long internalTicks = this.rawTicks();
		if (value > MAX_TICKS - internalTicks || value < MIN_TICKS - internalTicks)
		{
			throw new ArgumentOutOfRangeException("value");
		}
		return fromTicks(internalTicks + value | this.kindBits());
	}
	
	/**
	 * The limit of 10000 years keeps value * 12 within the 120000-month limit of addMonths, which
	 * also checks the resulting year.
	 */
	public ByteArrayBox addYears(int value)
	{
		if (value < -10000 || value > 10000)
		{
			throw new ArgumentOutOfRangeException("years");
		}
		return addMonths(value * 12);
	}
	
	/**
	 * Compares only tick counts, so a UTC value and a local value with the same ticks are equal
	 * even though they name different instants. Null and other types give false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ByteArrayBox))
		{
			return false;
		}
		return areEqual(this, (ByteArrayBox)obj);
	}
	
	/**
	 * Built from the tick count alone, consistent with equals: the XOR of the low and high 32-bit
	 * halves.
	 */
	@Override
	public int hashCode()
	{
		long local = rawTicks();
		return (int)local ^ (int)(local >> 32);
	}
	
	public int getHash()
	{
		return this.hashCode();
	}
	
	/**
	Determines whether two instances represent the same number of ticks.
	
	@returns
	true if both values are equal; otherwise, false.
	*/
	public static boolean areEqual(ByteArrayBox left, ByteArrayBox right)
	{
		return isEqualTo(left, right);
	}
	
	/**
	 * Null handling shared by the four relational helpers: a null left side is never greater and
	 * is always less, even against null, and a non-null left side beats a null right side. Kinds
	 * are ignored.
	 */
	public static boolean greaterThan(ByteArrayBox left, ByteArrayBox right)
	{
		if (((Object)left) == null)
		{
			return false;
		}
		if (((Object)right) == null)
		{
			return true;
		}
		return left.rawTicks() > right.rawTicks();
	}
	
	public static boolean greaterThanOrEqual(ByteArrayBox left, ByteArrayBox right)
	{
		if (((Object)left) == null)
		{
			return false;
		}
		if (((Object)right) == null)
		{
			return true;
		}
		return left.rawTicks() >= right.rawTicks();
	}
	
	public static boolean lessThan(ByteArrayBox left, ByteArrayBox right)
	{
		if (((Object)left) == null)
		{
			return true;
		}
		if (((Object)right) == null)
		{
			return false;
		}
		return left.rawTicks() < right.rawTicks();
	}
	
	public static boolean lessThanOrEqual(ByteArrayBox left, ByteArrayBox right)
	{
		if (((Object)left) == null)
		{
			return true;
		}
		if (((Object)right) == null)
		{
			return false;
		}
		return left.rawTicks() <= right.rawTicks();
	}
	
	/**
	 * The identity test covers two nulls and the same instance. Otherwise a null side is compared
	 * as MIN_VALUE, so compare(null, MIN_VALUE) is 0, unlike the relational helpers. The result is
	 * only -1, 0 or 1.
	 */
	public static int compare(ByteArrayBox t1, ByteArrayBox t2)
	{
		if (t1 == t2)
		{
			return 0;
		}
		if (((Object)t1) == null)
		{
			t1 = ByteArrayBox.MIN_VALUE.duplicate();
		}
		if (((Object)t2) == null)
		{
			t2 = ByteArrayBox.MIN_VALUE.duplicate();
		}
		long t1Ticks = t1.rawTicks();
		long t2Ticks = t2.rawTicks();
		if (t1Ticks > t2Ticks)
		{
			return 1;
		}
		if (t1Ticks < t2Ticks)
		{
			return -1;
		}
		return 0;
	}
	
	/**
	 * A null argument sorts before this instance, so the result is 1.
	 */
	public int compareTo(ByteArrayBox value)
	{
		if (((Object)value) == null)
		{
			return 1;
		}
		long thisTicks = this.rawTicks();
		long valueTicks = value.rawTicks();
		if (thisTicks > valueTicks)
		{
			return 1;
		}
		if (thisTicks < valueTicks)
		{
			return -1;
		}
		return 0;
	}
	
	/**
	 * The day number since 0001-01-01, times ticks per day. It is 365 per elapsed year, plus leap
	 * days (y/4 - y/100 + y/400), plus days before the month, plus day - 1. E.g. for 2000-03-01, y
	 * = 1999 gives 729635 + 499 - 19 + 4 = 730119; adding 60 days before March in a leap year
	 * gives day 730179.
	 */
	private static long dateToTicks(int year, int month, int day)
	{
		if (year < 1 || year > 9999 || month < 1 || month > 12)
		{
			throw new ArgumentOutOfRangeException("Year, Month, and Day parameters describe an un-representable DateTime.");
		}
		int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
		// Month lengths come from the cumulative table, so day 29 is accepted for February only in
		// a leap year.
		if (day < 1 || day > days[month] - days[month - 1])
		{
			throw new ArgumentOutOfRangeException("Year, Month, and Day parameters describe an un-representable DateTime.");
		}
		int y = year - 1;
		long n = y * 365 + y / 4 - y / 100 + y / 400 + days[month - 1] + day - 1;
		return n * TICKS_PER_DAY;
	}
	
	/**
	 * Each part is range-checked before TimeSpan converts hours, minutes and seconds to ticks.
	 */
	private static long timeToTicks(int hour, int minute, int second)
	{
		if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60)
		{
			throw new ArgumentOutOfRangeException("Hour, Minute, and Second parameters describe an un-representable DateTime.");
		}
		return new TimeSpan(hour, minute, second).getTicks();
	}
	
	/**
	 * isLeapYear also validates the year, so years outside 1..9999 throw here as well.
	 */
	public static int daysInMonth(int year, int month)
	{
		if (month < 1 || month > 12)
		{
			throw new ArgumentOutOfRangeException("month", "Month must be between one and twelve.");
		}
		int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
		return days[month] - days[month - 1];
	}
	
	/**
	 * OLE dates count days from 1899-12-30, with the fraction as the time of day, rounded to whole
	 * milliseconds half away from zero. For negative values the fraction is a positive time on the
	 * earlier day, so it is mirrored: -1.25 gives -108,000,000 ms with remainder -21,600,000, and
	 * subtracting twice the remainder yields -64,800,000 ms, i.e. 1899-12-29 06:00.
	 */
	static long oleDateToTicks(double value)
	{
		if (value >= OLE_MAX_DATE || value <= OLE_MIN_DATE)
		{
			throw new ArgumentException("Not a legal OleAut date.");
		}
		long millis = (long)(value * MILLIS_PER_DAY + (value >= 0 ? 0.5 : -0.5));
		if (millis < 0)
		{
			millis -= (millis % MILLIS_PER_DAY) * 2;
		}
		// Rebases from the OLE zero date to 0001-01-01 in milliseconds; the result must fall
		// within 0..MAX_MILLIS_SPAN - 1 or the call throws.
		millis += OLE_EPOCH_TICKS / TICKS_PER_MILLISECOND;
		if (millis < 0 || millis >= MAX_MILLIS_SPAN)
		{
			throw new ArgumentException("OleAut date did not convert to a DateTime correctly.");
		}
		return millis * TICKS_PER_MILLISECOND;
	}
	
	/**
	 * Goes through compare, so two nulls are equal and null equals MIN_VALUE.
	 */
	public static boolean isEqualTo(ByteArrayBox left, ByteArrayBox right)
	{
		return ByteArrayBox.compare(left, right) == 0;
	}
	
	public static boolean isNotEqual(ByteArrayBox left, ByteArrayBox right)
	{
		return !isEqualTo(left, right);
	}
	
	/**
	 * Reads the file time as UTC and then converts it to local time with the default zone.
	 */
	public static ByteArrayBox fromFileTimeLocal(long fileTime)
	{
		return fromFileTimeUtc(fileTime).toLocalTime();
	}
	
	/**
	Creates a UTC instance from a Windows file time.
	*/
	public static ByteArrayBox fromFileTimeUtc(long fileTime)
	{
		// File-time ticks count from 1601-01-01, so adding FILETIME_OFFSET_TICKS rebases them to
		// 0001-01-01; the upper bound keeps that sum within MAX_TICKS.
		if (fileTime < MIN_TICKS || fileTime > MAX_TICKS - FILETIME_OFFSET_TICKS)
		{
			throw new ArgumentOutOfRangeException("fileTime");
		}
		return new ByteArrayBox(fileTime + FILETIME_OFFSET_TICKS, KIND_UTC);
	}
	
	/**
	 * The converted ticks are tagged unspecified.
	 */
	public static ByteArrayBox fromOleDate(double value)
	{
		return new ByteArrayBox(oleDateToTicks(value), KIND_UNSPECIFIED);
	}
	
	/**
	 * Goes through toDate, which reads the ticks as local wall-clock time whatever the kind, and
	 * then asks the default zone.
	 */
	public boolean isDaylightSavingTime()
	{
		Date date = toDate(this);
		return TimeZone.getDefault().inDaylightTime(date);
	}
	
	/**
	 * Keeps the ticks and replaces the kind; the constructor rejects kinds outside 0..2.
	 */
	public static ByteArrayBox withKind(ByteArrayBox value, long kind)
	{
		return new ByteArrayBox(value.rawTicks(), kind);
	}
	
	/**
	 * The packed value including the kind bits, unlike getTicks.
	 */
	public long getBits()
	{
		return (long)this.ticks;
	}
	
	/**
	Gets a DateTime object that is set to the date of the current DateTime object, with the time component set
	to 00:00:00.
	 */
	public ByteArrayBox getDate()
	{
		// Subtracting the remainder modulo one day gives midnight of the same date, with the kind
		// kept.
		long internalTicks = this.rawTicks();
		return fromTicks(internalTicks - (internalTicks % TICKS_PER_DAY) | this.kindBits());
	}
	
	/**
	 * Breaks the day number into calendar parts: part 0 returns the year, 1 the day of the year, 2
	 * the month, and any other value the day of the month.
	 */
	private int datePart(int part)
	{
		int n;
		int y400;
		int y100;
		int y4;
		int y1;
		
		n = (int)(rawTicks() / TICKS_PER_DAY);
		y400 = n / DAYS_PER_400_YEARS;
		n -= y400 * DAYS_PER_400_YEARS;
		// Day 146096, the last day of a 400-year cycle, divides to y100 = 4; clamping it to 3
		// keeps it in the cycle's fourth century, whose last year is a leap year.
		y100 = n / DAYS_PER_100_YEARS;
		if (y100 == 4)
		{
			y100 = 3;
		}
		n -= y100 * DAYS_PER_100_YEARS;
		y4 = n / DAYS_PER_4_YEARS;
		n -= y4 * DAYS_PER_4_YEARS;
		// Likewise, day 1460 of a 4-year block gives y1 = 4 and is clamped to 3, becoming day 366
		// of the block's leap year.
		y1 = n / DAYS_PER_YEAR;
		if (y1 == 4)
		{
			y1 = 3;
		}
		if (part == 0)
		{
			return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
		}
		n -= y1 * DAYS_PER_YEAR;
		if (part == 1)
		{
			return n + 1;
		}
		// The fourth year of each block is a leap year, except in the 25th block of a century (y4
		// = 24), unless that century is the fourth of its 400-year cycle.
		boolean leapYear = y1 == 3 && (y4 != 24 || y100 == 3);
		int[] days = leapYear ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
		int m;
		// n >> 6 is a starting guess that is never past the answer, because days[k] never exceeds
		// 31k. The loop then stops at the first month whose cumulative total exceeds n; e.g. n =
		// 59 in a common year stops at m = 3 (days[3] = 90), giving March 59 - 59 + 1 = 1.
		m = n >> 6;
		while (n >= days[m])
		{
			m++;
		}
		if (part == 2)
		{
			return m;
		}
		return n - days[m - 1] + 1;
		
	}
	
	public int getDayOfMonth()
	{
		return datePart(3);
	}
	
	/**
	Gets the day of the week represented by the current DateTime object.
	 */
	public int getDayOfWeek()
	{
		// Values run from 0 to 6, and day 0 (0001-01-01) gives 1. The parser compares this number
		// with the index of a matched day name.
		return (int)((rawTicks() / TICKS_PER_DAY + 1) % 7);
	}
	
	/**
	Gets the day of the year represented by the current DateTime object.
	 */
	public int getDayOfYear()
	{
		return datePart(1);
	}
	
	/**
	Gets the hour component of the time represented by the current DateTime object.
	 */
	public int getHour()
	{
		// Whole hours since tick 0, modulo 24; the minute, second and millisecond getters divide
		// and take the remainder in the same way.
		return (int)((rawTicks() / TICKS_PER_HOUR) % 24);
	}
	
	/**
	 * Both local encodings, the sign bit alone or both top bits, report KIND_LOCAL.
	 */
	public long getKind()
	{
		long kind = kindBits();
		if (kind == KIND_UNSPECIFIED)
		{
			return KIND_UNSPECIFIED;
		}
		else
		{
			return kind == KIND_UTC_FLAG ? KIND_UTC : KIND_LOCAL;
		}
	}
	
	/**
	Gets the milliseconds component of the time represented by the current DateTime object.
	 */
	public int getMillisecond()
	{
		return (int)((rawTicks() / TICKS_PER_MILLISECOND) % 1000);
	}
	
	/**
	Gets the minute component of the time represented by the current DateTime object.
	 */
	public int getMinute()
	{
		return (int)((rawTicks() / TICKS_PER_MINUTE) % 60);
	}
	
	/**
	Gets the month component of the date represented by this instance.
	 */
	public int getMonth()
	{
		return datePart(2);
	}
	
	/**
	Gets a DateTime object that is set to the current date and time on this computer, expressed as the
	Coordinated Universal Time (UTC).
	*/
	public static ByteArrayBox utcNow()
	{
		// System.currentTimeMillis counts UTC milliseconds from 1970, so the result is tagged UTC.
		return fromTicks(unixMillisToTicks(System.currentTimeMillis()) | KIND_UTC_BITS);
	}
	
	/**
	Gets a DateTime object that is set to the current date and time on this computer, expressed as the local time.
	*/
	public static ByteArrayBox now()
	{
		ByteArrayBox now = ByteArrayBox.utcNow();
		return now.toLocalTime();
	}
	
	/**
	 * The current time as ticks counted from 1601-01-01, the file-time origin, not from
	 * 0001-01-01.
	 */
	static long nowFileTimeTicks()
	{
		return (System.currentTimeMillis() + FILETIME_TO_UNIX_EPOCH_MILLIS) * TICKS_PER_MILLISECOND;
	}
	
	/**
	Gets the seconds component of the time represented by the current DateTime object.
	 */
	public int getSecond()
	{
		return (int)((rawTicks() / TICKS_PER_SECOND) % 60);
	}
	
	/**
	Gets the number of ticks that represent the date and time of this instance.
	
	@returns
	An integer that represents the number of ticks that represent the date and time of this instance.
	*/
	public long getTicks()
	{
		return rawTicks();
	}
	
	/**
	 * A null value gives 0, the tick count of MIN_VALUE.
	 */
	public static long ticksOf(ByteArrayBox value)
	{
		return value == null ? 0L : value.getTicks();
	}
	
	/**
	Gets the time of day for this instance.
	
	@returns
	A System.TimeSpan that indicates the fraction of the day that has elapsed since midnight.
	*/
	public TimeSpan getTimeOfDay()
	{
		return new TimeSpan(rawTicks() % TICKS_PER_DAY);
	}
	
	/**
	 * Local midnight of the current date, with kind local.
	 */
	public static ByteArrayBox today()
	{
		return now().getDate();
	}
	
	/**
	Gets the year component of the date represented by this instance.
	 */
	public int getYear()
	{
		return datePart(0);
	}
	
	/**
	Returns an indication whether the specified year is a leap year.
	
	@param year
	
	@returns
	true if year is a leap year; otherwise, false.
	*/
	public static boolean isLeapYear(int year)
	{
		if (year < 1 || year > 9999)
		{
			throw new ArgumentOutOfRangeException("year");
		}
		return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0));
	}
	
	/**
	 * A raw tick difference that ignores both kinds; it is negative when right is later.
	 */
	public static TimeSpan difference(ByteArrayBox left, ByteArrayBox right)
	{
		return new TimeSpan(left.rawTicks() - right.rawTicks());
	}
	
	public ByteArrayBox subtract(TimeSpan value)
	{
		return ByteArrayBox.subtract(this, value);
	}
	
	public TimeSpan difference(ByteArrayBox right)
	{
		return difference(this, right);
	}
	
	public static ByteArrayBox subtract(ByteArrayBox d, TimeSpan t)
	{
		long ticks = d.rawTicks();
		long valueTicks = t.getTicks();
		// These two tests reject results below 0 or above MAX_TICKS without overflowing; e.g.
		// subtracting one day from tick 0 throws. The kind of d is kept.
		if (ticks - ByteArrayBox.MIN_TICKS < valueTicks || ticks - MAX_TICKS > valueTicks)
		{
			throw new ArgumentOutOfRangeException("t");
		}
		return fromTicks(ticks - valueTicks | d.kindBits());
	}
	
	/**
	 * Inverse of oleDateToTicks, truncated to whole milliseconds. Tick 0 gives 0.0, and any value
	 * under one day is taken as a time on the OLE zero date, so 06:00 with no date gives 0.25.
	 */
	private static double ticksToOleDate(long value)
	{
		if (value == 0)
		{
			return 0.0;
		}
		if (value < TICKS_PER_DAY)
		{
			value += OLE_EPOCH_TICKS;
		}
		if (value < OLE_MIN_TICKS)
		{
			throw new IllegalStateException("Arg_OleAutDateInvalid");
		}
		long millis = (value - OLE_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
		// Mirrors the fraction for dates before the zero date: 1899-12-29 06:00 gives -64,800,000
		// ms, whose remainder is nonzero, so subtracting 2 × (86,400,000 - 64,800,000) yields
		// -108,000,000 ms, i.e. -1.25.
		if (millis < 0)
		{
			long frac = millis % MILLIS_PER_DAY;
			if (frac != 0)
			{
				millis -= (MILLIS_PER_DAY + frac) * 2;
			}
		}
		return millis / (double)MILLIS_PER_DAY;
	}
	
	/**
	Converts the value of the current DateTime object to an OLE Automation equivalent.
	
	@returns
	A double-precision floating-point number that contains an OLE Automation equivalent of the current DateTime
	object.
	*/
	public double toOADate()
	{
		return ticksToOleDate(rawTicks());
	}
	
	/**
	 * toUniversalTime treats an unspecified value as local first, whereas toFileTime uses an
	 * unspecified value's ticks unchanged.
	 */
	public long toFileTimeUtc()
	{
		return toUniversalTime().toFileTime();
	}
	
	/**
	Converts the value of the current DateTime object to a Windows file time.
	*/
	public long toFileTime()
	{
		long ticks;
		// The sign bit covers both local encodings; those are converted to UTC first, while UTC
		// and unspecified ticks are used as stored.
		if ((kindBits() & SIGN_BIT_MASK) != 0)
		{
			ticks = toUniversalTime().rawTicks();
		}
		else
		{
			ticks = rawTicks();
		}
		// Rebases from 0001-01-01 to 1601-01-01; earlier dates throw.
		ticks -= FILETIME_OFFSET_TICKS;
		if (ticks < 0)
		{
			throw new ArgumentOutOfRangeException("Not a valid Win32 FileTime.");
		}
		return ticks;
	}
	
	/**
	 * Treats an unspecified value as UTC. An already local value is returned as the same instance,
	 * not a copy, and results are clamped to 0..MAX_TICKS instead of throwing.
	 */
	public ByteArrayBox toLocalTime()
	{
		if (getKind() == KIND_LOCAL)
		{
			return this;
		}
		long localTicks = localTicksFromUtc();
		if (localTicks > MAX_TICKS)
		{
			return new ByteArrayBox(MAX_TICKS, KIND_LOCAL);
		}
		if (localTicks < MIN_TICKS)
		{
			return new ByteArrayBox(MIN_TICKS, KIND_LOCAL);
		}
		return new ByteArrayBox(localTicks, KIND_LOCAL);
	}
	
	private long localTicksFromUtc()
	{
		// Turns the ticks into Unix milliseconds as a double, adds the default zone's offset at
		// that instant, and rebases. The epoch subtraction and re-addition cancel, apart from the
		// offset lookup; a negative result is clamped to 0.
		double unixTime = rawTicks() / (double) TICKS_PER_MILLISECOND - 62135596800000.0;
		TimeZone tz = TimeZone.getDefault();
		unixTime += 62135596800000.0 + tz.getOffset((long)unixTime);
		if (unixTime < 0)
		{
			unixTime = 0;
		}
		return (long)(unixTime * TICKS_PER_MILLISECOND);
	}
	
	private long utcTicksFromLocal()
	{
		TimeZone tz = TimeZone.getDefault();
		double unixTime = rawTicks() / (double) TICKS_PER_MILLISECOND - 62135596800000.0;
		// Subtracts the default zone's offset, looked up by reading the local wall-clock value as
		// if it were a UTC instant; a negative result is clamped to 0.
		unixTime += 62135596800000.0 - tz.getOffset((long)unixTime);
		if (unixTime < 0)
		{
			unixTime = 0;
		}
		return (long)(unixTime * TICKS_PER_MILLISECOND);
	}
	
	public long toUnixMillis()
	{
		// Milliseconds since 1970 from the raw ticks, ignoring the kind and truncating
		// sub-millisecond ticks.
		return (rawTicks() / TICKS_PER_MILLISECOND) - 62135596800000L;
	}
	
	/**
	 * Reads the ticks as local wall-clock time whatever the kind: the default zone's offset,
	 * looked up at that reading taken as UTC, is subtracted to get the instant. Any value with
	 * tick 0 maps to LOCAL_MIN_MILLIS instead.
	 */
	public static Date toDate(ByteArrayBox value)
	{
		if (((Object)value) == null)
		{
			return null;
		}
		long retval = 0;
		if (ByteArrayBox.MIN_VALUE.equals(value))
		{
			retval = ByteArrayBox.LOCAL_MIN_MILLIS;
		}
		else
		{
			long ticks = value.toUnixMillis();
			retval = ticks - TimeZone.getDefault().getOffset(ticks);
		}
		return new Date(retval);
	}
	
	/**
	 * Rewrites pattern letters outside quotes: dddd and ddd become EEEE and EEE, f becomes S, g
	 * becomes G, t becomes a, z becomes Z, and then ZZZ becomes z. Pieces between double quotes
	 * (odd indexes of the split) and between single quotes are copied unchanged and their quotes
	 * restored, e.g. "HH:mm:ss.fff zzz" becomes "HH:mm:ss.SSS z".
	 */
	public static String convertFormat(String format)
	{
		StringBuffer sb = new StringBuffer();
		String[] a = format.split("\"");
		for (int i = 0; i < a.length; ++i)
		{
			if ((i % 2) == 0)
			{
				String[] b = a[i].split("'");
				StringBuffer sb2 = new StringBuffer();
				for (int j = 0; j < b.length; ++j)
				{
					if ((j % 2) == 0)
					{
						String c = b[j];
						// dddd has to be replaced before ddd, otherwise "dddd" would turn into
						// "EEEd".
						c = c.replaceAll("dddd", "EEEE");
						c = c.replaceAll("ddd", "EEE");
						c = c.replaceAll("f", "S");
						c = c.replaceAll("g", "G");
						c = c.replaceAll("t", "a");
						// z becomes Z first and ZZZ then becomes z, so zzz ends up as z while z
						// and zz end up as Z and ZZ.
						c = c.replaceAll("z", "Z");
						c = c.replaceAll("ZZZ", "z");
						sb2.append(c);
						if (j < b.length - 1)
						{
							sb2.append("'");
						}
					}
					else
					{
						sb2.append(b[j]);
						sb2.append("'");
					}
				}
				sb.append(sb2);
				if (i < a.length - 1)
				{
					sb.append("\"");
				}
			}
			else
			{
				sb.append(a[i]);
				sb.append("\"");
			}
		}
		return sb.toString();
	}
	
	public static long unixMillisToTicks(long value)
	{
		// Instants before 0001-01-01 are clamped to tick 0; there is no upper clamp, and the
		// result is bare ticks with no kind.
		long unixTime = 62135596800000L + value;
		if (unixTime < 0)
		{
			unixTime = 0;
		}
		return unixTime * TICKS_PER_MILLISECOND;
	}
	
	/**
	 * Null gives tick 0. Otherwise the instant is shifted by the default zone's offset at that
	 * instant, giving local wall-clock time tagged unspecified; instants past year 9999 make the
	 * constructor throw.
	 */
	public static ByteArrayBox fromDate(Date date)
	{
		if (date == null)
		{
			return new ByteArrayBox();
		}
		long value = date.getTime();
		TimeZone tz = TimeZone.getDefault();
		value = tz.getOffset(value) + value;
		value = ByteArrayBox.unixMillisToTicks(value);
		return new ByteArrayBox(value, KIND_UNSPECIFIED);
	}
	
	@Override
	public String toString()
	{
		return this.toString("G", null);
	}
	
	/**
	Converts the value of the current DateTime object to its equivalent long date string representation.
	
	@returns
	A string that contains the long date string representation of the current DateTime object.
	*/
	public String toLongDateString()
	{
		return this.toString("D");
	}
	
	/**
	Converts the value of the current DateTime object to its equivalent short date string representation.
	
	@returns
	A string that contains the short date string representation of the current DateTime object.
	*/
	public String toShortDateString()
	{
		return this.toString("d");
	}
	
	/**
	Converts the value of the current DateTime object to its equivalent long time string representation.
	
	@returns
	A string that contains the long time string representation of the current DateTime object.
	*/
	public String toLongTimeString()
	{
		return this.toString("T");
	}
	
	/**
	Converts the value of the current DateTime object to its equivalent short time string representation.
	
	@returns
	A string that contains the short time string representation of the current DateTime object.
	*/
	public String toShortTimeString()
	{
		return this.toString("t");
	}
	
	public String toString(String format)
	{
		return this.toString(format, null);
	}
	
	/**
	 * A null or empty format means "G". A one-letter format is a standard specifier that the
	 * culture's DateTimeFormatInfo expands into a pattern: 'U' formats the UTC conversion instead
	 * of this value, and a letter with no expansion throws FormatException. Longer formats are
	 * used as custom patterns, and a duplicate of this value is what gets formatted.
	 */
	@Override
	public String toString(String format, IFormatProvider2 provider)
	{
		DateTimeFormatInfo dtfi = DateTimeFormatInfo.getInstance(provider);
		if (format == null || StringHelper.isEqualOrdinal(format, ""))
		{
			format = "G";
		}
		if (format.length() == 1)
		{
			char charFormat = format.charAt(0);
			boolean[] longFormatUsed = new boolean[]{false};
			boolean[] dtfiFormatUsed = new boolean[]{false};
			format = DateTimeFormatter.expandSpecifier(charFormat, dtfi, longFormatUsed, dtfiFormatUsed);
			boolean useUTC = longFormatUsed[0];
			boolean isInvDtfi = dtfiFormatUsed[0];
			if (charFormat == 'U')
			{
				return DateTimeFormatter.format(this.toUniversalTime().duplicate(), format, dtfi);
			}
			if (format == null)
			{
				throw new FormatException("format is not one of the format specifier characters defined for DateTimeFormatInfo");
			}
		}
		return DateTimeFormatter.format(this.duplicate(), format, dtfi);
	}
	
	public ByteArrayBox toUniversalTime()
	{
		if (getKind() == KIND_UTC)
		{
			return this;
		}
		long utcTicks = utcTicksFromLocal();
		if (utcTicks > MAX_TICKS)
		{
			return new ByteArrayBox(MAX_TICKS, KIND_UTC);
		}
		if (utcTicks < MIN_TICKS)
		{
			return new ByteArrayBox(MIN_TICKS, KIND_UTC);
		}
		return new ByteArrayBox(utcTicks, KIND_UTC);
	}
	
	public String[] getDateTimeFormats()
	{
		return this.getDateTimeFormats(CultureInfo.getCurrentCulture());
	}
	
	public String[] getDateTimeFormats(IFormatProvider2 format)
	{
		DateTimeFormatInfo info = DateTimeFormatInfo.getInstance(format);
		return getAllPatterns(info);
	}
	
	public String[] getDateTimeFormats(char format)
	{
		return this.getDateTimeFormats(format, CultureInfo.getCurrentCulture());
	}
	
	public String[] getDateTimeFormats(char format, IFormatProvider2 provider)
	{
		DateTimeFormatInfo info = DateTimeFormatInfo.getInstance(provider);
		return getDateTimeFormats(format, info);
	}
	
	/**
	 * Letters with several culture patterns give one string per pattern; o, s and u give a single
	 * string, r and R always use the invariant culture, and U formats the UTC conversion. Any
	 * other letter throws FormatException.
	 */
	private String[] getDateTimeFormats(char format, DateTimeFormatInfo dtfi)
	{
		Object result = null;
		Object resultArray = null;
		switch (format)
		{
			case 'd':
			case 'D':
			case 'f':
			case 'F':
			case 'g':
			case 'G':
			case 'm':
			case 'M':
			case 't':
			case 'T':
			case 'y':
			case 'Y':
				String[] patterns = dtfi.getPatterns(format);
				resultArray = new String[patterns.length];
				for (int i = 0; i < patterns.length; ++i)
				{
					((String[])resultArray)[i] = this.toString(patterns[i], dtfi);
				}
				return (String[])resultArray;
			case 'O':
			case 'o':
			case 's':
			case 'u':
				return new String[] { this.toString(new String(new char[] { format }), dtfi) };
			case 'r':
			case 'R':
				return new String[] { this.toString(new String(new char[] { format }), DateTimeFormatInfo.getInvariantInfo()) };
			case 'U':
				ByteArrayBox dt = this.toUniversalTime();
				patterns = dtfi.getPatterns(format);
				resultArray = new String[patterns.length];
				for (int i = 0; i < patterns.length; ++i)
				{
					((String[])resultArray)[i] = dt.toString(patterns[i], dtfi);
				}
				return (String[])resultArray;
			default:
				throw new FormatException();
		}
	}
	
	/**
	 * Concatenates the results for every letter in formatChars, in that order, and returns them as
	 * a String array.
	 */
	private String[] getAllPatterns(DateTimeFormatInfo dtfi)
	{
		ElementList list = new ElementList();
		for (int i = 0; i < formatChars.length; ++i)
		{
			String[] strings = this.getDateTimeFormats(formatChars[i], dtfi);
			for (int j = 0; j < strings.length; ++j)
			{
				list.addItem(strings[j]);
			}
		}
		return (String[])ManagedArray.unwrap(list.toArray(ValueConverter.getTypeInfo(String.class)));
	}
	
	public int getSize()
	{
		return 16;
	}
	
	/**
	 * Throws NullReferenceException for a null value; otherwise it forwards to the matching
	 * toString overload, like the overloads below.
	 */
	public static String toStringChecked(ByteArrayBox o)
	{
		if (o == null)
		{
			throw new NullReferenceException();
		}
		return o.toString();
	}
	
	public static String toStringChecked(ByteArrayBox o, String str)
	{
		if (o == null)
		{
			throw new NullReferenceException();
		}
		return o.toString(str);
	}
	
	public static String toStringChecked(ByteArrayBox o, CultureInfo c)
	{
		if (o == null)
		{
			throw new NullReferenceException();
		}
		return o.toString(c);
	}
	
	public static String toStringChecked(ByteArrayBox o, String str, CultureInfo c)
	{
		if (o == null)
		{
			throw new NullReferenceException();
		}
		return o.toString(str, c);
	}
	
	public static String toStringChecked(ByteArrayBox o, String str, DateTimeFormatInfo f)
	{
		if (o == null)
		{
			throw new NullReferenceException();
		}
		return o.toString(str, f);
	}
	
	// Chooses the default date patterns from the order of day, month and year in the short date pattern.
	private static String[] getDefaultDatePatterns(DateTimeFormatInfo dtfi)
	{
		// E.g. "M/d/yyyy" puts month at 0, day at 2 and year at 4, which gives MDY; "dd.MM.yyyy"
		// gives DMY and "yyyy-MM-dd" gives YMD. If a letter is missing or the order fits none of
		// the branches, the default table is used.
		int dayIndex = dtfi.getShortDatePattern().indexOf('d');
		int monthIndex = dtfi.getShortDatePattern().indexOf('M');
		int yearIndex = dtfi.getShortDatePattern().indexOf('y');
		if (dayIndex != -1 && monthIndex != -1 && yearIndex != -1)
		{
			if (yearIndex < monthIndex)
			{
				if (monthIndex < dayIndex)
				{
					return YMD_DATE_PATTERNS;
				}
				if (yearIndex < dayIndex)
				{
					return YDM_DATE_PATTERNS;
				}
				return DEFAULT_DATE_PATTERNS;
			}
			if (dayIndex < monthIndex)
			{
				return DMY_DATE_PATTERNS;
			}
			if (dayIndex < yearIndex)
			{
				return MDY_DATE_PATTERNS;
			}
			return DEFAULT_DATE_PATTERNS;
		}
		return DEFAULT_DATE_PATTERNS;
	}
	
	/**
	 * Lenient parse driver. In order, it tries each culture-ordered date pattern alone, then the
	 * same pattern followed by each time pattern when only a prefix matched; each partial date
	 * pattern; each time pattern, then the same time pattern followed by a partial or full date
	 * pattern; and finally every culture pattern, matched non-leniently. The first full match
	 * wins. Errors go into error[0], only when throwOnError is set, and are not thrown here.
	 */
	static boolean tryParseCore(String s, IFormatProvider2 provider, int styles, ByteArrayBox[] result, ParsedOffset[] offset, boolean throwOnError, RuntimeException[] error)
	{
		offset[0] = new ParsedOffset(0L, TimeSpan.Zero.copy());
		if (s != null && s.length() != 0)
		{
			if (provider == null)
			{
				provider = CultureInfo.getCurrentCulture();
			}
			DateTimeFormatInfo dtfi = DateTimeFormatInfo.getInstance(provider);
			String[] datePatterns = getDefaultDatePatterns(dtfi);
			if (datePatterns == null)
			{
				MIN_VALUE.copyTo(result[0]);
				return false;
			}
			// The year-ambiguity flag is carried from one attempt to the next instead of being
			// reset.
			boolean yearAmbiguous = false;
			for (int i = 0; i < datePatterns.length; i++)
			{
				String datePattern = datePatterns[i];
				boolean[] partialMatch = {false};
				boolean[] ambiguous = {yearAmbiguous};
				boolean parsed = tryParsePattern(s, datePattern, "", false, result, offset, dtfi, styles, true, partialMatch, ambiguous);
				boolean partial = partialMatch[0];
				yearAmbiguous = ambiguous[0];
				if (parsed)
				{
					return true;
				}
				// Only a prefix match makes it worth trying the same date pattern again with a
				// time part after it.
				if (partial)
				{
					for (int j = 0; j < TIME_PATTERNS.length; j++)
					{
						partialMatch[0] = partial;
						ambiguous[0] = yearAmbiguous;
						boolean parsedWithTime = tryParsePattern(s, datePattern, TIME_PATTERNS[j], false, result, offset, dtfi, styles, true, partialMatch, ambiguous);
						partial = partialMatch[0];
						yearAmbiguous = ambiguous[0];
						if (parsedWithTime)
						{
							return true;
						}
					}
				}
			}
			// The culture's month-day pattern decides which partial table to use; if it lacks d or
			// M, parsing stops with a FormatException that names that pattern.
			int dayIndex = dtfi.getMonthDayPattern().indexOf('d');
			int monthIndex = dtfi.getMonthDayPattern().indexOf('M');
			if (dayIndex != -1 && monthIndex != -1)
			{
				String[] partialPatterns = dayIndex < monthIndex ? DAY_FIRST_PARTIAL_PATTERNS : MONTH_FIRST_PARTIAL_PATTERNS;
				for (int i = 0; i < partialPatterns.length; i++)
				{
					boolean[] partialMatch = {false};
					boolean[] ambiguous = {yearAmbiguous};
					boolean parsed = tryParsePattern(s, partialPatterns[i], "", false, result, offset, dtfi, styles, true, partialMatch, ambiguous);
					yearAmbiguous = ambiguous[0];
					if (parsed)
					{
						return true;
					}
				}
				// Time-first attempts, for input whose time comes before its date.
				for (int i = 0; i < TIME_PATTERNS.length; i++)
				{
					String timePattern = TIME_PATTERNS[i];
					boolean[] partialMatch = {false};
					boolean[] ambiguous = {yearAmbiguous};
					boolean parsed = tryParsePattern(s, timePattern, "", false, result, offset, dtfi, styles, false, partialMatch, ambiguous);
					boolean partial = partialMatch[0];
					yearAmbiguous = ambiguous[0];
					if (parsed)
					{
						return true;
					}
					if (partial)
					{
						for (int j = 0; j < partialPatterns.length; j++)
						{
							partialMatch[0] = partial;
							ambiguous[0] = yearAmbiguous;
							boolean parsedWithDate = tryParsePattern(s, timePattern, partialPatterns[j], false, result, offset, dtfi, styles, false, partialMatch, ambiguous);
							partial = partialMatch[0];
							yearAmbiguous = ambiguous[0];
							if (parsedWithDate)
							{
								return true;
							}
						}
						for (int j = 0; j < datePatterns.length; j++)
						{
							String datePattern = datePatterns[j];
							// Patterns ending in T expect a date followed by a literal T, so they
							// are not tried after a time.
							if (datePattern.charAt(datePattern.length() - 1) != 'T')
							{
								partialMatch[0] = partial;
								ambiguous[0] = yearAmbiguous;
								boolean parsedWithDate = tryParsePattern(s, timePattern, datePattern, false, result, offset, dtfi, styles, false, partialMatch, ambiguous);
								partial = partialMatch[0];
								yearAmbiguous = ambiguous[0];
								if (parsedWithDate)
								{
									return true;
								}
							}
						}
					}
				}
				boolean[] ambiguous = {yearAmbiguous};
				// Last resort: tryParseAny passes no alternate pattern, so each culture pattern is
				// matched non-leniently.
				boolean parsed = tryParseAny(s, dtfi.getAllDateTimePatterns(), dtfi, styles, result, false, ambiguous, throwOnError, error);
				if (parsed)
				{
					return true;
				}
				if (!throwOnError)
				{
					return false;
				}
				// Replaces the error message that tryParseAny recorded with the general parse
				// message.
				error[0] = new FormatException(PARSE_ERROR_MESSAGE);
				return false;
			}
			MIN_VALUE.copyTo(result[0]);
			if (throwOnError)
			{
				error[0] = new FormatException(StringHelper.format("Order of month and date is not defined by {0}", new Object[]{dtfi.getMonthDayPattern()}));
			}
			return false;
		}
		// Null or empty input fails with result set to MIN_VALUE.
		if (throwOnError)
		{
			error[0] = new FormatException(PARSE_ERROR_MESSAGE);
		}
		MIN_VALUE.copyTo(result[0]);
		return false;
	}
	
	/**
	 * Returns false past the end of s, so callers can probe one position beyond what they
	 * consumed.
	 */
	private static boolean isLetterAt(String s, int pos)
	{
		if (pos < s.length() && Character.isLetter(s.charAt(pos)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Reads a decimal number at pos and returns it, putting the count of digits used in
	 * nDigits[0], or -1 there with 0 returned on failure. In variable-width mode (fixedWidth
	 * false, or allowVariableWidth true) it takes up to maxDigits consecutive digits and needs at
	 * least minDigits; in fixed-width mode it needs exactly maxDigits. E.g. "7/4" with 1..2 digits
	 * gives 7 in variable mode but fails in fixed mode.
	 */
	private static int parseDigits(String s, int pos, int minDigits, int maxDigits, boolean fixedWidth, boolean allowVariableWidth, int[] nDigits)
	{
		int result = 0;
		int i;
		if (allowVariableWidth)
		{
			fixedWidth = false;
		}
		if (!fixedWidth)
		{
			for (i = pos; (i < s.length()) && (i < pos + maxDigits); i++)
			{
				char ch = s.charAt(i);
				if (!Character.isDigit(ch))
				{
					break;
				}
			}
			maxDigits = i - pos;
		}
		if (maxDigits < minDigits)
		{
			nDigits[0] = -1;
			return 0;
		}
		if (s.length() - pos < maxDigits)
		{
			nDigits[0] = -1;
			return 0;
		}
		i = pos;
		while (i < pos + maxDigits)
		{
			char ch = s.charAt(i);
			if (!Character.isDigit(ch))
			{
				nDigits[0] = -1;
				return 0;
			}
			result = result * 10 + ((((byte)(ch - '0'))) & 0xFF);
			i++;
		}
		nDigits[0] = maxDigits;
		return result;
	}
	
	/**
	 * Scans from the last index down and returns the first name that matches at start, with its
	 * length in nChars[0], or -1 in both. Unless fEnglishOnly is set, the invariant name is also
	 * tried, and tried first when it is longer than the culture's; with fEnglishOnly only the
	 * culture's names count. Month callers add 1, so a miss becomes month 0 with nChars -1.
	 */
	private static int matchNames(String s, int start, String[] names, String[] invariantNames, boolean fEnglishOnly, int[] nChars)
	{
		for (int i = names.length - 1; i >= 0; i--)
		{
			if (!fEnglishOnly && invariantNames[i].length() > names[i].length())
			{
				if (invariantNames[i].length() > 0 && matchLiteral(s, start, 0, invariantNames[i], nChars))
				{
					return i;
				}
				if (names[i].length() > 0 && matchLiteral(s, start, 0, names[i], nChars))
				{
					return i;
				}
			}
			else
			{
				if (names[i].length() > 0 && matchLiteral(s, start, 0, names[i], nChars))
				{
					return i;
				}
				if (!fEnglishOnly && invariantNames[i].length() > 0 && matchLiteral(s, start, 0, invariantNames[i], nChars))
				{
					return i;
				}
			}
		}
		nChars[0] = -1;
		return -1;
	}
	
	/**
	 * Compares length characters of literal at index (the whole literal when length is 0 or less)
	 * through StringHelper.compare with the invariant culture, after checking that enough input
	 * remains. nChars[0] gets the matched length or -1.
	 */
	private static boolean matchLiteral(String s, int index, int length, String literal, int[] nChars)
	{
		if (length <= 0)
		{
			length = literal.length();
		}
		if (index + length <= s.length() && StringHelper.compare(s, index, literal, 0, length, true, CultureInfo.getInvariantCulture()) == 0)
		{
			nChars[0] = length;
			return true;
		}
		nChars[0] = -1;
		return false;
	}
	
	/**
	 * Matches an AM/PM designator, setting amPm[0] to 1 for PM or 0 for AM and charMatched[0] to
	 * the characters used. It fails if a designator was already read. With no letter at index it
	 * succeeds on 0 characters only when the culture has no AM designator. PM is tried before AM,
	 * culture designators always and invariant ones unless fEnglishOnly is set. Length 1 compares
	 * only the first character, which a single t in a pattern uses.
	 */
	private static boolean matchDesignator(String s, int index, int length, DateTimeFormatInfo info, boolean fEnglishOnly, int[] charMatched, int[] amPm)
	{
		charMatched[0] = -1;
		if (amPm[0] != -1)
		{
			return false;
		}
		if (!(isLetterAt(s, index)))
		{
			if (!"".equals(info.getAmDesignator()))
			{
				return false;
			}
			if (fEnglishOnly)
			{
				amPm[0] = 0;
			}
			charMatched[0] = 0;
			return true;
		}
		DateTimeFormatInfo invariantInfo = DateTimeFormatInfo.getInvariantInfo();
		if ((!fEnglishOnly && matchLiteral(s, index, length, invariantInfo.getPmDesignator(), charMatched)) || (!"".equals(info.getPmDesignator()) && matchLiteral(s, index, length, info.getPmDesignator(), charMatched)))
		{
			amPm[0] = 1;
		}
		else
		{
			if ((fEnglishOnly || !matchLiteral(s, index, length, invariantInfo.getAmDesignator(), charMatched)) && !matchLiteral(s, index, length, info.getAmDesignator(), charMatched))
			{
				return false;
			}
			if (fEnglishOnly || charMatched[0] != 0)
			{
				amPm[0] = 0;
			}
		}
		return true;
	}
	
	private static boolean matchTimeSeparator(String s, int index, DateTimeFormatInfo info, boolean fEnglishOnly, int[] length)
	{
		// Accepts the culture's time separator or, unless fEnglishOnly is set, a plain ':'.
		return matchLiteral(s, index, 0, info.getTimeSeparator(), length) || (!fEnglishOnly && matchLiteral(s, index, 0, ":", length));
	}
	
	/**
	 * With fEnglishOnly only '/' counts. Otherwise any single character that is not a digit, a
	 * letter or the time separator is a date separator and uses one character. index must be
	 * within s.
	 */
	private static boolean matchDateSeparator(String s_sep, int index, DateTimeFormatInfo info, boolean fEnglishOnly, int[] length)
	{
		length[0] = -1;
		if (fEnglishOnly && s_sep.charAt(index) != '/')
		{
			return false;
		}
		if ((matchTimeSeparator(s_sep, index, info, fEnglishOnly, length)) || Character.isDigit(s_sep.charAt(index)) || Character.isLetter(s_sep.charAt(index)))
		{
			return false;
		}
		length[0] = 1;
		return true;
	}
	
	/**
	 * Tries each format in turn with no alternate pattern, so none of them is matched leniently; a
	 * null or empty entry ends the list. The first success is copied into o[0]. If none succeeds,
	 * o[0] gets MIN_VALUE and, with throwOnError, e[0] gets a FormatException. yearAmbiguous is
	 * shared by every attempt.
	 */
	private static boolean tryParseAny(String s, String[] formats, DateTimeFormatInfo info, int styles, ByteArrayBox[] o, boolean exact, boolean[] yearAmbiguous, boolean throwOnError, RuntimeException[] e)
	{
		boolean partialMatch = false;
		for (int i = 0; i < formats.length; i++)
		{
			ByteArrayBox retVal = new ByteArrayBox();
			String format = formats[i];
			if (format == null || StringHelper.isEqualOrdinal(format, ""))
			{
				break;
			}
			ParsedOffset offset = new ParsedOffset();
			ByteArrayBox[] r0 = new ByteArrayBox[]{retVal};
			ParsedOffset[] o0 = new ParsedOffset[]{offset};
			boolean[] partial = new boolean[]{partialMatch};
			boolean success = tryParsePattern(s, formats[i], null, exact, r0, o0, info, styles, false, partial, yearAmbiguous);
			r0[0].copyTo(retVal);
			o0[0].copyTo(offset);
			partialMatch = partial[0];
			if (success)
			{
				retVal.copyTo(o[0]);
				return true;
			}
		}
		if (throwOnError)
		{
			e[0] = new FormatException("Invalid format string");
		}
		ByteArrayBox.MIN_VALUE.copyTo(o[0]);
		return false;
	}
	
	/**
	 * Matches s against one pattern and, in lenient mode, against altFormat after it, collecting
	 * fields in locals where -1 means "not seen". A full match returns true with o[0] and
	 * offset[0] set. Otherwise it returns false, and sets partialMatch[0] when a prefix matched at
	 * a boundary that does not split a run of digits or of letters, so that the caller can try
	 * adding another pattern.
	 */
	private static boolean tryParsePattern(String s, String format, String altFormat, boolean exact, ByteArrayBox[] o, ParsedOffset[] offset, DateTimeFormatInfo info, int styles, boolean dateFirst, boolean[] partialMatch, boolean[] yearAmbiguous)
	{
		boolean useUtc = false;
		boolean useInvariant = false;
		boolean allowInnerWhite = false;
		offset[0] = new ParsedOffset(0L, TimeSpan.Zero.copy());
		// Lenient parsing skips leading names, designators and separators before each pattern part.
		boolean lenient = !exact && altFormat != null;
		partialMatch[0] = false;
		int pos = 0;
		String f = format;
		boolean afterDatePart = false;
		DateTimeFormatInfo dtInvariant = DateTimeFormatInfo.getInvariantInfo();
		// A one-letter format is a standard specifier that the culture expands; the expansion can
		// also turn on UTC output or the invariant culture.
		if (f.length() == 1)
		{
			boolean[] fIsUniversal = {false};
			boolean[] fIsInvDtfi = {false};
			f = DateTimeFormatter.expandSpecifier(f.charAt(0), info, fIsUniversal, fIsInvDtfi);
			useUtc = fIsUniversal[0];
			useInvariant = fIsInvDtfi[0];
		}
		// o[0] is reset to tick 0 first, so every early return leaves a fresh zero value behind.
		o[0] = new ByteArrayBox(0L);
		if (f == null)
		{
			return false;
		}
		if (s == null)
		{
			return false;
		}
		// AllowLeadingWhite
		if ((styles & 1) != 0)
		{
			// Format and input are trimmed alike, so whitespace removed from one is not still
			// required by the other.
			f = StringHelper.trimStart(f, (char[])null);
			s = StringHelper.trimStart(s, (char[])null);
		}
		// AllowTrailingWhite
		if ((styles & 2) != 0)
		{
			f = StringHelper.trimEnd(f, (char[])null);
			s = StringHelper.trimEnd(s, (char[])null);
		}
		if (useInvariant)
		{
			info = dtInvariant;
		}
		// AllowInnerWhite
		if ((styles & 4) != 0)
		{
			allowInnerWhite = true;
		}
		// current is the pattern part being matched and fPos the position in it; count is the
		// number of extra repeats of the letter at fPos, e.g. 0 for "M" and 3 for "MMMM".
		String current = f;
		int flen = f.length();
		int fPos = 0;
		int count = 0;
		if (flen == 0)
		{
			return false;
		}
		int day = -1;
		int dayOfWeek = -1;
		int month = -1;
		int year = -1;
		int hour = -1;
		int minute = -1;
		int second = -1;
		double fraction = -1.0;
		int amPm = -1;
		int tzOffsetSign = -1;
		int tzHour = -1;
		int tzMinute = -1;
		boolean firstPart = true;
		boolean hourParsed = false;
		// Each pass uses up input at pos. The loop ends when all input is used, or by break when
		// the pattern runs out.
		while (pos != s.length())
		{
			int nChars = 0;
			// Lenient prelude, run only before the first token of a part (fPos + count == 0). It
			// skips a standalone "Z" or "GMT" (marking UTC), an AM/PM designator, a day name, and
			// separators or commas, and repeats until none fits. Designators and day names are not
			// skipped after a date part that ended in T.
			if (lenient && fPos + count == 0)
			{
				boolean letter = isLetterAt(s, pos);
				if (letter)
				{
					if (s.charAt(pos) == 'Z')
					{
						nChars = 1;
					}
					else
					{
						int[] matched = {0};
						matchLiteral(s, pos, 0, "GMT", matched);
						nChars = matched[0];
					}
					// Accepted only when no letter follows, so the Z at the start of "Zulu" is not
					// read as UTC.
					if (nChars > 0 && !isLetterAt(s, pos + nChars))
					{
						pos += nChars;
						useUtc = true;
						continue;
					}
				}
				int[] matched = {nChars};
				int[] amPmState = {amPm};
				boolean designatorMatched = !afterDatePart && matchDesignator(s, pos, 0, info, exact, matched, amPmState);
				int designatorLength = matched[0];
				amPm = amPmState[0];
				if (designatorMatched)
				{
					// A designator that runs into more letters was only the start of a word, so
					// the AM/PM state is reset and nothing is used.
					if (isLetterAt(s, pos + designatorLength))
					{
						amPm = -1;
					}
					else if (designatorLength > 0)
					{
						pos += designatorLength;
						continue;
					}
				}
				// Full day names are tried before abbreviations; a match that runs into more
				// letters is dropped.
				if (!afterDatePart && dayOfWeek == -1 && letter)
				{
					dayOfWeek = matchNames(s, pos, info.getDayNames(), dtInvariant.getDayNames(), exact, matched);
					int nameLength = matched[0];
					if (dayOfWeek == -1)
					{
						dayOfWeek = matchNames(s, pos, info.getAbbreviatedDayNames(), dtInvariant.getAbbreviatedDayNames(), exact, matched);
						nameLength = matched[0];
					}
					if (dayOfWeek != -1 && !isLetterAt(s, pos + nameLength))
					{
						pos += nameLength;
						continue;
					}
					dayOfWeek = -1;
				}
				if (CharHelper.isSeparatorChar(s.charAt(pos)) || s.charAt(pos) == ',')
				{
					pos++;
					continue;
				}
				nChars = 0;
			}
			if (fPos + count < flen)
			{
				boolean fixedWidth = true;
				// Quoted text must appear in the input exactly. fPos += i + 1 steps past the
				// closing quote, and running out of input inside the quote fails.
				if (current.charAt(fPos) == '\'')
				{
					int i;
					for (i = 1; fPos + i < flen && current.charAt(fPos + i) != '\''; i++)
					{
						if (pos == s.length() || s.charAt(pos) != current.charAt(fPos + i))
						{
							return false;
						}
						pos++;
					}
					fPos += i + 1;
					count = 0;
					continue;
				}
				if (current.charAt(fPos) == '"')
				{
					int i;
					for (i = 1; fPos + i < flen && current.charAt(fPos + i) != '"'; i++)
					{
						if (pos == s.length() || s.charAt(pos) != current.charAt(fPos + i))
						{
							return false;
						}
						pos++;
					}
					fPos += i + 1;
					count = 0;
					continue;
				}
				// A backslash makes the next pattern character a literal that must match the
				// input; a backslash at the end of the pattern fails.
				if (current.charAt(fPos) == '\\')
				{
					fPos += count + 1;
					count = 0;
					if (fPos >= flen)
					{
						return false;
					}
					if (s.charAt(pos) != current.charAt(fPos))
					{
						return false;
					}
					pos++;
					fPos++;
					continue;
				}
				// '%' only marks a one-letter custom pattern and uses no input.
				if (current.charAt(fPos) == '%')
				{
					fPos++;
					continue;
				}
				// A token is read unless the input is at a separator. An input comma counts as a
				// separator only where the pattern is at a separator too or, outside exact mode,
				// at '/'.
				if (!CharHelper.isSeparatorChar(s.charAt(pos))
						&& (s.charAt(pos) != ',' || (exact || current.charAt(fPos) != '/') && !CharHelper.isSeparatorChar(current.charAt(fPos))))
				{
					// Grows the run while the same letter repeats, so "yyyy" becomes one token
					// with count 3.
					if (fPos + count + 1 < flen && current.charAt(fPos + count + 1) == current.charAt(fPos + count))
					{
						count++;
						continue;
					}
					switch (current.charAt(fPos))
					{
						// '.' matches a literal dot. If the input has no dot and ".F..." follows,
						// the whole optional fraction is skipped, since F digits may be absent.
						case '.':
							if (s.charAt(pos) == '.')
							{
								count = 0;
								nChars = 1;
								break;
							}
							if (fPos + 1 < flen && current.charAt(fPos + 1) == 'F')
							{
								fPos++;
								for (; fPos + 1 < flen && current.charAt(fPos + 1) == 'F'; fPos++)
								{
								}
								count = 0;
								nChars = 0;
								break;
							}
							return false;
						case '/':
						{
							int[] matched = {0};
							boolean separatorFound = matchDateSeparator(s, pos, info, exact, matched);
							nChars = matched[0];
							if (!separatorFound)
							{
								return false;
							}
							count = 0;
							break;
						}
						case ':':
						{
							int[] matched = {0};
							boolean separatorFound = matchTimeSeparator(s, pos, info, exact, matched);
							nChars = matched[0];
							if (!separatorFound)
							{
								return false;
							}
							break;
						}
						// "EEE" (count 2) matches abbreviated day names and any other run of E
						// matches full names; a second day-of-week token fails.
						case 'E':
						{
							if (dayOfWeek != -1)
							{
								return false;
							}
							int[] matched = {0};
							if (count == 2)
							{
								dayOfWeek = matchNames(s, pos, info.getAbbreviatedDayNames(), dtInvariant.getAbbreviatedDayNames(), exact, matched);
								nChars = matched[0];
								break;
							}
							dayOfWeek = matchNames(s, pos, info.getDayNames(), dtInvariant.getDayNames(), exact, matched);
							nChars = matched[0];
							break;
						}
						// Fraction of up to seven letters, read once per pattern. Outside exact
						// mode every following digit is read; in exact mode the run length sets
						// the digit count, exact for f and a maximum for F. The value is scaled by
						// the digits read, e.g. "25" gives 0.25 seconds.
						case 'F':
						case 'f':
						{
							if (current.charAt(fPos) == 'F')
							{
								fixedWidth = false;
							}
							if (count <= 6 && fraction == -1.0)
							{
								int digLen = 0;
								if (!exact)
								{
									for (int i = pos; i < s.length() && Character.isDigit(s.charAt(i)); i++)
									{
										digLen++;
									}
								}
								else
								{
									digLen = count + 1;
								}
								int[] matched = {0};
								double digits = parseDigits(s, pos, 0, digLen, fixedWidth, allowInnerWhite, matched);
								nChars = matched[0];
								if (nChars == -1)
								{
									return false;
								}
								fraction = digits / Math.pow(10.0, nChars);
								break;
							}
							return false;
						}
						// A 'G' needs a literal G. When both the pattern and the input read "GMT",
						// all three characters are used and the value is marked UTC.
						case 'G':
							if (s.charAt(pos) != 'G')
							{
								return false;
							}
							if (fPos + 2 < flen && pos + 2 < s.length() && current.charAt(fPos + 1) == 'M' && s.charAt(pos + 1) == 'M' && current.charAt(fPos + 2) == 'T' && s.charAt(pos + 2) == 'T')
							{
								useUtc = true;
								count = 2;
								nChars = 3;
								break;
							}
							count = 0;
							nChars = 1;
							break;
						// 24-hour field: one letter takes 1 or 2 digits, and longer runs need
						// exactly 2; values of 24 or more fail. It is read only if no hour was
						// seen yet and, outside lenient mode, only before any AM/PM designator.
						case 'H':
						{
							if (hour == -1 && (lenient || amPm < 0))
							{
								int[] matched = {0};
								if (count == 0)
								{
									hour = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
								}
								else
								{
									hour = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
								}
								nChars = matched[0];
								if (hour >= 24)
								{
									return false;
								}
								hourParsed = true;
								break;
							}
							return false;
						}
						// 'K' accepts "Z" (UTC), nothing at all, or a signed offset made of two
						// hour digits, an optional culture time separator and two minute digits,
						// e.g. "-0800", or "+05:30" when ':' is the time separator.
						case 'K':
						{
							if (s.charAt(pos) == 'Z')
							{
								pos++;
								useUtc = true;
								break;
							}
							if (s.charAt(pos) != '+' && s.charAt(pos) != '-')
							{
								break;
							}
							if (tzOffsetSign != -1)
							{
								return false;
							}
							if (s.charAt(pos) == '+')
							{
								tzOffsetSign = 0;
							}
							else if (s.charAt(pos) == '-')
							{
								tzOffsetSign = 1;
							}
							pos++;
							int[] matched = {0};
							tzHour = parseDigits(s, pos, 0, 2, true, allowInnerWhite, matched);
							int hourLength = matched[0];
							int next = pos + hourLength;
							if (hourLength < 0)
							{
								return false;
							}
							int separatorLength;
							if (Character.isDigit(s.charAt(next)))
							{
								separatorLength = 0;
							}
							else
							{
								boolean noSeparator = !matchLiteral(s, next, 0, info.getTimeSeparator(), matched);
								separatorLength = matched[0];
								if (noSeparator)
								{
									return false;
								}
							}
							pos = next + separatorLength;
							tzMinute = parseDigits(s, pos, 0, 2, true, allowInnerWhite, matched);
							nChars = matched[0];
							count = 2;
							if (nChars < 0)
							{
								return false;
							}
							break;
						}
						// Lenient mode: "M" and "MMMM" try 1 or 2 digits first, and "MMM" and
						// "MMMM" then try full and abbreviated month names. Otherwise M and MM
						// read digits in variable and fixed width, MMM abbreviated names and MMMM
						// full names. Name matches add 1 to the zero-based index.
						case 'M':
						{
							if (month != -1)
							{
								return false;
							}
							if (lenient)
							{
								nChars = -1;
								if (count == 0 || count == 3)
								{
									int[] matched = {-1};
									month = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
									nChars = matched[0];
								}
								if (count > 1 && nChars == -1)
								{
									int[] matched = {nChars};
									month = matchNames(s, pos, info.getMonthNames(), dtInvariant.getMonthNames(), exact, matched) + 1;
									nChars = matched[0];
								}
								if (count > 1 && nChars == -1)
								{
									int[] matched = {nChars};
									month = matchNames(s, pos, info.getAbbreviatedMonthNames(), dtInvariant.getAbbreviatedMonthNames(), exact, matched) + 1;
									nChars = matched[0];
								}
								break;
							}
							int[] matched = {0};
							if (count == 0)
							{
								month = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
							}
							else if (count == 1)
							{
								month = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
							}
							else if (count == 2)
							{
								month = matchNames(s, pos, info.getAbbreviatedMonthNames(), dtInvariant.getAbbreviatedMonthNames(), exact, matched) + 1;
							}
							else
							{
								month = matchNames(s, pos, info.getMonthNames(), dtInvariant.getMonthNames(), exact, matched) + 1;
							}
							nChars = matched[0];
							break;
						}
						case 'Z':
							if (s.charAt(pos) != 'Z')
							{
								return false;
							}
							count = 0;
							nChars = 1;
							useUtc = true;
							break;
						// d and dd read day digits; ddd and dddd read a day-of-week name instead,
						// which is checked against the date at the end.
						case 'd':
						{
							if (count < 2 && day != -1 || count >= 2 && dayOfWeek != -1)
							{
								return false;
							}
							int[] matched = {0};
							if (count == 0)
							{
								day = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
							}
							else if (count == 1)
							{
								day = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
							}
							else if (count == 2)
							{
								dayOfWeek = matchNames(s, pos, info.getAbbreviatedDayNames(), dtInvariant.getAbbreviatedDayNames(), exact, matched);
							}
							else
							{
								dayOfWeek = matchNames(s, pos, info.getDayNames(), dtInvariant.getDayNames(), exact, matched);
							}
							nChars = matched[0];
							break;
						}
						// 12-hour field: values above 12 fail and 12 becomes 0, so a later PM adds
						// 12 (12 PM gives 12, 12 AM gives 0). It does not set hourParsed.
						case 'h':
						{
							if (hour != -1)
							{
								return false;
							}
							int[] matched = {0};
							if (count == 0)
							{
								hour = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
							}
							else
							{
								hour = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
							}
							nChars = matched[0];
							if (hour > 12)
							{
								return false;
							}
							if (hour == 12)
							{
								hour = 0;
							}
							break;
						}
						case 'm':
						{
							if (minute != -1)
							{
								return false;
							}
							int[] matched = {0};
							if (count == 0)
							{
								minute = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
							}
							else
							{
								minute = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
							}
							nChars = matched[0];
							if (minute >= 60)
							{
								return false;
							}
							break;
						}
						case 's':
						{
							if (second != -1)
							{
								return false;
							}
							int[] matched = {0};
							if (count == 0)
							{
								second = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
							}
							else
							{
								second = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
							}
							nChars = matched[0];
							if (second >= 60)
							{
								return false;
							}
							break;
						}
						// A single t compares only the first character of the designator (length
						// 1); tt compares the whole designator.
						case 't':
						{
							int[] matched = {0};
							int[] amPmState = {amPm};
							boolean noDesignator = !matchDesignator(s, pos, count > 0 ? 0 : 1, info, exact, matched, amPmState);
							nChars = matched[0];
							amPm = amPmState[0];
							if (noDesignator)
							{
								return false;
							}
							break;
						}
						// y reads 1 or 2 digits; yy and yyy read exactly 2; yyyy and longer read 3
						// or 4 digits outside exact mode and exactly 4 in exact mode. A year read
						// with one or two digits is pivoted: below 30 it goes to 20xx, otherwise
						// to 19xx, so "29" gives 2029 and "30" gives 1930.
						case 'y':
						{
							if (year != -1)
							{
								return false;
							}
							int[] matched = {0};
							if (count == 0)
							{
								year = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
								nChars = matched[0];
							}
							else if (count < 3)
							{
								year = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
								nChars = matched[0];
							}
							else
							{
								year = parseDigits(s, pos, exact ? 4 : 3, 4, false, allowInnerWhite, matched);
								nChars = matched[0];
								// A four-digit year followed by a fifth digit is flagged in the
								// shared yearAmbiguous array; once the flag is set, this check is
								// skipped in later attempts.
								if (year >= 1000 && nChars == 4 && !yearAmbiguous[0] && s.length() > 4 + pos)
								{
									int[] longMatched = {0};
									int longYear = parseDigits(s, pos, 5, 5, false, allowInnerWhite, longMatched);
									yearAmbiguous[0] = longYear > 9999;
								}
								count = 3;
							}
							if (nChars <= 2)
							{
								year += year < 30 ? 2000 : 1900;
							}
							break;
						}
						// Needs a leading + or -. z reads 1 or 2 hour digits, zz exactly 2, and
						// zzz reads hours and then minutes, with or without a time separator
						// between them, e.g. "+05:30" or "+0530"; lenient mode also accepts hours
						// alone.
						case 'z':
						{
							if (tzOffsetSign != -1)
							{
								return false;
							}
							if (s.charAt(pos) == '+')
							{
								tzOffsetSign = 0;
							}
							else
							{
								if (s.charAt(pos) != '-')
								{
									return false;
								}
								tzOffsetSign = 1;
							}
							pos++;
							int[] matched = {0};
							if (count == 0)
							{
								tzHour = parseDigits(s, pos, 1, 2, false, allowInnerWhite, matched);
								nChars = matched[0];
								break;
							}
							if (count == 1)
							{
								tzHour = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
								nChars = matched[0];
								break;
							}
							tzHour = parseDigits(s, pos, 1, 2, true, true, matched);
							int hourLength = matched[0];
							pos += hourLength;
							if (hourLength < 0)
							{
								return false;
							}
							matched[0] = 0;
							boolean minutesFollow = pos < s.length() && Character.isDigit(s.charAt(pos)) || matchTimeSeparator(s, pos, info, exact, matched);
							int separatorLength = matched[0];
							if (minutesFollow)
							{
								pos += separatorLength;
								tzMinute = parseDigits(s, pos, 1, 2, true, allowInnerWhite, matched);
								nChars = matched[0];
								if (nChars < 0)
								{
									return false;
								}
								break;
							}
							if (!lenient)
							{
								return false;
							}
							nChars = 0;
							break;
						}
						// Any other pattern character must equal the input character.
						default:
							if (s.charAt(pos) != current.charAt(fPos))
							{
								return false;
							}
							count = 0;
							nChars = 1;
							break;
					}
					if (nChars < 0)
					{
						return false;
					}
					pos += nChars;
					// Only in non-lenient, non-exact matching: a 'Z' right after a fraction,
					// minute, second or offset token marks UTC and is used, unless the pattern
					// itself has Z next.
					if (!exact && !lenient)
					{
						switch (current.charAt(fPos))
						{
							case 'F':
							case 'f':
							case 'm':
							case 's':
							case 'z':
								if (s.length() > pos && s.charAt(pos) == 'Z' && (fPos + 1 == current.length() || current.charAt(fPos + 1) != 'Z'))
								{
									useUtc = true;
									pos++;
								}
								break;
							default:
								break;
						}
					}
					fPos = fPos + count + 1;
					count = 0;
					continue;
				}
				// The input is at a separator. In exact mode without AllowInnerWhite, the pattern
				// must have a separator at the same place, matched one for one. Otherwise runs of
				// separators and commas are skipped in both, and outside exact mode a '/' in the
				// pattern is dropped when the input has no date separator there.
				pos++;
				count = 0;
				if (exact && (styles & 4) == 0)
				{
					if (!CharHelper.isSeparatorChar(current.charAt(fPos)))
					{
						return false;
					}
					fPos++;
					continue;
				}
				int i;
				for (i = pos; i < s.length() && (CharHelper.isSeparatorChar(s.charAt(i)) || s.charAt(i) == ','); i++)
				{
				}
				pos = i;
				int j;
				for (j = fPos; j < current.length() && (CharHelper.isSeparatorChar(current.charAt(j)) || current.charAt(j) == ','); j++)
				{
				}
				fPos = j;
				if (!exact && pos < s.length() && fPos < current.length() && current.charAt(fPos) == '/')
				{
					int[] matched = {0};
					if (!matchDateSeparator(s, pos, info, exact, matched))
					{
						fPos++;
					}
				}
				continue;
			}
			// The current part is used up. Non-lenient matching stops here and leftover input is
			// judged below; lenient matching moves on to altFormat and then to an empty part,
			// whose only effect is to run the prelude over trailing input.
			if (!lenient || count != 0)
			{
				break;
			}
			// A first part ending in T means the date is complete, so day names and designators
			// are no longer skipped after it.
			afterDatePart = firstPart && format.charAt(format.length() - 1) == 'T';
			if (!firstPart && "".equals(f))
			{
				break;
			}
			fPos = 0;
			if (firstPart)
			{
				f = altFormat;
			}
			else
			{
				f = "";
			}
			current = f;
			flen = current.length();
			firstPart = false;
		}
		// Leftover pattern that needs no input: an optional ".F..." fraction and K offsets.
		// Anything else still in the pattern fails.
		if (fPos + 1 < flen && current.charAt(fPos) == '.' && current.charAt(fPos + 1) == 'F')
		{
			fPos++;
			for (; fPos < flen && current.charAt(fPos) == 'F'; fPos++)
			{
			}
		}
		for (; fPos < flen && current.charAt(fPos) == 'K'; fPos++)
		{
		}
		if (fPos < flen)
		{
			return false;
		}
		// Leftover input: no progress at all (pos 0), or a stop inside a digit or letter run,
		// fails outright; any other prefix counts as a partial match for the caller to extend.
		if (s.length() > pos)
		{
			if (pos == 0)
			{
				return false;
			}
			if (Character.isDigit(s.charAt(pos)) && Character.isDigit(s.charAt(pos - 1)))
			{
				return false;
			}
			if (Character.isLetter(s.charAt(pos)) && Character.isLetter(s.charAt(pos - 1)))
			{
				return false;
			}
			partialMatch[0] = true;
			return false;
		}
		if (hour == -1)
		{
			hour = 0;
		}
		if (minute == -1)
		{
			minute = 0;
		}
		if (second == -1)
		{
			second = 0;
		}
		if (fraction == -1.0)
		{
			fraction = 0.0;
		}
		// When no date field was seen, NoCurrentDateDefault gives 0001-01-01 and otherwise today's
		// local date is used. A missing day or month alone defaults to 1, and a missing year to 1
		// or the current year by the same flag.
		if (day == -1 && month == -1 && year == -1)
		{
			// NoCurrentDateDefault
			if ((styles & 8) != 0)
			{
				day = 1;
				month = 1;
				year = 1;
			}
			else
			{
				day = today().getDayOfMonth();
				month = today().getMonth();
				year = today().getYear();
			}
		}
		if (day == -1)
		{
			day = 1;
		}
		if (month == -1)
		{
			month = 1;
		}
		if (year == -1)
		{
			if ((styles & 8) != 0)
			{
				year = 1;
			}
			else
			{
				year = today().getYear();
			}
		}
		// AM/PM adjustment. In exact mode, a 24-hour value that conflicts with the designator,
		// such as 13 with AM or 9 with PM, fails. Otherwise AM turns 12 into 0 and PM adds 12 to
		// hours below 12.
		if (amPm == 0)
		{
			if (hour >= 12 && hourParsed && exact)
			{
				return false;
			}
			if (hour == 12)
			{
				hour = 0;
			}
		}
		else if (amPm == 1 && hour < 12)
		{
			if (hourParsed && exact)
			{
				return false;
			}
			hour += 12;
		}
		// Final range check. Because && short-circuits, daysInMonth is reached only once year and
		// month are known to be valid.
		if (year >= 1 && year <= 9999 && month >= 1 && month <= 12 && day >= 1 && day <= daysInMonth(year, month) && hour >= 0 && hour <= 23
				&& minute >= 0 && minute <= 59 && second >= 0 && second <= 59)
		{
			// Built with millisecond 0; the fraction of a second is added by addSeconds, which
			// returns a new value that copyTo writes back into o[0].
			o[0] = new ByteArrayBox(year, month, day, hour, minute, second, 0);
			o[0].addSeconds(fraction).copyTo(o[0]);
			// A parsed day name must match the resulting date, so "Monday" with a date that falls
			// on a Tuesday fails.
			if (dayOfWeek != -1 && dayOfWeek != o[0].getDayOfWeek())
			{
				return false;
			}
			// The offset record is built from the parsed value, and with the parsed offset when
			// one was read, its sign applied to both hours and minutes. An InvalidDataException is
			// swallowed and leaves the zero offset set on entry.
			if (tzOffsetSign == -1)
			{
				if (!areEqual(o[0], MIN_VALUE))
				{
					try
					{
						offset[0] = new ParsedOffset(o[0].duplicate());
					}
					catch (InvalidDataException ex)
					{
					}
				}
			}
			else
			{
				if (tzMinute == -1)
				{
					tzMinute = 0;
				}
				if (tzHour == -1)
				{
					tzHour = 0;
				}
				if (tzOffsetSign == 1)
				{
					tzHour = -tzHour;
					tzMinute = -tzMinute;
				}
				try
				{
					offset[0] = new ParsedOffset(o[0].duplicate(), new TimeSpan(tzHour, tzMinute, 0));
				}
				catch (InvalidDataException ex)
				{
				}
			}
			// AdjustToUniversal
			boolean adjustToUniversal = (styles & 0x10) != 0;
			// With an explicit offset the wall-clock value is moved to UTC by subtracting the
			// offset, e.g. 10:00 at +02:00 gives 08:00 UTC; RoundtripKind then converts that to
			// local time.
			if (tzOffsetSign != -1)
			{
				long ticks = subtract(o[0], offset[0].getOffset()).getTicks();
				if (ticks < 0L)
				{
					ticks += TICKS_PER_DAY;
				}
				o[0] = new ByteArrayBox(ticks, KIND_UTC);
				// RoundtripKind
				if ((styles & 0x80) != 0)
				{
					o[0].toLocalTime().copyTo(o[0]);
				}
			}
			else if (!useUtc && (styles & 0x40) == 0)
			{
				// AssumeLocal
				if ((styles & 0x20) != 0)
				{
					o[0].ticks |= SIGN_FLAG;
				}
			}
			else
			{
				o[0].ticks |= KIND_UTC_BITS;
			}
			// A value that now has a kind gets a final conversion: AdjustToUniversal makes it UTC;
			// otherwise it becomes local unless RoundtripKind keeps it as parsed. With parse's
			// default styles, input ending in Z therefore comes back as local time.
			boolean adjustToLocal = !adjustToUniversal && (styles & 0x80) == 0;
			if ((int)(o[0].ticks >> 62) != 0L)
			{
				if (adjustToUniversal)
				{
					o[0].toUniversalTime().copyTo(o[0]);
				}
				else if (adjustToLocal)
				{
					o[0].toLocalTime().copyTo(o[0]);
				}
			}
			return true;
		}
		return false;
	}
	
	public static ByteArrayBox parse(String s)
	{
		return parse(s, null);
	}
	
	public static ByteArrayBox parse(String s, IFormatProvider2 provider)
	{
		// Styles 7 allow leading, trailing and inner whitespace.
		return parse(s, provider, 7);
	}
	
	/**
	 * Null input throws ArgumentNullException; on failure the exception that tryParseCore recorded
	 * is thrown.
	 */
	public static ByteArrayBox parse(String s, IFormatProvider2 provider, int styles)
	{
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
		ByteArrayBox result = new ByteArrayBox();
		ParsedOffset offset = new ParsedOffset();
		ByteArrayBox[] r = new ByteArrayBox[] { result };
		ParsedOffset[] o = new ParsedOffset[]{offset};
		RuntimeException[] e = new RuntimeException[] { null };
		boolean failed = !tryParseCore(s, provider, styles, r, o, true, e);
		
		r[0].copyTo(result);
		o[0].copyTo(offset);
		
		RuntimeException ex = e[0];
		if (failed)
		{
			throw ex;
		}
		return result;
	}
	
	/**
	 * Parses with the invariant culture. Any RuntimeException becomes false, with result[0]
	 * replaced by a fresh copy of MIN_VALUE.
	 */
	public static boolean tryParse(String s, ByteArrayBox[] result)
	{
		try
		{
			result[0] = ByteArrayBox.parse(s, CultureInfo.getInvariantCulture());
			return true;
		}
		catch (RuntimeException ex)
		{
			result[0] = ByteArrayBox.MIN_VALUE.duplicate();
			return false;
		}
	}
	
	/**
	 * Calls the core in non-throwing mode and catches only InvalidDataException here. For null s
	 * or a caught exception, MIN_VALUE is copied into result[0], which therefore must be non-null.
	 */
	public static boolean tryParse(String s, IFormatProvider2 provider, int styles, ByteArrayBox[] result)
	{
		if (s != null)
		{
			try
			{
				RuntimeException[] e = new RuntimeException[] { null };
				ParsedOffset offset = new ParsedOffset();
				return tryParseCore(s, provider, styles, result, new ParsedOffset[] {offset}, false, e);
			}
			catch (InvalidDataException ex)
			{
			}
		}
		ByteArrayBox.MIN_VALUE.copyTo(result[0]);
		return false;
	}
	
	public static boolean tryParseExact(String s, String format, IFormatProvider2 provider, int styles, ByteArrayBox[] result)
	{
		String[] formats = new String[1];
		formats[0] = format;
		return tryParseExact(s, formats, provider, styles, result);
	}
	
	/**
	 * Exact matching of each format in turn, with no style validation and no throwing; any
	 * RuntimeException gives false and a copy of MIN_VALUE.
	 */
	public static boolean tryParseExact(String s, String[] formats, IFormatProvider2 provider, int styles, ByteArrayBox[] result)
	{
		try
		{
			return tryParseAny(s, formats, DateTimeFormatInfo.getInstance(provider), styles, result, true, new boolean[]{false}, false, new InvalidDataException[]{null});
		}
		catch (RuntimeException ex)
		{
			result[0] = ByteArrayBox.MIN_VALUE.duplicate();
			return false;
		}
	}
	
	/**
	 * Overwrites the target's fields in place; the out-parameter arrays rely on this to pass
	 * results back through instances that already exist.
	 */
	public void copyTo(ByteArrayBox target)
	{
		target.ticks = ticks;
		target.locale = locale;
	}
	
	@Override
	public Object clone()
	{
		return this.duplicate();
	}
	
	/**
	 * A new instance with the same packed ticks and Locale, independent of this one.
	 */
	public ByteArrayBox duplicate()
	{
		ByteArrayBox cloneInstance = new ByteArrayBox();
		cloneInstance.ticks = ticks;
		cloneInstance.locale = locale;
		return cloneInstance;
	}
	
	public String toString(IFormatProvider2 provider)
	{
		return this.toString(null, provider);
	}
	
	public static ByteArrayBox parseExact(String s, String format, IFormatProvider2 provider)
	{
		// Styles 0 means no whitespace is allowed and no kind adjustments are made.
		return parseExact(s, format, provider, 0);
	}
	
	public static ByteArrayBox parseExact(String s, String format, IFormatProvider2 provider, int styles)
	{
		if (format == null)
		{
			throw new ArgumentNullException("format");
		}
		String[] formats = new String[1];
		formats[0] = format;
		return parseExact(s, formats, provider, styles);
	}
	
	/**
	 * Styles are validated before the null checks, and an empty format array throws
	 * FormatException. Matching is exact, and the recorded error is thrown on failure.
	 */
	public static ByteArrayBox parseExact(String s, String[] formats, IFormatProvider2 provider, int styles)
	{
		DateTimeFormatInfo dtfi = DateTimeFormatInfo.getInstance(provider);
		validateStyles(styles);
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
		if (formats == null)
		{
			throw new ArgumentNullException("formats");
		}
		if (formats.length == 0)
		{
			throw new FormatException("Format specifier was invalid.");
		}
		ByteArrayBox result = new ByteArrayBox();
		ByteArrayBox[] r = new ByteArrayBox[] { result };
		boolean[] itIsAmbiguous = {false};
		RuntimeException[] e = new RuntimeException[] { null };
		boolean failed = !tryParseAny(s, formats, dtfi, styles, r, true, itIsAmbiguous, true, e);
		
		r[0].copyTo(result);
		RuntimeException ex = e[0];
		if (failed)
		{
			throw ex;
		}
		return result;
	}
	
	/**
	 * Rejects RoundtripKind together with any of 0x10, 0x20 or 0x40, and AssumeLocal together with
	 * AssumeUniversal.
	 */
	private static void validateStyles(int externalStyles)
	{
		// RoundtripKind together with AdjustToUniversal, AssumeLocal or AssumeUniversal
		if ((externalStyles & 0x80) != 0 && ((externalStyles & 0x10) != 0 || (externalStyles & 0x20) != 0 || (externalStyles & 0x40) != 0))
		{
			throw new ArgumentException("The DateTimeStyles value RoundtripKind cannot be used with the values AssumeLocal, Asersal or AdjustToUniversal.", "style");
		}
		if ((externalStyles & 0x40) != 0 && (externalStyles & 0x20) != 0)
		{
			throw new ArgumentException("The DateTimeStyles values AssumeLocal and AssumeUniversal cannot be used together.", "style");
		}
	}
	
	/**
	 * Inverse of toBinary: the top two bits choose the kind. After the arithmetic shift and the
	 * int cast, local encodings give -2 or -1 and reach the default branch, where the stored UTC
	 * ticks are converted to local time. Kind 0 passes dateData as it is, since its top bits are
	 * already zero.
	 */
	public static ByteArrayBox fromBinary(long dateData)
	{
		switch ((int)(dateData >> 62))
		{
			case 0:
				return new ByteArrayBox(dateData, KIND_UNSPECIFIED);
			case 1:
				long ticks = dateData & TICKS_MASK;
				return new ByteArrayBox(ticks, KIND_UTC);
			default:
				ticks = dateData & TICKS_MASK;
				return new ByteArrayBox(ticks, KIND_UTC).toLocalTime();
		}
	}
	
	/**
	 * A local value is stored as its UTC ticks with the sign bit set, so fromBinary rebuilds the
	 * instant in whatever default zone is in force then; UTC and unspecified values are returned
	 * as their packed bits.
	 */
	public long toBinary()
	{
		if ((this.ticks & SIGN_BIT_MASK) != 0)
		{
			ByteArrayBox utcValue = toUniversalTime();
			return (long)(utcValue.getTicks() | SIGN_BIT_MASK);
		}
		return (long)ticks;
	}
	
	@Override
	public Object Clone()
	{
		return duplicate();
	}
	
	/**
	 * Casts obj and overwrites its fields through copyTo.
	 */
	@Override
	public void CloneTo(Object obj)
	{
		copyTo((ByteArrayBox)obj);
	}
	
	/**
	 * The cast throws ClassCastException for other types; null goes to the typed overload and
	 * gives 1.
	 */
	@Override
	public int compareTo(Object obj)
	{
		return compareTo((ByteArrayBox)obj);
	}
}
