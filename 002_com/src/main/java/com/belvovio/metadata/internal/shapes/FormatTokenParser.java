/*
 * Parses the bracketed tokens of a number-format section, such as color names, numbered palette
 * colors, a DBNum marker and a currency/locale token, and records what it finds in this object's
 * state. parseBracket takes the index just after '[' and returns the index just after the closing
 * ']', so the caller can continue scanning. Colors go into color, the DBNum digit goes into the
 * low bits of flags, and the locale code goes into fontSize, while currency text is written to a
 * caller-supplied StringBuilder. getSection builds a FormatSection lazily from those flag bits.
 */
package com.belvovio.metadata.internal.shapes;

class FormatTokenParser {
    private String name;
    private FormatOptions2 colorSource;
    /**
     * Starts as the empty color; isDefault treats the token as unset only while the color still
     * equals this value and no flags are set.
     */
    private DrawingColor color = DrawingColor.getEmpty();
    private short fontSize = 0;
    /**
     * The low two bits hold the DBNum index (1 to 3, zero for none), and bit 0x04 is a separate
     * flag toggled by setExtraFlag.
     */
    private byte flags = 0;
    private FormatSection section;

    boolean isDefault() {
        return flags == 0 && com.belvovio.metadata.internal.system.StringBuilderUtil.areEqual(DrawingColor.getEmpty(), color);
    }

    String getName() {
        return name;
    }

    void setName(String value) {
        name = value;
    }

    FormatOptions2 getColorSource() {
        return colorSource;
    }

    void setColorSource(FormatOptions2 value) {
        colorSource = value;
    }

    DrawingColor getColor() {
        return color;
    }

    short getFontSize() {
        return fontSize;
    }

    boolean hasCondition() {
        // True when either a DBNum index or the 0x04 flag is set; both masks read from the same
        // flags byte.
        return ((flags & 0xff & 0x03) != 0) || ((flags & 0xff & 0x04) != 0);
    }

    int getSectionIndex() {
        return flags & 0xff & 0x03;
    }

    /**
     * Returns null while the DBNum index is zero; otherwise the section is created once, cached,
     * and returned on later calls even if the flags change afterwards.
     */
    FormatSection getSection() {
        if ((flags & 0xff & 0x03) == 0) {
            return null;
        }

        if (section == null) {
            section = new FormatSection(this, flags & 0xff & 0x03);
        }

        return section;
    }

    boolean hasExtraFlag() {
        return (flags & 0xff & 0x04) != 0;
    }

    void setExtraFlag(boolean value) {
        if (value) {
            flags |= 0x04;
        } else {
            // Masking with 0xFB clears only bit 0x04 and keeps the DBNum index bits.
            flags &= 0xFB;
        }
    }

    /**
     * Maps one hexadecimal digit in either case to 0 to 15 and returns 16 for any other character,
     * which callers test with a greater-than-15 check.
     */
    private byte digitValue(char c) {
        switch (c) {
            case '0':
                return 0;

            case '1':
                return 1;

            case '2':
                return 2;

            case '3':
                return 3;

            case '4':
                return 4;

            case '5':
                return 5;

            case '6':
                return 6;

            case '7':
                return 7;

            case '8':
                return 8;

            case '9':
                return 9;

            case 'A':
            case 'a':
                return 10;

            case 'B':
            case 'b':
                return 11;

            case 'C':
            case 'c':
                return 12;

            case 'D':
            case 'd':
                return 13;

            case 'E':
            case 'e':
                return 14;

            case 'F':
            case 'f':
                return 15;

            default:
                return 16;
        }
    }

    /**
     * Expects pos at the leading 'm' and needs the closing ']' exactly seven characters later;
     * OR-ing each letter with 0x20 folds ASCII upper case to lower case, so the letters match in
     * any case.
     */
    boolean parseMagenta(char[] chars, int pos, int len) {
        if (pos + 7 >= len || chars[pos + 7] != ']') {
            return false;
        }

        if ((chars[pos + 1] | 0x20) != 'a' ||
                (chars[pos + 2] | 0x20) != 'g' ||
                (chars[pos + 3] | 0x20) != 'e' ||
                (chars[pos + 4] | 0x20) != 'n' ||
                (chars[pos + 5] | 0x20) != 't' ||
                (chars[pos + 6] | 0x20) != 'a') {
            return false;
        }

        color = DrawingColor.getMagenta();
        return true;
    }

