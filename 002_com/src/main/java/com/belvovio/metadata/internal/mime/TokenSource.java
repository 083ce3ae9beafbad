package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.format.mime.internal.lang.ObjectEquality;
import com.belvovio.metadata.internal.core.format.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.format.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;

/**
 * Splits markup read from a {@link PathSegment} buffer into tag, text and comment tokens.
 */
class TokenSource extends ParserBase implements ITextFilter
{
    private final boolean trackTags;
    private boolean endReached;
    private short[] entityHashes;
    private PathSegment reader;
    private long lastCharClass;
    private boolean textMode;
    private short rawTagType;
    private boolean isHtmlMode;
    private int nameHash;
    private int nameLength;
    private Encoding currentName;
    private char[] input;
    private final boolean strictMode = false;
    private int position;
    private int limit;
    private int markStart;
    private short state;
    private int resultCode = 1;
    private boolean preserveSpace;
    private ITextFilter delegate;
    private boolean foundMarker;
    private char inQuote;
    private boolean needsReset = true;
    private final ParserState tokenReader;
    private final StateWriter tokenWriter;
    private char quoteChar;

    TokenSource(PathSegment reader, boolean trackTags, boolean preserveSpace, int bufferSize,
                int maxTokenSize)
    {
        this.reader = reader;
        this.trackTags = trackTags;
        reader.attach(this);
        tokenWriter = new StateWriter(null, bufferSize, maxTokenSize);
        tokenReader = tokenWriter.getState();
        this.preserveSpace = preserveSpace;
        textMode = preserveSpace;
    }

    // Extracts the value following a key (when strict) or the first token of a ';' separated list.
    private static String findCharset(String text, boolean strict)
    {
        int length = text.length();
        for (int i = 0; i < length; i++)
        {
            while (i < length && CaseFolder.isWhitespace(text.charAt(i)))
            {
                i++;
            }
            if (i == length)
            {
                break;
            }
            if (!strict || length - i >= 7 &&
                    StringHelper.equalsComparison(StringHelper.substringRange(text, i, 7),
                            Strings.decode(new byte[]{}), (short) 5))
            {
                if (strict)
                {
                    i = StringHelper.indexOfCharFrom(text, '=', i + 7);
                    if (i < 0)
                    {
                        return null;
                    }
                    i++;
                    while (i < length && CaseFolder.isWhitespace(text.charAt(i)))
                    {
                        i++;
                    }
                    if (i == length)
                    {
                        return null;
                    }
                }
                int end;
                for (end = i; end < length && text.charAt(end) != ';' &&
                        !CaseFolder.isWhitespace(text.charAt(end)); end++)
                {
                }
                return StringHelper.substringRange(text, i, end - i);
            }
            i = StringHelper.indexOfCharFrom(text, ';', i);
            if (i < 0)
            {
                break;
            }
        }
        return null;
    }

    // Checks whether the markup section opened in the current state ends at pos.
    // Returns false when more input is needed to decide.
    private boolean matchCommentEnd(int pos, char ch, int[] len, int[] kind, boolean[] ended)
    {
        len[0] = 1;
        kind[0] = 0;
        ended[0] = false;
        switch (state)
        {
            case 12:
                if (ch != '-')
                {
                    return true;
                }

                int dashPos = pos;
                char next;
                do
                {
                    next = input[++dashPos];
                } while (next == '-');

                if (next == '>' && dashPos - pos >= 2)
                {
                    if (state == 14)
                    {
                        state = 12;
                        tokenWriter.setShortMode(true);
                    }
                    len[0] = dashPos - pos - 2;
                    kind[0] = 3;
                    ended[0] = true;
                    return true;
                }

                if (!CaseFolder.isEndMarker(CaseFolder.classify(next)))
                {
                    len[0] = dashPos - pos;
                    return true;
                }
                len[0] = dashPos - pos > 2 ? dashPos - pos - 2 : 0;
                kind[0] = dashPos - pos - len[0];
                return false;

            case 13:
            case 14:
                if (ch != '>')
                {
                    if (ch == '-' && state == 14)
                    {
                        break;
                    }
                    if (ch != ']')
                    {
                        return true;
                    }
                    next = input[pos + 1];
                    if (next == '>')
                    {
                        len[0] = 0;
                        kind[0] = 2;
                        ended[0] = true;
                        return true;
                    }
                    int dashes = 1;
                    if (next == '-')
                    {
                        dashes++;
                        next = input[pos + 2];
                        if (next == '-')
                        {
                            dashes++;
                            next = input[pos + 3];
                            if (next == '>')
                            {
                                len[0] = 0;
                                kind[0] = 4;
                                ended[0] = true;
                                return true;
                            }
                        }
                    }
                    if (!CaseFolder.isEndMarker(CaseFolder.classify(next)))
                    {
                        len[0] = dashes;
                        return true;
                    }

                    len[0] = 0;
                    kind[0] = dashes;
                    return false;
                }

                state = state == 14 ? (short) 12 : (short) 15;
                tokenWriter.setShortMode(state == 12);
                return matchCommentEnd(pos, ch, len, kind, ended);

            case 17:
                if (ch != '%')
                {
                    return true;
                }
                next = input[pos + 1];
                if (next == '>')
                {
                    len[0] = 0;
                    kind[0] = 2;
                    ended[0] = true;
                    return true;
                }
                if (!CaseFolder.isEndMarker(CaseFolder.classify(next)))
                {
                    return true;
                }
                len[0] = 0;
                kind[0] = 1;
                return false;

            case 15:
            case 16:
                if (ch == '>' && inQuote == 0)
                {
                    len[0] = 0;
                    kind[0] = 1;
                    ended[0] = true;
                }
                return true;

            default:
                return true;
        }
        if (ch != '-')
        {
            return true;
        }

        int dashPos = pos;
        char next;
        do
        {
            next = input[++dashPos];
        } while (next == '-');

        if (next == '>' && dashPos - pos >= 2)
        {
            if (state == 14)
            {
                state = 12;
                tokenWriter.setShortMode(true);
            }
            len[0] = dashPos - pos - 2;
            kind[0] = 3;
            ended[0] = true;
            return true;
        }

        if (!CaseFolder.isEndMarker(CaseFolder.classify(next)))
        {
            len[0] = dashPos - pos;
            return true;
        }
        len[0] = dashPos - pos > 2 ? dashPos - pos - 2 : 0;
        kind[0] = dashPos - pos - len[0];
        return false;
    }

