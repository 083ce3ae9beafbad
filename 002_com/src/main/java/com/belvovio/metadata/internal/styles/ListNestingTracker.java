/*
 * Follows nodes through onEnter and onExit callbacks with a three-state machine: 0 is outside a
 * type-20 node, 1 is inside one, and 2 is inside a type-8 node directly under it. For each type-20
 * node it counts the type-8 children entered from state 1 and keeps the largest count seen. When a
 * type-19 node exits, that maximum is stored on its list info. With tracking on, each recorded
 * type-20 node is then padded with new type-8 children.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.engine.words.internal.ActionList;

/// <summary>
/// Tracks maximums of multilevel lists on single "depth" level.
/// </summary>
final class ListNestingTracker
{
    ListNestingTracker(boolean trackNestedLists, chartSettings node)
    {
        image = node;
        tracking = trackNestedLists;

        if (tracking)
        {
            pendingMarkers = new ActionList<EffectProvider>();
        }
    }

    static boolean isMarker(EffectProvider node)
    {
        int type = node.getData().getType();
        return type == 20 || type == 8;
    }

    final int onEnter(EffectProvider node)
    {
        switch (state)
        {
        case 0:
            if (node.getData().getType() == 20)
            {
                state = 1;
                currentListNestCount = 0;
            }

            break;

        case 1:
            if (node.getData().getType() == 8)
            {
                currentListNestCount++;
                // maxNestCount acts as a depth counter for type-8 nodes nested inside this one.
                // State 2 is left only when the matching outer exit brings it back to zero.
                maxNestCount = 1;
                state = 2;
            }

            break;

        case 2:
            if (node.getData().getType() == 8)
            {
                maxNestCount++;
            }

            break;

        default:
            throw new IllegalStateException("Please report exception");
        }

		// Both callbacks always return 0.
		return 0;
    }

    final int onExit(EffectProvider node)
    {
        switch (state)
        {
        case 0:
            if (node.getData().getType() == 19)
            {
                ((ListNode)node.getData()).getListInfo().setMaxNestingLevel(maxNestingLevel);
                if (tracking)
                {
                    flushPending();
                }
            }

            break;

        case 1:
            if (node.getData().getType() == 20)
            {
                state = 0;
                if (maxNestingLevel < currentListNestCount)
                    maxNestingLevel = currentListNestCount;

                if (tracking)
                {
                    // The node is queued with its own count so flushPending can later work out how
                    // many markers it lacks.
                    pendingMarkers.add(node, currentListNestCount);
                }
            }

            break;

        case 2:
            if (node.getData().getType() == 8)
            {
                maxNestCount--;
                if (maxNestCount == 0)
                {
                    state = 1;
                }
            }

            break;

        default:
            throw new IllegalStateException("Please report exception");
        }

		return 0;
    }

    private void flushPending()
    {
        ActionList.Cursor cursor = pendingMarkers.cursor();
        while (cursor.hasNext())
        {
            EffectProvider node = (EffectProvider) cursor.current();
            // Example: with a maximum of 4 and a depth of 2, two new type-8 children are appended.
            int need = maxNestingLevel - cursor.getDepth();
            for (int i = 0; i < need; i++)
            {
                int type = node.getData().getType();
                node.addChild(new EffectProvider(image, new NodeData(8)));
            }
        }
    }

    private chartSettings image;

    private int state = 0;
    private int currentListNestCount;
    private int maxNestingLevel;
    private int maxNestCount;
    private boolean tracking = false;
    private ActionList<EffectProvider> pendingMarkers;
}
