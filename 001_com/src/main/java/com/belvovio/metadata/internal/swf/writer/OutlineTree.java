/*
 * Builds an outline hierarchy from a flat sequence of level, title and url entries and writes it
 * as an outlines XML element. A root at level -1 anchors the tree. last tracks the most recent
 * item, so each new item is attached as its child, its sibling or under an ancestor.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.XmlWriter;

public class OutlineTree
{
    private OutlineItem root;
    private OutlineItem last;
    private int expandedLevels;

    public OutlineTree(int expandedLevels)
    {
        this.root = new OutlineItem(-1, "root", "");
        this.last = this.root;
        this.expandedLevels = expandedLevels;
    }

    public void addItem(int level, String title, String url)
    {
        if (level < 0 || !AlignmentHelper.hasText(title) || !AlignmentHelper.hasText(url))
        {
            return;
        }

        OutlineItem item = new OutlineItem(level, title, url);
        if (item.getLevel() > this.last.getLevel())
        {
            this.last.addChild(item);
        }
        else if (item.getLevel() < this.last.getLevel())
        {
            // Climbs until it reaches a node with a smaller level, which always stops at the root,
            // since -1 is below every accepted level. For levels 0, 1, 2 and then 0, the climb
            // passes 2, 1 and 0 and attaches the new item to the root.
            while (this.last.getLevel() >= item.getLevel())
            {
                this.last = this.last.getParent();
            }

            this.last.addChild(item);
        }
        else
        {
            this.last.getParent().addChild(item);
        }

        this.last = item;
    }

    public void writeOutlines(XmlWriter writer)
    {
        writer.writeStartElement("outlines");
        writer.writeAttribute("expandedOutlineLevels", IntFormatter.format(this.expandedLevels));
        this.root.writeChildren(writer);
        writer.endElement();
    }
}