    // Resolves a character reference starting with '&' at pos: len receives the decoded value,
    // kind the number of consumed chars. Returns false when more input is needed.
    private boolean matchCharRef(int pos, boolean inAttribute, int[] len, int[] kind)
    {
        char[] input = this.input;
        int begin = pos + 1;
        int cur = begin;
        int digits = 0;
        int value = 0;
        char c = input[cur];
        long cls = CaseFolder.classify(c);
        if (c != '#')
        {
            int i = 0;
            // not '#'
            short[] slots = entityHashes;
            if (slots == null)
            {
                slots = entityHashes = new short[8];
            }
            short slot = 0;
            while (CaseFolder.isEntityNameChar(cls) && digits < 8)
            {
                slot = CharClassTable.computeSlot(slot, c);
                slots[digits++] = slot;
                c = input[++cur];
                cls = CaseFolder.classify(c);
            }

            if (CaseFolder.isEndMarker(cls) && (!endReached || cur < limit))
            {
                len[0] = 0;
                kind[0] = 0;
                return false;
            }
            if (digits <= 1)
            {
                len[0] = 0;
                kind[0] = 1;
                return true;
            }
            int[] valueOut = new int[]{0};
            boolean ok = lookupEntity(slots[digits - 1], input, begin, digits, valueOut) &&
                    (c == ';' || valueOut[0] <= 255);
            int found = valueOut[0];
            if (ok)
            {
                value = found;
            }
            else if (!inAttribute)
            {
                for (i = digits - 2; i >= 0; i--)
                {
                    valueOut[0] = found;
                    ok = lookupEntity(slots[i], input, begin, i + 1, valueOut) &&
                            valueOut[0] <= 255;
                    found = valueOut[0];
                    if (ok)
                    {
                        value = found;
                        digits = i + 1;
                        break;
                    }
                }
            }

            if (value != 0)
            {
                len[0] = value;
                kind[0] = digits + 1;
                if (input[begin + digits] == ';')
                {
                    kind[0]++;
                }
            }
            else
            {
                len[0] = 0;
                kind[0] = 1;
            }
            return true;
        }

        cur++;
        c = input[cur];
        cls = CaseFolder.classify(c);
        if (c != 'x' && c != 'X')
        {
            // Decimal route:
            while (CaseFolder.isDigit(cls))
            {
                digits++;
                value = value * 10 + CaseFolder.digitValue(c);
                cur++;
                c = input[cur];
                cls = CaseFolder.classify(c);
            }

            if (CaseFolder.isEndMarker(cls) && (!endReached || cur < limit) && digits < 6)
            {
                len[0] = 0;
                kind[0] = 0;
                return false;
            }
            if (value != 0 && digits < 6)
            {
                if (digits <= 7)
                {
                    decodeCodePoint(value, len);
                }
                else
                {
                    len[0] = 63;
                }
                kind[0] = cur - pos;
                if (c == ';')
                {
                    kind[0]++;
                }
            }
            else
            {
                len[0] = 0;
                kind[0] = 1;
            }
            return true;
        }

        cur++;
        c = input[cur];
        // Hex route
        cls = CaseFolder.classify(c);
        while (CaseFolder.isHexDigit(cls))
        {
            digits++;
            value = (value << 4) + CaseFolder.hexValue(c);
            cur++;
            c = input[cur];
            cls = CaseFolder.classify(c);
        }
        if (CaseFolder.isEndMarker(cls) && (!endReached || cur < limit) && digits < 6)
        {
            len[0] = 0;
            kind[0] = 0;
            return false;
        }

        if ((!inAttribute && c != ';') || value == 0 || digits >= 6)
        {
            len[0] = 0;
            kind[0] = 1;
            return true;
        }

        if (digits <= 6)
        {
            decodeCodePoint(value, len);
        }
        else
        {
            len[0] = 63;
        }
        kind[0] = cur - pos;
        if (c == ';')
        {
            kind[0]++;
        }
        return true;
    }

    // Looks up a named entity in the hash chain starting at slot.
    private static boolean lookupEntity(short slot, char[] cs, int pos, int len, int[] value)
    {
        value[0] = 0;
        int idx = CharClassTable.inverseIndex[slot];
        if (idx <= 0)
        {
            return false;
        }
        do
        {
            if (CharClassTable.charEntries[idx].symbolName.length() == len)
            {
                int k;
                for (k = 0;
                     k < len && CharClassTable.charEntries[idx].symbolName.charAt(k) ==
                             cs[pos + k]; k++)
                {
                }
                if (k == len)
                {
                    value[0] = CharClassTable.charEntries[idx].unicodeValue;
                    return true;
                }
            }
            idx = 0xFFFF & ((0xFFFF & idx) + 1);
        } while (CharClassTable.charEntries[idx].code == slot);
        return false;
    }

    private void updateTagState()
    {
        if (CharClassTable.glyphMetricsTable[tokenReader.getState()].rawText)
        {
            isHtmlMode = !tokenReader.hasFlag16();
            rawTagType = isHtmlMode ? tokenReader.getState() : (short) 6;

            if (CharClassTable.glyphMetricsTable[tokenReader.getState()].noEntityDecoding)
            {
                textMode = !tokenReader.hasFlag16() && !tokenReader.hasFlag32();
            }

            needsReset = needsReset || isHtmlMode;
        }

        short stateCode = tokenReader.getState();
        if (stateCode == 48)
        {
            if (!tokenReader.hasFlag16())
            {
                preserveSpace = true;
                textMode = true;
                if (tokenReader.hasTypeSix())
                {
                    state = 0;
                }
            }
        }
        else if (stateCode == 170)
        {
            if (NumberUtil.isInstance3(reader, PlaceholderResolver.class) && trackTags &&
                    isFinished())
            {
                if (tokenReader.hasTypeThree())
                {
                    foundMarker = false;
                    currentName = null;
                }

                tokenReader.cursor().rewind();

                int index = -1;
                boolean wantNamed = false;

                ParserState.EntryCursor it =
                        tokenReader.cursor().self().duplicate();
                while (it.advance())
                {
                    TableCursor entry = it.createIterator().duplicate();
                    boolean matched = true;
                    switch (entry.getValue())
                    {

                        case 105:
                            index = entry.getIndex();
                            wantNamed = false;
                            foundMarker = true;
                            break;
                        case 157:
                            index = entry.getIndex();
                            wantNamed = true;
                            if (!foundMarker)
                            {
                                continue;
                            }
                            break;
                        case 168:
                            if (entry.getRightCursor().matches(
                                    Strings.decode(new byte[]{})) || entry.getRightCursor()
                                    .matches(Strings.decode(
                                            new byte[]{})))
                            {
                                foundMarker = true;
                                if (index == -1)
                                {
                                    continue;
                                }
                                break;
                            }
                            break;
                        default:
                            matched = false;
                            break;
                    }

                    if (matched)
                    {
                        break;
                    }
                }
                if (index != -1)
                {
                    String text =
                            findCharset(tokenReader.cursor().seekTo(index).duplicate()
                                    .getRightCursor().getText(100), wantNamed);
                    if (text != null)
                    {
                        Encoding[] holder = {currentName};
                        CharsetResolver.tryParse(text, holder);
                        currentName = holder[0];
                    }
                }
                if (foundMarker && currentName != null &&
                        !ObjectEquality.areEqual(((PlaceholderResolver) reader).getEncoding(),
                                Encoding.getUnicode()) &&
                        !ObjectEquality.areEqual(currentName, Encoding.getUtf8()) &&
                        !ObjectEquality.areEqual(currentName, Encoding.getUnicode()))
                {
                    ((PlaceholderResolver) reader).setEncoding(currentName);
                }

                tokenReader.cursor().rewind();
            }
        }
    }

    final void reset()
    {
        endReached = false;
        isHtmlMode = false;
        rawTagType = 0;
        textMode = false;
        preserveSpace = false;
        state = 0;
        input = null;
        markStart = 0;
        position = 0;
        limit = 0;
        resultCode = 1;
        needsReset = true;
        inQuote = 0;
        quoteChar = 0;
        lastCharClass = 0;
        nameLength = 0;
        tokenWriter.rewindBuffer();
        tokenWriter.transformByte((byte) 5);
    }

    @Override
    public final boolean isFinished()
    {
        return delegate != null && delegate.isFinished();
    }

    @Override
    public final void detach()
    {
        if (delegate != null)
        {
            delegate.detach();
            delegate = null;
        }
    }

    @Override
    public final void restart()
    {
        if (delegate != null)
        {
            delegate.restart();
        }
        reset();
    }

