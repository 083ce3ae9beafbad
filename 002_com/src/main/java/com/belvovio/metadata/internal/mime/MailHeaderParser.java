/*
 * Parses and formats mail header syntax: address lists, display-name phrases, quoted strings,
 * atoms, domain parts and RFC 822 dates. Every parsing method shares a cursor passed as a
 * one-element int array and advances index[0] in place, so the caller resumes where the callee
 * stopped. Many methods also take an optional MutableString: when one is given they append to it
 * and return null, and otherwise they return the text they built. parseMailAddress drives
 * parseMailboxParts, which reads a phrase and then branches on the next character to the
 * angle-address, domain or dot-atom readers, each of which steps over comments and whitespace
 * through skipCommentsAndSpaces. The strict flag turns malformed input into MailFormatException,
 * while lenient mode recovers by keeping raw text.
 */
package com.belvovio.metadata.internal.mime;

import java.util.TimeZone;

import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.mime.internal.regex.Match;
import com.belvovio.metadata.internal.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.mime.internal.util.CharClassifier;
import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.mime.internal.util.TimeZoneInfo;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.mime.system.Enums;
import com.belvovio.metadata.internal.mime.system.TimeSpan;
import com.belvovio.metadata.internal.mime.system.exceptions.MailFormatException;

/**
 * All members are static and the only fields are static final tables, so the class keeps no state
 * of its own; parsing state lives in the caller's cursor array and buffers.
 */
