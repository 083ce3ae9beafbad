/*
 * Maps an RGB color to the index of a close palette entry. The constructor inserts every entry
 * into an eight-level tree in which a node at depth d groups the entries sharing the top d bits of
 * each of red, green and blue. Each node keeps all entries below it, keyed by palette index. A
 * lookup follows the color's bit path as deep as nodes exist, then scans only that deepest node's
 * entries for the smallest summed channel difference. Alpha bits are never examined.
 */
package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.shaded.lib.core.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.shaded.lib.core.system.Disposable;
import com.belvovio.metadata.internal.shaded.lib.core.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.lib.core.system.collections.generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.lib.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.core.system.exceptions.ArgumentOutOfRangeException;
import java.util.Iterator;

/**
 * Represents RGB color lookup structure for a palette.
 */
public class ColorLookup
{
    private final ColorTree tree;

    public ColorLookup(int[] entries)
    {
        if (entries == null)
            throw new ArgumentNullException("entries");
        if (entries.length == 0)
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");

        tree = new ColorTree();
        tree.build(entries);
    }

    /**
     * Returns a palette index; because the root holds every entry and the constructor rejects an
     * empty array, some entry is always found.
     */
    public int findColor(int color)
    {
        return tree.findNearest(color);
    }

    private static class ColorTree
    {
        private final ColorTreeNode root = new ColorTreeNode();

        public ColorTree()
        {
        }

        public void build(int[] entries)
        {
            for (int i = 0; i < entries.length; i++)
            {
                root.insert(entries[i], i, 0);
            }
        }

        public int findNearest(int color)
        {
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;

            // Starts above the largest possible distance, 3 × 255 = 765, so the first candidate
            // always replaces it and rc is never left at -1.
            int score = 256 * 3;
            int rc = -1;

            Iterator iterator = root.collect(color, 0).entryIterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<Integer, Integer> node = (KeyValuePair<Integer, Integer>) iterator.next();
                    int delta = MathHelper.abs(r - ((node.getValue() >> 16) & 0xFF)) + MathHelper.abs(g - ((node.getValue() >> 8) & 0xFF)) + MathHelper.abs(b - ((node.getValue()) & 0xFF));
                    // Strict less-than keeps the earlier-iterated entry on ties, such as duplicate
                    // palette colors.
                    if (delta < score)
                    {
                        score = delta;
                        rc = node.getKey();
                    }
                }
            }
            finally
            {
                // Iterators that implement Disposable are released even if the scan throws.
                if (NumberUtil.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            return rc;
        }

        private static class ColorTreeNode
        {
            /**
             * One mask per level, most significant bit first; level 0 tests bit 7 of each channel
             * and level 7 tests bit 0.
             */
            private static final byte[] masks = new byte[] {(byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01};

            /**
             * Maps palette index to color for every entry inserted through this node; keys are
             * distinct because each index is inserted once.
             */
            private final Dictionary2<Integer, Integer> colors;
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            public ColorTreeNode()
            {
                colors = new Dictionary2<Integer, Integer>();
            }

            public void insert(int color, int index, int level)
            {
                colors.addItem(index, color);
                // Depth-8 leaves hold only entries whose RGB bits all match.
                if (level < 8)
                {
                    int childIndex = childIndex(color, level);
                    if (children[childIndex] == null)
                        children[childIndex] = new ColorTreeNode();
                    children[childIndex].insert(color, index, level + 1);
                }
            }

            public Dictionary2<Integer, Integer> collect(int color, int level)
            {
                // Falls back to this node's set when the next child is missing, so the result is
                // the entries sharing the longest bit prefix with the color.
                Dictionary2<Integer, Integer> result = colors;
                if (level < 8)
                {
                    int childIndex = childIndex(color, level);
                    ColorTreeNode child = children[childIndex];
                    if (child != null)
                        result = child.collect(color, level + 1);
                }
                return result;
            }

            private static int childIndex(int color, int level)
            {
                // Red's bit gives 4, green's 2 and blue's 1. For 0xFF8000 at level 0 (mask 0x80),
                // red and green have the bit, giving 6; at level 1 (mask 0x40) only red does,
                // giving 4. The & 0xFF undoes sign extension of (byte)0x80.
                return ((((color >> 16) & (masks[level] & 0xFF)) == (masks[level] & 0xFF)) ? 4 : 0)
                        | ((((color >> 8) & (masks[level] & 0xFF)) == (masks[level] & 0xFF)) ? 2 : 0)
                        | ((((color) & (masks[level] & 0xFF)) == (masks[level] & 0xFF)) ? 1 : 0);
            }
        }
    }
}
