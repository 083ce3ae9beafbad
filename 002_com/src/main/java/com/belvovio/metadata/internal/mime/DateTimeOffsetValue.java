/*
 * Pairs a date, held by the DateValue superclass, with a TimeValue that carries the time part, its
 * kind and a daylight-saving flag. The kind and daylight-saving accessors pass straight through to
 * that TimeValue. parseDateTimeOffset turns text into a DateTime, either with a free parse or with
 * an exact parse whose format is picked from where 'T' and 'Z' sit in the text. toString joins the
 * date text and the time text with a 'T'.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.api.mime.system.DateTime;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.FormatException;
import com.belvovio.metadata.internal.core.api.mime.internal.text.TextCheck;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;

class DateTimeOffsetValue extends DateValue {
    private static final String shortDateFormats = StringDecoder.decode(new byte[]{});
    private static final String fractionalFormat = StringDecoder.decode(new byte[]{});
    private static final String hourMinuteFormat = StringDecoder.decode(new byte[]{});
    private static final String defaultFormat = StringDecoder.decode(new byte[]{});

    /**
     * Set once by every constructor and read by every accessor and toString.
     */
    private final TimeValue time;

    public boolean isDaylightSavingTime() {
        return this.time.isDaylightSavingTime();
    }

    public void setDaylightSavingTime(boolean value) {
        this.time.setDaylightSavingTime(value);
    }

    public TimeKind getKind() {
        return this.time.getKind();
    }

    public void setKind(TimeKind value) {
        this.time.setKind(value);
    }

    /**
     * The kind passed to the parser is 80 when the text contains 'Z' and 0 otherwise. Any '-' in
     * the text, including a date separator, sends it to the free DateTime.parse. Otherwise the
     * format is chosen by position: with 'T' at index 8, 'Z' at index 15 selects fractionalFormat,
     * 'Z' at index 13 selects hourMinuteFormat, and any other 'Z' position keeps shortDateFormats.
     * With 'T' anywhere else, defaultFormat is used.
     */
    public static DateTime parseDateTimeOffset(String text) {
        ArgumentGuard.requireNonNull(text, StringDecoder.decode(new byte[]{}));
        int dateTimeKind = 80;
        boolean hasTimeZone = StringHelper.indexOf(text, 'Z') != -1 ? true : false;
        dateTimeKind = hasTimeZone ? dateTimeKind : 0;
        boolean hasOffset = StringHelper.indexOf(text, '-') != -1 ? true : false;
        String format = defaultFormat;
        if (hasOffset) {
            return DateTime.parse(text, null, dateTimeKind);
        } else {
            // the positions of 'T' and 'Z' select the exact format to parse with
            if (StringHelper.indexOf(text, 'T') == 8) {
                format = shortDateFormats;
                if (StringHelper.indexOf(text, 'Z') == 15) {
                    format = fractionalFormat;
                }
                if (StringHelper.indexOf(text, 'Z') == 13) {
                    format = hourMinuteFormat;
                }
            }
            // One fixed text skips parsing and maps straight to a copy of DateTime.MIN_VALUE.
            if (StringHelper.areEqual(text, StringDecoder.decode(new byte[]{}))) {
                return DateTime.MIN_VALUE.copy();
            } else {
                try {
                    final DateTime result = DateTime.parseExact(text, format, null, dateTimeKind);
                    return result;
                } catch (FormatException e) {
                    if (TextCheck.contains(text, StringDecoder.decode(new byte[]{}))) {
                        throw e;
                    } else {
                        return DateTime.MIN_VALUE.copy();
                    }
                }
            }
        }
    }

    /**
     * The superclass's no-argument constructor supplies the date, and the time part takes the
     * current moment.
     */
    public DateTimeOffsetValue() {
        this.time = new TimeValue(DateTime.now().copy(), TimeKind.defaultKind());
    }

    public DateTimeOffsetValue(DateTime date) {
        super(date.copy());
        this.time = new TimeValue(date.copy(), TimeKind.defaultKind());
    }

    public DateTimeOffsetValue(DateTime date, boolean daylightSavingTime) {
        super(date.copy());
        this.time = new TimeValue(date.copy(), TimeKind.defaultKind(), daylightSavingTime);
    }

    public DateTimeOffsetValue(String dateString) {
        this(dateString, null);
    }

    public DateTimeOffsetValue(DateTime date, TimeKind dateTimeKind) {
        super(date.copy());
        this.time = new TimeValue(date.copy(), dateTimeKind);
    }

    /**
     * The string is parsed twice, once for the superclass date and once for the time part. Through
     * the one-argument string constructor, dateTimeKind arrives as null.
     */
    public DateTimeOffsetValue(String dateString, TimeKind dateTimeKind) {
        super(parseDateTimeOffset(dateString).copy());
        this.time = new TimeValue(parseDateTimeOffset(dateString).copy(), dateTimeKind, StringHelper.contains(dateString, ""));
    }

    public DateTimeOffsetValue(boolean daylightSavingTime) {
        this.time = new TimeValue(DateTime.now().copy(), TimeKind.defaultKind(), daylightSavingTime);
    }

    /**
     * For example, date text D and time text H give "DTH".
     */
    @Override
    public String toString() {
        MutableString builder = new MutableString(super.toString());
        builder.appendChar('T');
        builder.append(this.time.toString());
        return builder.toString();
    }
}
