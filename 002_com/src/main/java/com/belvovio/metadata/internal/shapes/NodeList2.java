/*
 * Presents a node's direct children as a live list. count, item and findByName each walk the
 * sibling chain again from the owner's first child, so results match the tree at call time.
 * Iteration goes through NodeIterator over the same chain.
 */
package com.belvovio.metadata.internal.shapes;

class NodeList2 implements Iterable
{
    private final XmlNode owner;

    public NodeList2(XmlNode owner)
    {
        this.owner = owner;
    }

    @Override
    public java.util.Iterator iterator()
    {
        return new NodeIterator(owner);
    }

    public int count()
    {
        XmlNode n = owner.firstChild();
        int count = 0;
        while (n != null)
        {
            count++;
            n = n.nextSiblingNode();
        }
        return count;
    }

    public XmlNode item(int index)
    {
        // A negative index returns null at once, and an index past the end returns null once the
        // walk runs out.
        if (index >= 0)
        {
            XmlNode n = owner.firstChild();
            while (n != null)
            {
                if (index == 0)
                    return n;
                n = n.nextSiblingNode();
                index -= 1;
            }
        }
        return null;
    }

    public XmlNode findByName(String qualifiedName)
    {
        XmlNode n = owner.firstChild();
        // A name with a colon is compared with prefix:local; otherwise only the local name is
        // compared, so "a" also matches an element named "x:a".
        boolean qualified = qualifiedName.indexOf(':') != -1;
        while (n != null)
        {
            if (com.belvovio.metadata.internal.core.model.shapes.system.lang.StringHelper.areEqual(qualified ? n.getQualifiedName() : n.localName, qualifiedName))
                return n;
            n = n.nextSiblingNode();
        }
        return null;
    }
}
