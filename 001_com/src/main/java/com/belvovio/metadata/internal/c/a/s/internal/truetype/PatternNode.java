/*
 * Matches byte patterns in a shared data array by walking a tree of nodes. A node's match call
 * scans forward from a start index and, at each position, tries the start patterns of its enabled
 * children, recursing into the first child that matches. It stops when one of its own end patterns
 * matches or the data runs out, and returns the end index through a one-element array. Children
 * have their parent as observer, so every finished child match calls the parent's handleEvent. A
 * node that is also a RepeatCounter takes a required repeat count from a parent
 * ParameterizedNode's parameter stack and cannot end before reaching it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter;

/**
 * Represents generic node of a pattern tree.
 */
abstract class PatternNode implements NodeObserver {

    /**
     * Exposes pattern nodes data.
     */
    protected byte[] data;

    /**
     * Index of stream where last match started.
     */
    protected int startIndex;

    /**
     * Initializes a new instance of the PatternNode class.
     *
     * @param parent     The parent.
     * @param startCodes The data to match.
     */
    public PatternNode(PatternNode parent, byte[] startCodes) {
        // The array is kept by reference, not copied, so every node built over the same array
        // reads the same bytes.
        this.data = startCodes;
        // Starting with an empty array keeps the loops over children valid before any are set;
        // detachChildren skips the still-null field on this first call.
        this.setChildren(new PatternNode[0]);
        this.setEnabled(true);
        this.setAcceptsEmpty(false);
        this.setTerminal(false);
        this.setComplete(false);

        this.parent = parent;
    }

    //region Properties

    /**
     * Gets the parent.
     */
    private PatternNode parent;

    /**
     * Gets a value indicating if the node is enabled.
     */
    private boolean enabled;

    /**
     * Gets a value indicating if the node is complete.
     */
    private boolean complete;

    public final boolean isComplete() {
        return complete;
    }

    public final void setComplete(boolean value) {
        complete = value;
    }

    /**
     * Gets a value indicating if the node is terminal.
     */
    private boolean terminal;

    /**
     * Gets array of start patterns (byte sequences).
     */
    protected byte[][] startPatterns;

    /**
     * Gets array of end patterns (byte sequences).
     */
    protected byte[][] endPatterns;

    /**
     * Gets the child nodes.
     */
    private PatternNode[] children;

    /**
     * Set by the parent's setChildren and cleared to null when the parent replaces its children;
     * endMatch notifies it.
     */
    private NodeObserver observer;

    /**
     * When non-null it receives this node at the start of every match, after any required count
     * has been taken.
     */
    private MatchInterceptor interceptor;

    /**
     * Gets a value indicating whether this node can match zero length sequence.
     */
    private boolean acceptsEmpty;

    /**
     * Gets the parent.
     *
     * @return The parent
     */
    public final PatternNode getParent() {
        return this.parent;
    }

    /**
     * Gets array of start patterns (byte sequences).
     *
     * @return The start patterns
     */
    public final byte[][] getStartPatterns() {
        // Returned as stored, not copied. matchStart and matchEnd loop over the start and end
        // arrays, so a subclass must set both before match runs.
        return this.startPatterns;
    }

    /**
     * Gets array of end patterns (byte sequences).
     *
     * @return The end patterns
     */
    public final byte[][] getEndPatterns() {
        return this.endPatterns;
    }

    /**
     * Gets the child nodes.
     *
     * @return The children
     */
    public final PatternNode[] getChildren() {
        return this.children;
    }

    /**
     * Old children lose this node as observer before the new array is stored, and every new child
     * gains it, so only current children report here. The array must not be null, since
     * attachChildren loops over it.
     */
    public final void setChildren(PatternNode[] children) {
        this.detachChildren();
        this.children = children;
        this.attachChildren();
    }

    /**
     * Gets a value indicating if the node is enabled.
     *
     * @return true or false
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating if the node is enabled.
     *
     * @param value true or false
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Cleared by every reset, so a subclass must set it again during a match for matchEnd to
     * accept an empty end.
     */
    protected final boolean isAcceptsEmpty() {
        return this.acceptsEmpty;
    }

