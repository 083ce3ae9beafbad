/*
 * Holds a single date-time value together with the pattern used to write it back as XMP text. The
 * string constructor parses the input with parseDate and picks the pattern with detectFormat. The
 * Date and DateTime constructors pass a null format, which becomes "yyyy-MM-dd". Every constructor
 * ends in the private one, which stores the value through setDateTime. getDateTime and setDateTime
 * both go through copy(), and getXmpRepresentation formats the stored value with the saved
 * pattern.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.Int32;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.TimeSpan;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import com.belvovio.metadata.internal.c.a.ms.e.DateTimeOffset;
import com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo;

import java.util.Date;

/**
 * Represents XMP date type.
 */
@Deprecated 
public final class XmpDate extends XmpTypeBase  {
	/**
	 * Constant for Iso8601 time pattern.
	 */
	public static final String Iso8601Format = "yyyy-MM-ddTHH:mm:ss";
	private final String dateFormat;
	/**
	 * This initial value is always replaced, since every constructor reaches setDateTime through
	 * the private constructor.
	 */
	private DateTime dateTime = new DateTime();

	public XmpDate(Date date)
    {
        this(DateTime.fromDate(date));
    }

	XmpDate(DateTime date)
    {
        this(date.copy(), null);
    }

    public XmpDate(String dateString)
    {
        // parseDate runs before detectFormat, so a null or empty string fails with parseDate's
        // ArgumentNullException. For example, "2020-05" yields May 1, 2020 with pattern
        // "yyyy-MM-dd", while any string containing "T" gets Iso8601Format.
        this(parseDate(dateString).copy(), detectFormat(dateString));
    }

	private XmpDate(DateTime date, String format)
    {
        setDateTime(date.copy());
        // A null format, as passed by the Date and DateTime constructors, becomes "yyyy-MM-dd", so
        // dateFormat is set after construction.
        dateFormat = format == null ? "yyyy-MM-dd" : format;
    }

	/**
	 * Gets the value represented by this instance.
	 *
	 * @return Date.
	 */
	public final Date getValue() { return DateTime.toDate(getDateTime()); }

	final DateTime getDateTime() {
	    return dateTime.copy();
	}

	/**
	 * Sets the value represented by this instance.
	 *
	 * @param value Date.
	 */
	public final void setValue(Date  value) {
	    setDateTime(DateTime.fromDate(value));
	}

    /**
     * Sets the value represented by this instance.
     *
     * @param value Value as {@code v}
     */
	final void setDateTime(DateTime value) {
	    dateTime = value.copy();
	}

	/**
	 * Gets the format.
	 *
	 * @return XMP date format.
	 */
	public final String getFormat() {
	    return dateFormat;
	}

	/**
	 * Serialize current {@link XmpDate} to XMP string representation.
	 * 
	 * @return {@link XmpDate} object XMP string representation
	 */
	@Override
	public String getXmpRepresentation() {
	    return (this.dateFormat == null) ? this.getDateTime().toString() : this.getDateTime().toString(this.dateFormat);
	}

	@Override
	public String toString() {
	    return this.getXmpRepresentation();
	}