    // Fast path for a complete start or end tag; falls back to scan() otherwise.
    @Override
    byte nextToken()
    {
        long zero = 0;
        if (needsReset)
        {
            return scan();
        }

        if (tokenWriter.needsFlush())
        {
            reader.consume(this.position - markStart);
            markStart = this.position;
            tokenWriter.rewindBuffer();
        }
        if (!tokenWriter.reserve(4))
        {
            needsReset = true;
            return scan();
        }
        char[] input = this.input;
        int pos = this.position;
        int start = pos;
        int closing = 0;
        char ch = input[++pos];
        if (ch == '/')
        {
            closing = 1;
            ch = input[++pos];
        }
        if (!CaseFolder.isLetter(CaseFolder.classify(ch)))
        {
            needsReset = true;
            return scan();
        }

        tokenWriter.startEntry((short) 6, start);
        if (closing != 0)
        {
            tokenWriter.setFlag16();
        }

        tokenWriter.emitCodeDefault(805306368, 167772160, start, pos);
        tokenWriter.beginPending();
        tokenWriter.beginMatch();
        int hash = 0;
        int nameStart = pos;
        long cls;
        do
        {
            hash = CharClassTable.combineHash(hash, ch);
            ch = input[++pos];
            cls = CaseFolder.classify(ch);
        } while (CaseFolder.isTagNameChar(cls));

        int nameLen = pos - nameStart;
        tokenWriter.emitCodeDefault(805306368, 184549376, nameStart, pos);
        state = 2;
        if (!CaseFolder.isTagNameEnd(cls))
        {
            return finishToken(input, pos, nameLen, hash);
        }

        tokenWriter.setMatch(nameLen, CharClassTable.wrapIndex(hash));
        if (CaseFolder.isSpace(cls))
        {
            int[] posRef = {pos};
            char[] chRef = {ch};
            long[] clsRef = {cls};
            int[] startRef = {nameStart};
            skipSpaces(posRef, chRef, clsRef, startRef);
            pos = posRef[0];
            ch = chRef[0];
            cls = clsRef[0];
            int unusedStart = startRef[0];
        }

        while (ch != '>' && (ch != '/' || input[pos + 1] != '>'))
        {
            state = 3;
            if (CaseFolder.isAttrNameChar(cls) && tokenWriter.canAddAttribute() &&
                    tokenWriter.reserve(9))
            {
                tokenWriter.grow();
                hash = 0;
                int attrStart = pos;
                do
                {
                    hash = CharClassTable.combineHash(hash, ch);
                    ch = input[++pos];
                    cls = CaseFolder.classify(ch);
                } while (CaseFolder.isAttrNameChar(cls));

                tokenWriter.emitCodeDefault(805306368, 218103808, attrStart, pos);
                nameLen = pos - attrStart;
                state = 4;
                if (CaseFolder.isAttrNameEnd(cls))
                {
                    tokenWriter.setTerminal(nameLen, CharClassTable.wrapIndex(hash));
                    if (CaseFolder.isSpace(cls))
                    {
                        int[] posRef = {pos};
                        char[] chRef = {ch};
                        long[] clsRef = {cls};
                        int[] startRef = {attrStart};
                        skipSpaces(posRef, chRef, clsRef, startRef);
                        pos = posRef[0];
                        ch = chRef[0];
                        cls = clsRef[0];
                        attrStart = startRef[0];
                        state = 5;
                        if (CaseFolder.isEndMarker(cls))
                        {
                            return finishToken(input, pos, nameLen, hash);
                        }
                    }

                    if (ch != '=')
                    {
                        tokenWriter.closeEntry();
                        continue;
                    }
                    tokenWriter.emitCodeDefault(805306368, 234881024, pos, pos + 1);
                    ch = input[++pos];
                    cls = CaseFolder.classify(ch);
                    if (CaseFolder.isSpace(cls))
                    {
                        int[] posRef = {pos};
                        char[] chRef = {ch};
                        long[] clsRef = {cls};
                        int[] startRef = {attrStart};
                        skipSpaces(posRef, chRef, clsRef, startRef);
                        pos = posRef[0];
                        ch = chRef[0];
                        cls = clsRef[0];
                        attrStart = startRef[0];
                        state = 6;
                        if (CaseFolder.isEndMarker(cls))
                        {
                            return finishToken(input, pos, nameLen, hash);
                        }
                    }

                    if (CaseFolder.isQuote(cls))
                    {
                        quoteChar = ch;
                        tokenWriter.emitCodeDefault(805306368, 251658240, pos, pos + 1);
                        tokenWriter.beginSecond();
                        tokenWriter.writeLiteral(quoteChar);
                        ch = input[++pos];
                        long cls2 = CaseFolder.classify(ch);
                        if (CaseFolder.isQuotedValueChar(cls2))
                        {
                            attrStart = pos;
                            do
                            {
                                ch = input[++pos];
                                cls2 = CaseFolder.classify(ch);
                            } while (CaseFolder.isQuotedValueChar(cls2));
                            tokenWriter.emitCodeDefault(0, 268435456, attrStart, pos);
                        }
                        if (ch != quoteChar)
                        {
                            inQuote = quoteChar;
                            state = 7;
                            return finishToken(input, pos, nameLen, hash);
                        }
                        quoteChar = 0;
                        tokenWriter.markSecond();
                        tokenWriter.emitCodeDefault(805306368, 301989888, pos, pos + 1);
                        ch = input[++pos];
                        cls = CaseFolder.classify(ch);
                        tokenWriter.closeEntry();
                        if (CaseFolder.isSpace(cls))
                        {
                            int[] posRef = {pos};
                            char[] chRef = {ch};
                            long[] clsRef = {cls};
                            int[] startRef = {attrStart};
                            skipSpaces(posRef, chRef, clsRef, startRef);
                            pos = posRef[0];
                            ch = chRef[0];
                            cls = clsRef[0];
                            int unusedStart = startRef[0];
                        }
                        continue;
                    }

                    if (CaseFolder.isUnquotedValueChar(cls))
                    {
                        tokenWriter.beginSecond();
                        int valueStart = pos;
                        do
                        {
                            ch = input[++pos];
                            cls = CaseFolder.classify(ch);
                        } while (CaseFolder.isUnquotedValueChar(cls));
                        tokenWriter.emitCodeDefault(805306368, 268435456, valueStart, pos);
                        state = 7;
                        if (!CaseFolder.isUnquotedValueEnd(cls))
                        {
                            return finishToken(input, pos, nameLen, hash);
                        }
                        tokenWriter.markSecond();
                        tokenWriter.closeEntry();
                        if (CaseFolder.isSpace(cls))
                        {
                            int[] posRef = {pos};
                            char[] chRef = {ch};
                            long[] clsRef = {cls};
                            int[] startRef = {valueStart};
                            skipSpaces(posRef, chRef, clsRef, startRef);
                            pos = posRef[0];
                            ch = chRef[0];
                            cls = clsRef[0];
                            int unusedStart = startRef[0];
                        }
                        continue;
                    }

                    state = 6;
                }
            }
            return finishToken(input, pos, nameLen, hash);
        }
        int attrEnd = pos;
        if (ch == '/')
        {
            tokenWriter.setSelfClosing();
            ++pos;
        }

        tokenWriter.emitCodeDefault(805306368, 335544320, attrEnd, ++pos);
        tokenWriter.finish(true);
        if (input[pos] == '<')
        {
            state = 1;
        }
        else
        {
            state = 0;
            needsReset = true;
        }
        position = pos;
        updateTagState();
        return tokenReader.getOffset();
    }

    private void skipSpaces(int[] posRef, char[] chRef, long[] clsRef, int[] startRef)
    {
        startRef[0] = posRef[0];
        int p = posRef[0];
        char ch;
        long cls;
        do
        {
            ch = input[++p];
            cls = CaseFolder.classify(ch);
        } while (CaseFolder.isSpace(cls));

        chRef[0] = ch;
        clsRef[0] = cls;
        posRef[0] = p;
        tokenWriter.emitCodeDefault(134217728, 201326592, startRef[0], posRef[0]);
    }

