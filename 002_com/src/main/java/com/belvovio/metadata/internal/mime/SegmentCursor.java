/*
 * Reads the segment a PatternMatcher currently points at, indexing the matcher's segments array
 * with its segmentIndex on each call. A SegmentIterator moves that index, and the name and value
 * accessors handed out here bind to the same matcher, so all of them observe and act on one shared
 * position.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class SegmentCursor extends ObjectBase {

    private PatternMatcher matcher;

    public SegmentCursor() {
    }

    SegmentCursor(PatternMatcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Reports the current segment's hidden field.
     */
    final boolean isCurrentFlagged() {
        return this.matcher.segments[this.matcher.segmentIndex].isHidden();
    }

    final short currentCode() {
        return this.matcher.segments[this.matcher.segmentIndex].level;
    }

    /**
     * True when the current segment's name range is non-empty; the value check below does the same
     * for its value range.
     */
    final boolean hasNoPrimaryText() {
        return !this.matcher.segments[this.matcher.segmentIndex].name.isEmpty();
    }

    final PatternMatcher.NameAccessor nameAccessor() {
        return new PatternMatcher.NameAccessor(this.matcher);
    }

    final boolean hasNoSecondaryText() {
        return !this.matcher.segments[this.matcher.segmentIndex].value.isEmpty();
    }

    final PatternMatcher.ValueAccessor valueAccessor() {
        return new PatternMatcher.ValueAccessor(this.matcher);
    }

    final byte currentLevel() {
        return this.matcher.segments[this.matcher.segmentIndex].levelByte;
    }

    /**
     * Returns false when the current segment's flag is set; otherwise, if another segment follows
     * before segmentEnd, the answer is whether that next flag is zero, and at the final segment it
     * is true. With flags 0,0 at index 0 of two segments it returns true; with flags 0,5 it
     * returns false.
     */
    final boolean isLastInRun() {
        if (this.matcher.segments[this.matcher.segmentIndex].flag != 0)
            return false;
        if (this.matcher.segmentEnd != this.matcher.segmentIndex + 1)
            return this.matcher.segments[this.matcher.segmentIndex + 1].flag == 0;
        return true;
    }

    final byte currentFlag() {
        return this.matcher.segments[this.matcher.segmentIndex].flag;
    }

    /**
     * Shares the matcher reference rather than copying its state.
     */
    public void copyTo(SegmentCursor target) {
        target.matcher = this.matcher;
    }

    public SegmentCursor duplicate() {
        SegmentCursor dup = new SegmentCursor();
        copyTo(dup);
        return dup;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean cursorMatches(SegmentCursor other) {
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
        if (!(obj instanceof SegmentCursor))
            return false;
        return cursorMatches((SegmentCursor) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

}
