/*
 * Walks the direct children of a node around its circular sibling ring. hasNext moves the cursor
 * and next only returns it, so each next must follow exactly one hasNext. A second hasNext in a
 * row skips a child.
 */
package com.belvovio.metadata.internal.shapes;

class NodeIterator implements java.util.Iterator
{
    public NodeIterator(XmlNode start)
    {
        this.start = start;
        first = true;
    }

    private boolean first;
    private XmlNode current;
    private XmlNode start;

    @Override
    public boolean hasNext()
    {
        if (first)
        {
            first = false;
            current = start.firstChild();
        }
        else if (current != null)
        {
            // The ring wraps from the last child back to the first, so stopping at lastChild ends
            // the walk instead of looping forever.
            if (current == start.lastChild)
                current = null;
            else
                current = current.nextSibling;
        }
        return current != null;
    }

    @Override
    public Object next()
    {
        return current;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
