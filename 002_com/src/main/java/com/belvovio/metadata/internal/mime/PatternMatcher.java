package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class PatternMatcher extends FormulaStringBuilder {

    int nodeIndex;
    int segmentIndex;
    short flags;
    short extraFlags;
    int nodeStart;
    NodeEntry[] nodes;
    TextBuffer nodeTexts;
    int nodeEnd;
    TextBuffer nodeValues;
    TextBuffer segmentTexts;
    int segmentStart;
    Segment[] segments;
    TextBuffer segmentValues;
    int segmentEnd;
    PatternMatcher() {
        this.nodeTexts = new TextBuffer();
        this.nodeValues = new TextBuffer();
        this.segmentTexts = new TextBuffer();
        this.segmentValues = new TextBuffer();
    }

    // Decodes a backslash escape at position[0]: either up to six hex digits
    // (plus one trailing whitespace character) or a single escaped character.
    static boolean unescapeChar(char[] sequence, int limit, char[] character, int[] position) {
        if (character[0] != '\\')
            return false;
        character[0] = sequence[++position[0]];
        long operand = CaseFolder.widen(character[0]);
        int end = position[0] + 6;
        if (end >= limit)
            end = limit;
        if (CaseFolder.isHexDigit(operand)) {
            int value = 0;
            do {
                value = value << 4 | CaseFolder.hexValue(character[0]);
                character[0] = sequence[++position[0]];
                operand = CaseFolder.widen(character[0]);
            }
            while (position[0] < end && CaseFolder.isHexDigit(operand));
            if (character[0] == ' ' || character[0] == '\u0009' || character[0] == '\r' || character[0] == '\n' || character[0] == '\u000c')
                position[0]++;
            character[0] = (char) value;
            return true;
        }
        if (character[0] < 0x20 || character[0] == 0x7F)
            return false;
        character[0] = sequence[position[0]++];
        return true;
    }

    // Compares the source from the given position with the rest of the pattern,
    // decoding escapes and folding case on the source side.
    @Override
    boolean matchesAt(int position, String pattern, int patternIndex) {
        int patternPos = patternIndex;
        while (patternPos < pattern.length()) {
            char symbol = source[position];
            char[] output = new char[]{symbol};
            int[] operand = new int[]{position};
            boolean unescaped = unescapeChar(source, source.length - 1, output, operand);
            symbol = output[0];
            position = operand[0];
            if (!unescaped)
                position++;
            symbol = CaseFolder.foldCase(symbol);
            if (symbol != pattern.charAt(patternPos++))
                return false;
        }
        return true;
    }

    final void reset() {
        this.flags = 0;
        this.extraFlags = 0;
        this.nodeStart = this.nodeEnd = 0;
        this.nodeIndex = -1;
        this.segmentStart = this.segmentEnd = 0;
        this.segmentIndex = -1;
    }

    final boolean hasLeadingFlag() {
        return (this.flags & 0x3) == 0x3;
    }

    final boolean hasTrailingFlag() {
        return (this.flags & 0x6) == 0x6;
    }

    final NodeIterator nodeIterator() {
        return new NodeIterator(this);
    }

    final SegmentIterator segmentIterator() {
        return new SegmentIterator(this);
    }

    static class NameAccessor extends ObjectBase {

        private PatternMatcher matcher;

        public NameAccessor() {
        }

        NameAccessor(PatternMatcher matcher) {
            this.matcher = matcher;
        }

        final void writeName(TextWriter target) {
            TextRange[] range = new TextRange[]{this.matcher.segments[this.matcher.segmentIndex].name};
            this.matcher.writeRange(range, target);
            range[0].copyTo(this.matcher.segments[this.matcher.segmentIndex].name);
        }

        public void copyTo(NameAccessor target) {
            target.matcher = this.matcher;
        }

        public NameAccessor duplicate() {
            NameAccessor dup = new NameAccessor();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean accessorMatches(NameAccessor other) {
            return ObjectEquality.equal(other.matcher, this.matcher);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.matcher == null) ? 0 : this.matcher.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof NameAccessor))
                return false;
            return accessorMatches((NameAccessor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class SegmentIterator extends ObjectBase {

        private PatternMatcher matcher;

        public SegmentIterator() {
        }

        SegmentIterator(PatternMatcher matcher) {
            this.matcher = matcher;
        }

        final int countUnhidden() {
            int count = 0;
            for (int index = this.matcher.segmentStart; index < this.matcher.segmentEnd; index++)
                if (!this.matcher.segments[index].isHidden())
                    count++;
            return count;
        }

        final SegmentCursor cursor() {
            return new SegmentCursor(this.matcher);
        }

        final boolean advance() {
            if (this.matcher.segmentIndex != this.matcher.segmentEnd) {
                this.matcher.segmentIndex++;
                if (this.matcher.segmentIndex != this.matcher.segmentEnd) {
                    this.matcher.segmentValues.append(this.matcher.segments[this.matcher.segmentIndex].name.getValue());
                    this.matcher.segmentTexts.append(this.matcher.segments[this.matcher.segmentIndex].value.getValue());
                }
            }
            return this.matcher.segmentIndex != this.matcher.segmentEnd;
        }

        final void rewind() {
            this.matcher.segmentIndex = this.matcher.segmentStart - 1;
        }

        final SegmentIterator iterator() {
            return this;
        }

        public void copyTo(SegmentIterator target) {
            target.matcher = this.matcher;
        }

        public SegmentIterator duplicate() {
            SegmentIterator dup = new SegmentIterator();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean iteratorMatches(SegmentIterator other) {
            return ObjectEquality.equal(other.matcher, this.matcher);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.matcher == null) ? 0 : this.matcher.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof SegmentIterator))
                return false;
            return iteratorMatches((SegmentIterator) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class Segment extends ObjectBase {

        static {
            NumberUtil.registerFactory(
                    Segment.class,
                    new ObjectFactory() {
                        public Segment newSegment() {
                            return new Segment();
                        }

                        @Override
                        public Object create() {
                            return newSegment();
                        }
                    });
        }

        short level;

        boolean hidden;

        TextRange name = new TextRange();

        TextRange value = new TextRange();

        byte levelByte;

        byte flag;

        public Segment() {
        }

        final boolean isHidden() {
            return this.hidden;
        }

        public void copyTo(Segment target) {
            target.level = this.level;
            target.hidden = this.hidden;
            this.name.copyTo(target.name);
            this.value.copyTo(target.value);
            target.levelByte = this.levelByte;
            target.flag = this.flag;
        }

        public Segment duplicate() {
            Segment dup = new Segment();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean segmentMatches(Segment other) {
            return (other.level == this.level && other.hidden == this.hidden && ObjectEquality.equal(other.name, this.name) && ObjectEquality.equal(other.value, this.value) && other.levelByte == this.levelByte && other.flag == this.flag);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
            result = prime * result + this.levelByte;
            result = prime * result + this.flag;
            result = prime * result + (this.hidden ? 1231 : 1237);
            result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
            result = prime * result + this.level;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof Segment))
                return false;
            return segmentMatches((Segment) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class ValueAccessor extends ObjectBase {

        private PatternMatcher matcher;

        public ValueAccessor() {
        }

        ValueAccessor(PatternMatcher matcher) {
            this.matcher = matcher;
        }

        final void writeValue(TextWriter target) {
            TextRange[] range = new TextRange[]{this.matcher.segments[this.matcher.segmentIndex].value};
            this.matcher.writeRange(range, target);
            range[0].copyTo(this.matcher.segments[this.matcher.segmentIndex].value);
        }

        final String readValue(int capacity) {
            TextRange[] range = new TextRange[]{this.matcher.segments[this.matcher.segmentIndex].value};
            return this.matcher.readRange(range, capacity);
        }

        public void copyTo(ValueAccessor target) {
            target.matcher = this.matcher;
        }

        public ValueAccessor duplicate() {
            ValueAccessor dup = new ValueAccessor();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean accessorMatches(ValueAccessor other) {
            return ObjectEquality.equal(other.matcher, this.matcher);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.matcher == null) ? 0 : this.matcher.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof ValueAccessor))
                return false;
            return accessorMatches((ValueAccessor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class EndAccessor extends ObjectBase {

        private PatternMatcher matcher;

        public EndAccessor() {
        }

        EndAccessor(PatternMatcher matcher) {
            this.matcher = matcher;
        }

        final boolean hasEnd() {
            TextRange[] range = new TextRange[]{this.matcher.nodes[this.matcher.nodeIndex].endText};
            return this.matcher.hasRange(range);
        }

        final CharBuilder endRange() {
            return new CharBuilder(this.matcher.source, this.matcher.nodes[this.matcher.nodeIndex].endText.offset, this.matcher.tables[this.matcher.nodes[this.matcher.nodeIndex].endText.tableIndex].getCharSet());
        }

        final int matchEnd(char[] template, int index, int begin) {
            TextRange[] range = new TextRange[]{this.matcher.nodes[this.matcher.nodeIndex].endText};
            TextBuffer[] buffer = new TextBuffer[]{this.matcher.nodeValues};
            return this.matcher.matchRange(range, buffer, template, index, begin);
        }

        final void writeEnd(TextWriter target) {
            TextRange[] range = new TextRange[]{this.matcher.nodes[this.matcher.nodeIndex].endText};
            this.matcher.writeRange(range, target);
            range[0].copyTo(this.matcher.nodes[this.matcher.nodeIndex].endText);
        }

        final boolean endEquals(String pattern) {
            TextRange[] range = new TextRange[]{this.matcher.nodes[this.matcher.nodeIndex].endText};
            return this.matcher.rangeEquals(range, pattern);
        }

        public void copyTo(EndAccessor target) {
            target.matcher = this.matcher;
        }

        public EndAccessor duplicate() {
            EndAccessor dup = new EndAccessor();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean accessorMatches(EndAccessor other) {
            return ObjectEquality.equal(other.matcher, this.matcher);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.matcher == null) ? 0 : this.matcher.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof EndAccessor))
                return false;
            return accessorMatches((EndAccessor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class StartAccessor extends ObjectBase {

        private PatternMatcher matcher;

        public StartAccessor() {
        }

        StartAccessor(PatternMatcher matcher) {
            this.matcher = matcher;
        }

        final void writeStart(TextWriter target) {
            TextRange[] range = new TextRange[]{this.matcher.nodes[this.matcher.nodeIndex].startText};
            this.matcher.writeRange(range, target);
            range[0].copyTo(this.matcher.nodes[this.matcher.nodeIndex].startText);
        }

        public void copyTo(StartAccessor target) {
            target.matcher = this.matcher;
        }

        public StartAccessor duplicate() {
            StartAccessor dup = new StartAccessor();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean accessorMatches(StartAccessor other) {
            return ObjectEquality.equal(other.matcher, this.matcher);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.matcher == null) ? 0 : this.matcher.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof StartAccessor))
                return false;
            return accessorMatches((StartAccessor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class NodeIterator extends ObjectBase {

        private PatternMatcher matcher;

        public NodeIterator() {
        }

        NodeIterator(PatternMatcher matcher) {
            this.matcher = matcher;
        }

        final int countUnhidden() {
            int count = 0;
            for (int index = this.matcher.nodeStart; index < this.matcher.nodeEnd; index++)
                if (!this.matcher.nodes[index].isMarked())
                    count++;
            return count;
        }

        final NodeCursor cursor() {
            return new NodeCursor(this.matcher);
        }

        final boolean advance() {
            if (this.matcher.nodeIndex != this.matcher.nodeEnd) {
                this.matcher.nodeIndex++;
                if (this.matcher.nodeIndex != this.matcher.nodeEnd) {
                    this.matcher.nodeTexts.append(this.matcher.nodes[this.matcher.nodeIndex].startText.getValue());
                    this.matcher.nodeValues.append(this.matcher.nodes[this.matcher.nodeIndex].endText.getValue());
                }
            }
            return this.matcher.nodeIndex != this.matcher.nodeEnd;
        }

        final void rewind() {
            this.matcher.nodeIndex = this.matcher.nodeStart - 1;
        }

        final NodeIterator iterator() {
            return this;
        }

        public void copyTo(NodeIterator target) {
            target.matcher = this.matcher;
        }

        public NodeIterator duplicate() {
            NodeIterator dup = new NodeIterator();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean iteratorMatches(NodeIterator other) {
            return ObjectEquality.equal(other.matcher, this.matcher);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.matcher == null) ? 0 : this.matcher.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof NodeIterator))
                return false;
            return iteratorMatches((NodeIterator) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

    static class NodeEntry extends ObjectBase {

        static {
            NumberUtil.registerFactory(
                    NodeEntry.class,
                    new ObjectFactory() {
                        public NodeEntry newNode() {
                            return new NodeEntry();
                        }

                        @Override
                        public Object create() {
                            return newNode();
                        }
                    });
        }

        int level;

        byte levelByte;

        short flags;

        short extraFlags;

        TextRange startText = new TextRange();

        TextRange endText = new TextRange();

        public NodeEntry() {
        }

        final boolean isLeadingFlagged() {
            return (this.flags & 0x3) == 0x3;
        }

        final boolean isTrailingFlagged() {
            return (this.extraFlags & 0x6) == 0x6;
        }

        final boolean isMarked() {
            return (this.flags & 0x80) == 0x80;
        }

        final void setMarked(boolean marked) {
            this.flags = marked ? (short) (this.flags | 0x80) : (short) (this.flags & 0x7F);
        }

        public void copyTo(NodeEntry target) {
            target.level = this.level;
            target.levelByte = this.levelByte;
            target.flags = this.flags;
            target.extraFlags = this.extraFlags;
            this.startText.copyTo(target.startText);
            this.endText.copyTo(target.endText);
        }

        public NodeEntry duplicate() {
            NodeEntry dup = new NodeEntry();
            copyTo(dup);
            return dup;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean nodeMatches(NodeEntry other) {
            return (other.level == this.level && other.levelByte == this.levelByte && other.flags == this.flags && other.extraFlags == this.extraFlags && ObjectEquality.equal(other.startText, this.startText) && ObjectEquality.equal(other.endText, this.endText));
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.startText == null) ? 0 : this.startText.hashCode());
            result = prime * result + this.level;
            result = prime * result + this.flags;
            result = prime * result + this.extraFlags;
            result = prime * result + this.levelByte;
            result = prime * result + ((this.endText == null) ? 0 : this.endText.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.sameReference(null, obj))
                return false;
            if (ObjectEquality.sameReference(this, obj))
                return true;
            if (!(obj instanceof NodeEntry))
                return false;
            return nodeMatches((NodeEntry) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

    }

}
