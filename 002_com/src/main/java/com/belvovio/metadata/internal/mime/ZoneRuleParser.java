/*
 * Parses time-zone rule text into rule objects and turns parsed transitions into dated results.
 * splitFields breaks a line into fields. parseRule and parseZoneLine then read those fields by
 * position, and both route the month, day and time fields through applyTimeFields, which relies on
 * parseMonth, parseTimeOfDay and the abbreviation matcher matchesPrefix. The name tables at the
 * top are shared lookup state whose order matters, because positions in them become month numbers
 * or index ruleKindCodes. computeSpan, computeForwardSpan, computeBackwardSpan and adjustPeriod
 * shift a transition's date by start and end offsets according to its time kind and tag the result
 * with a kind.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.EncodingInfo;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.internal.helpers.CharClassifier;
import com.belvovio.metadata.internal.mime.internal.helpers.IntegerText;
import com.belvovio.metadata.internal.mime.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.system.collections.generic.List2;

/**
 * Class holds methods for parsing of zone info rules.
 * 
 */
class ZoneRuleParser {
    /**
     * Searched by parseMonth; the position of the single matching name plus one becomes the month
     * number, so order defines the numbering.
     */
    static final String[] monthNames = {};

    /**
     * Keywords accepted in parseRule's from-year field; a match on the entry at index 0 gives the
     * minimum year and a match on any other entry gives the maximum year.
     */
    static final String[] dayOfWeekNames = {};

    /**
     * Keywords accepted in parseRule's to-year field: index 0 means the minimum year, index 1 the
     * maximum, and any other entry copies the from-year.
     */
    static final String[] weekModeNames = {};

    /**
     * Matched against a rule's day field in applyTimeFields; a match at position i yields
     * ruleKindCodes[i], so this array must stay aligned with ruleKindCodes.
     */
    static final String[] ruleKindNames = {};

    /**
     * Matched against the text before a comparison operator in the day field; position j is
     * translated through ruleKindCodes[j], so it shares that array's ordering.
     */
    static final String[] comparisonNames = {};

    /**
     * Code table indexed in parallel by ruleKindNames and comparisonNames; the code at a matched
     * position becomes the day index in a DateTimeSpec.
     */
    static final int[] ruleKindCodes = { 0, 1, 2, 3, 4, 5, 6 };

    /**
     * Upper bound for a day number, indexed by month minus one; applyTimeFields rejects day
     * numbers outside 1 through this value.
     */
    static final int[] fieldMaxValues = {};

    /**
     * Lookup table for parseRule's year-type field; the position returned by indexOf is translated
     * to a year type, with positions 0 and 1 ("" and "-") both meaning year type 0.
     */
    private static final KindResolver symbolTable = new KindResolver("",
            "-", Strings.decode(new byte[] {}), Strings.decode(new byte[] {}),
            Strings.decode(new byte[] {}), Strings.decode(new byte[] {}), Strings.decode(new byte[] {}));

