/*
 * Collects literal text into tokens and gathers them, with boundary marks, into groups, recording
 * per group its tokens, their offsets, a direction flag and boundary offsets. The caller appends
 * to the shared text and literal buffers. It calls flushLiteral to turn buffered characters into a
 * FormatToken, markBoundary at each opening or closing point, and finishGroup to close the current
 * group at a reference position. Each finishGroup adds one entry to every per-group list, while
 * pendingIndexes keeps growing across groups. The getters return these lists as arrays, or null
 * when nothing was recorded.
 */
package com.belvovio.metadata.internal.shapes;

class PatternSegmenter {
    private final FormatTokenParser context;
    /**
     * One entry per finished group: its token array, or null when the group had no tokens;
     * groupOffsets holds the matching offset arrays.
     */
    private final java.util.ArrayList groupNodes =
            new java.util.ArrayList();
    private final java.util.ArrayList groupOffsets =
            new java.util.ArrayList();
    /**
     * Summed token counts per group; attributeSet holds each group's reverse flag.
     */
    private final PointIndexList groupLengths = new PointIndexList(4);
    private final BitListBuilder attributeSet = new BitListBuilder();
    /**
     * Tokens flushed since the last finishGroup, with the text length at each flush kept in
     * pendingPositions.
     */
    private final java.util.ArrayList pendingNodes =
            new java.util.ArrayList();
    private final PointIndexList pendingPositions = new PointIndexList(4);
    /**
     * Size of pendingIndexes at the end of each group. pendingIndexes is never cleared, so each
     * entry is a running total marking where that group's indexes stop.
     */
    private final PointIndexList spanSizes = new PointIndexList(4);
    private final PointIndexList pendingIndexes = new PointIndexList(4);
    private final java.util.ArrayList spanOffsets =
            new java.util.ArrayList();
    /**
     * Marks since the last finishGroup: an opening as the current text length, a closing as
     * -length - 1, so a closing at length 0 is still negative.
     */
    private final PointIndexList boundaries = new PointIndexList(8);
    private final StringBuilder literalBuffer;
    private final StringBuilder text;
    private int totalCount = 0;
    private int pendingCount = 0;
    /**
     * Text length when the previous group finished, used as the start edge when a reverse group's
     * first offset is checked.
     */
    private int lastTextLength = 0;

    PatternSegmenter(FormatTokenParser context, StringBuilder literalBuffer, StringBuilder text) {
        this.context = context;
        this.literalBuffer = literalBuffer;
        this.text = text;
    }

