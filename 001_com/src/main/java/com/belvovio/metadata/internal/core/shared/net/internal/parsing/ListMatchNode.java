/*
 * Matches a group whose items may each appear once, in any order. matchElement finds the item with
 * the same namespace and name, records it in matched, sets it as the context's currentItem, and
 * rejects a second occurrence of the same item. collectElements offers only the items not yet
 * matched, and the completion checks compare matched against each item's minOccurs.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.lang.Positions;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;

class ListMatchNode extends MatchNode
{
    GroupSource source;

    /**
     * Holds the items already matched; only matchElement adds to it, and nothing here clears it.
     */
    private ArrayList matched;

    public ListMatchNode(GroupSource source, NodeContext state)
    {
        super(state);
        this.matched = new ArrayList();
        this.source = source;
    }

    @Override
    public void collectElements(ArrayList target)
    {
        for (PathSegment segment : (Iterable<PathSegment>)source.getItems())
        {
            if (!matched.contains(segment))
                target.addItem(segment);
        }
    }

    @Override
    public MatchNode matchElement(String ns, String name)
    {
        // Do nothing if no items in list
        if (source.getItems().size() == 0)
            return noMatch();

        for (int i = 0; i < source.getItems().size(); i++)
        {
            MatchItem item = (MatchItem)source.getItems().getItem(i);

            if (StringUtils.equalStrings(item.getQualifiedName().getNamespace(), ns)
                    && StringUtils.equalStrings(item.getQualifiedName().getName(), name))
            {
                if (matched.contains(item))
                    return noMatch();

                // Matched a pattern; mark it as matched
                matched.addItem(item);
                getContext().currentItem = item;
                // The count is set to 1 rather than incremented, however many items were matched
                // before.
                setCount(1);
                return this;
            }
        }

        return noMatch();
    }

    @Override
    public boolean isComplete()
    {
        if (source.isEmptiable() || Positions.isEqual(source.getMinOccurs(), Positions.valueOf(0)))
            return true;

        // List is required
        if (Positions.greaterThan(source.getMinOccurs(), Positions.valueOf(0)) && matched.size() == 0)
            return false;

        if (source.getItems().size() == matched.size())
            return true;

        for (int i = 0; i < source.getItems().size(); i++)
        {
            MatchItem item = (MatchItem)source.getItems().getItem(i);

            if (Positions.greaterThan(item.getMinOccurs(), Positions.valueOf(0)) && !matched.contains(item))
                return false;
        }

        return true;
    }

    @Override
    boolean canComplete()
    {
        // Unlike isComplete, this has no check for an empty matched list. So a required list whose
        // items all have minOccurs 0 can complete with nothing matched, while isComplete reports
        // false.
        if (source.isEmptiable() || Positions.isEqual(source.getMinOccurs(), Positions.valueOf(0)))
            return true;

        for (int i = 0; i < source.getItems().size(); i++)
        {
            MatchItem item = (MatchItem)source.getItems().getItem(i);

            if (Positions.greaterThan(item.getMinOccurs(), Positions.valueOf(0)) && !matched.contains(item))
                return false;
        }

        return true;
    }
}