    private byte finishToken(char[] cs, int pos, int len, int hash)
    {
        position = pos;
        lastCharClass = CaseFolder.classify(cs[pos - 1]);
        nameLength = len;
        nameHash = hash;
        needsReset = true;
        return scan();
    }

    private void toggleQuote(char c)
    {
        if (c == inQuote)
        {
            inQuote = 0;
        }
        else if (inQuote == 0 && CaseFolder.canOpenQuote(lastCharClass))
        {
            inQuote = c;
        }
    }

    private boolean readAttribute(char c, long cls, int[] pos)
    {
        int startPos = pos[0];
        char[] input = this.input;
        StateWriter writer = tokenWriter;
        while (true)
        {
            long[] clsRef = {cls};
            char next = readWhitespaceChars(c, clsRef, pos);
            cls = clsRef[0];
            if (CaseFolder.isQuote(cls))
            {
                toggleQuote(next);
                lastCharClass = cls;
                if (next == quoteChar)
                {
                    markRange(268435456, pos[0], startPos);
                    return true;
                }
                pos[0] = pos[0] + 1;
                c = input[pos[0]];
                cls = CaseFolder.classify(c);
                continue;
            }

            if (next == '&')
            {
                int flagA = 0;
                int flagB = 0;
                lastCharClass = cls;
                int[] len = {0};
                int[] kind = {0};
                boolean refOk = matchCharRef(pos[0], true, len, kind);
                int refKind = len[0];
                int refLen = kind[0];
                if (refOk)
                {
                    if (refLen == 1)
                    {
                        pos[0] = pos[0] + 1;
                        c = input[pos[0]];
                        cls = CaseFolder.classify(c);
                        continue;
                    }

                    markRange(268435456, pos[0], startPos);

                    writer.emitCodeValue(0, 285212672, pos[0], pos[0] + refLen, refKind);
                    pos[0] += refLen;
                    if (!writer.reserve(2))
                    {
                        return false;
                    }
                    startPos = pos[0];
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                    continue;
                }
                resultCode = 10;
                markRange(268435456, pos[0], startPos);
                return true;
            }

            if (next == '>')
            {
                lastCharClass = cls;
                if (quoteChar != 0)
                {
                    if (inQuote == 0)
                    {
                        quoteChar = 0;
                        markRange(268435456, pos[0], startPos);
                        return true;
                    }
                    pos[0]++;
                }
                else
                {
                    markRange(268435456, pos[0], startPos);
                    return true;
                }
            }
            else
            {
                if (!CaseFolder.isSpace(cls))
                {
                    markRange(268435456, pos[0], startPos);
                    return true;
                }
                lastCharClass = cls;
                if (quoteChar != 0)
                {
                    pos[0]++;
                }
                else
                {
                    markRange(268435456, pos[0], startPos);
                    return true;
                }
            }
            c = input[pos[0]];
            cls = CaseFolder.classify(c);
        }
    }

    byte scan()
    {
        StateWriter writer = tokenWriter;
        if (writer.needsFlush())
        {
            if (writer.hasBlock())
            {
                int flushed = writer.flushBlock();
                reader.consume(flushed - markStart);
                markStart = flushed;
            }
            else
            {
                reader.consume(position - markStart);
                markStart = position;
                writer.rewindBuffer();
            }
        }

        int pos = position;
        int end = limit;
        int result = resultCode;
        boolean done;

        do
        {
            int[] posRef = {pos};
            int[] endRef = {end};
            int[] resultRef = {result};
            Byte b = fillBuffer(writer, posRef, endRef, resultRef);
            int p = posRef[0];
            int e = endRef[0];
            int r = resultRef[0];
            if (b != null)
            {
                return b;
            }

            posRef[0] = p;
            endRef[0] = e;
            resultRef[0] = r;
            boolean[] doneRef = {true};
            processState(doneRef, writer, posRef, endRef, resultRef);
            done = doneRef[0];
            pos = posRef[0];
            end = endRef[0];
            result = resultRef[0];
        } while (!done);

        return tokenReader.getOffset();
    }

    // Reads more input while the buffered data is too short; null means the caller should go on scanning.
    private Byte fillBuffer(StateWriter writer, int[] pos, int[] end, int[] result)
    {
        while (true)
        {
            if (pos[0] + result[0] > end[0])
            {
                if (endReached)
                {
                    return null;
                }

                position = pos[0];
                char[][] inputRef = {input};
                int[] markRef = {markStart};
                int[] posRef = {position};
                int[] limitRef = {limit};
                int noMore = !reader.read(inputRef, markRef, posRef, limitRef) ? 1 : 0;
                input = inputRef[0];
                markStart = markRef[0];
                position = posRef[0];
                limit = limitRef[0];

                if (noMore != 0)
                {
                    return (byte) 0;
                }

                writer.setBuffer(input, markStart);
                PlaceholderResolver filter =
                        NumberUtil.cast(reader, PlaceholderResolver.class);
                if (filter != null && filter.isEncodingChanged())
                {
                    filter.setEncodingChanged(false);
                    return writer.transformByteWith((byte) 3,
                            filter.getEncoding().getCodePage());
                }

                pos[0] = position;
                end[0] = limit;

                if (reader.isEndOfInput())
                {
                    endReached = true;
                    return null;
                }
                else if (end[0] - markStart < reader.getMinimumChunk())
                {
                    continue;
                }
                else
                {
                    return null;
                }
            }
            boolean[] ok = new boolean[]{false};
            Byte b = processState(ok, writer, pos, end, result);
            if (ok[0])
            {
                return b;
            }
        }
    }

