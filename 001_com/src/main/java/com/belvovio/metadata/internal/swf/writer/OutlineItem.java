/*
 * Node of an outline tree that writes itself as nested XML. addChild links a node to its parent
 * and appends it. writeChildren walks the children in insertion order, writing each as an outline
 * element with title and url attributes and recursing into its children before closing it.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.XmlWriter;

public class OutlineItem
{
    private GenericList<OutlineItem> children;
    private OutlineItem parent;
    private int level;
    private String title;
    private String url;

    public OutlineItem(int level, String title, String url)
    {
        this.level = level;
        this.title = title;
        this.url = url;
        this.children = new GenericList<OutlineItem>();
    }

    public void addChild(OutlineItem node)
    {
        node.setParent(this);
        this.children.addItem(node);
    }

    /**
     * Writes only the children, never this node itself, which is how OutlineTree keeps its root
     * out of the output.
     */
    public void writeChildren(XmlWriter writer)
    {
        int count = this.children.size();
        for (int i = 0; i < count; i++)
        {
            this.children.get_Item(i).writeNode(writer);
        }
    }

    private void writeNode(XmlWriter writer)
    {
        writer.writeStartElement("outline");
        writer.writeAttribute("title", this.title);
        writer.writeAttribute("url", this.url);
        this.writeChildren(writer);
        writer.endElement();
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public OutlineItem getParent() {
        return parent;
    }

    public void setParent(OutlineItem value) {
        parent = value;
    }
}
