package com.belvovio.metadata.internal.mime;

class RtfTokenizer
{
    private int pendingCount;
    protected byte unicodeSkip;
    private int skipCount;
    protected byte charset;
    protected int codePage;
    protected byte ansiCharset;
    protected int defaultCodePage;
    private boolean atEnd;
    private boolean inGroup;
    protected boolean pendingBreak;
    private byte encodingId;
    private final byte[] buffer;
    private int bufferEnd;
    private int readPos;
    private int markPos;
    protected RtfToken currentToken = new RtfToken();
    private boolean textFlag = false;

    com.belvovio.metadata.internal.system.collections.generic.List2<Character> capturedChars;

    RtfTokenizer(int size)
    {
        buffer = new byte[1 + com.belvovio.metadata.internal.mime.internal.util.MathHelper.min(32767, size)];
        reset();
    }

    private void ensureCodePage()
    {
        if ((this.codePage & 0xffff) == 0)
        {
            this.setCodePage((this.defaultCodePage & 0xffff) == 0 ? 1252 : this.defaultCodePage & 0xffff, (byte)0);
        }
    }

    final int compactBuffer(boolean flag, int[] endOut)
    {
        if (flag && markPos != 0 && (bufferEnd - markPos < 128 || bufferEnd + 128 > buffer.length - 1))
        {
            if (bufferEnd != markPos)
            {
                com.belvovio.metadata.internal.mime.internal.util.CharArrayCopy.copy(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(buffer), markPos, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(buffer), 0, bufferEnd - markPos);
            }

            readPos -= markPos;
            bufferEnd -= markPos;
            markPos = 0;
        }

        endOut[0] = bufferEnd;
        return buffer.length - 1 - bufferEnd;
    }

    protected final void reset()
    {
        markPos = 0;
        readPos = 0;
        unicodeSkip = 1;
        inGroup = false;
        skipCount = 0;
        pendingCount = 0;
        defaultCodePage = 0;
        codePage = 0;
        ansiCharset = 0;
        encodingId = 0;
        pendingBreak = false;
        charset = 9;
        currentToken.clearToken();
    }

    // Keywords sharing a hash bucket are stored one after another in the entry table.
    private short lookupKeyword(short hash, int offset, int length)
    {
        short index = EntryTable.emptyShorts[hash];
        if (index != 0)
        {
            boolean found = false;
            if (index == 263)
            {
                int matched;
                for (matched = 1; matched < length && EntryTable.entries[332].name.charAt(matched) == ((int)buffer[offset + matched] & 255); ++matched)
                {
                }

                if (matched == length)
                {
                    return 332;
                }
            }

            do
            {
                if (EntryTable.entries[index].name.length() == length && EntryTable.entries[index].name.charAt(0) == ((int)buffer[offset] & 255))
                {
                    int matched;
                    for (matched = 1; matched < length && EntryTable.entries[index].name.charAt(matched) == ((int)buffer[offset + matched] & 255); ++matched)
                    {
                    }

                    if (matched == length)
                    {
                        found = true;
                        break;
                    }
                }

                ++index;
            } while (index < com.belvovio.metadata.internal.mime.system.SystemArray.wrap(EntryTable.entries).getLength() && EntryTable.entries[index].hash == hash);

            if (!found)
            {
                index = 0;
            }
        }

        return index;
    }

