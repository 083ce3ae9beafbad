/*
 * Matches a group of items repeated between minOccurs and maxOccurs times. Each match attempt
 * builds a fresh matcher for every item through the NodeContext and raises the count on the first
 * item that accepts the name. It then chains the resulting matcher ahead of this node so the
 * repeat can resume afterwards. A failed attempt caches in finished and matchedEmpty whether the
 * repeat can still end; canComplete returns that cached answer until isComplete or the next match
 * attempt clears finished.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.lang.Positions;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;

import java.util.Iterator;

class RepeatMatchNode extends MatchNode
{
    RepeatSource source;

    private boolean finished;
    private boolean matchedEmpty;

    public RepeatMatchNode(RepeatSource source, NodeContext state)
    {
        super(state);
        this.source = source;
    }

    @Override
    public void collectElements(ArrayList target)
    {
        // Only while more occurrences are allowed
        if (Positions.lessThan(Positions.valueOf(getOccurrences()), source.getMaxOccurs()))
        {
            // All items are offered, including ones already used, since any item may start the
            // next repetition.
            Iterator iterator = source.getItems().iterator();
            while (iterator.hasNext())
                target.addItem((PathSegment)iterator.next());
        }
    }

    @Override
    public MatchNode matchElement(String ns, String name)
    {
        finished = false;
        boolean completed = true;

        for (int i = 0; i < source.getItems().size(); i++)
        {
            PathSegment child = (PathSegment)source.getItems().getItem(i);
            MatchNode node = getContext().createMatcher((SchemaParticle)child);
            MatchNode result = node.matchElement(ns, name);

            if (result != noMatch())
            {
                // Reaching maxOccurs exactly returns the child's matcher alone, so no further
                // repetition follows. Below it, the sequence returns control to this node after
                // the child.
                setCount(getCount() + 1);

                // Everything is finished with this node
                if (Positions.greaterThan(Positions.valueOf(getOccurrences()), source.getMaxOccurs()))
                    return noMatch();

                // Restart with this node once the match is found
                if (Positions.isEqual(Positions.valueOf(getOccurrences()), source.getMaxOccurs()))
                    return result;

                // Add subsequence
                return getContext().createSequence(result, this);
            }
            else if (!finished)
            {
                // completed stays true only if every child that rejected the name can complete on
                // its own.
                completed &= node.canComplete();
            }
        }

        if (!finished)
        {
            if (completed)
                matchedEmpty = true;

            // matchedEmpty is only ever set to true, so once set it stays true for the life of the
            // node. For example, minOccurs 2 with 1 occurrence and a child that cannot complete
            // leaves it false.
            if (!matchedEmpty)
                matchedEmpty = Positions.lessThanOrEqual(source.getMinOccurs(), Positions.valueOf(getOccurrences()));

            finished = true;
        }

        return noMatch();
    }

    @Override
    public boolean isComplete()
    {
        // Clearing the cached result makes later canComplete calls recompute. With minOccurs 3 and
        // 1 occurrence, two more are needed and the result is false; with minOccurs 2, the
        // children decide.
        finished = false;

        // Could not match more
        if (Positions.greaterThan(source.getMinOccurs(), Positions.valueOf(getOccurrences() + 1)))
            return false;

        // Lower limit already reached
        if (Positions.lessThanOrEqual(source.getMinOccurs(), Positions.valueOf(getOccurrences())))
            return true;

        for (int i = 0; i < source.getItems().size(); i++)
        {
            PathSegment child = (PathSegment)source.getItems().getItem(i);

            if (getContext().createMatcher((SchemaParticle)child).canComplete())
                return true;
        }

        return false;
    }

    @Override
    boolean canComplete()
    {
        // Result cached by the last match attempt
        if (finished)
            return matchedEmpty;

        // Exceeded the upper limit
        if (Positions.lessThan(source.getMaxOccurs(), Positions.valueOf(getOccurrences())))
            return false;

        // Past this check, minOccurs is at most one above the count, so the loop below runs at
        // most once, for the single occurrence still required.
        if (Positions.greaterThan(source.getMinOccurs(), Positions.valueOf(getOccurrences() + 1)))
            return false;

        // Each remaining required occurrence must be able to complete
        for (int i = getOccurrences(); Positions.lessThan(Positions.valueOf(i), source.getMinOccurs()); i++)
        {
            boolean found = false;

            for (int j = 0; j < source.getItems().size(); j++)
            {
                PathSegment child = (PathSegment)source.getItems().getItem(j);

                if (getContext().createMatcher((SchemaParticle)child).canComplete())
                {
                    found = true;
                    break;
                }
            }

            if (!found)
                return false;
        }

        return true;
    }
}
