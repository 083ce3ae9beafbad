package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.api.shapes.system.text.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.api.shapes.system.text.StringHelper;

/**
 * Implements ValueParser: parse returns null for text it cannot read as a date or time, and
 * otherwise the value held by result; getFormat returns the format string stored in result.
 */
class DateTimeFormatParser implements ValueParser {

    /**
     * Receives the outcome of each parse: value type, date or numeric value, format flags and
     * format string. It is reset at the start of every parse and exposed through getResult and
     * getFormat.
     */
    private final BaseRecordContext result = new BaseRecordContext();
    /**
     * Collects the format string in the same order as the tokens and literals of the text. The
     * append helpers write to it, and parseTokens copies it into result at the end of a parse that
     * returns a value.
     */
    private final StringBuilder formatBuilder = new StringBuilder(50);
    /**
     * Receives the designator text found by the AM/PM matchers; that text is then appended to the
     * format unchanged.
     */
    private final StringBuilder tokenBuffer = new StringBuilder(10);

    private final FormatInfo formatInfo;
    /**
     * Supplies the culture-specific matching: unit suffixes after numbers, named tokens, month
     * names and AM/PM designators. It is taken from options when options provides one, and built
     * for the culture otherwise.
     */
    private final FormatTokenizer tokenMatcher;
    private final ImageRun options;

    /**
     * Consulted only for a two-token date whose month is bound to the second slot with no day yet.
     * When it is true, a month-first culture can still read the pair as day then month.
     */
    private final boolean isEnglishUs;
    /**
     * Parallel slot arrays for the current part: values[i] is the number of token i, and starts[i]
     * and ends[i] bound its text in chars, with the end exclusive. The digit and plain-number
     * paths reject before a fourth token is stored.
     */
    private final int[] values = new int[3];
    private final int[] starts = new int[3];
    private final int[] ends = new int[3];

    /**
     * Text of a named token for each slot, copied verbatim into the format in place of a generated
     * code. It is null for numeric tokens and for month names found by matchMonthName, and
     * resetTokens clears it.
     */
    private final String[] names = new String[3];
    /**
     * Role fields, -1 when unassigned. While a part is open, each holds the slot index of its
     * token. Resolution then overwrites year, month and day with calendar numbers, and hour,
     * minute and second with clock numbers, which the final conversion reads. The resolvers signal
     * failure by setting month or minute to -1.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int hour = -1;
    private int minute = -1;
    private int second = -1;

    /**
     * Milliseconds read after the decimal separator in a time, or -1 when the text has none.
     */
    private int fraction = -1;
    /**
     * Number of filled slots in the current part; resetTokens sets it back to zero whenever a part
     * is closed.
     */
    private int tokenCount;
    /**
     * start and end bound the scanned range of chars, and pos is the cursor. parseTokens and the
     * month-name scan move pos past everything they consume.
     */
    private int start;
    private int end;
    private int pos;
    private char[] chars;

    /**
     * Chooses the tokenizer once for the lifetime of the instance: the one supplied by options if
     * present, otherwise a CultureDateTokenizer for the same options and culture. isEnglishUs is
     * fixed here from the culture's LCID.
     */
    DateTimeFormatParser(ImageRun options, FormatInfo formatInfo) {
        this.options = options;
        this.formatInfo = formatInfo;
        isEnglishUs = (formatInfo.getCulture().getLcid() == 1033);
        this.tokenMatcher = options.getDateTokenizer() != null
                ? options.getDateTokenizer()
                : new CultureDateTokenizer(options, formatInfo);
    }

    /**
     * Clears the format builder and resets result before the early return, so the builder holds
     * nothing from an earlier call. Null, empty and space-led text is then rejected without
     * tokenizing; for example, " 10:30" returns null. Otherwise the whole string is scanned.
     */
    @Override
    public Object parse(String value) {
        formatBuilder.setLength(0);
        result.reset();
        if (StringHelper.isNullOrEmpty(value) || value.charAt(0) == ' ')
            return null;
        this.chars = value.toCharArray();
        start = 0;
        end = chars.length;
        return parseTokens();
    }

    /**
     * Works like parse on a char array, scanning from index up to but not including count, which
     * serves as the end position rather than as a length. The array itself becomes chars, so it
     * must not change during the call.
     */
    public Object parseChars(char[] value, int index, int count) {
        formatBuilder.setLength(0);
        result.reset();
        if (value == null || value.length < 1 || value[0] == ' ')
            return null;
        this.chars = value;
        start = index;
        end = count;
        return parseTokens();
    }

