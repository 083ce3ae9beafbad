/*
 * Builds a pyramid of cells over a width-by-height grid. Each level halves both dimensions,
 * rounding up, until a single cell remains, and every cell is linked to the cell above it through
 * ListNode.next. create allocates and links the node array, and resize relinks the existing array
 * in place when the size changes; both finish with reset. clampRow lowers keys along one node's
 * upward path. encodeRow then walks that path from the top down, writing bits to a BitStuffWriter
 * and recording progress in weight and visited, so later calls continue where earlier ones
 * stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.listgrid;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitstream.BitStuffWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectStack;

public class CellGrid
{
    /**
     * Does nothing for null; otherwise puts each of the count nodes back to key 999, weight 0 and
     * unvisited, undoing what clampRow and encodeRow set.
     */
    public static void reset(CellGrid grid)
    {
        if (grid == null)
        {
            return;
        }

        for (int i = 0; i < grid.count; i++)
        {
            grid.nodes[i].setKey(999);
            grid.nodes[i].setWeight(0);
            grid.nodes[i].setVisited(false);
        }
    }

    /**
     * Walks up from nodes[row], lowering each key above size to size, and stops at the first node
     * whose key is already at or below size, or after the top cell; e.g. after reset, size 4 sets
     * the whole path to 4, and a later size 2 lowers it to 2.
     */
    public static void clampRow(CellGrid grid, int row, int size)
    {
        for (ListNode listNode = grid.nodes[row]; listNode != null && listNode.getKey() > size; listNode = listNode.getNext())
        {
            listNode.setKey(size);
        }
    }

    /**
     * Needs a valid index row; the first loop stacks the path below the top cell, so processing
     * starts at the top and pops back down to nodes[row].
     */
    public static void encodeRow(BitStuffWriter writer, CellGrid grid, int row, int size)
    {
        ObjectStack stack = new ObjectStack();
        ListNode listNode = grid.nodes[row];
        while (listNode.getNext() != null)
        {
            stack.push(listNode);
            listNode = listNode.getNext();
        }

        // weight carries the count reached by the parent down to each child: a child whose stored
        // weight is lower is raised to it, and a child that is further ahead raises weight
        // instead.
        int weight = 0;
        while (true)
        {
            if (weight > listNode.getWeight())
            {
                listNode.setWeight(weight);
            }
            else
            {
                weight = listNode.getWeight();
            }

            // Counts up toward size, emitting a 0 for each step until weight reaches the key, then
            // a single 1 on a node's first arrival; e.g. a fresh top cell with key 2 and size 5
            // emits 0, 0, 1 and keeps weight 2, while size 1 emits one 0 and stops at weight 1.
            while (weight < size)
            {
                if (weight >= listNode.getKey())
                {
                    if (!listNode.isVisited())
                    {
                        BitStuffWriter.writeBits(writer, 1, 1);
                        listNode.setVisited(true);
                    }
                    break;
                }

                BitStuffWriter.writeBits(writer, 0, 1);
                weight++;
            }

            // Saving weight lets a later call through this node resume from here instead of
            // emitting its 0 bits again.
            listNode.setWeight(weight);
            if (stack.size() == 0)
            {
                return;
            }

            listNode = (ListNode)stack.pop();
        }
    }

    /**
     * Width and height are cast to int for the level sizes; a zero dimension makes count 0, leaves
     * nodes empty and skips linking.
     */
    public static CellGrid create(long width, long height)
    {
        int[] dims = new int[32];
        int[] levelHeights = new int[32];
        CellGrid result = new CellGrid();
        result.height = height;
        result.width = width;
        dims[0] = (int)width;
        levelHeights[0] = (int)height;
        int levels = 0;

        // Count the cells of all levels, halving each dimension per level
        result.count = 0;
        long cells;
        do
        {
            // The int product is masked to its low 32 bits as an unsigned value; e.g. 3 by 2 gives
            // levels of 6, 2 and 1 cells, so count is 9 and levels is 3.
            cells = dims[levels] * levelHeights[levels] & 0x00000000FFFFFFFFL;
            result.count += cells;
            dims[levels + 1] = (dims[levels] + 1) / 2;
            levelHeights[levels + 1] = (levelHeights[levels] + 1) / 2;
            levels += 1;
        }
        while (cells > 1);

        result.nodes = new ListNode[(int)result.count];
        for (int i = 0; i < result.count; i++)
        {
            result.nodes[i] = new ListNode();
        }

        if (result.count > 0)
        {
            // Link each cell to its parent cell in the next level
            int odd = 0;
            // odd indexes the child being linked and even its parent, with parents starting right
            // after the height*width leaves; for 3 by 2, leaves 0, 1, 3 and 4 link to 6, leaves 2
            // and 5 link to 7, and 6 and 7 link to 8.
            int even = (int)(result.height * result.width);
            int next = even;
            for (int level = 0; level < levels - 1; level++)
            {
                for (int y = 0; y < levelHeights[level]; y++)
                {
                    // x only counts columns, stepping two per pass so that neighbouring cells
                    // share one parent and an odd last column gets its own parent.
                    for (int x = dims[level] - 1; x >= 0; x--)
                    {
                        result.nodes[odd].setNext(result.nodes[even]);
                        odd += 1;
                        x -= 1;
                        if (x >= 0)
                        {
                            result.nodes[odd].setNext(result.nodes[even]);
                            odd += 1;
                        }

                        even += 1;
                    }

                    // After an even row that is not the last, even rewinds to the same parent row
                    // so the next row reuses it; otherwise next records where the following parent
                    // row starts.
                    if ((y & 1) <= 0 && y != levelHeights[level] - 1)
                    {
                        even = next;
                        next += dims[level];
                    }
                    else
                    {
                        next = even;
                    }
                }
            }

            // After the last level, odd points at the top cell, whose null link ends every upward
            // walk.
            result.nodes[odd].setNext(null);
        }

        reset(result);
        return result;
    }

    /**
     * Relinks the nodes array already held without allocating, so the new layout must fit within
     * that array; unchanged dimensions only reset.
     */
    public static CellGrid resize(CellGrid instance, long width, long height)
    {
        int odd;
        int dims[] = new int[32];
        int levelHeights[] = new int[32];
        if (instance.width != width || instance.height != height)
        {
            instance.width = width;
            instance.height = height;
            dims[0] = (int)width;
            levelHeights[0] = (int)height;
            int levels = 0;

            instance.count = 0;
            long cells;
            do
            {
                cells = dims[levels] * levelHeights[levels] & 0x00000000FFFFFFFFl;
                instance.count += cells;
                dims[levels + 1] = (dims[levels] + 1) / 2;
                levelHeights[levels + 1] = (levelHeights[levels] + 1) / 2;
                levels += 1;
            }
            while (cells > 1);

            odd = 0;
            int even = (int)(instance.height * instance.width);
            int next = even;
            for (int level = 0; level < levels - 1; level++)
            {
                for (int i = 0; i < levelHeights[level]; i++)
                {
                    for (int j = dims[level] - 1; j >= 0; j--)
                    {
                        instance.nodes[odd].setNext(instance.nodes[even]);
                        odd += 1;
                        j -= 1;
                        if (j >= 0)
                        {
                            instance.nodes[odd].setNext(instance.nodes[even]);
                            odd += 1;
                        }

                        even += 1;
                    }

                    if ((i & 1) <= 0 && i != levelHeights[level] - 1)
                    {
                        even = next;
                        next += dims[level];
                    }
                    else
                    {
                        next = even;
                    }
                }
            }

            instance.nodes[odd].setNext(null);
        }

        reset(instance);
        return instance;
    }

    /**
     * Leaf-level dimensions as last set by create or resize.
     */
    private long width;

    private long height;

    /**
     * Total nodes across all levels, and the number of nodes reset visits.
     */
    private long count;

    /**
     * Level-ordered nodes in which index y*width+x is the leaf at column x, row y, and the last
     * entry is the top cell.
     */
    private ListNode[] nodes;
}