    /**
     * Turns the buffered literal characters into one token positioned at the current end of text;
     * an empty buffer adds nothing.
     */
    void flushLiteral() {
        if (this.literalBuffer.length() < 1) {
            return;
        } else {
            FormatToken token = new FormatToken(this.context,
                    com.belvovio.metadata.internal.engine.formula.shapes.common.lang.StringBuilderUtil.asString(this.literalBuffer));
            // Clearing the buffer right after reading it keeps the same characters from being
            // tokenized twice.
            this.literalBuffer.setLength(0);
            this.pendingCount += token.getCount();
            if (token.getIndexes() != null) {
                int[] indexes = token.getIndexes();

                for (int index : indexes) {
                    this.pendingIndexes.add(index);
                }
            }

            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.pendingNodes, token);
            this.pendingPositions.add(this.text.length());
        }
    }

    /**
     * Offsets are measured from position: forward as token position minus position, reverse as
     * position minus token position.
     */
    void finishGroup(boolean reverse, int position) {
        // Flushing first makes trailing literal text part of this group.
        this.flushLiteral();
        this.attributeSet.add(reverse);
        this.groupLengths.add(this.pendingCount);
        this.totalCount += this.pendingCount;
        this.pendingCount = 0;
        // Records the running total of indexes, not this group's share.
        this.spanSizes.add(this.pendingIndexes.size());
        if (this.pendingNodes.size() > 0) {
            FormatToken[] tokens = new FormatToken[this.pendingNodes.size()];
            int[] offsets = new int[tokens.length];

            for (int i = 0; i < tokens.length; ++i) {
                tokens[i] = (FormatToken) this.pendingNodes.get(i);
                offsets[i] = reverse ? position - this.pendingPositions.get(i) : this.pendingPositions.get(i) - position;
            }

            // An offset reaching the edge of the group is marked as unbounded
            if (reverse) {
                // Example, forward: position 5, tokens at 7 and 12 and text length 12 give offsets
                // 2 and 7. The last equals 12 - 5, so it becomes Integer.MAX_VALUE.
                if (offsets[0] == position - this.lastTextLength) {
                    offsets[0] = Integer.MAX_VALUE;
                }
            } else if (offsets[offsets.length - 1] == this.text.length() - position) {
                offsets[offsets.length - 1] = Integer.MAX_VALUE;
            }

            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.groupNodes, (Object) tokens);
            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.groupOffsets, offsets);
            // The pending lists are cleared here only; when they are empty there is nothing to
            // reset.
            this.pendingNodes.clear();
            this.pendingPositions.clear();
        } else {
            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.groupNodes, (Object) null);
            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.groupOffsets, (Object) null);
        }

        if (this.boundaries.size() > 0) {
            int[] offsets = new int[this.boundaries.size()];

            for (int i = 0; i < offsets.length; ++i) {
                int boundary = this.boundaries.get(i);
                int offset;
                // Negative entries hold closing boundaries encoded as -length - 1
                if (boundary < 0) {
                    // Forward, an opening at length L gives L - position and a closing gives -(L -
                    // position) - 1. Reverse swaps the encodings. Example: position 4 and a
                    // closing at 9 give -6 forward and 5 reverse.
                    offset = reverse ? -boundary - 1 - position : boundary + position;
                } else {
                    offset = reverse ? -boundary - 1 + position : boundary - position;
                }

                offsets[i] = offset;
            }

            this.boundaries.clear();
            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.spanOffsets, offsets);
        } else {
            com.belvovio.metadata.internal.engine.formula.shapes.common.lang.collections.ListUtil.add(this.spanOffsets, (Object) null);
        }

        // Sets the edge the next reverse group compares its first offset against.
        this.lastTextLength = this.text.length();
    }

    void markBoundary(boolean opening) {
        if (opening) {
            this.boundaries.add((int) this.text.length());
        } else {
            this.boundaries.add((int) (-this.text.length() - 1));
        }

    }

    StringBuilder getLiteralBuffer() {
        return this.literalBuffer;
    }

    StringBuilder getText() {
        return this.text;
    }

    int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Copies the group list into an array, leaving null for groups without tokens; returns null
     * when no group was finished.
     */
    FormatToken[][] getGroupNodes() {
        if (this.groupNodes.size() > 0) {
            FormatToken[][] result = new FormatToken[this.groupNodes.size()][];

            for (int i = 0; i < result.length; ++i) {
                if (this.groupNodes.get(i) != null) {
                    result[i] = (FormatToken[]) ((FormatToken[]) this.groupNodes.get(i));
                }
            }

            return result;
        } else {
            return (FormatToken[][]) null;
        }
    }

    /**
     * Gated on groupNodes, which finishGroup always grows in step with groupOffsets.
     */
    int[][] getGroupOffsets() {
        if (this.groupNodes.size() > 0) {
            int[][] result = new int[this.groupOffsets.size()][];

            for (int i = 0; i < result.length; ++i) {
                if (this.groupOffsets.get(i) != null) {
                    result[i] = (int[]) ((int[]) this.groupOffsets.get(i));
                }
            }

            return result;
        } else {
            return (int[][]) null;
        }
    }

    int[] getGroupLengths() {
        return this.groupNodes.size() > 0 ? this.groupLengths.toArray(true) : null;
    }

    BitArray getAttributeSet() {
        return this.groupNodes.size() > 0 ? this.attributeSet.toBitArray() : null;
    }

    int[] getPendingIndexes() {
        return this.pendingIndexes.size() > 0 ? this.pendingIndexes.toArray(true) : null;
    }

    /**
     * Null whenever no token indexes were collected, even if groups were finished.
     */
    int[] getSpanSizes() {
        return this.pendingIndexes.size() > 0 ? this.spanSizes.toArray(true) : null;
    }

    int[][] getSpanOffsets() {
        if (this.spanOffsets.size() > 0) {
            int[][] result = new int[this.spanOffsets.size()][];

            for (int i = 0; i < result.length; ++i) {
                if (this.spanOffsets.get(i) != null) {
                    result[i] = (int[]) ((int[]) this.spanOffsets.get(i));
                }
            }

            return result;
        } else {
            return (int[][]) null;
        }
    }
}
