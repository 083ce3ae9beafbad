/*
 * Base of a tree of XML nodes in which each parent holds only lastChild. Its children form a
 * circular singly linked ring: lastChild.nextSibling is the first child, and the last child links
 * back to it. Traversal starts from firstChild and steps with nextSiblingNode, which returns null
 * at lastChild so walks stop instead of wrapping. NodeIterator, NodeList2 and FilteredNodeList
 * depend on the same ring. On top of it the class provides text extraction, name parsing and
 * caching, child selection, and XML output through writeXml and writeBody, which do nothing here.
 */
package com.belvovio.metadata.internal.shapes;

abstract class XmlNode implements com.belvovio.metadata.internal.core.model.shapes.system.lang.ResourceScope, Iterable
{
    @Override
    public void dispose()
    {
        // Disposing the last child also reaches every other child, because its loop below follows
        // nextSibling around the ring back to itself.
        if (this.lastChild != null)
            this.lastChild.dispose();
        this.lastChild = null;

        XmlNode sibling = nextSibling;
        nextSibling = null;
        // Stops when the ring returns to this node or when a link has already been cleared to
        // null.
        while (sibling != null && sibling != this)
        {
            if (sibling.lastChild != null)
            {
                sibling.lastChild.dispose();
                sibling.lastChild = null;
            }
            XmlNode next = sibling.nextSibling;
            sibling.nextSibling = null;
            sibling = next;
        }
        com.belvovio.metadata.internal.core.model.shapes.system.lang.DisposeHelper.suppressFinalize(this);
    }

    public XmlNode(XmlNode parent, int nodeType)
    {
        this.parent = parent;
        this.nodeType = nodeType;
    }

    public String getText() { return textContent(); }

    public String textContent()
    {
        XmlNode firstChild = firstChild();
        if (firstChild == null)
            return "";
        // Fast path: a single text child returns its value without building a string.
        if (firstChild.nextSiblingNode() == null)
        {
            switch (firstChild.nodeType)
            {
                case 3: // text node
                    return firstChild.value;
                default:
                    break;
            }
        }
        StringBuilder b = new StringBuilder();
        appendText(b);
        return com.belvovio.metadata.internal.core.model.shapes.system.lang.StringBuilderUtil.asString(b);
    }

    void detachChildren()
    {
        XmlNode child = firstChild();
        XmlNode next = null;
        while (child != null)
        {
            // The next link is saved before it is cleared, or the walk could not go on.
            next = child.nextSibling;
            child.nextSibling = null;
            child = next;
        }
        // Children keep their parent field; only the ring links and lastChild are dropped.
        lastChild = null;
    }

    public void reset()
    {
        detachChildren();
        // node type 1 is an element
        if (this.nodeType == 1)
            ((FormatExtent)this).attributes = null;
    }

    private void appendText(StringBuilder b)
    {
        XmlNode n = firstChild();
        while (n != null)
        {
            // Leaves add text only if they are text nodes, and nodes with children are recursed
            // into, so nested text is joined in document order.
            if (n.firstChild() == null)
            {
                if (n.nodeType == 3)
                    b.append(n.value);
            }
            else
                n.appendText(b);
            n = n.nextSiblingNode();
        }
    }

    public XmlNode appendChild(XmlNode child)
    {
        // Assumes the child is detached: it is not unlinked from any ring it was in before.
        child.parent = this;
        if (lastChild != null)
        {
            // The new child takes over the old last child's link to the first child, keeping the
            // ring closed. Example: for ring A, B, appending C sets C.next = A and B.next = C, and
            // lastChild becomes C.
            child.nextSibling = lastChild.nextSibling;
            lastChild.nextSibling = child;
            lastChild = child;
        }
        else
        {
            // A lone child points to itself, forming a ring of one.
            child.nextSibling = child;
            lastChild = child;
        }
        return child;
    }

