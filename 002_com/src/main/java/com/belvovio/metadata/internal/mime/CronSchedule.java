/*
 * Computes the occurrence dates of a recurrence rule and renders the rule as text. The rule is a
 * frequency, an interval, an end condition and a set of integer filter lists, filled through
 * setters and lazy getters or parsed from a NAME:KEY=VALUE;... spec by parse. collectMatches
 * stores its bounds in shared range fields, validates the rule and seeds a first period. It then
 * runs the iterate method for the frequency, which steps a date by the interval; most iterate
 * methods expand each step through nested collect methods (years to dates to days to hours to
 * minutes to seconds) that fan out per filter value. addDayMatch, addIfFrequencyMatch and
 * mergeMatches apply the filters, duplicate checks and end tests, and the result is range-filtered
 * and sorted.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.shared.mime.internal.base.IntConvert;
import com.belvovio.metadata.internal.core.shared.mime.internal.base.IntText;
import com.belvovio.metadata.internal.core.shared.mime.internal.base.ObjectHelper;
import com.belvovio.metadata.internal.core.shared.mime.internal.base.TextUtil;
import com.belvovio.metadata.internal.core.shared.mime.internal.base.WeekDay;
import com.belvovio.metadata.internal.core.shared.mime.internal.culture.Culture;
import com.belvovio.metadata.internal.core.shared.mime.internal.culture.DayOfWeekHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.shared.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.core.shared.mime.system.EncodingInfo;
import com.belvovio.metadata.internal.core.shared.mime.system.EnumText;
import com.belvovio.metadata.internal.core.shared.mime.system.FormatInfo;
import com.belvovio.metadata.internal.core.shared.mime.system.SystemArray;
import com.belvovio.metadata.internal.core.shared.mime.system.collections.ObjectList;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.shared.mime.system.exceptions.ArgumentRangeException;
import com.belvovio.metadata.internal.core.shared.mime.system.exceptions.FormatException;

public class CronSchedule
{
	/**
	 * Day index passed to the DateMath week helpers and the ordinal shifts; parseDayOfWeek maps
	 * keyTable positions 7 to 13 onto 0 to 6 and returns 1 when the spec has no value, matching
	 * this default.
	 */
	private int firstDayOfWeek = 1;
	/**
	 * Selects which iterate method collectMatches runs and which filters matchesFrequency tests: 1
	 * seconds, 2 minutes, 3 hours, 4 days, 5 weeks, 6 months, 7 years, as the switches map them.
	 * Values outside 1 to 7 run no iterate method, and matchesFrequency falls back to matchesAll
	 * for them.
	 */
	private int frequencyType = 4;
	/**
	 * Holds the value setEndDate stores; withinEnd compares dates against it when endType is 1,
	 * and buildDescription prints it for that end type.
	 */
	private FormatInfo startDate = FormatInfo.MIN.copy();
	/**
	 * Count limit used by withinEnd when endType is 2 and by collectMatches as the match limit of
	 * its first pass; zero skips that pass.
	 */
	private int occurrenceCount;
	/**
	 * Step size in units of the frequency; setInterval rejects values below 1, so the divisions in
	 * alignToInterval never divide by zero.
	 */
	private int interval = 1;
	/**
	 * End condition read by withinEnd: 0 never ends by itself, 1 ends at the stored date, 2 ends
	 * after occurrenceCount matches; parseFirstDay and the setters assign it.
	 */
	private int endType;

	/**
	 * Delegates to buildDescription, so the text is rebuilt from the current settings on each
	 * call.
	 */
	public final String describe()
	{
		return buildDescription();
	}

	public final int getFirstDayOfWeek()
	{
		return firstDayOfWeek;
	}

	public final void setFirstDayOfWeek(int value)
	{
		firstDayOfWeek = value;
	}

	public final int getFrequencyType()
	{
		return frequencyType;
	}

	public final void setFrequencyType(int value)
	{
		frequencyType = value;
	}

	public final int getInterval()
	{
		return interval;
	}

	/**
	 * Zero and negative values throw instead of being stored, which keeps interval at 1 or above.
	 */
	public final void setInterval(int value)
	{
		if (value > 0)
		{
			interval = value;
		}
		else
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}
	}

	public final int getEndType()
	{
		return endType;
	}

	public final void setEndType(int value)
	{
		endType = value;
	}

	public final int getOccurrenceCount()
	{
		return occurrenceCount;
	}

	/**
	 * Storing a positive count also switches endType to 2, making the count the active end
	 * condition; zero or negative counts throw and leave both fields unchanged.
	 */
	public final void setOccurrenceCount(int value)
	{
		if (value > 0)
		{
			occurrenceCount = value;
			setEndType(2);
		}
		else
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}
	}

	/**
	 * Package-private; withinEnd, sameAs and hashCode read the stored limit through this getter.
	 */
	FormatInfo getStartDate()
	{
		return startDate;
	}

	/**
	 * Writes value into startDate through assignFrom, which in this class copies its receiver into
	 * its argument, then selects end type 1.
	 */
	void setEndDate(FormatInfo value)
	{
		value.assignFrom(startDate);
		setEndType(1);
	}

	/**
	 * Created on first access by getSeconds2 with bounds 0 to 59; every reader goes through the
	 * getter, so the field can stay null until then. The other filter lists follow the same lazy
	 * pattern.
	 */
	private BoundedIntegerList seconds;

	public final BoundedIntegerList getSeconds2()
	{
		if (seconds == null)
		{
			seconds = new BoundedIntegerList(0, 59, false);
		}

		return seconds;
	}

	private BoundedIntegerList minutes;

	public final BoundedIntegerList getMinutes()
	{
		if (minutes == null)
		{
			minutes = new BoundedIntegerList(0, 59, false);
		}

		return minutes;
	}

	private BoundedIntegerList hours;

	public final BoundedIntegerList getHours()
	{
		if (hours == null)
		{
			hours = new BoundedIntegerList(0, 23, false);
		}

		return hours;
	}

	private BoundedIntegerList months;

	public final BoundedIntegerList getMonths()
	{
		if (months == null)
		{
			months = new BoundedIntegerList(1, 12, false);
		}

		return months;
	}

	private BoundedIntegerList daysOfYear;
	private Band ordinalDays;

	/**
	 * Ordinal entries are Cells read through getKind and getValue, where getValue is used as a
	 * weekday; validate allows nonzero kinds only for monthly and yearly rules.
	 */
	public final Band getOrdinalDays()
	{
		if (ordinalDays == null)
		{
			ordinalDays = new Band();
		}

		return ordinalDays;
	}

	/**
	 * Unlike the other lists, these entries pick positions among each period's sorted matches in
	 * mergeMatches instead of matching a calendar field; validate rejects this list when it is the
	 * only filter set.
	 */
	public final BoundedIntegerList getDaysOfYear()
	{
		if (daysOfYear == null)
		{
			daysOfYear = new BoundedIntegerList(1, 366, true);
		}

		return daysOfYear;
	}

	private BoundedIntegerList daysOfMonth;
	/**
	 * yearDayOffsets holds day-of-year numbers tested by matchesYearDay and expanded by
	 * collectYearDays; weeksOfYear holds week numbers, which validate allows only for frequency 7.
	 */
	private BoundedIntegerList yearDayOffsets;
	private BoundedIntegerList weeksOfYear;

	public final BoundedIntegerList getDaysOfMonth()
	{
		if (daysOfMonth == null)
		{
			daysOfMonth = new BoundedIntegerList(1, 31, true);
		}

		return daysOfMonth;
	}

	public final BoundedIntegerList getYearDayOffsets()
	{
		if (yearDayOffsets == null)
		{
			yearDayOffsets = new BoundedIntegerList(1, 366, true);
		}

		return yearDayOffsets;
	}

	public final BoundedIntegerList getWeeksOfYear()
	{
		if (weeksOfYear == null)
		{
			weeksOfYear = new BoundedIntegerList(1, 53, true);
		}

		return weeksOfYear;
	}

	//Time range properties
	private FormatInfo rangeStart = new FormatInfo();
	/**
	 * Overwritten by each collectMatches call before any iteration and read by the iterate,
	 * collect and match methods, so those methods depend on collectMatches having set them;
	 * rangeEnd and excludedRange are the two bounds isInRange tests.
	 */
	private FormatInfo rangeEnd = new FormatInfo();
	private FormatInfo excludedRange = new FormatInfo();

	/**
	 * Returns the occurrences for the given bounds in sorted order. When an occurrence count is
	 * set, a first pass from rangeStart with that count as its limit runs before the main pass;
	 * the main pass starts at the aligned scan start with maxMatches as its limit, and only
	 * matches that isInRange accepts are returned.
	 */
	final Component collectMatches(FormatInfo start, FormatInfo end, FormatInfo excludedPoint, int maxMatches)
	{
		// Validation runs first, so an inconsistent filter set throws before any range field is
		// overwritten.
		validate();

		//store the time range and excluded point
		start.assignFrom(rangeStart);
		end.assignFrom(rangeEnd);
		excludedPoint.assignFrom(excludedRange);

		Component matches = new Component();
		collectFrom(start.copy(), end.copy(), matches);

		// The scan begins at whichever of rangeStart and rangeEnd FormatInfo.isBefore ranks first.
		FormatInfo scanStart = (FormatInfo.isBefore(rangeStart, rangeEnd) ? rangeStart : rangeEnd).copy();
		// With an interval above 1, the scan start moves to rangeStart plus a whole number of
		// intervals, so stepping from it stays on the rule's grid; an interval of 1 needs no
		// alignment.
		if (getInterval() > 1)
		{
			alignToInterval(scanStart.copy()).assignFrom(scanStart);
		}

		// When EncodingInfo.sameZone reports the two zones as the same, the scan start is rebuilt
		// with the offset of the start argument's zone.
		if (EncodingInfo.sameZone(rangeStart.zone(), scanStart.zone()))
		{
			scanStart.builder().withZone(start.zone().getOffset()).assignFrom(scanStart);
		}

		// First pass for a count-limited rule: it starts at rangeStart rather than the aligned
		// scan start, so counting begins at the series start. The one-element array lets the
		// iterate method work on matches and hands the list back through tmpVar[0].
		if (getOccurrenceCount() != 0)
		{
			switch (getFrequencyType())
			{
				case 1 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateSeconds(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
				case 2 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateMinutes(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
				case 3 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateHours(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
				case 4 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateDays(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
				case 5 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateWeeks(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
				case 6 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateMonths(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
				case 7 :
				{
					Component[] tmpVar = new Component[] { matches };
					iterateYears(tmpVar, rangeStart.copy(), getOccurrenceCount());
					matches = tmpVar[0];
					break;
				}
			}

			matches.sort();
			// When the last sorted match of the counted pass falls after rangeEnd, an empty list
			// is returned and the main pass is skipped.
			if (matches.size() > 0 && FormatInfo.isAfter(matches.get_Item(matches.size() - 1), rangeEnd))
			{
				return new Component();
			}
		}

		// Main pass, reached unless the early return fired: it adds to the same matches list, and
		// the containsItem checks in the add helpers hold back dates the first pass already found.
		switch (getFrequencyType())
		{
			case 1 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateSeconds(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
			case 2 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateMinutes(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
			case 3 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateHours(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
			case 4 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateDays(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
			case 5 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateWeeks(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
			case 6 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateMonths(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
			case 7 :
			{
				Component[] tmpVar = new Component[] { matches };
				iterateYears(tmpVar, scanStart.copy(), maxMatches);
				matches = tmpVar[0];
				break;
			}
		}

		// Each match is copied into a fresh list only if isInRange accepts it, then that list is
		// sorted; the unfiltered list is dropped.
		Component inRange = new Component();
		for (FormatInfo match : matches)
		{
			if (isInRange(match.copy()))
			{
				inRange.addItem(match.copy());
			}
		}

		inRange.sort();
		return inRange;
	}

	/**
	 * Seeds collection with the occurrences of the first period, but only when rangeStart has not
	 * already reached the end condition. Weekly and monthly rules with ordinal days, and yearly
	 * rules with days of month, run one iterate step from start with a limit of 1 and keep the
	 * results that FormatInfo.isOnOrBefore(limit, match) accepts; every other rule adds start
	 * itself.
	 */
	private void collectFrom(FormatInfo start, FormatInfo end, Component collection)
	{
		if (!withinEnd(rangeStart.copy(), collection.size()))
		{
			// rangeStart takes the builder result of start for the duration of the seeding,
			// because the iterate and match methods read rangeStart; the finally block writes
			// start back into it even when an iterate call throws.
			start.builder().assignFrom(rangeStart);

			try
			{
				// limit is whichever of end and start FormatInfo.isBefore ranks first.
				FormatInfo limit = (FormatInfo.isBefore(end, start) ? end : start).copy();
				if ((getFrequencyType() == 5 || getFrequencyType() == 6) && getOrdinalDays().size() > 0)
				{
					Component all = new Component();
					Iterable matches;
					if (getFrequencyType() == 5)
					{
						Component[] tmpVar = new Component[] { all };
						iterateWeeks(tmpVar, start.copy(), 1);
						matches = tmpVar[0];
					}
					else
					{
						Component[] tmpVar = new Component[] { all };
						iterateMonths(tmpVar, start.copy(), 1);
						matches = tmpVar[0];
					}

					for (FormatInfo match : (Iterable<FormatInfo>) matches)
					{
						if (FormatInfo.isOnOrBefore(limit, match))
						{
							collection.addItem(match.copy());
						}
					}
				}
				else if (getFrequencyType() == 7 && getDaysOfMonth().size() > 0)
				{
					Component all = new Component();
					Component[] tmpVar = new Component[] { all };
					iterateYears(tmpVar, start.copy(), 1);
					for (FormatInfo match : tmpVar[0])
					{
						if (FormatInfo.isOnOrBefore(limit, match))
						{
							collection.addItem(match.copy());
						}
					}
				}
				else
				{
					collection.addItem(start.copy());
				}
			}
			finally
			{
				//store start back into the range start
				start.assignFrom(rangeStart);
			}
		}
	}

	/**
	 * Throws for three combinations: week-of-year filters on any frequency other than 7, a
	 * day-of-year list with no other filter, and ordinal days with a nonzero kind on frequencies
	 * other than 6 and 7.
	 */
	private void validate()
	{
		if (getWeeksOfYear().size() > 0 && getFrequencyType() != 7)
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}

		// This condition names every other filter list, so adding a new filter list means adding
		// it here too.
		if (getDaysOfYear().size() > 0 &&
			getMinutes().size() == 0 &&
			getSeconds2().size() == 0 &&
			getHours().size() == 0 &&
			getOrdinalDays().size() == 0 &&
			getDaysOfMonth().size() == 0 &&
			getWeeksOfYear().size() == 0 &&
			getMonths().size() == 0 &&
			getYearDayOffsets().size() == 0)
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}

		// Kind 0 ordinals pass on every frequency; collectOrdinalDays and collectOrdinalMonths
		// expand kind 0 into every matching week.
		if (getFrequencyType() != 7 && getFrequencyType() != 6)
		{
			for (Cell ordinal : getOrdinalDays())
			{
				if (ordinal.getKind() != 0)
				{
					throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
				}
			}
		}
	}

	//Parses a specification of the form NAME:KEY=VALUE;KEY=VALUE;...
	static CronSchedule parse(String spec)
	{
		// Null or empty input yields null rather than a schedule; otherwise a new instance is
		// filled by parseSpec, which throws on malformed text.
		if (TextUtil.isNullOrEmpty(spec))
		{
			return null;
		}
		else
		{
			CronSchedule result = new CronSchedule();
			result.parseSpec(spec);
			return result;
		}
	}


	/**
	 * Static lookup for day indexes 0 to 6; any other value throws.
	 */
	static String weekdayName(int dayOfWeek)
	{
		switch (dayOfWeek)
		{
			case 0 :
				return "";
			case 1 :
				return "";
			case 2 :
				return "";
			case 3 :
				return "";
			case 4 :
				return "";
			case 5 :
				return "";
			case 6 :
				return "";
		}

		throw new ByteReader(Strings.decode(new byte[]{ }));
	}

	/**
	 * Reads the two end-condition keys. Both present throws; the first alone sets a count and end
	 * type 2; the second alone stores the end date and sets end type 1; neither sets end type 0.
	 * The early returns keep one condition from overriding the other.
	 */
	private void parseFirstDay(String[] split)
	{
		String maxOccuranceStr = DateTimeParser.findValue(split, Strings.decode(new byte[]{ }));
		String endDateStr = DateTimeParser.findValue(split, Strings.decode(new byte[]{ }));
		if (endDateStr != null && maxOccuranceStr != null)
		{
			throw new ByteReader(Strings.decode(new byte[]{ }));
		}

		if (maxOccuranceStr != null)
		{
			this.setOccurrenceCount(IntConvert.parse(maxOccuranceStr));
			this.setEndType(2);
			return;
		}

		if (endDateStr != null)
		{
			this.setEndDate(DateTimeParser.parseDate(TextUtil.replace(endDateStr, "", "")).copy());
			this.setEndType(1);
			return;
		}

		this.setEndType(0);
	}

	/**
	 * Maps the frequency value's position in keyTable, 0 to 6, onto frequency types 1 to 7; any
	 * other position throws with the value in the message.
	 */
	private int parseFrequency(String[] split)
	{
		String freq = DateTimeParser.findValue(split, Strings.decode(new byte[]{ }));
		switch (CronSchedule.keyTable.indexOf(freq))
		{
			case 0 :
			{
				return 1;
			}
			case 1 :
			{
				return 2;
			}
			case 2 :
			{
				return 3;
			}
			case 3 :
			{
				return 4;
			}
			case 4 :
			{
				return 5;
			}
			case 5 :
			{
				return 6;
			}
			case 6 :
			{
				return 7;
			}
		}

		throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ Strings.decode(new byte[]{ }), freq, "'" }));
	}

	/**
	 * checkKeyValue throws for any key that this shared static list does not contain.
	 */
	private static final List2<String> validKeys = new List2<String>(SystemArray.asEnumerable(new String[]{ }));
	/**
	 * One positional table serves three lookups: positions 0 to 6 are frequency values, 7 to 13
	 * day-of-week values and 14 to 22 field names, as the switches in parseFrequency,
	 * parseDayOfWeek and parseField read them. Inserting an entry shifts every later position, and
	 * those switches must then be updated.
	 */
	private static final KindResolver keyTable = new KindResolver(Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }), "", "", "", "", "", "", "",
			Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }),
			Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }));

	/**
	 * Returns 1 for a null or empty value and maps keyTable positions 7 to 13 onto day indexes 0
	 * to 6; for example, position 9 gives 2. Any other value throws.
	 */
	private int parseDayOfWeek(String dayOfWeek)
	{
		if (TextUtil.isNullOrEmpty(dayOfWeek))
		{
			return 1;
		}

		switch (CronSchedule.keyTable.indexOf(dayOfWeek))
		{
			case 7 :
			{
				return 0;
			}
			case 8 :
			{
				return 1;
			}
			case 9 :
			{
				return 2;
			}
			case 10 :
			{
				return 3;
			}
			case 11 :
			{
				return 4;
			}
			case 12 :
			{
				return 5;
			}
			case 13 :
			{
				return 6;
			}
		}

		throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ Strings.decode(new byte[]{ }), dayOfWeek, "'" }));
	}

	/**
	 * splitSpec validates every pair before any setting changes; after that come the end
	 * condition, the frequency, the interval (1 when absent), the first day of week and nine
	 * filter fields.
	 */
	private void parseSpec(String spec)
	{
		String[] parts = splitSpec(spec);
		parseFirstDay(parts);
		setFrequencyType(parseFrequency(parts));

		String str = DateTimeParser.findValue(parts, Strings.decode(new byte[]{ }));
		setInterval(str == null ? 1 : IntConvert.parse(str));

		setFirstDayOfWeek(parseDayOfWeek(DateTimeParser.findValue(parts, Strings.decode(new byte[]{ }))));

		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
		parseField(parts, Strings.decode(new byte[]{ }));
	}

	/**
	 * Requires a colon, exactly two colon-separated parts and a non-blank second part, so a spec
	 * with a second colon throws. The second part is split on semicolons, and each pair is checked
	 * before the array is returned.
	 */
	private String[] splitSpec(String spec)
	{
		if (TextUtil.indexOf(spec, ":", (short)4) <= -1)
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}

		String[] splits = TextUtil.split(spec, ':');
		if (splits.length != 2 || "".equals(TextUtil.trim(splits[1])))
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}
		else
		{
			String[] result = TextUtil.split(splits[1], ';');
			for (String kv : result)
			{
				checkKeyValue(kv);
			}

			return result;
		}
	}

	/**
	 * Each pair must split on '=' into exactly two pieces with a non-empty value and a known key;
	 * for example, a pair with two '=' signs gives three pieces and throws.
	 */
	private static void checkKeyValue(String kv)
	{
		String[] str = TextUtil.split(kv, '=');
		if (str.length != 2)
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}

		if ("".equals(str[1]))
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ }));
		}

		if (!validKeys.containsItem(str[0]))
		{
			throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ Strings.decode(new byte[]{ }), TextUtil.split(kv, '=')[0], "'" }));
		}
	}

	/**
	 * Absent fields are skipped. The value is split on commas, and each entry is parsed and stored
	 * in the list selected by the field name's keyTable position (14 to 22); for example, a value
	 * of 5,10 adds 5 and then 10. A parse failure throws, naming the field and the whole value.
	 */
	private void parseField(String[] split, String fieldName)
	{
		String value = DateTimeParser.findValue(split, fieldName);
		if (value == null)
		{
			return;
		}

		int valieInt;
		String[] subValues = TextUtil.split(value, ',');
		for (String str : subValues)
		{
			try
			{
				// For the one field name tested here, the integer comes from TextUtil.substring at
				// length minus 2, with 0 used when that substring is empty; every other field
				// parses the whole entry.
				if (!Strings.decode(new byte[]{ }).equals(fieldName))
				{
					valieInt = IntConvert.parse(str);
				}
				else
				{
					String suffix = "".equals(TextUtil.substring(str, str.length() - 2, 2)) ? "0" : TextUtil.substring(str, str.length() - 2, 2);
					valieInt = IntConvert.parse(suffix);
				}
			}
			catch (FormatException e)
			{
				throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ Strings.decode(new byte[]{ }), fieldName, "=", value, "'" }));
			}

			String messge = TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ Strings.decode(new byte[]{ }), fieldName, Strings.decode(new byte[]{ }), str, "'" });
			// Any RuntimeException raised while storing the value is rethrown with its own message
			// plus the prepared text naming the field and entry.
			try
			{
				switch (CronSchedule.keyTable.indexOf(fieldName))
				{
					case 14 :
					{
						getSeconds2().addInRange(valieInt);
						break;
					}
					case 15 :
					{
						getMinutes().addInRange(valieInt);
						break;
					}
					case 16 :
					{
						getHours().addInRange(valieInt);
						break;
					}
					case 17 :
					{
						getMonths().addInRange(valieInt);
						break;
					}
					case 18 :
					{
						getDaysOfYear().addInRange(valieInt);
						break;
					}
					case 19 :
					{
						getDaysOfMonth().addInRange(valieInt);
						break;
					}
					case 20 :
					{
						getYearDayOffsets().addInRange(valieInt);
						break;
					}
					case 21 :
					{
						getWeeksOfYear().addInRange(valieInt);
						break;
					}
					case 22 :
					{
						// An ordinal entry becomes a Cell of the parsed number and the weekday
						// that parseDayOfWeek reads from TextUtil.substringFrom at length minus 2.
						getOrdinalDays().addOrdinal(new Cell(valieInt, parseDayOfWeek(TextUtil.substringFrom(str, str.length() - 2))));
					}
				}
			}
			catch (RuntimeException ex)
			{
				throw new ByteReader(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ ex.getMessage(), messge }));
			}
		}
	}

	//Support methods for defining CRON Dates
	private void addDayMatch(Component[] tmpVar, FormatInfo date)
	{
		// Adds date once, only if matchesAll accepts it. When day-of-year positions are set, the
		// range and end tests are skipped here, and mergeMatches applies them to the positions it
		// picks; otherwise date must be on or after rangeStart and must not have reached the end
		// condition for the current match count.
		if (getDaysOfYear().size() > 0)
		{
			if (matchesAll(date.copy()))
			{
				if (!tmpVar[0].containsItem(date.copy()))
				{
					tmpVar[0].addItem(date.copy());
				}
			}
		}
		else
		{
			if (FormatInfo.isOnOrAfter(date, rangeStart) && !withinEnd(date.copy(), tmpVar[0].size()) && matchesAll(date.copy()))
			{
				if (!tmpVar[0].containsItem(date.copy()))
				{
					tmpVar[0].addItem(date.copy());
				}
			}
		}
	}

	/**
	 * Adds date once if matchesFrequency accepts it. The end condition is checked against the
	 * current count unless day-of-year positions are set, in which case the date is tested
	 * regardless.
	 */
	private void addIfFrequencyMatch(Component[] tmpVar, FormatInfo date)
	{
		boolean occurance = withinEnd(date.copy(), tmpVar[0].size());
		if (!occurance || getDaysOfYear().size() > 0)
		{
			boolean frequestMatch = matchesFrequency(date.copy());
			if (frequestMatch)
			{
				if (!tmpVar[0].containsItem(date.copy()))
				{
					tmpVar[0].addItem(date.copy());
				}
			}
		}
	}

	/**
	 * Tests only some filters, depending on the frequency: minutely rules skip the seconds filter,
	 * hourly rules also skip minutes, daily rules also skip hours, weekly rules also skip
	 * ordinals, and monthly rules also skip days of month. Yearly rules test only the week filter,
	 * and types outside 1 to 7 use matchesAll.
	 */
	private boolean matchesFrequency(FormatInfo date)
	{
		switch (getFrequencyType())
		{
			case 1 :
				return matchesAll(date.copy());
			case 2 :
				return matchesMonth(date.copy()) && matchesWeek(date.copy()) && matchesYearDay(date.copy()) && matchesDayOfMonth(date.copy()) && matchesOrdinal(date.copy()) && matchesHour(date.copy()) && matchesMinute(date.copy());
			case 3 :
				return matchesMonth(date.copy()) && matchesWeek(date.copy()) && matchesYearDay(date.copy()) && matchesDayOfMonth(date.copy()) && matchesOrdinal(date.copy()) && matchesHour(date.copy());
			case 4 :
				return matchesMonth(date.copy()) && matchesWeek(date.copy()) && matchesYearDay(date.copy()) && matchesDayOfMonth(date.copy()) && matchesOrdinal(date.copy());
			case 5 :
				return matchesMonth(date.copy()) && matchesWeek(date.copy()) && matchesYearDay(date.copy()) && matchesDayOfMonth(date.copy());
			case 6 :
				return matchesMonth(date.copy()) && matchesWeek(date.copy()) && matchesYearDay(date.copy());
			case 7 :
				return matchesWeek(date.copy());
		}

		return matchesAll(date.copy());
	}

	//moves the range start forward by a whole number of intervals towards the given date
	private FormatInfo alignToInterval(FormatInfo date)
	{
		// Rounds the distance from rangeStart to date down to a multiple of the interval and
		// returns rangeStart advanced by it, or rangeStart itself when the multiple is 0. For
		// example, a daily rule with interval 3 and a date 10 days after rangeStart gives 10 / 3 *
		// 3 = 9 days. Integer division truncates toward zero.
		int matchLimit = 0;
		switch (getFrequencyType())
		{
			case 1 :
				matchLimit = date.subtract(rangeStart.copy()).getSeconds() / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : rangeStart.addSeconds(matchLimit);

			case 2 :
				matchLimit = date.subtract(rangeStart.copy()).getMinutes() / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : rangeStart.addMinutes(matchLimit);

			case 3 :
				matchLimit = date.subtract(rangeStart.copy()).getHours() / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : rangeStart.addHours(matchLimit);

			case 4 :
				matchLimit = date.subtract(rangeStart.copy()).getDays() / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : rangeStart.addDays(matchLimit);

			case 5 :
				DayOfWeekHelper converter = Culture.current().getRule();

				// Weeks come from the total day count converted by NumberUtil.toInt and divided by
				// 7; for example, 23 days with interval 2 gives 23 / 7 = 3, then 3 / 2 * 2 = 2
				// weeks.
				matchLimit = NumberUtil.toInt(Double.valueOf(date.subtract(rangeStart.copy()).getTotalDays()), 14) / 7 / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : converter.addWeeks(rangeStart.copy(), matchLimit);

			case 6 :
				// The month distance counts calendar months regardless of day; for example,
				// rangeStart in month 11 and date in month 3 of the following year give 12 + 3 -
				// 11 = 4, which interval 3 rounds down to 3.
				matchLimit = (date.getYear() - rangeStart.getYear()) * 12 + date.getMonth() - rangeStart.getMonth();
				matchLimit = matchLimit / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : rangeStart.addMonths(matchLimit);

			case 7 :
				// The year distance ignores month and day; a difference of 5 years with interval 2
				// gives 4.
				matchLimit = (date.getYear() - rangeStart.getYear()) / getInterval() * getInterval();
				return matchLimit == 0 ? rangeStart : rangeStart.addYears(matchLimit);
		}

		return rangeStart;
	}

	//iteration methods for filtered CRON Dates (will stop at Date range limits)
	private void iterateSeconds(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// Steps date by the interval in seconds and passes each step to addDayMatch until the end
		// condition or the limit stops it. The limit test is strict, so with matchLimit 5 the loop
		// returns only once 6 or more matches exist.
		while (!withinEnd(date.copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			addDayMatch(tmpVar, date.copy());
			date.addSeconds(getInterval()).assignFrom(date);
		}
	}

	private void iterateMinutes(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// When FormatInfo.startsAfter(rangeStart, date) holds, the end test uses date with its
		// seconds set to 0, while the loop still steps the untruncated date. Each minute is
		// expanded by collectSeconds into its own list, which mergeMatches then adds.
		while (!withinEnd((FormatInfo.startsAfter(rangeStart, date) ? new FormatInfo(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), 0) : date).copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			Component inner = new Component();
			Component[] tmpVar1 = new Component[] { inner };
			collectSeconds(tmpVar1, date.copy());
			inner = tmpVar1[0];
			mergeMatches(tmpVar, new Component[] { inner });
			date.addMinutes(getInterval()).assignFrom(date);
		}
	}

	private void iterateHours(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// Same loop shape one unit up: the end test may use the start of the hour, and each hour
		// is expanded through collectMinutes.
		while (!withinEnd((FormatInfo.startsAfter(rangeStart, date) ? new FormatInfo(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), 0, 0) : date).copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			Component inner = new Component();
			Component[] tmpVar1 = new Component[] { inner };
			collectMinutes(tmpVar1, date.copy());
			inner = tmpVar1[0];
			mergeMatches(tmpVar, new Component[] { inner });
			date.addHours(getInterval()).assignFrom(date);
		}
	}

	private void iterateDays(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// Each step expands one day through collectHours; the truncated test date is that day at
		// midnight.
		while (!withinEnd((FormatInfo.startsAfter(rangeStart, date) ? new FormatInfo(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0) : date).copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			Component inner = new Component();
			Component[] tmpVar1 = new Component[] { inner };
			collectHours(tmpVar1, date.copy());
			inner = tmpVar1[0];
			mergeMatches(tmpVar, new Component[] { inner });
			date.addDays(getInterval()).assignFrom(date);
		}
	}

	private void iterateWeeks(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// Weekly steps add weeks through the current culture's rule; when startsAfter holds, the
		// end test uses the week start that DateMath.weekStart gives for firstDayOfWeek. Each week
		// is expanded through collectOrdinals.
		DayOfWeekHelper converter = Culture.current().getRule();
		//start at the beginning of the week
		while (!withinEnd((FormatInfo.startsAfter(rangeStart, date) ? DateMath.weekStart(date.copy(), getFirstDayOfWeek()) : date).copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			Component inner = new Component();
			Component[] tmpVar1 = new Component[] { inner };
			collectOrdinals(tmpVar1, date.copy());
			inner = tmpVar1[0];
			mergeMatches(tmpVar, new Component[] { inner });
			converter.addWeeks(date.copy(), getInterval()).assignFrom(date);
		}
	}

	private void iterateMonths(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// Each month is expanded through collectDays before the step; the truncated test date is
		// the first day of the month.
		while (!withinEnd((FormatInfo.startsAfter(rangeStart, date) ? new FormatInfo(date.getYear(), date.getMonth(), 1, 0, 0, 0) : date).copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			Component inner = new Component();
			Component[] tmpVar1 = new Component[] { inner };
			collectDays(tmpVar1, date.copy());
			inner = tmpVar1[0];
			mergeMatches(tmpVar, new Component[] { inner });
			int catchupMonths = 0;
			while (true)
			{
				//skip further months while the resulting day of the month differs from the range start
				//and no day, ordinal, hour, minute or second filters are set
				if (date.addMonths(getInterval() + catchupMonths).getDay() != rangeStart.getDay())
				{
					if (getDaysOfMonth().size() == 0)
					{
						if (getOrdinalDays().size() == 0)
						{
							if (getHours().size() == 0)
							{
								if (getMinutes().size() == 0)
								{
									if (getSeconds2().size() == 0)
									{
										catchupMonths += 1;
										continue;
									}
								}
							}
						}
					}
				}

				break;
			}

			// The step adds the interval plus every skipped month at once.
			date.addMonths(getInterval() + catchupMonths).assignFrom(date);
		}
	}

	private void iterateYears(Component[] tmpVar, FormatInfo date, int matchLimit)
	{
		// Each year is expanded through collectDates; the truncated test date is the first day of
		// the year.
		while (!withinEnd((FormatInfo.startsAfter(rangeStart, date) ? new FormatInfo(date.getYear(), 1, 1, 0, 0, 0) : date).copy(), tmpVar[0].size()))
		{
			if (tmpVar[0].size() > matchLimit)
			{
				return;
			}

			Component inner = new Component();
			Component[] tmpVar1 = new Component[] { inner };
			collectDates(tmpVar1, date.copy());
			inner = tmpVar1[0];
			mergeMatches(tmpVar, new Component[] { inner });
			date.addYears(getInterval()).assignFrom(date);
		}
	}

	//true when the end condition is reached or the date lies before the excluded point
	private boolean withinEnd(FormatInfo date, int numMatches)
	{
		// Java groups the three end-type terms with && before the ||. With endType 0 the first
		// group is false, so only the isBefore term can stop iteration; endType 2 needs numMatches
		// to reach occurrenceCount, and endType 1 needs date to be no longer on or before the
		// stored limit.
		return (getEndType() != 2 || numMatches >= getOccurrenceCount()) && (getEndType() != 1 || !FormatInfo.isOnOrBefore(date, getStartDate())) && getEndType() != 0 || FormatInfo.isBefore(date, this.excludedRange);
	}

	/**
	 * Accepts dates on or after rangeEnd and on or before excludedRange, as FormatInfo orders
	 * them; both collectMatches and mergeMatches filter with it.
	 */
	private boolean isInRange(FormatInfo date)
	{
		return FormatInfo.isOnOrAfter(date, this.rangeEnd) && FormatInfo.isOnOrBefore(date, this.excludedRange);
	}

	private boolean matchesMonth(FormatInfo date)
	{
		// An empty list accepts every date; the other single-field match methods follow the same
		// rule.
		return getMonths().size() <= 0 || getMonths().containsItem(date.getMonth());
	}

	private boolean matchesWeek(FormatInfo date)
	{
		// A week matches its own number or its count from the year end: with a 52-week year and
		// week 52, 52 - 52 - 1 = -1, so an entry of -1 selects the last week.
		int week = DateMath.weekNumber(date.copy(), getFirstDayOfWeek());
		return getWeeksOfYear().size() <= 0 || getWeeksOfYear().containsItem(week) || getWeeksOfYear().containsItem(week - DateMath.yearWeekCount(date.getYear(), getFirstDayOfWeek()) - 1);
	}
	private boolean matchesYearDay(FormatInfo date)
	{
		DayOfWeekHelper converter = Culture.current().getRule();

		// Day numbers of the year match in the same two ways: day 365 of a 365-day year matches
		// both 365 and 365 - 365 - 1 = -1.
		return getYearDayOffsets().size() <= 0 || getYearDayOffsets().containsItem(converter.dayOfYear(date.copy())) || getYearDayOffsets().containsItem(converter.dayOfYear(date.copy()) - converter.daysInYear(date.getYear()) - 1);
	}

	private boolean matchesDayOfMonth(FormatInfo date)
	{
		DayOfWeekHelper converter = Culture.current().getRule();
		// Day 30 of a 30-day month matches both 30 and 30 - 30 - 1 = -1.
		return getDaysOfMonth().size() <= 0 || getDaysOfMonth().containsItem(date.getDay()) || getDaysOfMonth().containsItem(date.getDay() - converter.daysIn(date.getYear(), date.getMonth()) - 1);
	}

	/**
	 * Builds a Cell of the date's ordinal position and weekday and asks containsWithin with a
	 * boundary count. Monthly rules use the month-based position and count; yearly rules use them
	 * only when the month filter holds the date's month, and the year-based ones otherwise. For
	 * other frequencies both numbers stay 0.
	 */
	private boolean matchesOrdinal(FormatInfo date)
	{
		int tmpVar = 0;
		int boundary = 0;
		if (getFrequencyType() == 6)
		{
			tmpVar = DateMath.ordinalBase(date.copy());
			boundary = DateMath.monthlyCount(date.copy(), date.getDayOfWeek());
		}

		if (getFrequencyType() == 7)
		{
			//yearly recurrence
			if (getMonths().size() > 0 && getMonths().containsItem(date.getMonth()))
			{
				//given a month then use monthly ordinal logic
				tmpVar = DateMath.ordinalBase(date.copy());
				boundary = DateMath.monthlyCount(date.copy(), date.getDayOfWeek());
			}
			else
			{
				//given no month then use year ordinals
				tmpVar = DateMath.weekOrdinalBase(date.copy());
				boundary = DateMath.weeklyCount(date.copy(), date.getDayOfWeek());
			}
		}

		return getOrdinalDays().size() <= 0 || getOrdinalDays().containsWithin(new Cell(tmpVar, date.getDayOfWeek()), boundary);
	}

	private boolean matchesHour(FormatInfo date)
	{
		return getHours().size() <= 0 || getHours().containsItem(date.getHour());
	}

	private boolean matchesMinute(FormatInfo date)
	{
		return getMinutes().size() <= 0 || getMinutes().containsItem(date.getMinute());
	}

	private boolean matchesSecond(FormatInfo date)
	{
		return getSeconds2().size() <= 0 || getSeconds2().containsItem(date.getSecond());
	}

	/**
	 * Requires all eight filters; each empty list accepts anything, so a rule with no filters
	 * accepts every date.
	 */
	final boolean matchesAll(FormatInfo date)
	{
		return matchesMonth(date.copy()) && matchesWeek(date.copy()) && matchesYearDay(date.copy()) && matchesDayOfMonth(date.copy()) && matchesOrdinal(date.copy()) && matchesHour(date.copy()) && matchesMinute(date.copy()) && matchesSecond(date.copy());
	}

	//collection methods for each unit of date time
	private void collectSeconds(Component[] tmpVar, FormatInfo date)
	{
		// Last level of the expansion chain: each seconds value gives one candidate at that second
		// of the given minute, checked by addDayMatch. With no seconds filter, the date itself
		// goes to addIfFrequencyMatch, which tests only the filters for the frequency.
		if (getSeconds2().size() > 0)
		{
			for (int second : getSeconds2())
			{
				addDayMatch(tmpVar, new FormatInfo(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), second));
			}
		}
		else
		{
			addIfFrequencyMatch(tmpVar, date.copy());
		}
	}

	/**
	 * Fans out one candidate per minute value, keeping the second, and hands each to
	 * collectSeconds; with no minute filter the date passes through unchanged.
	 */
	private void collectMinutes(Component[] tmpVar, FormatInfo date)
	{
		if (getMinutes().size() > 0)
		{
			for (int min : getMinutes())
			{
				this.collectSeconds(tmpVar, new FormatInfo(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), min, date.getSecond()));
			}
		}
		else
		{
			this.collectSeconds(tmpVar, date.copy());
		}
	}

	/**
	 * Fans out one candidate per hour value, keeping minute and second, and hands each to
	 * collectMinutes; with no hour filter the date passes through unchanged.
	 */
	private void collectHours(Component[] tmpVar, FormatInfo date)
	{
		if (getHours().size() > 0)
		{
			for (int hour : getHours())
			{
				this.collectMinutes(tmpVar, new FormatInfo(date.getYear(), date.getMonth(), date.getDay(), hour, date.getMinute(), date.getSecond()));
			}
		}
		else
		{
			this.collectMinutes(tmpVar, date.copy());
		}
	}

	/**
	 * Moves date to each ordinal's weekday by the difference of their positions counted from
	 * firstDayOfWeek; for example, positions 4 and 1 add 3 days. The shifted date is then expanded
	 * through collectHours.
	 */
	private void collectOrdinals(Component[] tmpVar, FormatInfo date)
	{
		if (getOrdinalDays().size() > 0)
		{
			for (Cell ord : getOrdinalDays())
			{
				this.collectHours(tmpVar, date.addDays(DateMath.weekdayIndex(ord.getValue(), getFirstDayOfWeek()) - DateMath.weekdayIndex(date.getDayOfWeek(), getFirstDayOfWeek())).copy());
			}
		}
		else
		{
			this.collectHours(tmpVar, date.copy());
		}
	}

	/**
	 * Both helpers fill appliedFilters through collectHours, and ordinal days are skipped for
	 * yearly rules. Each entry of appliedFilters is then passed to collectHours for the real
	 * output, and the date itself is passed instead when appliedFilters is empty.
	 */
	private void collectDays(Component[] tmpVar, FormatInfo date)
	{
		Component appliedFilters = new Component();
		Component[] tmpVar1 = new Component[] { appliedFilters };
		this.collectDaysOfMonth(tmpVar1, date.copy());
		appliedFilters = tmpVar1[0];
		if (getFrequencyType() != 7)
		{
			tmpVar1 = new Component[] { appliedFilters };
			this.collectOrdinalDays(tmpVar1, date.copy());
			appliedFilters = tmpVar1[0];
		}

		if (appliedFilters.size() > 0)
		{
			for (FormatInfo result : appliedFilters)
			{
				this.collectHours(tmpVar, result.copy());
			}
		}
		else
		{
			this.collectHours(tmpVar, date.copy());
		}
	}

	/**
	 * For each day value, DateMath.normalize against the month's length gives the working day, and
	 * values still past that length are skipped. date is replaced inside the loop but keeps its
	 * year, month and time, so later days stay in the same month.
	 */
	private void collectDaysOfMonth(Component[] tmpVar, FormatInfo date)
	{
		DayOfWeekHelper converter = Culture.current().getRule();
		for (int day : getDaysOfMonth())
		{
			int workingDay = DateMath.normalize(day, converter.daysIn(date.getYear(), date.getMonth()));
			if (workingDay <= converter.daysIn(date.getYear(), date.getMonth()))
			{
				date = new FormatInfo(date.getYear(), date.getMonth(), workingDay, date.getHour(), date.getMinute(), date.getSecond());
				this.collectHours(tmpVar, date.copy());
			}
		}
	}

	/**
	 * Kind 0 means every week: it yields the weekday for weeks 1 through DateMath.monthlyCount of
	 * that weekday. Any other kind yields the single day that DateMath.ordinalDay picks. date is
	 * overwritten by each result before expansion, so later ordinals start from it.
	 */
	private void collectOrdinalDays(Component[] tmpVar, FormatInfo date)
	{
		for (Cell ordinal : getOrdinalDays())
		{
			if (ordinal.getKind() == 0)
			{
				for (int week = 1; week <= DateMath.monthlyCount(date.copy(), ordinal.getValue()); week++)
				{
					DateMath.ordinalDay(date.copy(), new Cell(week, ordinal.getValue())).assignFrom(date);
					this.collectHours(tmpVar, date.copy());
				}
			}
			else
			{
				DateMath.ordinalDay(date.copy(), ordinal).assignFrom(date);
				this.collectHours(tmpVar, date.copy());
			}
		}
	}

	/**
	 * Yearly expansion: candidates from months, weeks of year, year-day offsets and ordinal months
	 * are gathered in that order into one list, and each is expanded by collectDays. With no
	 * candidates, the year's date is expanded directly.
	 */
	private void collectDates(Component[] tmpVar, FormatInfo date)
	{
		Component appliedFilters = new Component();
		Component[] tmpVar1 = new Component[] { appliedFilters };
		this.collectMonths(tmpVar1, date.copy());
		appliedFilters = tmpVar1[0];
		tmpVar1 = new Component[] { appliedFilters };
		this.collectWeeksOfYear(tmpVar1, date.copy());
		appliedFilters = tmpVar1[0];
		tmpVar1 = new Component[] { appliedFilters };
		this.collectYearDays(tmpVar1, date.copy());
		appliedFilters = tmpVar1[0];
		tmpVar1 = new Component[] { appliedFilters };
		this.collectOrdinalMonths(tmpVar1, date.copy());
		appliedFilters = tmpVar1[0];
		if (appliedFilters.size() > 0)
		{
			for (FormatInfo result : appliedFilters)
			{
				this.collectDays(tmpVar, result.copy());
			}
		}
		else
		{
			this.collectDays(tmpVar, date.copy());
		}
	}

	private void collectMonths(Component[] tmpVar, FormatInfo date)
	{
		DayOfWeekHelper converter = Culture.current().getRule();
		// Each month value is normalized against the year's month count. The candidate goes to
		// collectDaysOfMonth when day filters exist, otherwise straight to addIfFrequencyMatch.
		// date is replaced for each month, so a clamped day carries into later months: day 31
		// clamped to 30 stays 30 for a later 31-day month.
		for (int month : getMonths())
		{
			int nMonth = DateMath.normalize(month, converter.monthsInYear(date.getYear()));
			//Make sure we do not run over a month end
			//This occurs when we have 1/31 with monthly recurrence and finds 2/31 it should be 2/28
			int days = converter.daysIn(date.getYear(), nMonth);
			int workingDay = date.getDay() > days ? days : date.getDay();
			date = new FormatInfo(date.getYear(), nMonth, workingDay, date.getHour(), date.getMinute(), date.getSecond());
			if (getDaysOfMonth().size() > 0)
			{
				this.collectDaysOfMonth(tmpVar, date.copy());
			}
			else
			{
				this.addIfFrequencyMatch(tmpVar, date.copy());
			}
		}
	}

	/**
	 * For each week number, DateMath.weekDayOfYear gives the day with rangeStart's weekday in that
	 * week; that day takes date's time of day and goes to addIfFrequencyMatch.
	 */
	private void collectWeeksOfYear(Component[] tmpVar, FormatInfo date)
	{
		for (int w = 0; w < getWeeksOfYear().size(); w++)
		{
			FormatInfo weekStart = DateMath.weekDayOfYear(date.getYear(), new Cell(getWeeksOfYear().get_Item(w).intValue(), rangeStart.getDayOfWeek()), getFirstDayOfWeek()).copy();
			FormatInfo weekDate = new FormatInfo(weekStart.getYear(), weekStart.getMonth(), weekStart.getDay(), date.getHour(), date.getMinute(), date.getSecond());
			this.addIfFrequencyMatch(tmpVar, weekDate.copy());
		}
	}

	/**
	 * Each offset becomes the first day of the year plus its normalized value minus 1 days,
	 * keeping the time; a normalized 32 gives 31 days after the first day, which is the first day
	 * of the second month.
	 */
	private void collectYearDays(Component[] tmpVar, FormatInfo date)
	{
		DayOfWeekHelper converter = Culture.current().getRule();
		for (int yd : getYearDayOffsets())
		{
			new FormatInfo(date.getYear(), 1, 1, date.getHour(), date.getMinute(), date.getSecond()).addDays(DateMath.normalize(yd, converter.daysInYear(date.getYear())) - 1).assignFrom(date);
			this.addIfFrequencyMatch(tmpVar, date.copy());
		}
	}

	/**
	 * Kind 0 yields every occurrence of the weekday up to DateMath.weeklyCount, through
	 * lastOrdinalDay. Other kinds yield one day: from lastOrdinalDay when there is no month
	 * filter, or from ordinalDay when there is one, kept only if its month is in that filter.
	 */
	private void collectOrdinalMonths(Component[] tmpVar, FormatInfo date)
	{
		for (Cell ordinal : getOrdinalDays())
		{
			if (ordinal.getKind() == 0)
			{
				for (int w = 1; w <= DateMath.weeklyCount(date.copy(), ordinal.getValue()); w++)
				{
					DateMath.lastOrdinalDay(date.copy(), new Cell(w, ordinal.getValue())).assignFrom(date);
					this.addIfFrequencyMatch(tmpVar, date.copy());
				}
			}
			else // kind 1,-1, etc
			{
				//no month given
				if (getMonths().size() == 0)
				{
					DateMath.lastOrdinalDay(date.copy(), ordinal).assignFrom(date);
					this.addIfFrequencyMatch(tmpVar, date.copy());
				}
				else //we have a month constraint add if we have month match
				{
					DateMath.ordinalDay(date.copy(), ordinal).assignFrom(date);
					if (getMonths().containsItem(date.getMonth()))
					{
						this.addIfFrequencyMatch(tmpVar, date.copy());
					}
				}
			}
		}
	}

	/**
	 * Assembles the interval and frequency name, the constraints text, an end clause for end types
	 * 1 and 2, and a final period; an interval of 1 leaves the number out.
	 */
	private String buildDescription()
	{
		MutableString result = new MutableString();
		result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ interval > 1 ? IntText.toText(interval) : TextUtil.EMPTY, interval > 1 ? TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ frequencyName(), Strings.decode(new byte[]{ }) }) : frequencyName() }));

		result.append(buildConstraints());
		if (getEndType() == 1)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ startDate.toString() }));
		}
		else if (getEndType() == 2)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ IntText.toText(occurrenceCount) }));
		}

		return TextUtil.concat(new String[]{ result.toString(), "." });
	}

	/**
	 * Gives a name for frequency types 1 to 7 and TextUtil.EMPTY for any other value.
	 */
	private String frequencyName()
	{
		switch (frequencyType)
		{
			case 1 :
				return Strings.decode(new byte[]{ });
			case 2 :
				return Strings.decode(new byte[]{ });
			case 3 :
				return Strings.decode(new byte[]{ });
			case 4 :
				return Strings.decode(new byte[]{ });
			case 5 :
				return Strings.decode(new byte[]{ });
			case 6 :
				return Strings.decode(new byte[]{ });
			case 7 :
				return Strings.decode(new byte[]{ });
		}

		return TextUtil.EMPTY;
	}

	/**
	 * Appends one clause per non-empty list in a fixed order, then trims trailing commas from the
	 * whole text.
	 */
	private String buildConstraints()
	{
		MutableString result = new MutableString();
		if (getMonths().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ describeValues(getMonths(), true) }));
		}

		if (getWeeksOfYear().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeValues(getWeeksOfYear(), false), new char[]{ ',' }) }));
		}

		if (getYearDayOffsets().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeValues(getYearDayOffsets(), false), new char[]{ ',' }) }));
		}

		if (getDaysOfMonth().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeValues(getDaysOfMonth(), false), new char[]{ ',' }) }));
		}

		if (getOrdinalDays().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeOrdinals(getOrdinalDays()), new char[]{ ',' }) }));
		}

		if (getHours().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeValues(getHours(), false), new char[]{ ',' }) }));
		}

		if (getSeconds2().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeValues(getSeconds2(), false), new char[]{ ',' }) }));
		}

		if (getDaysOfYear().size() > 0)
		{
			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ TextUtil.trimEnd(describeValues(getDaysOfYear(), false), new char[]{ ',' }) }));
		}

		return TextUtil.trimEnd(result.toString(), new char[]{ ',' });
	}

	/**
	 * Each ordinal becomes its weekday name plus a separator, and the separator differs for the
	 * second-to-last item. When isEveryOccurrence is false, the kind number and its suffix come
	 * first, and negative kinds use a different format for the suffix.
	 */
	private String describeOrdinals(Band ordinals)
	{
		MutableString result = new MutableString();
		for (int i = 0; i < ordinals.size(); i++)
		{
			String suffix = "";
			String separator = i == ordinals.size() - 2 ? Strings.decode(new byte[]{ }) : ",";
			if (!ordinals.get_Item(i).isEveryOccurrence())
			{
				result.append(TextUtil.trimStart(IntText.toText(ordinals.get_Item(i).getKind()), new char[]{ }));
				if (TextUtil.stringEquals(TextUtil.trimStart(IntText.toText(ordinals.get_Item(i).getKind()), new char[]{ }), "1"))
				{
					suffix = "";
				}
				else if (TextUtil.stringEquals(TextUtil.trimStart(IntText.toText(ordinals.get_Item(i).getKind()), new char[]{ }), "2"))
				{
					suffix = "";
				}
				else if (TextUtil.stringEquals(TextUtil.trimStart(IntText.toText(ordinals.get_Item(i).getKind()), new char[]{ }), "3"))
				{
					suffix = "";
				}

				if (ordinals.get_Item(i).getKind() > 0)
				{
					result.append(suffix);
				}
				else
				{
					result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ suffix }));
				}
			}

			result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ EnumText.toString(WeekDay.class, ordinals.get_Item(i).getValue()), separator }));
		}

		return result.toString();
	}

	/**
	 * Month lists print monthName for each value; other lists print the number and a suffix, with
	 * separate formats for positive and other values. The second-to-last item gets the special
	 * separator, for example index 1 of 3.
	 */
	private String describeValues(BoundedIntegerList values, boolean asMonthNames)
	{
		MutableString result = new MutableString();
		for (int i = 0; i < values.size(); i++)
		{
			String separator = i == values.size() - 2 ? Strings.decode(new byte[]{ }) : ",";
			if (asMonthNames)
			{
				result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ monthName(values.get_Item(i).intValue()), separator }));
			}
			else
			{
				String suffix = "";
				result.append(TextUtil.trimStart(IntText.toText(values.get_Item(i).intValue()), new char[]{ }));
				if (TextUtil.stringEquals(TextUtil.trimStart(IntText.toText(values.get_Item(i).intValue()), new char[]{ }), "1"))
				{
					suffix = "";
				}
				else if (TextUtil.stringEquals(TextUtil.trimStart(IntText.toText(values.get_Item(i).intValue()), new char[]{ }), "2"))
				{
					suffix = "";
				}
				else if (TextUtil.stringEquals(TextUtil.trimStart(IntText.toText(values.get_Item(i).intValue()), new char[]{ }), "3"))
				{
					suffix = "";
				}

				if (values.get_Item(i).intValue() > 0)
				{
					result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ suffix, separator }));
				}
				else
				{
					result.append(TextUtil.format(Strings.decode(new byte[]{ }), new Object[]{ suffix, separator }));
				}
			}
		}

		return result.toString();
	}

	/**
	 * Only 1 to 12 are valid; anything else throws ArgumentRangeException.
	 */
	private String monthName(int month)
	{
		switch (month)
		{
			case 1 :
				return Strings.decode(new byte[]{ });
			case 2 :
				return Strings.decode(new byte[]{ });
			case 3 :
				return Strings.decode(new byte[]{ });
			case 4 :
				return Strings.decode(new byte[]{ });
			case 5 :
				return Strings.decode(new byte[]{ });
			case 6 :
				return Strings.decode(new byte[]{ });
			case 7 :
				return Strings.decode(new byte[]{ });
			case 8 :
				return Strings.decode(new byte[]{ });
			case 9 :
				return Strings.decode(new byte[]{ });
			case 10 :
				return Strings.decode(new byte[]{ });
			case 11 :
				return Strings.decode(new byte[]{ });
			case 12 :
				return Strings.decode(new byte[]{ });
		}

		throw new ArgumentRangeException(Strings.decode(new byte[]{ }), Strings.decode(new byte[]{ }));
	}

	//adds the found dates to the matches, picking positions by the days of year when given
	private void mergeMatches(Component[] tmpVar, Component[] found)
	{
		// Sorts the found dates of one period and returns at once when there are none. When
		// day-of-year entries exist, only the positions they name are kept: each entry becomes a
		// zero-based index through DateMath.normalize against the count of found dates, and the
		// indexes are sorted. A picked date needs a valid index, must not have reached the end
		// condition and must be new, on or after rangeStart and accepted by isInRange. Without
		// such entries every found date goes to addDayMatch.
		found[0].sort();
		ObjectList positions = new ObjectList();
		if (found[0].size() <= 0)
		{
			return;
		}

		for (int yd : getDaysOfYear())
		{
			positions.addItem(DateMath.normalize(yd, found[0].size()) - 1);
		}

		if (positions.size() > 0)
		{
			positions.sort();
			for (Integer position : (Iterable<Integer>) positions)
			{
				int index = position;
				if (index < found[0].size() && index >= 0 && !withinEnd(found[0].itemAt(index).copy(), tmpVar[0].size())
					&& !tmpVar[0].containsItem(found[0].itemAt(index).copy())
					&& FormatInfo.isOnOrAfter(found[0].itemAt(index), rangeStart)
					&& isInRange(found[0].itemAt(index).copy()))
				{
					tmpVar[0].addItem(found[0].itemAt(index).copy());
				}
			}
		}
		else
		{
			for (FormatInfo match : found[0])
			{
				addDayMatch(tmpVar, match.copy());
			}
		}
	}

	/**
	 * Returns false for null and true for the same reference, then compares every setting through
	 * the getters, so a call creates any missing filter lists on both objects before comparing
	 * them.
	 */
	public boolean sameAs(CronSchedule other)
	{
		if (ObjectHelper.referenceEquals(null, other))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, other))
		{
			return true;
		}

		return ObjectHelper.valueEquals(other.getFirstDayOfWeek(), getFirstDayOfWeek()) && ObjectHelper.valueEquals(other.getFrequencyType(), getFrequencyType()) && ObjectHelper.valueEquals(other.getStartDate().copy(), getStartDate().copy()) && ObjectHelper.valueEquals(other.getOccurrenceCount(), getOccurrenceCount()) && ObjectHelper.valueEquals(other.getInterval(), getInterval()) && ObjectHelper.valueEquals(other.getEndType(), getEndType()) && ObjectHelper.valueEquals(other.getSeconds2(), getSeconds2()) && ObjectHelper.valueEquals(other.getMinutes(), getMinutes()) && ObjectHelper.valueEquals(other.getHours(), getHours()) && ObjectHelper.valueEquals(other.getMonths(), getMonths()) && ObjectHelper.valueEquals(other.getDaysOfYear(), getDaysOfYear()) && ObjectHelper.valueEquals(other.getOrdinalDays(), getOrdinalDays()) && ObjectHelper.valueEquals(other.getDaysOfMonth(), getDaysOfMonth()) && ObjectHelper.valueEquals(other.getYearDayOffsets(), getYearDayOffsets()) && ObjectHelper.valueEquals(other.getWeeksOfYear(), getWeeksOfYear());
	}

	/**
	 * Null gives false and the same reference gives true; an object whose type info differs from
	 * CronSchedule's gives false before sameAs compares the fields.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}

		if (ObjectHelper.typeOf(obj) != NumberUtil.getTypeInfo(CronSchedule.class))
		{
			return false;
		}

		return sameAs((CronSchedule)obj);
	}

	/**
	 * Mixes the same fifteen settings that sameAs compares by multiplying by 397 and applying XOR,
	 * so equal schedules hash alike; like sameAs, it creates missing lists through the getters.
	 */
	@Override
	public int hashCode()
	{
		int result = getOrdinalDays().hashCode();
		result = (result * 397) ^ getHours().hashCode();
		result = (result * 397) ^ getMinutes().hashCode();
		result = (result * 397) ^ getMonths().hashCode();
		result = (result * 397) ^ getDaysOfMonth().hashCode();
		result = (result * 397) ^ getSeconds2().hashCode();
		result = (result * 397) ^ getDaysOfYear().hashCode();
		result = (result * 397) ^ getWeeksOfYear().hashCode();
		result = (result * 397) ^ getYearDayOffsets().hashCode();
		result = (result * 397) ^ occurrenceCount;
		result = (result * 397) ^ endType;
		result = (result * 397) ^ frequencyType;
		result = (result * 397) ^ interval;
		result = (result * 397) ^ getStartDate().hashCode();
		result = (result * 397) ^ firstDayOfWeek;
		return result;
	}
}