    // State machine over the buffer; ok[0] tells whether a token was completed.
    private byte processState(boolean[] ok, StateWriter writer, int[] pos, int[] end,
                              int[] result)
    {
        long cls;
        char c = 0;
        c = input[pos[0]];
        cls = CaseFolder.classify(c);
        if (CaseFolder.isEndMarker(cls) || result[0] > 1)
        {
            char[] cs = {c};
            long[] clsRef = {cls};
            int noAdvance = !advanceWithLimit(cs, clsRef, pos) ? 1 : 0;
            cls = clsRef[0];
            c = cs[0];

            if (noAdvance != 0)
            {
                end[0] = limit;
                if (!ok[0])
                {
                    ok[0] = false;
                    return 0;
                }
                if (pos[0] == end[0] && !writer.hasContent() && endReached)
                {
                    position = pos[0];
                    ok[0] = true;
                    return writer.transformByte((byte) 1);
                }
            }

            if (tokenReader.isBufferFull())
            {
                reader.consume(pos[0] - markStart);
                markStart = pos[0];
                if (writer.hasBlock())
                {
                    writer.setBuffer(input, markStart);
                }
            }

            end[0] = limit;
            resultCode = 1;
            result[0] = 1;
        }

        int start = pos[0];
        int step = 0;
        int offset = 0;
        while (step != 21)
        {
            switch (step)
            {

                case 0:
                    switch (state)
                    {
                        case 0:
                            writer.beginText(start);
                            readText(c, cls, pos);
                            result[0] = resultCode;
                            if (tokenReader.isBufferFull() && !ok[0])
                            {
                                writer.rewindBuffer();
                                needsReset = true;
                                ok[0] = false;
                                return 0;
                            }

                            writer.endText();
                            position = pos[0];
                            ok[0] = true;
                            return tokenReader.getOffset();
                            case 1: {
                                c = input[pos[0] + 1];
                                long cls1 = CaseFolder.classify(c);
                                int nameFlag = 0;
                                if (c != '/') {
                                    if (!CaseFolder.isLetter(cls1) || isHtmlMode) {
                                        if (c == '!') {
                                            state = 11;
                                            step = 16;
                                            continue;
                                        }
                                        if (c == '?' && !isHtmlMode) {
                                            pos[0] += 2;
                                            writer.startEntry((short) 5, start);
                                            writer.emitCodeDefault(805306368, 167772160, start, pos[0]);
                                            writer.beginPending();
                                            lastCharClass = cls1;
                                            c = input[pos[0]];
                                            cls = CaseFolder.classify(c);
                                            start = pos[0];
                                            state = 16;
                                            step = 18;
                                            continue;
                                        }
                                        if (c == '%') {
                                            pos[0] += 2;
                                            writer.startEntry((short) 4, start);
                                            writer.emitCodeDefault(805306368, 167772160, start, pos[0]);
                                            writer.beginPending();
                                            c = input[pos[0]];
                                            cls = CaseFolder.classify(c);
                                            start = pos[0];
                                            state = 17;
                                            step = 18;
                                            continue;
                                        }
                                        if (CaseFolder.isEndMarker(cls1) && (!endReached || pos[0] + 1 < end[0])) {
                                            resultCode = 2;
                                            result[0] = 2;
                                            ok[0] = false;
                                            return 0;
                                        }
                                        writer.beginText(start);
                                        cls = cls1;
                                        pos[0]++;
                                        c = c;
                                        writer.addRun(805306368, start, pos[0]);
                                        state = 0;
                                        step = 2;
                                        continue;
                                    }
                                } else {
                                    pos[0]++;
                                    nameFlag = 1;
                                    c = input[pos[0] + 1];
                                    cls1 = CaseFolder.classify(c);
                                }

                                pos[0]++;
                                lastCharClass = cls;
                                cls = cls1;
                                c = c;

                                writer.startEntry((short) 6, start);
                                if (nameFlag != 0) {
                                    writer.setFlag16();
                                }

                                writer.emitCodeDefault(805306368, 167772160, start, pos[0]);
                                nameLength = 0;
                                nameHash = 0;
                                writer.beginPending();
                                writer.beginMatch();
                                start = pos[0];
                                state = 2;
                                step = 3;
                                continue;
                            }
                        case 2:
                            step = 3;
                            continue;
                        case 3:
                            step = 4;
                            continue;
                        case 4:
                            step = 5;
                            continue;
                        case 5:
                            step = 6;
                            continue;
                        case 6:
                            step = 8;
                            continue;
                        case 7:
                            step = 9;
                            continue;
                        case 8:
                            step = 10;
                            continue;
                        case 9:
                            step = 11;
                            continue;
                        case 10:
                            step = 12;
                            continue;
                        case 11:
                            step = 16;
                            continue;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            step = 18;
                            continue;
                    }
                    position = pos[0];
                    throw new RegexSyntaxException();
                case 1:
                    step = 2;
                    writer.beginText(start);
                    continue;

                case 2:
                    readText(c, cls, pos);
                    result[0] = resultCode;
                    if (tokenReader.isBufferFull() && !ok[0])
                    {
                        writer.rewindBuffer();
                        needsReset = true;
                        ok[0] = false;
                        return 0;
                    }

                    writer.endText();
                    position = pos[0];
                    ok[0] = true;
                    return tokenReader.getOffset();

                case 3:
                {
                    if (!writer.reserveAt(1, start))
                    {
                        step = 14;
                        continue;
                    }
                    long[] clsRef = {cls};
                    c = readDelimited(c, clsRef, pos);
                    cls = clsRef[0];

                    if (pos[0] != start)
                    {
                        nameLength += pos[0] - start;
                        if (isHtmlMode && (nameLength > 14 || c == '<'))
                        {
                            step = 15;
                            continue;
                        }
                        writer.emitCodeDefault(805306368, 184549376, start, pos[0]);
                    }

                    if (CaseFolder.isEndMarker(cls))
                    {
                        step = 13;
                        continue;
                    }

                    writer.setMatch(nameLength, CharClassTable.wrapIndex(nameHash));
                    if (isHtmlMode && tokenReader.getState() != rawTagType)
                    {
                        step = 15;
                        continue;
                    }

                    start = pos[0];
                    switch (c)
                    {
                        case '>':
                            state = 9;
                            step = 11;
                            continue;
                        case '/':
                            state = 8;
                            step = 10;
                            continue;
                        default:
                            lastCharClass = cls;
                            state = 3;
                            step = 4;
                            continue;
                    }
                }
                case 4:
                {
                    if (!writer.reserveAt(1, start))
                    {
                        step = 14;
                        continue;
                    }

                    long[] clsRef = {cls};
                    c = readLetters(c, clsRef, pos);
                    cls = clsRef[0];

                    if (pos[0] != start)
                    {
                        writer.emitCodeDefault(134217728, 201326592, start, pos[0]);
                    }
                    if (CaseFolder.isEndMarker(cls))
                    {
                        step = 13;
                        continue;
                    }
                    start = pos[0];
                    switch (c)
                    {
                        case '>':
                            state = 9;
                            step = 11;
                            continue;
                        case '/':
                            state = 8;
                            step = 10;
                            continue;
                        default:
                            if (!writer.canAddAttribute() || !writer.reserve(2))
                            {
                                step = 14;
                                continue;
                            }
                            nameLength = 0;
                            nameHash = 0;
                            writer.grow();
                            state = 4;
                            step = 5;
                            continue;
                    }
                }

                case 5:
                {
                    step = 6;
                    if (!writer.reserveAt(2, start))
                    {
                        step = 14;
                        continue;
                    }

                    long[] clsRef = {cls};
                    c = readWordChars(c, clsRef, pos);
                    cls = clsRef[0];

                    if (pos[0] != start)
                    {
                        nameLength += pos[0] - start;
                        writer.emitCodeDefault(805306368, 218103808, start, pos[0]);
                    }

                    if (CaseFolder.isEndMarker(cls))
                    {
                        step = 13;
                        continue;
                    }
                    writer.setTerminal(nameLength, CharClassTable.wrapIndex(nameHash));
                    start = pos[0];
                    state = 5;
                    if (c != '=')
                    {
                        lastCharClass = cls;
                        continue;
                    }
                    step = 7;
                    continue;
                }

                case 6:
                {
                    step = 7;
                    if (!writer.reserveAt(2, start))
                    {
                        step = 14;
                        continue;
                    }

                    long[] clsRef = {cls};
                    c = readLetters(c, clsRef, pos);
                    cls = clsRef[0];

                    if (pos[0] != start)
                    {
                        writer.emitCodeDefault(134217728, 201326592, start, pos[0]);
                    }
                    if (CaseFolder.isEndMarker(cls))
                    {
                        step = 13;
                        continue;
                    }
                    start = pos[0];
                    if (c != '=')
                    {
                        writer.closeEntry();
                        switch (c)
                        {
                            case '>':
                                state = 9;
                                step = 11;
                                continue;
                            case '/':
                                state = 8;
                                step = 10;
                                continue;
                            default:
                                state = 3;
                                if (!writer.canAddAttribute() || !writer.reserve(2))
                                {
                                    step = 14;
                                    continue;
                                }
                                nameLength = 0;
                                nameHash = 0;
                                writer.grow();
                                state = 4;
                                step = 5;
                                continue;
                        }
                    }
                    continue;
                }

                case 7:
                    step = 8;
                    lastCharClass = cls;
                    c = input[++pos[0]];
                    cls = CaseFolder.classify(c);
                    writer.emitCodeDefault(805306368, 234881024, start, pos[0]);
                    start = pos[0];
                    state = 6;
                    continue;

                case 8:
                {
                    step = 9;
                    if (!writer.reserveAt(2, start))
                    {
                        step = 14;
                        continue;
                    }

                    long[] clsRef = {cls};
                    c = readLetters(c, clsRef, pos);
                    cls = clsRef[0];

                    if (pos[0] != start)
                    {
                        writer.emitCodeDefault(134217728, 201326592, start, pos[0]);
                    }
                    if (CaseFolder.isEndMarker(cls))
                    {
                        step = 13;
                        continue;
                    }
                    start = pos[0];
                    if (CaseFolder.isQuote(cls))
                    {
                        if (c == inQuote)
                        {
                            inQuote = 0;
                        }
                        else if (inQuote == 0)
                        {
                            inQuote = c;
                        }
                        quoteChar = c;

                        lastCharClass = cls;
                        c = input[++pos[0]];
                        cls = CaseFolder.classify(c);
                        writer.emitCodeDefault(805306368, 251658240, start, pos[0]);
                        start = pos[0];
                    }
                    writer.beginSecond();
                    if (quoteChar != 0)
                    {
                        writer.writeLiteral(quoteChar);
                    }
                    state = 7;
                    continue;
                }

                case 9:
                    if (!writer.reserveAt(2, start))
                    {
                        step = 14;
                        continue;
                    }
                    if (!readAttribute(c, cls, pos))
                    {
                        result[0] = resultCode;
                        step = 14;
                        continue;
                    }
                    result[0] = resultCode;
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                    if (CaseFolder.isEndMarker(cls) || result[0] > 1)
                    {
                        step = 13;
                        continue;
                    }
                    writer.markSecond();
                    start = pos[0];
                    if (c == quoteChar)
                    {
                        lastCharClass = cls;
                        c = input[++pos[0]];
                        cls = CaseFolder.classify(c);
                        writer.emitCodeDefault(805306368, 301989888, start, pos[0]);
                        quoteChar = '\0';
                        start = pos[0];
                    }
                    writer.closeEntry();
                    switch (c)
                    {
                        case '>':
                            state = 9;
                            step = 11;
                            continue;
                        case '/':
                            state = 8;
                            step = 10;
                            continue;
                        default:
                            state = 3;
                            step = 4;
                            continue;
                    }

                case 10:
                    step = 11;
                    if (!writer.reserveAt(1, start))
                    {
                        step = 14;
                        continue;
                    }
                    c = input[pos[0] + 1];
                    long cls1 = CaseFolder.classify(c);
                    if (c == '>')
                    {
                        writer.setSelfClosing();
                        pos[0]++;
                        lastCharClass = cls;
                        cls = cls1;
                        c = c;
                        state = 9;
                    }
                    else
                    {
                        if (!CaseFolder.isEndMarker(cls1) || (endReached && pos[0] + 1 >= end[0]))
                        {
                            lastCharClass = cls;
                            cls = cls1;
                            pos[0]++;
                            c = c;
                            start = pos[0];
                            state = 3;
                            step = 4;
                            continue;
                        }
                        resultCode = 2;
                        result[0] = resultCode;
                        step = 13;
                    }
                    continue;

                case 11:
                    step = 12;
                    if (!writer.reserveAt(1, start))
                    {
                        step = 14;
                        continue;
                    }

                    writer.endTag();
                    lastCharClass = cls;
                    pos[0]++;
                    writer.emitCodeDefault(805306368, 335544320, start, pos[0]);
                    if (inQuote != 0)
                    {
                        start = pos[0];
                        c = input[pos[0]];
                        cls = CaseFolder.classify(c);
                        state = 10;
                        continue;
                    }
                    writer.finish(true);
                    if (input[pos[0]] == '<')
                    {
                        state = 1;
                        needsReset = false;
                    }
                    else
                    {
                        state = 0;
                    }
                    position = pos[0];
                    updateTagState();
                    ok[0] = true;
                    return tokenReader.getOffset();

                case 12:
                {
                    step = 13;
                    if (!writer.reserveAt(1, start))
                    {
                        step = 14;
                        continue;
                    }
                    long[] clsRef = {cls};
                    c = skipToTagEnd(c, clsRef, pos);
                    cls = clsRef[0];
                    markRange(352321536, pos[0], start);
                    if (!CaseFolder.isEndMarker(cls))
                    {
                        pos[0]++;
                        writer.finish(true);
                        if (input[pos[0]] == '<')
                        {
                            state = 1;
                            needsReset = false;
                        }
                        else
                        {
                            state = 0;
                        }
                        position = pos[0];
                        updateTagState();
                        ok[0] = true;
                        return tokenReader.getOffset();
                    }
                    continue;
                }

                case 13:
                    step = 14;
                    if (!ok[0] || pos[0] + result[0] < end[0])
                    {
                        ok[0] = false;
                        return 0;
                    }

                    if (endReached)
                    {
                        if (pos[0] < end[0])
                        {
                            if (isAtLimit(pos[0]))
                            {
                                ok[0] = false;
                                return 0;
                            }
                            pos[0] = end[0];
                        }
                        if (!tokenReader.hasTypeThree())
                        {
                            writer.finish(true);
                            position = pos[0];
                            updateTagState();
                            state = 0;
                            ok[0] = true;
                            return tokenReader.getOffset();
                        }
                        step = 15;
                    }
                    continue;

                case 14:
                    step = 15;
                    if (!isHtmlMode || tokenReader.getState() != 6)
                    {
                        writer.finish(false);
                        position = pos[0];
                        updateTagState();
                        ok[0] = true;
                        return tokenReader.getOffset();
                    }
                    continue;

                case 15:
                    pos[0] = markStart;
                    inQuote = quoteChar = 0;
                    writer.rewindBuffer();
                    start = pos[0];
                    writer.beginText(start);
                    c = input[++pos[0]];
                    cls = CaseFolder.classify(c);
                    writer.addRun(805306368, start, pos[0]);
                    state = 0;
                    step = 2;
                    continue;

                case 16:
                    step = 17;
                    writer.reserve(3);
                    offset = 2;
                    c = input[pos[0] + offset];
                    if (c == '-')
                    {
                        offset++;
                        c = input[pos[0] + offset];
                        if (c != '-')
                        {
                            step = 17;
                            continue;
                        }
                        offset++;
                        c = input[pos[0] + offset];
                        if (c == '[')
                        {
                            getClass();
                        }

                        if (c == '>')
                        {
                            pos[0] += 5;
                            writer.startEntry((short) 1, start);
                            writer.emitCodeDefault(805306368, 167772160, start, pos[0] - 1);
                            writer.beginPending();
                            writer.endTag();
                            writer.emitCodeDefault(805306368, 335544320, pos[0] - 1, pos[0]);
                            writer.finish(true);
                            state = 0;
                            position = pos[0];
                            ok[0] = true;
                            return tokenReader.getOffset();
                        }
                        if (c == '-')
                        {
                            offset++;
                            c = input[pos[0] + offset];
                            if (c == '>')
                            {
                                pos[0] += 6;
                                writer.startEntry((short) 1, start);
                                writer.emitCodeDefault(805306368, 167772160, start, pos[0] - 2);
                                writer.beginPending();
                                writer.endTag();
                                writer.emitCodeDefault(805306368, 335544320, pos[0] - 2, pos[0]);
                                writer.finish(true);
                                state = 0;
                                position = pos[0];
                                ok[0] = true;
                                return tokenReader.getOffset();
                            }
                        }
                        if (CaseFolder.isEndMarker(CaseFolder.classify(c)))
                        {
                            step = 17;
                            continue;
                        }

                        pos[0] += 4;
                        writer.startEntry((short) 1, start);
                        writer.emitCodeDefault(805306368, 167772160, start, pos[0]);
                        writer.beginPending();
                        c = input[pos[0]];
                        cls = CaseFolder.classify(c);
                        start = pos[0];
                        state = 12;
                        step = 18;
                        continue;
                    }

                    if (c == '[')
                    {
                        getClass();
                    }
                    continue;

                case 17:
                    step = 18;
                    if (!CaseFolder.isEndMarker(CaseFolder.classify(c)))
                    {
                        pos[0] += 2;
                        writer.startEntry((short) 3, start);
                        writer.emitCodeDefault(805306368, 167772160, start, pos[0]);
                        writer.beginPending();
                        lastCharClass = CaseFolder.classify('!');
                        c = input[pos[0]];
                        cls = CaseFolder.classify(c);
                        start = pos[0];
                        state = 15;
                        continue;
                    }
                    if (endReached && pos[0] + offset >= end[0])
                    {
                        c = input[++pos[0]];
                        cls = CaseFolder.classify(c);
                        state = 0;
                        step = 1;
                        continue;
                    }

                    resultCode = offset + 1;
                    result[0] = resultCode;
                    ok[0] = false;
                    return 0;

                case 18:
                    if (!writer.reserveAt(2, start))
                    {
                        step = 14;
                        continue;
                    }
                    while (!CaseFolder.isEndMarker(cls))
                    {
                        int action;
                        charStep:
                        {
                            if (CaseFolder.isQuote(cls))
                            {
                                toggleQuote(c);
                            }
                            else if (CaseFolder.isMarkupSpecial(cls))
                            {
                                boolean[] ended = {false};
                                int[] len = {0};
                                int[] kind = {0};
                                boolean matched = matchCommentEnd(pos[0], c, len, kind, ended);
                                int skip = len[0];
                                boolean isEnd = ended[0];
                                int tail = kind[0];

                                if (matched)
                                {
                                    if (isEnd)
                                    {
                                        inQuote = 0;
                                        pos[0] += skip;
                                        markRange(318767104, pos[0], start);

                                        writer.endTag();
                                        if (tail != 0)
                                        {
                                            start = pos[0];
                                            pos[0] += tail;
                                            writer.emitCodeDefault(805306368, 335544320, start, pos[0]);
                                        }
                                        writer.finish(true);
                                        state = 0;
                                        position = pos[0];
                                        ok[0] = true;
                                        return tokenReader.getOffset();
                                    }
                                    pos[0] += skip;
                                    lastCharClass = cls;
                                    c = input[pos[0]];
                                    cls = CaseFolder.classify(c);
                                    action = 19;
                                    break charStep;
                                }
                                pos[0] += skip;
                                resultCode = tail + 1;
                                result[0] = resultCode;
                            }
                            lastCharClass = cls;
                            c = input[++pos[0]];
                            cls = CaseFolder.classify(c);
                            action = 19;
                        }
                        if (action == 19)
                        {
                            continue;
                        }
                        break;
                    }
                    step = 20;
                    continue;

                case 20:
                    step = 21;
                    if (pos[0] != start)
                    {
                        writer.emitCodeDefault(0, 318767104, start, pos[0]);
                        if (!writer.reserve(2))
                        {
                            step = 14;
                        }
                    }
                    continue;
            }
        }

        if (!ok[0] || pos[0] + result[0] <= end[0])
        {
            ok[0] = false;
            return 0;
        }

        if (endReached && pos[0] < end[0])
        {
            writer.emitCodeDefault(0, 318767104, pos[0], end[0]);
            pos[0] = end[0];
        }

        writer.finish(endReached);
        position = pos[0];
        ok[0] = true;
        return tokenReader.getOffset();
    }

