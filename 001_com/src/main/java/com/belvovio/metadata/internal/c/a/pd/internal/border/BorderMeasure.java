/*
 * Provides static helpers that measure and search a list of layout nodes holding line items. The
 * fitsInColumn variants add item widths against a column size, and while walking they also change
 * the list in place. They widen spacers and penalties, and they add spacers after breakpoints that
 * come before glue. The sum methods add up the widths of chosen item kinds. The find methods scan
 * indexes for breakpoints or narrow spacers and return -1 when none is found.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.casts.Casts;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.LayoutUtil;

public class BorderMeasure {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private BorderMeasure() {
    }

    /**
     * Uses the context width as the column size.
     */
    public static boolean fitsInColumnContext(
            List<LayoutNode> nodes, LayoutContext context) {
        return fitsInColumn(nodes, context.getWidth());
    }

    public static boolean fitsInColumn(List<LayoutNode> nodes, int columnSize) {
        return fitsInColumnDirectional(nodes, columnSize, false);
    }

    public static boolean fitsInColumnReverse(List<LayoutNode> nodes, int columnSize) {
        return fitsInColumnDirectional(nodes, columnSize, true);
    }

    /**
     * Walks the nodes from the front, or from the back when reverse is set, and keeps a running
     * size. Glue, measured penalties and plain boxes add to that size, while spacers and plain
     * penalties add nothing. It returns false as soon as the size reaches columnSize, and true if
     * the whole list is walked without reaching it.
     */
    private static boolean fitsInColumnDirectional(
            List<LayoutNode> nodes, int columnSize, boolean reverse) {
        int size = 0;
        // Reverse mode starts the cursor at index nodes.size(), so walking backward begins at the
        // last node.
        NodeCursor nodeCursor = new ListCursor<>(nodes,
                reverse ? nodes.size() : 0);

        while (reverse ? nodeCursor.hasPrevious() : nodeCursor.hasNext()) {
            LineItem lineItem = reverse ? ((LayoutNode) nodeCursor.previous()).getContent() : ((LayoutNode) nodeCursor.next()).getContent();
            if (lineItem.isSpacer()) {
                Spacer spacer = (Spacer) lineItem;
                // A spacer narrower than Spacer.MIN_WIDTH is not changed in place; a copy with
                // MIN_WIDTH is inserted at the cursor.
                if (spacer.getMinWidth() < Spacer.MIN_WIDTH) {
                    nodeCursor.insert(
                            new Spacer(spacer.getSize(), Spacer.MIN_WIDTH, spacer.getStretch(), spacer.getShrink(), spacer.getBase()));
                }
            } else if (lineItem.isGlue()) {
                size += ((Glue) lineItem).getSize();
                // step back to the item in front of the glue, then return to the glue's position
                if (!reverse) {
                    nodeCursor.previous();
                }
                LineItem nextLeaf = (LineItem) nodeCursor.previous();
                nodeCursor.next();
                // If the item in front of the glue is a breakpoint, a zero-size spacer with
                // MIN_WIDTH is added at the cursor.
                if (nextLeaf.isBreakpoint()) {
                    nodeCursor.add(new Spacer(0, Spacer.MIN_WIDTH, false, null, false));
                }

                if (!reverse) {
                    nodeCursor.next();
                }
            } else if (lineItem.isPenalty()) {
                // A Penalty only has its stretch raised to at least MIN_WIDTH and adds no width; a
                // MeasuredPenalty adds its metric width.
                if (lineItem instanceof Penalty) {
                    Penalty penalty = (Penalty) lineItem;
                    if (penalty.getStretch() < Spacer.MIN_WIDTH)
                        penalty.setStretch(Spacer.MIN_WIDTH);
                } else if (lineItem instanceof MeasuredPenalty) {
                    size += ((MeasuredPenalty) lineItem).getMetrics().getWidth();
                }
            } else {
                size += ((BoxItem) lineItem).getSize();
            }

            // Reaching the column size exactly counts as not fitting: boxes of 4 and 3 plus glue
            // of 3 give 10, so a column of 10 returns false.
            if (size >= columnSize) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the end to size - 1, so every node is counted; an empty list gives 0.
     */
    public static int sumBorderWidths(List<LayoutNode> nodes) {
        return sumBorderWidthRange(nodes, 0, nodes.size() - 1);
    }

    /**
     * Breakpoints and glue add their box size, while kernings, borders and glyphs add their metric
     * width. Any other item adds nothing, and an item that is a breakpoint is counted only once.
     * Nodes are read from the front of the list, and the loop stops after endPosition -
     * startPosition + 1 nodes; for example, 2 and 4 read three nodes.
     */
    public static int sumBorderWidthRange(
            List<LayoutNode> nodes, int startPosition, int endPosition) {
        NodeCursor nodeCursor = new ListCursor<>(nodes);
        int itemsToAnalyze = (endPosition - startPosition + 1);
        int borderWidth = 0;
        while (nodeCursor.hasNext()) {
            LineItem item = ((LayoutNode) nodeCursor.next()).getContent();
            if (item.isBreakpoint()) {
                borderWidth += ((BoxItem) item).getSize();
            } else if (item.isGlue()) {
                borderWidth += ((BoxItem) item).getSize();
            } else if (item.isKerning()) {
                borderWidth += ((Kerning) item).getMetrics().getWidth();
            } else if (item.isBorder()) {
                borderWidth += ((Border) item).getMetrics().getWidth();
            } else if (item.isGlyph()) {
                borderWidth += ((Glyph) item).getMetrics().getWidth();
            }
            if (--itemsToAnalyze == 0) {
                break;
            }
        }
        return borderWidth;
    }

    /**
     * Same walk and count limit as sumBorderWidthRange, but only breakpoints and glue add their
     * size.
     */
    public static int sumSpacingRange(
            List<LayoutNode> nodes, int startPosition, int endPosition) {
        NodeCursor nodeCursor = new ListCursor<>(nodes);
        int itemsToAnalyze = endPosition - startPosition + 1;
        int borderWidth = 0;
        while (nodeCursor.hasNext()) {
            LineItem item = ((LayoutNode) nodeCursor.next()).getContent();
            if (item.isBreakpoint()) {
                borderWidth += ((BoxItem) item).getSize();
            } else if (item.isGlue()) {
                borderWidth += ((BoxItem) item).getSize();
            }

            if (--itemsToAnalyze == 0) {
                break;
            }
        }
        return borderWidth;
    }

    /**
     * Covers the whole list; an empty list gives 0.
     */
    public static int sumSpacing(List<LayoutNode> nodes) {
        return sumSpacingRange(nodes, 0, nodes.size() - 1);
    }

    /**
     * If the first node is a container, its own content decides the result; otherwise the content
     * of its first child does.
     */
    public static boolean startsWithBorder(List<LayoutNode> nodes) {
        LayoutNode firstNode = LayoutUtil.first(nodes);
        if (firstNode.isContainer()) {
            return firstNode.getContent().isLeading();
        }
        return firstNode.getChildren().get_Item(0).getContent().isLeading();
    }

    /**
     * Returns false for an empty list instead of reading a first node.
     */
    public static boolean startsWithBorderSafe(List<LayoutNode> nodes) {
        if (nodes.size() == 0) return false;
        LayoutNode firstNode = nodes.get_Item(0);
        if (firstNode.isContainer()) {
            return firstNode.getContent().isLeading();
        }
        return firstNode.getChildren().get_Item(0).getContent().isLeading();
    }

    /**
     * Returns true when the first item is a spacer with a min width below BoxItem.MIN_WIDTH, or a
     * Penalty with a stretch below it.
     */
    public static boolean hasNarrowBorder(List<LayoutNode> nodes) {
        LineItem item = (LineItem) LayoutUtil.first(nodes);
        if (item.isSpacer() && ((Spacer) item).getMinWidth() < BoxItem.MIN_WIDTH) {
            return true;
        }
        if (item instanceof Penalty && ((Penalty) item).getStretch() < BoxItem.MIN_WIDTH) {
            return true;
        }
        return false;
    }

    /**
     * Scans down from offset, including offset itself, and returns the index of the first
     * breakpoint box it finds. Nodes that are not BoxItems are skipped. It returns -1 when offset
     * is out of range or no breakpoint is found.
     */
    public static int findPreviousBreakpoint(List<LayoutNode> nodes, int offset) {
        if (offset < nodes.size()) {
            for (int i = offset; i > -1; --i) {
                BoxItem item = Casts.tryCast(nodes.get_Item(i), BoxItem.class);
                if (item != null && item.isBreakpoint()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Scans up from offset, including offset itself, to the end of the list and returns the first
     * breakpoint index, or -1.
     */
    public static int findNextBreakpoint(List<LayoutNode> nodes, int offset) {
        if (offset < nodes.size()) {
            for (int i = offset; i < nodes.size(); ++i) {
                BoxItem item = Casts.tryCast(nodes.get_Item(i), BoxItem.class);
                if (item != null && item.isBreakpoint()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Checks indexes from startPosition - 1 down to 0 and stops at the first spacer whose min
     * width is below BoxItem.MIN_WIDTH. If none matches, the loop runs out and -1 is returned.
     */
    public static int findPreviousThinBorder(List<LayoutNode> nodes, int startPosition) {
        int offset = startPosition - 1;
        for (; offset >= 0; offset--) {
            BoxItem borderItem = (BoxItem) nodes.get_Item(offset);
            if (borderItem.isSpacer()
                    && borderItem.getMinWidth() < BoxItem.MIN_WIDTH
            ) {
                break;
            }
        }

        return offset;
    }
}