    public NodeList2 selectChildrenQualified(String qname)
    {
        int start = 0;
        String prefix = null;
        String localName = qname;
        // 58 is ':'. "x:a" gives prefix "x" and local name "a"; without a colon prefix stays null,
        // so elements with any prefix match.
        int colon = qname.indexOf(58);
        if (colon != -1)
        {
            prefix = qname.substring(start, start + colon);
            localName = qname.substring(colon + 1);
        }
        return new FilteredNodeList(this, prefix, localName);
    }

    public NodeList2 selectChildren(String localName, String namespaceUri)
    {
        // the second argument is not used
        return new FilteredNodeList(this, localName);
    }

    @Override
    public java.util.Iterator iterator()
    {
        return new NodeIterator(this);
    }

    public String toXmlString() throws Exception
    {
        StringBuilder b = new StringBuilder();
        // The writer starts at indent 0 and is closed in the finally block even when writeBody
        // throws.
        XmlWriter xw = new XmlWriter(b);
        xw.setPreserveSpace(preserveSpace);
        xw.setIndentLevel(0);
        try
        {
            writeBody(xw);
        }
        finally
        {
            xw.close();
        }
        return com.belvovio.metadata.internal.core.model.shapes.system.lang.StringBuilderUtil.asString(b);
    }

    public void writeXml(XmlWriter xw) throws Exception
    {
    }

    public void writeBody(XmlWriter xw) throws Exception
    {
    }

    public String toInnerXml() throws Exception
    {
        StringBuilder b = new StringBuilder();
        XmlWriter xw = new XmlWriter(b);
        xw.setPreserveSpace(preserveSpace);
        try
        {
            // Unlike toXmlString, this goes through writeXml and does not set an indent level.
            writeXml(xw);
        }
        finally
        {
            xw.close();
        }

        return com.belvovio.metadata.internal.core.model.shapes.system.lang.StringBuilderUtil.asString(b);
    }





















































    /**
     * Set by appendChild; nextSiblingNode uses it to find where the parent's ring ends.
     */
    XmlNode parent;

    /**
     * Next node in the parent's circular ring; on the last child it points back to the first
     * child.
     */
    XmlNode nextSibling;
    /**
     * The only link from a node into its children; null means no children.
     */
    XmlNode lastChild;

    int nodeType;

    String prefix;

    String localName;
    String value;
    /**
     * Cache filled by getQualifiedName; it is not cleared when prefix or localName change
     * directly.
     */
    String qualifiedName;

    boolean preserveSpace;

    public boolean hasChildren() { return lastChild != null; }

    public String getQualifiedName()
    {
        if (qualifiedName == null)
        {
            if (prefix == null)
                qualifiedName = localName;
            else
                qualifiedName = prefix + ":" + localName;
        }
        return qualifiedName;
    }

    public void setQualifiedName(String value)
    {
        // Without a colon only localName changes, and any earlier prefix and cached qualifiedName
        // are kept.
        int colon = value.indexOf(':');
        if (colon == -1)
        {
            this.localName = value;
        }
        else
        {
            this.prefix = value.substring(0, 0 + colon);
            this.localName = value.substring(colon + 1);
            this.qualifiedName = value;
        }
    }

    public NodeList2 children()
    {
        return new NodeList2(this);
    }







    public XmlNode firstChild()
    {
        // The first child is reached through the ring's wrap-around link from lastChild.
        if (lastChild != null)
            return lastChild.nextSibling;
        return null;
    }

    public XmlNode findChildByName(String qualifiedName)
    {
        NodeList2 children = children();
        return children.findByName(qualifiedName);
    }

    public XmlNode nextSiblingNode()
    {
        // Returns null for a node without a parent and for the last child, which is what ends
        // sibling walks.
        if (parent == null || parent.lastChild == this)
            return null;
        return nextSibling;
    }

    public void loadFrom(TextSegment segment)
    {
        // Overwrites name, type and value but not the qualifiedName cache, so a name cached
        // earlier is still returned.
        this.localName = segment.getLocalName();
        this.prefix = segment.getPrefix();
        this.nodeType = segment.getNodeType();
        this.value = segment.getValue();
    }

    public XmlDocument ownerDocument()
    {
        // The base node reports no owner document.
        return null;
    }
}