    private void readText(char c, long cls, int[] pos)
    {
        int start = pos[0];
        int limit = this.limit;
        char[] input = this.input;
        StateWriter writer = tokenWriter;
        writer.reserveAt(3, start);
        while (true)
        {
            long[] clsRef = {cls};
            char ch = skipBlanks(c, clsRef, pos);
            cls = clsRef[0];

            if (CaseFolder.isSpace(cls))
            {
                if (pos[0] != start)
                {
                    writer.addRun(805306368, start, pos[0]);
                }

                int p1 = pos[0];
                if (ch == ' ')
                {
                    char c1 = input[pos[0] + 1];
                    long cls1 = CaseFolder.classify(c1);
                    if (!CaseFolder.isSpace(cls1))
                    {
                        pos[0] = pos[0] + 1;
                        c = c1;
                        cls = cls1;
                        writer.addRun(134217728, p1, pos[0]);
                        start = pos[0];
                        if (!writer.reserveAt(3, start))
                        {
                            return;
                        }
                        continue;
                    }
                }

                readWhitespace(ch, pos);
                if (resultCode > 1)
                {
                    return;
                }
                c = input[pos[0]];
                cls = CaseFolder.classify(c);

                start = pos[0];
                if (!writer.reserveAt(3, start))
                {
                    return;
                }
                continue;
            }

            if (ch == '<')
            {
                if (preserveSpace)
                {
                    pos[0] = pos[0] + 1;
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                    if (!writer.reserveAt(3, start))
                    {
                        return;
                    }
                    continue;
                }

                if (pos[0] != start)
                {
                    writer.addRun(805306368, start, pos[0]);
                }
                state = 1;
                needsReset = isHtmlMode;
                return;
            }

            if (ch == '&')
            {
                if (textMode)
                {
                    pos[0] = pos[0] + 1;
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                    if (!writer.reserveAt(3, start))
                    {
                        return;
                    }
                    continue;
                }

                int flagA = 0;
                int flagB = 0;
                int[] len = {0};
                int[] kind = {0};
                int noRef = !matchCharRef(pos[0], false, len, kind) ? 1 : 0;
                int refLen = len[0];
                int refKind = kind[0];
                if (noRef != 0)
                {
                    flushText(pos[0], start);
                    resultCode = 10;
                    return;
                }

                if (refKind == 1)
                {
                    pos[0] = pos[0] + 1;
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                    if (!writer.reserveAt(3, start))
                    {
                        return;
                    }
                    continue;
                }

                flushText(pos[0], start);

                if (refLen > 65535 || !CaseFolder.isWhitespace((char) refLen))
                {
                    writer.emitCharCode(refLen == 160 ? 671088640 : 805306368, pos[0],
                            pos[0] + refKind, refLen);
                }
                else
                {
                    switch ((char) refLen)
                    {
                        case ' ':
                            writer.emitCharCode(134217728, pos[0], pos[0] + refKind, refLen);
                            break;
                        case '\t':
                            writer.emitCharCode(402653184, pos[0], pos[0] + refKind, refLen);
                            break;
                        case '\n':
                            writer.emitCharCode(268435456, pos[0], pos[0] + refKind, refLen);
                            break;
                        case '\r':
                            writer.emitCharCode(268435456, pos[0], pos[0] + refKind, refLen);
                            break;
                        default:
                            writer.emitCharCode(536870912, pos[0], pos[0] + refKind, refLen);
                            break;
                    }
                }

                pos[0] += refKind;
                c = input[pos[0]];
                cls = CaseFolder.classify(c);

                start = pos[0];
                if (!writer.reserveAt(3, start))
                {
                    return;
                }
                continue;
            }


            if (!CaseFolder.isNbsp(cls))
            {
                flushText(pos[0], start);
                if (pos[0] >= limit)
                {
                    break;
                }

                do
                {
                    pos[0] = pos[0] + 1;
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                } while (CaseFolder.isEndMarker(cls) && pos[0] < limit);
            }
            else
            {
                flushText(pos[0], start);
                int runStart = pos[0];

                do
                {
                    pos[0] = pos[0] + 1;
                    c = input[pos[0]];
                    cls = CaseFolder.classify(c);
                } while (CaseFolder.isNbsp(cls));
                writer.addRun(671088640, runStart, pos[0]);
            }
            start = pos[0];
            if (!writer.reserveAt(3, start))
            {
                return;
            }
        }
    }