    /**
     * Splits line into fields according to zone rule syntax.
     * 
     * @param line
     *            The line to split.
     * @param maxFields
     *            The max number of fields; the last one holds the rest of the line.
     * @return The split fields.
     */
    public static List2<String> splitFields(String line, int maxFields) {
        // Null or empty input yields null rather than an empty list, while a line of only
        // whitespace or only a comment yields an empty list.
        if (StringHelper.isNullOrEmpty(line)) {
            return null;
        }

        List2<String> list = new List2<String>();

        int current = 0;
        while (current < line.length() && CharClassifier.isWhiteSpace(line.charAt(current))) {
            current++;
        }

        // Fields are read until the end of the line or a '#' that starts a comment outside quotes.
        while (current < line.length() && line.charAt(current) != (char) 0x23) {
            // A maxFields of zero or less means no limit. With maxFields 2, "a b c" gives "a" and
            // "b c", and the rest is taken verbatim, including any trailing comment.
            if (maxFields > 0 && list.size() + 1 == maxFields)
            {
                // The last field should be the rest of string.
                list.addItem(StringHelper.substringFrom(line, current));
                break;
            }

            int start = current;
            // Each pass consumes at least one character, so a field is never empty; a quote
            // anywhere in the field switches to reading up to the matching quote, and the quote
            // marks stay in the field text.
            while (true) {
                // "..." (quoted fields) are handled as if they were non-whitespace characters
                if (line.charAt(current++) == (char) 0x22) {
                    while (true) {
                        if (current >= line.length()) {
                            // EOL inside a quoted field
                            throw new ByteReader(Strings.decode(new byte[] {}));
                        }

                        // and stay there until the next quote mark
                        if (line.charAt(current++) == (char) 0x22) {
                            break;
                        }
                    }
                }

                // a whitespace character or start of a comment means we found the end of this field
                if (current >= line.length() || CharClassifier.isWhiteSpace(line.charAt(current)) || line.charAt(current) == (char) 0x23) {
                    break;
                }
            }

            if (current != start) {
                // For a b c with the middle field quoted as "b c", the fields are a, the quoted
                // text with its quote marks kept, and c.
                list.addItem(StringHelper.substringRange(line, start, current - start));
            }

            // Skipping whitespace here leaves current at the next field, at a '#', or at the end
            // of the line.
            while (current < line.length() && CharClassifier.isWhiteSpace(line.charAt(current))) {
                current++;
            }
        }

        return list;
    }

    /**
     * Converts a time in hh:mm:ss form, with an optional sign, to a time span.
     * A single "-" stands for zero.
     * 
     * @param s
     *            The string to be parsed.
     * @return The parsed value.
     */
    public static EncodingInfo parseTimeOfDay(String s) {
        // Null or empty input throws instead of returning zero; only the single "-" is treated as
        // zero.
        if (StringHelper.isNullOrEmpty(s)) {
            throw new ArgumentNullException(Strings.decode(new byte[] {}));
        }
        if ("-".equals(s)) {
            return EncodingInfo.ZERO.copy();
        }

        String[] fields = StringHelper.splitChar(s, (char) 0x3a);
        // The hour part fixes the sign for the minutes and seconds. For "-1:30" the hour gives
        // -3600, the sign is -1, and the minutes add -1800, for a total of -5400 passed as the
        // third constructor argument.
        int result = (ValueConverter.toInt32(fields[0]) * 3600);
        int sign = MathHelper.sign(result);

        if (fields.length > 1) {
            // A zero hour gives a sign of zero, which is treated as positive here.
            result += (ValueConverter.toInt32(fields[1]) * (sign == 0 ? 1 : sign)) * 60;
        }

        if (fields.length > 2) {
            result += ValueConverter.toInt32(fields[2]) * (sign == 0 ? 1 : sign);
        }

        return new EncodingInfo(0, 0, result);
    }

    /**
     * Parses month from the given string.
     * 
     * @param input
     *            The string to parse.
     * @return The parsed value.
     */
    static int parseMonth(String input) {
        if (StringHelper.isNullOrEmpty(input)) {
            throw new ArgumentNullException(Strings.decode(new byte[] {}));
        }

        List2<Integer> monthList = new List2<Integer>();
        for (int m = 0; m < monthNames.length; m++) {
            // Input is matched as an abbreviation against every month name; collecting all matches
            // makes it possible to detect ambiguity.
            if (matchesPrefix(StringHelper.toLower(input), monthNames[m])) {
                monthList.addItem(m + 1);
            }
        }

        if (monthList.size() == 1) {
            return (monthList.get_Item(0)).intValue();
        }

        // More than one matching name means the abbreviation is ambiguous; no match at all throws
        // through the final statement.
        if (monthList.size() > 1) {
            throw new ArgumentException(Strings.decode(new byte[] {}), input);
        }

        throw new ArgumentException(Strings.decode(new byte[] {}), input);
    }

    /**
     * Tells whether a year belongs to a cycle mode: 0 accepts every year, 1 even years, 2 odd
     * years, 3 and 4 years not divisible by four, 5 years divisible by four, and any other mode
     * none.
     */
    public static boolean matchesWeekCycle(int year, int mode) {
        // modes 3 and 4 select the same years
        switch (mode) {
        case 0:
            return true; // all
        case 1:
            return year % 2 == 0; // even
        case 2:
            return year % 2 == 1; // odd
        case 3:
        case 4:
            return (year % 4 != 0); // not leap years
        case 5:
            return (year % 4 == 0); // only leap years
        default:
            return false;
        }
    }

