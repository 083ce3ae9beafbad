/*
 * Holds a signed duration as a sign flag plus non-negative week, day, hour, minute and second
 * counts. It can be built from duration text, from four signed components, or from the gap between
 * two DateTimes. The text constructor walks the tokens in order and hands each one, along with the
 * token before it, to parseComponent, so a unit token takes its number from the token that came
 * just before. toString writes a 'P'-prefixed duration form, and addTo applies the duration to a
 * DateTime. Equality, hashing and ordering all work directly on the stored fields.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.api.mime.system.DateTime;
import com.belvovio.metadata.internal.core.api.mime.system.TimeSpan;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.core.api.mime.internal.lookup.KindResolver;

class TimeSpanValue implements Comparable {
    private boolean negative;
    private int weeks;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Indexes 0 and 1 set the sign, and indexes 3, 4, 6, 7 and 8 select weeks, days, hours,
     * minutes and seconds. parseComponent ignores any other index.
     */
    private static final KindResolver designators = new KindResolver("+", "-", "", "", "", "", "", "", "");

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isNegative() {
        return negative;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getWeeks() {
        return weeks;
    }

    /**
     * Every field is reset first, so a unit that is absent from the text stays zero and the value
     * starts out positive.
     */
    public TimeSpanValue(String duration) {
        this.negative = false;
        this.weeks = 0;
        this.days = 0;
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
        Tokenizer reader = new Tokenizer(duration, StringDecoder.decode(new byte[]{}), true);
        String value = null;
        while (reader.hasMoreTokens()) {
            // On the first token, previous is null, and parseComponent treats that as having no
            // amount.
            String previous = value;
            value = reader.nextToken();
            parseComponent(value, previous);
        }
    }

    /**
     * All four components must share a sign, with zero allowed on either side, and mixed signs
     * throw. For example, (0, -2, -30, 0) stores hours 2 and minutes 30 with negative set, while
     * (1, -1, 0, 0) throws. Weeks are always 0 here.
     */
    public TimeSpanValue(int days, int hours, int minutes, int seconds) {
        if (!((days >= 0 && hours >= 0 && minutes >= 0 && seconds >= 0) ||
                (days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0))) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        } else {
            this.weeks = 0;
            this.days = MathHelper.abs(days);
            this.hours = MathHelper.abs(hours);
            this.minutes = MathHelper.abs(minutes);
            this.seconds = MathHelper.abs(seconds);
            this.negative = days < 0 || hours < 0 || minutes < 0 || seconds < 0;
        }
    }

    public TimeSpanValue(DateTime a, DateTime b) {
        // negative is true when a comes after b.
        this.negative = a.compareTo(b.copy()) > 0;
        if (this.negative) {
            // swap the two dates so that the earlier one comes first
            DateTime tmp = a.copy();
            b.copyTo(a);
            tmp.copyTo(b);
        }
        TimeSpan time = DateTime.difference(b, a).duration();
        this.days = time.getDays();
        this.hours = time.getHours();
        this.minutes = time.getMinutes();
        this.seconds = time.getSeconds();
        // Days keep the full count while weeks hold the whole weeks within it. For example, 10
        // days gives weeks 1 and days 10.
        this.weeks = time.getDays() / 7;
    }

    /**
     * designatorStr is the current token and amountStr is the token before it. Sign tokens only
     * set the flag. A unit token parses the previous token as an integer, a null amount leaves the
     * field as it was, and a repeated unit overwrites the earlier value.
     */
    private void parseComponent(String designatorStr, String amountStr) {
        int designator = designators.indexOf(designatorStr);
        switch (designator) {
            case 0:
                this.negative = false;
                break;
            case 1:
                this.negative = true;
                break;
            case 3:
                if (amountStr != null) {
                    this.weeks = IntegerText.parse(amountStr);
                }
                break;
            case 4:
                if (amountStr != null) {
                    this.days = IntegerText.parse(amountStr);
                }
                break;
            case 6:
                if (amountStr != null) {
                    this.hours = IntegerText.parse(amountStr);
                }
                break;
            case 7:
                if (amountStr != null) {
                    this.minutes = IntegerText.parse(amountStr);
                }
                break;
            case 8:
                if (amountStr != null) {
                    this.seconds = IntegerText.parse(amountStr);
                }
                break;
        }
    }

    /**
     * Weeks are not included in the span. A negative duration subtracts the span and a positive
     * one adds it.
     */
    final DateTime addTo(DateTime d) {
        TimeSpan ts = new TimeSpan(this.days, this.hours, this.minutes, this.seconds);
        if (this.isNegative()) {
            return DateTime.subtract(d, ts);
        } else {
            return DateTime.add(d, ts);
        }
    }

    @Override
    public String toString() {
        MutableString builder = new MutableString();
        if (this.negative) {
            builder.appendChar('-');
        }
        builder.appendChar('P');
        // Any positive week count makes the output weeks only. For example, weeks 1 with days 10
        // prints "P1W".
        if (this.weeks > 0) {
            builder.appendInt(this.weeks);
            builder.appendChar('W');
            String result = builder.toString();
            return result;
        } else {
            // For example, a negative value with 1 day, 2 hours and 5 seconds builds "-P1DT2H5S".
            // Zero units are left out, and the 'T' appears only when a time unit is non-zero.
            if (this.days > 0) {
                builder.appendInt(this.days);
                builder.appendChar('D');
            }
            if (this.hours > 0 || this.minutes > 0 || this.seconds > 0) {
                builder.appendChar('T');
                if (this.hours > 0) {
                    builder.appendInt(this.hours);
                    builder.appendChar('H');
                }
                if (this.minutes > 0) {
                    builder.appendInt(this.minutes);
                    builder.appendChar('M');
                }
                if (this.seconds > 0) {
                    builder.appendInt(this.seconds);
                    builder.appendChar('S');
                }
            }
            // When every unit is zero, a fixed suffix follows the "P", so the output never ends
            // bare.
            if (this.hours + this.minutes + this.seconds + this.days + this.weeks == 0) {
                builder.append(StringDecoder.decode(new byte[]{}));
            }
            return builder.toString();
        }
    }

    /**
     * A null other gives 1. When the signs differ, a negative this returns Integer.MAX_VALUE and
     * so ranks after a positive one. When the signs match, the result is the difference at the
     * first unequal field, taken in the order weeks, days, hours, minutes, seconds. For example,
     * equal weeks with days 3 versus 1 gives 2. The sign is not applied, so two negatives compare
     * by magnitude.
     */
    public int compareDuration(TimeSpanValue other) {
        int total;
        if (other == null) {
            total = 1;
        } else if (this.isNegative() != other.isNegative()) {
            if (this.isNegative()) {
                total = Integer.MAX_VALUE;
            } else {
                total = Integer.MIN_VALUE;
            }
        } else {
            if (this.getWeeks() != other.getWeeks()) {
                total = this.getWeeks() - other.getWeeks();
            } else {
                if (this.getDays() != other.getDays()) {
                    total = this.getDays() - other.getDays();
                } else {
                    if (this.getHours() != other.getHours()) {
                        total = this.getHours() - other.getHours();
                    } else {
                        if (this.getMinutes() != other.getMinutes()) {
                            total = this.getMinutes() - other.getMinutes();
                        } else {
                            total = this.getSeconds() - other.getSeconds();
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * other must be non-null because its fields are read directly.
     */
    protected boolean equalsFields(TimeSpanValue other) {
        boolean flag = this.negative == other.negative && this.days == other.days && this.weeks == other.weeks
                && this.hours == other.hours && this.minutes == other.minutes && this.seconds == other.seconds;
        return flag;
    }

    @Override
    public boolean equals(Object obj) {
        TimeSpanValue ts;
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        } else if (ObjectEquality.typeOf(obj) != ObjectEquality.typeOf(this)) {
            return false;
        } else {
            ts = (TimeSpanValue) obj;
            return this.equalsFields(ts);
        }
    }

    @Override
    public int hashCode() {
        // The sign is left out, so a value and its negation hash alike. This stays consistent with
        // equals, because equal values have identical fields.
        return 0 + IntegerText.hash(this.getWeeks()) + IntegerText.hash(this.getDays()) + IntegerText.hash(this.getHours())
                + IntegerText.hash(this.getMinutes()) + IntegerText.hash(this.getSeconds());
    }

    /**
     * Two nulls are equal and a single null is unequal. Otherwise every field is compared.
     */
    public static boolean areEqual(TimeSpanValue a, TimeSpanValue b) {
        if (ObjectEquality.referenceEquals(a, null)) {
            return ObjectEquality.referenceEquals(b, null);
        } else if (ObjectEquality.referenceEquals(b, null)) {
            return ObjectEquality.referenceEquals(a, null);
        } else {
            return a.equalsFields(b);
        }
    }

    /**
     * An argument of another type fails the cast, and a null argument reaches compareDuration,
     * which returns 1.
     */
    @Override
    public int compareTo(Object obj) {
        return this.compareDuration((TimeSpanValue) obj);
    }
}