    private void flushText(int pos, int start)
    {
        if (pos != start)
        {
            tokenWriter.addRun(805306368, start, pos);
        }
    }

    private void markRange(long flag, int pos, int start)
    {
        if (pos != start)
        {
            tokenWriter.emitCodeDefault(0, flag, start, pos);
        }
    }

    private void readWhitespace(char c, int[] pos)
    {
        int start = pos[0];
        char[] input = this.input;
        StateWriter writer = tokenWriter;
        long cls;
        do
        {
            switch (c)
            {
                case ' ':
                    do
                    {
                        pos[0] = pos[0] + 1;
                        c = input[pos[0]];
                    } while (c == ' ');
                    writer.addRun(134217728, start, pos[0]);
                    break;

                case '\t':
                    do
                    {
                        pos[0] = pos[0] + 1;
                        c = input[pos[0]];
                    } while (c == '\t');
                    writer.addRun(402653184, start, pos[0]);
                    break;

                case '\n':
                    pos[0] = pos[0] + 1;
                    c = input[pos[0]];
                    writer.addRun(268435456, start, pos[0]);
                    break;

                case '\r':
                    if (input[pos[0] + 1] == '\n')
                    {
                        pos[0] = pos[0] + 1;
                        pos[0] = pos[0] + 1;
                        c = input[pos[0]];
                        writer.addRun(268435456, start, pos[0]);
                    }
                    else if (CaseFolder.isEndMarker(CaseFolder.classify(input[pos[0] + 1])) &&
                            (!endReached || pos[0] + 1 < limit))
                    {
                        resultCode = 2;
                    }
                    else
                    {
                        pos[0] = pos[0] + 1;
                        c = input[pos[0]];
                        writer.addRun(268435456, start, pos[0]);
                    }
                    break;

                default:
                    do
                    {
                        pos[0] = pos[0] + 1;
                        c = input[pos[0]];
                    } while (c == '\f' || c == '\u000B');
                    writer.addRun(536870912, start, pos[0]);
                    break;
            }
            cls = CaseFolder.classify(c);
            start = pos[0];
        } while (CaseFolder.isSpace(cls) && writer.reserve(1) && resultCode == 1);
    }

