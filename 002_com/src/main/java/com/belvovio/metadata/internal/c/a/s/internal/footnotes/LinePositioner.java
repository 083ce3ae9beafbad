/*
 * Lays out the items that forced breaks point to, then appends each produced box to the target
 * with flag 4 set. layoutContent works in two passes. The first drains the incoming stream and
 * collects source items. The second runs those sources through a LayoutIterator. Break-before
 * comes from the layout mode, and the leading and trailing breaks are always AUTO.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.areas.OutputBox;
import com.belvovio.metadata.internal.c.a.s.internal.model.Range;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream;

public class LinePositioner extends LayoutBase {
    public LinePositioner(Range range) {
        super(range);
    }

    @Override
    public void layoutContent(NodeStream<LayoutItem2> items, LayoutContext context) {
        // Holds the next layout of the last source collected, so the second pass can tell which
        // layout is the final one.
        LayoutItem lastLayout = null;
        // One child context is reused for every layout, so flag 128 has to be set again on each
        // pass.
        LayoutContext childContext = new LayoutContext(0);
        ItemList sources = new ItemList();
        // The whole stream is consumed before any layout runs. Only ForcedBreak items whose source
        // does not lead back to this positioner are kept.
        while (items.hasPending()) {
            LayoutItem2 item = items.next();
            if (item instanceof ForcedBreak) {
                LayoutItem2 source = item.getSourceItem();
                if (source.getNextLayout() != this) {
                    sources.addItem(source);
                    lastLayout = source.getNextLayout();
                }
            }
        }
        LayoutIterator iterator = new LayoutIterator(new NodeEnumerator(sources));
        LayoutItem layout;
        while (true) {
            layout = iterator.next();
            if (layout != null) {
                boolean isLast = false;
                // Flag 128 is true only when the caller's context has its flag set and this layout
                // is the last one collected. Every other layout gets false.
                if (context.hasFlag()) {
                    isLast = false;
                    if (layout == lastLayout) {
                        isLast = true;
                    }
                }
                childContext.setFlag(128, isLast);
                layout.layoutContent(iterator, childContext);
            } else {
                return;
            }
        }
    }

    @Override
    public void addNode(OutputBox box) {
        box.setFlags(4);
        this.target.append(box);
    }

    @Override
    public FormulaException getBreakBefore() {
        return getLayoutMode();
    }

    @Override
    public FormulaException getTrailingBreak() {
        return FormulaException.AUTO;
    }

    @Override
    public FormulaException getLeadingBreak() {
        return FormulaException.AUTO;
    }
}