    protected final void setAcceptsEmpty(boolean value) {
        this.acceptsEmpty = value;
    }

    /**
     * Gets a value indicating if the node is terminal.
     *
     * @return true or false
     */
    protected final boolean isTerminal() {
        return this.terminal;
    }

    protected final void setTerminal(boolean value) {
        this.terminal = value;
    }

    /**
     * Gets observer of node events.
     *
     * @return The observer
     */
    public final NodeObserver getObserver() {
        return this.observer;
    }

    /**
     * Sets observer of node events.
     *
     * @param value The observer
     */
    public final void setObserver(NodeObserver value) {
        this.observer = value;
    }

    /**
     * Gets the interceptor.
     *
     * @return The interceptor
     */
    public final MatchInterceptor getInterceptor() {
        return this.interceptor;
    }

    //endregion

    /**
     * Matches this part of data, creates match state below.
     *
     * @param index Index of a stream entry to match.
     * @param end   Receives the end index of the match.
     */
    public void match(int index, int[] end) {
        // Clearing state both before and after the match keeps repeat counts from carrying over
        // between calls; beginMatch may then set the required count.
        this.reset();
        this.beginMatch();
        this.startIndex = index;
        int pos = index;
        PatternNode target = null;
        int match_end = 0;
        int child_end = 0;
        byte[] start_pattern = null;
        // A complete node first checks for an end pattern right at its start index, and it scans
        // only if none matches there.
        if (this.isComplete() && this.matchEnd(index, end) != null) {
            // A complete node ends right at its start.
        } else {
            // Each pass tries the children at pos in array order and follows only the first
            // enabled one whose start pattern matches. That child's match begins just past the
            // start pattern, and pos jumps to the child's end.
            do {
                // Increments even if failed.
                this.incrementCount(pos);
                target = null;
                // Match each children
                for (PatternNode child : this.getChildren()) {
                    // The one-element arrays serve as out parameters that carry the results of
                    // matchStart and the child match back to this loop.
                    byte[][] out_tmp_1 = {start_pattern};
                    int[] out_tmp_2 = {match_end};
                    if (child.isEnabled() && child.matchStart(pos, out_tmp_1, out_tmp_2)) {
                        start_pattern = out_tmp_1[0];
                        match_end = out_tmp_2[0];
                        target = child;
                        int[] out_tmp_3 = {child_end};
                        target.match(match_end, out_tmp_3);
                        child_end = out_tmp_3[0];
                        pos = child_end;
                        break;
                    } else {
                        start_pattern = out_tmp_1[0];
                        match_end = out_tmp_2[0];
                    }
                }

                // if didn't take step forward.
                if (target == null || !target.isTerminal()) {
                    // pos advances one byte when no child matched, or when the child is not
                    // terminal, because a non-terminal child's end is the last byte it consumed. A
                    // terminal child's end is the byte where its end pattern begins, so pos stays
                    // there.
                    pos++;
                }
            }
            while (this.matchEnd(pos, end) == null && pos < this.data.length - 1);
        }

        // terminal
        if (end[0] == -1 && pos >= this.data.length - 1) {
            // Running out of data without an end match counts as ending at the last position
            // reached. For 10 bytes with no end match the loop stops at pos 9 and end becomes 9.
            end[0] = pos;
        }

        // The observer, normally the parent, is told that the match finished before the state is
        // reset.
        this.endMatch();
        this.reset();
    }

    /**
     * Resets current state, if any.
     * Override for extending. Extending state should call reset
     * of based state.
     */
    public void reset() {
        // Integer.MIN_VALUE as the required count lets any count pass the check in matchEnd until
        // beginMatch supplies a real one.
        this.setAcceptsEmpty(false);
        RepeatCounter state = ByteConverter.tryCast(this, RepeatCounter.class);
        if (state != null) {
            state.setCount(0);
            state.setRequiredCount(Integer.MIN_VALUE);
        }
    }

