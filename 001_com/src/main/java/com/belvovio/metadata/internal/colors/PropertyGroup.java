/*
 * Holds up to thirty optional SegmentState slots that all start empty and are each created on
 * first access, every one built with the SharedContext given to the constructor. The getters are
 * the only code here that fills a slot, so callers that read through them never see null. copyFrom
 * merges another group into this one by walking the thirty slots in numeric order. It hands each
 * source segment that exists, together with one CopyContext, to the matching local segment's own
 * copyFrom.
 */
package com.belvovio.metadata.internal.colors;

/**
 * A slot that is null means that segment was never requested or copied into. An empty group and a
 * group whose slots were created but never changed therefore look different to copyFrom.
 */
class PropertyGroup {
    /**
     * Set only by the constructor in this code and passed unchanged to every SegmentState this
     * group creates, so all segments of one group share one context.
     */
    private SharedContext context;
    /**
     * Each of the thirty slots follows the same rule: null until its getter or copyFrom first
     * needs it, then fixed for the life of the group. No code here sets a slot back to null.
     */
    private SegmentState segment01;
    private SegmentState segment02;
    private SegmentState segment03;
    private SegmentState segment04;
    private SegmentState segment05;
    private SegmentState segment06;
    private SegmentState segment07;
    private SegmentState segment08;
    private SegmentState segment09;
    private SegmentState segment10;
    private SegmentState segment11;
    private SegmentState segment12;
    private SegmentState segment13;
    private SegmentState segment14;
    private SegmentState segment15;
    private SegmentState segment16;
    private SegmentState segment17;
    private SegmentState segment18;
    private SegmentState segment19;
    private SegmentState segment20;
    private SegmentState segment21;
    private SegmentState segment22;
    private SegmentState segment23;
    private SegmentState segment24;
    private SegmentState segment25;
    private SegmentState segment26;
    private SegmentState segment27;
    private SegmentState segment28;
    private SegmentState segment29;
    private SegmentState segment30;

    /**
     * No segment is allocated here; a new group costs one reference plus thirty null slots until
     * something asks for a segment.
     */
    public PropertyGroup(final SharedContext context) {
        this.context = context;
    }

    // Copies only the segments set in the source, creating the local ones on demand.
    void copyFrom(final PropertyGroup source, final CopyContext copyContext) {
        // The source's fields are read directly rather than through its getters. This keeps the
        // copy from creating empty segments in the source as a side effect. For example, a source
        // with only segment01 and segment05 set gets two checks that pass and twenty-eight that
        // skip, and stays unchanged.
        if (source.segment01 != null) {
            // The local getter creates the target segment when needed, so a fresh target gets a
            // new SegmentState built with this group's context, not the source's. The source
            // segment and the shared copyContext are then passed to it.
            getSegment01().copyFrom(source.segment01, copyContext);
        }

        // A slot the source lacks is left alone rather than cleared. If this group already holds
        // segment02 and the source does not, segment02 keeps its current state after the copy.
        if (source.segment02 != null) {
            getSegment02().copyFrom(source.segment02, copyContext);
        }

        if (source.segment03 != null) {
            getSegment03().copyFrom(source.segment03, copyContext);
        }

        if (source.segment04 != null) {
            getSegment04().copyFrom(source.segment04, copyContext);
        }

        if (source.segment05 != null) {
            getSegment05().copyFrom(source.segment05, copyContext);
        }

        if (source.segment06 != null) {
            getSegment06().copyFrom(source.segment06, copyContext);
        }

        if (source.segment07 != null) {
            getSegment07().copyFrom(source.segment07, copyContext);
        }

        if (source.segment08 != null) {
            getSegment08().copyFrom(source.segment08, copyContext);
        }

        if (source.segment09 != null) {
            getSegment09().copyFrom(source.segment09, copyContext);
        }

        // The same copyContext object goes to every segment call in turn, so any state it gathers
        // carries over across slots in this numeric order.
        if (source.segment10 != null) {
            getSegment10().copyFrom(source.segment10, copyContext);
        }

        if (source.segment11 != null) {
            getSegment11().copyFrom(source.segment11, copyContext);
        }

        if (source.segment12 != null) {
            getSegment12().copyFrom(source.segment12, copyContext);
        }

        if (source.segment13 != null) {
            getSegment13().copyFrom(source.segment13, copyContext);
        }

        if (source.segment14 != null) {
            getSegment14().copyFrom(source.segment14, copyContext);
        }

        if (source.segment15 != null) {
            getSegment15().copyFrom(source.segment15, copyContext);
        }

        if (source.segment16 != null) {
            getSegment16().copyFrom(source.segment16, copyContext);
        }

        if (source.segment17 != null) {
            getSegment17().copyFrom(source.segment17, copyContext);
        }

        if (source.segment18 != null) {
            getSegment18().copyFrom(source.segment18, copyContext);
        }

        if (source.segment19 != null) {
            getSegment19().copyFrom(source.segment19, copyContext);
        }

        // This branch relies on getSegment20, which is declared near the top of the getters rather
        // than in numeric order. The declaration order of the getters has no effect on the order
        // in which copyFrom visits slots.
        if (source.segment20 != null) {
            getSegment20().copyFrom(source.segment20, copyContext);
        }

        if (source.segment21 != null) {
            getSegment21().copyFrom(source.segment21, copyContext);
        }

        if (source.segment22 != null) {
            getSegment22().copyFrom(source.segment22, copyContext);
        }

        if (source.segment23 != null) {
            getSegment23().copyFrom(source.segment23, copyContext);
        }

        if (source.segment24 != null) {
            getSegment24().copyFrom(source.segment24, copyContext);
        }

        if (source.segment25 != null) {
            getSegment25().copyFrom(source.segment25, copyContext);
        }

        if (source.segment26 != null) {
            getSegment26().copyFrom(source.segment26, copyContext);
        }

        if (source.segment27 != null) {
            getSegment27().copyFrom(source.segment27, copyContext);
        }

        if (source.segment28 != null) {
            getSegment28().copyFrom(source.segment28, copyContext);
        }

        if (source.segment29 != null) {
            getSegment29().copyFrom(source.segment29, copyContext);
        }

        // This is the last slot visited. After it returns, every segment the source held has a
        // matching non-null local segment.
        if (source.segment30 != null) {
            getSegment30().copyFrom(source.segment30, copyContext);
        }
    }

