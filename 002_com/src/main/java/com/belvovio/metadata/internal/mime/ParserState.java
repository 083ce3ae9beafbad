/*
 * Holds the mutable scan state of one parser: flag words, an array of entries whose live range
 * runs from entryStart up to entryEnd, a header span, a tail span, and Slot copies that mirror
 * them. StateWriter fills these fields while it scans, and the nested cursor classes are thin
 * views that keep only a reference to the ParserState and read or rewrite its shared fields.
 * EntryCursor chooses the current entry by setting currentIndex and loading copies of its two
 * spans into firstSlot and secondSlot. FirstSlotCursor and SecondSlotCursor then work on
 * entries[currentIndex], so seekTo, advance or findByCode must run first. Because every view
 * shares the same fields, moving one cursor moves them all.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.text.mime.internal.common.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.text.mime.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.core.text.mime.system.ObjectBase;

class ParserState extends FormulaStringBuilder
{
    /**
     * Bit word in which 0x10 and 0x20 are tested by hasFlag16 and hasFlag32 and set by
     * StateWriter.setFlag16 and setFlag32.
     */
    short flags;
    /**
     * Copies of the current entry's two spans, reloaded whenever a cursor changes currentIndex;
     * StateWriter.shift moves their offsets along with the stored spans.
     */
    Slot firstSlot;
    Slot secondSlot;
    /**
     * Index of the selected entry; reset and rewind put it one before entryStart so that the first
     * advance lands on entryStart.
     */
    int currentIndex;
    /**
     * Finished entries occupy entryStart up to entryEnd, exclusive; StateWriter builds the open
     * entry in the element at entryEnd, so grow enlarges the array before writing there when
     * entryEnd equals its length.
     */
    ParserState.Entry[] entries;
    int entryEnd;
    int entryStart;
    /**
     * Glyph table index set by StateWriter.startEntry or setMatch; setShortMode writes 1 or 3 here
     * instead.
     */
    short state;
    /**
     * Header text span; headerStream holds the Slot copy taken by StateWriter.beginMatch or
     * HeaderStream.syncHeader.
     */
    Span headerSlot;
    Slot headerStream;
    /**
     * StateWriter.setMatch reads typeCode from the glyph table row at state and stores it in both
     * code and codeLength.
     */
    byte codeLength;
    byte code;
    /**
     * StateWriter.startEntry sets 3, flushBlock sets 2, and finish with mode true ORs in 6.
     */
    short typeFlags;
    Span tailSlot;
    Slot tailStream;
    /**
     * Token bit word: beginMatch ORs in 3, setMatch ORs in 6, grow sets 24 when it was 0, and
     * closeEntry maps 24 to 128, 16 to 48 and otherwise ORs in 0x80.
     */
    short maskFlags;

    /**
     * Allocates each span and slot once; reset clears these same objects in place, so they are
     * reused for every token.
     */
    ParserState()
    {
        firstSlot = new Slot();
        secondSlot = new Slot();
        headerSlot = new Span();
        headerStream = new Slot();
        tailSlot = new Span();
        tailStream = new Slot();
    }

    /**
     * Zeroes the scalar state, clears all spans and slots and empties the live range with
     * currentIndex at -1; the entries array and its elements are not touched.
     */
    final void reset()
    {
        codeLength = code = 0;
        state = flags = typeFlags = maskFlags = 0;
        headerSlot.clear();
        tailSlot.clear();
        headerStream.clear();
        tailStream.clear();
        entryStart = entryEnd = 0;
        currentIndex = -1;
        firstSlot.clear();
        secondSlot.clear();
    }

    /**
     * Each call returns a new view over this same state, so all views share one currentIndex.
     */
    final ParserState.EntryCursor cursor()
    {
        return new ParserState.EntryCursor(this);
    }

    final short getFlags()
    {
        return flags;
    }

    final void setFlags(short value)
    {
        flags = value;
    }

    /**
     * Tests headerSlot, the span StateWriter.beginMatch opens, for emptiness.
     */
    final boolean hasPending()
    {
        return !headerSlot.isEmpty();
    }

    final boolean hasFlag32()
    {
        return ((flags & 32) == 32);
    }

    final boolean hasFlag16()
    {
        return ((flags & 16) == 16);
    }

    /**
     * Needs both low bits: typeFlags 3 passes, 2 fails. StateWriter.setMatch looks up a code only
     * when this holds, which startEntry's value 3 satisfies and flushBlock's value 2 does not.
     */
    final boolean hasTypeThree()
    {
        return ((typeFlags & 3) == 3);
    }

    /**
     * Needs bits 2 and 4 together; finish with mode true ORs in 6, so it holds afterwards.
     */
    final boolean hasTypeSix()
    {
        return ((typeFlags & 6) == 6);
    }

    /**
     * maskFlags 6 or 7 passes, 3 or 24 fails; setMatch ORs in 6, so it holds once the header slot
     * has been ended.
     */
    final boolean hasMaskSix()
    {
        return ((maskFlags & 6) == 6);
    }

    final short getMask()
    {
        return maskFlags;
    }

    final ParserState.HeaderStream headerCursor()
    {
        return new ParserState.HeaderStream(this);
    }

    final short getState()
    {
        return state;
    }

    final byte getCode()
    {
        return code;
    }

    final byte getOffset()
    {
        return super.getBaseOffset();
    }

    final ParserState.TailStream tailCursor()
    {
        return new ParserState.TailStream(this);
    }

    /**
     * One scanned item: a code looked up from the glyph table, a character stored in kind by
     * StateWriter.writeLiteral, two spans and two bit words; attributes carries kind bits 0x08 to
     * 0x20, the mark bit 0x40 and the flag bit 0x80.
     */
    static class Entry extends ObjectBase
    {
        short code;
        byte kind;
        short attributes;
        short attribute;
        Span firstSlot;
        Span secondSlot;

        public Entry()
        {
            firstSlot = new Span();
            secondSlot = new Span();
        }

        /**
         * Needs both 0x08 and 0x10; StateWriter.grow starts every entry at 24 (0x18), so a new
         * entry passes and setTerminal then looks up its code.
         */
        final boolean isLiteral()
        {
            return ((attributes & 0x18) == 0x18);
        }

        /**
         * Needs both 0x10 and 0x20; closeEntry ORs in 0x30, turning an entry begun by grow into
         * 0x38, which passes both this and isLiteral. flushBlock tests it on the last closed
         * entry.
         */
        final boolean isSpecial()
        {
            return ((attributes & 0x30) == 0x30);
        }

        /**
         * grow starts attribute at 3; setTerminal ORs in 6, giving 7, which passes.
         */
        final boolean hasMask6()
        {
            return ((attribute & 6) == 6);
        }

        /**
         * Keeps bits 0x08, 0x10 and 0x20, so attributes 0x78 yields 0x38; StateWriter.flushBlock
         * copies this value into maskFlags.
         */
        final short getKind()
        {
            return ((short)(attributes & 0x38));
        }

        final short getAttribute()
        {
            return attribute;
        }

        final void setAttribute(short value)
        {
            attribute = value;
        }

        final boolean isMarked()
        {
            return ((short)(attributes & 0x40) == 0x40);
        }

        /**
         * Setting ORs in 0x40 and keeps the other bits; clearing ANDs with 0xBF, which also drops
         * every bit above 0x80, so 0x158 becomes 0x18 rather than 0x118.
         */
        final void setMarked(boolean value)
        {
            attributes = (value) ? ((short)(attributes | 0x40)) : ((short)(attributes & 0xBF));
        }

        /**
         * Clearing ANDs with 0x7F, removing 0x80 and every higher bit, so 0xD8 becomes 0x58.
         */
        final void setFlagged(boolean value)
        {
            attributes = (value) ? ((short)(attributes | 0x80)) : ((short)(attributes & 0x7F));
        }

        /**
         * Copies the four scalars and passes the target's own Span objects to Span.copyTo instead
         * of swapping references; StateWriter.flushBlock moves the open entry to index 0 this way.
         */
        public void copyTo(ParserState.Entry other)
        {
            other.code = code;
            other.kind = kind;
            other.attributes = attributes;
            other.attribute = attribute;
            firstSlot.copyTo(other.firstSlot);
            secondSlot.copyTo(other.secondSlot);
        }

        /**
         * Builds a fresh Entry, which has its own spans, and fills it through copyTo; clone and
         * Clone both route here.
         */
        public ParserState.Entry duplicate()
        {
            ParserState.Entry outClone = new ParserState.Entry();
            copyTo(outClone);
            return outClone;
        }

        @Override
        public Object clone()
        {
            return duplicate();
        }

        /**
         * Compares all six fields, the spans through ObjectEquality.areEqual, which are the same
         * fields hashCode mixes.
         */
        private boolean sameAs(ParserState.Entry obj)
        {
            return obj.code == code && obj.kind == kind && obj.attributes == attributes && obj.attribute == attribute
                    && ObjectEquality.areEqual(obj.firstSlot, firstSlot) && ObjectEquality.areEqual(obj.secondSlot, secondSlot);
        }

        /**
         * Folds the fields sameAs compares with multiplier 31, so entries that compare equal hash
         * alike; the mixing order only has to stay fixed.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + ((firstSlot == null) ? 0 : firstSlot.hashCode());
            result = prime * result + code;
            result = prime * result + attributes;
            result = prime * result + attribute;
            result = prime * result + kind;
            result = prime * result
                    + ((secondSlot == null) ? 0 : secondSlot.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ParserState.Entry))
            {
                return false;
            }
            return sameAs((ParserState.Entry)obj);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }

        /**
         * Registers with NumberUtil a factory whose create returns a new, empty Entry; this runs
         * once, when the class initializes.
         */
        static
        {
            NumberUtil.registerFactory(ParserState.Entry.class, new ObjectFactory()
            {
                public ParserState.Entry createEntry()
                {
                    return new ParserState.Entry();
                }

                @Override
                public Object create()
                {
                    return createEntry();
                }
            });
        }
    }

    /**
     * Moves the shared currentIndex over the live range and keeps firstSlot and secondSlot in step
     * with the selected entry.
     */
    static class EntryCursor extends ObjectBase
    {
        private ParserState parser;

        /**
         * Leaves parser null; duplicate uses it and sets parser through copyTo at once, and any
         * other caller must do the same before calling a method.
         */
        public EntryCursor()
        {
        }

        EntryCursor(ParserState source)
        {
            parser = source;
        }

        /**
         * Counts finished entries only; the open entry at entryEnd is excluded.
         */
        final int count()
        {
            return parser.entryEnd - parser.entryStart;
        }

        final ImageShapeChecker createIterator()
        {
            return new ImageShapeChecker(parser);
        }

        /**
         * Takes an absolute array index, not one relative to entryStart, and checks no range; an
         * index outside the array throws ArrayIndexOutOfBoundsException.
         */
        final ImageShapeChecker seekTo(int location)
        {
            parser.currentIndex = location;
            parser.firstSlot.assign(parser.entries[location].firstSlot.snapshot());
            parser.secondSlot.assign(parser.entries[location].secondSlot.snapshot());
            return new ImageShapeChecker(parser);
        }

        /**
         * With entryStart 0, entryEnd 3 and currentIndex -1, calls return true at 0, 1 and 2 and
         * false at 3; later calls leave currentIndex at entryEnd and keep returning false. The
         * slots are not loaded at entryEnd, so nothing is read past the live range.
         */
        final boolean advance()
        {
            if (parser.currentIndex != parser.entryEnd)
            {
                parser.currentIndex += 1;
                if (parser.currentIndex != parser.entryEnd)
                {
                    parser.firstSlot.assign(parser.entries[parser.currentIndex].firstSlot.snapshot());
                    parser.secondSlot.assign(parser.entries[parser.currentIndex].secondSlot.snapshot());
                }
            }
            return (parser.currentIndex != parser.entryEnd);
        }

        /**
         * Leaves the slots as they are; they keep the previous entry's data until the next
         * advance.
         */
        final void rewind()
        {
            parser.currentIndex = parser.entryStart - 1;
        }

        final ParserState.EntryCursor self()
        {
            return this;
        }

        /**
         * Scans the live range in order and selects the first entry with a matching code; on a
         * miss currentIndex and the slots stay unchanged.
         */
        final boolean findByCode(short cd)
        {
            for (int i = parser.entryStart; i < parser.entryEnd; i++)
            {
                if (parser.entries[i].code == cd)
                {
                    parser.currentIndex = i;
                    parser.firstSlot.assign(parser.entries[i].firstSlot.snapshot());
                    parser.secondSlot.assign(parser.entries[i].secondSlot.snapshot());
                    return true;
                }
            }
            return false;
        }

        /**
         * Shares the parser reference rather than copying state, so the copy steers the same
         * currentIndex.
         */
        public void copyTo(ParserState.EntryCursor other)
        {
            other.parser = parser;
        }

        public ParserState.EntryCursor duplicate()
        {
            ParserState.EntryCursor outClone = new ParserState.EntryCursor();
            copyTo(outClone);
            return outClone;
        }

        @Override
        public Object clone()
        {
            return duplicate();
        }

        /**
         * Views are equal when their parsers are equal under ObjectEquality.areEqual, so a
         * duplicate equals its source.
         */
        private boolean sameAs(ParserState.EntryCursor obj)
        {
            return (ObjectEquality.areEqual(obj.parser, parser));
        }

        /**
         * Built only from parser to agree with sameAs; a view whose parser is null hashes to 31.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((parser == null) ? 0 : parser.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ParserState.EntryCursor))
            {
                return false;
            }
            return sameAs((ParserState.EntryCursor)obj);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }
    }

    /**
     * Works on the first span of the entry at currentIndex, which must point inside the array;
     * right after reset it is -1 and any call throws ArrayIndexOutOfBoundsException.
     */
    static class FirstSlotCursor extends ObjectBase
    {
        private ParserState parser;

        public FirstSlotCursor()
        {
        }

        FirstSlotCursor(ParserState source)
        {
            parser = source;
        }

        /**
         * Refreshes the shared firstSlot copy from the stored span; call it after anything edits
         * that span directly.
         */
        final void syncFirst()
        {
            parser.firstSlot.assign(parser.entries[parser.currentIndex].firstSlot.snapshot());
        }

        /**
         * process receives a one-element array so it can hand back a different Span; copying
         * element 0 back stores the result in the entry. firstSlot is not refreshed here.
         */
        final void processFirst(SpanHandler callback)
        {
            Span[] sh = {parser.entries[parser.currentIndex].firstSlot};
            parser.process(sh, callback);
            sh[0].copyTo(parser.entries[parser.currentIndex].firstSlot);
        }

        /**
         * Clears the stored span first, so the following sync leaves firstSlot mirroring the
         * cleared span.
         */
        final void resetFirst()
        {
            parser.entries[parser.currentIndex].firstSlot.clear();
            syncFirst();
        }


        public void copyTo(ParserState.FirstSlotCursor other)
        {
            other.parser = parser;
        }

        public ParserState.FirstSlotCursor duplicate()
        {
            ParserState.FirstSlotCursor outClone = new ParserState.FirstSlotCursor();
            copyTo(outClone);
            return outClone;
        }

        @Override
        public Object clone()
        {
            return duplicate();
        }

        private boolean sameAs(ParserState.FirstSlotCursor obj)
        {
            return (ObjectEquality.areEqual(obj.parser, parser));
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((parser == null) ? 0 : parser.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ParserState.FirstSlotCursor))
            {
                return false;
            }
            return sameAs((ParserState.FirstSlotCursor)obj);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }
    }

    /**
     * Reads and edits the second span of the entry at currentIndex through FormulaStringBuilder
     * helpers, each given a one-element array holding that span.
     */
    static class SecondSlotCursor extends ObjectBase
    {
        private ParserState parser;

        public SecondSlotCursor()
        {
        }

        SecondSlotCursor(ParserState source)
        {
            parser = source;
        }

        /**
         * The query methods discard whatever the helper leaves in the array, whereas processSecond
         * and commit copy it back into the entry.
         */
        final int readLength()
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            return parser.measure(sh);
        }

        final boolean isTerminal()
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            return parser.isTerminalSpan(sh);
        }

        final boolean isFinal()
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            return parser.isFinalSpan(sh);
        }

        /**
         * Builds the token from the shared source, the span's offset and the base of the chunk
         * indexed by the span's first field.
         */
        final CharBuilder toToken()
        {
            return new CharBuilder(parser.source, parser.entries[parser.currentIndex].secondSlot.offset, parser.chunks[parser.entries[parser.currentIndex].secondSlot.first].getBase());
        }

        /**
         * Passes both the stored span and the shared secondSlot copy to copyChars and returns the
         * count it yields.
         */
        final int readChars(char[] buffer, int offset, int length)
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            Slot[] bh = {parser.secondSlot};
            return parser.copyChars(sh, bh, buffer, offset, length);
        }

        final void syncSecond()
        {
            parser.secondSlot.assign(parser.entries[parser.currentIndex].secondSlot.snapshot());
        }

        final void processSecond(SpanHandler callback)
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            parser.process(sh, callback);
            sh[0].copyTo(parser.entries[parser.currentIndex].secondSlot);
        }

        final String readString(int length)
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            return parser.readText(sh, length);
        }

        final boolean matches(String match)
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            return parser.matchesText(sh, match);
        }

        /**
         * Normalizes the stored span, writes the result back, and only then refreshes secondSlot,
         * since syncSecond reads the stored entry.
         */
        final void commit()
        {
            Span[] sh = {parser.entries[parser.currentIndex].secondSlot};
            parser.normalize(sh);
            sh[0].copyTo(parser.entries[parser.currentIndex].secondSlot);
            syncSecond();
        }

        public void copyTo(ParserState.SecondSlotCursor other)
        {
            other.parser = parser;
        }

        public ParserState.SecondSlotCursor duplicate()
        {
            ParserState.SecondSlotCursor outClone = new ParserState.SecondSlotCursor();
            copyTo(outClone);
            return outClone;
        }

        @Override
        public Object clone()
        {
            return duplicate();
        }

        private boolean sameAs(ParserState.SecondSlotCursor obj)
        {
            return (ObjectEquality.areEqual(obj.parser, parser));
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((parser == null) ? 0 : parser.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ParserState.SecondSlotCursor))
            {
                return false;
            }
            return sameAs((ParserState.SecondSlotCursor)obj);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }
    }

    /**
     * Same pattern as the slot cursors but on headerSlot, which does not depend on currentIndex,
     * so it is usable right after reset.
     */
    static class HeaderStream extends ObjectBase
    {
        private ParserState parser;

        public HeaderStream()
        {
        }

        HeaderStream(ParserState source)
        {
            parser = source;
        }

        final void syncHeader()
        {
            parser.headerStream.assign(parser.headerSlot.snapshot());
        }

        final void processHeader(SpanHandler callback)
        {
            Span[] sh = {parser.headerSlot};
            parser.process(sh, callback);
            sh[0].copyTo(parser.headerSlot);
        }

        /**
         * Clears headerSlot and then refreshes headerStream from it, so the copy mirrors the
         * cleared span.
         */
        final void resetHeader()
        {
            parser.headerSlot.clear();
            syncHeader();
        }


        public void copyTo(ParserState.HeaderStream other)
        {
            other.parser = parser;
        }

        public ParserState.HeaderStream duplicate()
        {
            ParserState.HeaderStream outClone = new ParserState.HeaderStream();
            copyTo(outClone);
            return outClone;
        }

        @Override
        public Object clone()
        {
            return duplicate();
        }

        private boolean sameAs(ParserState.HeaderStream obj)
        {
            return (ObjectEquality.areEqual(obj.parser, parser));
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((parser == null) ? 0 : parser.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ParserState.HeaderStream))
            {
                return false;
            }
            return sameAs((ParserState.HeaderStream)obj);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }
    }

    /**
     * Rewrites only tailSlot and offers no sync, so tailStream keeps the copy taken in
     * StateWriter.beginPending.
     */
    static class TailStream extends ObjectBase
    {
        private ParserState parser;

        public TailStream()
        {
        }

        TailStream(ParserState source)
        {
            parser = source;
        }

        /**
         * Uses the same one-element array and write-back pattern as processHeader.
         */
        final void processTail(SpanHandler callback)
        {
            Span[] sh = {parser.tailSlot};
            parser.process(sh, callback);
            sh[0].copyTo(parser.tailSlot);
        }


        public void copyTo(ParserState.TailStream other)
        {
            other.parser = parser;
        }

        public ParserState.TailStream duplicate()
        {
            ParserState.TailStream outClone = new ParserState.TailStream();
            copyTo(outClone);
            return outClone;
        }

        @Override
        public Object clone()
        {
            return duplicate();
        }

        private boolean sameAs(ParserState.TailStream obj)
        {
            return (ObjectEquality.areEqual(obj.parser, parser));
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((parser == null) ? 0 : parser.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof ParserState.TailStream))
            {
                return false;
            }
            return sameAs((ParserState.TailStream)obj);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }
    }
}
