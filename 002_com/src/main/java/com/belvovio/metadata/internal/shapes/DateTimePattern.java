/*
 * Turns a date/time format pattern into an ordered array of format sections and renders a
 * CalendarDate by joining each section's output. parse walks the pattern once. It keeps pending
 * text in one shared StringBuilder, with two flags that say whether that text is a numeric
 * date/time run or a literal. Each recognised token first settles the pending text through a(...)
 * and then adds its own element. Finally, leftover String runs become NumericPart sections, and
 * the fields that formatWithOffset, isZoneUsed and hasCondition read are set.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.LicenseConstants;
import com.belvovio.metadata.internal.system.StringBuilderUtil;
import com.belvovio.metadata.internal.system.StringUtil;
import com.belvovio.metadata.internal.system.collections.ListUtil;
import com.belvovio.metadata.internal.system.globalization.DateTimeFormatInfo;

import java.util.ArrayList;

/// 
/// Class that parses pattern for DateTime object and formats using methods of base class.
/// 
class DateTimePattern extends DateTimePatternFormatter {
    /**
     * Sections in pattern order; parse converts its String runs into NumericPart or HourElement
     * sections before storing them here.
     */
    private FormatSection2[] elements;
    /**
     * Set when an elapsed-time bracket such as [h] or [mm] is parsed; isZoneUsed returns it.
     */
    private boolean bracketed;
    /**
     * True once parse builds a numeric or hour section, or when a nested kind 3 section reports
     * hasCondition; hasCondition returns it, and formatWithOffset requires it before shifting a
     * value.
     */
    private boolean hasFormatElements;
    /**
     * Milliseconds added before formatting. parse starts at 500 and lowers it to 50, 5 or 0 for
     * one, two, or three or more fractional-second zeros, which is half of the smallest shown unit
     * in the first two cases.
     */
    private int maxDigits;
    /**
     * CalendarDate.MAX_VALUE minus maxDigits milliseconds; set only when maxDigits is positive,
     * which is also the only case in which formatWithOffset reads it.
     */
    private CalendarDate threshold;

    /**
     * A null format falls back to the parser's own format string before parsing.
     */
    DateTimePattern(FormatTokenParser parser, String format) {
        super(parser);

        if (format == null) {
            format = parser.getFormat();
        }

        // parse fills elements and every flag field, so the object is ready to format once the
        // constructor returns.
        parse(format);
    }

    /**
     * Wraps sections that were already built, so no parsing happens; maxDigits stays 0 and
     * threshold stays null, so formatWithOffset never shifts the value for this instance.
     */
    DateTimePattern(FormatTokenParser parser, FormatSection2[] elements, int localeId) {
        super(parser);

        this.localeId = localeId;
        this.elements = elements;

        bracketed = false;
        hasFormatElements = true;
    }

    @Override
    FormatResult formatWithOffset(FormatContext context, CalendarDate value, double timeVal, boolean preferExtraDigit) {
        // The shift applies only when the caller asks for it, the pattern shows at most two
        // fractional digits, and it has format sections. Example: for "s.0" maxDigits is 50, so
        // 12.96 s becomes 13.01 s before formatting.
        if (preferExtraDigit && maxDigits != 0 && hasCondition()) {
            // Values past the threshold are formatted without rounding.
            if (value.compareTo(threshold) > 0) {
                // Adding maxDigits to a value above threshold would pass CalendarDate.MAX_VALUE,
                // so such values go straight to formatDate unshifted.
                return formatDate(context, value);
            } else {
                // Round the value to the precision shown by the pattern.
                value = value.addMilliseconds(maxDigits);
                // The serial number is recomputed so it matches the shifted date passed to every
                // section.
                timeVal = toSerialValue(value);
            }
        }

        // The value has already been shifted here, so the flag is passed on as false.
        FormatResult result = super.formatWithOffset(context, value, timeVal, false);

        // Only a result of type 7 is rebuilt from the sections; any other type is returned exactly
        // as the base class produced it.
        if (result.getType() != 7) {
            return result;
        }

        // Collects each section's text in order; empty sub-results add nothing.
        StringBuilder outputBuilder = new StringBuilder();
        for (int index = 0; index < elements.length; index++) {

            switch (elements[index].getKind()) {
                case 1: {
                    // Kind 1 sections are fixed literals, formatted with code 14 and a 0.0 value;
                    // their attributes are merged into result at the offset where their text will
                    // start.
                    FormatResult subResult = ((FractionDigitsFormat) elements[index]).format(context, 14, Double.valueOf(0.0));

                    //use original result attributes
                    mergeResult(result, subResult, outputBuilder.length());

                    if (!subResult.isEmpty()) {
                        outputBuilder.append(subResult.getText());
                    }

                    break;
                }

                default: {
                    // Every other kind is cast to DateTimePatternFormatter, so elements may only
                    // hold literals or such formatters; each one receives the possibly shifted
                    // value and serial number.
                    FormatResult subResult = ((DateTimePatternFormatter) elements[index]).formatWithOffset(context, value, timeVal, false);

                    if (!subResult.isEmpty()) {
                        outputBuilder.append(subResult.getText());
                    }

                    break;
                }
            }
        }

        // The joined text is stored as value 3 of the base result, which is then returned.
        result.setValue(3, StringBuilderUtil.asString(outputBuilder));

        return result;
    }

    @SuppressWarnings("unchecked")
    private void parse(String fmt) {
        this.bracketed = false;
        this.hasFormatElements = false;
        // 500 ms is the shift kept when the pattern has no fractional-second field.
        this.maxDigits = 500;

        // elementStarted means sb holds a numeric date/time run that will become a String part;
        // literalStarted means the pending text follows a '_' or '*' and will become a literal
        // section. elementStart is the first pattern index not yet copied into sb, and text is
        // copied lazily just before a token is handled.
        boolean elementStarted = false;
        boolean literalStarted = false;
        boolean isGregorian = false;
        int elementStart = 0;
        int i = 0;
        char[] pattern = fmt.toCharArray();
        // Mixed list of String runs and FormatElement objects, converted into elements after the
        // scan.
        ArrayList parts = new ArrayList(3);
        StringBuilder sb = new StringBuilder(pattern.length);

        // A standard pattern name is replaced by its expansion built in sb, and sb is then cleared
        // for reuse as the pending-text buffer.
        if (resolveStandardPattern(pattern, 0, pattern.length, sb) && sb.length() > 0) {
            pattern = LicenseConstants.toCharArray(sb);
            sb.setLength(0);
        }

        int patternLength = pattern.length;

        while (i < patternLength) {
            switch (pattern[i]) {
                case '_':
                case '*':
                    // '_' and '*' each take the next character with them, so two characters are
                    // skipped. A pending numeric run is closed first, and elementStart stays at
                    // the marker so both characters end up in the literal text.
                    if (elementStarted) {
                        if (elementStart < i) {
                            sb.append(pattern, elementStart, i - elementStart);
                        }

                        elementStart = i;

                        ListUtil.add(parts, StringBuilderUtil.asString(sb));
                        sb.setLength(0);
                        elementStarted = false;
                    }

                    literalStarted = true;
                    i += 2;
                    break;

                case '.':
                    // Only ".0" right after 's' starts fractional seconds; any other '.' stays as
                    // plain text.
                    if (i > 0 && pattern[i - 1] == 's' && i + 1 < pattern.length && pattern[i + 1] == '0') {
                        if (elementStart < i) {
                            sb.append(pattern, elementStart, i - elementStart);
                        }

                        i += 2;
                        int digitsCountIndex = i;
                        for (; i < patternLength && pattern[i] == '0'; i++) {
                            ;
                        }

                        // Counts the zeros, including the one after the dot: "s.0" gives 1, "s.00"
                        // gives 2, "s.000" gives 3.
                        int digitCount = i - digitsCountIndex + 1;

                        a(parts, sb, elementStarted, literalStarted, new FractionalSecondsElement(parser, null, null, digitCount));

                        elementStarted = literalStarted = false;
                        elementStart = i;

                        // Math.min keeps the smallest shift when several fraction fields appear;
                        // three or more digits switch the shift off entirely.
                        if (digitCount == 1) {
                            maxDigits = Math.min(50, maxDigits);
                        } else if (digitCount == 2) {
                            maxDigits = Math.min(5, maxDigits);
                        } else {
                            maxDigits = 0;
                        }
                    } else {
                        i++;
                    }
                    break;

                case '[':
                    if (elementStart < i) {
                        sb.append(pattern, elementStart, i - elementStart);
                    }

                    if (i + 1 < patternLength) {
                        // Only h, m or s, in either case, open an elapsed-time unit (0, 1 or 2);
                        // any other bracket content is handed to parser.parseBracket.
                        int unitType = -1;
                        switch (pattern[i + 1]) {
                            case 'h':
                            case 'H':
                                unitType = 0;
                                break;
                            case 'm':
                            case 'M':
                                unitType = 1;
                                break;
                            case 's':
                            case 'S':
                                unitType = 2;
                                break;
                        }

                        if (unitType > -1) {
                            bracketed = true;
                            i += 2;

                            int padding = i;
                            while (i < patternLength && pattern[i] != ']') {
                                i++;
                            }

                            i++; //for ']';

                            // The width equals the number of unit letters inside the brackets: for
                            // "[mm]", padding points at the second m and i ends after ']', so 4 -
                            // 2 gives 2.
                            a(parts, sb, elementStarted, literalStarted, new ElapsedTimeElement(parser, null, null, unitType, i - padding));

                            elementStart = i;
                            elementStarted = literalStarted = false;
                            break;
                        }
                    }

                    // parseBracket returns the index to resume at, and elementStart moves there so
                    // the bracket text is not copied again.
                    i = parser.parseBracket(pattern, i, patternLength, sb, false);
                    elementStart = i;
                    break;

                case 'd':
                    // "ddd" gives a short day name and "dddd" or longer gives the full form; flag
                    // 1024 is set in either case.
                    if (i + 2 < pattern.length && pattern[i + 1] == 'd' && pattern[i + 2] == 'd') {
                        if (elementStart < i) {
                            sb.append(pattern, elementStart, i - elementStart);
                        }

                        i += 3;
                        DayNameElement part;

                        if (i < patternLength && pattern[i] == 'd') {
                            part = new DayNameElement(parser, null, null, true, this.localeId);

                            for (i++; i < patternLength && pattern[i] == 'd'; i++) {
                                ;
                            }
                        } else {
                            part = new DayNameElement(parser, null, null, false, this.localeId);
                        }

                        a(parts, sb, elementStarted, literalStarted, part);
                        addFlags(1024);

                        elementStarted = literalStarted = false;
                        elementStart = i;
                    } else {
                        // A single 'd' or "dd" is numeric, so a pending literal is closed before
                        // the numeric run begins.
                        if (literalStarted) {
                            if (elementStart < i) {
                                sb.append(pattern, elementStart, i - elementStart);
                            }

                            a(parts, sb);
                            literalStarted = false;
                            elementStart = i;
                        }

                        elementStarted = true;
                        i++;
                    }
                    break;

                case 'h':
                case 'H':
                case 'm':
                case 's':
                    // Hour, minute and second letters only start or extend a numeric run, closing
                    // any pending literal first.
                    if (literalStarted) {
                        if (elementStart < i) {
                            sb.append(pattern, elementStart, i - elementStart);
                        }

                        a(parts, sb);
                        literalStarted = false;
                        elementStart = i;
                    }

                    elementStarted = true;
                    i++;
                    break;

                case 'M':
                    int monthStart = i;
                    for (i++; i < patternLength && pattern[i] == 'M'; i++) {
                        ;
                    }

                    // The length of the M run picks the form: 5 is a month initial, 3 or 4 a month
                    // name, and 1 or 2 a numeric month. Longer runs match no case and stay in the
                    // pending text.
                    switch (i - monthStart) {
                        case 5:
                            if (elementStart < monthStart) {
                                sb.append(pattern, elementStart, monthStart - elementStart);
                            }
                            a(parts, sb, elementStarted, literalStarted, new MonthInitialElement(parser, null, null, this.localeId));

                            elementStarted = literalStarted = false;
                            elementStart = i;
                            break;

                        case 4:
                        case 3:
                            elementStarted = true;

                            if (literalStarted) {
                                if (elementStart < monthStart) {
                                    sb.append(pattern, elementStart, monthStart - elementStart);
                                }

                                a(parts, sb);
                                literalStarted = false;
                                elementStart = i;
                                // After a literal, the localized month pattern is written straight
                                // into sb, and elementStart moves past the M letters so they are
                                // not copied.
                                sb.append(i - monthStart == 3 ? DateTimePatternFormatter.monthPattern(this.localeId) : DateTimePatternFormatter.fullMonthPattern(this.localeId));
                                break;
                            }

                            String expectedPattern;
                            String expectedString;

                            if (i - monthStart == 3) {
                                expectedPattern = "MMM";
                                expectedString = DateTimePatternFormatter.monthPattern(this.localeId);
                            } else {
                                expectedPattern = "MMMM";
                                expectedString = DateTimePatternFormatter.fullMonthPattern(this.localeId);
                            }

                            // A localized pattern of a different length is appended in place of
                            // the letters. One of the same length but different text is written
                            // over the pattern array, so the later lazy copy picks it up.
                            if (expectedString.length() != expectedPattern.length()) {
                                //name is not in English, e.g. "янв",
                                //we need just to add it to format output
                                if (elementStart < monthStart) {
                                    sb.append(pattern, elementStart, monthStart - elementStart);
                                }

                                sb.append(expectedString);
                                elementStart = i;
                            } else if (!StringUtil.areEqual(expectedString, expectedPattern)) {
                                //replace the characters of the input pattern
                                //in order to get the right word form
                                for (int p = expectedString.length() - 1; p > -1; p--) {
                                    pattern[monthStart + p] = expectedString.charAt(p);
                                }
                            }

                            break;
                        case 2:
                        case 1:
                            // A numeric month closes a pending literal, like the other numeric
                            // letters.
                            if (literalStarted) {
                                if (elementStart < monthStart) {
                                    sb.append(pattern, elementStart, monthStart - elementStart);
                                }

                                a(parts, sb);
                                literalStarted = false;
                                elementStart = i;
                            }

                            elementStarted = true;
                            break;
                    }
                    break;

                case 'a':
                case 'A':
                    // A run starting with a or A may be a day name ("aaa", "aaaa"), a one-letter
                    // pair such as "a/p", or a two-letter pair such as "am/pm"; anything else is
                    // scanned as a literal.
                    if (i + 2 < patternLength) {
                        char ch = pattern[i + 1];
                        switch (ch) {
                            case 'A':
                            case 'a':
                                if (i + 2 < patternLength && (pattern[i + 2] | 0x20) == 'a') {
                                    if (elementStart < i) {
                                        sb.append(pattern, elementStart, i - elementStart);
                                    }

                                    i += 3;
                                    DayNameElement day;
                                    if (i < patternLength && (pattern[i] | 0x20) == 'a') {
                                        day = new DayNameElement(parser, null, null, true, this.localeId);

                                        for (i++; i < patternLength && (pattern[i] | 0x20) == 'd'; i++) {
                                            ;
                                        }
                                    } else {
                                        day = new DayNameElement(parser, null, null, false, this.localeId);
                                    }

                                    a(parts, sb, elementStarted, literalStarted, day);

                                    addFlags(1024);

                                    elementStarted = literalStarted = false;
                                    elementStart = i;
                                    continue;
                                }
                                break;

                            case '/':
                                if (pattern[i + 2] == 'p' || pattern[i + 2] == 'P') {
                                    if (elementStart < i) {
                                        sb.append(pattern, elementStart, i - elementStart);
                                    }

                                    AmPmElement token;
                                    // With a language id set, the culture's AM and PM designators
                                    // are used; otherwise the pattern's own letters are used, so
                                    // "A/P" gives "A" and "P".
                                    if (parser.getLanguageId() != 0) {
                                        DateTimeFormatInfo range = AngleRange.INSTANCE.getCulture(parser.getLanguageId()).getDateTimeFormat();
                                        token = new AmPmElement(parser, null, null, range.amDesignator, range.pmDesignator);
                                    } else {
                                        token = new AmPmElement(parser, null, null, new String(pattern, i, 1), new String(pattern, i + 2, 1));
                                    }

                                    a(parts, sb, elementStarted, literalStarted, token);

                                    elementStarted = literalStarted = false;

                                    // Flag 256 later makes numeric hour letters lower case when
                                    // the String runs are converted.
                                    addFlags(256);

                                    i += 3;
                                    elementStart = i;
                                    continue;
                                }
                                break;

                            case 'M':
                            case 'm':
                                if (pattern[i + 2] == '/' && i + 4 < pattern.length && (pattern[i + 3] == 'p' || pattern[i + 3] == 'P') && (pattern[i + 4] == 'm' || pattern[i + 4] == 'M')) {
                                    if (elementStart < i) {
                                        sb.append(pattern, elementStart, i - elementStart);
                                    }

                                    AmPmElement token;
                                    if (parser.getLanguageId() != 0) {
                                        DateTimeFormatInfo range = AngleRange.INSTANCE.getCulture(parser.getLanguageId()).getDateTimeFormat();
                                        token = new AmPmElement(parser, null, null, range.amDesignator, range.pmDesignator);
                                    } else {
                                        // Here the pattern's designators are two letters each:
                                        // "am/pm" gives "am" and "pm".
                                        token = new AmPmElement(parser, null, null, new String(pattern, i, 2), new String(pattern, i + 3, 2));
                                    }

                                    a(parts, sb, elementStarted, literalStarted, token);

                                    elementStarted = literalStarted = false;

                                    addFlags(256);

                                    i += 5;
                                    elementStart = i;
                                    continue;
                                }
                                break;
                        }
                    }

                    // scanLiteral copies literal text into sb. A negative return encodes the
                    // resume index as -(index + 1) and means elementStart must move there too.
                    i = scanLiteral(pattern, i, patternLength, elementStart, sb);

                    if (i < 0) {
                        i = -i - 1;
                        elementStart = i;
                    }

                    break;

                case 'B':
                case 'b': {
                    if (elementStart < i) {
                        sb.append(pattern, elementStart, i - elementStart);
                    }

                    int yearStart = i;
                    // Runs of b in either case become a Buddhist year; more than two letters
                    // choose 'B', otherwise 'b', and flag 1 is set.
                    for (i++; i < patternLength && (pattern[i] | 0x20) == 'b'; i++) {
                        ;
                    }

                    a(parts, sb, elementStarted, literalStarted, new BuddhistYearElement(parser, null, null, i - yearStart > 2 ? 'B' : 'b'));

                    addFlags(1);

                    elementStarted = literalStarted = false;
                    elementStart = i;
                }
                break;

                case 'y':
                    // After an era token, a y run of any length becomes a YearElement with
                    // arguments true and false.
                    if (isGregorian) {
                        if (elementStart < i) {
                            sb.append(pattern, elementStart, i - elementStart);
                        }

                        for (i++; i < pattern.length && pattern[i] == 'y'; i++) {
                            ;
                        }


                        a(parts, sb, elementStarted, literalStarted, new YearElement(parser, null, null, true, false));

                        elementStarted = literalStarted = false;
                        elementStart = i;
                        break;
                    }


                    // The id comes from the parser language, and from the culture's LCID when that
                    // is 0.
                    short calID = parser.getLanguageId();
                    if (calID == 0) {
                        calID = (short) parser.getSettings().getCulture().getLcid();
                    }

                    // For ids other than 17 and 1041, y is an ordinary numeric letter.
                    if (calID != 17 && calID != 1041) {
                        if (literalStarted) {
                            if (elementStart < i) {
                                sb.append(pattern, elementStart, i - elementStart);
                            }

                            a(parts, sb);
                            literalStarted = false;
                            elementStart = i;
                        }
                        i++;
                        elementStarted = true;
                        break;
                    }

                    if (elementStart < i) {
                        sb.append(pattern, elementStart, i - elementStart);
                    }

                    // For ids 17 and 1041, the run length is passed as yearDigits > 2: "yy" gives
                    // false and "yyyy" gives true.
                    int yearDigits = 1;
                    for (i++; i < pattern.length && pattern[i] == 'y'; i++) {
                        yearDigits++;
                    }

                    a(parts, sb, elementStarted, literalStarted, new YearElement(parser, null, null, yearDigits > 2, true));

                    elementStarted = literalStarted = false;
                    elementStart = i;
                    break;

                default: {
                    // Any other character goes through scanLiteral, using the same negative-return
                    // rule.
                    i = scanLiteral(pattern, i, patternLength, elementStart, sb);

                    if (i < 0) {
                        i = -i - 1;
                        elementStart = i;
                    }
                }

                break;

                case 'g':
                case 'G': {
                    if (elementStart < i) {
                        sb.append(pattern, elementStart, i - elementStart);
                    }

                    // Later y and e tokens check this flag to choose their era branches.
                    isGregorian = true;
                    // eraSize counts at most three letters, and longer runs are consumed: "g"
                    // gives 1, "gg" gives 2, "ggggg" gives 3.
                    int eraSize = 1;

                    if (++i < pattern.length && (pattern[i] | 0x20) == 'g') {
                        eraSize++;

                        if (++i < pattern.length && (pattern[i] | 0x20) == 'g') {
                            eraSize++;

                            if (++i < pattern.length && (pattern[i] | 0x20) == 'g') {
                                while (++i != pattern.length && (pattern[i] | 0x20) == 'g') {
                                    ;
                                }
                            }
                        }
                    }

                    a(parts, sb, elementStarted, literalStarted, new EraElement(parser, eraSize, null, null));

                    elementStarted = literalStarted = false;
                    elementStart = i;
                }
                break;

                case 'E':
                case 'e': {
                    if (elementStart < i) {
                        sb.append(pattern, elementStart, i - elementStart);
                    }
                    // A single e gives fourDigit false; two or more give true.
                    boolean fourDigit = false;

                    if (++i < pattern.length && (pattern[i] | 0x20) == 'e') {
                        fourDigit = true;

                        if (++i < pattern.length && (pattern[i] | 0x20) == 'e') {
                            while (++i != pattern.length && (pattern[i] | 0x20) == 'e') {
                                ;
                            }
                        }
                    }

                    boolean bsg = false;

                    // Without an earlier era token, and for ids other than 17 and 1041, bsg is set
                    // and fourDigit is forced to true.
                    if (!isGregorian) {
                        calID = parser.getLanguageId();

                        if (calID == 0) {
                            calID = (short) parser.getSettings().getCulture().getLcid();
                        }

                        if (calID != 17 && calID != 1041) {
                            bsg = true;
                            fourDigit = true;
                        }
                    }

                    a(parts, sb, elementStarted, literalStarted, new YearElement(parser, null, null, fourDigit, bsg));

                    elementStarted = literalStarted = false;
                    elementStart = i;
                }
                break;

                case '\u4e0a': {
                    // Matches five characters: this one, AlignmentKind.AM_DESIGNATOR[1], '/', then
                    // PM_DESIGNATOR[0] and [1]. The pattern's own two-character texts become the
                    // designators, and flag 256 is set.
                    if (i + 4 < pattern.length && pattern[i + 1] == AlignmentKind.AM_DESIGNATOR[1] && pattern[i + 2] == '/' && pattern[i + 3] == AlignmentKind.PM_DESIGNATOR[0] && pattern[i + 4] == AlignmentKind.PM_DESIGNATOR[1]) {
                        // two-character AM/PM designator pair
                        if (elementStart < i) {
                            sb.append(pattern, elementStart, i - elementStart);
                        }

                        a(parts, sb, elementStarted, literalStarted, new AmPmElement(parser, null, null, new String(pattern, i, 2), new String(pattern, i + 3, 2)));

                        elementStarted = literalStarted = false;
                        addFlags(256);

                        i += 5;
                        elementStart = i;
                    } else {
                        // Otherwise the character is added to sb as plain text.
                        sb.append(pattern[i]);
                        i++;
                    }
                }
                break;
            }
        }

        // Copies the text that follows the last token.
        if (elementStart < i) {
            sb.append(pattern, elementStart, i - elementStart);
        }

        // Pending text is closed the same way a(...) does it; plain leftover text is unquoted and
        // becomes a suffix, or the only part when none exist.
        if (elementStarted) {
            ListUtil.add(parts, StringBuilderUtil.asString(sb));
        } else if (literalStarted) {
            a(parts, sb);
        } else if (sb.length() > 0) {
            if (parts.size() > 0) {
                // Attach unquoted text to the last part as its suffix.
                ((FormatElement) parts.get(parts.size() - 1)).setSuffix(unquote(sb));
            } else {
                ListUtil.add(parts, StringBuilderUtil.asString(sb));
            }
        }

        if (parts.size() > 0) {
            NumericPart lastNumericPart = null;
            elements = new FormatSection2[parts.size()];

            // Each String run is converted, and flag 256 decides hour letter case: with an AM/PM
            // element 'H' becomes 'h', otherwise 'h' becomes 'H'.
            for (int s = 0; s < elements.length; s++) {
                if (parts.get(s) instanceof String) {
                    //a lone "h" part becomes an hour element
                    String formatPart = (String) parts.get(s);
                    if (formatPart.length() == 1 && (formatPart.charAt(0) | 0x20) == 'h') {
                        hasFormatElements = true;
                        HourElement ampm = new HourElement(this, null, null, 32, false);
                        elements[s] = ampm;
                    } else {
                        char[] separator = formatPart.toCharArray();
                        if (hasFlag(256)) {
                            if (FormatPart.replaceChars(separator, 0, separator.length, 'H', 'h')) {
                                formatPart = new String(separator);
                            }
                        } else {
                            if (FormatPart.replaceChars(separator, 0, separator.length, 'h', 'H')) {
                                formatPart = new String(separator);
                            }
                        }

                        NumericPart currentNumericPart;
                        // Only the first run builds a NumericPart from the parser; lastNumericPart
                        // is never reassigned, so every later run derives from that first one
                        // through withFormat.
                        if (lastNumericPart == null) {
                            currentNumericPart = new NumericPart(parser, formatPart, this.localeId);
                            lastNumericPart = currentNumericPart;
                        } else {
                            currentNumericPart = lastNumericPart.withFormat(formatPart, this.localeId);
                        }

                        hasFormatElements = true;
                        // In simple mode the numeric section is stored in its simple form.
                        if (parser.isSimpleMode()) {
                            elements[s] = currentNumericPart.toSimpleForm();
                        } else {
                            elements[s] = currentNumericPart;
                        }
                    }
                } else {
                    elements[s] = (FormatSection2) parts.get(s);
                    // A kind 3 section, the kind this class reports, passes its own hasCondition
                    // up only while no numeric section has set the flag.
                    if (!hasFormatElements && elements[s].getKind() == 3) {
                        hasFormatElements = ((DateTimePatternFormatter) elements[s]).hasCondition();
                    }
                }
            }
        }

        // For maxDigits 500 the threshold lies 500 ms before the maximum, so the shift in
        // formatWithOffset cannot pass CalendarDate.MAX_VALUE.
        if (maxDigits > 0) {
            threshold = CalendarDate.MAX_VALUE.addMilliseconds(-maxDigits);
        }
    }

    /**
     * Settles pending text before part is added: a numeric run becomes a String part, a literal
     * becomes a literal section, and plain text is unquoted into part's prefix. The flags are
     * passed by value, so callers clear their own copies afterwards.
     */
    private void a(ArrayList parts, StringBuilder sb, boolean elementStarted, boolean literalStarted, FormatElement part) {
        if (elementStarted) {
            ListUtil.add(parts, StringBuilderUtil.asString(sb));
            sb.setLength(0);
        } else if (literalStarted) {
            a(parts, sb);
        } else {
            if (sb.length() > 0) {
                part.setPrefix(unquote(sb));
            }
        }

        ListUtil.add(parts, part);
    }

    private void a(ArrayList parts, StringBuilder sb) {
        // Wraps the pending text as a literal section and clears sb for the next run.
        FractionDigitsFormat literal = new FractionDigitsFormat(parser, StringBuilderUtil.asString(sb));
        sb.setLength(0);
        ListUtil.add(parts, literal);
    }

    /**
     * Removes escapes and quotes in place and returns the text, leaving sb empty. After a
     * backslash is deleted, the loop step skips the character it escaped. Quoted text keeps its
     * content without the quotes. Example: quote, "at ", quote, backslash, h becomes "at h".
     */
    private String unquote(StringBuilder sb) {
        for (int i = 0; i < sb.length(); i++) {
            switch (sb.charAt(i)) {
                case '\\':
                    sb.delete(i, i + 1);
                    break;

                case '"':
                    sb.delete(i, i + 1);

                    while (i < sb.length()) {
                        if (sb.charAt(i) == '"') {
                            sb.delete(i, i + 1);
                            // i-- cancels the coming loop increment, so the character after the
                            // closing quote is still examined.
                            i--;
                            break;
                        }

                        i++;
                    }

                    break;
            }
        }

        String result = StringBuilderUtil.asString(sb);
        sb.setLength(0);
        return result;
    }

    @Override
    public boolean isZoneUsed() {
        return bracketed;
    }

    @Override
    public boolean hasCondition() {
        return hasFormatElements;
    }

    @Override
    public int getKind() {
        return 3;
    }
}