class MailHeaderParser {
    // Per-character class flags for ASCII, tested bitwise by the predicates at the end of the class.
    private static final byte[] charClassTable = {};
    /**
     * Slot 0 is null so that a 1-based month number indexes the table directly, as writeRfc822Date
     * does with getMonth().
     */
    private static final String[] monthNames = {null, Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{})};
    private static final String[] dayNames = {Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{}), Strings.fromBytes(new byte[]{})};

    /**
     * Comma and semicolon end one address in a list: parseDomainWithEnd stops copying at them, and
     * parseMailboxParts accepts them as the character that may follow a complete address.
     */
    static boolean isSeparator(char ch) {
        switch (ch) {
            case ',':
            case ';':
                return true;
        }
        return false;
    }

    /**
     * Consumes at most one separator; at the end of input or on any other character it returns
     * false and leaves the cursor where it was.
     */
    static boolean skipSeparator(String input, int[] index) {
        if (index[0] < input.length()) {
            switch (input.charAt(index[0])) {
                case ',':
                case ';':
                    index[0]++;
                    return true;
            }
        }
        return false;
    }

    /**
     * Allows non-ASCII characters as long as they pass isValidUtf8Char; parseOptionalToken is the
     * caller that passes false instead.
     */
    static boolean skipCfws(String input, int[] index) {
        return skipCommentsAndSpaces(input, index, true);
    }

    // Skips whitespace and (possibly nested) comments; returns true when a significant character is reached.
    static boolean skipCommentsAndSpaces(String input, int[] index, boolean allowUnicode) {
        // depth counts the parentheses that are open, so text inside a comment is skipped even
        // when it is not whitespace.
        int depth = 0;
        while (index[0] < input.length()) {
            char ch = input.charAt(index[0]);
            // Non-ASCII characters are checked before anything else, including inside comments;
            // with allowUnicode false, a single one throws.
            if (ch > '\u007f') {
                if (!allowUnicode) {
                    throw new MailFormatException("An invalid character was found in the mail header.");
                }
                if (!isValidUtf8Char(ch)) {
                    throw new MailFormatException("An invalid character was found in the mail header.");
                }
            }
            // Inside a comment a backslash escapes what follows: the cursor moves two places here,
            // and the shared step at the end of the loop adds one more.
            if (ch == '\\' && depth > 0) {
                index[0] = index[0] + 2;
            } else {
                switch (ch) {
                    case '(':
                        depth++;
                        break;
                    case ')':
                        depth--;
                        break;
                    default:
                        // Only a non-whitespace character outside every comment stops the scan,
                        // and the cursor is left on that character for the caller to read.
                        if (ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r' && depth == 0) {
                            return true;
                        }
                        break;
                }
            }
            index[0] = index[0] + 1;
        }
        // False means the input ended first, which is why callers test this result before they
        // read charAt(index[0]).
        return false;
    }

    static void validateHeaderName(String str) {
        int i;
        for (i = 0; i < str.length(); i++) {
            if (str.charAt(i) > '\u0080' || !isSpecialChar(str.charAt(i))) {
                throw new MailFormatException("An invalid character was found in header name.");
            }
        }
        if (i == 0) {
            throw new MailFormatException("An invalid character was found in header name.");
        }
    }

    /**
     * Copies a quoted string that starts at the cursor into result and leaves the cursor just past
     * the closing quote. Strict mode first tries a regex search and otherwise falls back to a scan
     * bounded by the last quote in the input. The finally block decides whether the surrounding
     * quotes stay.
     */
    static void readQuotedString(String input, int[] index, MutableString result, boolean strict, boolean keepQuotes) {
        // first marks the start of the span not yet copied; every appendRange copies index[0] -
        // first characters from there.
        int first = index[0];
        String pattern = Strings.fromBytes(new byte[]{});
        try {
            if (strict) {
                // In strict mode the match start is a position from which the loop steps back
                // toward the cursor. The first quote it meets closes the string, and everything
                // from first through that quote is copied, quotes included.
                Match match = new Regex(pattern, 70).search(input, index[0]);
                if (match.success()) {
                    int pos = match.getIndex();
                    while (pos > index[0]) {
                        switch (input.charAt(pos)) {
                            case '\"':
                                index[0] = pos;
                                index[0] = index[0] + 1;
                                result.appendRange(input, first, index[0] - first);
                                return;
                            default:
                                pos--;
                        }
                    }
                }
            }
            // last begins at the final quote in the input, or at the final index when there is
            // none.
            int last = StringHelper.lastIndexOfOrdinal(input, "\"", (short) 4);
            if (last < 0) {
                last = input.length() - 1;
            }
            // Walks back to the last quote that lies after the cursor and sets last one past it.
            // For input "a" <x> with its quotes at 0 and 2, last becomes 3. If no quote lies after
            // the cursor, last ends at the cursor.
            for (; last > index[0]; last--) {
                if (input.charAt(last) == '\"') {
                    last++;
                    break;
                }
            }
            // An opening quote at the cursor is copied at once and first moves past it, so the
            // scan below starts on the content.
            if (input.charAt(index[0]) == '\"') {
                index[0] = index[0] + 1;
                result.appendRange(input, first, index[0] - first);
                first = index[0];
            }
            while (true) {
                // Reaching last without a closing quote throws in strict mode; lenient mode keeps
                // what was scanned so far.
                if (index[0] >= last) {
                    if (strict) {
                        throw new MailFormatException("The mail header is malformed.");
                    }
                    result.appendRange(input, first, index[0] - first);
                    return;
                }
                // A quote closes the string when neither a backslash nor another quote comes
                // before it, and when the next character is not '@' or the quote sits just before
                // last. For "a" <x> the quote at 2 follows 'a' and precedes a space, so the cursor
                // ends at 3. The index[0] > 0 test keeps the look-behind in range.
                if (index[0] > 0 && input.charAt(index[0]) == '\"' && input.charAt(index[0] - 1) != '\\' && input.charAt(index[0] - 1) != '\"' && ((index[0] + 1 < input.length() && input.charAt(index[0] + 1) != '@') || index[0] + 1 == last)) {
                    index[0] = index[0] + 1;
                    result.appendRange(input, first, index[0] - first);
                    return;
                } else if (isFoldingWhitespaceAt(input, index[0])) {
                    index[0] = index[0] + 3;
                }
                index[0] = index[0] + 1;
            }
        } finally {
            // The finally block runs on both returns and throws. Without keepQuotes it drops one
            // leading and one trailing quote from the whole buffer, not only from the text this
            // call added. The length > 1 guard keeps a lone quote.
            if (!keepQuotes) {
                if (result.getLength() > 1 && result.charAt(0) == '\"') {
                    result.remove(0, 1);
                }
                if (result.getLength() > 1 && result.charAt(result.getLength() - 1) == '\"') {
                    result.remove(result.getLength() - 1, 1);
                }
            }
        }
    }

    /**
     * Reads free text up to the character before a '<', or up to the last character of the input.
     * Each backslash is dropped: the span before it is appended and first moves past it, so the
     * escaped character lands in the next span.
     */
    static String readAtomText(String input, int[] index, MutableString buf, boolean strict) {
        int pos = index[0];
        MutableString stringBuilder = buf;
        if (stringBuilder == null) {
            stringBuilder = new MutableString();
        }
        MutableString stringBuilder2 = stringBuilder;
        while (index[0] < input.length()) {
            if (input.charAt(index[0]) == '\\') {
                stringBuilder2.appendRange(input, pos, index[0] - pos);
                index[0] = index[0] + 1;
                pos = index[0];
            } else if (isFoldingWhitespaceAt(input, index[0])) {
                index[0] = index[0] + 3;
            } else if (input.length() == index[0] + 1 || input.charAt(index[0] + 1) == '<') {
                if (input.charAt(index[0]) != ' ') {
                    stringBuilder2.appendRange(input, pos, (index[0] + 1) - pos);
                } else {
                    stringBuilder2.appendRange(input, pos, index[0] - pos);
                }
                index[0] = index[0] + 1;
                return buf != null ? null : stringBuilder2.toString();
            }
            index[0] = index[0] + 1;
        }
        // The length check catches the last character, so the loop falls through only when the
        // cursor starts at or past the end, or when a fold skip carries it beyond the last index.
        throw new MailFormatException("The mail header is malformed.");
    }

    /**
     * Consumes a run of atext characters and returns it, or appends it to buf and returns null.
     * Non-ASCII characters must pass isValidUtf8Char.
     */
    static String readAtom(String input, int[] index, MutableString buf, boolean strict) {
        int pos = index[0];
        while (index[0] < input.length()) {
            if (input.charAt(index[0]) > '\u0080' && !isValidUtf8Char(input.charAt(index[0]))) {
                throw new MailFormatException("An invalid character was found in the mail header.");
            } else if (isAtextChar(input.charAt(index[0]))) {
                index[0] = index[0] + 1;
            } else if (index[0] == pos && input.charAt(index[0]) != ' ') {
                if (strict || input.charAt(index[0]) != '@') {
                    throw new MailFormatException("An invalid character was found in the mail header.");
                }
                return null;
            } else {
                String substring = StringHelper.substringRange(input, pos, index[0] - pos);
                if (buf == null) {
                    return substring;
                }
                buf.append(substring);
                return null;
            }
        }
        // Reaching the end with nothing consumed is an error, so an empty input or a cursor
        // already at the end throws.
        if (index[0] == pos) {
            throw new MailFormatException("An invalid character was found in the mail header.");
        }
        // When the atom runs from the start to the end, the input string itself is used and no
        // substring is taken.
        String substring2 = pos == 0 ? input : StringHelper.substringFrom(input, pos);
        if (buf == null) {
            return substring2;
        }
        buf.append(substring2);
        return null;
    }

    /**
     * Copies characters into buf up to the first one found in chars, or up to the end of the
     * input. The stop character is not consumed. The result is the whole buffer, including any
     * text it held before the call.
     */
    static String readUntilAny(String input, int[] index, MutableString buf, char[] chars) {
        while (index[0] < input.length()) {
            char ch = input.charAt(index[0]);
            char[] stops = chars;
            for (char c : stops) {
                if (ch == c) {
                    return buf.toString();
                }
            }
            buf.appendChar(ch);
            index[0] = index[0] + 1;
        }
        return buf.toString();
    }

    /**
     * Reads atoms joined by dots, so a.b.c appends a, '.', b, '.', c. The first character is read
     * without a bounds check, so the cursor must lie inside the input. A leading dot skips the
     * first atom, and lenient mode also accepts runs of dots.
     */
    static String parseDotAtom(String input, int[] index, MutableString buf, boolean strict) {
        boolean hasBuffer = true;
        if (buf == null) {
            hasBuffer = false;
            buf = new MutableString();
        }
        if (input.charAt(index[0]) != '.') {
            readAtom(input, index, buf, strict);
        }
        while (index[0] < input.length() && input.charAt(index[0]) == '.') {
            buf.appendChar(input.charAt(index[0]++));
            if (!strict) {
                while (index[0] < input.length() && input.charAt(index[0]) == '.') {
                    buf.appendChar(input.charAt(index[0]++));
                }
            }
            readAtom(input, index, buf, strict);
        }
        if (hasBuffer) {
            return null;
        }
        return buf.toString();
    }

    /**
     * Expects the cursor on the opening '[' and steps over it without checking. Content is copied
     * up to ']', which is consumed but not copied, and backslashes are dropped. Every other
     * character must pass isDomainChar, and input that ends before ']' throws.
     */
    static String parseDomainLiteral(String input, int[] index, MutableString buf, boolean strict) {
        index[0] = index[0] + 1;
        int pos = index[0];
        MutableString stringBuilder = buf;
        if (stringBuilder == null) {
            stringBuilder = new MutableString();
        }
        MutableString stringBuilder2 = stringBuilder;
        while (index[0] < input.length()) {
            if (input.charAt(index[0]) == '\\') {
                stringBuilder2.appendRange(input, pos, index[0] - pos);
                index[0] = index[0] + 1;
                pos = index[0];
            } else if (input.charAt(index[0]) == ']') {
                stringBuilder2.appendRange(input, pos, index[0] - pos);
                index[0] = index[0] + 1;
                return buf != null ? null : stringBuilder2.toString();
            } else if (input.charAt(index[0]) > '\u0080' || !isDomainChar(input.charAt(index[0]))) {
                throw new MailFormatException("An invalid character was found in the mail header.");
            }
            index[0] = index[0] + 1;
        }
        throw new MailFormatException("The mail header is malformed.");
    }

    /**
     * Parses local@domain, usually with the cursor just past a '<' that the caller consumed, and
     * returns the full address built in buf. In lenient mode any failure falls back to the raw
     * text up to the next '>'.
     */
    static String parseAngleAddress(String input, int[] index, MutableString buf, boolean strict) {
        if (index[0] >= input.length()) {
            if (strict) {
                throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
            }
            return StringHelper.empty;
        }
        // pos is where the address text begins, past a '<' still under the cursor; it is used only
        // by the lenient fallback.
        int pos = input.charAt(index[0]) == '<' ? index[0] + 1 : index[0];
        try {
            skipCfws(input, index);
            if (input.charAt(index[0]) == '\"') {
                // A quoted local part keeps its quotes, so a local part such as "a b" stays quoted
                // in the address.
                readQuotedString(input, index, buf, strict, true);
            } else {
                if (input.charAt(index[0]) == '<') {
                    index[0] = index[0] + 1;
                }
                readUntilAny(input, index, buf, new char[]{});
            }
            skipCfws(input, index);
            // Strict mode needs '@' after the local part; lenient mode steps over whatever
            // character is there.
            if (strict && (index[0] >= input.length() || input.charAt(index[0]) != '@')) {
                throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
            }
            index[0] = index[0] + 1;
            skipCfws(input, index);
            // stopAtAngle makes the domain copy stop at '>' rather than at a list separator.
            String parseDomainWithEnd = parseDomainWithEnd(input, index, buf, strict, true);
            // The post-increment consumes the character even when it is not '>'. The '>' test runs
            // only when skipCfws found a significant character.
            if (skipCfws(input, index) && input.charAt(index[0]++) == '>') {
                return parseDomainWithEnd;
            } else if (strict) {
                throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
            } else {
                return parseDomainWithEnd;
            }
        } catch (RuntimeException e) {
            if (strict) {
                throw e;
            }
            // Lenient mode: take everything up to the closing '>' (or the end) as the address.
            index[0] = StringHelper.indexOfCharFrom(input, '>', pos) + 1;
            // A missing '>' yields -1 + 1 = 0, which is below pos whenever pos is positive, and
            // the end of the input is used instead.
            if (index[0] < pos) {
                index[0] = input.length();
            }
            // The length leaves out the closing '>'. For <a@b>, pos is 1, '>' is at 4 and the
            // cursor becomes 5, so the length is 3 and the result is a@b.
            return StringHelper.substringRange(input, pos, (index[0] - pos) - 1);
        }
    }

    /**
     * The separator-terminated form, used after a bare '@' where no closing '>' is expected.
     */
    static String parseDomainPart(String input, int[] index, MutableString buf, boolean strict) {
        return parseDomainWithEnd(input, index, buf, strict, false);
    }

    /**
     * Appends '@' and then the domain. It returns the whole buffer, so when buf already holds the
     * local part the result is the complete address. At the end of input, lenient mode returns the
     * buffer without '@'; when only comments or spaces follow the '@', the result ends in '@'.
     */
    static String parseDomainWithEnd(String input, int[] index, MutableString buf, boolean strict, boolean stopAtAngle) {
        if (index[0] >= input.length()) {
            if (strict) {
                throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
            }
            return buf.toString();
        }
        buf.appendChar('@');
        skipCfws(input, index);
        if (input.length() == index[0]) {
            return buf.toString();
        }
        if (input.charAt(index[0]) == '[') {
            parseDomainLiteral(input, index, buf, strict);
        } else {
            parseDotAtom(input, index, buf, strict);
        }
        // Text after the domain is copied verbatim up to the stop character, which stays under the
        // cursor for the caller.
        if (stopAtAngle) {
            while (index[0] < input.length() && input.charAt(index[0]) != '>') {
                buf.appendChar(input.charAt(index[0]));
                index[0] = index[0] + 1;
            }
        } else {
            while (index[0] < input.length() && !isSeparator(input.charAt(index[0]))) {
                buf.appendChar(input.charAt(index[0]));
                index[0] = index[0] + 1;
            }
        }
        return buf.toString();
    }

    /**
     * Builds a display-name phrase and joins words with a single space. A quoted string is read
     * only where the phrase begins, with its quotes removed, and it does not count as a word for
     * spacing. The loop ends at the first non-atext character after whitespace, which the caller
     * then inspects.
     */
    static String readPhrase(String input, int[] index, MutableString stringBuilder, boolean strict) {
        MutableString stringBuilder2 = stringBuilder;
        if (stringBuilder2 == null) {
            stringBuilder2 = new MutableString();
        }
        MutableString stringBuilder3 = stringBuilder2;
        boolean wroteWord = false;
        skipCfws(input, index);
        int first = index[0];
        while (skipCfws(input, index)) {
            if (first == index[0] && input.charAt(index[0]) == '\"') {
                readQuotedString(input, index, stringBuilder3, strict, false);
                continue;
            }
            if (!isAtextChar(input.charAt(index[0]))) {
                break;
            }
            if (wroteWord) {
                stringBuilder3.appendChar(' ');
            }
            // Looks for a '<' between the cursor and the next comma, or, when there is no comma,
            // within input.length() - (index + 1) characters. If one is found, or the cursor lies
            // inside an encoded word, readAtomText reads free text up to the '<'. For Bob Smith
            // <b@x>, the '<' at 10 is found, so Bob Smith is read whole and the cursor stops on
            // '<'.
            int comma = StringHelper.indexOfCharFrom(input, ',', index[0]);
            int length = comma == -1 ? input.length() - (index[0] + 1) : comma - index[0];
            if (StringHelper.indexOfCharRange(input, '<', index[0], length) == -1 && !isInEncodedWord(input, index[0])) {
                readAtom(input, index, stringBuilder3, strict);
            } else {
                readAtomText(input, index, stringBuilder3, strict);
            }
            wroteWord = true;
        }
        // In strict mode a phrase that consumed nothing is an error.
        if (first == index[0] && strict) {
            throw new MailFormatException("An invalid character was found in the mail header.");
        }
        return stringBuilder3.toString();
    }

    /**
     * Returns the run of comment-class characters that starts at the cursor. A null or empty
     * string gives the empty result, and a zero-length run throws.
     */
    static String readToken(String str, int[] index, MutableString buf) {
        if (StringHelper.isNullOrEmpty(str)) {
            return StringHelper.empty;
        }
        int first = index[0];
        while (index[0] < str.length() && isCommentChar(str.charAt(index[0]))) {
            index[0] = index[0] + 1;
        }
        if (first != index[0]) {
            return StringHelper.substringRange(str, first, index[0] - first);
        }
        throw new MailFormatException("An invalid character was found in the mail header.");
    }

    /**
     * Returns null when only whitespace and comments remain. Because allowUnicode is false, a
     * non-ASCII character met while skipping throws.
     */
    static String parseOptionalToken(String input, int[] index, MutableString buf) {
        if (!skipCommentsAndSpaces(input, index, false)) {
            return null;
        }
        return readToken(input, index, null);
    }

    /**
     * Always strict. The display name goes out through name[0] and the address is returned.
     */
    static String parseMailboxPair(String input, int[] index, String[] name) {
        MutableString left = new MutableString();
        MutableString right = new MutableString();
        parseMailboxParts(input, index, left, right, true);
        name[0] = left.toString();
        return right.toString();
    }

    /**
     * Parses one mailbox into name and address. The phrase buffer holds text that becomes either
     * the display name or the local part, depending on the character that follows it. Returns true
     * when a mailbox was read and the list may go on; returns false on lenient failures and on
     * group syntax.
     */
    static boolean parseMailboxParts(String input, int[] index, MutableString name, MutableString address, boolean strict) {
        MutableString phrase = new MutableString();
        skipCfws(input, index);
        if (index[0] >= input.length()) {
            if (strict) {
                throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
            }
            return false;
        } else if (input.charAt(index[0]) == '<') {
            index[0] = index[0] + 1;
            address.append(parseAngleAddress(input, index, phrase, strict));
            return true;
        } else {
            readPhrase(input, index, phrase, strict);
            // Lenient mode turns a phrase with nothing after it into a name with an empty address.
            if (index[0] >= input.length()) {
                if (strict) {
                    throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                }
                name.append(phrase.toString());
                return true;
            }
            switch (input.charAt(index[0])) {
                // A quote after the phrase is stepped over. Then either a '<' makes the phrase the
                // display name, or more phrase text is read and an '@' is expected, which turns
                // the phrase into a quoted local part.
                case '\"':
                    index[0] = index[0] + 1;
                    if (index[0] >= input.length()) {
                        if (strict) {
                            throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                        }
                        return false;
                    }
                    skipCfws(input, index);
                    if (index[0] >= input.length()) {
                        if (strict) {
                            throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                        }
                        return false;
                    } else if (index[0] < input.length() && input.charAt(index[0]) == '<') {
                        index[0] = index[0] + 1;
                        String phraseToUse = phrase.toString();
                        // The phrase is cleared so that parseAngleAddress builds the address in a
                        // fresh buffer and not after the name.
                        phrase.setLength(0);
                        name.append(phraseToUse);
                        address.append(parseAngleAddress(input, index, phrase, strict));
                        break;
                    }
                    readPhrase(input, index, phrase, strict);
                    if (index[0] < input.length()) {
                        switch (input.charAt(index[0])) {
                            // Only '@' turns the phrase into a local part; any other character
                            // leaves the address empty and goes on to the shared tail.
                            case '@':
                                index[0] = index[0] + 1;
                                address.append(parseDomainPart(input, index, phrase, strict));
                                break;
                        }
                    } else if (strict) {
                        throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                    } else {
                        name.append(phrase.toString());
                        return true;
                    }
                    break;
                // A dot after the phrase extends it as a dot-atom. After that, '<' makes it the
                // name and '@' makes it the local part.
                case '.':
                    parseDotAtom(input, index, phrase, strict);
                    skipCfws(input, index);
                    if (index[0] >= input.length()) {
                        if (strict) {
                            throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                        }
                        return false;
                    }
                    switch (input.charAt(index[0])) {
                        case '<':
                            name.append(StringHelper.trimChars(phrase.toString(), new char[]{}));
                            phrase = new MutableString();
                            index[0] = index[0] + 1;
                            address.append(parseAngleAddress(input, index, phrase, strict));
                            break;
                        case '@':
                            index[0] = index[0] + 1;
                            address.append(parseDomainPart(input, index, phrase, strict));
                            break;
                        default:
                            if (!strict) {
                                name.append(StringHelper.trimChars(phrase.toString(), new char[]{}));
                                break;
                            }
                            throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                    }
                    break;
                // ':' starts a group. Strict mode rejects it; lenient mode records the phrase plus
                // ':' as the name and returns false.
                case ':':
                    if (strict) {
                        throw new MailFormatException("The specified e-mail address is currently not supported.");
                    }
                    index[0] = index[0] + 1;
                    name.append(phrase.appendChar(':').toString());
                    return false;
                // The cursor is not moved past '<' here, because parseAngleAddress steps over a
                // '<' that is still under the cursor.
                case '<':
                    name.append(StringHelper.trimChars(phrase.toString(), new char[]{}));
                    phrase = new MutableString();
                    address.append(parseAngleAddress(input, index, phrase, strict));
                    break;
                case '@':
                    index[0] = index[0] + 1;
                    address.append(parseDomainPart(input, index, phrase, strict));
                    break;
                // Lenient mode makes the phrase the name. With an empty phrase the cursor moves
                // one place so that the same character is not met again.
                default:
                    if (strict) {
                        throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                    }
                    if (phrase.getLength() == 0) {
                        index[0] = index[0] + 1;
                    }
                    name.append(StringHelper.trimChars(phrase.toString(), new char[]{}));
                    break;
            }
            // Shared tail: reaching the end of input, or finding only whitespace and comments,
            // completes the mailbox.
            if (index[0] >= input.length() || !skipCfws(input, index)) {
                return true;
            }
            // A '<' after a bare address makes the trimmed phrase the name, and the angle address
            // is parsed with strict set to true whatever the caller passed.
            if (input.charAt(index[0]) == '<') {
                name.append(StringHelper.trimChars(phrase.toString(), new char[]{}));
                index[0] = index[0] + 1;
                address.append(parseAngleAddress(input, index, new MutableString(), true));
            } else if (index[0] < input.length() && !isSeparator(input.charAt(index[0]))) {
                if (strict) {
                    throw new MailFormatException("The specified string is not in the form required for an e-mail address.");
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Builds a MailAddress from one mailbox. Its raw text is the trimmed slice of input that was
     * consumed, from the starting cursor to the final one.
     */
    static MailAddress parseMailAddress(String messageData, int[] index, boolean strict) {
        MessageChecks.checkArgument(messageData, Strings.fromBytes(new byte[]{}));
        int first = index[0];
        MutableString left = new MutableString();
        MutableString right = new MutableString();
        parseMailboxParts(messageData, index, left, right, strict);
        MailAddress mailAddress = new MailAddress(right.toString(), left.toString(), 0);
        // The cursor can pass the end of the input, for example after a fold skip, and this guard
        // keeps substringRange within bounds.
        if (index[0] <= messageData.length()) {
            mailAddress.setRawText(StringHelper.trim(StringHelper.substringRange(messageData, first, index[0] - first)));
        }
        return mailAddress;
    }

    /**
     * Formats a date as Ddd, D Mon YYYY hh:mm:ss followed by the zone. A date of kind 1 is used as
     * it is; any other kind goes through toUtc first. The offset is then added. The day is not
     * padded, while hour, minute and second get a leading zero, so hour 7 prints as 07.
     */
    static String writeRfc822Date(DateTime dateTime, TimeSpan timeSpan, MutableString buf) {
        DateTime normalize;
        if (dateTime.getKind() == 1L) {
            normalize = dateTime;
        } else {
            normalize = dateTime.toUtc().normalize();
        }
        // Clamp to the minimum value when the offset would move the date before it.
        if (normalize.getTicks() + timeSpan.getTicks() < 0L) {
            normalize = DateTime.MIN_VALUE.normalize();
        } else {
            normalize = DateTime.add(normalize, timeSpan).normalize();
        }
        MutableString stringBuilder = buf;
        if (stringBuilder == null) {
            stringBuilder = new MutableString();
        }
        MutableString stringBuilder2 = stringBuilder;
        // The day name is the first three characters of the DayOfWeek constant's text.
        stringBuilder2.append(StringHelper.substringRange(Enums.toString(DayOfWeek.class, normalize.getDayOfWeek()), 0, 3));
        stringBuilder2.appendChar(',');
        stringBuilder2.appendChar(' ');
        stringBuilder2.appendInt(normalize.getDay());
        stringBuilder2.appendChar(' ');
        stringBuilder2.append(monthNames[normalize.getMonth()]);
        stringBuilder2.appendChar(' ');
        stringBuilder2.appendInt(normalize.getYear());
        stringBuilder2.appendChar(' ');
        if (normalize.getHour() <= 9) {
            stringBuilder2.appendChar('0');
        }
        stringBuilder2.appendInt(normalize.getHour());
        stringBuilder2.appendChar(':');
        if (normalize.getMinute() <= 9) {
            stringBuilder2.appendChar('0');
        }
        stringBuilder2.appendInt(normalize.getMinute());
        stringBuilder2.appendChar(':');
        if (normalize.getSecond() <= 9) {
            stringBuilder2.appendChar('0');
        }
        stringBuilder2.appendInt(normalize.getSecond());
        // The zone is built from timeSpan.toString() split on ':', with the first two parts
        // joined. If the text were 05:30:00 the result would be +0530; a value that starts with
        // '-' keeps its own sign and gets no '+'.
        String zoneSpecifier = timeSpan.toString();
        stringBuilder2.append(zoneSpecifier.charAt(0) != '-' ? " +" : " ");
        String[] parts = StringHelper.splitChar(zoneSpecifier, ':');
        stringBuilder2.append(parts[0]);
        stringBuilder2.append(parts[1]);
        return buf != null ? null : stringBuilder2.toString();
    }

    static String formatRfc822Date(DateTime dt, MutableString buf) {
        // The offset is the one the JVM default time zone has at that instant.
        return writeRfc822Date(dt.normalize(), TimeZoneInfo.offsetFor(TimeZone.getDefault(), dt.normalize()).toSpan(), buf);
    }

    static String encodeQuotedString(String input, MutableString buf) {
        int first = 0;
        int pos = 0;
        while (pos < input.length()) {
            if (input.charAt(pos) > '\u0080') {
                throw new MailFormatException("An invalid character was found in the mail header.");
            } else if (isCommentChar(input.charAt(pos)) && input.charAt(pos) != ' ') {
                pos++;
            } else {
                MutableString stringBuilder = buf;
                if (stringBuilder == null) {
                    stringBuilder = new MutableString();
                }
                MutableString stringBuilder2 = stringBuilder;
                stringBuilder2.appendChar('\"');
                while (pos < input.length()) {
                    if (input.charAt(pos) > '\u0080' && !isValidUtf8Char(input.charAt(pos))) {
                        throw new MailFormatException("An invalid character was found in the mail header.");
                    } else if (!isDotAtomChar(input.charAt(pos))) {
                        if (isFoldingWhitespaceAt(input, pos)) {
                            pos += 3;
                        } else {
                            // The backslash goes before the character and first moves to it, so
                            // the character itself is copied with the next span. For a b, if space
                            // is not a dot-atom character, the output is a quote, a, backslash,
                            // space, b and a closing quote.
                            stringBuilder2.appendRange(input, first, pos - first);
                            stringBuilder2.appendChar('\\');
                            first = pos;
                        }
                    }
                    pos++;
                }
                stringBuilder2.appendRange(input, first, pos - first);
                stringBuilder2.appendChar('\"');
                return buf != null ? null : stringBuilder2.toString();
            }
        }
        if (input.length() == 0) {
            if (buf == null) {
                return Strings.fromBytes(new byte[]{});
            }
            buf.append(Strings.fromBytes(new byte[]{}));
        }
        if (buf == null) {
            return input;
        }
        buf.append(!StringHelper.equals(input, StringHelper.empty) ? StringHelper.format(Strings.fromBytes(new byte[]{}), new Object[]{input}) : input);
        return null;
    }

    // True when the position lies between the first "=?" and the first "?=" of the input.
    private static boolean isInEncodedWord(String input, int pos) {
        // If "=?" is absent, indexOf gives -1, every position passes this test, and the result
        // depends only on "?=".
        if (pos >= input.indexOf("=?")) {
            int end = input.indexOf("?=");
            return end >= 0 && pos <= end;
        }
        return false;
    }

    // Detects a CRLF followed by a space that folds a line between encoded words.
    private static boolean isFoldingWhitespaceAt(String input, int pos) {
        // The CRLF-space must sit between '=' characters or at the edges of the input, as at the
        // '\r' in ?=\r\n =?. Callers then skip four characters in total.
        return input.charAt(pos) == '\r' && pos + 2 < input.length() && input.charAt(pos + 1) == '\n' && input.charAt(pos + 2) == ' ' && (pos == 0 || input.charAt(pos - 1) == '=') && (pos + 3 == input.length() || input.charAt(pos + 3) == '=');
    }

    static void appendQuotedLocalPart(String s, MutableString sb) {
        int first = 0;
        int i;
        for (i = 0; i < s.length(); i++) {
            if (s.charAt(i) > '\u0080' && !isValidUtf8Char(s.charAt(i))) {
                throw new MailFormatException("An invalid character was found in the mail header.");
            }
            if (s.charAt(i) != '.' && !isAtextChar(s.charAt(i))) {
                break;
            }
            if (s.charAt(i) == ' ') {
                break;
            }
        }
        if (i < s.length()) {
            sb.appendChar('\"');
            while (i < s.length()) {
                if (s.charAt(i) > '\u0080') {
                    throw new MailFormatException("An invalid character was found in the mail header.");
                }
                i++;
            }
            sb.appendRange(s, first, i - first);
            sb.appendChar('\"');
            return;
        }
        sb.append(s);
    }

    /**
     * Like appendQuotedLocalPart, but the fallback wraps the string in brackets. From the first
     * failing character on, each non-domain character is copied with a backslash before it.
     */
    static void appendDomainLiteral(String s, MutableString sb) {
        int first = 0;
        int i;
        for (i = 0; i < s.length(); i++) {
            if (s.charAt(i) > '\u0080' && !isValidUtf8Char(s.charAt(i))) {
                throw new MailFormatException("An invalid character was found in the mail header.");
            }
            if (s.charAt(i) != '.' && !isAtextChar(s.charAt(i))) {
                break;
            }
        }
        if (i < s.length()) {
            sb.appendChar('[');
            while (i < s.length()) {
                if (s.charAt(i) > '\u0080') {
                    throw new MailFormatException("An invalid character was found in the mail header.");
                } else if (!isDomainChar(s.charAt(i))) {
                    sb.appendRange(s, first, i - first);
                    sb.appendChar('\\');
                    first = i;
                }
                i++;
            }
            sb.appendRange(s, first, i - first);
            sb.appendChar(']');
            return;
        }
        sb.append(s);
    }

    // Checks that the character encodes to a well-formed multi-byte UTF-8 sequence.
    static boolean isValidUtf8Char(char ch) {
        // Characters that CharClassifier excludes are rejected before any encoding happens.
        if (CharClassifier.isExcluded(ch)) {
            return false;
        }
        byte[] bytes = Encoding.getUtf8().getBytes(new char[]{ch});
        switch (bytes.length) {
            // A single byte means ASCII, which is rejected, so only non-ASCII characters can pass
            // this check.
            case 1:
                return false;
            case 2:
                // A lead byte of 194 to 223 rules out overlong two-byte forms (192 and 193), and
                // the second byte must be a continuation byte between 128 and 191.
                if ((bytes[0] & 255) >= 194 && (bytes[0] & 255) <= 223 && (bytes[1] & 255) >= 128 && (bytes[1] & 255) <= 191) {
                    return true;
                }
                break;
            case 3:
                // Lead byte 224 needs its second byte to be 160 or more, which rules out overlong
                // forms; leads 225 to 236 take any pair of continuation bytes.
                if ((((((bytes[0] & 255) == 224 && (bytes[1] & 255) >= 160) && (bytes[1] & 255) <= 191) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191) || ((((((bytes[0] & 255) >= 225 && (bytes[0] & 255) <= 236) && (bytes[1] & 255) >= 128) && (bytes[1] & 255) <= 191) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191)) {
                    return true;
                }
                // Lead byte 237 caps the second byte at 159, which keeps out the UTF-16 surrogate
                // range; leads from 238 up take any pair of continuation bytes.
                if ((((((bytes[0] & 255) == 237 && (bytes[1] & 255) >= 128) && (bytes[1] & 255) <= 159) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191) || ((((((bytes[0] & 255) >= 238 && (bytes[0] & 255) <= 255) && (bytes[1] & 255) >= 128) && (bytes[1] & 255) <= 191) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191)) {
                    return true;
                }
                break;
            case 4:
                // For four bytes, lead 240 needs its second byte to be 144 or more to rule out
                // overlong forms, leads 241 to 243 are unrestricted, and lead 244 caps the second
                // byte at 143, the limit of U+10FFFF.
                if ((((((bytes[0] & 255) == 240 && (bytes[1] & 255) >= 144) && (bytes[1] & 255) <= 191) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191 && (bytes[3] & 255) >= 128) && (bytes[3] & 255) <= 191) {
                    return true;
                }
                if (((((((bytes[0] & 255) >= 241 && (bytes[0] & 255) <= 243) && (bytes[1] & 255) >= 128) && (bytes[1] & 255) <= 191) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191 && (bytes[3] & 255) >= 128) && (bytes[3] & 255) <= 191) {
                    return true;
                }
                if (((((((bytes[0] & 255) == 244 && (bytes[1] & 255) >= 128) && (bytes[1] & 255) <= 143) && (bytes[2] & 255) >= 128) && (bytes[2] & 255) <= 191) && (bytes[3] & 255) >= 128) && (bytes[3] & 255) <= 191) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A non-ASCII character passes if isValidUtf8Char accepts it. Codes at or past the table
     * length pass as well, and other codes need flag bit 1.
     */
    private static boolean isAtextChar(int ch) {
        if (ch > 127 && isValidUtf8Char((char) ch)) {
            return true;
        }
        if (ch >= charClassTable.length) {
            return true;
        }
        return (charClassTable[ch] & 1) == 1;
    }

    /**
     * ASCII always falls through to flag bit 4, because isValidUtf8Char rejects single-byte
     * characters.
     */
    private static boolean isDotAtomChar(int ch) {
        if (isValidUtf8Char((char) ch)) {
            return true;
        }
        return (charClassTable[ch] & 4) == 4;
    }

    private static boolean isDomainChar(int ch) {
        return (charClassTable[ch] & 16) == 16;
    }

    /**
     * Flag bit 32; validateHeaderName relies on it for header names.
     */
    private static boolean isSpecialChar(int ch) {
        return (charClassTable[ch] & 32) == 32;
    }

    private static boolean isCommentChar(int ch) {
        // Every code above 127 counts as a comment character, so the table is read only for ASCII.
        if (ch > 127) {
            return true;
        }
        return (charClassTable[ch] & 64) == 64;
    }
}