    private boolean readControlWord(byte first)
    {
        com.belvovio.metadata.internal.mime.internal.text.MutableString keyword = new com.belvovio.metadata.internal.mime.internal.text.MutableString();
        int end = readPos + 1;
        short hash = 0;
        byte current = first;
        do
        {
            keyword.appendChar((char)(current & 255));
            hash = EntryTable.hashIndex(hash, current);
            current = this.buffer[++end];
        } while ((current & 255) >= 65 && (current & 255) <= 90 || (current & 255) >= 97 && (current & 255) <= 122);

        if (StringDecoder.decode(new byte[]{}).equals(keyword.toString()))
        {
            this.capturedChars = new com.belvovio.metadata.internal.system.collections.generic.List2<Character>();
            this.textFlag = false;
        }
        if (StringDecoder.decode(new byte[]{}).equals(keyword.toString()))
        {
            if (this.capturedChars != null)
                this.capturedChars.addItem('\u0009');
        }
        int nameLength = end - (readPos + 1);
        boolean hasParameter = false;
        boolean negative = false;
        int parameter = 0;
        if (current == 45)
        {
            hasParameter = true;
            negative = true;
            ++end;
            current = this.buffer[end];
        }

        if ((current & 255) >= 48 && (current & 255) <= 57)
        {
            hasParameter = true;

            do
            {
                parameter = parameter * 10 + (current & 255) - 48;
                current = this.buffer[++end];
            } while ((current & 255) >= 48 && (current & 255) <= 57);

            if (negative)
            {
                parameter = -parameter;
            }
        }

        if (end > readPos + 128 - 1)
        {
            end = readPos + 128 - 1;
            current = this.buffer[end];
            parameter = 0;
            nameLength = com.belvovio.metadata.internal.mime.internal.util.MathHelper.min(nameLength, end - (readPos + 1));
        }

        if (current == 32)
        {
            ++end;
        }
        else if (current == 0 && end == bufferEnd && !atEnd)
        {
            return false;
        }

        int skip = 0;
        // A one-letter "U"/"u" keyword carries a character code and is followed by fallback bytes to skip.
        if (nameLength == 1 && ((this.buffer[readPos + 1] & 255) == 85 || (this.buffer[readPos + 1] & 255) == 117))
        {
            skip = this.unicodeSkip & 0xff;
            if (parameter < 0)
            {
                parameter &= '\uffff';
            }
            else if (parameter > 1114111)
            {
                parameter = 63;
            }

            if (this.charset == 10 && 61440 <= parameter && parameter <= 61695)
            {
                parameter -= 61440;
            }

            if (parameter == 0)
            {
                parameter = 32;
            }
        }
        else
        {
            short keywordIndex = this.lookupKeyword(hash, readPos + 1, nameLength);
            if (EntryTable.entries[keywordIndex].symbol == '\u0000')
            {
                if (!hasParameter)
                {
                    parameter = EntryTable.entries[keywordIndex].defaultValue;
                }

                if (keywordIndex == 46)
                {
                    this.pendingCount = parameter > 0 ? parameter : 0;
                }

                boolean skipped = (keywordIndex != 46 || this.pendingCount == 0) && this.consumeSkip(1);
                this.currentToken.setKeywordToken(keywordIndex, parameter, end - readPos, skipped, this.inGroup);
                this.readPos = end;
                return true;
            }

            parameter = EntryTable.entries[keywordIndex].symbol;
        }

        this.currentToken.setToken(36864, end - readPos, parameter, this.consumeSkip(1), CaseFolder.isIncompleteChar((char)parameter));
        this.readPos = end;
        this.skipCount += skip;
        return true;
    }