	/**
	 * Parses strings shaped like year[-month[-day]][Thour[:minute[:second[.fraction]]][+hh:mm or
	 * -hh:mm]]. For example, "2020-05-17T10:30:45.123+02:00" splits into date "2020-05-17" and
	 * time "10:30:45.123+02:00". The "+" then splits off the zone "02:00", seconds become 45 after
	 * ".123" is dropped, and the zone gives TimeSpan(2, 0, 0).
	 */
	private static DateTime parseDate(String dateString)
    {
        if (StringHelper.isNullOrEmpty(dateString))
        {
            throw new ArgumentNullException("dateString");
        }

        String datePart;
        String timePart = null;
        String timeZonePart = null;

        if (StringHelper.contains(dateString, "T"))
        {
            String[] parts = StringHelper.split(dateString, 'T');

            // A second "T" produces more than two parts and is rejected.
            if (parts.length != 2)
            {
                throw new ArgumentException(
                    StringHelper.formatWithProvider(
                        CultureInfo.getInvariantCulture(),
                        "Invalid date format: {0}",
                        dateString),
                    "dateString");
            }

            datePart = parts[0];
            timePart = parts[1];
        }
        else
        {
            datePart = dateString;
        }

        String[] dateParts = StringHelper.split(datePart, '-');

        // Year is required; month and day default to 1 when absent, so "2020" parses as January 1,
        // 2020.
        if (dateParts.length > 3)
        {
            throw new ArgumentException(
                StringHelper.formatWithProvider(CultureInfo.getInvariantCulture(),
                    "Invalid date format: {0}, date parts",
                    dateString),
                "dateString");
        }

        int year;
        int month = 1;
        int day = 1;

        // validatePart throws ArgumentNullException for an empty part, and ArgumentException
        // carrying the part name, such as "Month", when the part is not an integer.
        validatePart(dateParts[0], "Year");

        ag<Integer> intRes = tryParseInt(dateParts[0]).cFc();
        if (!intRes.hasValue())
          intRes = new ag<Integer>(Integer.valueOf(0));
        year = intRes.getValue();

        if (dateParts.length > 1)
        {
            validatePart(dateParts[1], "Month");

            ag<Integer> intRes_2 = tryParseInt(dateParts[1]).cFc();
            if (!intRes_2.hasValue())
              intRes_2 = new ag<Integer>(Integer.valueOf(1));
            month = intRes_2.getValue();
        }

        if (dateParts.length > 2)
        {
            validatePart(dateParts[2], "Day");

            ag<Integer> intRes_3 = tryParseInt(dateParts[2]).cFc();
            if (!intRes_3.hasValue())
              intRes_3 = new ag<Integer>(Integer.valueOf(1));
            day = intRes_3.getValue();
        }

        // Without a "T" the result carries no time of day.
        if (timePart == null)
        {
            return new DateTime(year, month, day);
        }

        String zoneDirection = null;
        // The sign is searched only in the time part, since the date's hyphens were split off
        // earlier. "-" is tested first, so a time holding both signs is split on "-".
        if (StringHelper.contains(timePart, "-"))
        {
            zoneDirection = "-";
        }
        else if (StringHelper.contains(timePart, "+"))
        {
            zoneDirection = "+";
        }

        if (zoneDirection != null)
        {
            String[] timeParts = StringHelper.split(timePart, new String[]
            {
                zoneDirection
            }, 0);

            // A sign that appears twice gives more than two pieces and is rejected.
            if (timeParts.length != 2)
            {
                throw new ArgumentException(
                    StringHelper.formatWithProvider(CultureInfo.getInvariantCulture(),
                        "Invalid date format: {0}, timeZone part",
                        dateString),
                    "dateString");
            }

            timePart = timeParts[0];
            timeZonePart = timeParts[1];
        }

        // Unlike the date parts, the time parts are not validated: when a parse result has no
        // value, hour, minute and second each fall back to 0.
        String[] timeParts2 = StringHelper.split(timePart, ':');

        int hour;
        ag<Integer> intRes_4 = tryParseInt(timeParts2[0]).cFc();
        if (!intRes_4.hasValue())
          intRes_4 = new ag<Integer>(Integer.valueOf(0));
        hour = intRes_4.getValue();

        int minute = 0;
        if (timeParts2.length > 1)
        {
            ag<Integer> intRes_5 = tryParseInt(timeParts2[1]).cFc();
            if (!intRes_5.hasValue())
              intRes_5 = new ag<Integer>(Integer.valueOf(0));
            minute = intRes_5.getValue();
        }

        int sec = 0;

        if (timeParts2.length > 2)
        {
            String secPart = timeParts2[2];
            // Only the digits before the first "." are kept, so "45.123" gives 45.
            if (StringHelper.contains(secPart, "."))
            {
                secPart = StringHelper.split(secPart, new String[]
                {
                    "."
                }, 0)[0];
            }

            ag<Integer> intRes_6 = tryParseInt(secPart).cFc();
            if (!intRes_6.hasValue())
              intRes_6 = new ag<Integer>(Integer.valueOf(0));
            sec = intRes_6.getValue();
        }

        DateTime dt = new DateTime(
            year, month, day, hour, minute, sec);

        // Create local date time object without milliseconds from given values
        // (XmpDate doesn't store milliseconds)
        if (timeZonePart == null)
        {
            return dt;
        }

        String[] timeZoneParts = StringHelper.split(timeZonePart, ':');

        // The zone must be exactly hh:mm; "+0200" yields one part and is rejected.
        if (timeZoneParts.length != 2)
        {
            throw new ArgumentException(
                StringHelper.formatWithProvider(CultureInfo.getInvariantCulture(),
                    "Invalid date format: {0}, timeZone parts",
                    dateString),
                "dateString");
        }

        int tzHour;
        ag<Integer> intRes_7 = tryParseInt(timeZoneParts[0]).cFc();
        if (!intRes_7.hasValue())
          intRes_7 = new ag<Integer>(Integer.valueOf(0));
        tzHour = intRes_7.getValue();

        int tzMin;
        ag<Integer> intRes_8 = tryParseInt(timeZoneParts[1]).cFc();
        if (!intRes_8.hasValue())
          intRes_8 = new ag<Integer>(Integer.valueOf(0));
        tzMin = intRes_8.getValue();

        // Only the hour is negated, so "-05:30" gives TimeSpan(-5, 30, 0).
        if ("-".equals(zoneDirection))
        {
            tzHour *= -1;
        }

        TimeSpan timeSpan = new TimeSpan(tzHour, tzMin, 0);
        DateTimeOffset timeZone = new DateTimeOffset(dt.copy(), timeSpan.copy());
        // The result of getLocalDateTime() is copied over dt, which is the value returned.
        timeZone.getLocalDateTime().copyTo(dt);

        return dt;
    }

    private static String detectFormat(String dateString)
    {
        if (StringHelper.isNullOrEmpty(dateString))
        {
            throw new ArgumentNullException("dateString");
        }

        // Any "T" selects Iso8601Format, whose pattern has no offset, so a parsed zone is not
        // written back out.
        return
            StringHelper.contains(dateString, "T")
                ? Iso8601Format
                : "yyyy-MM-dd";
    }

    /**
     * Uses a one-element array as the out slot for Int32.tryParse, and returns new ag<Integer>()
     * when parsing fails.
     */
    private static ag<Integer> tryParseInt(String value)
    {
        int[] intResult = new int[1];
        boolean isInt = Int32.tryParse(value, intResult);

        return
            isInt
                ? new ag<Integer>(Integer.valueOf(intResult[0]))
                : new ag<Integer>();
    }

    private static void validatePart(String part, String partType)
    {
        if (StringHelper.isNullOrEmpty(part))
        {
            throw new ArgumentNullException("part");
        }

        int[] intResult = new int[1];
        boolean isInt = Int32.tryParse(part, intResult);

        if (!isInt)
        {
            throw new ArgumentException(partType);
        }
    }
}