    /**
     * Single left-to-right scan. Digits accumulate into value; the first non-digit closes the
     * pending number, and that character is then tried in turn as a suffix, a space, a named
     * token, an AM/PM designator, a decimal separator, a comma, a month name, or else skipped. A
     * part is closed as soon as something belonging to the other part arrives, and closed parts
     * are resolved immediately. Any failed rule returns null at once.
     */
    private Object parseTokens() {
        pos = start;
        resetTokens();
        // Every parse starts with valueType 4; only the 29 February 1900 branch below changes it,
        // to 2.
        result.valueType = 4;
        year = -1;
        month = -1;
        day = -1;
        hour = -1;
        minute = -1;
        second = -1;
        fraction = -1;
        pos = start;

        // value accumulates the digits of the pending number; count holds the length returned by
        // the most recent matcher call.
        int value = 0;
        int count = 0;
        // tokenStart marks where the pending token began, so tokenStart < pos means digits are
        // waiting to be closed. numStart marks where the current part began and is passed to the
        // invalidate helpers.
        int tokenStart = 0;
        int numStart = 0;
        // monthNet becomes 1 once a character that no matcher recognised has been skipped in the
        // current part. When the part closes, it sends the part to the invalidate helpers instead
        // of the resolvers, and it is cleared whenever a new part starts.
        int monthNet = 0;
        // inTimePart is true while a time part is open, and each parsed flag is set once its part
        // is resolved. A token arriving after both flags are set rejects the input.
        boolean inTimePart = false;
        boolean datePartParsed = false;
        boolean timePartParsed = false;
        // 0 - no designator, 1 - AM designator, 2 - PM designator
        int amPm = 0;
        TokenMatch match;
        while (pos < end) {
            char ch = chars[pos];
            if ((ch >= '0') && (ch <= '9')) {
                // A digit is refused when both parts are done, three tokens are already stored,
                // the number grows too long, or its slot is reserved for a month name by the comma
                // rule. After the first token, the limit is four digits in a date part with no
                // earlier year slot, and two digits otherwise. Example: a second date token of
                // 20245 is refused at its fifth digit.
                if ((datePartParsed && timePartParsed) || (tokenCount > 2)
                        || ((tokenCount > 0) && ((pos - tokenStart) > ((!inTimePart && (year <= -1 || year >= tokenCount)) ? 3 : 1)))
                        || (!datePartParsed && month == tokenCount))
                    return null;
                value = value * 10 + (ch - '0');
                // In an open time part, any token after the first is refused once it passes 60.
                // The first token is not bounded here, so elapsed hours such as 100 can pass. Date
                // numbers are capped at 9999.
                if (inTimePart) {
                    if (tokenCount > 0 && value > 60)
                        return null;
                } else if (value > 9999)
                    return null;
                pos++;
                continue;
            }
            // Digits were just consumed, so the pending number ends here. While a part is still
            // open, the characters that follow are first tried as a suffix that fixes the number's
            // role.
            if (tokenStart < pos) {
                if (!datePartParsed || !timePartParsed) {
                    // matchNumberSuffix also receives the number. Types 32, 64 and 128 are the
                    // ones the switch below stores in hour, minute and second, so they mark the
                    // token as part of a time; every other type marks it as a date token.
                    match = tokenMatcher.matchNumberSuffix(chars, pos, value);
                    boolean isDatePart = true;
                    if (match != null) {
                        switch (match.type) {
                            case 32:
                            case 64:
                            case 128: {
                                isDatePart = false;
                                break;
                            }
                            default: {
                                isDatePart = true;
                                break;
                            }
                        }
                    } else {
                        if (!datePartParsed) {
                            // With no general suffix, a date suffix is tried while the date part
                            // is open, and the role is inferred from size. A value above 100 needs
                            // at least four digits and becomes type 1, which binds year; values 32
                            // to 100 are also type 1. Smaller values get type 1 only when earlier
                            // slots already hold the year (and, for 12 or less, the day);
                            // otherwise they get type 0, which binds no role. Example: 2024 gives
                            // type 1, 150 rejects, 7 gives type 0.
                            count = tokenMatcher.matchDateSuffix(chars, pos);
                            if (count > 0) {
                                isDatePart = true;
                                match = new TokenMatch();
                                match.end = pos + count;
                                if (value > 100) {
                                    if (pos - tokenStart < 4)
                                        return null;
                                    match.type = 1;
                                } else if (value > 31) {
                                    match.type = 1;
                                } else if (value > 12) {
                                    if (year > -1 && year < tokenCount)
                                        match.type = 1;
                                    else
                                        match.type = 0;
                                } else {
                                    if (year > -1 && year < tokenCount && day > -1 && day < tokenCount)
                                        match.type = 1;
                                    else
                                        match.type = 0;
                                }
                            }
                        }
                        if (match == null && !timePartParsed) {
                            // Failing that, a time suffix marks the number as a time token without
                            // fixing whether it is hour, minute or second; resolveTime decides
                            // later.
                            count = tokenMatcher.matchTimeSuffix(chars, pos);
                            if (count > 0) {
                                isDatePart = false;
                                match = new TokenMatch();
                                match.type = 0;
                                match.end = pos + count;
                            }
                        }
                    }
                    if (match != null) {
                        // A date token arriving while a time part is open closes that part first.
                        // The part needs at least two tokens and is resolved, or invalidated when
                        // stray characters were skipped. The text between its last token and this
                        // number is then copied into the format, and the slots are reset so this
                        // number becomes slot 0 of the date part.
                        if (isDatePart) {
                            if (datePartParsed)
                                return null;
                            if (inTimePart) {
                                if (tokenCount <= 1)
                                    return null;
                                if (monthNet != 0) {
                                    invalidateMinute(numStart, tokenStart);
                                } else
                                    resolveTime(true);
                                if (minute < 0)
                                    return null;

                                appendQuoted(ends[tokenCount - 1], tokenStart, false);
                                inTimePart = false;
                                timePartParsed = true;
                                resetTokens();
                                numStart = tokenStart;
                                monthNet = 0;
                            }
                        } else {
                            // A time token cannot follow a finished time part, and a number of
                            // three or more digits with a leading zero is refused as a time value.
                            if (timePartParsed)
                                return null;
                            if (pos - tokenStart > 2 && chars[tokenStart] == '0')
                                return null;
                            // A time token arriving in an open date part closes it, resolving
                            // year, month and day from the two or three date tokens. A lone date
                            // token cannot be resolved, so it rejects. The time part is then
                            // opened.
                            if (!inTimePart) {
                                if (tokenCount > 1) {
                                    if (datePartParsed)
                                        return null;
                                    if (monthNet != 0) {
                                        invalidateMonth(numStart, tokenStart);
                                    } else
                                        resolve2DigitYearOrMonth();
                                    if (month < 0)
                                        return null;

                                    appendQuoted(ends[tokenCount - 1], tokenStart, false);
                                    datePartParsed = true;
                                    resetTokens();
                                    numStart = tokenStart;
                                    monthNet = 0;
                                } else if (tokenCount > 0)
                                    return null;
                                inTimePart = true;
                            }
                        }
                        // Binds the role named by the match type to this slot. A role already
                        // bound to another slot rejects, which keeps each role to one token per
                        // part.
                        switch (match.type) {
                            case 1:
                            case 512: {
                                if (year < 0)
                                    year = tokenCount;
                                else if (year != tokenCount)
                                    return null;
                                break;
                            }
                            case 14: {
                                if (month < 0)
                                    month = tokenCount;
                                else if (month != tokenCount)
                                    return null;
                                break;
                            }
                            case 16: {
                                if (day < 0)
                                    day = tokenCount;
                                else if (day != tokenCount)
                                    return null;
                                break;
                            }
                            case 32: {
                                if (hour < 0)
                                    hour = tokenCount;
                                else if (hour != tokenCount)
                                    return null;
                                break;
                            }
                            case 64: {
                                if (minute < 0)
                                    minute = tokenCount;
                                else if (minute != tokenCount)
                                    return null;
                                break;
                            }
                            case 128: {
                                if (second < 0)
                                    second = tokenCount;
                                else if (second != tokenCount)
                                    return null;
                                break;
                            }
                            default:
                                break;
                        }
                        // Stores the number and jumps to match.end, so the suffix characters are
                        // not scanned again. tokenStart moves with pos, so no digits are left
                        // pending.
                        values[tokenCount] = value;
                        starts[tokenCount] = tokenStart;
                        ends[tokenCount] = pos;
                        tokenCount++;
                        pos = match.end;
                        tokenStart = pos;
                        value = 0;
                        continue;
                    }
                }
                // A plain number with no suffix takes the next slot, with its role left to the
                // resolver. A fourth token, or any number after both parts are done, rejects.
                if (tokenCount > 2)
                    return null;
                if (datePartParsed && timePartParsed)
                    return null;
                // tokenStart is left at the start of the digits, which lets the space handling
                // below tell that a space follows a number directly.
                values[tokenCount] = value;
                starts[tokenCount] = tokenStart;
                ends[tokenCount] = pos;
                tokenCount++;
            }
            // A run of spaces is consumed at once, and its meaning depends on the tokens in the
            // current part. With none, the run is copied as a literal. With one, a space between
            // two numbers rejects, as in 12 5. With two, a space between numbers ends the part.
            // With three, any space ends the part.
            if (ch == ' ') {
                int spacePos = pos;
                pos++;
                while ((pos < end) && (chars[pos] == ' '))
                    pos++;
                boolean separatedTokens = false;
                switch (tokenCount) {
                    case 0: {
                        appendQuoted(spacePos, pos, !inTimePart);
                        break;
                    }
                    case 1: {
                        if ((spacePos > tokenStart) && ((pos < end) && (chars[pos] >= '0')) && (chars[pos] <= '9'))
                            return null;
                        break;
                    }
                    case 2: {
                        if ((spacePos > tokenStart) && ((pos < end) && (chars[pos] >= '0')) && (chars[pos] <= '9'))
                            separatedTokens = true;
                        break;
                    }
                    case 3: {
                        separatedTokens = true;
                        break;
                    }
                }
                // Closes the part at the space. If stray characters were seen, the invalidate
                // helpers take over, and a group that has bound no date role is treated as time.
                // Otherwise an open time part goes to resolveTime and anything else is resolved as
                // a date. The text from the last token to the next number is copied as a literal,
                // and the slots are cleared for the next part.
                if (separatedTokens) {
                    if (monthNet != 0) {
                        if (!inTimePart) {
                            if (datePartParsed) {
                                if (timePartParsed)
                                    return null;
                                inTimePart = true;
                            } else {
                                // A group becomes time only if no time part exists yet and it has
                                // bound none of year, month or day.
                                inTimePart = !timePartParsed && month < 0 && day < 0 && year < 0;
                                invalidateMonth(numStart, pos);

                                if (month < 0) {
                                    if (!inTimePart)
                                        return null;
                                } else {
                                    datePartParsed = true;
                                    inTimePart = false;
                                }
                            }
                        }
                        if (inTimePart) {
                            invalidateMinute(numStart, pos);
                            if (minute < 0)
                                return null;
                            timePartParsed = true;
                            inTimePart = false;
                        }
                    } else if (inTimePart) {
                        resolveTime(true);
                        if (minute < 0)
                            return null;

                        timePartParsed = true;
                        inTimePart = false;
                    } else {
                        resolve2DigitYearOrMonth();
                        if (month < 0)
                            return null;

                        datePartParsed = true;
                    }
                    appendQuoted(ends[tokenCount - 1], pos, false);
                    resetTokens();
                    numStart = pos;
                    monthNet = 0;
                }
                // After any space run, the next token starts fresh, so a following digit begins a
                // new number.
                tokenStart = pos;
                value = 0;
                continue;
            }
            // Named tokens are looked for only while a part remains open. Date roles 1, 14, 16 and
            // 512 close an open time part first, and time roles 32, 64 and 128 close an open date
            // part. Any other type is stepped over without storing a slot.
            if (!datePartParsed || !timePartParsed) {
                match = tokenMatcher.matchNamedToken(chars, pos);
                if (match != null) {
                    switch (match.type) {
                        case 1:
                        case 14:
                        case 16:
                        case 512: {
                            // Each date role can be named once per input; a second named year,
                            // month or day rejects. Types 1 and 512 both bind year.
                            if (datePartParsed)
                                return null;
                            if (inTimePart) {
                                if (tokenCount <= 1)
                                    return null;
                                if (monthNet != 0) {
                                    invalidateMinute(numStart, pos);
                                } else
                                    resolveTime(true);
                                if (minute < 0)
                                    return null;

                                appendQuoted(ends[tokenCount - 1], pos + count, false);
                                inTimePart = false;
                                timePartParsed = true;
                                resetTokens();
                                numStart = pos;
                                monthNet = 0;
                            }
                            if (match.type == 14) {
                                if (month > -1)
                                    return null;

                                month = tokenCount;
                            } else if (match.type == 16) {
                                if (day > -1)
                                    return null;

                                day = tokenCount;
                            } else {
                                if (year > -1)
                                    return null;

                                year = tokenCount;
                            }
                            break;
                        }
                        case 32:
                        case 64:
                        case 128: {
                            if (timePartParsed)
                                return null;
                            // A named time token opens the time part. A pending date part with two
                            // or more tokens is resolved first, a single pending date token
                            // rejects, and with no pending tokens the matched text is copied into
                            // the format.
                            if (!inTimePart) {
                                if (tokenCount > 1) {
                                    if (monthNet != 0) {
                                        invalidateMonth(numStart, pos);
                                    } else
                                        resolve2DigitYearOrMonth();
                                    if (month < 0)
                                        return null;

                                    appendQuoted(ends[tokenCount - 1], pos + count, false);
                                    datePartParsed = true;
                                    resetTokens();
                                    numStart = pos;
                                    monthNet = 0;
                                } else if (tokenCount > 0)
                                    return null;
                                else
                                    appendQuoted(pos, pos + count, false);
                                inTimePart = true;
                            }
                            // The same one-binding rule applies to hour, minute and second, with
                            // type 128 binding second.
                            if (match.type == 32) {
                                if (hour > -1)
                                    return null;

                                hour = tokenCount;
                            } else if (match.type == 64) {
                                if (minute > -1)
                                    return null;

                                minute = tokenCount;
                            } else {
                                if (second > -1)
                                    return null;

                                second = tokenCount;
                            }
                            break;
                        }
                        // Types that carry no role only advance pos past the match and leave the
                        // part state unchanged.
                        default: {
                            pos = match.end;
                            continue;
                        }
                    }
                    // Stores the named token; keeping its text in names makes the append helpers
                    // copy it verbatim instead of generating a code.
                    starts[tokenCount] = match.start;
                    values[tokenCount] = match.value;
                    names[tokenCount] = match.text;
                    tokenCount++;
                    pos = match.end;
                    tokenStart = pos;
                    value = 0;
                    continue;
                }
            }
            // At most one AM/PM designator is accepted per input. AM is tried before PM, and the
            // matched text lands in tokenBuffer. amPm records which one matched, and the hour is
            // adjusted only after the whole text is read.
            if (amPm == 0) {
                tokenBuffer.setLength(0);
                count = tokenMatcher.matchAmDesignator(chars, pos, tokenBuffer);
                if (count > 0)
                    amPm = 1;
                else {
                    count = tokenMatcher.matchPmDesignator(chars, pos, tokenBuffer);
                    if (count > 0)
                        amPm = 2;
                }
                if (count > 0) {
                    // The designator ends the current part the way a separating space does: two or
                    // more tokens are resolved, and a single token rejects. Example: in 10:30 PM,
                    // the time tokens 10 and 30 are resolved here, before the designator is
                    // copied.
                    if (tokenCount > 1) {
                        if (monthNet != 0) {
                            if (!inTimePart && !datePartParsed) {
                                inTimePart = !timePartParsed && month < 0 && day < 0 && year < 0;
                                invalidateMonth(numStart, pos);

                                if (month < 0) {
                                    if (!inTimePart)
                                        return null;
                                } else {
                                    datePartParsed = true;
                                    inTimePart = false;
                                }
                            }
                            if (inTimePart) {
                                invalidateMinute(numStart, pos);
                                if (minute < 0)
                                    return null;
                                timePartParsed = true;
                                inTimePart = false;
                            }
                        } else if (inTimePart) {
                            resolveTime(true);
                            if (minute < 0)
                                return null;
                            timePartParsed = true;
                            inTimePart = false;
                        } else {
                            resolve2DigitYearOrMonth();
                            if (month < 0)
                                return null;
                            datePartParsed = true;
                        }
                        appendQuoted(ends[tokenCount - 1], pos, false);
                        resetTokens();
                        // numStart skips past the designator, so the next part is measured from
                        // after it.
                        numStart = pos + count;
                        monthNet = 0;
                    } else if (tokenCount > 0)
                        return null;
                    formatBuilder.append(tokenBuffer);
                    // Flag 256 records in result that a designator text went into the format.
                    result.addFormatFlag(256);
                    pos += count;
                    tokenStart = pos;
                    value = 0;
                    continue;
                }
            }
            if (inTimePart) {
                // A period or the culture decimal separator inside a time part starts the
                // fraction. It needs at least two time tokens, digits directly before it, and a
                // last value of at most 60. The part is resolved with resolveTime(false), so two
                // tokens are read as minute and second. Example: 05:30.25 gives minute 5, second
                // 30 and fraction 250, with format .00.
                if (ch == '.' || ch == formatInfo.getDecimalSeparator()) {
                    if (tokenCount < 2 || pos == tokenStart || value > 60)
                        return null;
                    if (monthNet != 0)
                        invalidateMinute(numStart, pos);
                    else
                        resolveTime(false);
                    if (minute < 0)
                        return null;
                    inTimePart = false;
                    timePartParsed = true;
                    formatBuilder.append('.');

                    resetTokens();
                    pos++;
                    tokenStart = pos;
                    value = 0;
                    // At most four fraction digits are kept, because accumulation stops once value
                    // reaches 1000; further digits are read and dropped.
                    if ((pos < end) && (chars[pos] >= '0') && (chars[pos] <= '9')) {
                        value = chars[pos] - '0';
                        pos++;

                        while ((pos < end) && (chars[pos] >= '0') && (chars[pos] <= '9')) {
                            if (value < 1000)
                                value = ((value * 10) + (chars[pos] - '0'));
                            pos++;
                        }
                        // scale the fraction to milliseconds
                        switch (pos - tokenStart) {
                            // The digit count sets the scale to milliseconds and the zeros written
                            // in the format. Example: .5 gives 500 with .0, .25 gives 250 with
                            // .00, and .125 gives 125 with .000.
                            case 1: {
                                value *= 100;
                                formatBuilder.append('0');
                                break;
                            }
                            case 2: {
                                value *= 10;
                                formatBuilder.append("00");
                                break;
                            }
                            case 3: {
                                formatBuilder.append("000");
                                break;
                            }
                            default: {
                                // Four or more digits leave four in value, which is rounded to
                                // milliseconds. Example: .12345 keeps 1234 and gives 123; .9996
                                // gives 1000.
                                value = ((value + 5)) / 10;
                                formatBuilder.append("000");
                                break;
                            }
                        }
                        fraction = value;
                        value = 0;
                        tokenStart = pos;
                    }
                    // The time part is already closed at this point, so only a new date part or a
                    // designator can follow the fraction.
                    numStart = pos;
                    monthNet = 0;
                    continue;
                }
                // Any other character inside a time part is skipped and noted in monthNet.
                monthNet = 1;
                pos++;
                tokenStart = pos;
                value = 0;
                continue;
            }
            // Once the date part is finished, any leftover character outside a time part rejects.
            if (datePartParsed)
                return null;
            // A comma or list separator inside a date part ties a day to a month name. With one
            // token and no month yet, slot 1 is reserved for a month name and slot 0 becomes the
            // day, so 15, March is read; a single token already bound as month is kept. With two
            // tokens, one must be a month of at least three characters and the other becomes the
            // day, as in March 15. Three tokens reject.
            if (ch == ',' || ch == formatInfo.getListSeparator()) {
                if (tokenCount != 2) {
                    if (tokenCount == 1) {
                        if (month < 0) {
                            month = 1;
                            day = 0;
                        } else if (month != 0)
                            return null;
                    } else
                        return null;
                } else {
                    if (month >= 0 && month < tokenCount) {
                        if ((ends[month] - starts[month]) < 3)
                            return null;
                        day = 1 - month;
                    } else
                        return null;
                }
                // Every gap between stored tokens, up to the comma itself, must contain only
                // spaces. Writing the comma position into the next start bounds the last gap, and
                // the reject above for three tokens keeps this index inside the arrays.
                starts[tokenCount] = pos;
                for (int i = 0; i < tokenCount; i++) {
                    for (int j = ends[i]; j < starts[i + 1]; j++) {
                        if (chars[j] != ' ')
                            return null;
                    }
                }

                // The day token must be 1 to 31 here; the check against the actual month length
                // comes at resolution.
                if (day > -1 && day < tokenCount) {
                    if ((values[day] < 1) || (values[day] > 31))
                        return null;
                }
                pos++;
                tokenStart = pos;
                value = 0;
                continue;
            }
            // Month names are tried while fewer than three tokens are stored and the month is
            // either unbound or reserved for this slot. A non-zero result carries the month number
            // and the matched length together.
            if (tokenCount < 3 && (month < 0 || month == tokenCount)) {
                count = tokenMatcher.matchMonthName(chars, pos);
                if (count != 0) {
                    // the month number is packed into the top bits, the matched length into the low 28 bits
                    values[tokenCount] = (count >>> 1) >> 27;
                    starts[tokenCount] = pos;
                    // Example: a result of (3 << 28) | 5 yields month 3 and a match five
                    // characters long.
                    count &= 0xfffffff;
                    pos += count;
                    ends[tokenCount] = pos;
                    // Spaces after the name are skipped only when a date separator follows them.
                    // Otherwise pos steps back onto the last space, so that space serves as the
                    // separator.
                    if (pos < end && chars[pos] == ' ') {
                        while (pos < end) {
                            pos++;
                            if (pos >= end)
                                break;
                            if (chars[pos] == ' ')
                                continue;
                            if (!isDateSeparator(chars[pos]))
                                pos--;
                            break;
                        }
                    }
                    // The name is accepted at the end of the text, before a separator, or directly
                    // before a digit. A separator is skipped unless it is a space, which the space
                    // handling then consumes. Otherwise pos moves back and the character is
                    // treated as unknown.
                    if (pos == end) {
                        month = tokenCount;
                        tokenCount++;
                        tokenStart = pos;
                        value = 0;
                        continue;
                    }
                    if (pos < end) {
                        if (isDateSeparator(chars[pos])) {
                            month = tokenCount;
                            tokenCount++;
                            if (chars[pos] != ' ')
                                pos++;
                            tokenStart = pos;
                            value = 0;
                            continue;
                        }
                        if ((chars[pos] >= '0') && (chars[pos] <= '9')) {
                            month = tokenCount;
                            tokenCount++;
                            tokenStart = pos;
                            value = 0;
                            continue;
                        }
                    }
                    pos -= count;
                }
                // A slot reserved by the comma rule that did not receive a month name rejects.
                if (month == tokenCount)
                    return null;
            }
            // An unrecognised character is skipped. The first one in a part only sets monthNet; a
            // later one rejects once it lies more than 20 characters past the end of the last
            // token, or past start when no token is stored.
            if (monthNet != 0) {
                if ((pos - ((tokenCount > 0) ? ends[tokenCount - 1] : start)) > 20)
                    return null;
            } else {
                monthNet = 1;
            }

            pos++;
            tokenStart = pos;
            value = 0;
        }
        // At the end of the text, a pending number becomes the last slot, the open part needs at
        // least two tokens, and it is resolved as at a separating space. Any text after its last
        // token is then copied as a trailing literal.
        if (tokenCount > 0) {
            if (datePartParsed && timePartParsed)
                return null;
            if (pos > tokenStart) {
                values[tokenCount] = value;
                starts[tokenCount] = tokenStart;
                ends[tokenCount] = pos;
                tokenCount++;
            }
            if (tokenCount < 2)
                return null;
            if (monthNet != 0) {
                if (!inTimePart && !datePartParsed) {
                    inTimePart = !timePartParsed && month < 0 && day < 0 && year < 0;
                    invalidateMonth(numStart, pos);

                    if (month < 0) {
                        if (!inTimePart)
                            return null;
                    } else {
                        datePartParsed = true;
                        inTimePart = false;
                    }
                }
                if (inTimePart) {
                    invalidateMinute(numStart, pos);
                    if (minute < 0)
                        return null;
                    timePartParsed = true;
                    inTimePart = false;
                }
            } else if (inTimePart) {
                resolveTime(true);
                if (minute < 0)
                    return null;

                timePartParsed = true;
                inTimePart = false;
            } else {
                if (datePartParsed)
                    return null;
                // A date with no year slot must not end in a comma or list separator after its
                // last token, so March 15, on its own rejects.
                if (year < 0) {
                    for (int i = ends[tokenCount - 1]; i < pos; i++) {
                        if (chars[i] == ',' || chars[i] == formatInfo.getListSeparator())
                            return null;
                    }
                }

                resolve2DigitYearOrMonth();
                if (month < 0)
                    return null;

                datePartParsed = true;
            }
            appendQuoted(ends[tokenCount - 1], pos, false);
        } else if (pos > tokenStart) {
            return null;
        }
        // The designator is applied once the whole text is read. It needs a time with both hour
        // and minute, and the hour may not exceed 12. Example: 12:15 AM gives hour 0, 3:05 PM
        // gives hour 15, and 12:00 PM stays at 12.
        if ((amPm & 0xFF) > 0) {
            if (minute < 0 || hour < 0 || hour > 12)
                return null;

            if (amPm == 1) {
                if (hour == 12)
                    hour = 0;
            } else if (hour < 12)
                hour += 12;
        }
        // With no month, only a time was read, and it becomes a fraction of a day passed to
        // SerialDateConverter. Example: 6:30 gives 6.5 hours, and 6.5 / 24 = 0.2708. A missing
        // hour counts as zero, so a minute-and-second time is read as minutes past midnight.
        if (month < 0) {
            if (minute < 0)
                return null;

            double time = 0;
            if (hour > -1)
                time = hour;
            time += (minute / (double) 60);
            if (second > -1)
                time += (second / (double) 3600);

            if (fraction > -1)
                time += (fraction / (double) 3600000);

            result.setDateValue(SerialDateConverter.toDateTime(time / (double) 24, false));
        } else {
            double serialDate = 0;
            // 1900-02-29 does not exist, it is kept as serial date 60
            if (year == 1900 && month == 2 && day == 29) {
                // A time up to hour 23 is added to 60 as a fraction of a day, and the double is
                // returned directly with valueType 2 and the numeric value set, instead of a date.
                // Example: 6:00 gives 60.25. A later hour moves the date to 1 March and subtracts
                // 24 hours.
                if (hour <= 23) {
                    result.valueType = 2;
                    serialDate = 60;
                    if (hour > -1)
                        serialDate += hour / (double) 24;
                    if (minute > -1)
                        serialDate += minute / (double) 1440;
                    if (second > -1)
                        serialDate += second / (double) 86400;
                    if (fraction > -1)
                        serialDate += fraction / (double) 86400000;
                    result.setNumericValue(Double.valueOf(serialDate));
                    result.setFormat(StringBuilderUtil.asString(formatBuilder));
                    return serialDate;
                } else {
                    month = 3;
                    day = 1;
                    hour -= 24;
                }
            }
            // Hours past 23 or seconds past 59 cannot go into the DateValue fields directly. The
            // value therefore starts at midnight with the minute, and the fraction, hours and
            // seconds are added so they roll over. Example: day 1 with hour 25 becomes day 2 at
            // 01:00.
            if ((hour > 23) || (second > 59)) {
                DateValue dateValue = new DateValue(year, month, (day > -1) ? day : 1, 0, (minute > -1) ? minute : 0, 0);

                if (fraction > -1)
                    dateValue = dateValue.addMilliseconds(fraction);
                if (hour > -1)
                    dateValue = dateValue.addHours(hour);
                if (second > -1)
                    dateValue = dateValue.addSeconds(second);
                result.setDateValue(dateValue);
            } else {
                DateValue dateValue = new DateValue(year, month, (day > -1) ? day : 1, (hour > -1) ? hour : 0, (minute > -1) ? minute : 0, (second > -1) ? second : 0);

                if (fraction > -1)
                    dateValue = dateValue.addMilliseconds(fraction);
                result.setDateValue(dateValue);
            }
        }
        // The format is stored only on paths that return a value; getValue returns whatever value
        // result now holds.
        result.setFormat(StringBuilderUtil.asString(formatBuilder));
        return result.getValue();
    }