    private boolean readEscape()
    {
        if (1 == this.bufferEnd - readPos)
        {
            if (atEnd)
            {
                this.currentToken.setToken(28672, 1, 0, this.consumeSkip(1), false);
                ++readPos;
                return true;
            }

            return false;
        }

        byte next = this.buffer[readPos + 1];
        int charCode;
        switch ((char)(next & 255))
        {
            case '\'':
                this.ensureCodePage();
                if (this.bufferEnd - readPos < 4)
                {
                    if (!atEnd)
                    {
                        return false;
                    }

                    this.currentToken.setToken(28672, 1, 0, this.consumeSkip(1), false);
                    ++readPos;
                    pendingBreak = false;
                    return true;
                }

                charCode = ArrayRefs.parseHexPair(this.buffer[readPos + 2], this.buffer[readPos + 3]);
                if (this.capturedChars != null)
                {
                    this.capturedChars.addItem('\'');
                    this.capturedChars.addItem((char)(this.buffer[readPos + 2] & 255));
                    this.capturedChars.addItem((char)(this.buffer[readPos + 3] & 255));
                }
                if (charCode > 255)
                {
                    if (pendingBreak)
                    {
                        pendingBreak = false;
                        this.currentToken.setToken(28672, 1, 0, this.consumeSkip(1), false);
                        ++readPos;
                        return true;
                    }

                    charCode = 63;
                }
                else
                {
                    if ((charCode == 13 || charCode == 10) && !pendingBreak)
                    {
                        this.currentToken.setKeywordToken((short)67, 0, 4, this.consumeSkip(1), this.inGroup);
                        readPos += 4;
                        return true;
                    }

                    if ((this.codePage & 0xffff) == 20127 && charCode >= 128 && charCode <= 252 && !pendingBreak)
                    {
                        this.currentToken.setToken(36864, 4, charCode, this.consumeSkip(1), pendingBreak);
                        readPos += 4;
                        return true;
                    }

                    if (charCode == 0)
                    {
                        charCode = 32;
                    }

                    pendingBreak = pendingBreak ? false : CaseFolder.isLeadByte((byte)charCode, encodingId);
                }

                this.currentToken.setToken(32768, 4, charCode, this.consumeSkip(1), pendingBreak);
                readPos += 4;
                return true;
            case '*':
                pendingBreak = false;
                this.currentToken.setKeywordToken((short)1, 0, 2, this.consumeSkip(1), this.inGroup);
                readPos += 2;
                return true;
            case ':':
                pendingBreak = false;
                this.currentToken.setKeywordToken((short)3, 0, 2, this.consumeSkip(1), this.inGroup);
                readPos += 2;
                return true;
            case '\\':
            case '{':
            case '}':
                charCode = next & 255;
                break;
            case '|':
                pendingBreak = false;
                this.currentToken.setKeywordToken((short)2, 0, 2, this.consumeSkip(1), this.inGroup);
                readPos += 2;
                return true;
            case '-':
                charCode = 173;
                this.ensureCodePage();
                pendingBreak = false;
                this.currentToken.setToken(36864, 2, charCode, this.consumeSkip(1), false);
                readPos += 2;
                return true;
            case '_':
                charCode = 8209;
                this.ensureCodePage();
                pendingBreak = false;
                this.currentToken.setToken(36864, 2, charCode, this.consumeSkip(1), false);
                readPos += 2;
                return true;
            case '~':
                charCode = 160;
                this.ensureCodePage();
                pendingBreak = false;
                this.currentToken.setToken(36864, 2, charCode, this.consumeSkip(1), false);
                readPos += 2;
                return true;
            case '\n':
            case '\r':
                pendingBreak = false;
                this.currentToken.setKeywordToken((short)67, 0, 2, this.consumeSkip(1), this.inGroup);
                readPos += 2;
                return true;
            case '\t':
                pendingBreak = false;
                this.currentToken.setKeywordToken((short)125, 0, 2, this.consumeSkip(1), this.inGroup);
                readPos += 2;
                return true;
            default:
                if (CaseFolder.isLetter(CaseFolder.classify(next)))
                {
                    pendingBreak = false;
                    return this.readControlWord(next);
                }

                charCode = next & 255;
                if (charCode == 0)
                {
                    charCode = 32;
                }
                break;
        }

        this.ensureCodePage();
        pendingBreak = pendingBreak ? false : CaseFolder.isLeadByte((byte)charCode, encodingId);
        this.currentToken.setToken(32768, 2, charCode, this.consumeSkip(1), pendingBreak);
        readPos += 2;
        return true;
    }

    boolean nextToken()
    {
        if (bufferEnd == readPos)
        {
            if (atEnd)
            {
                currentToken.setState(4096, 0, 0);
                return true;
            }

            return false;
        }

        int offset;
        // Raw data announced by a counted keyword is passed through unparsed.
        if (pendingCount != 0)
        {
            offset = com.belvovio.metadata.internal.mime.internal.util.MathHelper.min(bufferEnd - readPos, pendingCount);
            currentToken.setToken(16384, offset, 0, 0 != skipCount, false);
            pendingCount -= offset;
            readPos += offset;
            if (pendingCount == 0 && skipCount != 0)
            {
                --skipCount;
            }

            return true;
        }

        offset = readPos;
        switch (buffer[offset])
        {
            case 9:
                if (pendingBreak)
                {
                    break;
                }

                currentToken.setKeywordToken((short)125, 0, 1, consumeSkip(1), inGroup);
                ++readPos;
                inGroup = false;
                return true;
            case 10:
            case 13:
                byte current;
                do
                {
                    current = this.buffer[++offset];
                }
                while (current == 13 || current == 10);

                currentToken.setToken(0, offset - readPos, 0, false, false);
                readPos = offset;
                return true;
            case 92:
                if (readEscape())
                {
                    inGroup = false;
                    return true;
                }

                return false;
            case 123:
                if (pendingBreak)
                {
                    break;
                }

                currentToken.setState(8192, 1, 0);
                ++readPos;
                inGroup = true;
                skipCount = 0;
                return true;
            case 125:
                if (pendingBreak)
                {
                    break;
                }

                currentToken.setState(12288, 1, 0);
                ++readPos;
                inGroup = false;
                skipCount = 0;
                return true;
            default:
                break;
        }

        ensureCodePage();
        inGroup = false;
        return readText();
    }

