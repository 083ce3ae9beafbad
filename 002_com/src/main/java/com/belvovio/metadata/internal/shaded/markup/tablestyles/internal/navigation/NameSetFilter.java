/*
 * Node filter that accepts a node when its name belongs to a fixed set, returning 1 on a match and
 * 3 otherwise. The set holds either plain node names or (prefix, local name) pairs. The static
 * factories create an instance and pass it to initNames or initPairs, which fill exactly one of
 * the two collections. They also precompute whether the set contains the exactMatch value; when it
 * does, every node is accepted. initNames and initPairs are protected and return the filter they
 * were given, so a subclass can seed its own instance through them.
 */
package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeFilter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;

public class NameSetFilter implements NodeFilter
{
    /**
     * Set only by initNames. acceptNode checks names whenever it is non-null and falls back to
     * namePairs otherwise, so one of the two init methods must run before acceptNode.
     */
    private Collection2<String> names;

    private Collection2<KeyValuePair2<String, String>> namePairs;

    private boolean nameMatched;

    private boolean pairMatched;

    protected NameSetFilter()
    {
    }

    public static NameSetFilter fromNames(Enumerable<String> items, String exactMatch)
    {
        return NameSetFilter.initNames(new NameSetFilter(), items, exactMatch);
    }

    public static NameSetFilter fromName(String item, String exactMatch)
    {
        ItemList<String> list = new ItemList<String>();
        list.addItem(item);
        return fromNames(list, exactMatch);
    }

    public static NameSetFilter fromPairs(Enumerable<KeyValuePair2<String, String>> items, String exactMatch)
    {
        return NameSetFilter.initPairs(new NameSetFilter(), items, exactMatch);
    }

    public static NameSetFilter fromPair(String prefix, String localName, String exactMatch)
    {
        ItemList<KeyValuePair2<String, String>> list = new ItemList<KeyValuePair2<String, String>>();
        list.addItem(new KeyValuePair2<String, String>(prefix, localName));
        return fromPairs(list, exactMatch);
    }

    protected static NameSetFilter initNames(NameSetFilter filter, Enumerable<String> items, String exactMatch)
    {
        filter.names = new ItemList<String>(items);
        filter.namePairs = null;
        // when the list holds exactMatch, every node is accepted
        filter.nameMatched = filter.names.containsItem(exactMatch);
        return filter;
    }

    protected static NameSetFilter initPairs(NameSetFilter filter, Enumerable<KeyValuePair2<String, String>> items, String exactMatch)
    {
        filter.names = null;
        filter.namePairs = new ItemList<KeyValuePair2<String, String>>(items);
        // The pair (exactMatch, exactMatch) itself must be in the list for pairMatched to hold. A
        // pair with only one side equal to exactMatch does not count.
        filter.pairMatched = filter.namePairs.containsItem(new KeyValuePair2<String, String>(exactMatch, exactMatch));
        return filter;
    }

    @Override
    public short acceptNode(CssSibling node)
    {
        if (this.names != null)
        {
            // Example: built from [a, b] with exactMatch x, a node named b gives 1 and a node
            // named c gives 3. Built from [a, x], nameMatched is true and every node gives 1.
            if (this.nameMatched || this.names.containsItem(node.getNodeName()))
            {
                return 1;
            }
        }
        else
        {
            KeyValuePair2<String, String> pair = new KeyValuePair2<String, String>(node.getPrefix(), node.getLocalName());
            if (this.pairMatched || this.namePairs.containsItem(pair.copy()))
            {
                return 1;
            }
        }
        return 3;
    }

}