    /**
     * Gives callers the whole record from the last parse, including the value type and the format
     * flags.
     */
    BaseRecordContext getResult() {
        return result;
    }

    /**
     * Clears only tokenCount and names; values, starts and ends keep their old entries, and the
     * role fields keep the numbers they were resolved to.
     */
    private void resetTokens() {
        tokenCount = 0;
        names[0] = (names[1] = (names[2] = null));
    }

    /**
     * Copies chars[start, end) into the format as literal text. Space, hyphen, period, colon and
     * comma go in bare, and any other character is wrapped in double quotes. A quoted run already
     * ending the builder is reopened by dropping its closing quote, so adjacent literals merge.
     * Example: appending " de " after d gives d "de" .
     */
    private void appendQuoted(int start, int end, boolean toLower) {
        if (start == end)
            return;
        boolean quoted = ((formatBuilder.length() > 0) && (formatBuilder.charAt(formatBuilder.length() - 1) == '"'));

        if (quoted)
            formatBuilder.setLength(formatBuilder.length() - 1);
        for (int i = start; i < end; i++) {
            switch (chars[i]) {
                // A slash is written bare when toLower is false or when it equals the culture date
                // separator. Otherwise it is escaped with a backslash, or written as is inside an
                // open quoted run.
                case '/': {
                    if (toLower && (chars[i] != formatInfo.getDateSeparator())) {
                        if (!quoted)
                            formatBuilder.append('\\');
                        break;
                    } else if (quoted) {
                        formatBuilder.append('"');
                        quoted = false;
                    }
                    break;
                }
                case ' ':
                case '-':
                case '.':
                case ':':
                case ',': {
                    if (quoted) {
                        formatBuilder.append('"');
                        quoted = false;
                    }
                    break;
                }
                default: {
                    if (!quoted) {
                        formatBuilder.append('"');
                        quoted = true;
                    }
                    break;
                }
            }
            formatBuilder.append(chars[i]);
        }
        if (quoted)
            formatBuilder.append('"');
    }

