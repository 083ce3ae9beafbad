/*
 * Computes horizontal offsets for a shape anchored in a table cell. The constructor reads the
 * owning row's layout and cell merge info, stores a start and an end offset, then derives a
 * position from the requested column location. In mirrored layouts right edges are negated so
 * distances are measured from the opposite side. computePosition chooses edges through boundsOf
 * and returns a value for location 1, 2 or 3, or a default value for any other location.
 */
package com.belvovio.metadata.internal.styles;

final class ShapePositioner {

    private int startOffset;

    private int endOffset;

    private int position;

    ShapePositioner(LayoutGrid grid, int column) {
        LayoutOwner props;
        // The grid's owner must be a LayoutOwner whose row is a RowLayout; otherwise these casts
        // throw ClassCastException.
        RowLayout row = (RowLayout)(props = (LayoutOwner) grid.getOwner()).getRow();
        CellMergeInfo mergeInfo = new CellMergeInfo(row);

        if (row.getFormat().isMirrored()) {
            startOffset = -mergeInfo.getOwnBounds().getStart().getRight();

            int cellEnd = mergeInfo.getCellRange().getRight();

            // In a mirrored row with a row span, an end below OVERFLOW_DISTANCE is kept positive.
            // Otherwise the end is negated and its size is at least OVERFLOW_DISTANCE.
            if (mergeInfo.hasRowSpan() && cellEnd < LayoutGrid.OVERFLOW_DISTANCE) {
                endOffset = cellEnd;
            } else {
                endOffset = -Math.max(cellEnd, LayoutGrid.OVERFLOW_DISTANCE);
            }
        } else {
            // Without mirroring, the left edges are used unchanged.
            startOffset = mergeInfo.getOwnBounds().getStart().getLeft();
            endOffset = mergeInfo.getCellRange().getLeft();
        }

        // The position reads the grid and merge info itself and does not use startOffset or
        // endOffset.
        position = computePosition(grid, column, mergeInfo);
    }

    final int getStartOffset() {
        return startOffset;
    }

    final int getEndOffset() {
        return endOffset;
    }

    final int getPosition() {
        return position;
    }

    private static int computePosition(LayoutGrid grid, int columnLocation, CellMergeInfo mergeInfo) {
        Bounds shapePosition = boundsOf(mergeInfo, columnLocation);
        LayoutOwner owner = (LayoutOwner) grid.getOwner();
        boolean mirror = owner.getFormat().isMirrored();

        boolean lineTextFlow = grid.getTextFlow().getFlowType() == 1;
        boolean reverseTextFlow = ! mergeInfo.hasRowSpan() && (lineTextFlow || mirror);
        // Overflow applies only at location 3, for cells without a row span, with line flow or
        // mirroring, and in frames that are not absolute. It then widens the trailing margin by
        // OVERFLOW_DISTANCE.
        boolean overflow = reverseTextFlow && !owner.getFrame().isAbsolute() && columnLocation == 3;

        int overflowDistance = overflow ? LayoutGrid.OVERFLOW_DISTANCE : 0;

        int leadingMargin;
        int trailingMargin;

        // Mirrored trailing margins take the larger of the end's right edge and the overflow
        // distance, then negate it; otherwise the overflow distance is subtracted from the end's
        // left edge.
        if (mirror) {
            leadingMargin = -shapePosition.getStart().getRight();
            trailingMargin = -Math.max(shapePosition.getEnd().getRight(), overflowDistance);
        } else {
            leadingMargin = shapePosition.getStart().getLeft();
            trailingMargin = shapePosition.getEnd().getLeft() - overflowDistance;
        }

        // With an absolute frame the leading margin is 0, so the default location returns 0.
        if (owner.getFrame().isAbsolute()) {
            leadingMargin = 0;
        }

        switch (columnLocation) {
            case 1:
                int midPosition = -leadingMargin;
                // Flow type 1 adds the text-flow indent. Without mirroring it also adds the width
                // of the opposite bounds edge.
                if (lineTextFlow) {
                    midPosition += grid.getTextFlow().getLeadingIndent();
                    if (! mirror)
                        midPosition += shapePosition.getEnd().getWidth();
                }
                return midPosition;
            case 3:
                int distance = trailingMargin;
                if (lineTextFlow) {
                    distance -= grid.getTextFlow().getTrailingIndent();
                    if (! mirror)
                        distance -= shapePosition.getStart().getWidth();
                }
                return distance;
            case 2:
                // Integer division truncates; for example, trailing 7 and leading 2 give 2.
                return (trailingMargin - leadingMargin) / 2;
            default:
                return -leadingMargin;
        }
    }

    /**
     * Each location pairs a start edge with an end edge; the default case sets only the start.
     */
    private static Bounds boundsOf(CellMergeInfo mergeInfo, int columnLocation) {
        Bounds bounds = new Bounds();

        switch (columnLocation) {
            case 1:
                bounds.setStart(mergeInfo.getOwnBounds().getStart());
                bounds.setEnd(mergeInfo.getMergedBounds().getEnd());
                break;
            case 2:
                bounds.setStart(mergeInfo.getOwnBounds().getStart());
                bounds.setEnd(mergeInfo.getCellRange());
                break;
            case 3:
                bounds.setStart(mergeInfo.getMergedBounds().getStart());
                bounds.setEnd(mergeInfo.getCellRange());
                break;
            default:
                bounds.setStart(mergeInfo.getOwnBounds().getStart());
                break;
        }

        return bounds;
    }
}
