/*
 * Models a project calendar made of week-day definitions, date-range exceptions, overrides, an
 * optional overlay and an optional base calendar that it inherits from. Every question about a
 * date goes through getIntervalsAt, which resolves that day's working intervals from overlay and
 * override ranges, then exceptions and week days, then the base chain, and can memoize them in a
 * day cache switched on by setCaching. Adding or subtracting work durations is handed to a
 * ScheduleWalker engine. Work-between-dates and period queries walk intervals day by day, with
 * shortcuts for 24-hour calendars and whole weeks. Equality and hashing depend only on the unique
 * id.
 */
package com.aspose.messages;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.ArgumentValueException;
import com.aspose.tasks.exceptions.InvalidStateException;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.DoubleUtil;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.convert.EnumBase;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.NullableValue;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.TimeSpanValue;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.runtime.ValueBase;
import java.util.Iterator;

/**
 * Defines a set of working and non-working days and working hours within days for a project.
 *
 *
 */
public  class Calendar2 
{
	/**
	 * Read and written through copy() in getTimeZone and setTimeZone.
	 */
	private EncoderKey timeZone = new EncoderKey();

	/**
	 * The working days of the week.
	 * 
	 * 
	 */
	private WeekDayCollection weekDays;
	/**
	 * Searched in list order by findDayAt, and the first entry whose date range covers a date
	 * decides that day.
	 */
	private ExceptionCollection exceptions;
	/**
	 * Parent in the inheritance chain. Null means this calendar is the root (see isRoot), and most
	 * lookups fall back to it when this calendar defines nothing.
	 */
	private Calendar2 baseCalendar;
	/**
	 * Per-date memo of resolved intervals. It is non-null only while cacheDepth is above zero.
	 */
	private KeyedCache<DateTicks, IntervalSet> dayCache;
	/**
	 * Carries out duration arithmetic for this calendar and is built with a reference back to it.
	 */
	private final ScheduleWalker engine;
	/**
	 * Consulted by findTimeRange after the overlay and before the base calendar.
	 */
	private final OverrideCollection overrides;

	private String guid;

	/**
	 * Memo for isTwentyFourHour, set only on a root calendar. Once it holds a value, later calls
	 * return it without recounting.
	 */
	private NullableValue<Boolean> workingCache = new NullableValue<Boolean>();

	private boolean modified;

	private BoolProperty flags = new BoolProperty(false, false);

	/**
	 * Nesting depth of setCaching(true) calls that have not yet been matched by setCaching(false).
	 */
	private int cacheDepth;

	/**
	 * When attached, setGuid writes the GUID into this record and setProperties reads the type id
	 * from it.
	 */
	private RecordSource properties;

	/**
	 * Ranges checked before the overrides. In this class it is set only by createWithOverlay.
	 */
	private PendingState overlay;

	/**
	 * Starts at -1 from the constructor. isUnnamedDerivedCalendar tests it for 0.
	 */
	private int typeId;

	private String name;

	private int uniqueId;

	private AttributeWriter listener;

	/**
	 * Built lazily by getStandardCalendar and shared from then on.
	 */
	private static Calendar2 standardCalendar;

	/**
	 * Creates an empty week-day collection plus override and exception collections bound to this
	 * calendar, a GUID formatted from a new key, a new time-zone key and type id -1. properties is
	 * still null here, so setGuid stores only the field.
	 */
	Calendar2()
	{
		setWeekDays(new WeekDayCollection());
		overrides = new OverrideCollection(this);
		engine = new ScheduleWalker(this);
		setExceptions(new ExceptionCollection(this));
		setGuid(KeyFormatter.format(EncoderKey.newKey().copy()));
		setTimeZone(EncoderKey.newKey().copy());
		setTypeId(-1);
	}

	/**
	 * Runs the default setup and then sets the id that equals and hashCode rely on.
	 */
	Calendar2(int uniqueId)
	{
		this();
		setUniqueId(uniqueId);
	}

	/**
	 * Resolution order: a range from findTimeRange (overlay, overrides or a base's ranges) wins
	 * first, then an exception or week-day definition found anywhere in the chain, then the base's
	 * own lookup. A root calendar with nothing defined yields an empty set.
	 */
	private IntervalSet resolveDayList(DateTicks time)
	{
		Angle360Function range = findTimeRange(time.copy());
		if (range != null)
		{
			return toDayList(range);
		}

		WeekDay functionResult = findExceptionDayAt(time.copy());
		if (functionResult != null)
		{
			return functionResult.getWorkingTimes();
		}
		// Reached only when no exception or week day in the chain matched. Going through the
		// base's getIntervalsAt lets the base use its own cache.
		if (!isRoot())
		{
			return getBaseCalendar().getIntervalsAt(time.copy());
		}

		return IntervalSet.empty();
	}

	/**
	 * Finds the first exception entry whose inclusive range holds the date and returns that
	 * entry's definition for the date's weekday. The result can be null when the entry has no such
	 * day, and later entries are not tried.
	 */
	private WeekDay findDayAt(DateTicks dateTtime)
	{
		DateTicks reference = dateTtime.getDate().copy();
		WeekDay result = null;
		for (int i = 0; i < getExceptions().size(); i++)
		{
			ExceptionEntry item = getExceptions().get(i);
			// The to date is cut to its date part, so an exception that ends mid-day still covers
			// that whole date.
			if (!DateTicks.lessOrEqual(reference, item.getToDate().getDate()))
			{
				continue;
			}

			// The from date keeps its time of day while reference is midnight. For example, an
			// entry starting on day D at 08:00 does not match any time on day D itself.
			if (!DateTicks.greaterOrEqual(reference, item.getFromDate()))
			{
				continue;
			}

			result = item.getWorkingDays().getDay(WeekDay.fromDayOfWeek(dateTtime.getDayOfWeek()));
			break;
		}

		return result;
	}

	/**
	 * Precedence is the overlay, then this calendar's overrides, then the base's findTimeRange,
	 * which applies the same order up the chain. It returns null when no level has a range.
	 */
	final Angle360Function findTimeRange(DateTicks dateTime)
	{
		Angle360Function functionResult = null;

		// Check overlays first
		if (overlay != null)
		{
			functionResult = overlay.findRange(dateTime.copy());
			if (functionResult != null)
			{
				return functionResult;
			}
		}

		// Check marked overrides
		if (overrides.size() > 0)
		{
			// One-element array used as an out parameter for tryGetRange.
			Angle360Function[] resultOut = {null};
			boolean found = overrides.tryGetRange(dateTime.copy(), resultOut);
			functionResult = resultOut[0];

			if (found)
			{
				return functionResult;
			}
		}

		if (getBaseCalendar() != null)
		{
			return getBaseCalendar().findTimeRange(dateTime.copy());
		}

		return null;
	}