    /**
     * Appends the literal text between a slot and the next one. After the last slot nothing is
     * appended here, because the code that closes the part copies the trailing text itself.
     */
    private void appendToken(int token, boolean toLower) {
        if (token < tokenCount - 1)
            appendQuoted(ends[token], starts[token + 1], toLower);
    }

    /**
     * Assigns hour, minute and second to slots, checks the layout and writes format codes through
     * reorderFields, then replaces the slot indices with values. Three unbound tokens are read as
     * hour, minute and second; two are read as hour and minute, or as minute and second when
     * canHaveDefault is false. A single token, or a partial binding that leaves the layout open,
     * fails with minute = -1, which each caller checks.
     */
    private void resolveTime(boolean canHaveDefault) {
        if (tokenCount > 2) {
            if (hour >= 0) {
                if (((minute < 0 || second < 0))) {
                    minute = -1;
                    return;
                }
            } else if ((minute > -1 || second > -1)) {
                minute = -1;
                return;
            } else {
                hour = 0;
                minute = 1;
                second = 2;
            }
        } else if (tokenCount > 1) {
            if (minute >= 0) {
                if ((hour < 0 && second < 0)) {
                    minute = -1;
                    return;
                }
            } else if (hour >= 0) {
                minute = -1;
                return;
            } else if (second >= 0) {
                minute = -1;
                return;
            } else if (canHaveDefault) {
                hour = 0;
                minute = 1;
            } else {
                minute = 0;
                second = 1;
            }
        } else {
            minute = -1;
            return;
        }

        reorderFields();
        if (minute < 0)
            return;

        // The indices are replaced only after reorderFields, because the append helpers index the
        // arrays with them. A value of 60 is tolerated in one field, but two such fields fail.
        // Example: 10:60 passes here, while 10:60:60 fails.
        int errors = 0;

        minute = values[minute];
        if (minute == 60)
            errors++;

        if (hour > -1) {
            hour = values[hour];
            if (hour == 60)
                errors++;
        }
        if (second > -1) {
            second = values[second];
            if (second == 60)
                errors++;
        }
        if (errors > 1)
            minute = -1;
    }

