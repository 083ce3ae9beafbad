/*
 * Maps a packed color to the index of a near palette entry using an eight-level tree keyed on the
 * RGB bits. The constructor rejects null or empty entry arrays, then inserts every entry.
 * findNearest follows the query color's path and compares squared RGB distance only against the
 * entries stored at the deepest node that exists on that path. Alpha bits affect neither tree
 * placement nor distance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.MathUtils;

import java.util.Iterator;

public class ColorPaletteBase {
    private final ColorTree tree;

    public ColorPaletteBase(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }

        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }

        this.tree = new ColorTree();
        this.tree.addEntries(entries);
    }

    public int findNearest(int rgb) {
        return this.tree.findClosest(rgb);
    }

    // Octree over the RGB bits, used to narrow the candidate entries for a color.
    private static class ColorTree {
        private final ColorTreeNode root;

        public ColorTree() {
            this.root = new ColorTreeNode();
        }

        public void addEntries(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                this.root.insert(entries[i], i, 0);
            }
        }

        public int findClosest(int rgb) {
            int r = rgb >> 16 & 0xFF;
            int g = rgb >> 8 & 0xFF;
            int b = rgb & 0xFF;

            // The bucket holds the entries that share the longest bit prefix with the query across
            // all three channels, so a closer entry outside it is never considered. Every node is
            // created by an insert, so the bucket is never empty and -1 is not returned.
            Dictionary2<Integer, Integer> bucket = this.root.getBucket(rgb, 0);
            int bestDistance = Integer.MAX_VALUE;
            int bestIdx = -1;

            Iterator iterator = bucket.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    // Squared RGB distance: for query 0x102030 and entry 0x102434 it is 0 + 16 +
                    // 16 = 32.
                    int distance = MathUtils.square(r - (((Integer) entry.getValue()).intValue() >> 16 & 0xFF)) +
                            MathUtils.square(g - (((Integer) entry.getValue()).intValue() >> 8 & 0xFF)) +
                            MathUtils.square(b - (((Integer) entry.getValue()).intValue() & 0xFF));

                    // Strict less-than means an entry at equal distance doesn't replace the
                    // current best.
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestIdx = (Integer) entry.getKey();
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, and the finally
                // block still runs if a cast inside the loop throws.
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return bestIdx;
        }

        private static class ColorTreeNode {
            /**
             * childIndex applies & 0xFF to these masks, which turns the signed byte 0x80 (-128)
             * back into 128.
             */
            private static final byte[] BIT_MASKS = new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };

            private final Dictionary2<Integer, Integer> entries;
            private final ColorTreeNode[] children;

            public ColorTreeNode() {
                this.children = new ColorTreeNode[8];
                this.entries = new Dictionary2<Integer, Integer>();
            }

            /**
             * Each entry is recorded at every node along its path. The root therefore holds all
             * entries, and a depth-8 node holds only entries with the exact same RGB value. Keys
             * are entry indexes, so duplicate colors don't collide.
             */
            public void insert(int rgb, int entryIdx, int depth) {
                this.entries.addItem(entryIdx, rgb);

                if (depth < 8) {
                    int childIdx = childIndex(rgb, depth);
                    if (this.children[childIdx] == null) {
                        this.children[childIdx] = new ColorTreeNode();
                    }
                    this.children[childIdx].insert(rgb, entryIdx, depth + 1);
                }
            }

            // Returns the entries of the deepest existing node on the color's path.
            public Dictionary2<Integer, Integer> getBucket(int rgb, int depth) {
                Dictionary2<Integer, Integer> result = this.entries;

                if (depth < 8) {
                    int childIdx = childIndex(rgb, depth);
                    if (this.children[childIdx] != null) {
                        result = this.children[childIdx].getBucket(rgb, depth + 1);
                    }
                }

                return result;
            }

            /**
             * Depth d tests bit 7 - d of each channel, giving red 4, green 2 and blue 1. At depth
             * 0 the color 0xFF8000 has the red and green high bits set, so it goes to child 6.
             */
            private static int childIndex(int rgb, int depth) {
                return ((rgb >> 16 & (BIT_MASKS[depth] & 0xFF)) == (BIT_MASKS[depth] & 0xFF) ? 4 : 0)
                        | ((rgb >> 8 & (BIT_MASKS[depth] & 0xFF)) == (BIT_MASKS[depth] & 0xFF) ? 2 : 0)
                        | ((rgb & (BIT_MASKS[depth] & 0xFF)) == (BIT_MASKS[depth] & 0xFF) ? 1 : 0);
            }
        }
    }
}