	/**
	 * Returns this calendar's definition for the day type or, failing that, the one inherited from
	 * the base. A root with an empty week-day collection yields null.
	 */
	private WeekDay findWeekDay(int dow)
	{
		WeekDay retDay = null;

		if (getWeekDays().size() == 0 && isRoot())
		{
			return retDay;
		}

		retDay = getWeekDays().getDay(dow);
		if (retDay != null)
		{
			return retDay;
		}
		if (!isRoot())
		{
			return getBaseCalendar().findWeekDay(dow);
		}

		return retDay;
	}

	/**
	 * Checks each day from fromDate to toDate, both inclusive, and returns false as soon as any
	 * day has an overlay or override range in the chain. accumulateDuration uses it to decide
	 * whether a week can be counted as a standard week.
	 */
	private boolean isFreeBetween(DateTicks fromDate, DateTicks toDate)
	{
		DateTicks curDay = fromDate.copy();

		while (DateTicks.lessOrEqual(curDay, toDate))
		{
			if (findTimeRange(curDay.copy()) != null)
			{
				return false;
			}

			// addDays produces a new value, and copying it back advances curDay by one day.
			curDay.addDays(1.0).copyTo(curDay);
		}

		return true;
	}
	/**
	 * Two calendars are equal when their unique ids match, whatever their contents. hashCode
	 * returns that same id, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object obj)
	{
		Calendar2 other = ColorRounding.as(obj, Calendar2.class);
		if (other == null)
		{
			return false;
		}
		return getUniqueId() == other.getUniqueId();
	}
	/**
	 * Created once, with unique id -100, and filled by initWeekDays with whole-day working
	 * intervals. Every later call returns the same instance.
	 */
	static Calendar2 getStandardCalendar()
	{
		if (standardCalendar == null)
		{
			Calendar2 stdCal = new Calendar2(-100);
			standardCalendar = initWeekDays(stdCal);
		}
		return standardCalendar;
	}
	/**
	 * Gets the base calendar on which this calendar is based.
	 * 
	 * 
	 */
	public final Calendar2 getBaseCalendar()
	{
		return baseCalendar;
	}
	/**
	 * Sets the base calendar on which this calendar is based.
	 * 
	 * 
	 */
	public final void setBaseCalendar(Calendar2 value)
	{
		// A base with the same unique id as this calendar is rejected, which stops a calendar from
		// being set as its own base.
		if (value != null && value.getUniqueId() == getUniqueId())
		{
			throw new ArgumentException2(StringFormatter.format(ByteStringDecoder.decode(new byte[]{}),
					new Object[]{Integer.valueOf(value.getUniqueId()), Integer.valueOf(getUniqueId())}));
		}
		this.baseCalendar = value;
	}
	/**
	 * Returns the overrides of this calendar.
	 * 
	 * 
	 */
	public final PointF2 getOverrides()
	{
		return overrides;
	}

	final DateTicks adjustTimeWithUnit(DateTicks fromDate, com.aspose.messages.Amount value, boolean forward, boolean includeStart)
	{
		return adjustTimeBySpan(fromDate.copy(), value.getTimeSpan().copy(), forward, includeStart);
	}
	/**
	 * Spans of 72 hours or more switch the day cache on around the engine call, so each date
	 * visited during the long walk is resolved once. For example, 80 hours enables caching, while
	 * 8 hours runs uncached unless an outer caller already enabled it.
	 */
	final DateTicks adjustTimeBySpan(DateTicks fromDate, TimeSpanValue value, boolean forward, boolean includeStart)
	{
		boolean suspendCache = value.getTotalHours() >= 72.0;
		if (suspendCache)
		{
			// Only raises the depth counter when caching is already on, so an enclosing caching
			// scope keeps its cache.
			setCaching(true);
		}

		DateTicks endDate = engine.addDuration(fromDate.copy(), value.copy(), forward, includeStart).copy();
		if (suspendCache)
		{
			// Balances the earlier call. The cache is dropped only when the depth returns to zero.
			setCaching(false);
		}

		return endDate;
	}
	final DateTicks adjustTimeForCalendar(DateTicks fromDate, TimeSpanValue value, Calendar2 target)
	{
		return engine.shiftByDurationIn(fromDate.copy(), value.copy(), target);
	}
	/**
	 * Converts the amount to its time span and shifts forward through the engine.
	 */
	DateTicks addTimeUnit(DateTicks fromDate, com.aspose.messages.Amount value)
	{
		return addTimeSpan(fromDate.copy(), value.getTimeSpan().copy());
	}
	DateTicks addTimeSpan(DateTicks fromDate, TimeSpanValue value)
	{
		return engine.shiftByDuration(fromDate.copy(), value.copy());
	}
	/**
	 * Passes the amount's duration value to the engine, unlike addTimeUnit, which passes its time
	 * span.
	 */
	final DateTicks addTimeFromUnit(ProjectTask fromTask, DateTicks fromDate, com.aspose.messages.Amount value)
	{
		return engine.shiftWithOffset(fromTask, fromDate.copy(), value.getDurationValue());
	}
	final DateTicks addTimeFromSpan(ProjectTask fromTask, DateTicks fromDate, TimeSpanValue value)
	{
		return engine.shiftInContext(fromTask, fromDate.copy(), value.copy());
	}

	public final String getGuid()
	{
		return guid;
	}

	/**
	 * Keeps the properties record in step with the field. Because setProperties does not write the
	 * GUID, a GUID set before a record is attached is not pushed into it later.
	 */
	final void setGuid(String value)
	{
		this.guid = value;
		if (properties != null)
		{
			properties.setValue(PropertyKeys.GUID.getKey(), value);
		}
	}

