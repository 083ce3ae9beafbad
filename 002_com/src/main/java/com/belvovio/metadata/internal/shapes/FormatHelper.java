/*
 * Static helpers for number and date formats: mapping a currency code to a symbol string,
 * resolving a format string with the number parser and then the date parser, converting separators
 * in a format string between invariant and locale forms, matching keywords and AM/PM markers, and
 * writing zero-padded date-time text. localizeFormat does most of the work: it walks the format
 * characters once, tracking whether it is inside a number part, a date-time part or after a value,
 * and hands date-time letters and literals to token helpers that may copy text into a
 * StringBuilder. Those helpers report copying up to index k by returning -(k)-1, after which
 * characters before end live in the builder and the rest still live in the char array. The padding
 * helpers insert zeros after any minus sign.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.shapes.system.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.shapes.system.core.StringBuilderUtil;

class FormatHelper {
    /**
     * Order matters: getCurrencySymbol switches on each code's position in this list.
     */
    private static final AttributeLookup CURRENCY_CODES = new AttributeLookup("CNY", "GBP", "EUR", "USD", "AUD",
            "BRL", "CAD", "HKD", "ILS", "INR", "JPY", "KRW",
            "MXN", "NZD", "PTE", "THB", "TWD", "VND", "XAF", "XCD",
            "XOF", "XPF", "XXX");

    static String getCurrencySymbol(String currencyCode) {
        // A null code and any index outside 0 to 22 give "$"; index 22, the last code, breaks out
        // of the switch to the return after it instead.
        if (currencyCode == null)
            return "$";
        switch (CURRENCY_CODES.indexOf(currencyCode)) {
            default:
                return "$";
            case 0:
                return "\uFFE5";
            case 1:
                return "[$\u00A3]";
            case 2:
                return "\u20AC";
            case 3:
                return "[$US$]";
            case 4:
                return "AU$";
            case 5:
                return "[$R$]";
            case 6:
                return "CA$";
            case 7:
                return "HK$";
            case 8:
                return "\u20AA";
            case 9:
                return "\u20B9";
            case 10:
                return "JP\uFFE5";
            case 11:
                return "\u20A9";
            case 12:
                return "[$MX$]";
            case 13:
                return "NZ$";
            case 14:
                return "Esc.";
            case 15:
                return "\u0E3F";
            case 16:
                return "[$NT$]";
            case 17:
                return "\u20AB";
            case 18:
                return "FCFA";
            case 19:
                return "EC$";
            case 20:
                return "F\u202FCFA";
            case 21:
                return "CFPF";
            case 22:
                break;
        }
        return "\u00A4";
    }

    static String formatIsoDateTime(CalendarDate date) {
        // Uses the invariant DateTimeFormatInfo, so the output does not depend on a locale.
        return DateFormatter.format(date.getDateTime(),
                "yyyy-MM-dd\\THH:mm:ss\\Z", com.belvovio.metadata.internal.shapes.system.core.globalization.DateTimeFormatInfo.getInvariant());
    }

    public static ResolvedFormat resolveFormat(String format, FormatOptions2 options) {
        NumberFormatParser numberParser = options.getNumberParser();
        // Number formats take precedence; a date format is accepted only when it matches the
        // options' locale, and otherwise the result is null.
        if (numberParser.parse(format) != null)
            return numberParser.getParseResult();
        DateFormatParser dateParser = options.getDateParser();
        if (dateParser.parse(format) != null) {
            ResolvedDateFormat resolvedFormat = dateParser.getDateFormat();
            if (resolvedFormat.matches(options.getLocale()))
                return resolvedFormat;
        }
        return null;
    }

    public static String localizeFormat(String format, FormatOptions2 options, boolean localize) {
        FormatInfo fi = options.getFormatInfo();
        // True when the format info is not custom; together with hasDateTimeTokens it decides
        // whether any conversion happens.
        boolean hasForeignSeps = (!fi.isCustom());
        DateToken dateToken = null;
        boolean hasDateTimeTokens = true;
        // The options code picks which DateToken subclass handles date-time letters and literals;
        // a code not listed leaves dateToken null and hasDateTimeTokens false, and every later use
        // of dateToken is guarded by that flag.
        switch (options.getCode()) {
            case 4100:
            case 31748:
            case 17:
            case 4:
            case 1028:
            case 2052:
            case 3076:
            case 5124:
            case 1041:
                dateToken = new YearToken();
                break;
            case 6:
            case 1030:
                dateToken = new MonthToken();
                break;
            case 7:
            case 2055:
            case 3079:
            case 4103:
            case 5127:
            case 1031:
                dateToken = new DayToken();
                break;
            case 3082:
            case 10:
                dateToken = new HourToken();
                break;
            case 2060:
            case 4108:
            case 12:
            case 1036:
                dateToken = new MinuteToken();
                break;
            case 1038:
            case 14:
                dateToken = new SecondToken();
                break;
            case 2064:
            case 1040:
            case 16:
                dateToken = new AmPmToken();
                break;
            case 25:
            case 1049:
            case 35:
            case 1059:
            case 1092:
                dateToken = new ElapsedToken();
                break;
            default:
                hasDateTimeTokens = false;
                break;
        }
        // Nothing to convert, so the format is returned unchanged.
        if (!hasForeignSeps && !hasDateTimeTokens)
            return format;
        char decimalSeparator, decimalSeparator2;
        char groupSeparator, groupSeparator2;
        char dateSeparator, dateSeparator2;
        // The first set is searched for and the second written in its place: with localize true
        // the locale's separators are replaced by '.', ',' and '/', and with false the direction
        // is reversed.
        if (localize) {
            decimalSeparator = fi.getDecimalSeparator();
            groupSeparator = fi.getGroupSeparator();
            dateSeparator = fi.getDateSeparator();
            decimalSeparator2 = '.';
            groupSeparator2 = ',';
            dateSeparator2 = '/';
        } else {
            decimalSeparator = '.';
            groupSeparator = ',';
            dateSeparator = '/';
            decimalSeparator2 = fi.getDecimalSeparator();
            groupSeparator2 = fi.getGroupSeparator();
            dateSeparator2 = fi.getDateSeparator();
        }
        char[] chars = format.toCharArray();
        StringBuilder sb = new StringBuilder(chars.length << 1);
        TokenState dts = new TokenState();
        boolean afterValue = false;
        boolean inNumber = false;
        boolean inDateTime = false;
        // Combined builder-and-array position of the decimal separator rewritten in the current
        // section, or -1; it is set back to decimalSeparator at ';' when the section is no longer
        // a number, and at the end when afterValue is set.
        int decimalSeparatorIndex = -1;
        int i = 0;
        // Index in chars up to which text has been copied into sb; characters from end onward
        // exist only in chars.
        int end = 0;
        // Records in-place edits to chars for the case where nothing was ever copied into sb.
        boolean changed = false;
        while (i < chars.length) {
            int r;
            char ch = chars[i];
            // Without foreign separators only keywords and AM/PM markers are skipped here; every
            // other character goes to the token or literal handler below.
            if (!hasForeignSeps) {
                switch (ch) {
                    case 'G':
                    case 'g':
                        r = matchKeyword(chars, i, chars.length, options.getCode());
                        if (r > 0) {
                            i += r;
                            continue;
                        }
                        break;
                    case 'A':
                    case 'a':
                        r = matchAmPmMarker(chars, i, chars.length);
                        if (r >= 1) {
                            i += r;
                            continue;
                        }
                        break;
                }
            } else {
                switch (ch) {
                    case ';':
                        if (inNumber) {
                            inNumber = false;
                        } else if (decimalSeparatorIndex > -1) {
                            if (decimalSeparatorIndex < sb.length()) {
                                sb.setCharAt(decimalSeparatorIndex, decimalSeparator);
                            } else {
                                // The recorded position lies past the builder, so it is mapped
                                // back into the array as chars[end + (index - sb.length())].
                                chars[end + decimalSeparatorIndex - sb.length()] = decimalSeparator;
                            }
                        }
                        // Each ';' starts a new format section, so all per-section state is
                        // cleared.
                        afterValue = false;
                        inDateTime = false;
                        decimalSeparatorIndex = -1;
                        i++;
                        continue;
                    case 'A':
                    case 'a':
                        int len = matchAmPmMarker(chars, i, chars.length);
                        if (len >= 1) {
                            i += len;
                            inDateTime = true;
                            inNumber = false;
                            afterValue = true;
                            continue;
                        }
                        break;
                    case '#':
                    case '0':
                        // Digit placeholders inside a date-time part, after a value or inside a
                        // number are passed over; only the first one opens a number part.
                        if (inDateTime || afterValue || inNumber) {
                            i++;
                            continue;
                        }
                        inNumber = true;
                        if (i != 0 && decimalSeparator != decimalSeparator2) {
                            // A separator just before the first digit placeholder, as in ".00", is
                            // the decimal point; it is rewritten in chars if not yet copied (end <
                            // i), otherwise as the last character of sb.
                            if (chars[i - 1] == decimalSeparator) {
                                if (end < i) {
                                    chars[i - 1] = decimalSeparator2;
                                    // Position of chars[i - 1] once copied: sb length plus the
                                    // uncopied characters before i, minus one; with sb length 3,
                                    // end 5 and i 7 this is 3 + 2 - 1 = 4.
                                    decimalSeparatorIndex = sb.length() + (i - end) - 1;
                                } else {
                                    decimalSeparatorIndex = sb.length() - 1;
                                    sb.setCharAt(decimalSeparatorIndex, decimalSeparator2);
                                }
                                changed = true;
                                i++;
                                continue;
                            }
                        }
                        i++;
                        continue;
                    case 'G':
                    case 'g':
                        // A match skips the whole keyword, 7 or 6 characters, as returned by
                        // matchKeyword.
                        r = matchKeyword(chars, i, chars.length, options.getCode());
                        if (r > 0) {
                            i += r;
                            continue;
                        }
                        // not a keyword: handled like the date-time letters below
                    case 'D':
                    case 'H':
                    case 'M':
                    case 'S':
                    case 'Y':
                    case 'd':
                    case 'h':
                    case 'm':
                    case 's':
                    case 'y':
                        if (hasDateTimeTokens) {
                            dts.reset();
                            if (localize) {
                                // The token helper advances i itself; a negative return -(k)-1
                                // means it copied characters up to k into sb, so end moves to k.
                                i = dateToken.appendLocal(chars, i, chars.length, end, sb, dts);
                            } else {
                                i = dateToken.appendInvariant(chars, i, chars.length, end, sb, dts);
                            }
                            if (i < 0) {
                                i = -i - 1;
                                end = i;
                            }
                            // Any token kind other than 48 marks the section as date-time.
                            if (dts.kind != 48) {
                                inDateTime = true;
                                inNumber = false;
                                afterValue = true;
                            }
                            continue;
                        }
                        inDateTime = true;
                        inNumber = false;
                        afterValue = true;
                        i++;
                        continue;
                    default:
                        if (inDateTime) {
                            // Inside a date-time part the date separator is swapped in place in
                            // chars.
                            if (ch == dateSeparator) {
                                if (dateSeparator2 != dateSeparator) {
                                    changed = true;
                                    chars[i] = dateSeparator2;
                                }
                                i++;
                                continue;
                            }
                        } else if (inNumber) {
                            // In a number part the first decimal separator, or a character the
                            // date token treats as local, is rewritten and its position recorded;
                            // a second one ends the number and sets afterValue.
                            if (ch == decimalSeparator
                                    || (hasDateTimeTokens && dateToken.isLocalChar(ch))) {
                                if (decimalSeparatorIndex > -1) {
                                    inNumber = false;
                                    afterValue = true;
                                } else if (decimalSeparator == decimalSeparator2) {
                                    i++;
                                    continue;
                                } else {
                                    changed = true;
                                    if (end <= i) {
                                        // end <= i means the character is still only in chars, so
                                        // its later builder position is sb length plus the
                                        // characters not yet copied.
                                        decimalSeparatorIndex = sb.length() + (i - end);
                                        chars[i] = decimalSeparator2;
                                    } else {
                                        decimalSeparatorIndex = sb.length() - 1;
                                        sb.setCharAt(decimalSeparatorIndex, decimalSeparator2);
                                    }
                                }
                                i++;
                                continue;
                            } else if (ch == groupSeparator
                                    || (hasDateTimeTokens && dateToken.isInvariantChar(ch))) {
                                if (groupSeparator != groupSeparator2) {
                                    changed = true;
                                    chars[i] = groupSeparator2;
                                }
                                i++;
                                continue;
                            }
                        }
                }
            }
            // Characters not consumed above go to the date token, or to FormatPart.appendLiteral
            // when there is none; both report copying through the same negative return.
            if (hasDateTimeTokens) {
                dts.reset();
                if (localize) {
                    i = dateToken.appendLocal(chars, i, chars.length, end, sb, dts);
                } else {
                    i = dateToken.appendInvariant(chars, i, chars.length, end, sb, dts);
                }
                if (i < 0) {
                    i = -i - 1;
                    end = i;
                }
                // With foreign separators, a marked token state switches the section to date-time
                // mode.
                if (hasForeignSeps && dts.isMarked()) {
                    inDateTime = true;
                    inNumber = false;
                    afterValue = true;
                }
            } else {
                i = FormatPart.appendLiteral(chars, i, chars.length, end, sb);
                if (i < 0) {
                    i = -i - 1;
                    end = i;
                }
            }
        }
        // If anything was copied into sb, the uncopied tail of chars is appended and, when the
        // last section ended after a value, the recorded decimal separator is set back to
        // decimalSeparator.
        if (end > 0) {
            if (end < chars.length)
                sb.append(chars, end, chars.length - end);
            if (afterValue) {
                if (decimalSeparatorIndex > -1)
                    sb.setCharAt(decimalSeparatorIndex, decimalSeparator);
            }
            return StringBuilderUtil.asString(sb);
        } else if (changed) {
            // Only in-place edits were made, so the edited array becomes the result.
            return new String(chars);
        }
        return format;
    }

    static int matchKeyword(char[] chars, int start, int end, short parseFormatCode) {
        // Checks case-insensitively, by OR-ing each char with 32, that the six characters after
        // start spell "eneral", and returns 7 as the length to skip; the character at start is not
        // checked, and the callers here reach this only on G or g.
        if (start + 6 < chars.length
                && (chars[start + 1] | 32) == 'e'
                && (chars[start + 2] | 32) == 'n'
                && (chars[start + 3] | 32) == 'e'
                && (chars[start + 4] | 32) == 'r'
                && (chars[start + 5] | 32) == 'a'
                && (chars[start + 6] | 32) == 'l')
            return 7;
        // The second form counts only when ColorNameParser.matches holds for code 2052 and the
        // options code: a slash followed by four fixed characters, returning 6.
        if (ColorNameParser.matches((short) 2052, parseFormatCode)
                && start + 5 < chars.length
                && chars[start + 1] == '/'
                && chars[start + 2] == 0x901A
                && chars[start + 3] == 0x7528
                && chars[start + 4] == 0x683C
                && chars[start + 5] == 0x5F0F)
            return 6;
        // No keyword; callers test for a result greater than 0.
        return -1;
    }

    static int matchAmPmMarker(char[] chars, int start, int end) {
        // With at least five characters available, "am/pm" in any case returns 5 and "a/p" returns
        // 3; the first character is not checked, as callers reach this only on A or a.
        if (start + 4 < chars.length) {
            if (chars[start + 2] == '/') {
                if ((chars[start + 1] | 32) == 'm'
                        && (chars[start + 3] | 32) == 'p'
                        && (chars[start + 4] | 32) == 'm')
                    return 5;
            } else if (chars[start + 1] == '/')
                if ((chars[start + 2] | 32) == 'p')
                    return 3;
        } else if (start + 2 < chars.length) {
            // With only three or four characters available, only the three-character "a/p" form
            // can match.
            if (chars[start + 1] == '/')
                if ((chars[start + 2] | 32) == 'p')
                    return 3;
        }
        return -1;
    }

    public static void appendPadded(int number, int digits, StringBuilder sb) {
        // start marks where the digits begin; a minus sign is skipped so zeros go between sign and
        // digits, for example -7 padded to 3 digits becomes "-007".
        int start = sb.length();
        sb.append(number);
        if (number < 0)
            start++;
        int digitCount = digits - (sb.length() - start);
        // Shortfalls of 1 to 10 insert a fixed string, larger ones are rebuilt with a loop, and a
        // number already at least as wide as digits is left as written.
        switch (digitCount) {
            case 0:
                break;
            case 1:
                sb.insert(start, '0');
                break;
            case 2:
                sb.insert(start, "00");
                break;
            case 3:
                sb.insert(start, "000");
                break;
            case 4:
                sb.insert(start, "0000");
                break;
            case 5:
                sb.insert(start, "00000");
                break;
            case 6:
                sb.insert(start, "000000");
                break;
            case 7:
                sb.insert(start, "0000000");
                break;
            case 8:
                sb.insert(start, "00000000");
                break;
            case 9:
                sb.insert(start, "000000000");
                break;
            case 10:
                sb.insert(start, "0000000000");
                break;
            default:
                if (digitCount < 0)
                    break;
                // Takes the digits off, truncates sb to start, appends the zeros and then appends
                // the digits again.
                String tail = sb.substring(start, start + (sb.length() - start));
                sb.setLength(start);
                for (; digitCount > 0; --digitCount)
                    sb.append('0');
                sb.append(tail);
                break;
        }
    }

    public static void appendIsoDateTime(CalendarDate date, StringBuilder sb) {
        // Writes year-month-day, T, hours:minutes:seconds and Z; the year is padded to at least
        // four digits and every other field to two, and wider values are written in full.
        appendPadded(date.getYear(), 4, sb);
        sb.append('-');
        appendPadded(date.getMonth(), 2, sb);
        sb.append('-');
        appendPadded(date.getDay(), 2, sb);
        sb.append('T');
        appendPadded(date.getHour(), 2, sb);
        sb.append(':');
        appendPadded(date.getMinute(), 2, sb);
        sb.append(':');
        appendPadded(date.getSecond(), 2, sb);
        sb.append('Z');
    }

    public static void appendCompactDateTime(CalendarDate date, StringBuilder sb) {
        // Same fields and padding as appendIsoDateTime but with no separators, still ending in Z.
        appendPadded(date.getYear(), 4, sb);
        appendPadded(date.getMonth(), 2, sb);
        appendPadded(date.getDay(), 2, sb);
        appendPadded(date.getHour(), 2, sb);
        appendPadded(date.getMinute(), 2, sb);
        appendPadded(date.getSecond(), 2, sb);
        sb.append('Z');
    }
}
