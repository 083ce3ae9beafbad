/*
 * Lays out a paragraph that may carry a line box, and positions that box relative to the
 * paragraph. When a line box is set, the first layoutChildren call narrows metrics region 0 to the
 * box's inner area, applies any indent as a translation group, lays out, then zeroes the region.
 * collectLines puts spacer boxes of the computed indent around marker lines and sets the box's top
 * and left. indent is written by collectLines and read by that first layoutChildren call, so it
 * only takes effect if collectLines ran first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class ParagraphLayout extends textQuoteMap {
    private com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutMetrics metrics;
    private LineBox lineBox;
    private int indent;
    private boolean adjusted;

    public ParagraphLayout(com.belvovio.metadata.internal.c.a.pd.internal.context.LayoutContext context) {
        super(context);
    }

    @Override
    public void initialize() {
        this.metrics = getContext().getLayoutMetrics();
        super.initialize();
    }

    @Override
    public <T> void layoutChildren(LayoutTarget<T> levelKind, LayoutRequest parentKind) {
        sourcePath = true;
        // adjusted is never cleared, so the narrowed pass runs once per instance and later calls
        // take the plain branch with sourceStream set.
        if (lineBox != null && !adjusted) {
            adjusted = true;
            com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutMetrics.Region layoutAdjustment = metrics.getRegion(0);
            // Left edge is the page and node horizontal offsets plus the box's left margin and
            // left offset; width is the box width minus both horizontal margins, e.g. width 200
            // with margins 10 and 15 gives 175.
            layoutAdjustment.left = metrics.getHorizontalOffset(false) + metrics.getNodeHorizontalOffset(false, this) +
                    lineBox.getMargins().left.getValue() + lineBox.getLeftOffset();
            layoutAdjustment.width = lineBox.getWidth() - lineBox.getMargins().left.getValue() -
                    lineBox.getMargins().right.getValue();
            com.belvovio.metadata.internal.c.a.pd.internal.geometry.Translation col = new com.belvovio.metadata.internal.c.a.pd.internal.geometry.Translation();
            this.setGroup((Group) null);
            if (indent > 0) {
                col.setOffset(indent);
                addGroup(col);
                innerNode.addGroup(col);
            }

            super.layoutChildren(levelKind, parentKind);
            // Zeroed after the pass so the narrowed bounds do not carry into later layout that
            // reads the shared metrics.
            layoutAdjustment.left = 0;
            layoutAdjustment.width = 0;
        } else {
            if (lineBox != null) {
                sourceStream = true;
            }

            super.layoutChildren(levelKind, parentKind);
        }

        // The pending item is placed only when there is no usable previous node: missing, a
        // negative index, or a descendant of this one.
        if ((previous == null || previous.getIndex() < 0 || isDescendant(previous)) && pendingItem != null) {
            LayoutHelper.placeItem(pendingItem, getContext().getLayoutMetrics(), true, false, true, true, this);
        }

    }

    @Override
    public GenericList<LayoutItem> collectLines(LayoutRequest parentKind, int availableWidth) {
        GenericList<LayoutItem> lines = super.collectLines(parentKind, availableWidth);
        if (lineBox == null) {
            return lines;
        } else {
            int lineWidth = lineBox.getHeight();
            // Half the gap between box height and vertical offset; e.g. height 30 and offset 10
            // give 10, while height 6 gives -2.
            indent = (lineWidth - metrics.getVerticalOffset(false)) / 2;
            GenericList<LayoutItem> fixedLines = new GenericList<>();
            Iterator iterator = lines.iterator();

            try {
                // Marker lines get a spacer box of the computed indent before or after them.
                while (iterator.hasNext()) {
                    LayoutItem line = (LayoutItem) iterator.next();
                    MarkerLine marker = Operators.as(line, MarkerLine.class);
                    if (marker != null && marker.isLeading()) {
                        fixedLines.addItem(new ContentBox(indent, null, true));
                    }

                    fixedLines.addItem(line);
                    if (marker != null && !marker.isLeading()) {
                        fixedLines.addItem(new ContentBox(indent, null, true));
                    }
                }
            } finally {
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            lines = fixedLines;
            int originAlignIndent = -metrics.getNodeVerticalOffset(false, this) -
                    metrics.getVerticalOffset(false) + lineBox.getMargins().top.getValue();
            int top;
            // A negative indent moves top down by its magnitude; otherwise the box is centred,
            // e.g. base 0, height 30, offset 10 gives 0 - 15 + 5 = -10.
            if (indent < 0) {
                top = originAlignIndent - indent;
            } else {
                top = originAlignIndent - lineWidth / 2 + metrics.getVerticalOffset(false) / 2;
            }

            lineBox.setTop(top);
            int left;
            // 23 centres the box in the available width, 39 right-aligns it, anything else gives
            // 0; e.g. available 300 and width 100 give 100 and 200.
            switch (lineBox.getStyle().getAlignment()) {
                case 23:
                    left = (lineBox.getAvailableWidth() - lineBox.getWidth()) / 2;
                    break;
                case 39:
                    left = lineBox.getAvailableWidth() - lineBox.getWidth();
                    break;
                default:
                    left = 0;
                    break;
            }

            lineBox.setLeft(left);
            return lines;
        }
    }

    public void setLineBox(LineBox lineBox) {
        this.lineBox = lineBox;
    }
}
