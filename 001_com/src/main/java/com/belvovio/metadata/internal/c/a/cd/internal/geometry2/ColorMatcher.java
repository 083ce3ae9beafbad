/*
 * Maps an ARGB color to the index of a nearby palette entry, comparing only the red, green and
 * blue bytes. The constructor loads every entry into a tree whose nodes have up to eight children,
 * one level per bit from the top bit down, and each node keeps every entry whose path passes
 * through it. A query follows its own bit path as far as nodes exist, then compares only the
 * entries held at the deepest node reached. The answer is therefore the closest entry among those
 * sharing the longest bit prefix with the query.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.types.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.imaging.core.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class ColorMatcher {

    /**
     * Filled once by the constructor and only read afterwards.
     */
    private final ColorTree tree;

    public ColorMatcher(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }

        // Refusing an empty palette keeps the root's entry set non-empty, so findNearest always
        // has at least one candidate.
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }

        this.tree = new ColorTree();
        this.tree.load(entries);
    }

    public int findNearest(int argb) {
        return this.tree.findNearest(argb);
    }

    private static class ColorTree {
        private final TreeNode root;

        public ColorTree() {
            this.root = new TreeNode();
        }

        public void load(int[] entries) {
            for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
                // The array position becomes the palette index that findNearest returns, so
                // duplicate colors keep separate indexes.
                this.root.add(entries[entryIndex], entryIndex, 0);
            }
        }

        public int findNearest(int argb) {
            int rColor = (argb >> 16) & 0xFF;
            int gColor = (argb >> 8) & 0xFF;
            int bColor = argb & 0xFF;

            // Never empty: the root holds every entry, and any node reached holds at least the
            // entries that created it.
            Dictionary<Integer, Integer> candidates = this.root.candidatesFor(argb, 0);

            // 768 exceeds the largest possible sum, 3 * 255 = 765, so the first candidate always
            // replaces it and -1 is not returned for a non-empty set.
            int matchDistance = 3 * 256;
            int matchIndex = -1;
            Iterator iterator = candidates.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair candidate = (KeyValuePair) iterator.next();
                    int leafArgb = (Integer) candidate.getValue();
                    // Sum of absolute channel differences, with alpha ignored; for example, query
                    // 0x102030 against entry 0x112236 gives 1 + 2 + 6 = 9.
                    int distance = MathUtils.abs(rColor - ((leafArgb >> 16) & 0xFF)) + MathUtils.abs(gColor - ((leafArgb >> 8) & 0xFF)) + MathUtils.abs(bColor - (leafArgb & 0xFF));
                    // Strict less-than keeps the earlier-iterated candidate on a tie.
                    if (distance < matchDistance) {
                        matchDistance = distance;
                        matchIndex = (Integer) candidate.getKey();
                    }
                }
            } finally {
                // The finally block disposes the iterator only when it is Disposable, and does so
                // even if the loop throws.
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
            }
            return matchIndex;
        }

        // Octree node: each level splits on one bit of the red, green and blue channels.
        private static class TreeNode {
            /**
             * MASKS[level] selects bit 7 - level of each channel, so level 0 tests the top bit and
             * level 7 the lowest.
             */
            private static final byte[] MASKS = new byte[]{(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01};
            private final Dictionary<Integer, Integer> entries;
            private final TreeNode[] children;

            public TreeNode() {
                this.children = new TreeNode[8];
                this.entries = new Dictionary<Integer, Integer>();
            }

            public void add(int argb, int paletteIndex, int level) {
                // Every node on the path records the entry, keyed by palette index, so any inner
                // node can serve as a candidate set.
                this.entries.addItem(paletteIndex, argb);

                // Nodes at level 8 get no children; the entries they hold share all 24 color bits.
                if (level < 8) {
                    // A red bit gives 4, green 2 and blue 1; at level 0, 0x8000FF has the red and
                    // blue top bits set, so childIndex = 5.
                    int childIndex = (((argb >> 16) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 4 : 0) |
                            (((argb >> 8) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 2 : 0) |
                            (((argb) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 1 : 0);
                    if (this.children[childIndex] == null) {
                        this.children[childIndex] = new TreeNode();
                    }
                    this.children[childIndex].add(argb, paletteIndex, level + 1);
                }
            }

            public Dictionary<Integer, Integer> candidatesFor(int argb, int level) {
                // Falls back to this node's entries when the query's path has no child here.
                Dictionary<Integer, Integer> candidates = this.entries;

                if (level < 8) {
                    int childIndex = (((argb >> 16) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 4 : 0) |
                            (((argb >> 8) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 2 : 0) |
                            (((argb) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 1 : 0);
                    if (this.children[childIndex] != null) {
                        candidates = this.children[childIndex].candidatesFor(argb, level + 1);
                    }
                }

                return candidates;
            }
        }
    }

}