    private static void decodeCodePoint(int code, int[] value)
    {
        if (code < 65536)
        {
            if (128 <= code && code <= 159)
            {
                value[0] = CaseFolder.mapControlChar(code);
            }
            else if (CaseFolder.isEndMarker(CaseFolder.classify((char) code)))
            {
                value[0] = 63;
            }
            else
            {
                value[0] = code;
            }
        }
        else if (code < 1114112)
        {
            value[0] = code;
        }
        else
        {
            value[0] = 63;
        }
    }

    private char readDelimited(char c, long[] cls, int[] pos)
    {
        int hash = nameHash;
        char[] input = this.input;
        while (CaseFolder.isTagNamePart(cls[0]))
        {
            if (CaseFolder.isQuote(cls[0]))
            {
                toggleQuote(c);
            }
            else if (c == '<' && isHtmlMode)
            {
                break;
            }

            hash = CharClassTable.combineHash(hash, c);
            lastCharClass = cls[0];
            pos[0] = pos[0] + 1;
            c = input[pos[0]];
            cls[0] = CaseFolder.classify(c);
        }

        nameHash = hash;
        return c;
    }

    private char readWordChars(char c, long[] cls, int[] pos)
    {
        int hash = nameHash;
        char[] input = this.input;
        while (CaseFolder.isAttrNamePart(cls[0]))
        {
            if (CaseFolder.isQuote(cls[0]))
            {
                toggleQuote(c);
                if (c != '`')
                {
                    input[pos[0]] = '?';
                }
            }
            hash = CharClassTable.combineHash(hash, c);
            lastCharClass = cls[0];
            pos[0] = pos[0] + 1;
            c = input[pos[0]];
            cls[0] = CaseFolder.classify(c);
        }
        nameHash = hash;
        return c;
    }

    private char readWhitespaceChars(char c, long[] cls, int[] pos)
    {
        char[] input = this.input;
        while (CaseFolder.isAttrValueChar(cls[0]))
        {
            lastCharClass = cls[0];
            pos[0] = pos[0] + 1;
            c = input[pos[0]];
            cls[0] = CaseFolder.classify(c);
        }
        return c;
    }

    // Whether an end marker occurs before the buffer limit.
    private boolean isAtLimit(int pos)
    {
        char[] input = this.input;
        while (!CaseFolder.isEndMarker(CaseFolder.classify(input[pos++])))
        {
        }
        pos--;
        return pos < limit;
    }

    // Advances to the end marker or to a '>' that is not inside quotes.
    private char skipToTagEnd(char c, long[] cls, int[] pos)
    {
        char[] input = this.input;
        while (!CaseFolder.isEndMarker(cls[0]) && (c != '>' || inQuote != '\0'))
        {
            if (CaseFolder.isQuote(cls[0]))
            {
                toggleQuote(c);
            }
            lastCharClass = cls[0];
            pos[0] = pos[0] + 1;
            c = input[pos[0]];
            cls[0] = CaseFolder.classify(c);
        }
        return c;
    }

    private char skipBlanks(char c, long[] cls, int[] pos)
    {
        char[] input = this.input;
        while (CaseFolder.isTextChar(cls[0]))
        {
            pos[0] = pos[0] + 1;
            c = input[pos[0]];
            cls[0] = CaseFolder.classify(c);
        }
        return c;
    }

    private char readLetters(char c, long[] cls, int[] pos)
    {
        char[] input = this.input;
        while (CaseFolder.isSpace(cls[0]))
        {
            lastCharClass = cls[0];
            pos[0] = pos[0] + 1;
            c = input[pos[0]];
            cls[0] = CaseFolder.classify(c);
        }
        return c;
    }

    @Override
    public void setDelegate(ITextFilter delegate)
    {
        this.delegate = delegate;
    }

    // Skips end markers and compacts the chars that follow them when a longer lookahead is needed.
    private boolean advanceWithLimit(char[] cs, long[] cls, int[] pos)
    {
        int p = pos[0];
        int end = limit;
        while (CaseFolder.isEndMarker(cls[0]) && p < end)
        {
            cs[0] = input[++p];
            cls[0] = CaseFolder.classify(cs[0]);
        }

        if (resultCode > 1 && p + 1 < end)
        {
            int w = p + 1;
            int r;
            for (r = w; r < end && w < p + resultCode; r++)
            {
                char c = input[r];
                if (!CaseFolder.isEndMarker(CaseFolder.classify(c)))
                {
                    if (r != w)
                    {
                        input[w] = c;
                        input[r] = '\0';
                    }
                    w++;
                }
            }
            if (r == end)
            {
                int newLimit = reader.compact(w, end);
                limit = newLimit;
                end = newLimit;
            }
        }

        pos[0] = p;
        return p + resultCode <= end;
    }

    @Override
    ParserState getTokens()
    {
        return tokenReader;
    }
}
