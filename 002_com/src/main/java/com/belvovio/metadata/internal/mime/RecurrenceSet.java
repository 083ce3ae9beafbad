/*
 * Parses a text block of rule, exception-rule, start, end, extra-date and excluded-date lines into
 * a recurrence set, then expands it into sorted lists of dates. The constructor fills lazily
 * created lists and records override dates found inside nested sections. A set with rules must end
 * up with a start date. The occurrence methods all funnel into getOccurrencesBetween. It asks each
 * rule for matches, removes exception-rule matches, adds extra dates, removes excluded dates,
 * applies overrides and truncates to the requested count.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

public class RecurrenceSet
{
    private TicksList additionalDates;
    private TicksList excludedDates;
    /**
     * Override dates from recursion sections. This stays null until the first one, unlike the
     * other lists, which have lazy getters.
     */
    private TicksList dateOverrides;
    private RuleList rules;
    private RuleList exceptionRules;

    /**
     * MIN_DATE means the start was never set; the constructor and the occurrence methods test
     * against it before expanding rules.
     */
    private FormatInfo startDate = FormatInfo.MIN_DATE.copy();
    private FormatInfo endDate = FormatInfo.MIN_DATE.copy();

    /**
     * Upper bound of the window used by getAllOccurrences and getOccurrences, which take no end
     * date.
     */
    private final static FormatInfo maxDate = new FormatInfo(9000, 12, 31);
    final static FormatInfo referenceEnd = new FormatInfo(2004, 12, 31, 23, 59, 59);

    public RecurrenceSet()
    {
    }

    public RecurrenceSet(String text)
    {
        this();
        // A null text is rejected before any parsing.
        ArgumentGuard.checkNotNull(text, StringDecoder.decode(new byte[] {}));

        // The text is normalized and uppercased before splitting on newline, so every prefix test
        // below sees uppercase text.
        String[] lines = StringHelper.splitChar(
                StringHelper.toUpper(DateTimeParser.normalize(text)), '\n');

        boolean isRecursion = false;
        boolean isDatePart = false;
        boolean isByDayEntry = false;
        String overKey = StringHelper.empty;
        String overValue = StringHelper.empty;

        // Lines are read one by one; the flags track which nested section is currently open.
        for (String line : lines)
        {
            // A section-opening line only sets its flag; the line itself is not parsed further.
            if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
            {
                isRecursion = true;
            }
            else if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
            {
                isDatePart = true;
            }
            else if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
            {
                isByDayEntry = true;
            }
            else
            {
                // Rule, start, end and date-list lines are read only outside the date-part and
                // by-day sections; inside them, such lines fall through to the section handling
                // below.
                if (!(isDatePart || isByDayEntry))
                {
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        getRules().add(CronSchedule.parse(line));
                        continue;
                    }
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        getExceptionRules().add(CronSchedule.parse(line));
                        continue;
                    }
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        // The start value is the piece after the last colon; a start line with a
                        // colon but nothing after it is rejected.
                        String[] parts = StringHelper.splitChar(line, ':');
                        if (parts.length > 1)
                        {
                            String dateTimeStr = parts[parts.length - 1];

                            if (StringHelper.isNullOrEmpty(dateTimeStr))
                            {
                                throw new ParseException2(StringDecoder.decode(new byte[] {}));
                            }
                            setStart(DateTimeParser.parseDate(dateTimeStr).copy());
                        }

                        // There is no continue here: the text after the first colon is also kept
                        // as overValue, and the line is still tested against the later prefixes.
                        overValue = StringHelper.substringFrom(line, StringHelper.indexOfComparison(line, ":", (short)5) + 1);
                    }

                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        String[] parts = StringHelper.splitChar(line, ':');
                        if (parts.length > 1)
                        {
                            String dateTimeStr = parts[parts.length - 1];
                            if (!StringHelper.isNullOrEmpty(dateTimeStr))
                            {
                                setEnd(DateTimeParser.parseDate(dateTimeStr).copy());
                            }
                        }
                        continue;
                    }

                    // Repeated lines of this kind accumulate: the first creates the list and later
                    // ones append to it.
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        if (excludedDates == null)
                        {
                            excludedDates = RecurrenceSet.parseDateList(line);
                            continue;
                        }
                        excludedDates.addAllFrom(RecurrenceSet.parseDateList(line));
                        continue;
                    }
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        if (additionalDates == null)
                        {
                            additionalDates = RecurrenceSet.parseDateList(line);
                            continue;
                        }
                        additionalDates.addAllFrom(RecurrenceSet.parseDateList(line));
                        continue;
                    }
                }
                // Inside a recursion section, overKey and overValue take the text after the last
                // colon of their lines.
                if (isRecursion)
                {
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        overKey = StringHelper.substringFrom(line, StringHelper.lastIndexOfComparison(line, ":", (short)5) + 1);
                        continue;
                    }
                    if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                    {
                        overValue = StringHelper.substringFrom(line, StringHelper.lastIndexOfComparison(line, ":", (short)5) + 1);
                        continue;
                    }
                }

                if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                {
                    // Closing the section records overValue as an override date only when a key
                    // was seen and differs from the value. In every case, the section state is
                    // reset afterwards.
                    if (overKey.length() != 0 && !StringHelper.equalsOrdinal(overKey, overValue))
                    {
                        if (dateOverrides == null)
                        {
                            dateOverrides = new TicksList();
                        }

                        dateOverrides.addItem(DateTimeParser.parseDate(overValue).copy());
                    }

                    isRecursion = false;
                    overKey = StringHelper.empty;
                    overValue = StringHelper.empty;
                }

                if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                {
                    isDatePart = false;
                }

                if (StringHelper.startsWith(line, StringDecoder.decode(new byte[] {})))
                {
                    isByDayEntry = false;
                }
            }
        }

        // Construction fails only when rules or exception rules exist but no start was parsed; a
        // set without rules needs no start.
        if ((getRules().size() == 0 && getExceptionRules().size() == 0) || !FormatInfo.isEqual(startDate, FormatInfo.MIN_DATE))
        {
            return;
        }
        throw new ParseException2(StringDecoder.decode(new byte[] {}));
    }

    final TicksList getAllOccurrences()
    {
        // Expansion needs a start because every rule is evaluated from it.
        if (FormatInfo.isEqual(getStart(), FormatInfo.MIN_DATE))
        {
            throw new ParseException2(
                    StringDecoder.decode(new byte[] {}));
        }

        // Passing Integer.MAX_VALUE as the count lets the maxDate window end decide the result
        // size.
        return getOccurrencesBetween(getStart().copy(), RecurrenceSet.maxDate.copy(), Integer.MAX_VALUE);
    }

    final TicksList getOccurrences(int count)
    {
        // count must be at least 1; zero or a negative count is rejected before the start check.
        if (count <= 0)
        {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(
                    new byte[] {}), StringDecoder.decode(new byte[] {}));
        }
        if (FormatInfo.isEqual(getStart(), FormatInfo.MIN_DATE))
        {
            throw new ParseException2(StringDecoder.decode(
                    new byte[] {}));
        }

        return getOccurrencesBetween(getStart().copy(), RecurrenceSet.maxDate.copy(), count);
    }

    final TicksList getOccurrencesFrom(FormatInfo fromDate)
    {
        // fromDate is passed as the window end, so the result covers the start up to fromDate,
        // with no count limit.
        return getOccurrencesBetween(getStart().copy(), fromDate.copy(), Integer.MAX_VALUE);
    }

    // Collects rule dates, removes exception dates, applies extra and excluded dates, then the overrides.
    private TicksList getOccurrencesBetween(FormatInfo startDate, FormatInfo endDate, int maxItems)
    {
        TicksList result = collectRuleOccurrences(getRules(), startDate.copy(), endDate.copy(), maxItems);

        // When the rules yield nothing and the start falls inside the window, the start itself
        // becomes the single occurrence.
        if (result.size() == 0 && FormatInfo.isOnOrAfter(getStart(), startDate) && FormatInfo.isOnOrBefore(getStart(), endDate))
        {
            result.addItem(getStart().copy());
        }

        // Without exception rules, extra, excluded or override dates, nothing can change the list.
        // So it is sorted and returned as soon as it already holds maxItems entries.
        if (isEmpty() && result.size() == maxItems)
        {
            result.sort();
            return result;
        }

        TicksList excluded = new TicksList();

        for (int i = 0; i < getExceptionRules().size(); i++)
        {
            // Exception rules get the same set start, window and limit as the main rules.
            excluded.addAllFrom(getExceptionRules().get_Item(i).collectMatches(getStart().copy(), startDate.copy(), endDate.copy(), maxItems));
        }

        for (int i = 0; i < excluded.size(); i++)
        {
            result.removeItem(excluded.get_Item(i).copy());
        }

        // The same list is reused for excluded dates once the exception matches are removed.
        excluded.clear();

        for (int i = 0; i < getAdditionalDates().size(); i++)
        {
            // Extra dates are added once each, skipping ones already present, and they are not
            // checked against the window.
            if (!result.containsItem(getAdditionalDates().get_Item(i).copy()))
            {
                result.addItem(getAdditionalDates().get_Item(i).copy());
            }
        }

        for (int i = 0; i < getExcludedDates().size(); i++)
        {
            // Each distinct excluded date is collected once before the removal pass.
            if (!excluded.containsItem(getExcludedDates().get_Item(i).copy()))
            {
                excluded.addItem(getExcludedDates().get_Item(i).copy());
            }
        }

        for (int i = 0; i < excluded.size(); i++)
        {
            result.removeItem(excluded.get_Item(i).copy());
        }

        // Without overrides, a list already at or above maxItems is cut straight away; truncate
        // sorts it first.
        if ((dateOverrides == null || dateOverrides.size() == 0) && result.size() >= maxItems)
        {
            return truncate(result, maxItems);
        }

        // Sorting first means each override replaces the earliest entry it matches.
        result.sort();

        if (dateOverrides != null)
        {
            for (int i = 0; i < dateOverrides.size(); i++)
            {
                for (int j = 0; j < result.size(); j++)
                {
                    // The break stops at the first match, so one override replaces at most one
                    // entry.
                    if (FormatInfo.matches(dateOverrides.get_Item(i), result.get_Item(j)))
                    {
                        result.set_Item(j, dateOverrides.get_Item(i).copy());
                        break;
                    }
                }
            }
        }

        return truncate(result, maxItems);
    }

    FormatInfo getStart()
    {
        // Returns the field itself, not a copy; changing the returned object changes this set's
        // start.
        return startDate;
    }

    void setStart(FormatInfo startDate)
    {
        // The value is written into the existing startDate object instead of replacing the
        // reference, so objects obtained earlier from getStart see the new value.
        startDate.copyTo(this.startDate);
    }

    FormatInfo getEnd()
    {
        return endDate;
    }

    void setEnd(FormatInfo endDate)
    {
        endDate.copyTo(this.endDate);
    }

    public final RuleList getRules()
    {
        // The list is created on first use, so this getter never returns null; the same holds for
        // the three getters below.
        if (rules == null)
        {
            rules = new RuleList();
        }

        return rules;
    }

    public final RuleList getExceptionRules()
    {
        if (exceptionRules == null)
        {
            exceptionRules = new RuleList();
        }

        return exceptionRules;
    }

    public final TicksList getAdditionalDates()
    {
        if (additionalDates == null)
        {
            additionalDates = new TicksList();
        }

        return additionalDates;
    }

    public final TicksList getExcludedDates()
    {
        if (excludedDates == null)
        {
            excludedDates = new TicksList();
        }

        return excludedDates;
    }

    private TicksList collectRuleOccurrences(RuleList rulesList, FormatInfo start, FormatInfo endDate, int maxItems)
    {
        TicksList occurrences = new TicksList();

        for (int r = 0; r < rulesList.size(); r++)
        {
            // Each rule gets the set's start plus the window bounds and limit; a date produced by
            // several rules is kept once.
            TicksList newDates = rulesList.get_Item(r).collectMatches(getStart().copy(), start.copy(), endDate.copy(), maxItems);

            for (int k = 0; k < newDates.size(); k++)
            {
                if (!occurrences.containsItem(newDates.get_Item(k).copy()))
                {
                    occurrences.addItem(newDates.get_Item(k).copy());
                }

                // When nothing later can remove, add or replace dates, collection stops once
                // maxItems unique dates are held. These are taken in rule order, not date order.
                if (isEmpty() && occurrences.size() == maxItems)
                {
                    return occurrences;
                }
            }
        }

        return occurrences;
    }

    private static TicksList parseDateList(String line)
    {
        TicksList result = new TicksList();

        if (!"".equals(line)) {
            // Takes the text after the last colon and parses each comma-separated piece, so a
            // value with two comma-separated dates yields two entries; an empty line yields an
            // empty list.
            String[] dateStrings = StringHelper.splitChar(StringHelper.substringFrom(line, StringHelper.lastIndexOfString(line, ":") + 1), ',');

            for (int i = 0; i < dateStrings.length; i++)
            {
                result.addItem(DateTimeParser.parseDate(dateStrings[i]).copy());
            }
        }

        return result;
    }

    private boolean isEmpty()
    {
        // Main rules are not considered; only inputs that can remove, add or replace dates count,
        // and calling the getters here creates empty lists as a side effect.
        return (getExceptionRules() == null || getExceptionRules().size() == 0) &&
                (getAdditionalDates() == null || getAdditionalDates().size() == 0) &&
                (getExcludedDates() == null || getExcludedDates().size() == 0) &&
                (dateOverrides == null || dateOverrides.size() == 0);
    }

    private TicksList truncate(TicksList date, int count)
    {
        // The input is sorted in place even when it is returned as is. Otherwise the first count
        // entries are copied into a new list; for example, five dates with count 3 give the three
        // earliest.
        date.sort();

        if (date.size() <= count)
        {
            return date;
        }

        TicksList result = new TicksList();
        for (int i = 0; i < count; i++)
        {
            result.addItem(date.get_Item(i).copy());
        }

        return result;
    }

    public boolean containsSameData(RecurrenceSet other)
    {
        if (ObjectEquality.referenceEquals(null, other))
        {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, other))
        {
            return true;
        }

        // Lists are compared through equalLists, and start and end by value; override dates are
        // not part of the comparison.
        return ObjectEquality.equalLists(other.getAdditionalDates(), this.getAdditionalDates()) &&
                ObjectEquality.equalLists(other.getExcludedDates(), this.getExcludedDates()) &&
                ObjectEquality.equalLists(other.getRules(), this.getRules()) &&
                ObjectEquality.equalLists(other.getExceptionRules(), this.getExceptionRules()) &&
                other.getStart().equals(getStart().copy()) &&
                other.getEnd().equals(getEnd().copy());
    }

    @Override
    public boolean equals(java.lang.Object other)
    {
        if (ObjectEquality.referenceEquals(null, other))
        {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, other))
        {
            return true;
        }
        // The classes must match exactly, so a subclass instance is never equal.
        if (ObjectEquality.getClassOf(other) != NumberUtil.getTypeInfo(RecurrenceSet.class))
        {
            return false;
        }

        return containsSameData((RecurrenceSet)other);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same members that containsSameData compares, folding each in with a multiply
        // by 397 and an XOR. Overrides are left out here as they are in equality.
        int hashCode = this.getAdditionalDates().hashCode();
        hashCode = (hashCode * 397) ^ (this.getExcludedDates().hashCode());
        hashCode = (hashCode * 397) ^ (this.getRules().hashCode());
        hashCode = (hashCode * 397) ^ (this.getExceptionRules().hashCode());
        hashCode = (hashCode * 397) ^ (this.getStart().hashCode());
        hashCode = (hashCode * 397) ^ (this.getEnd().hashCode());

        return hashCode;
    }
}