    private boolean readText()
    {
        int position = readPos;
        int limit = bufferEnd;
        byte current = this.buffer[position];
        if (skipCount != 0)
        {
            limit = com.belvovio.metadata.internal.mime.internal.util.MathHelper.min(limit, position + skipCount);
        }

        boolean skipped;
        if (current == 0)
        {
            pendingBreak = false;
            do
            {
                current = this.buffer[++position];
            }
            while (current == 0 && position != limit);

            skipped = this.consumeSkip(position - readPos);
            this.currentToken.setToken(40960, position - readPos, 0, skipped, this.pendingBreak);
            readPos = position;
            return true;
        }
        else if ((this.encodingId & 255) == 0)
        {
            pendingBreak = false;
            boolean consumed;
            if (skipCount != 0)
            {
                long charClass;
                do
                {
                    charClass = CaseFolder.classify(buffer[++position]);
                }
                while (position != limit && !CaseFolder.isTextBreak(charClass));

                consumed = consumeSkip(position - readPos);
            }
            else
            {
                boolean capture = capturedChars != null && !textFlag && !capturedChars.containsItem('\'');
                if (capture)
                {
                    this.capturedChars.addItem((char) (this.buffer[position] & 255));
                }
                byte next;
                do
                {
                    next = this.buffer[++position];
                    if (capture && (next & 255) != 13 && (next & 255) != 10 && (next & 255) != 92 && (next & 255) != 123 && (next & 255) != 125)
                        this.capturedChars.addItem((char)(next & 255));
                }
                while (!CaseFolder.isTextBreak(CaseFolder.classify(next)));

                consumed = false;
                textFlag = true;
            }

            currentToken.setToken(28672, position - readPos, 0, consumed, pendingBreak);
            readPos = position;
            return true;
        }

        // Multi-byte code page: a run must not end between a lead byte and its trail byte.
        while (true)
        {
            pendingBreak = !pendingBreak && CaseFolder.isLeadByte(current, encodingId);
            current = this.buffer[++position];
            long charClass = CaseFolder.classify(current);
            if (position == limit || CaseFolder.isTextBreak(charClass))
            {
                if (!pendingBreak)
                {
                    skipped = consumeSkip(position - readPos);
                    this.currentToken.setToken(28672, position - readPos, 0, skipped, pendingBreak);
                    readPos = position;
                    return true;
                }

                if (position == limit || current != 123 && current != 125)
                {
                    break;
                }
            }
        }

        if (position - readPos > 1)
        {
            --position;
            this.pendingBreak = false;
        }
        else if (position == limit && !atEnd && limit == bufferEnd)
        {
            pendingBreak = false;
            return false;
        }

        skipped = consumeSkip(position - readPos);
        currentToken.setToken(28672, position - readPos, 0, skipped, pendingBreak);
        readPos = position;
        return true;
    }

    protected final void advanceMark(int count)
    {
        markPos += count;
    }

    final void appendEnd(int count, boolean end)
    {
        bufferEnd += count;
        buffer[bufferEnd] = 0;
        atEnd = end;
    }

    protected final void setCodePage(int newCodePage, byte newCharset)
    {
        if (newCodePage != codePage)
        {
            codePage = newCodePage;
            encodingId = CaseFolder.encodingIdFor(newCodePage & '\uffff');
        }

        if (newCharset != ansiCharset)
        {
            ansiCharset = newCharset;
        }
    }

    private boolean consumeSkip(int count)
    {
        if (skipCount != 0)
        {
            skipCount -= count;
            return true;
        }

        return false;
    }

    final boolean isAtEnd()
    {
        return atEnd;
    }

    final short getKeyword()
    {
        return currentToken.getKeyword();
    }

    final int getTokenValue()
    {
        return currentToken.getValue();
    }

    final byte[] getBuffer()
    {
        return buffer;
    }

    final boolean isNearBufferEnd()
    {
        return bufferEnd + 128 >= buffer.length;
    }

    final boolean isNearReadEnd()
    {
        return bufferEnd - readPos < 128;
    }

    final int getReadPosition()
    {
        return readPos;
    }

    final int getMarkPosition()
    {
        return markPos;
    }

    final int getTokenType()
    {
        return currentToken.getType();
    }
}