    /**
     * Writes nothing when the range is empty or the builder is null; with needsQuoting the whole
     * range goes to DateFormatter.appendEscaped, otherwise each run between double quotes is
     * wrapped in quotes.
     */
    private void appendQuoted(StringBuilder sb, char[] chars, int start, int end, boolean needsQuoting) {
        if (start >= end || sb == null) {
            return;
        }

        if (needsQuoting) {
            com.belvovio.metadata.internal.security.streams.DateFormatter.appendEscaped(sb, chars, start, end);
            return;
        }

        // Each embedded quote becomes an escaped quote between quoted runs; for the input a"b the
        // output is "a"\""b".
        int quoteStart = start;
        for (int i = start; i < end; i++) {
            if (chars[i] == '"') {
                if (i > quoteStart) {
                    sb.append('"');
                    sb.append(chars, quoteStart, i - quoteStart);
                    sb.append('"');
                }
                sb.append("\\\"");
                quoteStart = i + 1;
            }
        }

        if (quoteStart < end) {
            sb.append('"');
            sb.append(chars, quoteStart, end - quoteStart);
            sb.append('"');
        }
    }

    /**
     * The switch picks a token by its first character; any case that does not fully match breaks
     * out to the fallback scan at the end, which skips to just past the next ']'.
     */
    int parseBracket(char[] chars, int pos, int len, StringBuilder builder, boolean asString) {
        switch (chars[pos]) {
            case 'r':
            case 'R':
                // The bound check comes first, so the closing bracket and the letters are read
                // only when they lie inside len; for "red]" at pos the method returns pos+4.
                if (pos + 3 < len && chars[pos + 3] == ']' && (chars[pos + 1] | 0x20) == 'e' && (chars[pos + 2] | 0x20) == 'd') {
                    color = DrawingColor.getRed();
                    return pos + 4;
                }
                break;

            case 'g':
            case 'G':
                if (pos + 5 < len && chars[pos + 5] == ']' &&
                        (chars[pos + 1] | 0x20) == 'r' &&
                        (chars[pos + 2] | 0x20) == 'e' &&
                        (chars[pos + 3] | 0x20) == 'e' &&
                        (chars[pos + 4] | 0x20) == 'n') {
                    color = DrawingColor.getGreen();
                    return pos + 6;
                }
                break;

            case 'b':
            case 'B':
                // pos is moved past 'b' and 'l' before the inner switch, so the offsets below
                // count from the third letter: "black]" returns (pos+2)+4, the index after ']'.
                if (pos + 4 < len) {
                    pos++;
                    if (chars[pos] != 'l' && chars[pos] != 'L') {
                        break;
                    }
                    pos++;
                    switch (chars[pos]) {
                        case 'a':
                        case 'A':
                            if (pos + 3 < len &&
                                    chars[pos + 3] == ']' &&
                                    ((chars[pos + 1] | 0x20) == 'c') &&
                                    ((chars[pos + 2] | 0x20) == 'k')) {
                                color = DrawingColor.getBlack();
                                return pos + 4;
                            }
                            break;

                        case 'u':
                        case 'U':
                            if (chars[pos + 2] == ']' && ((chars[pos + 1] | 0x20) == 'e')) {
                                color = DrawingColor.getBlue();
                                return pos + 3;
                            }
                            break;
                    }
                }
                break;

            case 'w':
            case 'W':
                if (pos + 5 < len && chars[pos + 5] == ']' &&
                        ((chars[pos + 1] | 0x20) == 'h') &&
                        ((chars[pos + 2] | 0x20) == 'i') &&
                        ((chars[pos + 3] | 0x20) == 't') &&
                        ((chars[pos + 4] | 0x20) == 'e')) {
                    color = DrawingColor.getWhite();
                    return pos + 6;
                }
                break;

            case 'y':
            case 'Y':
                if (pos + 6 < len && chars[pos + 6] == ']' &&
                        ((chars[pos + 1] | 0x20) == 'e') &&
                        ((chars[pos + 2] | 0x20) == 'l') &&
                        ((chars[pos + 3] | 0x20) == 'l') &&
                        ((chars[pos + 4] | 0x20) == 'o') &&
                        ((chars[pos + 5] | 0x20) == 'w')) {
                    color = DrawingColor.getYellow();
                    return pos + 7;
                }
                break;

            case '蓝':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u8272') {
                    color = DrawingColor.getBlue();
                    return pos + 3;
                }
                if (pos + 3 < len && chars[pos + 3] == ']' && chars[pos + 2] == '\u8272' && chars[pos + 1] == '\u7eff') {
                    return pos + 4;
                }
                break;

            case '黑':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u8272') {
                    color = DrawingColor.getBlack();
                    return pos + 3;
                }
                break;

