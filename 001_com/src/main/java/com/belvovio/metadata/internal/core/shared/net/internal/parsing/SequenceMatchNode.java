package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;

/**
 * Matches first and then second. first is replaced as it advances, so this node is stateful.
 */
class SequenceMatchNode extends MatchNode
{
    private MatchNode first;
    private MatchNode second;

    public SequenceMatchNode(NodeContext state, MatchNode first, MatchNode second)
    {
        super(state);
        this.first = first;
        this.second = second;
    }

    @Override
    public void collectElements(ArrayList target)
    {
        first.collectElements(target);
        second.collectElements(target);
    }

    @Override
    public MatchNode matchElement(String ns, String name)
    {
        // Try to match the first node
        MatchNode result = first.matchElement(ns, name);

        if (result != noMatch())
        {
            // Successful match
            first = result;
            // When first reports its end, matching continues with second alone and this wrapper is
            // dropped.
            return result instanceof EndMatchNode ? second : this;
        }

        // Can't match if the first one is required
        if (!first.canComplete())
            return noMatch();

        // Try to match the second one
        return second.matchElement(ns, name);
    }

    @Override
    public boolean isComplete()
    {
        // With first complete, second only has to be able to finish later, not be complete now.
        if (first.isComplete())
            return second.canComplete();

        // Can't complete if the first node is required
        if (!first.canComplete())
            return false;

        return second.isComplete();
    }

    @Override
    boolean canComplete()
    {
        // Both nodes must be able to complete
        if (first.canComplete())
            return second.canComplete();

        return false;
    }
}
