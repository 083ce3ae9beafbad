/*
 * Recognizes culture-dependent pieces of date, time and number text in a char array: decimal and
 * group separators, date and time separators, currency symbols, a year-month-day suffix, era
 * years, single-character date-part markers, AM/PM designators and month names. Each method takes
 * the input and a start index and returns either the count of chars consumed (0 for no match) or a
 * DateParseResult (null for no match). The AM/PM methods also append a format fragment to the
 * caller's builder. Culture strings come from the FormatInfo given at construction, and its locale
 * id picks how month names are recognized. Culture month-name matchers are built on the first
 * parseMonthName call and reused after that.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.globalization.formats.culture.DateTimeFormatInfo;
import com.belvovio.metadata.internal.security.streams.DateFormatter;

class CultureDateTokenizer implements FormatTokenizer
{
    private final ParseContext context;
    private final FormatInfo formatInfo;
    /**
     * Copied to char arrays once so that each match compares chars in place instead of building
     * substrings.
     */
    private final char[] currencySymbolChars;
    private final char[] ymdSuffixChars;
    /**
     * When true, parseMonthName first tries the built-in case-insensitive ASCII month spellings in
     * parseAsciiDayName.
     */
    private final boolean allowMonthNames;
    /**
     * When true, parseMonthName stops after the ASCII spellings and never consults the culture's
     * own month names.
     */
    private final boolean monthNamesOnly;

    /**
     * Index is month minus one. Both arrays stay null until the first parseMonthName call that
     * reaches the culture path. An abbreviation entry stays null when the full-name matcher
     * already covers it.
     */
    private TokenMatcher[] fullMonthMatchers;
    private TokenMatcher[] abbrevMonthMatchers;

    CultureDateTokenizer(ParseContext context, FormatInfo formatInfo)
    {
        this.context = context;
        this.formatInfo = formatInfo;

        DateTimeFormatInfo formatInfoData = formatInfo.getDateTimeFormatInfo();
        this.currencySymbolChars = formatInfoData.getNumberFormat().getCurrencySymbol().toCharArray();
        this.ymdSuffixChars = formatInfoData.getNumberFormat().getYmdSuffix().toCharArray();

        // The listed locale ids fall into two groups: the first group skips the ASCII spellings,
        // and the second uses only them. Every other id tries the ASCII spellings first and then
        // the culture names.
        switch (formatInfoData.getLcid())
        {
            case 7:
            case 16:
            case 1031:
            case 1040:
            case 2055:
            case 2064:
            case 3079:
            case 4103:
            case 5127:
                allowMonthNames = false;
                monthNamesOnly = false;
                break;

            case 9:
            case 1033:
            case 2057:
            case 3081:
            case 4105:
            case 5129:
            case 6153:
            case 7177:
            case 8201:
            case 9225:
            case 10249:
            case 11273:
            case 12297:
            case 13321:
            case 16393:
            case 18441:
                allowMonthNames = true;
                monthNamesOnly = true;
                break;

            default:
                allowMonthNames = true;
                monthNamesOnly = false;
                break;
        }
    }

    @Override
    public int matchDecimalSeparator(char[] input, int position)
    {
        return input[position] == formatInfo.getDecimalSeparator() ? 1 : 0;
    }

    @Override
    public int matchGroupSeparator(char[] input, int position)
    {
        return input[position] == formatInfo.getGroupSeparator() ? 1 : 0;
    }

    @Override
    public int matchYmdSuffix(char[] input, int position, boolean isReverse)
    {
        if (isReverse)
        {
            // In reverse mode the position is the suffix's last char, so it is moved back to the
            // first. For a 2-char suffix at position 5, the check covers indexes 4 and 5.
            position -= ymdSuffixChars.length - 1;
            if (position < 0)
                return 0;
        }
        else
        {
            if (position + ymdSuffixChars.length > input.length)
                return 0;
        }

        for (int entry = 0; entry < ymdSuffixChars.length; entry++)
        {
            if (input[entry + position] != ymdSuffixChars[entry])
                return 0;
        }

        // An empty suffix falls through the loop and still returns 0, so it never counts as a
        // match.
        return ymdSuffixChars.length;
    }

    @Override
    public int matchCurrencySymbol(char[] input, int position, boolean isReverse)
    {
        if (isReverse)
        {
            // Reverse matching accepts only this one fixed char and ignores the culture's currency
            // symbol.
            if (input[position] == '\u20ac')
                return 1;
            return 0;
        }

        // These fixed single chars match before the culture symbol is tried, so they return 1 even
        // when the culture symbol is longer.
        switch (input[position])
        {
            case '$':
            case '\u20ac':
            case '\uffe1':
            case '\uffe5':
                return 1;

            default:
                break;
        }

        if (position + currencySymbolChars.length > input.length)
            return 0;

        for (int entry = 0; entry < currencySymbolChars.length; entry++)
        {
            if (input[entry + position] != currencySymbolChars[entry])
                return 0;
        }

        return currencySymbolChars.length;
    }

    @Override
    public int matchDateSeparator(char[] input, int position)
    {
        int offset = position;
        // Leading spaces are consumed. If only spaces remain up to the end, there is no separator
        // and the result is 0.
        while (input[offset] == ' ')
        {
            offset++;
            if (offset >= input.length)
                return 0;
        }

        // Besides the culture's own date separator, '-' and '/' are always accepted.
        switch (input[offset])
        {
            case '-':
            case '/':
                break;
            default:
                if (input[offset] != formatInfo.getDateSeparator())
                    return 0;
                break;
        }

        offset++;
        // Trailing spaces are included in the length so that the caller resumes at the next
        // non-space char.
        while (offset < input.length && input[offset] == ' ')
            offset++;

        // For " / " at position 0, one leading space, the slash and one trailing space give 3.
        return offset - position;
    }

    @Override
    public int matchTimeSeparator(char[] input, int position)
    {
        int offset = position;
        while (input[offset] == ' ')
        {
            offset++;
            if (offset >= input.length)
                return 0;
        }

        // Unlike dates, only the culture's time separator is accepted, with the same space
        // skipping on both sides.
        if (input[offset] != formatInfo.getTimeSeparator())
            return 0;

        offset++;
        while (offset < input.length && input[offset] == ' ')
            offset++;

        return offset - position;
    }

    @Override
    public DateParseResult parseEraYear(char[] input, int position)
    {
        // The ">=" check guarantees at least one char after the two-char era prefix before the
        // digit test reads it.
        if (position + 2 >= input.length || input[position] != AlignmentKind.eraPrefix[0] || input[position + 1] != AlignmentKind.eraPrefix[1])
            return null;

        position += 2;

        if (input[position] < '0' || input[position] > '9')
            return null;

        int year = input[position] - '0';
        DateParseResult result = new DateParseResult();
        result.kind = 512;
        // start and end bracket only the digits. next is where parsing resumes, and it can lie
        // past end.
        result.start = position;
        position++;

        while (position < input.length && input[position] >= '0' && input[position] <= '9')
        {
            year = year * 10 + (input[position] - '0');
            position++;
        }

        // The digits are offset by 1988, so "12" yields 2000 and "1" yields 1989. There is no
        // upper limit on the digit count, so a long run of digits overflows the int.
        result.value = year + 1988;
        result.end = position;

        // A trailing char matching this escape is consumed, and it is also written into the format
        // as a quoted literal.
        if (position < input.length && input[position] == '\u5e74')
        {
            result.format = "GGGE\"\u5e74\"";
            result.next = position + 1;
        }
        else
        {
            result.format = "GGGE";
            result.next = position;
        }

        return result;
    }

    @Override
    public DateParseResult parseDatePartMarker(char[] input, int position, int unused)
    {
        // Each recognized char yields a result whose kind tells the date part apart and whose next
        // skips that one char. Any other char gives null. The third parameter is not read.
        switch (input[position])
        {
            case '\u5e74':
            {
                DateParseResult result = new DateParseResult();
                result.kind = 1;
                result.next = position + 1;
                return result;
            }

            case '\u6708':
            {
                DateParseResult result = new DateParseResult();
                result.kind = 14;
                result.next = position + 1;
                return result;
            }

            case '\u65e5':
            {
                DateParseResult result = new DateParseResult();
                result.kind = 16;
                result.next = position + 1;
                return result;
            }

            case '\u65f6':
            {
                DateParseResult result = new DateParseResult();
                result.kind = 32;
                result.next = position + 1;
                return result;
            }

            case '\u5206':
            {
                DateParseResult result = new DateParseResult();
                result.kind = 64;
                result.next = position + 1;
                return result;
            }

            case '\u79d2':
            {
                DateParseResult result = new DateParseResult();
                result.kind = 128;
                result.next = position + 1;
                return result;
            }

            default:
                break;
        }

        return null;
    }

    @Override
    public int parseAmPmToken(char[] input, int position, StringBuilder result)
    {
        // The culture's own AM marker is tried first. On a match the fragment is the AM marker, a
        // slash and the PM marker.
        if (startsWithAt(input, position, AlignmentKind.amMarker))
        {
            result.append(AlignmentKind.amMarker);
            result.append('/');
            result.append(AlignmentKind.pmMarker);
            return AlignmentKind.amMarker.length;
        }

        // OR-ing with 0x20 lower-cases an ASCII letter, so both 'a' and 'A' pass this test.
        if ((input[position] | 0x20) != 'a')
            return 0;

        position++;
        // A lone 'a' or 'A' at the end of input becomes "a/p" or "A/P", keeping the input's case.
        if (position == input.length)
        {
            result.append(input[position - 1]);
            result.append('/');
            result.append(input[position - 1] == 'A' ? 'P' : 'p');
            return 1;
        }

        switch (input[position])
        {
            case 'M':
            case 'm':
                position++;
                // "am" must end the input or be followed by a space. "amx" returns 0.
                if (position != input.length && input[position] != ' ')
                    return 0;

                // The two matched chars are copied as they are, then a 'P' or 'p' chosen by the
                // first char's case, then the second char. For example, "Am" gives "Am/Pm".
                result.append(input, position - 2, 2);
                result.append('/');
                result.append(input[position - 2] == 'A' ? 'P' : 'p');
                result.append(input[position - 1]);
                return 2;

            // A single 'a' followed by a space counts as a one-letter designator.
            case ' ':
                result.append(input[position - 1]);
                result.append('/');
                result.append(input[position - 1] == 'A' ? 'P' : 'p');
                return 1;

            default:
                break;
        }

        return 0;
    }

    @Override
    public int parsePmAmToken(char[] input, int position, StringBuilder result)
    {
        // The fragment is always written AM-first, even though the PM marker was the text matched.
        // The return value is the PM marker's length.
        if (startsWithAt(input, position, AlignmentKind.pmMarker))
        {
            result.append(AlignmentKind.amMarker);
            result.append('/');
            result.append(AlignmentKind.pmMarker);
            return AlignmentKind.pmMarker.length;
        }

        if ((input[position] | 0x20) != 'p')
            return 0;

        position++;
        if (position == input.length)
        {
            // Mirrors parseAmPmToken. The AM letter is chosen by the case of the matched 'p', so
            // "P" gives "A/P".
            result.append(input[position - 1] == 'P' ? 'A' : 'a');
            result.append('/');
            result.append(input[position - 1]);
            return 1;
        }

        switch (input[position])
        {
            case 'M':
            case 'm':
                position++;
                if (position != input.length && input[position] != ' ')
                    return 0;

                // For "pM" the output is "aM/pM": the derived AM pair comes first, followed by the
                // matched chars.
                result.append(input[position - 2] == 'P' ? 'A' : 'a');
                result.append(input[position - 1]);
                result.append('/');
                result.append(input, position - 2, 2);
                return 2;

            case ' ':
                result.append(input[position - 1] == 'P' ? 'A' : 'a');
                result.append('/');
                result.append(input[position - 1]);
                return 1;

            default:
                break;
        }

        return 0;
    }

    /**
     * A null marker never matches. The bounds check keeps the comparison inside the array.
     */
    private boolean startsWithAt(char[] input, int position, char[] expected)
    {
        if (expected == null)
            return false;

        if (position + expected.length > input.length)
            return false;

        for (int entry = 0; entry < expected.length; entry++)
        {
            if (input[position + entry] != expected[entry])
                return false;
        }

        return true;
    }

    // Result holds the month number (1-12) in the top four bits and the matched length in the low bits.
    @Override
    public int parseMonthName(char[] input, int position)
    {
        // Fewer than three chars left cannot hold any month name. This check also guarantees that
        // parseAsciiDayName can read position+2 without a bounds check.
        if (position + 3 > input.length)
            return 0;

        if (allowMonthNames)
        {
            // Any nonzero result from the ASCII table is returned at once, without trying the
            // culture names.
            int dayNameFlags = parseAsciiDayName(input, position);
            if (dayNameFlags != 0)
                return dayNameFlags;
        }

        if (monthNamesOnly)
            return 0;

        // Building the matchers once on first use lets later calls reuse them. Both arrays are
        // filled together, so checking one is enough.
        if (fullMonthMatchers == null)
        {
            fullMonthMatchers = new TokenMatcher[12];
            abbrevMonthMatchers = new TokenMatcher[12];

            // Formatting starts from a date in January, and each loop step adds one month, so
            // index 0 gets the first month's names and index 11 the twelfth.
            CalendarDate date = new CalendarDate(2000, 1, 10);
            DateTimeFormatInfo formatInfoData = formatInfo.getDateTimeFormatInfo();

            for (int month = 0; month < 12; month++)
            {
                String name = DateFormatter.format(date, "MMMM", formatInfoData);
                fullMonthMatchers[month] = TokenMatcherFactory.create(name, true);

                String abbrevName = DateFormatter.format(date, "MMM", formatInfoData);
                // An abbreviation that is exactly the first three chars of the full name gets no
                // matcher. For those months, the partial-match branch below stands in for it.
                if (abbrevName.length() != 3 || !name.startsWith(abbrevName))
                    abbrevMonthMatchers[month] = TokenMatcherFactory.create(abbrevName, true);

                date = date.addMonths(1);
            }
        }

        for (int month = 0; month < 12; month++)
        {
            int matchedLen = fullMonthMatchers[month].match(input, position);
            // A return equal to the matcher's length counts as a full match, and the result packs
            // month+1 with that length.
            if (matchedLen == fullMonthMatchers[month].length())
                return ((month + 1) << 28) | matchedLen;

            if (abbrevMonthMatchers[month] != null)
            {
                int matchedLen2 = abbrevMonthMatchers[month].match(input, position);
                if (matchedLen2 == abbrevMonthMatchers[month].length())
                    return ((month + 1) << 28) | matchedLen2;
            }
            else if (matchedLen >= 3)
            {
                // For a month without an abbreviation matcher, three or more matching leading
                // chars of the full name count as the abbreviation and consume exactly 3. If
                // "January" has abbreviation "Jan", then "Jan." returns (1<<28)|3.
                return ((month + 1) << 28) | 3;
            }
        }

        return 0;
    }

    /**
     * Matches case-insensitive ASCII month spellings, either the three-letter form or the full
     * word. It returns the month in the top four bits and the consumed length in the low bits, or
     * 0. The caller ensures that three chars are available, and each longer spelling is
     * bounds-checked before its extra chars are read.
     */
    private int parseAsciiDayName(char[] input, int position)
    {
        switch (input[position])
        {
            case 'A':
            case 'a':
                switch (input[position + 1])
                {
                    case 'U':
                    case 'u':
                        if ((input[position + 2] | 0x20) != 'g')
                            break;

                        // 1<<31 equals 8<<28, so this result is negative as a Java int. An
                        // unsigned shift (>>> 28) recovers 8.
                        final int auFlags = 1 << 31;
                        if (position + 5 < input.length && (input[position + 3] | 0x20) == 'u' && (input[position + 4] | 0x20) == 's' && (input[position + 5] | 0x20) == 't')
                            return auFlags | 6;
                        return auFlags | 3;

                    case 'P':
                    case 'p':
                        if ((input[position + 2] | 0x20) != 'r')
                            break;

                        final int apFlags = 1 << 30;
                        if (position + 4 < input.length && (input[position + 3] | 0x20) == 'i' && (input[position + 4] | 0x20) == 'l')
                            return apFlags | 5;
                        return apFlags | 3;

                    default:
                        break;
                }
                break;

            case 'D':
            case 'd':
                if ((input[position + 1] | 0x20) != 'e' || (input[position + 2] | 0x20) != 'c')
                    break;

                // 3<<30 equals 12<<28. Likewise, 1<<30 and 1<<29 above equal 4<<28 and 2<<28,
                // which keeps every result in the same month-in-top-bits layout.
                final int decFlags = 3 << 30;
                if (position + 7 < input.length && (input[position + 3] | 0x20) == 'e' && (input[position + 4] | 0x20) == 'm' && (input[position + 5] | 0x20) == 'b' && (input[position + 6] | 0x20) == 'e' && (input[position + 7] | 0x20) == 'r')
                    return decFlags | 8;
                return decFlags | 3;

            case 'F':
            case 'f':
                if ((input[position + 1] | 0x20) != 'e' || (input[position + 2] | 0x20) != 'b')
                    break;

                final int febFlags = 1 << 29;
                if (position + 7 < input.length && (input[position + 3] | 0x20) == 'r' && (input[position + 4] | 0x20) == 'u' && (input[position + 5] | 0x20) == 'a' && (input[position + 6] | 0x20) == 'r' && (input[position + 7] | 0x20) == 'y')
                    return febFlags | 8;
                return febFlags | 3;

            case 'J':
            case 'j':
                switch (input[position + 1])
                {
                    case 'U':
                    case 'u':
                        switch (input[position + 2])
                        {
                            case 'L':
                            case 'l':
                                final int julFlags = 7 << 28;
                                if (position + 3 < input.length && (input[position + 3] | 0x20) == 'y')
                                    return julFlags | 4;
                                return julFlags | 3;

                            case 'N':
                            case 'n':
                                final int junFlags = 6 << 28;
                                if (position + 3 < input.length && (input[position + 3] | 0x20) == 'e')
                                    return junFlags | 4;
                                return junFlags | 3;

                            default:
                                break;
                        }
                        break;

                    case 'A':
                    case 'a':
                        if ((input[position + 2] | 0x20) != 'n')
                            break;

                        final int janFlags = 1 << 28;
                        if (position + 6 < input.length && (input[position + 3] | 0x20) == 'u' && (input[position + 4] | 0x20) == 'a' && (input[position + 5] | 0x20) == 'r' && (input[position + 6] | 0x20) == 'y')
                            return janFlags | 7;
                        return janFlags | 3;

                    default:
                        break;
                }
                break;

            case 'M':
            case 'm':
                if ((input[position + 1] | 0x20) != 'a')
                    break;

                switch (input[position + 2])
                {
                    case 'R':
                    case 'r':
                        final int marFlags = 3 << 28;
                        if (position + 4 < input.length && (input[position + 3] | 0x20) == 'c' && (input[position + 4] | 0x20) == 'h')
                            return marFlags | 5;
                        return marFlags | 3;

                    case 'Y':
                    case 'y':
                        // There is no longer spelling to test, so this case always consumes
                        // exactly three chars.
                        return (5 << 28) | 3;

                    default:
                        break;
                }
                break;

            case 'N':
            case 'n':
                if ((input[position + 1] | 0x20) != 'o' || (input[position + 2] | 0x20) != 'v')
                    break;

                final int novFlags = 11 << 28;
                if (position + 7 < input.length && (input[position + 3] | 0x20) == 'e' && (input[position + 4] | 0x20) == 'm' && (input[position + 5] | 0x20) == 'b' && (input[position + 6] | 0x20) == 'e' && (input[position + 7] | 0x20) == 'r')
                    return novFlags | 8;
                return novFlags | 3;

            case 'O':
            case 'o':
                if ((input[position + 1] | 0x20) != 'c' || (input[position + 2] | 0x20) != 't')
                    break;

                final int octFlags = 10 << 28;
                if (position + 6 < input.length && (input[position + 3] | 0x20) == 'o' && (input[position + 4] | 0x20) == 'b' && (input[position + 5] | 0x20) == 'e' && (input[position + 6] | 0x20) == 'r')
                    return octFlags | 7;
                return octFlags | 3;

            case 'S':
            case 's':
                if ((input[position + 1] | 0x20) != 'e' || (input[position + 2] | 0x20) != 'p')
                    break;

                final int sepFlags = 9 << 28;
                if (position + 8 < input.length && (input[position + 3] | 0x20) == 't' && (input[position + 4] | 0x20) == 'e' && (input[position + 5] | 0x20) == 'm' && (input[position + 6] | 0x20) == 'b' && (input[position + 7] | 0x20) == 'e' && (input[position + 8] | 0x20) == 'r')
                    return sepFlags | 9;
                return sepFlags | 3;

            default:
                break;
        }

        return 0;
    }
}
