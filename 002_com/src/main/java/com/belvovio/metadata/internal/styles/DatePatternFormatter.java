/*
 * Renders a LicenseDate as text by walking a custom date pattern one token at a time and appending
 * each token's output to a shared StringBuilder. The static format entry picks a CalendarBase from
 * calendarType and picks either this class or EraDatePatternFormatter from typeCode, then runs
 * formatPattern once. Inside formatPattern, quoted runs are copied literally and meridiem tokens
 * are tried before single-letter units. Each unit handler returns how many pattern characters it
 * consumed, which is how the loop advances. Date and time letters are handed to the calendar, and
 * the protected hooks let a subclass replace single fields.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.styles.internal.ProductKind;

class DatePatternFormatter
{
	
	protected LicenseDate dateTime;
	
	/**
	 * Renders the letters that go through appendNumeric; it is fixed at construction.
	 */
	private CalendarBase calendar;
	/**
	 * All append helpers write to this shared buffer, and formatPattern clears it first, so a
	 * formatter can be reused for another pattern.
	 */
	private StringBuilder output = new StringBuilder();
	
	/**
	 * This constructor is for subclasses and always uses DefaultCalendar for the numeric letters.
	 */
	protected DatePatternFormatter(LicenseDate dateTime)
	{
		this(dateTime, new DefaultCalendar());
	}
	
	private DatePatternFormatter(LicenseDate dateTime, CalendarBase calendar)
	{
		this.dateTime = dateTime;
		this.calendar = calendar;
	}
	
	/**
	 * calendarType 0, 3 and 4 all map to DefaultCalendar, 1 maps to AltCalendar and 2 to
	 * OtherCalendar. Any other value throws before a formatter is built.
	 */
	static String format(String pattern, LicenseDate dateTime, int typeCode, int calendarType)
	{
		CalendarBase calendarBase;
		switch (calendarType)
		{
			case 0:
				calendarBase = new DefaultCalendar();
				break;
			case 1:
				calendarBase = new AltCalendar();
				break;
			case 2:
				calendarBase = new OtherCalendar();
				break;
			case 3:
			case 4:
				calendarBase = new DefaultCalendar();
				break;
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: calendarType");
		}
		
		DatePatternFormatter formatter;
		// When typeCode matches 17, the era formatter is created from the date alone, so the
		// calendar chosen above only reaches the plain formatter.
		if (com.belvovio.metadata.internal.styles.internal.TypeCaster.matchesType(typeCode, 17))
		{
			formatter = new EraDatePatternFormatter(dateTime);
		}
		else
		{
			formatter = new DatePatternFormatter(dateTime, calendarBase);
		}
		
		return formatter.formatPattern(pattern);
	}
	
	/**
	 * Writes the day of month as digits, padded to two only when the run is two or longer: day 5
	 * gives "5" for e and "05" for ee, while day 12 gives "12" either way.
	 */
	protected String formatDayNumber(int count, String pattern, int position)
	{
		int dayOfMonth = dateTime.getDayOfMonth();
		String text = Integer.toString(dayOfMonth);
		return (count > 1 && dayOfMonth < 10) ? new StringBuilder("0").append(text).toString() : text;
	}
	
	/**
	 * Hook for the E run, whose length is capped by getDefaultEraWidth; the count is not used
	 * here.
	 */
	protected String formatEra(int count)
	{
		return formatYear(dateTime);
	}
	
	private static String formatYear(LicenseDate dateTime)
	{
		return com.belvovio.metadata.internal.styles.internal.NumberFormatUtils.formatPadded(dateTime.getDayOfMonth(), 4);
	}
	
	/**
	 * Hook for the w letter, which here just writes the letter back.
	 */
	protected String getLiteralW()
	{
		return "w";
	}
	
	/**
	 * Day-of-week 0 becomes one fixed character, and any other value is written through
	 * NumberFormatUtils.formatNumber.
	 */
	protected String formatJapaneseWeekday()
	{
		int dayOfWeek = dateTime.getDayOfWeek();
		return dateTime.getDayOfWeek() == 0 ? "日" : com.belvovio.metadata.internal.styles.internal.NumberFormatUtils.formatNumber(dayOfWeek);
	}
	
	/**
	 * Writes as many 'a' characters as were counted, at most three because formatUnit caps the
	 * run.
	 */
	protected String formatRepeatedLetter(int count)
	{
		return com.belvovio.metadata.internal.styles.internal.TextUtils.repeat('a', count);
	}
	
	protected String getAmPmMarker()
	{
		return getAmPmText(dateTime);
	}
	
	/**
	 * An apostrophe only toggles quoting and is never written, so "''" produces nothing, and
	 * characters inside quotes are copied as they are. Outside quotes a meridiem token wins over a
	 * unit letter, so "A/P" is taken whole rather than printing elapsed days for 'A'.
	 */
	private String formatPattern(String pattern)
	{
		boolean quoted = false;
		// Without this reset, text from an earlier call would lead this result.
		output.setLength(0);
		
		int step;
		for (int index = 0; index < pattern.length(); index += step)
		{
			char charAt = pattern.charAt(index);
			// This is the advance for the quote and quoted branches; the unit branches replace it
			// with the length they consumed.
			step = 1;
			
			if (charAt == '\'')
			{
				quoted = !quoted;
				continue;
			}
			
			if (quoted)
			{
				output.append(charAt);
				continue;
			}
			
			// Gets the matched token length, or 0 when no meridiem token starts here. In that case
			// formatUnit decides and returns a run length of at least 1, so the loop always moves
			// forward.
			if (!((step = matchMeridiemPattern(pattern, index)) > 0))
			{
				step = formatUnit(pattern, index);
			}
		}
		
		return output.toString();
	}
	
	/**
	 * A count of 1, 2 or 3 selects the full, short or narrow period name from
	 * EraDatePatternFormatter; any other count gives an empty string.
	 */
	private String formatGenericPart(int count)
	{
		String text;
		switch (count)
		{
			case 1:
				text = EraDatePatternFormatter.periodName(dateTime);
				break;
			case 2:
				text = EraDatePatternFormatter.periodShortName(dateTime);
				break;
			case 3:
				text = EraDatePatternFormatter.periodNarrowName(dateTime);
				break;
			default:
				text = "";
				break;
		}
		
		return text;
	}
	
	/**
	 * Used by G, whose run is capped at 2, so G maps to the short name and GG to the narrow name;
	 * the full name is reachable only through g.
	 */
	private String formatGenericPartOffset(int count)
	{
		return formatGenericPart(count + 1);
	}
	
	/**
	 * Counts the run up to maxCount, lets the calendar render the letter with that run length and
	 * the pattern context, and returns the run length as the advance. With maxCount 4, "yyyyy"
	 * becomes a run of 4 followed by a run of 1.
	 */
	private int appendNumeric(String pattern, int index, int maxCount)
	{
		int repeats = countRepeats(pattern, index, maxCount);
		String text = calendar.format(dateTime, pattern.charAt(index), repeats, pattern, index);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
		return repeats;
	}
	
	/**
	 * The rest of the pattern is upper-cased before matching, so "a/p" hits "A/P". The first list
	 * writes the date's "tt" localized text and the second writes getAmPmMarker.
	 */
	private int matchMeridiemPattern(String pattern, int index)
	{
		String rest = pattern.substring(index).toUpperCase();
		int length;
		if (!((length = matchAndAppendMarker(rest, new String[]{"AM/PM", "PM/AM", "A/P", "P/A", "TT"}, false)) > 0))
		{
			length = matchAndAppendMarker(rest, new String[]{"JAM/JPM", "JPM/JAM", "AMPM", "PMAM"}, true);
		}
		
		return length;
	}
	
	/**
	 * Appends the marker only when a token matched and returns the token length, or 0, which
	 * formatPattern uses as its advance.
	 */
	private int matchAndAppendMarker(String pattern, String[] markers, boolean useAmPm)
	{
		int length;
		if ((length = matchLongestToken(pattern, markers)) > 0)
		{
			String text = useAmPm ? getAmPmMarker() : dateTime.getLocalizedText("tt");
			com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
		}
		
		return length;
	}
	
	/**
	 * Returns the length of the first token in array order that begins the pattern, so "AM/PM" is
	 * tried before "A/P"; 0 means no match.
	 */
	private static int matchLongestToken(String pattern, String[] tokens)
	{
		for (String token : tokens)
		{
			com.belvovio.metadata.internal.styles.internal.StringUtils.requireNonNull(token);
			if (com.belvovio.metadata.internal.styles.internal.TextUtils.startsWith(pattern, token, ProductKind.ORDINAL))
			{
				return token.length();
			}
		}
		
		return 0;
	}
	
	/**
	 * Letters not listed, including digits and punctuation, are copied out unchanged with an
	 * advance of 1. A, C, I, O, W and w also advance by 1 when repeated, so "AA" prints the
	 * elapsed days twice.
	 */
	private int formatUnit(String pattern, int index)
	{
		int step = 1;
		char charAt;
		switch (charAt = pattern.charAt(index))
		{
			case 'A':
				appendText(dateTime.getElapsedDays());
				break;
			case 'C':
				appendText(dateTime.getCentury());
				break;
			case 'D':
			case 'M':
			case 'Y':
			case 'd':
			case 'y':
				step = appendNumeric(pattern, index, 4);
				break;
			case 'E':
				// The cap comes from the overridable getDefaultEraWidth, which is 4 here.
				step = countRepeats(pattern, index, getDefaultEraWidth());
				String text = formatEra(step);
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			case 'G':
				step = countRepeats(pattern, index, 2);
				text = formatGenericPartOffset(step);
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			case 'H':
			case 'S':
			case 'h':
			case 'm':
			case 's':
				step = appendNumeric(pattern, index, 2);
				break;
			case 'I':
				appendText(dateTime.getHourOfDay12());
				break;
			case 'O':
				appendText(dateTime.getDayOfYear());
				break;
			// A single R writes the hour through appendHourOfDay's count-1 path with no marker,
			// while RR writes the marker and then the 12-hour value.
			case 'R':
				step = countRepeats(pattern, index, 2);
				appendAmPm(step);
				appendHourOfDay(step);
				break;
			case 'W':
				text = formatJapaneseWeekday();
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			case 'a':
				step = countRepeats(pattern, index, 3);
				text = formatRepeatedLetter(step);
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			case 'e':
				step = countRepeats(pattern, index, 2);
				text = formatDayNumber(step, pattern, index);
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			case 'g':
				step = countRepeats(pattern, index, 3);
				text = formatGenericPart(step);
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			case 'n':
				step = countRepeats(pattern, index, 2);
				text = EraDatePatternFormatter.formatSpecial(step, dateTime, pattern, index);
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			// r writes only the 12-hour value, and rr puts the marker in front of it.
			case 'r':
				step = countRepeats(pattern, index, 2);
				appendAmPm(step);
				appendHour12();
				break;
			case 'w':
				text = getLiteralW();
				com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
				break;
			default:
				output.append(charAt);
				break;
		}
		
		return step;
	}
	
	protected int getDefaultEraWidth()
	{
		return 4;
	}
	
	/**
	 * Returns the length of the run of identical characters at index, at least 1 and at most
	 * maxCount: "hhh" with a cap of 2 returns 2, and the third h starts a new run.
	 */
	private static int countRepeats(String pattern, int index, int maxCount)
	{
		char charAt = pattern.charAt(index);
		int count = 1;
		int next = index + 1;
		
		for (; count < maxCount && next < pattern.length() && pattern.charAt(next) == charAt; count++, next++)
		{
		}
		
		return count;
	}
	
	private void appendText(int value)
	{
		com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, com.belvovio.metadata.internal.styles.internal.NumberFormatUtils.formatNumber(value));
	}
	
	private void appendHour12()
	{
		appendText(to12Hour(dateTime.getHourOfDay()));
	}
	
	/**
	 * 0 maps to 12 and other hours are reduced modulo 12, so 12 gives 12, 13 gives 1 and 23 gives
	 * 11.
	 */
	private static int to12Hour(int hour)
	{
		int hour12;
		return (hour12 = hour % 12) != 0 ? hour12 : 12;
	}
	
	/**
	 * With count 1 the hour of day is written through formatNumber; any larger count writes the
	 * to12Hour value through Integer.toString.
	 */
	private void appendHourOfDay(int count)
	{
		int hourOfDay = dateTime.getHourOfDay();
		String text;
		if (count == 1)
		{
			text = com.belvovio.metadata.internal.styles.internal.NumberFormatUtils.formatNumber(hourOfDay);
		}
		else
		{
			int hour12;
			text = Integer.toString(hour12 = to12Hour(hourOfDay));
		}
		com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, text);
	}
	
	/**
	 * The marker is written only for runs of two or more.
	 */
	private void appendAmPm(int count)
	{
		if (count > 1)
		{
			com.belvovio.metadata.internal.styles.internal.TypeCaster.appendTo(output, getAmPmText(dateTime));
		}
	}
	
	/**
	 * Returns one fixed string for hours below 12 and another from 12 on.
	 */
	private static String getAmPmText(LicenseDate dateTime)
	{
		if (dateTime.getHourOfDay() < 12)
		{
			return "上午";
		}
		else
		{
			return "下午";
		}
	}
	
}
