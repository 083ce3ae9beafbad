/*
 * Collects, once at construction, the descendant elements of a node whose local name matches, and
 * whose prefix matches too when one is given. It then answers position, count, iteration and name
 * lookups from that fixed snapshot. The search is depth-first in document order. A matching
 * element is added without searching inside it, and later changes to the tree are not reflected.
 */
package com.belvovio.metadata.internal.shapes;

class FilteredNodeList extends NodeList2
{
    private String localName;

    private String prefix;
    /**
     * Filled only by collectMatches during construction; every override below reads this list
     * instead of walking the owner's children.
     */
    private java.util.ArrayList matches = new java.util.ArrayList();

    public FilteredNodeList(XmlNode n, String localName)
    {
        super(n);
        this.localName = localName;
        // Runs after localName is set; prefix stays null here, which collectMatches treats as "any
        // prefix".
        collectMatches(n);
    }

    public FilteredNodeList(XmlNode n, String prefix, String localName)
    {
        super(n);
        this.localName = localName;
        this.prefix = prefix;
        collectMatches(n);
    }

    @Override
    public java.util.Iterator iterator()
    {
        return matches.iterator();
    }

    @Override
    public int count()
    {
        return matches.size();
    }

    @Override
    public XmlNode findByName(String name)
    {
        for (int i = 0; i < matches.size(); i++)
        {
            XmlNode node = (XmlNode)matches.get(i);
            // Compares against the full prefix:local name, so a bare name only finds elements
            // without a prefix; the first match in document order wins.
            if (com.belvovio.metadata.internal.core.model.shapes.system.lang.StringHelper.areEqual(node.getQualifiedName(), name))
                return node;
        }
        return null;
    }

    @Override
    public XmlNode item(int index)
    {
        // An index out of range throws from the ArrayList, whereas NodeList2.item returns null.
        return (XmlNode)matches.get(index);
    }

    private void collectMatches(XmlNode n)
    {
        // Children that are not elements, such as text nodes, are skipped, and their own children
        // are never searched.
        XmlNode child = n.firstChild();
        while (child != null)
        {
            // an element (node type 1) whose local name and prefix match is added; any other element is searched recursively
            if (child.nodeType == 1)
            {
                if (com.belvovio.metadata.internal.core.model.shapes.system.lang.StringHelper.areEqual(child.localName, localName))
                {
                    // no prefix filter
                    if (prefix == null)
                        com.belvovio.metadata.internal.core.model.shapes.system.lang.collections.ListUtil.add(matches, child);
                    else if (com.belvovio.metadata.internal.core.model.shapes.system.lang.StringHelper.areEqual(prefix, child.prefix))
                        com.belvovio.metadata.internal.core.model.shapes.system.lang.collections.ListUtil.add(matches, child);
                    else
                        collectMatches(child);
                }
                else
                    collectMatches(child);
            }
            child = child.nextSiblingNode();
        }
    }
}
