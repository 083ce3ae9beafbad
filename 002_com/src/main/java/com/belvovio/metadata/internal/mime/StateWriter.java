package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.text.mime.system.SystemArray;

/// <summary>
/// Fills the token state held by a ParserState while the input is scanned.
/// </summary>
class StateWriter extends CompatibilityShape
{
    protected int anchor;
    protected int capacity;
    protected int pending;
    protected ParserState parser;

    /// <summary>
    /// A non-zero entry capacity allocates the entry list.
    /// </summary>
    StateWriter(char[] dictionary, int capacity, int offset)
    {
        // The second argument goes to the base class. The third, when non-zero, becomes the cap on
        // entries per block.
        super(new ParserState(), dictionary, capacity);
        this.parser = (ParserState)super.getBuilder();
        // With offset 0 the entry list stays null. flushBlock checks for that before touching
        // entry 0.
        if (offset != 0)
        {
            this.capacity = offset;
            // Starts with 8 slots. grow enlarges the list up to capacity.
            this.parser.entries = (ParserState.Entry[])SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(ParserState.Entry.class), 8));
        }
        this.parser.state = 0;
    }

    final void setShortMode(boolean mode)
    {
        parser.state = ((mode) ? (short)1 : (short)3);
    }

    final void emitCode(long start, long state, int body, int code, int length)
    {
        super.emit(3221225472L, start, state, body, code, length);
    }

    final void emitCodeDefault(long root, long source, int value, int command)
    {
        super.emit(2147483648L, root, source, value, command, 0);
    }

    /// <summary>
    /// Checks whether there is room for a new parser entry.
    /// </summary>
    final boolean hasRoom()
    {
        // Compares live entries in this block against the cap. For example, capacity 4 with 4 live
        // entries gives false.
        return (parser.entryEnd - parser.entryStart < capacity);
    }

    /// <summary>
    /// Finishes the current entry and appends it to the entry list.
    /// </summary>
    final void closeEntry()
    {
        ParserState.Entry e = parser.entries[parser.entryEnd];
        e.attributes = (short)(e.attributes | 0x30);
        parser.entryEnd += 1;
        // Pre-clears the next slot's bits when the array has one, so the next entry starts from
        // zero.
        if (parser.entryEnd < parser.entries.length)
        {
            parser.entries[parser.entryEnd].attributes = 0;
            parser.entries[parser.entryEnd].attribute = 0;
        }
        // maskFlags moves 24 to 128 and 16 to 48. Any other value gains 0x80.
        if (parser.maskFlags == 24)
        {
            parser.maskFlags = 128;
        }
        else if (parser.maskFlags == 16)
        {
            parser.maskFlags = 48;
        }
        else
        {
            parser.maskFlags = (short)(parser.maskFlags | 0x80);
        }
        super.phase = 23;
    }

    /// <summary>
    /// Ends the first slot of the current entry and looks up its code.
    /// </summary>
    final void setTerminal(int state, short r)
    {
        ParserState.Entry e = parser.entries[parser.entryEnd];
        e.firstSlot.last = parser.bufferSpan.last;
        e.attribute = (short)(e.attribute | 6);
        // A code lookup happens only for literal entries. Other entries keep the code grow gave
        // them (6, the no-match value).
        if (e.isLiteral())
        {
            FormulaStringBuilder.Span[] dummyRef = {e.firstSlot};
            e.code = this.lookupCode(state, r, dummyRef);
            dummyRef[0].copyTo(e.firstSlot);
        }
        super.phase = 25;
    }

    /// <summary>
    /// Finishes the current token; an unfinished entry is kept as pending data for the next block.
    /// </summary>
    final void finish(boolean mode)
    {
        // Phase 20 means no slot is open. In any other phase, the open slot and the tail are
        // extended to the buffer end.
        if (super.phase != 20)
        {
            if (super.phase == 22)
            {
                parser.headerSlot.last = parser.bufferSpan.last;
            }
            else if (super.phase == 24)
            {
                parser.entries[parser.entryEnd].firstSlot.last = parser.bufferSpan.last;
            }
            else if (super.phase == 26)
            {
                parser.entries[parser.entryEnd].secondSlot.last = parser.bufferSpan.last;
            }
            parser.tailSlot.last = parser.bufferSpan.last;
        }
        // Closes whatever is open in order. An open second slot or first slot is ended before
        // closeEntry runs, because closeEntry only runs from phase 25 or 27.
        if (mode)
        {
            if (super.phase == 21)
            {
                markPending();
            }
            else if (super.phase == 22)
            {
                setMatch(0, (short)0);
            }
            else
            {
                if (super.phase == 24)
                {
                    setTerminal(0, (short)0);
                }
                else if (super.phase == 26)
                {
                    markSecond();
                }
                if ((super.phase == 25) || (super.phase == 27))
                {
                    closeEntry();
                }
            }
            super.phase = 6;
            parser.typeFlags = (short)(parser.typeFlags | 6);
        }
        else if ((super.phase & 0xFF) >= 24)
        {
            // Nothing has been consumed yet (no entries, empty header, entry not started), so the
            // empty entry is counted instead of carried.
            if (parser.entryStart == parser.entryEnd && parser.headerSlot.first == parser.headerSlot.last
                    && parser.entries[parser.entryEnd].firstSlot.first == 0)
            {
                parser.entryEnd += 1;
            }
            else
            {
                // pending is the length of the unfinished entry. For example, with the buffer end
                // at 50 and the entry starting at 42, pending is 8 and the buffer and tail are cut
                // back to 42.
                pending = parser.bufferSpan.last - parser.entries[parser.entryEnd].firstSlot.first;
                anchor = parser.entries[parser.entryEnd].firstSlot.offset;
                parser.bufferSpan.last -= pending;
                parser.tailSlot.last -= pending;
            }
        }
        super.finished = true;
    }

    /// <summary>
    /// Ends the header slot and looks up the parser state code for it.
    /// </summary>
    final void setMatch(int state, short r)
    {
        parser.headerSlot.last = parser.bufferSpan.last;
        parser.maskFlags = (short)(parser.maskFlags | 6);
        // Only runs the lookup when typeFlags has both bits 1 and 2. startEntry sets 3; flushBlock
        // sets 2, which skips the lookup.
        if (parser.hasTypeThree())
        {
            FormulaStringBuilder.Span[] sh = {parser.headerSlot};
            parser.state = this.lookupCode(state, r, sh);
            sh[0].copyTo(parser.headerSlot);
            parser.code = SeriesCollection2.glyphMetricsTable[parser.state].typeCode;
            parser.codeLength = parser.code;
        }
        super.phase = 23;
    }

    /// <summary>
    /// Ends the tail slot.
    /// </summary>
    final void markPending()
    {
        parser.tailSlot.last = parser.bufferSpan.last;
        super.phase = 20;
    }

    /// <summary>
    /// Ends the second slot of the current entry.
    /// </summary>
    final void markSecond()
    {
        ParserState.Entry e = parser.entries[parser.entryEnd];
        e.secondSlot.last = parser.bufferSpan.last;
        e.attribute = (short)(e.attribute | 0x30);
        super.phase = 27;
    }

    /// <summary>
    /// Looks up the table code whose name has the given length and matches the slot text; returns 6 if none does.
    /// </summary>
    private short lookupCode(int start, short state, FormulaStringBuilder.Span[] h)
    {
        // Lengths over 14 or a negative group give 6, the no-match code.
        if (start > 14 || state < 0)
        {
            return 6;
        }
        // Starts at the group's first table index and walks forward while the next row is in the
        // same group. A non-positive index ends the search.
        for (int requiredCb = SeriesCollection2.forwardIndex[state]; ; requiredCb++)
        {
            if (requiredCb <= 0)
            {
                break;
            }
            String str = SeriesCollection2.glyphMetricsTable[requiredCb].name;
            if (str.length() == start)
            {
                // A span one unit long is read directly from reader.chars at its offset. Only the
                // first character is case-folded before comparison; the rest goes through
                // regionMatches.
                if (h[0].last == h[0].first + 1)
                {
                    if (str.charAt(0) == CaseFolder.fold(reader.chars[h[0].offset])
                            && (start == 1 || reader.regionMatches(h[0].offset + 1, str, 1)))
                    {
                        return ((short)requiredCb);
                    }
                }
                else if (reader.matches(h, str))
                {
                    return ((short)requiredCb);
                }
            }
            // Reads the row after requiredCb, so the table must hold a row past the last one in
            // any group.
            if (SeriesCollection2.glyphMetricsTable[requiredCb + 1].group != state)
            {
                break;
            }
        }
        return 6;
    }

    final byte transformByte(byte key)
    {
        return super.transform(key);
    }

    final byte transformByteWith(byte value, int index)
    {
        return super.transformWith(value, index);
    }

    /// <summary>
    /// Shifts the character offsets of the parser structures.
    /// </summary>
    @Override
    protected void shift(int shift)
    {
        parser.tailSlot.offset += shift;
        parser.tailStream.offset += shift;
        parser.headerSlot.offset += shift;
        parser.headerStream.offset += shift;
        // Every stored offset moves by the same amount, so slot positions stay consistent with the
        // base class after it shifts.
        for (int i = parser.entryStart; i < parser.entryEnd; i++)
        {
            parser.entries[i].firstSlot.offset += shift;
            parser.entries[i].secondSlot.offset += shift;
        }
        // The entry at entryEnd is only in use from phase 24 on.
        if ((super.phase & 0xFF) >= 24)
        {
            parser.entries[parser.entryEnd].firstSlot.offset += shift;
            parser.entries[parser.entryEnd].secondSlot.offset += shift;
        }
        parser.firstSlot.offset += shift;
        parser.secondSlot.offset += shift;
        anchor += shift;
        super.shift(shift);
    }

    /// <summary>
    /// Resets the parser structures and fields to the default state.
    /// </summary>
    @Override
    public void rewindBuffer()
    {
        // The parser is reset only once the low byte of phase has reached 6. Below that, its state
        // is kept.
        if ((super.phase & 0xFF) >= 6)
        {
            parser.reset();
            pending = 0;
        }
        super.rewindBuffer();
    }

    /// <summary>
    /// Restarts the entry list for the next block, moving an unfinished entry to the front,
    /// and returns the new start offset.
    /// </summary>
    final int flushBlock()
    {
        // No entry is open. The buffer restarts at the body offset, and only mask value 2 survives
        // (3 becomes 2).
        if ((super.phase < 24))
        {
            parser.bufferSpan.set(0, super.bodyOffset);
            if (parser.maskFlags == 3 || parser.maskFlags == 2)
            {
                parser.maskFlags = 2;
            }
            else
            {
                parser.maskFlags = 0;
            }
            if (parser.entries != null)
            {
                parser.entries[0].attributes = 0;
                parser.entries[0].attribute = 0;
            }
        }
        else if ((parser.entryStart == parser.entryEnd || parser.entries[parser.entryEnd - 1].isSpecial()))
        {
            // shift equals the entry's start, because finish trimmed the buffer back to it. For
            // example, with last 42 and pending 8, chunks 42..49 move to 0..7.
            int shift = parser.bufferSpan.last;
            SystemArray.copyWithFactory(SystemArray.wrap(parser.chunks), shift, SystemArray.wrap(parser.chunks), 0, pending,
                    new SystemArray.ElementFactory<Object>()
            {
                @Override
                public Object create()
                {
                    return new FormulaStringBuilder.CharRange();
                }
            });
            parser.bufferSpan.first = 0;
            parser.bufferSpan.offset = anchor;
            parser.bufferSpan.last = pending;
            pending = 0;
            parser.entries[parser.entryEnd].copyTo(parser.entries[0]);
            parser.maskFlags = parser.entries[0].getKind();
            // A span whose first index is 0 is left as it is. Others are moved down by shift, so
            // 42 becomes 0.
            if (parser.entries[0].firstSlot.first != 0)
            {
                parser.entries[0].firstSlot.first -= shift;
                parser.entries[0].firstSlot.last -= shift;
            }
            if (parser.entries[0].secondSlot.first != 0)
            {
                parser.entries[0].secondSlot.first -= shift;
                parser.entries[0].secondSlot.last -= shift;
            }
        }
        else
        {
            parser.bufferSpan.set(0, super.bodyOffset);
            parser.entries[0].code = parser.entries[parser.entryEnd - 1].code;
            parser.entries[0].attributes = 16;
            switch (parser.entries[parser.entryEnd - 1].attribute)
            {
                case 3:
                    //JAVA-NOTE:  Fall-through statement 
                case 2:
                    parser.entries[0].attribute = 2;
                    break;
                case 31:
                    //JAVA-NOTE:  Fall-through statement 
                case 30:
                    //JAVA-NOTE:  Fall-through statement 
                case 24:
                    //JAVA-NOTE:  Fall-through statement 
                case 16:
                    parser.entries[0].attribute = 16;
                    break;
                default:
                    parser.entries[0].attribute = 0;
                    break;
            }
            parser.entries[0].setFlagged(false);
            parser.entries[0].setMarked(parser.entries[parser.entryEnd - 1].isMarked());
            parser.entries[0].kind = parser.entries[parser.entryEnd - 1].kind;
            parser.entries[0].firstSlot.set(0, super.bodyOffset);
            parser.entries[0].secondSlot.set(0, super.bodyOffset);
            parser.maskFlags = parser.entries[0].getKind();
        }
        parser.tailSlot.set(0, parser.bufferSpan.offset);
        parser.headerSlot.set(0, parser.bufferSpan.offset);
        parser.entryStart = 0;
        parser.entryEnd = 0;
        // currentIndex sits before the first entry, as after reset.
        parser.currentIndex = parser.entryStart - 1;
        // 2 rather than 3, so setMatch skips its lookup until startEntry runs again.
        parser.typeFlags = 2;
        super.finished = false;
        return parser.bufferSpan.offset;
    }

    /// <summary>
    /// Sets the 0x10 flag.
    /// </summary>
    final void setFlag16()
    {
        parser.flags = (short)((parser.flags | 0) | 0x10);
    }

    /// <summary>
    /// Sets the 0x20 flag.
    /// </summary>
    final void setFlag32()
    {
        parser.flags = (short)(parser.flags | 0x20);
    }

    /// <summary>
    /// Marks the current entry and stores the given character in it.
    /// </summary>
    final void writeLiteral(char value)
    {
        parser.entries[parser.entryEnd].setMarked(true);
        // kind is a byte, so only the low 8 bits of value are kept.
        parser.entries[parser.entryEnd].kind = (byte)value;
    }

    /// <summary>
    /// Starts a new entry, growing the entry list when it is full.
    /// </summary>
    final void grow()
    {
        if (parser.entryEnd == parser.entries.length)
        {
            // Doubles while half the cap still exceeds the current length, and otherwise jumps
            // straight to the cap. For example, with capacity 100 the list goes 8, 16, 32, 64,
            // then 100.
            int itemsLength = ((capacity / 2 > parser.entries.length)
                    ? (parser.entries.length * 2)
                    : (capacity));
            ParserState.Entry[] targetArray = (ParserState.Entry[])SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(ParserState.Entry.class), itemsLength));
            SystemArray.copyElements(SystemArray.wrap(parser.entries), 0, SystemArray.wrap(targetArray), 0, parser.entryEnd);
            parser.entries = targetArray;
        }
        if (parser.maskFlags == 0)
        {
            parser.maskFlags = 24;
        }
        // Code 6 is what lookupCode returns on no match. Attributes 24 make the entry literal, so
        // setTerminal will look it up.
        parser.entries[parser.entryEnd].code = 6;
        parser.entries[parser.entryEnd].attributes = 24;
        parser.entries[parser.entryEnd].attribute = 3;
        parser.entries[parser.entryEnd].kind = 0;
        parser.entries[parser.entryEnd].firstSlot.set(parser.bufferSpan.last, super.bodyOffset);
        parser.entries[parser.entryEnd].secondSlot.clear();
        super.phase = 24;
    }

    /// <summary>
    /// Starts a new token with the given parser state and body offset.
    /// </summary>
    final void startEntry(short start, int body)
    {
        // Starts each token from fixed flags. maskFlags 0 lets grow mark the first entry with 24.
        super.phase = 20;
        parser.tokenType = 4;
        parser.typeFlags = 3;
        parser.maskFlags = 0;
        parser.state = start;
        parser.code = SeriesCollection2.glyphMetricsTable[start].typeCode;
        parser.bufferSpan.offset = body;
        super.bodyOffset = body;
    }

    /// <summary>
    /// Starts the header slot at the current position.
    /// </summary>
    final void beginMatch()
    {
        super.phase = 22;
        parser.maskFlags = (short)(parser.maskFlags | 3);
        parser.headerSlot.set(parser.bufferSpan.last, super.bodyOffset);
        parser.headerStream.assign(parser.headerSlot.snapshot());
    }

    /// <summary>
    /// Starts the tail slot at the current position.
    /// </summary>
    final void beginPending()
    {
        super.phase = 21;
        parser.tailSlot.set(parser.bufferSpan.last, super.bodyOffset);
        parser.tailStream.assign(parser.tailSlot.snapshot());
    }

    /// <summary>
    /// Starts the second slot of the current entry at the current position.
    /// </summary>
    final void beginSecond()
    {
        parser.entries[parser.entryEnd].secondSlot.set(parser.bufferSpan.last, super.bodyOffset);
        parser.entries[parser.entryEnd].attribute = (short)(parser.entries[parser.entryEnd].attribute | 0x18);
        super.phase = 26;
    }

    /// <summary>
    /// Checks whether the scanner phase is past 10.
    /// </summary>
    final boolean isActive()
    {
        // Checks the low byte against 10 and the full value against 10. For example, 11 gives
        // true, 10 gives false, and 266 (low byte 10) gives true.
        return ((super.phase & 0xFF) >= 10 && super.phase != 10);
    }

    /// <summary>
    /// Returns the parser state.
    /// </summary>
    final ParserState getState()
    {
        return parser;
    }
}