    /**
     * Checks start sequence.
     *
     * @param index      The index
     * @param matchedCnt Receives the matched start pattern
     * @param startIndex Receives the index after the matched pattern
     * @return true if a start pattern matched
     */
    protected boolean matchStart(int index, byte[][] matchedCnt, int[] startIndex) {
        // The first start pattern found at index wins; a 2-byte pattern at index 5 reports 7, the
        // first byte after it. When nothing matches, the outputs are null and -1.
        matchedCnt[0] = null;
        startIndex[0] = -1;
        for (byte[] entry : this.getStartPatterns()) {
            if (HintObject.matchesAt(this.data, index, entry)) {
                startIndex[0] = index + entry.length;
                matchedCnt[0] = entry;
                return true;
            }
        }

        return false;
    }

    /**
     * Checks end sequence.
     *
     * @param initialMatchIndex Index of first byte corresponding to node
     * @param end               Receives the end index, or -1
     * @return Pattern which matched as byte array, or null
     */
    protected byte[] matchEnd(int initialMatchIndex, int[] end) {
        int matchEnd;
        for (byte[] pattern : this.getEndPatterns()) {
            // acceptsEmpty is checked inside the loop, so it takes effect only when the node has
            // at least one end pattern. In that case the end is the given index, and an empty
            // array signals success without reading any data.
            if (this.isAcceptsEmpty()) {
                // may be any, return 0
                end[0] = initialMatchIndex;
                return new byte[0];
            } else if (HintObject.matchesAt(this.data, initialMatchIndex, pattern)) {
                // A RepeatCounter node may end only once its count has reached the required count;
                // otherwise this pattern is passed over and later patterns are tried.
                RepeatCounter state = ByteConverter.tryCast(this, RepeatCounter.class);
                // Only ends once the required repeat count is reached.
                if (state == null || state.getCount() >= state.getRequiredCount()) {
                    // A 3-byte end pattern at index 10 ends a non-terminal node at 12, its last
                    // byte, and a terminal node at 10, which leaves the pattern unconsumed for the
                    // parent.
                    if (!this.isTerminal()) {
                        matchEnd = initialMatchIndex + pattern.length - 1;
                    } else {
                        matchEnd = initialMatchIndex;
                    }

                    end[0] = matchEnd;
                    return pattern;
                }
            }
        }

        // A -1 end with a null result tells match to keep scanning.
        end[0] = -1;
        return null;
    }

    protected void beginMatch() {
        // Let parent to set value
        RepeatCounter state = ByteConverter.tryCast(this, RepeatCounter.class);
        if (state != null) {
            // The required count comes from the top of the parent's parameter stack. The value is
            // popped even when it is not a Double; in that case it is dropped and the count keeps
            // the value reset gave it.
            ParameterizedNode suspend = ByteConverter.tryCast(this.getParent(), ParameterizedNode.class);
            if (suspend != null && suspend.getParameterStack().size() > 0) {
                Object count = suspend.getParameterStack().pop();
                if (ByteConverter.isInstance(count, Double.class)) {
                    state.setRequiredCount(ByteConverter.toInt32(ByteConverter.unbox(count, double.class), 14));
                }
            }
        }

        if (this.getInterceptor() != null) {
            this.getInterceptor().intercept(this);
        }
    }

    protected void endMatch() {
        if (this.getObserver() != null) {
            this.getObserver().handleEvent(this);
        }
    }

    /**
     * Increments matching entries counter.
     *
     * @param count The count
     */
    protected void incrementCount(int count) {
        // Incremented once per pass of match's loop, so the count tracks positions visited rather
        // than successful child matches.
        RepeatCounter state = ByteConverter.tryCast(this, RepeatCounter.class);
        if (state != null) {
            state.setCount(state.getCount() + 1);
        }
    }

    /**
     * Handles node events; does nothing by default.
     */
    @Override
    public void handleEvent(Object source) {
    }

    private void attachChildren() {
        for (Object node : this.children) {
            ((PatternNode) node).setObserver(this);
        }
    }

    private void detachChildren() {
        if (this.children != null && this.children.length > 0) {
            for (Object node : this.children) {
                ((PatternNode) node).setObserver(((NodeObserver) null));
            }
        }
    }
}
