/*
 * Extends the name-set filter with per-name attribute conditions. The base filter is seeded with
 * the dictionary keys, and a node it accepts is then checked against the (attribute name, value
 * pattern) pairs stored for its node name. The mode chosen at creation decides whether one
 * satisfied condition is enough (0) or every condition must hold (1). A node the base rejects, or
 * whose name has no entry, keeps the base result.
 */
package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;

import java.util.Iterator;

public class NamedPairFilter extends NameSetFilter
{
    private Dictionary3<String, Enumerable<KeyValuePair2<String, String>>> pairsByName;

    private Dictionary3<KeyValuePair2<String, String>, Enumerable<KeyValuePair2<String, String>>> pairsByPair;

    private int mode;

    protected NamedPairFilter()
    {
    }

    public static NamedPairFilter create(Dictionary3<String, Enumerable<KeyValuePair2<String, String>>> items, int mode, String exactMatch)
    {
        // initNames returns the NamedPairFilter it was given, so the cast holds. The dictionary
        // keys become the accepted names.
        NamedPairFilter filter = (NamedPairFilter)NameSetFilter.initNames(new NamedPairFilter(), items.getKeys(), exactMatch);
        filter.pairsByPair = null;
        filter.pairsByName = new Dictionary2<String, Enumerable<KeyValuePair2<String, String>>>(items);
        filter.mode = mode;
        return filter;
    }

    @Override
    public short acceptNode(CssSibling node)
    {
        short baseResult = super.acceptNode(node);

        if (baseResult != 1)
        {
            // Rejection by the name set is final; the attribute conditions can only narrow a node
            // that was already accepted.
            return baseResult;
        }

        Enumerable pairs = null;

        if (this.pairsByName != null && this.pairsByName.containsKey(node.getNodeName()))
        {
            pairs = this.pairsByName.get_Item(node.getNodeName());
        }
        else if (this.pairsByPair != null)
        {
            KeyValuePair2 key = new KeyValuePair2(node.getPrefix(), node.getLocalName());

            if (this.pairsByPair.containsKey(key.copy()))
            {
                pairs = this.pairsByPair.get_Item(key.copy());
            }
        }

        if (pairs == null)
        {
            // A node accepted only through the exactMatch shortcut, whose name is not a dictionary
            // key, ends here and is accepted without attribute checks.
            return 1;
        }

        // mode 0 accepts on the first matching attribute, mode 1 skips on the first mismatch
        Iterator iterator = pairs.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair2<String, String> pair = (KeyValuePair2<String, String>)iterator.next();

                if (node.getAttributes().contains(pair.getKey()))
                {
                    // A null or empty value in the pair means the attribute only has to be
                    // present.
                    if (!StringHelper.isNullOrEmpty(pair.getValue()))
                    {
                        String s = node.getAttributes().getNamedItem(pair.getKey()).getValue();
                        if (s != null && StringHelper.matches(s, pair.getValue(), (short) 5))
                        {
                            if (this.mode == 0)
                            {
                                return 1;
                            }
                        }
                        else if (this.mode == 1)
                        {
                            return 3;
                        }
                    }
                    else
                    {
                        if (this.mode == 0)
                        {
                            return 1;
                        }
                    }
                }
                else
                {
                    if (this.mode == 1)
                    {
                        return 3;
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Reached when no early return fired. In mode 1 every condition held, so the node is
        // accepted; in mode 0 none held, so it is rejected. An empty pair list therefore gives 1
        // in mode 1 and 3 in mode 0, and any other mode value gives 3. Example: pairs [(class, x),
        // (id, empty)] on a node that has only id. Mode 0 returns 1 at the second pair; mode 1
        // returns 3 at the first.
        return this.mode == 1 ? (short) 1 : (short) 3;
    }

}
