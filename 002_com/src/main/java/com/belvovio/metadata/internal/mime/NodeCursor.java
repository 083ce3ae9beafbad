/*
 * Gives read access to whichever node entry a PatternMatcher currently points at, reading the
 * matcher's nodes array at its nodeIndex on every call rather than keeping a copy. Because the
 * index lives in the matcher, moving it through a NodeIterator changes what every cursor and
 * accessor built on that matcher reports.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class NodeCursor extends ObjectBase {

    private PatternMatcher matcher;

    public NodeCursor() {
    }

    NodeCursor(PatternMatcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Every query needs nodeIndex to name a valid entry; after the matcher's reset it is -1, so a
     * node iterator must first advance successfully.
     */
    final boolean isLeadingFlagged() {
        return this.matcher.nodes[this.matcher.nodeIndex].isLeadingFlagged();
    }

    final boolean isTrailingFlagged() {
        return this.matcher.nodes[this.matcher.nodeIndex].isTrailingFlagged();
    }

    final boolean isMarked() {
        return this.matcher.nodes[this.matcher.nodeIndex].isMarked();
    }

    final int currentCode() {
        return this.matcher.nodes[this.matcher.nodeIndex].level;
    }

    /**
     * True when the current node's start text is non-empty; the check on end text below works the
     * same way.
     */
    final boolean hasNoPrimaryText() {
        return !this.matcher.nodes[this.matcher.nodeIndex].startText.isEmpty();
    }

    final PatternMatcher.StartAccessor startAccessor() {
        return new PatternMatcher.StartAccessor(this.matcher);
    }

    final boolean hasNoSecondaryText() {
        return !this.matcher.nodes[this.matcher.nodeIndex].endText.isEmpty();
    }

    final PatternMatcher.EndAccessor endAccessor() {
        return new PatternMatcher.EndAccessor(this.matcher);
    }

    /**
     * Copies only the matcher reference, so the copy and the original track the same position.
     */
    public void copyTo(NodeCursor target) {
        target.matcher = this.matcher;
    }

    public NodeCursor duplicate() {
        NodeCursor dup = new NodeCursor();
        copyTo(dup);
        return dup;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean matcherMatches(NodeCursor other) {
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
        if (!(obj instanceof NodeCursor))
            return false;
        return matcherMatches((NodeCursor) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

}