    /**
     * The getters are not in numeric order, but each one works the same way. On the first call it
     * builds a SegmentState with the shared context and stores it. Every later call returns that
     * same instance, so changes made through the returned object persist in this group.
     */
    public SegmentState getSegment06() {
        if (segment06 == null) {
            segment06 = new SegmentState(context);
        }

        return segment06;
    }

    public SegmentState getSegment03() {
        if (segment03 == null) {
            segment03 = new SegmentState(context);
        }

        return segment03;
    }

    public SegmentState getSegment20() {
        if (segment20 == null) {
            segment20 = new SegmentState(context);
        }

        return segment20;
    }

    /**
     * copyFrom calls this getter first; on a fresh group that call is the point at which segment01
     * comes into existence.
     */
    public SegmentState getSegment01() {
        if (segment01 == null) {
            segment01 = new SegmentState(context);
        }

        return segment01;
    }

    public SegmentState getSegment02() {
        if (segment02 == null) {
            segment02 = new SegmentState(context);
        }

        return segment02;
    }

    public SegmentState getSegment04() {
        if (segment04 == null) {
            segment04 = new SegmentState(context);
        }

        return segment04;
    }

    public SegmentState getSegment05() {
        if (segment05 == null) {
            segment05 = new SegmentState(context);
        }

        return segment05;
    }

    public SegmentState getSegment07() {
        if (segment07 == null) {
            segment07 = new SegmentState(context);
        }

        return segment07;
    }

    public SegmentState getSegment08() {
        if (segment08 == null) {
            segment08 = new SegmentState(context);
        }

        return segment08;
    }

    public SegmentState getSegment09() {
        if (segment09 == null) {
            segment09 = new SegmentState(context);
        }

        return segment09;
    }

    /**
     * Calling a getter only to read still allocates the segment. Afterwards copyFrom on another
     * group will treat this slot as present and pass it along.
     */
    public SegmentState getSegment10() {
        if (segment10 == null) {
            segment10 = new SegmentState(context);
        }

        return segment10;
    }

    public SegmentState getSegment11() {
        if (segment11 == null) {
            segment11 = new SegmentState(context);
        }

        return segment11;
    }

    public SegmentState getSegment12() {
        if (segment12 == null) {
            segment12 = new SegmentState(context);
        }

        return segment12;
    }

    public SegmentState getSegment13() {
        if (segment13 == null) {
            segment13 = new SegmentState(context);
        }

        return segment13;
    }

    public SegmentState getSegment14() {
        if (segment14 == null) {
            segment14 = new SegmentState(context);
        }

        return segment14;
    }

    public SegmentState getSegment15() {
        if (segment15 == null) {
            segment15 = new SegmentState(context);
        }

        return segment15;
    }

    public SegmentState getSegment16() {
        if (segment16 == null) {
            segment16 = new SegmentState(context);
        }

        return segment16;
    }

    public SegmentState getSegment17() {
        if (segment17 == null) {
            segment17 = new SegmentState(context);
        }

        return segment17;
    }

    public SegmentState getSegment18() {
        if (segment18 == null) {
            segment18 = new SegmentState(context);
        }

        return segment18;
    }

    public SegmentState getSegment19() {
        if (segment19 == null) {
            segment19 = new SegmentState(context);
        }

        return segment19;
    }

    /**
     * segment20 has its getter declared earlier, so this sequence moves straight from segment19 to
     * segment21.
     */
    public SegmentState getSegment21() {
        if (segment21 == null) {
            segment21 = new SegmentState(context);
        }

        return segment21;
    }

    public SegmentState getSegment22() {
        if (segment22 == null) {
            segment22 = new SegmentState(context);
        }

        return segment22;
    }

    public SegmentState getSegment23() {
        if (segment23 == null) {
            segment23 = new SegmentState(context);
        }

        return segment23;
    }

    public SegmentState getSegment24() {
        if (segment24 == null) {
            segment24 = new SegmentState(context);
        }

        return segment24;
    }

    public SegmentState getSegment25() {
        if (segment25 == null) {
            segment25 = new SegmentState(context);
        }

        return segment25;
    }

    public SegmentState getSegment26() {
        if (segment26 == null) {
            segment26 = new SegmentState(context);
        }

        return segment26;
    }

    public SegmentState getSegment27() {
        if (segment27 == null) {
            segment27 = new SegmentState(context);
        }

        return segment27;
    }

    public SegmentState getSegment28() {
        if (segment28 == null) {
            segment28 = new SegmentState(context);
        }

        return segment28;
    }

    public SegmentState getSegment29() {
        if (segment29 == null) {
            segment29 = new SegmentState(context);
        }

        return segment29;
    }

    /**
     * This is the last of the lazily creating getters. As with the others, it never returns null,
     * and it ties the new segment to this group's context.
     */
    public SegmentState getSegment30() {
        if (segment30 == null) {
            segment30 = new SegmentState(context);
        }

        return segment30;
    }
}