            case '红':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u8272') {
                    color = DrawingColor.getRed();
                    return pos + 3;
                }
                break;

            case '绿':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u8272') {
                    color = DrawingColor.getGreen();
                    return pos + 3;
                }
                break;

            case '黄':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u8272') {
                    color = DrawingColor.getYellow();
                    return pos + 3;
                }
                break;

            case '白':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u8272') {
                    color = DrawingColor.getWhite();
                    return pos + 3;
                }
                break;
            case '洋':
                if (pos + 2 < len && chars[pos + 2] == ']' && chars[pos + 1] == '\u7ea2') {
                    color = DrawingColor.getMagenta();
                    return pos + 3;
                }
                break;
            case 'c':
            case 'C':
                if (pos + 4 < len) {
                    switch (chars[pos + 1]) {
                        case 'y':
                        case 'Y':
                            if (chars[pos + 4] == ']' &&
                                    ((chars[pos + 2] | 0x20) == 'a') &&
                                    ((chars[pos + 3] | 0x20) == 'n')) {
                                color = DrawingColor.getCyan();
                                return pos + 5;
                            }
                            break;

                        case 'o':
                        case 'O':
                            // After "color", one or two decimal digits form the palette index:
                            // "Color10]" gives 1*10+0 = 10, and "Color3]" stops after one digit
                            // because ']' is not a digit.
                            if (pos + 6 < len &&
                                    ((chars[pos + 2] | 0x20) == 'l') &&
                                    ((chars[pos + 3] | 0x20) == 'o') &&
                                    ((chars[pos + 4] | 0x20) == 'r')) {
                                pos += 5;
                                if (chars[pos] >= '0' && chars[pos] <= '9') {
                                    int paletteIndex = chars[pos] - '0';
                                    pos++;
                                    if (chars[pos] >= '0' && chars[pos] <= '9') {
                                        paletteIndex = (paletteIndex * 10) + (chars[pos] - '0');
                                        pos++;
                                    }

                                    // Only indexes 1 through 56 followed by ']' are accepted; the
                                    // color comes from colorSource's palette when it has one,
                                    // otherwise from ThemeColors.
                                    if (pos < len && chars[pos] == ']' && paletteIndex > 0 && paletteIndex < 57) {
                                        if (colorSource.getPalette() != null) {
                                            color = colorSource.getPalette().getColor(paletteIndex);
                                        } else {
                                            color = ThemeColors.getColor(paletteIndex);
                                        }
                                        return pos + 1;
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
            case 'm':
            case 'M':
                // parseMagenta covers the same bracket length as the other checks, so a match
                // always ends eight characters later.
                if (parseMagenta(chars, pos, len)) {
                    return pos + 8;
                }
                break;

            case 'd':
            case 'D':
                // Accepts "dbnum" in any case followed by a digit from 1 to 3 and then ']'.
                if (pos + 6 < len && chars[pos + 6] == ']' &&
                        ((chars[pos + 1] | 0x20) == 'b') &&
                        ((chars[pos + 2] | 0x20) == 'n') &&
                        ((chars[pos + 3] | 0x20) == 'u') &&
                        ((chars[pos + 4] | 0x20) == 'm') &&
                        chars[pos + 5] > '0' && chars[pos + 5] < '4') {
                    // Assigns the whole flags byte, so a 0x04 bit set earlier is cleared and the
                    // low bits become the digit.
                    flags = (byte) (chars[pos + 5] - '0');
                    return pos + 7;
                }
                break;

            // The token is "$text-code]": characters up to the first '-' are text appended to
            // builder, the rest up to ']' is a code, and a further '-' in the code sets dashFound.
            case '$':
                int pend = pos + 1;
                int readingText = 1;
                int dashFound = 0;
                int segmentStart = pend;

                while (pend < len) {
                    switch (chars[pend]) {
                        case '-':
                            if (readingText != 0) {
                                // The text segment goes through appendQuoted, so with asString
                                // false a currency symbol arrives in the builder wrapped in
                                // quotes.
                                appendQuoted(builder, chars, segmentStart, pend, asString);
                                pend++;
                                readingText = 0;
                                segmentStart = pend;
                            } else {
                                dashFound = 1;
                                pend++;
                            }
                            break;

                        case ']':
                            if (readingText != 0) {
                                appendQuoted(builder, chars, segmentStart, pend, asString);
                            } else if (segmentStart < pend) {
                                // When the code itself holds a dash, the whole code string goes to
                                // ColorNameParser.parseCode instead of being read as hex.
                                if (dashFound != 0) {
                                    fontSize = ColorNameParser.parseCode(new String(chars, segmentStart, pend - segmentStart));
                                } else {
                                    // up to four trailing hex digits form the code
                                    int digitPos = segmentStart < pend - 4 ? pend - 4 : segmentStart;
                                    // For "$X-409]" the code has three characters, so reading
                                    // starts at '4' and the digits 4, 0 and 9 build 0x409 = 1033;
                                    // for "12345" only the last four characters, 0x2345, are read.
                                    byte digit = digitValue(chars[digitPos]);
                                    // Any non-hex character among the trailing digits abandons the
                                    // hex reading and hands the whole code string to parseCode.
                                    if ((digit & 0xFF) > 15) {
                                        fontSize = ColorNameParser.parseCode(new String(chars, segmentStart, pend - segmentStart));
                                        return pend + 1;
                                    }

                                    fontSize = (short) (digit & 0xff & 0xff);
                                    digitPos++;
                                    if (digitPos == pend) {
                                        return pend + 1;
                                    }

                                    digit = digitValue(chars[digitPos]);
                                    if ((digit & 0xFF) > 15) {
                                        fontSize = ColorNameParser.parseCode(new String(chars, segmentStart, pend - segmentStart));
                                        return pend + 1;
                                    }

                                    // Each later digit shifts the value left by one hex place
                                    // before adding, so at most four digits fit into the short.
                                    fontSize = (short) (fontSize << 4);
                                    fontSize = (short) (fontSize + (digit & 0xFF));
                                    digitPos++;
                                    if (digitPos == pend) {
                                        return pend + 1;
                                    }

                                    digit = digitValue(chars[digitPos]);
                                    if ((digit & 0xFF) > 15) {
                                        fontSize = ColorNameParser.parseCode(new String(chars, segmentStart, pend - segmentStart));
                                        return pend + 1;
                                    }

                                    fontSize = (short) (fontSize << 4);
                                    fontSize = (short) (fontSize + (digit & 0xFF));
                                    digitPos++;
                                    if (digitPos == pend) {
                                        return pend + 1;
                                    }

                                    digit = digitValue(chars[digitPos]);
                                    if ((digit & 0xFF) > 15) {
                                        fontSize = ColorNameParser.parseCode(new String(chars, segmentStart, pend - segmentStart));
                                        return pend + 1;
                                    }

                                    fontSize = (short) (fontSize << 4);
                                    fontSize = (short) (fontSize + (digit & 0xFF));
                                }
                            }

                            return pend + 1;

                        default:
                            pend++;
                            break;
                    }
                }
                break;
        }

        // Fallback for unrecognised or partial tokens: moves past the next ']', or returns len
        // when none follows, so an unterminated bracket consumes the rest of the input.
        while (pos < len) {
            if (chars[pos] == ']') {
                return pos + 1;
            }
            pos++;
        }

        return pos;
    }
}
