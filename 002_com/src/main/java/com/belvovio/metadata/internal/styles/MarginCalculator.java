/*
 * Computes the rectangle and vertical insets that a text line occupies inside its parent block.
 * The horizontal extent grows by the widths of the parent block's side borders plus a default
 * spacing. The top and bottom move by the block's spacing, padding and top or bottom border. Each
 * calculation casts the line's parent to BoxNode and its properties to BlockProperties, so the
 * line must have such a parent. The edge getters choose which border applies from the line's
 * position and content. hasBorderOn and isBorderHidden decide whether a neighbouring block shares
 * the boundary, which suppresses those vertical adjustments.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.Margins;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/** Effective layout margins for a text line. */
final class MarginCalculator {
    /**
     * The measured line; every result is read again from it and its parent on each call, so
     * nothing is cached between calls.
     */
    private TextLine element;

    MarginCalculator(TextLine element) {
        this.element = element;
    }

    /**
     * Uses the rounded line width of each border, so with an offset base of -10, a left line width
     * that rounds to 2 and default spacing S, left is -10 - (2 + S). Width is the line width plus
     * the right border's rounded width and S.
     */
    final Margins computeBoundsWithMargins() throws Exception {
        int left = getOffsetBase() - (TypeCaster.roundToInt(getLeftEdge().getLineWidth()) + Edge.getDefaultSpacing());
        int width = element.getWidth() + (TypeCaster.roundToInt(getRightEdge().getLineWidth()) + Edge.getDefaultSpacing());
        int top = 0;

        // While the top boundary is not hidden, top moves down by top spacing plus top padding,
        // then back up by the top border's rounded line width; otherwise it stays 0.
        if (!isBorderHidden(false)) {
            top = top + element.getMetrics().topSpacing + element.getMetrics().topPadding - TypeCaster.roundToInt(getTopEdge().getLineWidth());
        }

        int bottom = element.getHeight();

        // The bottom is pulled in by spacing and padding and pushed out by the border width; an
        // empty-layout last line keeps its full height.
        if (!isBorderHidden(true) && !isEmptyLayout(element)) {
            bottom = bottom - element.getMetrics().bottomSpacing - element.getMetrics().bottomPadding + TypeCaster.roundToInt(getBottomEdge().getLineWidth());
        }

        return Margins.fromEdges(left, top, width, bottom);
    }

