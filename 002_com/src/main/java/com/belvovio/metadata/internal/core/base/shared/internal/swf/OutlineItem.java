/*
 * Builds a tree of outline entries and serialises it as nested "outline" XML elements carrying a
 * title and url; addChild links each child to its parent, and writeChildren recurses depth-first
 * through writeNode.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.core.base.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.xmlio.XmlTextWriter;

public class OutlineItem {
    private ItemList<OutlineItem> children;
    private int pageIndex;

    private String title;
    private String url;

    private OutlineItem parent;

    public OutlineItem(int pageIndex, String title, String url) {
        this.pageIndex = pageIndex;
        this.title = title;
        this.url = url;
        children = new ItemList<OutlineItem>();
    }

    /**
     * The parent is set before the child is added, so getParent is already valid for the new
     * child.
     */
    public final void addChild(OutlineItem outlineItem) {
        outlineItem.setParent(this);
        children.addItem(outlineItem);
    }

    public final void writeChildren(XmlTextWriter w) {
        for (int i = 0; i < children.size(); i++) {
            children.get_Item(i).writeNode(w);
        }
    }

    /**
     * Children are written after this node's attributes and before closeStartTag, so nested
     * entries end up inside this element's output.
     */
    private void writeNode(XmlTextWriter w) {
        w.writeText("outline");
        w.writeAttribute("title", title);
        w.writeAttribute("url", url);

        writeChildren(w);

        w.closeStartTag();
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final OutlineItem getParent() {
        return parent;
    }

    public final void setParent(OutlineItem value) {
        parent = value;
    }

}
