/*
 * Splits a run of line items into lines and emits, for each line, a box node, a border node
 * carrying advance and spacing, and a spacer when needed. layout drives the loop: findFirstBreak
 * and then findNextBreak return successive break positions, each settled by tryBreakAt over the
 * shared candidates list, which holds one LineLayout per allowed, non-mandatory break opportunity
 * per column. Candidates for the following segment are gathered early into pendingCandidates and
 * merged only when nextSegment advances currentIndex. The fields fitting, backtracking,
 * maxPenalty, breakPending and combinedFlags carry state between these calls, so the calls must
 * run in the order layout uses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderLeafNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderSpacerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderSplitNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.border.SpacingInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BreakOpportunity;
import com.belvovio.metadata.internal.c.a.pd.internal.text.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBreakOpportunity;
import com.belvovio.metadata.internal.c.a.pd.internal.flags.BreakFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class LineLayoutSolver {
    private LineComposer context;

    private LineItem[] segments;
    /**
     * Read once from the table; collectCandidates asks each item for this many break slots.
     */
    private int columnCount;
    private int totalWidth;
    /**
     * Sum of the box widths of the segments already passed; advanceSegment grows it before
     * collecting the next segment, so new candidates get the right starting offset.
     */
    private int consumedWidth;
    private int currentIndex;
    /**
     * True when the last tryBreakAt found that every candidate on the current segment ends at the
     * requested penalty; findNextBreak then either finishes or switches to backtracking.
     */
    private boolean fitting;

    GenericList<LineLayout> candidates = new GenericList<LineLayout>();
    /**
     * Candidates from segment currentIndex + 1, kept apart until nextSegment merges them into
     * candidates.
     */
    private GenericList<LineLayout> pendingCandidates = new GenericList<LineLayout>();
    private boolean backtracking;
    /**
     * Largest getPosition seen over candidates and pending candidates; it only grows between
     * resets.
     */
    private int maxPenalty;
    /**
     * One-shot flag: set when a fitting break ended short of the requested penalty, and cleared by
     * layout, which then uses UNSET as the leading value for that line.
     */
    private boolean breakPending;
    private int combinedFlags;

    public LineLayoutSolver(LineComposer context) {
        this.context = context;
        this.columnCount = context.getContext().getTable().getColumnCount();
    }

    /**
     * fitting and combinedFlags are not reset here; findFirstBreak assigns both before layout
     * reads them.
     */
    private void reset(LineItem[] segments) {
        this.segments = segments;
        this.consumedWidth = 0;
        this.currentIndex = 0;
        candidates.clear();
        pendingCandidates.clear();
        backtracking = false;
        maxPenalty = 0;
        breakPending = false;
    }

    private void computeTotalWidth() {
        totalWidth = 0;
        for (int i = 0; i < segments.length; i++) {
            totalWidth += segments[i].getBox().getWidth();
        }
    }

    /**
     * Takes the largest candidate advance, minus the segments after the current one that the
     * candidate covers, then adds the widths of all later segments. With no candidates,
     * currentIndex 0 and widths 10, 20, 30, the result is 20 + 30 = 50.
     */
    private int computeMinWidth() {
        int minWidth = 0;

        ListEnumerator enumerator2 = new ListCursor(candidates);
        while (enumerator2.moveNext()) {
            LineLayout candidate = (LineLayout) enumerator2.current();
            int width = candidate.measureAdvance();

            TextBreakOpportunity opportunity = candidate.getTable();
            // The bound is the opportunity offset relative to the first segment's start, plus its
            // run span.
            for (int j = currentIndex + 1; j < opportunity.getOffset() - segments[0].getStart() + opportunity.getRun().getSpan(); j++) {
                width -= segments[j].getBox().getWidth();
            }

            minWidth = MathHelper.max(minWidth, width);
        }

        for (int j = currentIndex + 1; j < segments.length; j++) {
            minWidth += segments[j].getBox().getWidth();
        }
        return minWidth;
    }

    /**
     * Each LineLayout captures the segment index and the consumedWidth in effect at this call.
     */
    private void collectCandidates(GenericList<LineLayout> list, int index) {
        LineItem item = segments[index];
        for (int j = 0; j < columnCount; j++) {
            BreakOpportunity opportunity = item.getBreak(j);
            if (!opportunity.isMandatory() && opportunity.isAllowed()) {
                list.addItem(new LineLayout(((TextBreakOpportunity) opportunity), item, index, consumedWidth, getSettings()));
            }
        }
    }

    public GenericList<LayoutNode> layout(TreeNodeList linesContext, LineItem[] lineItems, int startLine) {
        reset(lineItems);
        collectCandidates(candidates, 0);
        computeTotalWidth();
        int indent = 0;
        LineBox item = null;
        GenericList result = new GenericList();
        int pos = findFirstBreak();

        do {
            // With pos 100, min width 50 and total 120, slack is 30; a negative slack means the
            // remaining content is narrower than the space left.
            int slack = pos + computeMinWidth() - totalWidth;
            int lineOffset = pos - indent - MathHelper.max(0, slack);
            // Continuing the example: lineOffset = 100 - 0 - 30 = 70 and indent becomes 70. With
            // slack -10 and pos 60, lineOffset is 60 and indent grows by 60 + 10 = 70.
            indent = indent + (lineOffset + MathHelper.max(0, -slack));

            GenericList lineCandidates = new GenericList();
            GenericList lineFragments = new GenericList(candidates.size());

            ListEnumerator enumerator2 = new ListCursor(candidates);
            while (enumerator2.moveNext()) {
                LineLayout candidate = (LineLayout) enumerator2.current();
                lineFragments.addItem(candidate.buildFragment());
                candidate.collectPending(lineCandidates);
            }

            LineBox box = new LineBox(getSettings(), lineFragments, segments[currentIndex]);
            // While backtracking, the current segment is not finished, so the box also references
            // the next segment.
            if (backtracking) {
                box.setNext(segments[currentIndex + 1]);
            }

            // Only the first iteration sees an empty result, so only the first box is marked as
            // the first line.
            if (result.size() == 0) {
                box.setBoundary(LineBox.FIRST_LINE, true);
            }

            item = box;
            // A split node is used only when some candidate left pending content for later lines.
            if (lineCandidates.size() == 0) {
                result.addItem(new BorderLeafNode(lineOffset, box, false));
            } else {
                result.addItem(new BorderSplitNode(lineOffset, lineCandidates, new GenericList<BorderWrapper>(), box, false));
            }

            int lineAdvance = MathHelper.max(0, slack);
            BreakState breakState = new BreakState(getSettings());
            // Header and footer height and lines are added only for the first line range, and only
            // on sides where the table has no border.
            if (startLine == 0) {
                if (!getSettings().getTable().hasLeftBorder()) {
                    lineAdvance += context.getHeaderHeight();
                    breakState.headerLines = context.getHeaderLines();
                }

                if (!getSettings().getTable().hasRightBorder()) {
                    lineAdvance += context.getFooterHeight();
                    breakState.footerLines = context.getFooterLines();
                }
            }

            SpacingInfo spacing = getSettings().getSpacing();
            int maxSpacing = 0;

            ListEnumerator enumerator3 = new ListCursor(candidates);
            while (enumerator3.moveNext()) {
                LineLayout candidate = (LineLayout) enumerator3.current();
                spacing = spacing.add(candidate.getBreakKind());
                maxSpacing = MathHelper.max(maxSpacing, candidate.getIndent());
            }

            // If the break did not fit, the current segment's edge spacing applies. Otherwise the
            // spacing between the current and next segment applies, and their flags are folded
            // into combinedFlags.
            if (!fitting) {
                spacing = spacing.add(segments[currentIndex].getEdgeSpacing());
            } else if (currentIndex < segments.length - 1) {
                spacing = spacing.add(segments[currentIndex].getLeadingSpacing()).add(segments[currentIndex + 1].getTrailingSpacing());
                combinedFlags = BreakFlags.combine(combinedFlags, segments[currentIndex].getFlags());
                combinedFlags = BreakFlags.combine(combinedFlags, segments[currentIndex + 1].getNextFlags());
            }

            int leading = spacing.getLeading();
            if (breakPending) {
                breakPending = false;
                leading = LayoutConstants.UNSET;
            }

            int effectiveLeading = MathHelper.max(leading, maxSpacing);
            int trailing = spacing.getTrailing();
            // 9 is the neutral value: any other value overrides the spacing
            if (combinedFlags != 9) {
                effectiveLeading = -LayoutConstants.UNSET;
                trailing = combinedFlags;
            }

            result.addItem(new BorderNode(breakState, lineAdvance, effectiveLeading, trailing, linesContext));
            // A negative slack is turned into explicit space after the line, matching the extra
            // indent added above.
            if (slack < 0) {
                result.addItem(new BorderSpacerNode(-slack, 0, 0, new TreeNodeRef(null), true));
            }

            pos = findNextBreak();
        } while (pos >= 0);

        // item cannot be null here because the do-while body runs at least once.
        item.setBoundary(LineBox.LAST_LINE, true);

        return result;
    }

    /**
     * Every candidate first seeks to the largest position, so the first break is tried at
     * maxPenalty.
     */
    private int findFirstBreak() {
        updateMaxPenalty(candidates);
        applyPenalty();

        int result = tryBreakAt(maxPenalty);
        combineFlags(result);

        return result;
    }

    private int findNextBreak() {
        // After a fitting break, the last segment ends the layout with -1. Otherwise the finished
        // candidates are dropped and backtracking starts.
        if (fitting) {
            if (currentIndex == segments.length - 1) {
                return -1;
            }

            fitting = false;
            removeFinished();
            backtracking = true;
        }

        if (backtracking) {
            int limit = findMinLimit();
            // Backtracking stops when no candidate has a further limit, when the limit reaches
            // maxPenalty, or when it exceeds the segment's maximum width. In that case the solver
            // moves to the next segment and retries at the previous maxPenalty.
            if (limit < 0 || limit >= maxPenalty || limit > segments[currentIndex].getMetrics().getMaxWidth()) {
                backtracking = false;
                int previousMax = maxPenalty;

                nextSegment();
                applyPenalty();
                limit = tryBreakAt(previousMax);
            }

            combineFlags(limit);
            return limit;
        }

        // findMinLimit may return -1; tryBreakAt then returns -1, ending the loop, unless the
        // candidates on the line all fit.
        int result = tryBreakAt(findMinLimit());
        combineFlags(result);

        return result;
    }

    private void updateMaxPenalty(GenericList<LineLayout> list) {
        ListEnumerator enumerator = new ListCursor(list);
        while (enumerator.moveNext()) {
            LineLayout candidate = (LineLayout) enumerator.current();
            this.maxPenalty = MathHelper.max(maxPenalty, candidate.getPosition());
        }
    }

    /**
     * Calls moveNext on every candidate, not only the one with the smallest result, so all of them
     * advance. Returns -1 when none yields a non-negative limit.
     */
    private int findMinLimit() {
        int min = Integer.MAX_VALUE;
        boolean found = false;

        ListEnumerator enumerator = new ListCursor(candidates);
        while (enumerator.moveNext()) {
            LineLayout candidate = (LineLayout) enumerator.current();
            int limit = candidate.moveNext();
            if (limit >= 0) {
                found = true;
                min = MathHelper.min(min, limit);
            }
        }

        if (found) {
            return min;
        }

        return -1;
    }

    private void applyPenalty() {
        ListEnumerator enumerator4 = new ListCursor(candidates);
        while (enumerator4.moveNext()) {
            LineLayout candidate = (LineLayout) enumerator4.current();
            candidate.seekTo(this.maxPenalty);
        }
    }

    /**
     * The fold starts from the neutral 9, and every candidate's tryBreakAt result is combined into
     * it.
     */
    private void combineFlags(int penalty) {
        combinedFlags = 9;
        ListEnumerator enumerator5 = new ListCursor(candidates);
        while (enumerator5.moveNext()) {
            LineLayout candidate = (LineLayout) enumerator5.current();
            combinedFlags = BreakFlags.combine(combinedFlags, candidate.tryBreakAt(penalty));
        }
    }

    /**
     * If no candidate lies on the current segment, fitting stays true. When fitting, the returned
     * position becomes the widest end of content rather than the requested penalty.
     */
    private int tryBreakAt(int penalty) {
        fitting = true;

        ListEnumerator enumerator6 = new ListCursor(candidates);
        while (enumerator6.moveNext()) {
            LineLayout candidate = (LineLayout) enumerator6.current();
            if (candidate.isOnLine(currentIndex)) {
                fitting &= candidate.isLastLineAt(penalty);
            }
        }

        if (fitting) {
            int width = 0;
            ListEnumerator enumerator7 = new ListCursor(candidates);
            while (enumerator7.moveNext()) {
                LineLayout candidate = (LineLayout) enumerator7.current();
                if (candidate.isOnLine(currentIndex)) {
                    width = MathHelper.max(width, candidate.getEndOfContent());
                }
            }

            ListEnumerator enumerator8 = new ListCursor(candidates);
            while (enumerator8.moveNext()) {
                LineLayout candidate = (LineLayout) enumerator8.current();
                // Candidates off the current segment are pushed past the chosen width, so later
                // breaks cannot fall before it.
                candidate.adjustSpacing(currentIndex);
                if (!candidate.isOnLine(currentIndex)) {
                    candidate.seekPast(width);
                }
            }

            if (width < penalty) {
                breakPending = true;
            }

            penalty = width;
            advanceSegment();
        }

        return penalty;
    }

    /**
     * Does not move currentIndex; it only pre-collects the next segment's candidates and raises
     * maxPenalty, and nextSegment completes the move.
     */
    private void advanceSegment() {
        if (currentIndex < segments.length - 1) {
            consumedWidth += segments[currentIndex].getBox().getWidth();
            collectCandidates(pendingCandidates, currentIndex + 1);
            updateMaxPenalty(pendingCandidates);
        }
    }

    /**
     * Removes candidates on the current segment through the enumerator, so removal while iterating
     * stays consistent.
     */
    private void removeFinished() {
        ListEnumerator enumerator = new ListCursor(candidates);
        while (enumerator.moveNext()) {
            if (((LineLayout) enumerator.current()).isOnLine(currentIndex)) {
                enumerator.remove();
            }
        }
    }

    /**
     * Existing candidates shift their offsets to the new segment before the pending ones join, so
     * the pending ones are not shifted.
     */
    private void nextSegment() {
        currentIndex += 1;

        ListEnumerator enumerator = new ListCursor(candidates);
        while (enumerator.moveNext()) {
            ((LineLayout) enumerator.current()).shiftOffsets();
        }

        candidates.addRange(pendingCandidates);
        pendingCandidates.clear();
    }

    /**
     * Returns the table cell held by the composer; it is used for the table, the spacing and new
     * candidates.
     */
    private TableCell getSettings() {
        return context.getContext();
    }
}