	// True when every week day has exactly 24 working hours.
	final boolean isTwentyFourHour()
	{
		// The memo is read first. A non-root calendar always returns its base's answer and never
		// fills its own memo.
		if (workingCache.hasValue())
		{
			return workingCache.getValue().booleanValue();
		}
		if (!isRoot())
		{
			return getBaseCalendar().isTwentyFourHour();
		}
		if (getWeekDays() == null)
		{
			return false;
		}

		int count = 0;
		Iterator iterator = getWeekDays().iterator();
		try
		{
			while (iterator.hasNext())
			{
				WeekDay day = (WeekDay) iterator.next();
				// Entries of day type 0 are skipped and not counted.
				if (day.getDayType() == 0)
				{
					continue;
				}
				// A difference below Double.MIN_VALUE means the day's working duration equals 24
				// hours exactly.
				if (!(MathUtil.abs(day.getWorkingDuration().getTotalHours() - 24.0) < Double.MIN_VALUE))
				{
					// Counting stops at the first counted day that is not exactly 24 hours long.
					break;
				}
				count++;
			}
		}
		finally
		{
			if (ColorRounding.as(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// True only when exactly seven days were counted. For example, five 24-hour days followed
		// by an 8-hour day give a count of 5, so the result is false.
		workingCache = new NullableValue<Boolean>(Boolean.valueOf(count == 7));
		return workingCache.getValue().booleanValue();
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
	}

	/**
	 * Uses the date's own time of day as the span to subtract.
	 */
	final DateTicks subtractTimeOfDay(DateTicks date)
	{
		return subtractTimeSpan(date.copy(), date.getTimeOfDay().copy());
	}
	/**
	 * Looks up the intervals of the day after fromDate and lets IntervalSet.subtractWork take the
	 * span back from that date.
	 */
	final DateTicks subtractTimeSpan(DateTicks fromDate, TimeSpanValue value)
	{
		DateTicks curDate = fromDate.addDays(1.0).copy();
		IntervalSet dl = getIntervalsAt(curDate.copy());
		return dl.subtractWork(curDate.copy(), value.copy());
	}

	DateTicks nextWorkingDayStart(DateTicks date)
	{
		// MIN_VALUE has no following day, so the MAX_VALUE sentinel is returned.
		if (DateTicks.areEqual(date, DateTicks.MIN_VALUE))
		{
			return DateTicks.MAX_VALUE;
		}

		DateTicks current = date.copy();
		// look at most one year ahead
		for (int i = 0; i <= 366; i++)
		{
			// Moves to midnight of the next day, so the input's own day is never a candidate. The
			// loop runs 367 times, and the result is that day's date plus the time of day of its
			// first interval.
			current.addDays(1.0).getDate().copyTo(current);
			Interval first = getIntervalsAt(current.copy()).first();
			if (first != null)
			{
				return current.getDate().addTicks(first.getFromTime().getTimeOfDay().getTicks());
			}
		}

		return DateTicks.MAX_VALUE.copy();
	}

	/**
	 * Counts the day types in DayTypeList whose resolved (possibly inherited) week day exists and
	 * is working. Undefined days count neither here nor in countNonWorkingDays.
	 */
	final int countWorkingDays()
	{
		int count = 0;

		for (int dow : DayTypeList.getAll())
		{
			WeekDay wday = findWeekDay(dow);
			if (wday != null && !wday.isNonWorking())
			{
				count++;
			}
		}

		return count;
	}

	final BoolProperty getFlags()
	{
		return flags;
	}

	/**
	 * Copies into the existing flags object instead of replacing the reference.
	 */
	final void setFlags(BoolProperty value)
	{
		value.copyTo(flags);
	}

	final AttributeWriter getListener()
	{
		return listener;
	}

	final void setListener(AttributeWriter value)
	{
		this.listener = value;
	}

	/**
	 * When the time lies inside any interval after the first on its date, returns the end of the
	 * interval before it on that same date. Otherwise it defers to lastWorkingEndBefore.
	 */
	final DateTicks previousIntervalEnd(DateTicks date)
	{
		if (DateTicks.areEqual(date, DateTicks.MIN_VALUE))
		{
			throw new ArgumentValueException(ByteStringDecoder.decode(new byte[]{}),
					ByteStringDecoder.decode(new byte[]{}));
		}

		IntervalSet intervals = getIntervalsAt(date.copy());
		// Sorting makes index neighbours also neighbours in time, which the backward loop depends
		// on.
		if (intervals.size() > 1)
		{
			intervals.sort();
		}

		// Times are rebuilt from hour, minute and second on a fresh DateTicks, so only the time of
		// day is compared and fractions of a second are ignored.
		DateTicks time = new DateTicks().addHours(date.getHour()).addMinutes((double) date.getMinute())
				.addSeconds((double) date.getSecond()).copy();
		// Stops at i > 0, so a time inside the first interval never matches here. For example,
		// with 08:00-12:00 and 13:00-17:00, a time of 14:30 returns 12:00 on the same date, while
		// 10:00 falls through to lastWorkingEndBefore.
		for (int i = intervals.size() - 1; i > 0; i--)
		{
			Interval current = intervals.get(i);
			Interval previous = intervals.get(i - 1);
			DateTicks currentEnd = new DateTicks().addHours(current.getToTime().getHour())
					.addMinutes((double) current.getToTime().getMinute()).addSeconds((double) current.getToTime().getSecond()).copy();
			DateTicks currentStart = new DateTicks().addHours(current.getFromTime().getHour())
					.addMinutes((double) current.getFromTime().getMinute()).addSeconds((double) current.getFromTime().getSecond()).copy();
			if (DateTicks.greater(currentEnd, time) && DateTicks.lessOrEqual(currentStart, time))
			{
				return new DateTicks(date.getYear(), date.getMonth(), date.getDay(), previous.getToTime().getHour(),
						previous.getToTime().getMinute(), previous.getToTime().getSecond());
			}
		}

		return lastWorkingEndBefore(date.copy());
	}

	/**
	 * Ignores the time of day and walks backwards from the date's midnight. It returns the end of
	 * the first interval the reverse walker yields, placed on the walker's current date, and
	 * throws when the walker finds none.
	 */
	DateTicks lastWorkingEndBefore(DateTicks date)
	{
		if (DateTicks.areEqual(date.getDate(), DateTicks.MIN_VALUE))
		{
			throw new ArgumentValueException(ByteStringDecoder.decode(new byte[]{}),
					ByteStringDecoder.decode(new byte[]{}));
		}

		ReverseIntervalWalker walker = new ReverseIntervalWalker(this, date.getDate().copy());
		Interval interval = walker.previousInterval();
		if (interval == null)
		{
			throw new InvalidStateException(ByteStringDecoder.decode(new byte[]{}));
		}

		return interval.endOn(walker.getCurrentDate().copy());
	}

	final RecordSource getProperties()
	{
		return properties;
	}

	/**
	 * A null record leaves typeId unchanged. Otherwise typeId is taken from the record.
	 */
	final void setProperties(RecordSource value)
	{
		this.properties = value;
		if (properties != null)
		{
			setTypeId(properties.getInteger(PropertyKeys.TYPE_ID.getKey()).intValue());
		}
	}

	final int getTypeId()
	{
		return typeId;
	}

	final void setTypeId(int value)
	{
		this.typeId = value;
	}

	/**
	 * Prefers the intervals of day type 3, then the first non-empty day in DayTypeList order, and
	 * falls back to an empty set.
	 */
	final IntervalSource getDefaultWorkingTimes()
	{
		IntervalSet intervals = getWeekDayIntervals(3);
		if (intervals != null && intervals.size() > 0)
		{
			return intervals;
		}

		for (int i = 0; i < DayTypeList.getAll().length; i++)
		{
			IntervalSet dayIntervals = getWeekDayIntervals(DayTypeList.getAll()[i]);
			if (dayIntervals != null && dayIntervals.size() > 0)
			{
				return dayIntervals;
			}
		}

		return IntervalSet.empty();
	}

	final DateTicks adjustWithCalendar(DateTicks fromDate, com.aspose.messages.Amount value, Calendar2 fromCalendar)
	{
		return adjustBackWithCalendar(fromDate.copy(), value.getTimeSpan().copy(), fromCalendar);
	}
	final DateTicks adjustBackWithCalendar(DateTicks fromDate, TimeSpanValue value, Calendar2 fromCalendar)
	{
		return engine.subtractDuration(fromDate.copy(), value.copy(), fromCalendar);
	}
	/**
	 * Passes a null calendar, so the engine works without a separate source calendar.
	 */
	final DateTicks subtractTimeBack(DateTicks fromDate, TimeSpanValue value)
	{
		return engine.subtractDuration(fromDate.copy(), value.copy(), null);
	}
	final DateTicks subtractTimeFromUnit(ProjectTask fromTask, DateTicks fromDate, com.aspose.messages.Amount value)
	{
		return engine.subtractWithOffset(fromTask, fromDate.copy(), value.getDurationValue());
	}
	final DateTicks subtractTimeFromSpan(ProjectTask fromTask, DateTicks fromDate, TimeSpanValue value)
	{
		return engine.subtractInContext(fromTask, fromDate.copy(), value.copy());
	}
	/**
	 * Converts the amount to a time span and hands it to the engine's extendDuration through
	 * addTimeBack.
	 */
	DateTicks subtractTimeUnit(DateTicks fromDate, com.aspose.messages.Amount value)
	{
		return addTimeBack(fromDate.copy(), value.getTimeSpan().copy());
	}
	DateTicks addTimeBack(DateTicks date, TimeSpanValue dur)
	{
		return engine.extendDuration(date.copy(), dur.copy());
	}
	final DateTicks addTimeToUnit(ProjectTask endTask, com.aspose.messages.Amount value)
	{
		return addTimeToSpan(endTask, value.getTimeSpan().copy());
	}
	/**
	 * The finish is computed from the task context by the engine.
	 */
	DateTicks addTimeToSpan(ProjectTask endTask, TimeSpanValue value)
	{
		return engine.finishFromContext(endTask, value.copy());
	}

	public final int getUniqueId()
	{
		return uniqueId;
	}

	public final void setUniqueId(int value)
	{
		uniqueId = value;
	}

	final EncoderKey getTimeZone()
	{
		return timeZone.copy();
	}

	final void setTimeZone(EncoderKey value)
	{
		timeZone = value.copy();
	}

	/**
	 * Checks this calendar's exceptions, then this calendar's week day, then repeats both steps on
	 * the base. A week day defined here therefore beats an exception defined in the base.
	 */
	private WeekDay findExceptionDayAt(DateTicks date)
	{
		if (getExceptions().size() > 0)
		{
			WeekDay exceptionDay = findDayAt(date.copy());
			if (exceptionDay != null)
			{
				return exceptionDay;
			}
		}

		if (isRoot() && getWeekDays().size() == 0)
		{
			return null;
		}

		// Adds one to the date's day of week before the lookup, whereas findDayAt converts it with
		// WeekDay.fromDayOfWeek.
		WeekDay weekDay = getWeekDays().findDay(date.getDayOfWeek() + 1);
		if (weekDay != null)
		{
			return weekDay;
		}

		return !isRoot() ? getBaseCalendar().findExceptionDayAt(date.copy()) : null;
	}

	public final WeekDayCollection getWeekDays()
	{
		return weekDays;
	}

	final void setWeekDays(WeekDayCollection value)
	{
		this.weekDays = value;
	}

	/**
	 * Sums the resolved (possibly inherited) working durations of day types 1 to 7. Day types with
	 * no definition add nothing.
	 */
	private TimeSpanValue computeWeekDuration()
	{
		TimeSpanValue total = TimeSpanValue.ZERO.copy();
		for (int i = 1; i <= 7; i++)
		{
			WeekDay day = findWeekDay(i);
			if (day != null)
			{
				TimeSpanValue.add(total, day.getWorkingDuration()).copyTo(total);
			}
		}
		return total;
	}

	final TimeSpanValue getWorkingDuration(DateTicks fromDate, DateTicks toDate, Calendar2 baseCalendar)
	{
		return getWorkingDurationIn(fromDate.copy(), toDate.copy(), baseCalendar, true);
	}
	/**
	 * Returns zero when fromDate is MIN_VALUE or MAX_VALUE, and also when fromDate is not before
	 * toDate, because the loop then never runs. The target calendar defaults to this one when the
	 * argument is null.
	 */
	final TimeSpanValue getWorkingDurationIn(DateTicks fromDate, DateTicks toDate, Calendar2 baseCalendar, boolean includeEnd)
	{
		if (DateTicks.areEqual(fromDate, DateTicks.MIN_VALUE) || DateTicks.areEqual(fromDate, DateTicks.MAX_VALUE))
		{
			return TimeSpanValue.ZERO;
		}

		Calendar2 targetCalendar = baseCalendar;
		if (targetCalendar == null)
		{
			targetCalendar = this;
		}

		DateTicks curRefDate = fromDate.copy();
		TimeSpanValue duration = TimeSpanValue.ZERO.copy();

		while (DateTicks.less(curRefDate, toDate))
		{
			// Each slice ends at the next midnight, or at toDate on toDate's own day. For example,
			// day D 10:00 to D+2 09:00 gives the slices D 10:00 to D+1 00:00, a full D+1, and D+2
			// 00:00 to 09:00.
			DateTicks curDayEndDate = ((DateTicks.areEqual(curRefDate.getDate(), toDate.getDate())) ? toDate : curRefDate.getDate().addDays(1.0)).copy();

			TimeSpanValue dur = engine.calcWorkDetailed(curRefDate.copy(), curDayEndDate.copy(), targetCalendar, !includeEnd);
			dur = TimeSpanValue.add(duration, dur);

			dur.copyTo(duration);

			// Every later slice starts at midnight of the following day.
			curRefDate.getDate().addDays(1.0).copyTo(curRefDate);
		}

		return duration;
	}

	/**
	 * On a 24-hour calendar every moment is working time, so the input comes back unchanged.
	 * Otherwise it returns the start of the first interval the walker yields, placed on the
	 * walker's date, or MAX_VALUE when there is none.
	 */
	final DateTicks nextWorkingTime(DateTicks date)
	{
		if (isTwentyFourHour())
		{
			return date;
		}

		WorkingIntervalWalker walker = new WorkingIntervalWalker(this, date.copy());
		Interval interval = walker.nextInterval();
		if (interval == null)
		{
			return DateTicks.MAX_VALUE;
		}

		return interval.startOn(walker.getCurrentDate().copy());
	}

	/**
	 * With no other calendar, or this same calendar, it is nextWorkOrSelf. Otherwise it steps
	 * forward day by day until fromCalendar shows positive work in that day's slice, then asks
	 * fromCalendar for its next working time from there.
	 */
	final DateTicks previousWorkEnd(DateTicks dt, Calendar2 fromCalendar)
	{
		DateTicks result;

		if (fromCalendar == null || ObjectUtils.referenceEquals(this, fromCalendar))
		{
			result = nextWorkOrSelf(dt.copy());
		}
		else
		{
			DateTicks curDate = dt.copy();
			// The first slice starts at dt's own time, and later slices start at midnight.
			TimeSpanValue val = engine.calcWork(curDate.copy(), curDate.addDays(1.0).getDate().copy(), fromCalendar).copy();

			while (TimeSpanValue.lessOrEqual(val, TimeSpanValue.ZERO))
			{
				curDate.addDays(1.0).getDate().copyTo(curDate);
				engine.calcWork(curDate.copy(), curDate.addDays(1.0).getDate().copy(), fromCalendar).copyTo(val);
			}

			result = fromCalendar.nextWorkOrSelf(curDate.copy());
		}

		return result;
	}

	/**
	 * Falls back to the input itself when nextWorkingTime finds nothing and returns MAX_VALUE.
	 */
	final DateTicks nextWorkOrSelf(DateTicks date)
	{
		DateTicks next = nextWorkingTime(date.copy()).copy();
		if (DateTicks.areEqual(next, DateTicks.MAX_VALUE))
		{
			return date;
		}
		return next;
	}

	public final ExceptionCollection getExceptions()
	{
		return exceptions;
	}

	private void setExceptions(ExceptionCollection value)
	{
		this.exceptions = value;
	}

	final int countNonWorkingDays()
	{
		int count = 0;

		for (int dow : DayTypeList.getAll())
		{
			WeekDay wday = findWeekDay(dow);
			if (wday != null && wday.isNonWorking())
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Replaces the week days of an existing calendar with days that are working around the clock.
	 * 
	 * @param calendar the calendar to fill
	 * @return the same calendar
	 * 
	 */
	public static Calendar2 initWeekDays(Calendar2 calendar)
	{
		if (calendar == null)
		{
			throw new ArgumentNullException3(ByteStringDecoder.decode(new byte[]{}));
		}

		// Existing week days are cleared first so the filled days do not duplicate them.
		// Exceptions and overrides are left as they are.
		calendar.getWeekDays().clear();
		fillDefaultWeek(calendar);

		return calendar;
	}
	/**
	 * Both times are reduced to a time of day on the MIN_VALUE date, so dateTime2's own date is
	 * ignored and the intervals are taken from dateTime1's day. Whole intervals between the two
	 * times are added, and the edge intervals are clipped.
	 */
	private TimeSpanValue getWorkingTimeOnDay(DateTicks dateTime1, DateTicks dateTime2)
	{
		DateTicks dt1, dt2;

		IntervalSet dl = getIntervalsAt(dateTime1.copy());
		if (dl.size() == 0)
		{
			return TimeSpanValue.ZERO;
		}
		// first find out if we belong to today's working time
		dt1 = DateTicks.add(DateTicks.MIN_VALUE, dateTime1.getTimeOfDay()).copy();
		dt2 = DateTicks.add(DateTicks.MIN_VALUE, dateTime2.getTimeOfDay()).copy();
		int rangeIdx = 0;

		// find the first range that ends after the start time
		for (; rangeIdx < dl.size(); rangeIdx++)
		{
			if (DateTicks.greater(dl.get(rangeIdx).getToTime(), dt1))
			{
				break;
			}
		}

		// sum the time
		TimeSpanValue result = TimeSpanValue.ZERO.copy();
		for (int i = rangeIdx; i < dl.size(); i++)
		{
			Interval range = dl.get(i);
			if (DateTicks.greater(range.getFromTime(), dt2))
			{
				break;
			}
			boolean sameRangeAsIn1 = DateTicks.lessOrEqual(dt1, range.getFromTime());
			boolean sameRangeAsIn2 = DateTicks.greaterOrEqual(dt2, range.getToTime());
			if (sameRangeAsIn1 && sameRangeAsIn2)
			{
				TimeSpanValue.add(result, range.getDuration()).copyTo(result);
			}
			else
			{
				DateTicks tempTime1 = (sameRangeAsIn1) ? range.getFromTime() : dt1;
				DateTicks tempTime2 = (sameRangeAsIn2) ? range.getToTime() : dt2;

				TimeSpanValue.add(result, DateTicks.subtract(tempTime2.copy(), tempTime1.copy())).copyTo(result);

				if (!sameRangeAsIn2)
				{
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the start, the point where counted work ends, and the total work. The early cases
	 * are: finish not after start gives zero at start; a MIN_VALUE start gives zero at finish; a
	 * 24-hour calendar with no overrides gives the whole span; and a calendar with no working time
	 * gives zero over the span.
	 */
	WorkPeriod computeWorkPeriod(DateTicks start, DateTicks finish)
	{
		if (DateTicks.lessOrEqual(finish, start))
		{
			return new WorkPeriod(start.copy(), start.copy(), TimeSpanValue.ZERO.copy());
		}
		if (DateTicks.areEqual(start, DateTicks.MIN_VALUE))
		{
			return new WorkPeriod(finish.copy(), finish.copy(), TimeSpanValue.ZERO.copy());
		}
		if (isTwentyFourHour() && getOverrides().size() == 0)
		{
			return new WorkPeriod(start.copy(), finish.copy(), DateTicks.subtract(finish, start).copy());
		}
		if (hasNoWorkingTime())
		{
			return new WorkPeriod(start.copy(), finish.copy(), TimeSpanValue.ZERO.copy());
		}

		long ticks = 0L;
		DateTicks periodEnd = DateTicks.MIN_VALUE.copy();
		WorkingIntervalWalker walker = new WorkingIntervalWalker(this, start.copy(), finish.copy());
		DateTicks previousDate = DateTicks.MIN_VALUE.copy();
		Interval previous = null;
		while (DateTicks.lessOrEqual(walker.getCurrentDate(), finish.getDate()))
		{
			Interval interval = walker.nextInterval();
			// After nextInterval the walker may be on finish's date or beyond it, and only then is
			// finish's time of day examined.
			if (DateTicks.greaterOrEqual(walker.getCurrentDate(), finish.getDate()))
			{
				// The walker has passed finish, so the period ends at the end of the previous
				// interval. With no previous interval, periodEnd stays MIN_VALUE.
				if (DateTicks.greater(walker.getCurrentDate(), finish))
				{
					(previous != null ? previous.endOn(previousDate.copy()) : periodEnd).copyTo(periodEnd);
					break;
				}

				DateTicks finishTime = DateTicks.add(DateTicks.MIN_VALUE, finish.getTimeOfDay()).copy();
				if (DateTicks.greater(finishTime, interval.getFromTime()) && DateTicks.lessOrEqual(finishTime, interval.getToTime()))
				{
					// A finish exactly at the interval's end counts the whole interval.
					if (DateTicks.areEqual(interval.getToTime(), finishTime))
					{
						ticks += interval.getDuration().getTicks();
						interval.endOn(walker.getCurrentDate().copy()).copyTo(periodEnd);
						break;
					}

					// Counts only the part from the interval's start to the finish time. For
					// example, an interval of 13:00-17:00 with a finish of 15:00 adds 2 hours and
					// ends the period at 15:00.
					TimeSpanValue part = TimeSpanValue.subtract(finish.getTimeOfDay(), interval.getFromTime().getTimeOfDay()).copy();
					ticks += part.getTicks();
					DateTicks.add(interval.startOn(walker.getCurrentDate().copy()), part).copyTo(periodEnd);
					break;
				}

				// The interval starts at or after the finish time, so the period ends where the
				// previous interval ended.
				if (DateTicks.greaterOrEqual(interval.getFromTime(), finishTime))
				{
					(previous != null ? previous.endOn(previousDate.copy()) : periodEnd).copyTo(periodEnd);
					break;
				}
			}

			previous = interval;
			walker.getCurrentDate().copyTo(previousDate);
			ticks += interval.getDuration().getTicks();
		}

		// When no work was counted, the span is returned unchanged with zero work.
		if (ticks == 0L)
		{
			return new WorkPeriod(start.copy(), finish.copy(), TimeSpanValue.ZERO.copy());
		}
		return new WorkPeriod(start.copy(), periodEnd.copy(), new TimeSpanValue(ticks));
	}

	TimeSpanValue getDayWorkDuration(DateTicks date)
	{
		return getIntervalsAt(date.copy()).getTotalDuration();
	}

	/**
	 * Uses the same early cases as computeWorkPeriod but returns only the total. A span within one
	 * date goes through getWorkingTimeOnDay, and longer spans add whole weeks first and then walk
	 * the remaining intervals.
	 */
	final TimeSpanValue getWorkTimeBetween(DateTicks start, DateTicks finish)
	{
		if (DateTicks.lessOrEqual(finish, start))
		{
			return TimeSpanValue.ZERO.copy();
		}
		if (DateTicks.areEqual(start, DateTicks.MIN_VALUE))
		{
			return TimeSpanValue.ZERO.copy();
		}
		if (isTwentyFourHour() && getOverrides().size() == 0)
		{
			return DateTicks.subtract(finish, start);
		}
		if (hasNoWorkingTime())
		{
			return TimeSpanValue.ZERO.copy();
		}
		if (DateTicks.areEqual(start.getDate(), finish.getDate()))
		{
			return getWorkingTimeOnDay(start.copy(), finish.copy());
		}

		long ticks = 0L;
		DateTicks current = start.copy();
		// Arrays act as out parameters, and current comes back moved forward by the weeks added.
		// For example, a start on day D at 09:00 with a finish on D+17 adds two standard weeks
		// when nothing blocks them, and the walker resumes at D+14 09:00.
		DateTicks[] currentOut = {current};
		long[] weekTicksOut = {0L};
		accumulateDuration(currentOut, weekTicksOut, finish.copy());
		currentOut[0].copyTo(current);
		long total = weekTicksOut[0];

		WorkingIntervalWalker walker = new WorkingIntervalWalker(this, current.copy(), finish.copy());
		while (DateTicks.lessOrEqual(walker.getCurrentDate(), finish.getDate()))
		{
			Interval interval = walker.nextInterval();
			if (DateTicks.greaterOrEqual(walker.getCurrentDate(), finish.getDate()))
			{
				if (DateTicks.greater(walker.getCurrentDate(), finish))
				{
					break;
				}

				DateTicks finishTime = DateTicks.add(DateTicks.MIN_VALUE, finish.getTimeOfDay()).copy();
				if (DateTicks.greater(finishTime, interval.getFromTime()) && DateTicks.lessOrEqual(finishTime, interval.getToTime()))
				{
					if (DateTicks.areEqual(interval.getToTime(), finishTime))
					{
						total += interval.getDuration().getTicks();
						break;
					}

					total += TimeSpanValue.subtract(finish.getTimeOfDay(), interval.getFromTime().getTimeOfDay()).copy().getTicks();
					break;
				}

				if (DateTicks.greaterOrEqual(interval.getFromTime(), finishTime))
				{
					break;
				}
			}

			total += interval.getDuration().getTicks();
		}

		if (total == 0L)
		{
			return TimeSpanValue.ZERO.copy();
		}
		return new TimeSpanValue(total);
	}

	// Intervals of the day, with the part before the given time of day cut off.
	final IntervalSet getIntervalsFrom(DateTicks date)
	{
		IntervalSet intervals = getIntervalsAt(date.copy());
		IntervalSet result = new IntervalSet();
		TimeSpanValue timeOfDay = date.getTimeOfDay().copy();
		Iterator iterator = intervals.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Interval interval = (Interval) iterator.next();
				if (interval.isWholeDay())
				{
					result.add(interval);
					continue;
				}

				// Intervals ending at or before the time are dropped, unless their end time of day
				// is zero, that is, they end at midnight and run to the end of the day.
				if (TimeSpanValue.greaterOrEqual(timeOfDay, interval.getToTime().getTimeOfDay())
						&& TimeSpanValue.greater(interval.getToTime().getTimeOfDay(), TimeSpanValue.ZERO))
				{
					continue;
				}

				if (TimeSpanValue.less(interval.getFromTime().getTimeOfDay(), timeOfDay))
				{
					// The straddling interval is clipped to start at the given time of day on its
					// own date.
					result.add(new Interval(interval.getFromTime().getDate().plus(timeOfDay.copy()).copy(), interval.getToTime().copy()));
					continue;
				}

				result.add(interval);
			}
		}
		finally
		{
			if (ColorRounding.as(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	/**
	 * A range marked default-working gets the default working times in a new IntervalSet. A range
	 * without working times makes the day non-working.
	 */
	private IntervalSet toDayList(Angle360Function range)
	{
		if (range.isDefaultWorking())
		{
			return new IntervalSet(getDefaultWorkingTimes());
		}

		return range.hasWorkingTimes() ? range.getWorkingTimes() : IntervalSet.empty();
	}

	/**
	 * An explicit day in this calendar beats the base's. It returns null when nothing in the chain
	 * defines the day type.
	 */
	final IntervalSet getWeekDayIntervals(int dayType)
	{
		if (getWeekDays().size() == 0 && isRoot())
		{
			return null;
		}

		WeekDay day = getWeekDays().getDay(dayType);
		if (day != null)
		{
			return day.getWorkingTimes();
		}

		return !isRoot() ? getBaseCalendar().getWeekDayIntervals(dayType) : null;
	}

	/**
	 * Central per-day lookup used by the query methods, keyed by the DateTicks passed in. Results
	 * are stored only while a cache exists.
	 */
	IntervalSet getIntervalsAt(DateTicks date)
	{
		// The field is read once into a local, so the read and the store use the same cache
		// object.
		KeyedCache<DateTicks, IntervalSet> cache = this.dayCache;
		IntervalSet[] cached = {null};
		boolean found = cache != null && cache.tryGetValue(date.copy(), cached);
		IntervalSet intervals = cached[0];
		if (found)
		{
			return intervals;
		}

		IntervalSet resolved = resolveDayList(date.copy());
		if (cache != null)
		{
			cache.put(date.copy(), resolved);
		}
		return resolved;
	}

	@Override
	public int hashCode()
	{
		return getUniqueId();
	}

	public final boolean isRoot()
	{
		return getBaseCalendar() == null;
	}

	public final boolean hasFlags()
	{
		return BoolProperty.isSet(flags);
	}

	// Nested calls are counted; the cache lives until the outermost call disables it.
	final void setCaching(boolean enable)
	{
		if (enable)
		{
			cacheDepth++;
			// Only the transition from depth 0 to 1 creates a cache. The fast variant is used when
			// canUseFastCache finds no overrides, exceptions or overlay.
			if (cacheDepth != 1)
			{
				return;
			}

			if (canUseFastCache())
			{
				dayCache = new FastDayCache<>(IntervalSet.class);
			}
			else
			{
				dayCache = new FullDayCache<>(IntervalSet.class);
			}
		}
		else
		{
			cacheDepth--;
			// The cache is released once the outermost scope has closed.
			if (cacheDepth == 0)
			{
				dayCache = null;
			}
		}
	}

	final boolean isNonWorkingDay(DateTicks date)
	{
		return !isWorkingDay(date.copy());
	}

	/**
	 * A day counts as working when its resolved intervals are not empty.
	 */
	boolean isWorkingDay(DateTicks date)
	{
		return getIntervalsAt(date.copy()).size() > 0;
	}

	/**
	 * True when this calendar defines seven days and all of them have no intervals. With fewer
	 * definitions the answer comes from the base, and a root yields true. For example, a derived
	 * calendar with two empty days gives a count of 2 and defers to its base.
	 */
	final boolean hasNoWorkingTime()
	{
		if (getWeekDays() == null)
		{
			return isRoot() || getBaseCalendar().hasNoWorkingTime();
		}

		int count = 0;
		for (int i = 0; i < getWeekDays().size(); i++)
		{
			if (((WeekDay) getWeekDays().get(i)).getWorkingTimes().size() > 0)
			{
				return false;
			}
			count++;
		}

		if (count == 7)
		{
			return true;
		}

		return isRoot() || getBaseCalendar().hasNoWorkingTime();
	}

	/**
	 * A time is non-working when the day has no intervals, when it lies outside the span from the
	 * first start to the last end, or when it lies in a gap between intervals. A single whole-day
	 * interval makes every time working.
	 */
	final boolean isNonWorkingTime(DateTicks date)
	{
		IntervalSet intervals = getIntervalsAt(date.copy());
		if (intervals.size() == 0)
		{
			return true;
		}
		if (intervals.size() == 1 && intervals.get(0).isWholeDay())
		{
			return false;
		}

		intervals.sort();
		Interval first = intervals.get(0);
		Interval last = intervals.get(intervals.size() - 1);
		// Whole days between the last end's date and the first start's date, so an interval ending
		// at the next midnight extends lastEnd past 24:00.
		double days = DateTicks.subtract(last.getToTime().getDate(), first.getFromTime().getDate()).getTotalDays();
		DateTicks firstStart = new DateTicks().addHours(first.getFromTime().getHour())
				.addMinutes((double) first.getFromTime().getMinute()).addSeconds((double) first.getFromTime().getSecond()).copy();
		DateTicks lastEnd = new DateTicks().addDays(days).addHours(last.getToTime().getHour())
				.addMinutes((double) last.getToTime().getMinute()).addSeconds((double) last.getToTime().getSecond()).copy();
		DateTicks time = new DateTicks().addHours(date.getHour()).addMinutes((double) date.getMinute())
				.addSeconds((double) date.getSecond()).copy();

		if (!DateTicks.greater(firstStart, time) && !DateTicks.lessOrEqual(lastEnd, time))
		{
			// inside the working day: check the gaps between intervals
			for (int i = 0; i < intervals.size() - 1; i++)
			{
				Interval current = intervals.get(i);
				Interval next = intervals.get(i + 1);
				DateTicks currentEnd = new DateTicks().addHours(current.getToTime().getHour())
						.addMinutes((double) current.getToTime().getMinute()).addSeconds((double) current.getToTime().getSecond()).copy();
				DateTicks nextStart = new DateTicks().addHours(next.getFromTime().getHour())
						.addMinutes((double) next.getFromTime().getMinute()).addSeconds((double) next.getFromTime().getSecond()).copy();
				// For example, with 08:00-12:00 and 13:00-17:00, a time of 12:30 lies in a gap and
				// is non-working, 10:00 is working, and 18:00 is outside the span and also
				// non-working.
				if (DateTicks.lessOrEqual(currentEnd, time) && DateTicks.greater(nextStart, time))
				{
					return true;
				}
			}
			return false;
		}

		return true;
	}

	final boolean isModified()
	{
		return modified;
	}

	final void setModified(boolean value)
	{
		modified = value;
	}

	/**
	 * Requires no overrides, exceptions or non-empty overlay here, and no overrides or exceptions
	 * in the direct base. Only the direct base is examined.
	 */
	private boolean canUseFastCache()
	{
		boolean result = getOverrides().size() == 0 && getExceptions().size() == 0 && (overlay == null || overlay.isEmpty());
		if (result && getBaseCalendar() != null)
		{
			result = getBaseCalendar().getOverrides().size() == 0 && getBaseCalendar().getExceptions().size() == 0;
		}
		return result;
	}

	final boolean isWorkingDayEnd(DateTicks date)
	{
		// At midnight, a day whose first interval starts at 00:00 continues the previous day, so
		// it is not an end. Otherwise it is an end when the previous day's last interval ends at
		// hour 0 or 24.
		if (TimeSpanValue.areEqual(date.getTimeOfDay(), TimeSpanValue.ZERO)
				&& DateTicks.greater(date, DateTicks.MIN_VALUE))
		{
			Interval first = getIntervalsAt(date.copy()).first();
			if (first != null && TimeSpanValue.areEqual(first.getFromTime().getTimeOfDay(), TimeSpanValue.ZERO))
			{
				return false;
			}

			Interval previousLast = getIntervalsAt(date.addDays(-1.0).copy()).last();
			return previousLast != null && (previousLast.getToTime().getHour() == 0 || previousLast.getToTime().getHour() == 24);
		}

		// At other times it matches the last interval's end hour and minute, and a last interval
		// 24 hours long does not count. For example, a last interval of 13:00-17:00 makes 17:00 a
		// working day end.
		Interval last = getIntervalsAt(date.copy()).last();
		return last != null && last.getToTime().getHour() == date.getHour() && last.getToTime().getMinute() == date.getMinute()
				&& MathUtil.abs(DateTicks.subtract(last.getToTime(), last.getFromTime()).getTotalHours() - 24.0)
				> Double.MIN_VALUE;
	}

	/**
	 * Compares only hour and minute with the first interval's start.
	 */
	final boolean isWorkingDayStart(DateTicks date)
	{
		Interval first = getIntervalsAt(date.copy()).first();
		return first != null && first.getFromTime().getHour() == date.getHour() && first.getFromTime().getMinute() == date.getMinute();
	}

	/**
	 * True when any interval of the day contains the date.
	 */
	final boolean isWorkingTime(DateTicks date)
	{
		IntervalSet intervals = getIntervalsAt(date.copy());
		for (int i = 0; i < intervals.size(); i++)
		{
			if (intervals.get(i).contains(date.copy()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any interval's start has the same hour and minute as the date. An empty day gives
	 * false.
	 */
	final boolean isIntervalStart(DateTicks date)
	{
		IntervalSet intervals = getIntervalsAt(date.copy());
		if (intervals.size() <= 0)
		{
			return false;
		}
		if (intervals.size() > 1)
		{
			intervals.sort();
		}

		Iterator iterator = intervals.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Interval interval = (Interval) iterator.next();
				if (interval.getFromTime().getHour() == date.getHour() && interval.getFromTime().getMinute() == date.getMinute())
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (ColorRounding.as(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * True for a calendar with no name, type id 0 and a base whose unique id is 1.
	 */
	final boolean isUnnamedDerivedCalendar()
	{
		return getBaseCalendar() != null && getBaseCalendar().getUniqueId() == 1 && getTypeId() == 0
				&& StringFormatter.isNullOrEmpty(getName());
	}

	/**
	 * Adds, for each DayType value except 0, a working day with one interval from midnight of day
	 * 1 to midnight of day 2, which is a 24-hour span.
	 */
	private static void fillDefaultWeek(Calendar2 calendar)
	{
		Iterator iterator = EnumBase.getValues(ColorRounding.typeOf(DayType.class)).getIterator();
		try
		{
			while (iterator.hasNext())
			{
				int dow = ColorRounding.unbox(iterator.next(), 11);
				if (dow == 0)
				{
					continue;
				}

				WeekDay day = new WeekDay(dow);
				day.setWorking(true);
				Interval range = new Interval(new DateTicks(1, 1, 1, 0, 0, 0), new DateTicks(1, 1, 2, 0, 0, 0));
				day.getWorkingTimes().add(range);

				calendar.getWeekDays().add(day);
			}
		}
		finally
		{
			if (ColorRounding.as(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Replaces the week days with seven new entries: day types 2 to 6 come from
	 * WeekDay.createWorkingDay, while 7 and 1 are plain WeekDay objects. A default name is set
	 * only when the name is null, and exceptions are untouched.
	 */
	public static Calendar2 createDefault(Calendar2 calendar)
	{
		if (calendar == null)
		{
			throw new ArgumentNullException3(ByteStringDecoder.decode(new byte[]{}));
		}

		ItemList<WeekDay> wDays = new ItemList<WeekDay>(7);
		wDays.addItem(WeekDay.createWorkingDay(2));
		wDays.addItem(WeekDay.createWorkingDay(3));
		wDays.addItem(WeekDay.createWorkingDay(4));
		wDays.addItem(WeekDay.createWorkingDay(5));
		wDays.addItem(WeekDay.createWorkingDay(6));
		wDays.addItem(new WeekDay(7));
		wDays.addItem(new WeekDay(1));

		if (calendar.getName() == null)
		{
			calendar.setName(ByteStringDecoder.decode(new byte[]{}));
		}

		calendar.setWeekDays(new WeekDayCollection(wDays));
		return calendar;
	}
	static Calendar2 createDefaultCalendar()
	{
		return createDefault(new Calendar2());
	}

	final void onLoad()
	{
	}
	final void flushOverrides()
	{
		this.overrides.flush();
	}
	// Adds whole weeks at once while no exceptions are in the way.
	private void accumulateDuration(DateTicks[] dateTime, long[] duration, DateTicks finishTime)
	{
		// dateTime[0] and duration[0] are read and written in place. While each week's end is not
		// after finishTime, one standard week of work is added and the start moves by 7 days.
		// Without the fast-cache conditions, each week must also pass isFreeBetween over its days,
		// end day included.
		DateTicks localDate = dateTime[0].addDays(7.0).copy();
		if (getExceptions().size() == 0 && DateTicks.lessOrEqual(localDate, finishTime))
		{
			boolean isFastCache = canUseFastCache();
			long weekWorkTicks = computeWeekDuration().getTicks();
			while (DateTicks.lessOrEqual(localDate, finishTime) && (isFastCache || isFreeBetween(dateTime[0].copy(), localDate.copy())))
			{
				duration[0] += weekWorkTicks;
				localDate.copyTo(dateTime[0]);
				dateTime[0].addDays(7.0).copyTo(localDate);
			}
		}
	}

	/**
	 * The new calendar has unique id -100 and no week days of its own. Apart from the overlay's
	 * ranges, every answer therefore comes from baseCalendar.
	 */
	static Calendar2 createWithOverlay(Calendar2 baseCalendar, PendingState overlayOverrides)
	{
		Calendar2 patchedCalendar = new Calendar2(-100);
		patchedCalendar.setBaseCalendar(baseCalendar);
		patchedCalendar.overlay = overlayOverrides;
		return patchedCalendar;
	}

	/**
	 * Value-type key made of kind, start, end and threshold. The hash is computed once in the
	 * constructor and carried over by copyTo, so copies hash the same.
	 */
	static class CacheKey extends ValueBase
	{
		private double threshold;

		private int kind;

		private final DateTicks end;

		private final DateTicks start;

		private int hash;

		public CacheKey()
		{
			this.end = new DateTicks();
			this.start = new DateTicks();
			this.threshold = 0.0;
			this.kind = 0;
			this.hash = 0;
		}

		CacheKey(int kind, DateTicks start, DateTicks end, double threshold)
		{
			this();
			this.threshold = threshold;
			this.kind = kind;
			start.copyTo(this.start);
			end.copyTo(this.end);

			// Combines the four fields with the multiplier 397. The default constructor leaves the
			// hash at 0.
			this.hash = ((((((DoubleUtil.hash(this.threshold) * 397) ^ this.kind) * 397) ^ this.start.hashCode()) * 397) ^ this.end.hashCode());
		}

		public CacheKey copy()
		{
			CacheKey t = new CacheKey();
			copyTo(t);
			return t;
		}
		public void copyTo(CacheKey dst)
		{
			dst.threshold = threshold;
			dst.kind = kind;
			start.copyTo(dst.start);
			end.copyTo(dst.end);
			dst.hash = hash;
		}
		@Override
		public Object clone()
		{
			return copy();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (!ColorRounding.is(obj, CacheKey.class))
			{
				return false;
			}
			// Compares a copy of the other key field by field, with threshold compared through
			// DoubleUtil.areEqual.
			return sameAs(ColorRounding.cast(obj, CacheKey.class).copy());
		}
		public final boolean sameAs(CacheKey obj)
		{
			return DoubleUtil.areEqual(this.threshold, obj.threshold) && this.kind == obj.kind && this.start.equals(obj.start.copy()) && this.end.equals(obj.end.copy());

		}
		@Override
		public int hashCode()
		{
			return hash;
		}
		/**
		 * Returns the same copy as clone().
		 */
		@Override
		public Object Clone()
		{
			return copy();
		}

	}

}
