/*
 * Lays out a run of positions in two passes: it first collects the inner positions, tracking the
 * first and last indexed ones, then calls layoutRange on each collected node with a shared child
 * context whose first/last flags, indent, direction, limit and alignment are reset for that node.
 * The layout argument may be null, in which case range marking, width and finishAt are all
 * skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class LineLayoutUtil
{
    private LineLayoutUtil()
    {
    }

    public static <T> void layoutInlineRun(BoxLayout layout, NodeEnumerator<T> positions, LayoutContext context)
    {
        LayoutContext childContext = new LayoutContext(0, context);
        LayoutNode firstNode = null;
        LayoutNode lastNode = null;
        LayoutPositionRef first = null;
        LayoutPositionRef last = null;

        if (layout != null) {
            layout.beginRange();
        }

        List entries = new List<>();

        while (positions.hasNext())
        {
            LayoutPositionRef position = positions.nextPosition();

            // Null positions are skipped and do not count toward first or last.
            if (position == null)
            {
                continue;
            }

            if (position.getIndex() >= 0)
            {
                if (first == null)
                {
                    first = position;
                }

                last = position;
            }

            // Wrapper positions are unwrapped and set the first and last nodes; span positions are
            // kept as they are and never set them, and other positions are dropped but still count
            // toward first and last.
            if (ValueConverter.isInstanceOf(position, LayoutPositionBase.class))
            {
                entries.addItem(position.getInner());
                lastNode = position.getInner().getNode();

                if (firstNode == null)
                {
                    firstNode = lastNode;
                }
            }
            else if (ValueConverter.isInstanceOf(position, SpanUtil.SpanPosition.class))
            {
                entries.addItem(position);
            }
        }

        // With no indexed position, this returns after beginRange without marking the range or
        // calling finishAt.
        if (first == null)
        {
            return;
        }

        if (layout != null) {
            layout.markRange(true, layout.startOf(first), layout.endOf(last));
        }

        NodeEnumerator nodes = new NodeEnumerator<>(new ListEnumerator<>(entries));
        LayoutNode node;

        while ((node = nodes.nextNode()) != null)
        {
            // Flag 32 marks the first node of the run, flag 128 the last one
            childContext.setFlag(32, node == firstNode);
            childContext.setFlag(128, node == lastNode);
            childContext.setDirection(context.getDirection());
            // Only the first node keeps the caller's indent; every later node gets 0.
            childContext.setIndent(node == firstNode ? context.getIndent() : 0);
            childContext.setLineLimit(context.getLineLimit());
            childContext.setAlignment(context.getAlignment());
            if (layout != null) {
                // With no layout, the width stays the value copied from the caller's context.
                childContext.setWidth(layout.getAvailableOffset());
            }

            node.layoutRange(nodes, childContext);
        }

        if (layout != null) {
            layout.markRange(false, layout.startOf(first), layout.endOf(last));
            layout.finishAt(last);
        }
    }
}