    /**
     * Differs from computeBoundsWithMargins by using each edge's getWidth, ignoring padding and
     * the top/bottom border widths, and, when the parent has fitting enabled, applying spacing
     * only if that edge is visible.
     */
    final Margins computeBounds() throws Exception {
        int left = getOffsetBase() - (getLeftEdge().getWidth() + Edge.getDefaultSpacing());
        int width = element.getWidth() + (getRightEdge().getWidth() + Edge.getDefaultSpacing());
        boolean containerFit = ((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getFitOptions().isFitEnabled();
        int top = 0;

        if (!hasBorderOn(false) && (!containerFit || getTopEdge().isVisible())) {
            top = element.getMetrics().topSpacing;
        }

        int bottom = element.getHeight();

        if (!hasBorderOn(true) && !isEmptyLayout(element) && (!containerFit || getBottomEdge().isVisible())) {
            bottom -= element.getMetrics().bottomSpacing;
        }

        return Margins.fromEdges(left, top, width, bottom);
    }

    /**
     * With height 20, line height 14 and bottom spacing 4, a visible or non-fitting bottom gives
     * 16 when the bottom is not hidden. An empty layout overrides this to 14 - 4 = 10, even when
     * hidden.
     */
    final Insets computeInsets() throws Exception {
        boolean noFit = !((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getFitOptions().isFitEnabled();
        int resTop = 0;
        int resBottom = element.getHeight();

        if (getTopEdge().isVisible() || noFit) {
            resTop = element.getMetrics().topSpacing;
        }

        if (getBottomEdge().isVisible() || noFit) {
            if (!isBorderHidden(true)) {
                resBottom -= element.getMetrics().bottomSpacing;
            }

            if (isEmptyLayout(element)) {
                resBottom = element.getMetrics().getLineHeight() - element.getMetrics().bottomSpacing;
            }
        }

        return new Insets(resTop, resBottom);
    }

    /**
     * Returns the parent's border at index 1 only when the parent has borders and the line's
     * leading run counts as renderable; every other case gives Edge.NONE.
     */
    final Edge getLeftEdge() throws Exception {
        if (((BoxNode) element.getParentNode()).hasNoBorders()) {
            return Edge.NONE;
        }

        if (hasRenderableContent()) {
            return ((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getBorders().getBorder(1);
        } else {
            return Edge.NONE;
        }
    }

    final Edge getRightEdge() throws Exception {
        if (((BoxNode) element.getParentNode()).hasNoBorders()) {
            return Edge.NONE;
        }

        if (hasRenderableContent()) {
            return ((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getBorders().getBorder(2);
        } else {
            return Edge.NONE;
        }
    }

    /**
     * The shared-boundary case is checked first and takes border index 4 from the previous sibling
     * block. Only after that does a last-in-block line without non-empty content get the parent's
     * own border at index 3.
     */
    final Edge getTopEdge() throws Exception {
        if (((BoxNode) element.getParentNode()).hasNoBorders()) {
            return Edge.NONE;
        }

        if (hasBorderOn(false)) {
            return ((BlockProperties) ((BoxNode) ((BoxNode) element.getParentNode()).getPrevious()).getProperties()).getBorders().getBorder(4);
        }

        if (element.isLastInBlock() && !hasNonEmptyContent(element)) {
            return ((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getBorders().getBorder(3);
        }

        return Edge.NONE;
    }

    /**
     * Gives the parent's border at index 0 only for the last line, when the bottom boundary is not
     * shared with a next block and the line has no non-empty content.
     */
    final Edge getBottomEdge() throws Exception {
        if (((BoxNode) element.getParentNode()).hasNoBorders()) {
            return Edge.NONE;
        }

        if (!hasBorderOn(true) && element.isLastLine() && !hasNonEmptyContent(element)) {
            return ((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getBorders().getBorder(0);
        }

        return Edge.NONE;
    }

    /**
     * Walks the runs in order and returns true only if a non-inline object run appears before any
     * run that ends the scan. A kind 0 run is remembered as the field matcher, if it casts to
     * ElementMatcher. Ignorable runs and runs inside a field that matcher accepts are passed over.
     * Any other run returns false, and so does a line with no runs.
     */
    private static boolean hasNonEmptyContent(TextLine element) throws Exception {
        ElementMatcher fieldProc = null;

        for (CharRun r = (CharRun) element.getFirstRun(); r != null; r = (CharRun) r.getNextRun()) {
            if (CharClass.isObjectKind(r.getKind()) && !isInlineType(r)) {
                return true;
            }

            if (r.getKind() == 0) {
                if (fieldProc == null) {
                    fieldProc = TypeCaster.tryCast(r, ElementMatcher.class);
                }
            } else if (r.isIgnorable()) {
                // no-op
            } else if (fieldProc != null && r.isInField() && fieldProc.matches(r)) {
                // no-op
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * When the bottom adjoins a next block and the parent does not share its border, the rounded
     * line width of the parent's border 4 is used; otherwise the bottom edge's width.
     */
    final int getSpacingWidth() throws Exception {
        if (hasBorderOn(true) && !((BoxNode) element.getParentNode()).isBorderShared()) {
            return TypeCaster.roundToInt(((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getBorders().getBorder(4).getLineWidth());
        } else {
            return getBottomEdge().getWidth();
        }
    }

    /**
     * Because && binds tighter than ||, the outer test admits only a last line asking about the
     * bottom or a first line asking about the top. The next test also requires an adjacent block
     * on that side. For the bottom, a last run of kind 10528 also yields false.
     */
    final boolean hasBorderOn(boolean bottom) throws Exception {
        if (element.isLastLine() && bottom || element.isFirstLine() && !bottom) {
            if (!((BoxNode) element.getParentNode()).hasAdjacent(bottom)) {
                return false;
            }

            if (bottom) {
                CharRun lastRun = LineCursor.getLastRun((CharRun) element.getFirstRun());

                if (!element.isLastLine() || lastRun.getKind() == 10528) {
                    return false;
                }
            } else {
                if (!element.isFirstLine()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private int getOffsetBase() throws Exception {
        if (((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).ignoresIndent()) {
            return 0;
        }

        int offset = ((BoxNode) element.getParentNode()).getIndent();

        if (element.isLastInBlock()) {
            if (offset > 0) {
                return -offset;
            } else {
                return 0;
            }
        } else {
            if (offset >= 0) {
                return 0;
            } else {
                return offset;
            }
        }
    }

    /**
     * Only a shared boundary can be hidden. For the bottom, a visible border 4 on the parent hides
     * it. Otherwise the neighbour on that side (next for bottom, previous for top) hides it when
     * it has border 4 or 5 visible or has fitting disabled.
     */
    private boolean isBorderHidden(boolean bottom) throws Exception {
        if (!hasBorderOn(bottom)) {
            return false;
        }

        if (bottom && ((BlockProperties) ((BoxNode) element.getParentNode()).getProperties()).getBorders().getBorder(4).isVisible()) {
            return true;
        }

        BoxNode sibling = (BoxNode) (bottom ? ((BoxNode) element.getParentNode()).getNext() : ((BoxNode) element.getParentNode()).getPrevious());

        if (hasBorderFlags(sibling)) {
            return true;
        }

        if (!((BlockProperties) ((BoxNode) sibling).getProperties()).getFitOptions().isFitEnabled()) {
            return true;
        }

        return false;
    }

    private static boolean hasBorderFlags(BoxNode node) {
        if (((BlockProperties) ((BoxNode) node).getProperties()).getBorders().getBorder(4).isVisible()) {
            return true;
        }

        if (((BlockProperties) ((BoxNode) node).getProperties()).getBorders().getBorder(5).isVisible()) {
            return true;
        }

        return false;
    }

    /**
     * Looks only at the line's leading run. A missing run or a non-inline object run is not
     * renderable. Runs of kind 21788 or 21779 count only when the line both starts and ends a
     * line, and every other kind counts.
     */
    private boolean hasRenderableContent() throws Exception {
        if (((BoxNode) element.getParentNode()).hasNoBorders()) {
            return false;
        }

        CharRun r = element.findLeadingRun(true, true);

        if (r == null) {
            return false;
        }

        if (CharClass.isObjectKind(r.getKind()) && !isInlineType(r)) {
            return false;
        }

        if (r.getKind() == 21788 || r.getKind() == 21779) {
            if (element.isLineStart() && element.isLineEnd()) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * True for the last line when BorderSprmWriter reports at least one line and finds no frame
     * for the parent block.
     */
    private static boolean isEmptyLayout(TextLine element) {
        if (element.isLastLine() && BorderSprmWriter.getLineCount(element) > 0) {
            if (BorderSprmWriter.findFrame((BoxNode) element.getParentNode()) == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides purely from the run info's category: 2 to 4 and 12 to 17 are inline, any other
     * category is not.
     */
    private static boolean isInlineType(CharRun r) throws Exception {
        CharClass.isObjectKind(r.getKind());

        switch (r.getInfo().getCategory()) {
            case 2:
            case 3:
            case 4:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
        }

        r.getInfo().getCategory();

        return false;
    }
}