    /**
     * Checks that the bound slots form a known layout and writes the codes in text order: h m s, h
     * s m, m h s, s h m, m s h or s m h. The second may be missing when hour and minute hold the
     * first two slots, and the hour may be missing when minute and second do. Any other layout
     * fails with minute = -1.
     */
    private void reorderFields() {
        switch (hour) {
            case 0: {
                switch (minute) {
                    case 1: {
                        if ((second > -1) && (second != 2)) {
                            minute = -1;
                            return;
                        }
                        appendHour();
                        appendMinute();
                        appendSecond();
                        break;
                    }
                    case 2: {
                        if (second != 1) {
                            minute = -1;
                            return;
                        }
                        appendHour();
                        appendSecond();
                        appendMinute();
                        break;
                    }
                    default: {
                        minute = -1;
                        return;
                    }
                }
                break;
            }
            case 1: {
                switch (minute) {
                    case 0: {
                        if ((second > -1) && (second != 2)) {
                            minute = -1;
                            return;
                        }
                        appendMinute();
                        appendHour();
                        appendSecond();
                        break;
                    }
                    case 2: {
                        if (second != 0) {
                            minute = -1;
                            return;
                        }
                        appendSecond();
                        appendHour();
                        appendMinute();
                        break;
                    }
                    default: {
                        minute = -1;
                        return;
                    }
                }
                break;
            }
            default: {
                switch (minute) {
                    case 0: {
                        if (second != 1) {
                            minute = -1;
                            return;
                        }
                        appendMinute();
                        appendSecond();
                        appendHour();
                        break;
                    }
                    case 1: {
                        if (second != 0) {
                            minute = -1;
                            return;
                        }
                        appendSecond();
                        appendMinute();
                        appendHour();
                        break;
                    }
                    default: {
                        minute = -1;
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes [h] for values over 23 so elapsed hours are kept, hh for a single-digit value typed
     * with two characters, and h otherwise. A named hour is copied verbatim with no literal after
     * it. Example: 9:05 gives h, 09:05 gives hh, and 25:00 gives [h].
     */
    private void appendHour() {
        if (hour < 0)
            return;

        result.addFormatFlag(32);
        if (names[hour] != null) {
            formatBuilder.append(names[hour]);
            return;
        }
        if (values[hour] > 23) {
            formatBuilder.append("[h]");
        } else if ((values[hour] < 10) && ((ends[hour] - starts[hour]) > 1)) {
            formatBuilder.append("hh");
        } else {
            formatBuilder.append('h');
        }
        appendToken(hour, false);
    }

    /**
     * Writes mm when the minute token has two or more characters and is either below 10 or next to
     * a two-character second below 10; otherwise it writes m. Example: 10:05 gives mm, 10:15 gives
     * m, and 10:15:05 gives mm because of the padded second.
     */
    private void appendMinute() {
        result.addFormatFlag(64);
        if (names[minute] != null) {
            formatBuilder.append(names[minute]);
            return;
        }
        if (((ends[minute] - starts[minute]) > 1) && ((values[minute] < 10) || ((second > -1) && (values[second] < 10) && ((ends[second] - starts[second]) > 1)))) {
            formatBuilder.append("mm");
        } else {
            formatBuilder.append('m');
        }
        appendToken(minute, false);
    }

    /**
     * Mirrors appendMinute for the second, looking at the minute for padding; when the second is
     * missing it writes nothing.
     */
    private void appendSecond() {
        if (second < 0)
            return;
        result.addFormatFlag(128);

        if (names[second] != null) {
            formatBuilder.append(names[second]);
            return;
        }
        if (((ends[second] - starts[second]) > 1) && ((values[second] < 10) || ((minute > -1) && (values[minute] < 10) && ((ends[minute] - starts[minute]) > 1)))) {
            formatBuilder.append("ss");
        } else {
            formatBuilder.append('s');
        }
        appendToken(second, false);
    }

    /**
     * Decides which date slot is year, month and day, validates them and writes their codes, then
     * replaces the indices with calendar numbers. Failure is reported by month = -1. Every caller
     * in this class arrives with at least two tokens, so the early return is not taken from them.
     */
    private void resolve2DigitYearOrMonth() {
        if (tokenCount < 2) {
            return;
        }
        // With three tokens and strict ordering, the culture date order alone fixes the slots, and
        // a role already bound to a different slot fails. The six cases use the same layouts as
        // tryOrder.
        if (tokenCount > 2 && options.isStrictDateOrder()) {
            switch (formatInfo.getDateOrder()) {
                case 2: {
                    if (month < 0) {
                        month = 0;
                    } else if (month != 0) {
                        month = -1;
                        return;
                    }
                    if (day < 0) {
                        day = 1;
                    } else if (day != 1) {
                        month = -1;
                        return;
                    }
                    if (year < 0) {
                        year = 2;
                    } else if (year != 2) {
                        month = -1;
                        return;
                    }
                    // Each layout is kept only if the year, month and day checks all pass; the
                    // append calls then follow the text order.
                    if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                        month = -1;
                        return;
                    }
                    appendMonth();
                    appendDay();
                    appendYear();
                    break;
                }
                case 3: {
                    if (day < 0) {
                        day = 0;
                    } else if (day != 0) {
                        month = -1;
                        return;
                    }
                    if (month < 0) {
                        month = 1;
                    } else if (month != 1) {
                        month = -1;
                        return;
                    }
                    if (year < 0) {
                        year = 2;
                    } else if (year != 2) {
                        month = -1;
                        return;
                    }
                    if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                        month = -1;
                        return;
                    }
                    appendDay();
                    appendMonth();
                    appendYear();
                    break;
                }
                case 4: {
                    if (year < 0) {
                        year = 0;
                    } else if (year != 0) {
                        month = -1;
                        return;
                    }
                    if (month < 0) {
                        month = 1;
                    } else if (month != 1) {
                        month = -1;
                        return;
                    }
                    if (day < 0) {
                        day = 2;
                    } else if (day != 2) {
                        month = -1;
                        return;
                    }
                    if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                        month = -1;
                        return;
                    }
                    appendYear();
                    appendMonth();
                    appendDay();
                    break;
                }
                case 5: {
                    if (year < 0) {
                        year = 0;
                    } else if (year != 0) {
                        month = -1;
                        return;
                    }
                    if (day < 0) {
                        day = 1;
                    } else if (day != 1) {
                        month = -1;
                        return;
                    }
                    if (month < 0) {
                        month = 2;
                    } else if (month != 2) {
                        month = -1;
                        return;
                    }
                    if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                        month = -1;
                        return;
                    }
                    appendYear();
                    appendDay();
                    appendMonth();
                    break;
                }
                case 6: {
                    if (month < 0) {
                        month = 0;
                    } else if (month != 0) {
                        month = -1;
                        return;
                    }
                    if (year < 0) {
                        year = 1;
                    } else if (year != 1) {
                        month = -1;
                        return;
                    }
                    if (day < 0) {
                        day = 2;
                    } else if (day != 2) {
                        month = -1;
                        return;
                    }
                    if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                        month = -1;
                        return;
                    }
                    appendMonth();
                    appendYear();
                    appendDay();
                    break;
                }
                case 7: {
                    if (day < 0) {
                        day = 0;
                    } else if (day != 0) {
                        month = -1;
                        return;
                    }
                    if (year < 0) {
                        year = 1;
                    } else if (year != 1) {
                        month = -1;
                        return;
                    }
                    if (month < 0) {
                        month = 2;
                    } else if (month != 2) {
                        month = -1;
                        return;
                    }
                    if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                        month = -1;
                        return;
                    }
                    appendDay();
                    appendYear();
                    appendMonth();
                    break;
                }
                default: {
                    month = -1;
                    return;
                }
            }
        } else {
            // Without strict order, heuristics apply: the first value above 31 is taken as the
            // year, and once a year is known, the first other value above 12 is the day. Example:
            // tokens 15, 3, 1999 give year slot 2 and day slot 0.
            if (year < 0) {
                for (int i = 0; i < tokenCount; i++) {
                    if (values[i] > 31) {
                        year = i;
                        break;
                    }
                }
            }
            if ((day < 0) && (year > -1)) {
                for (int i = 0; i < tokenCount; i++) {
                    if ((i != year) && (values[i] > 12)) {
                        day = i;
                        break;
                    }
                }
            }
            // Two tokens: a known year leaves the other slot as the month, with the day defaulting
            // to 1. Otherwise the month slot, then the day slot, then the culture order decide,
            // and a day that does not fit the month turns its slot into a year.
            switch (tokenCount) {
                case 2: {
                    switch (year) {
                        case 0: {
                            month = 1;
                            if (!isMonthValid() || !isDayValid()) {
                                month = -1;
                                return;
                            }
                            appendYear();
                            appendMonth();
                            break;
                        }
                        case 1: {
                            month = 0;
                            if (!isMonthValid() || !isDayValid()) {
                                month = -1;
                                return;
                            }
                            appendMonth();
                            appendYear();
                            break;
                        }
                        default: {
                            switch (month) {
                                case 0: {
                                    if (!isDayValid()) {
                                        month = -1;
                                        return;
                                    }
                                    // Month bound to slot 0 with no day: month then day is used if
                                    // the culture puts the month first and the day fits; otherwise
                                    // slot 1 becomes the year.
                                    if (day < 0) {
                                        day = 1;
                                        if (isMonthFirst() && isDayOrderValid()) {
                                            appendMonth();
                                            appendDay();
                                            break;
                                        }
                                        day = -1;
                                        year = 1;
                                        if (!isMonthValid()) {
                                            month = -1;
                                            return;
                                        }
                                        appendMonth();
                                        appendYear();
                                        break;
                                    }
                                    if (!isDayOrderValid()) {
                                        month = -1;
                                        return;
                                    }
                                    appendMonth();
                                    appendDay();
                                    break;
                                }
                                case 1: {
                                    if (!isDayValid()) {
                                        month = -1;
                                        return;
                                    }
                                    // Month bound to slot 1 with no day: day then month is used
                                    // unless the culture is month first (ignored when isEnglishUs)
                                    // or the day does not fit, in which case slot 0 becomes the
                                    // year.
                                    if (day < 0) {
                                        day = 0;
                                        if ((!isEnglishUs && isMonthFirst()) || !isDayOrderValid()) {
                                            day = -1;
                                            year = 0;
                                            if (!isMonthValid()) {
                                                month = -1;
                                                return;
                                            }
                                            appendYear();
                                            appendMonth();
                                            break;
                                        }
                                        appendDay();
                                        appendMonth();
                                        break;
                                    }
                                    if (!isDayOrderValid()) {
                                        month = -1;
                                        return;
                                    }
                                    appendDay();
                                    appendMonth();
                                    break;
                                }
                                default: {
                                    switch (day) {
                                        case 0: {
                                            month = 1;
                                            if (!isDayValid() || !isDayOrderValid()) {
                                                month = -1;
                                                return;
                                            }
                                            appendDay();
                                            appendMonth();
                                            break;
                                        }
                                        case 1: {
                                            month = 0;
                                            if (!isDayValid() || !isDayOrderValid()) {
                                                month = -1;
                                                return;
                                            }
                                            appendMonth();
                                            appendDay();
                                            break;
                                        }
                                        default: {
                                            // Nothing bound: a month-first culture tries month
                                            // then day, others day then month. If the month value
                                            // is not 1 to 12, the slots swap; if the day then does
                                            // not fit the month, that slot is read as a year.
                                            // Example: 3/15 in a month-first culture gives month 3
                                            // and day 15, while 15/3 swaps to day 15 and month 3.
                                            month = isMonthFirst() ? 0 : 1;
                                            day = 1 - month;
                                            if (!isDayValid()) {
                                                day = month;
                                                month = 1 - day;
                                                if (!isDayValid()) {
                                                    month = -1;
                                                    return;
                                                }
                                            }
                                            if (!isDayOrderValid()) {
                                                year = day;
                                                day = -1;
                                                if (!isMonthValid()) {
                                                    month = -1;
                                                    return;
                                                }
                                                if (month == 0) {
                                                    appendMonth();
                                                    appendYear();
                                                } else {
                                                    appendYear();
                                                    appendMonth();
                                                }
                                            } else if (month == 0) {
                                                appendMonth();
                                                appendDay();
                                            } else {
                                                appendDay();
                                                appendMonth();
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // Three tokens: the year slot found by the heuristic decides the layout, and month
                // and day fill the other two slots by binding, by culture order, and by the same
                // swap-on-failure rule.
                default: {
                    switch (year) {
                        // Year first always gives year, month, day. Example: tokens 1999, 03, 15
                        // give yyyy, mm and dd, with the separators copied between them.
                        case 0: {
                            if (!isMonthValid()) {
                                month = -1;
                                return;
                            }
                            boolean verifyOrder = true;
                            month = 1;
                            day = 2;
                            if (verifyOrder) {
                                if (!isDayValid() || !isDayOrderValid()) {
                                    month = -1;
                                    return;
                                }
                            }
                            appendYear();
                            if (month == 1) {
                                appendMonth();
                                appendDay();
                            } else {
                                appendDay();
                                appendMonth();
                            }
                            break;
                        }
                        case 1: {
                            if (!isMonthValid()) {
                                month = -1;
                                return;
                            }
                            boolean verifyOrder = true;
                            // Year in the middle: month and day take slots 0 and 2, ordered by the
                            // culture when neither is bound and swapped if the month value is
                            // invalid. verifyOrder is cleared when the day fit has already been
                            // checked.
                            if (month < 0) {
                                if (day < 0) {
                                    month = isMonthFirst() ? 0 : 2;
                                    day = 2 - month;
                                    if (!isDayValid()) {
                                        day = month;
                                        month = 2 - day;
                                        if (!isDayValid()) {
                                            month = -1;
                                            return;
                                        }
                                    }
                                    if (!isDayOrderValid()) {
                                        month = -1;
                                        return;
                                    }
                                    verifyOrder = false;
                                } else {
                                    month = 2 - day;
                                }
                            } else if (day < 0) {
                                day = 2 - month;
                            }
                            if (verifyOrder) {
                                if (!isDayValid() || !isDayOrderValid()) {
                                    month = -1;
                                    return;
                                }
                            }
                            if (month == 0) {
                                appendMonth();
                                appendYear();
                                appendDay();
                            } else {
                                appendDay();
                                appendYear();
                                appendMonth();
                            }
                            break;
                        }
                        case 2: {
                            if (!isMonthValid()) {
                                month = -1;
                                return;
                            }
                            boolean verifyOrder = true;
                            // Year last: month and day take slots 0 and 1 in the culture's order,
                            // with the same swap rule.
                            if (month < 0) {
                                if (day < 0) {
                                    month = isMonthFirst() ? 0 : 1;
                                    day = 1 - month;
                                    if (!isDayValid()) {
                                        day = month;
                                        month = 1 - day;
                                        if (!isDayValid()) {
                                            month = -1;
                                            return;
                                        }
                                    }
                                    if (!isDayOrderValid()) {
                                        month = -1;
                                        return;
                                    }
                                    verifyOrder = false;
                                } else {
                                    month = 1 - day;
                                }
                            } else if (day < 0) {
                                day = 1 - month;
                            }
                            if (verifyOrder) {
                                if (!isDayValid() || !isDayOrderValid()) {
                                    month = -1;
                                    return;
                                }
                            }
                            if (month == 0) {
                                appendMonth();
                                appendDay();
                            } else {
                                appendDay();
                                appendMonth();
                            }
                            appendYear();

                            break;
                        }
                        default: {
                            // No year found: the year takes the slot left over by month and day,
                            // which is 3 - day when the month is slot 0, 2 - day for slot 1, and 1
                            // - day for slot 2.
                            switch (month) {
                                case 0: {
                                    if (!isDayValid()) {
                                        month = -1;
                                        return;
                                    }
                                    boolean order = true;
                                    if (day < 0) {
                                        // The day goes to slot 2 when that token is a single digit
                                        // or the date order is 6, and to slot 1 otherwise. If the
                                        // day does not fit there, day and year swap slots.
                                        if ((values[2] < 10) && ((ends[2] - starts[2]) == 1)) {
                                            day = 2;
                                        } else if (formatInfo.getDateOrder() == 6) {
                                            day = 2;
                                        } else {
                                            day = 1;
                                        }
                                        year = 3 - day;
                                        if (!isMonthValid()) {
                                            month = -1;
                                            return;
                                        }
                                        if (isDayOrderValid()) {
                                            order = false;
                                        } else {
                                            day = year;
                                            year = 3 - day;
                                        }
                                    } else {
                                        year = 3 - day;
                                    }
                                    if (order) {
                                        if (!isMonthValid() || !isDayOrderValid()) {
                                            month = -1;
                                            return;
                                        }
                                    }
                                    appendMonth();
                                    if (day == 1) {
                                        appendDay();
                                        appendYear();
                                    } else {
                                        appendYear();
                                        appendDay();
                                    }
                                    break;
                                }
                                case 1: {
                                    if (!isDayValid()) {
                                        month = -1;
                                        return;
                                    }
                                    boolean order = true;
                                    if (day < 0) {
                                        // Month in the middle with no day: a single-digit last
                                        // token is the day. Otherwise the day comes first for
                                        // cultures where isDayBeforeMonth holds or when the month
                                        // token is longer than two characters, and last in every
                                        // other case.
                                        if ((values[2] < 10) && ((ends[2] - starts[2]) == 1)) {
                                            day = 2;
                                        } else {
                                            day = (isDayBeforeMonth() || (ends[1] - starts[1]) > 2) ? 0 : 2;
                                        }
                                        year = 2 - day;
                                        if (!isMonthValid()) {
                                            month = -1;
                                            return;
                                        }
                                        if (isDayOrderValid()) {
                                            order = false;
                                        } else {
                                            day = year;
                                            year = 2 - day;
                                        }
                                    } else {
                                        year = 2 - day;
                                    }
                                    if (order) {
                                        if (!isMonthValid() || !isDayOrderValid()) {
                                            month = -1;
                                            return;
                                        }
                                    }
                                    if (day == 0) {
                                        appendDay();
                                        appendMonth();
                                        appendYear();
                                    } else {
                                        appendYear();
                                        appendMonth();
                                        appendDay();
                                    }
                                    break;
                                }
                                case 2: {
                                    if (!isDayValid()) {
                                        month = -1;
                                        return;
                                    }
                                    boolean order = true;
                                    if (day < 0) {
                                        // Month last with no day: the day takes slot 0 or 1 by
                                        // isDayBeforeMonth, the year takes the other, and they
                                        // swap if the day does not fit.
                                        day = isDayBeforeMonth() ? 0 : 1;
                                        year = 1 - day;
                                        if (!isMonthValid()) {
                                            month = -1;
                                            return;
                                        }
                                        if (isDayOrderValid()) {
                                            order = false;
                                        } else {
                                            day = year;
                                            year = 1 - day;
                                        }
                                    } else {
                                        year = 1 - day;
                                    }
                                    if (order) {
                                        if (!isMonthValid() || !isDayOrderValid()) {
                                            month = -1;
                                            return;
                                        }
                                    }
                                    if (day == 0) {
                                        appendDay();
                                        appendYear();
                                    } else {
                                        appendYear();
                                        appendDay();
                                    }
                                    appendMonth();
                                    break;
                                }
                                default: {
                                    // Day bound but month unbound: the month takes one of the two
                                    // free slots by the single-digit rule or the culture order,
                                    // the year takes the other, and they swap if the month value
                                    // is invalid.
                                    switch (day) {
                                        case 0: {
                                            if (((values[2] < 10) && ((ends[2] - starts[2]) == 1)) || (formatInfo.getDateOrder() == 7)) {
                                                month = 2;
                                            } else {
                                                month = 1;
                                            }
                                            year = 3 - month;
                                            if (!isMonthValid()) {
                                                month = -1;
                                                return;
                                            }
                                            if (!isDayValid()) {
                                                year = month;
                                                month = 3 - year;
                                                if (!isMonthValid() || !isDayValid()) {
                                                    month = -1;
                                                    return;
                                                }
                                            }
                                            appendDay();
                                            if (month == 1) {
                                                appendMonth();
                                                appendYear();
                                            } else {
                                                appendYear();
                                                appendMonth();
                                            }
                                            break;
                                        }
                                        case 1: {
                                            if (((values[2] < 10) && ((ends[2] - starts[2]) == 1)) || (formatInfo.getDateOrder() == 5)) {
                                                month = 2;
                                            } else {
                                                month = 1;
                                            }

                                            year = 2 - month;

                                            if (!isMonthValid()) {
                                                month = -1;
                                                return;
                                            }
                                            if (!isDayValid()) {
                                                year = month;
                                                month = 2 - year;
                                                if (!isMonthValid() || !isDayValid()) {
                                                    month = -1;
                                                    return;
                                                }
                                            }
                                            if (month == 0) {
                                                appendMonth();
                                                appendDay();
                                                appendYear();
                                            } else {
                                                appendYear();
                                                appendDay();
                                                appendMonth();
                                            }
                                            break;
                                        }
                                        case 2: {
                                            if (((values[0] < 10) && ((ends[1] - starts[0]) == 1)) || (formatInfo.getDateOrder() == 6)) {
                                                month = 0;
                                            } else {
                                                month = 1;
                                            }
                                            year = 1 - month;
                                            if (!isMonthValid()) {
                                                month = -1;
                                                return;
                                            }
                                            if (!isDayValid()) {
                                                year = month;
                                                month = 1 - year;
                                                if (!isMonthValid() || !isDayValid()) {
                                                    month = -1;
                                                    return;
                                                }
                                            }
                                            if (month == 0) {
                                                appendMonth();
                                                appendYear();
                                            } else {
                                                appendYear();
                                                appendMonth();
                                            }
                                            appendDay();
                                            break;
                                        }
                                        default: {
                                            // Nothing bound and no value above 31: each date order
                                            // is tried in turn until one validates.
                                            tryAllOrders();
                                            if (month < 0)
                                                return;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Slot indices become calendar numbers: the month from its slot, the day from its slot or
        // 1 when missing, and the year through resolveYear. Example: tokens 15, 3, 99 give day 15,
        // month 3 and year 1999.
        if (month < 0)
            return;

        month = values[month];
        if (day < 0)
            day = 1;
        else
            day = values[day];
        year = resolveYear();
    }

    /**
     * True unless the date order is 3, 5 or 7, the orders whose tryOrder layouts put the day
     * before the month; unknown order codes count as month first.
     */
    private boolean isMonthFirst() {
        switch (formatInfo.getDateOrder()) {
            case 3:
            case 5:
            case 7:
                return false;
        }
        return true;
    }

    /**
     * False for date orders 4, 5 and 6, and true for every other code, including unknown ones.
     */
    private boolean isDayBeforeMonth() {
        switch (formatInfo.getDateOrder()) {
            case 4:
            case 5:
            case 6:
                return false;
        }
        return true;
    }

    /**
     * Returns the days in the month held by the month slot. February follows the leap-year rule
     * for the resolved year; months 1 to 7 have 31 days when odd, and months 8 to 12 have 31 days
     * when even. Example: 4 gives 30, 8 gives 31, 11 gives 30.
     */
    private int daysInMonth() {
        int m = values[month];
        if (m == 2) {
            return DateValue.isLeapYear(resolveYear()) ? 29 : 28;
        }
        if (m < 8)
            return 30 + (m % 2);
        return 31 - (m % 2);
    }

    /**
     * Without a year slot, the year is the current one. A numeric year token of one or two
     * characters is widened: below 30 into the 2000s, otherwise into the 1900s. Example: 29 gives
     * 2029, 30 gives 1930, and 5 gives 2005. Named or longer tokens are used as they are.
     */
    private int resolveYear() {
        int result;
        if (year < 0) {
            result = DateValue.getNow().getYear();
        } else {
            result = values[year];
            if (names[year] == null && ((ends[year] - starts[year]) < 3)) {
                if (result < 30) {
                    result += 2000;
                } else {
                    result += 1900;
                }
            }
        }
        return result;
    }

    /**
     * Checks the year slot, so each caller binds year first. A two-character token passes when
     * non-negative, a four-character token only when above 1898, and any other length only when it
     * is a named token.
     */
    private boolean isMonthValid() {
        switch (ends[year] - starts[year]) {
            case 2: {
                return values[year] > -1;
            }
            case 4: {
                return values[year] > 1898;
            }
        }
        if (names[year] == null)
            return false;
        return true;
    }

    /**
     * Checks the month slot: the value must be 1 to 12, and a numeric token of three or more
     * characters must not start with 0, so 3 and 03 pass but 003 does not. Named tokens are exempt
     * from the leading-zero rule.
     */
    private boolean isDayValid() {
        return (values[month] > 0) && (values[month] < 13) && (((ends[month] - starts[month]) < 3) || (chars[starts[month]] != '0') || (names[month] != null));
    }

    /**
     * Checks the day slot against daysInMonth, except that day 29 of month 2 in a year resolving
     * to 1900 always passes. A numeric day must have at most two characters unless it is named.
     * Example: day 31 with month 4 fails.
     */
    private boolean isDayOrderValid() {
        if ((values[day] == 29) && (resolveYear() == 1900) && (values[month] == 2))
            return true;

        return (values[day] > 0) && (values[day] <= daysInMonth()) && (((ends[day] - starts[day]) < 3) || (names[day] != null));
    }

    /**
     * Writes yyyy for a year token of three or more characters and yy otherwise, followed by the
     * literal up to the next slot; flag 1 is set in every case. A named year is copied verbatim
     * without the following literal.
     */
    private void appendYear() {
        result.addFormatFlag(1);

        if (names[year] != null) {
            formatBuilder.append(names[year]);
        } else {
            if ((ends[year] - starts[year]) > 2) {
                formatBuilder.append("yyyy");
            } else {
                formatBuilder.append("yy");
            }
            appendToken(year, true);
        }
    }

    /**
     * Chooses the month code from the token length: m for one character, m or mm for two, mmm for
     * three, and mmmm for more. A two-digit month of 10 or more drops the padding unless the day
     * is a two-character value below 10. Each length sets its own flag, while a named month is
     * copied with no flag and no literal. Example: Mar gives mmm, March gives mmmm, 03 gives mm.
     */
    private void appendMonth() {
        if (names[month] != null) {
            formatBuilder.append(names[month]);
        } else {
            switch (ends[month] - starts[month]) {
                case 1: {
                    formatBuilder.append('m');
                    result.addFormatFlag(8);
                    break;
                }
                case 2: {
                    if ((values[month] >= 10) && ((day <= -1) || (values[day] >= 10) || ((ends[day] - starts[day]) <= 1))) {
                        formatBuilder.append('m');
                    } else {
                        formatBuilder.append("mm");
                    }
                    result.addFormatFlag(14);
                    break;
                }
                case 3: {
                    formatBuilder.append("mmm");
                    result.addFormatFlag(4);
                    break;
                }
                default: {
                    formatBuilder.append("mmmm");
                    result.addFormatFlag(2);
                    break;
                }
            }
            appendToken(month, true);
        }
    }

    /**
     * Writes d for a one-character day. Otherwise it writes d for values of 10 or more, unless the
     * month is a two-character value below 10, and dd in every other case. Flag 16 is set even for
     * named days, which are copied verbatim without the literal.
     */
    private void appendDay() {
        result.addFormatFlag(16);
        if (names[day] != null) {
            formatBuilder.append(names[day]);
        } else {
            switch (ends[day] - starts[day]) {
                case 1: {
                    formatBuilder.append('d');
                    break;
                }
                default: {
                    if ((values[day] >= 10) && ((month <= -1) || (values[month] >= 10) || ((ends[month] - starts[month]) != 2))) {
                        formatBuilder.append('d');
                    } else {
                        formatBuilder.append("dd");
                    }
                    break;
                }
            }
            appendToken(day, true);
        }
    }

    /**
     * Tries the culture's own date order first, then a fixed fallback list for that order,
     * stopping at the first layout that validates (month > -1). Orders 2 to 5 fall back only among
     * 2 to 5, while 6 and 7 try each other first. It is reached only with month unbound, so an
     * unknown order code leaves month at -1 and the date fails.
     */
    private void tryAllOrders() {
        tryOrder(formatInfo.getDateOrder());

        if (month > -1)
            return;

        switch (formatInfo.getDateOrder()) {
            case 2: {
                tryOrder(3);
                if (month > -1)
                    return;
                tryOrder(4);
                if (month > -1)
                    return;
                tryOrder(5);
                break;
            }
            case 3: {
                tryOrder(2);
                if (month > -1)
                    return;
                tryOrder(4);
                if (month > -1)
                    return;
                tryOrder(5);
                break;
            }
            case 4: {
                tryOrder(2);
                if (month > -1)
                    return;
                tryOrder(3);
                if (month > -1)
                    return;
                tryOrder(5);
                break;
            }
            case 5: {
                tryOrder(3);
                if (month > -1)
                    return;
                tryOrder(4);
                if (month > -1)
                    return;
                tryOrder(2);
                break;
            }
            case 6: {
                tryOrder(7);
                if (month > -1)
                    return;
                tryOrder(3);
                if (month > -1)
                    return;
                tryOrder(2);
                if (month > -1)
                    return;
                tryOrder(4);
                if (month > -1)
                    return;
                tryOrder(5);
                break;
            }
            case 7: {
                tryOrder(6);
                if (month > -1)
                    return;
                tryOrder(3);
                if (month > -1)
                    return;
                tryOrder(2);
                if (month > -1)
                    return;
                tryOrder(4);
                if (month > -1)
                    return;
                tryOrder(5);
                break;
            }
        }
    }

    /**
     * Binds all three slots for one date order and validates them: 2 is month-day-year, 3
     * day-month-year, 4 year-month-day, 5 year-day-month, 6 month-year-day, 7 day-year-month.
     * Codes are written only after validation succeeds, so a failed attempt leaves no partial
     * format before the next order is tried.
     */
    private void tryOrder(int dt) {
        switch (dt) {
            case 2: {
                month = 0;
                day = 1;
                year = 2;
                if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                    month = -1;
                    return;
                }
                appendMonth();
                appendDay();
                appendYear();
                break;
            }
            case 3: {
                day = 0;
                month = 1;
                year = 2;
                if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                    month = -1;
                    return;
                }
                appendDay();
                appendMonth();
                appendYear();
                break;
            }
            case 4: {
                year = 0;
                month = 1;
                day = 2;
                if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                    month = -1;
                    return;
                }
                appendYear();
                appendMonth();
                appendDay();
                break;
            }
            case 5: {
                year = 0;
                day = 1;
                month = 2;
                if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                    month = -1;
                    return;
                }
                appendYear();
                appendDay();
                appendMonth();
                break;
            }
            case 6: {
                month = 0;
                year = 1;
                day = 2;
                if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                    month = -1;
                    return;
                }
                appendMonth();
                appendYear();
                appendDay();
                break;
            }
            case 7: {
                day = 0;
                year = 1;
                month = 2;
                if (!isMonthValid() || !isDayValid() || !isDayOrderValid()) {
                    month = -1;
                    return;
                }
                appendDay();
                appendYear();
                appendMonth();
                break;
            }
        }
    }

    /**
     * A space, slash, hyphen, comma or the culture list separator counts as a date separator after
     * a month name.
     */
    private boolean isDateSeparator(char value) {
        switch (value) {
            case ' ':
            case '/':
            case '-':
            case ',':
                return true;
        }
        if (value == formatInfo.getListSeparator())
            return true;

        return false;
    }

    /**
     * Clears month, which every caller reads as a failed date group; the start and end arguments
     * do not affect the outcome.
     */
    private void invalidateMonth(int start, int end) {
        month = -1;
    }

    /**
     * Clears minute, which every caller reads as a failed time group; the start and end arguments
     * do not affect the outcome.
     */
    private void invalidateMinute(int start, int end) {
        minute = -1;
    }

    /**
     * Returns the format held by result, which parseTokens stores only on the paths that return a
     * value.
     */
    @Override
    public String getFormat() {
        return result.getFormat();
    }
}