    /**
     * Loose abbreviation test: both strings must be non-empty and start with the same letter, case
     * ignored, and each later character of leftText must occur in value in the same order, though
     * not necessarily next to each other.
     */
    private static boolean matchesPrefix(String leftText, String value) {
        if (StringHelper.isNullOrEmpty(leftText) || StringHelper.isNullOrEmpty(value)) {
            return false;
        }

        String lowerLeft = StringHelper.toLower(leftText);
        String lowerValue = StringHelper.toLower(value);

        if (StringHelper.equalsOrdinal(lowerLeft, lowerValue)) {
            return true;
        }

        if (lowerLeft.charAt(0) != lowerValue.charAt(0)) {
            return false;
        }

        // test all chars of left
        int j = 1;
        // For "jn" against "jan", 'n' skips 'a' and is found at position 2, so the result is true;
        // running out of characters in value returns false.
        for (int i = 1; i < lowerLeft.length(); i++) {
            while (true) {
                if (j >= value.length()) {
                    return false;
                }

                if (lowerValue.charAt(j++) == lowerLeft.charAt(i)) {
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Reads a ten-field rule line: field 1 is the name, 2 and 3 the year range, 4 the year type, 5
     * to 7 the month, day and time, 8 the saving amount and 9 the letter.
     */
    public static RuleSpan parseRule(List2<String> fields) {
        MessageChecks.notNull(fields, Strings.decode(new byte[] {}));

        RuleSpan rule = new RuleSpan();
        // Field 0 must be the fixed leading keyword; only the assertions check the count and this
        // keyword, so indexing assumes a well-formed list.
        Log.assertTrue(fields.size() == 10);

        Log.assertTrue(Strings.decode(new byte[] {}).equals(fields.get_Item(0)));
        rule.setName(fields.get_Item(1));
        rule.setSave(ZoneRuleParser.parseTimeOfDay(fields.get_Item(8)).copy());
        rule.setLetter(fields.get_Item(9));

        String onDate = fields.get_Item(2);
        String atWeek = fields.get_Item(3);
        String whenDay = fields.get_Item(4);

        List2<String> filteredNames = new List2<String>();
        for (String name : dayOfWeekNames) {
            if (ZoneRuleParser.matchesPrefix(onDate, name)) {
                filteredNames.addItem(name);
            }
        }

        // A from-year field that matches no keyword must be an integer year.
        if (filteredNames.size() == 0) {
            rule.setFromYear(IntegerText.parse(onDate));
        } else {
            if (filteredNames.size() != 1) {
                // ambiguous abbreviation
                throw new ArgumentException(Strings.decode(new byte[] {}), onDate);
            }

            if (StringHelper.equalsOrdinal(filteredNames.get_Item(0), dayOfWeekNames[0])) {
                rule.setFromYear(FormatInfo.MIN_VALUE.copy().getYear());
            } else {
                rule.setFromYear(FormatInfo.MAX_VALUE.copy().getYear());
            }
        }

        filteredNames.clear();
        for (String name : weekModeNames) {
            if (ZoneRuleParser.matchesPrefix(atWeek, name)) {
                filteredNames.addItem(name);
            }
        }

        if (filteredNames.size() == 0) {
            rule.setToYear(IntegerText.parse(atWeek));
        } else {
            if (filteredNames.size() != 1) {
                // ambiguous abbreviation
                throw new ArgumentException(Strings.decode(new byte[] {}), atWeek);
            }

            // first name means minimum, second maximum, any other the start year
            if (StringHelper.equalsOrdinal(filteredNames.get_Item(0), weekModeNames[0])) {
                rule.setToYear(FormatInfo.MIN_VALUE.copy().getYear());
            } else if (StringHelper.equalsOrdinal(filteredNames.get_Item(0), weekModeNames[1])) {
                rule.setToYear(FormatInfo.MAX_VALUE.copy().getYear());
            } else {
                rule.setToYear(rule.getFromYear());
            }
        }

        // The year range must not be reversed; a to-year keyword that copies the from-year always
        // passes this check.
        if (rule.getFromYear() > rule.getToYear()) {
            throw new ArgumentException(Strings.decode(new byte[] {}));
        }

        // The resulting year types fall in the range 0 to 5, the same range of modes that
        // matchesWeekCycle handles; the position order in symbolTable is not the order of the year
        // types.
        switch (ZoneRuleParser.symbolTable.indexOf(whenDay)) {
        case 1:
        case 0:
            rule.setYearType(0);
            break;
        case 2:
            rule.setYearType(1);
            break;
        case 3:
            rule.setYearType(2);
            break;
        case 4:
            rule.setYearType(5);
            break;
        case 5:
            rule.setYearType(3);
            break;
        case 6:
            rule.setYearType(4);
            break;
        default:
            // Unknown switch value
            throw new ArgumentException(StringHelper.concat(new String[] {}));
        }

        // Month, day and time are read last, after the year range has been validated.
        ZoneRuleParser.applyTimeFields(rule, fields.get_Item(5), fields.get_Item(6), fields.get_Item(7));
        return rule;
    }

    /**
     * Fills month, time kind, time and day spec on the target; the time kind comes from the time
     * text's last character, which is removed before parsing.
     */
    private static void applyTimeFields(ZoneTransitions transitions, String monthsArg, String whenArg, String timeArg) {
        transitions.setMonth(ZoneRuleParser.parseMonth(monthsArg));

        // A time without a recognised suffix keeps kind 0 and is parsed whole.
        transitions.setTimeKind(0);
        if (StringHelper.endsWithCulture(timeArg, "")) {
            transitions.setTimeKind(1);
            transitions.setTime(ZoneRuleParser.parseTimeOfDay(StringHelper.substringRange(timeArg, 0,
                    timeArg.length() - 1)).copy());
        } else if (StringHelper.endsWithCulture(timeArg, "")) {
            transitions.setTimeKind(0);
            transitions.setTime(ZoneRuleParser.parseTimeOfDay(StringHelper
                    .substringRange(timeArg, 0, timeArg.length() - 1)).copy());
        } else if (StringHelper.endsWithCulture(timeArg, "") || StringHelper.endsWithCulture(timeArg, "")
                || StringHelper.endsWithCulture(timeArg, "")) {
            transitions.setTimeKind(2);
            transitions.setTime(ZoneRuleParser.parseTimeOfDay(StringHelper.substringRange(timeArg, 0,
                    timeArg.length() - 1)).copy());
        } else {
            transitions.setTime(parseTimeOfDay(timeArg).copy());
        }

        List2<Integer> list = new List2<Integer>();

        // An exact or abbreviated match against ruleKindNames that is unique gives a plain rule;
        // no match or several matches fall through to the comparison and number parsing below.
        for (int i = 0; i < ruleKindNames.length; i++) {
            if (ZoneRuleParser.matchesPrefix(whenArg, ZoneRuleParser.ruleKindNames[i])) {
                list.addItem(ZoneRuleParser.ruleKindCodes[i]);
            }
        }

        if (list.size() == 1) {
            // use a simple rule
            transitions.setDaySpec(new DateTimeSpec(3, list.get_Item(0), -1));
        } else {
            // A "<" gives selector 3, a ">" gives selector 2, and neither means the field is a
            // bare day number with selector 0.
            int startIndex = StringHelper .indexOfComparison( whenArg, "<", (short) 0x4);
            int selector = 3;
            if (startIndex != -1) {
                selector = 3;
            } else {
                startIndex = StringHelper .indexOfComparison( whenArg, ">", (short) 0x4);
                if (startIndex != -1) {
                    selector = 2;
                } else {
                    startIndex = 0;
                    selector = 0;
                }
            }

            int dayIndex = 0;
            if (selector != 0) {
                // After these two steps startIndex points past the operator and the required '='.
                // For "ab>=8", '>' is at 2, '=' is at 3, the name part is "ab" and the number is
                // read from index 4.
                startIndex++;
                if (whenArg.charAt(startIndex++) != (char) 0x3d) { // '='
                    throw new ArgumentException(Strings.decode(new byte[] {}), whenArg);
                }

                list.clear();
                for (int j = 0; j < comparisonNames.length; j++) {
                    if (ZoneRuleParser.matchesPrefix(StringHelper.substringRange(whenArg, 0, startIndex - 2),
                            ZoneRuleParser.comparisonNames[j])) {
                        list.addItem(ZoneRuleParser.ruleKindCodes[j]);
                    }
                }

                // The text before the operator must match exactly one comparison name.
                if (list.size() != 1) {
                    throw new ArgumentException(Strings.decode(new byte[] {}), whenArg);
                }
                dayIndex = (list.get_Item(0)).intValue();
            }

            // With selector 0 the whole field is parsed as the day number, so "15" gives day 15
            // with day index 0.
            transitions.setDaySpec(new DateTimeSpec(selector, dayIndex, IntegerText.parse(StringHelper .substringFrom(
                            whenArg, startIndex))));

            // The day must lie between 1 and the month's maximum from fieldMaxValues, indexed by
            // month minus one because parseMonth returns 1 through 12.
            if (transitions.getDaySpec().getDay() <= 0 || transitions.getDaySpec().getDay() > ZoneRuleParser.fieldMaxValues[transitions.getMonth() - 1]) {
                throw new ArgumentException(Strings.decode(new byte[] {}), whenArg);
            }
        }
    }

    /**
     * Parses one zone line into a TimeZoneRule appended to timezoneData[0], which acts as a
     * one-element holder the caller shares across lines. It returns true when an until date is
     * present, meaning the zone goes on with a continuation line.
     */
    public static boolean parseZoneLine(List2<String> tokens, TimeZoneRules[] timezoneData, boolean isContinuation) {
        if (!isContinuation && (tokens.size() < 5 || tokens.size() > 9))
        {
            throw new ArgumentException(Strings.decode(new byte[] {}));
        }

        if (isContinuation && (tokens.size() < 3 || tokens.size() > 7))
        {
            throw new ArgumentException(Strings.decode(new byte[] {}));
        }

        // The shared holder must already be filled in by the caller; continuation lines only
        // append rules to it.
        TimeZoneRules zoneRules = timezoneData[0];

        int startIndex = 0, offsetToIndex = 1, typeIndex = 2, untilYearIndex = 3, untilMonthIndex = 4, untilDayIndex = 5, untilTimeIndex = 6;

        if (isContinuation) {
            // continuation lines lack the first two fields
            startIndex = 0;
            offsetToIndex = 1;
            typeIndex = 2;
            untilYearIndex = 3;
            untilMonthIndex = 4;
            untilDayIndex = 5;
            untilTimeIndex = 6;
        } else {
            startIndex = 2;
            offsetToIndex = 3;
            typeIndex = 4;
            untilYearIndex = 5;
            untilMonthIndex = 6;
            untilDayIndex = 7;
            untilTimeIndex = 8;

            // Only a first line names the zone, using token 1.
            zoneRules.setZoneId(tokens.get_Item(1));
        }

        TimeZoneRule rule = new TimeZoneRule();
        // The token at startIndex is the offset, the one at offsetToIndex is the rule name and the
        // one at typeIndex is the format.
        rule.setOffset(ZoneRuleParser.parseTimeOfDay(tokens.get_Item(startIndex)).copy());
        rule.setFormat(tokens.get_Item(typeIndex));
        rule.setRuleName(tokens.get_Item(offsetToIndex));

        // Any token past the format starts an until date. Missing later parts default to a fixed
        // month text, day "1" and time "0", so a year alone is filled in from these defaults.
        boolean continueWithNextLine = tokens.size() > untilYearIndex;
        if (continueWithNextLine) {
            rule.setUntil(new RuleDateRequest());
            rule.getUntil().setYear(ValueConverter.toInt32(tokens.get_Item(untilYearIndex)));
            ZoneRuleParser.applyTimeFields(rule.getUntil(), tokens.size() > untilMonthIndex ? tokens
                    .get_Item(untilMonthIndex) : Strings.decode(new byte[] {}), tokens.size() > untilDayIndex ? tokens
                    .get_Item(untilDayIndex) : "1", tokens.size() > untilTimeIndex ? tokens
                    .get_Item(untilTimeIndex) : "0");
        }

        zoneRules.getRules().addItem(rule);
        return continueWithNextLine;
    }

    /**
     * Takes the transition's date in the given year and converts it to kind 2: time kind 1 adds
     * end, time kind 2 adds subtract(start, end), and kind 0 is left unshifted.
     */
    public static FormatInfo computeForwardSpan(ZoneTransitions transitions, int numberOfUntils, EncodingInfo start, EncodingInfo end) {
        FormatInfo gcal = transitions.getDateInYear(numberOfUntils).copy();
        switch (transitions.getTimeKind()) {
        case 1:
            // The sum is written back into gcal through copyTo, so later steps see the shifted
            // value.
            gcal.add(end.copy()).copyTo(gcal);
            break;
        case 2:
            gcal.add(EncodingInfo.subtract(start, end).copy()).copyTo(gcal);
            break;
        default:
            break;
        }

        return FormatInfo.specifyKind(gcal.copy(), 2L);
    }

    /**
     * Mirror of computeForwardSpan, producing kind 1: time kind 0 adds the negation of
     * subtract(end, start), time kind 1 adds the negation of start, and kind 2 is left unshifted.
     */
    public static FormatInfo computeBackwardSpan(ZoneTransitions transitions, int numberOfUntils, EncodingInfo start, EncodingInfo end) {
        FormatInfo gcal = transitions.getDateInYear(numberOfUntils).copy();
        switch (transitions.getTimeKind()) {
        case 0:
            gcal.add(EncodingInfo.negate(EncodingInfo.subtract(end, start)).copy()).copyTo(
                    gcal);
            break;
        case 1:
            gcal.add(EncodingInfo.negate(start).copy()).copyTo(gcal);
            break;
        default:
            break;
        }

        return FormatInfo.specifyKind(gcal.copy(), 1L);
    }

    /**
     * Step 0 is rejected, step 2 selects the forward conversion, and every other nonzero step
     * selects the backward conversion.
     */
    public static FormatInfo computeSpan(ZoneTransitions transitions, int numberOfPeriods, EncodingInfo start, EncodingInfo end, long step) {
        if (step == 0) {
            throw new ArgumentException(Strings.decode(new byte[] {}), Strings.decode(new byte[] {}));
        } else if (step == 2) {
            return computeForwardSpan(transitions, numberOfPeriods, start.copy(), end.copy());
        } else {
            return computeBackwardSpan(transitions, numberOfPeriods, start.copy(), end.copy());
        }
    }

    /**
     * Re-tags an already computed date with the kind given by step, shifting it by subtract(start,
     * end) when the kind changes.
     */
    public static FormatInfo adjustPeriod(FormatInfo span, EncodingInfo start, EncodingInfo end, long step) {
        if (step == 0) {
            throw new ArgumentException(Strings.decode(new byte[] {}), Strings.decode(new byte[] {}));
        }

        // A span of kind 0 has no known basis to convert from, so it is rejected.
        if (span.getKind() == 0) {
            throw new ArgumentException(Strings.decode(new byte[] {}), Strings.decode(new byte[] {}));
        }

        // Matching kinds need no shift, and the same object is returned.
        if (span.getKind() == step) {
            return span;
        }

        FormatInfo gcal = FormatInfo.specifyKind(span.copy(), step).copy();

        // Converting from kind 1 adds the difference and converting from any other kind subtracts
        // it, so converting to the other kind and back returns the original date.
        if (span.getKind() == 1) {
            gcal.add(EncodingInfo.subtract(start, end).copy()).copyTo(gcal);
        } else {
            gcal.subtract(EncodingInfo.subtract(start, end).copy()).copyTo(gcal);
        }

        return gcal;
    }
}
