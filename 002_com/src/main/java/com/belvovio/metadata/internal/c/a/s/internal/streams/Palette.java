/*
 * Maps an ARGB colour to the index of a close entry in a fixed palette. The constructor feeds
 * every entry into an octree of depth eight, where each level splits on one bit each of red, green
 * and blue. A lookup walks the tree along the query colour's bits as far as nodes exist, takes the
 * entries stored at the deepest node reached, and picks the one with the smallest sum of channel
 * differences. Alpha plays no part in the tree or the distance.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

import java.util.Iterator;

public class Palette {
    private final PaletteMatcher matcher;

    public Palette(int[] paletteEntries) {
        if (paletteEntries == null) {
            throw new ArgumentNullException("entries");
        }

        // An empty palette is rejected, so the root always holds at least one entry.
        if (paletteEntries.length == 0) {
            throw new ArgumentException2("entries", "At least one palette entry should be specified.");
        }

        matcher = new PaletteMatcher();
        matcher.addEntries(paletteEntries);
    }

    public int findNearestIndex(int argbValue) {
        return matcher.findNearestIndex(argbValue);
    }

    private static class PaletteMatcher {
        private final ColorTreeNode tree;

        public PaletteMatcher() {
            this.tree = new ColorTreeNode();
        }

        public void addEntries(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                // Each entry is keyed by its array position, so duplicate colours keep separate
                // indexes.
                tree.insert(entries[i], i, 0);
            }
        }

        public int findNearestIndex(int argbValue) {
            int red = (argbValue >> 16) & 255;
            int green = (argbValue >> 8) & 255;
            int blue = argbValue & 255;
            // Only entries under the deepest node matching the query's leading bits are compared,
            // so the result is the nearest among colours sharing that prefix, not necessarily
            // across the whole palette.
            Dictionary2<Integer, Integer> candidates = tree.collectCandidates(argbValue, 0);

            // Starts above the largest possible distance, 3 * 255 = 765, so the first candidate
            // always replaces it; -1 remains only if there were no candidates.
            int distMin = 768;
            int index = -1;
            Iterator<KeyValuePair2<Integer, Integer>> enumerator = candidates.getIterator();

            try {
                // Manhattan distance over the colour channels
                while (enumerator.hasNext()) {
                    KeyValuePair2<Integer, Integer> entry = enumerator.next();
                    int d = MathHelper.abs(red - ((entry.getValue().intValue() >> 16) & 255)) + MathHelper.abs(green - ((entry.getValue().intValue() >> 8) & 255)) + MathHelper.abs(blue - (entry.getValue().intValue() & 255));
                    // Strict less-than keeps the first candidate met on a tie, in the dictionary's
                    // iteration order.
                    if (d < distMin) {
                        distMin = d;
                        index = entry.getKey().intValue();
                    }
                }
            } finally {
                // Disposes the iterator when it implements Disposable, even if the loop throws.
                if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                    Disposable disposable = (Disposable) enumerator;
                    disposable.dispose();
                }
            }

            return index;
        }

        private static class ColorTreeNode {
            private static final byte[] BIT_MASKS = new byte[]{-128, 64, 32, 16, 8, 4, 2, 1};
            private final Dictionary2<Integer, Integer> entries;
            private final ColorTreeNode[] children;

            public ColorTreeNode() {
                entries = new Dictionary2<Integer, Integer>();
                children = new ColorTreeNode[8];
            }

            public void insert(int argbValue, int index, int depth) {
                // Every node on the path records the entry, so a node's entries are all palette
                // colours whose leading bits match its path, and the root holds the whole palette.
                entries.addItem(index, argbValue);
                // Nodes at depth 8 are leaves, since all eight bits of each channel are then used.
                if (depth < 8) {
                    int childIndex = getChildIndex(argbValue, depth);
                    if (children[childIndex] == null) {
                        children[childIndex] = new ColorTreeNode();
                    }

                    children[childIndex].insert(argbValue, index, depth + 1);
                }
            }

            public Dictionary2<Integer, Integer> collectCandidates(int argbValue, int depth) {
                Dictionary2<Integer, Integer> candidates = entries;
                if (depth < 8) {
                    int childIndex = getChildIndex(argbValue, depth);
                    // Stops at the first missing child and returns the current node's entries,
                    // which are never empty because a node is created only while inserting an
                    // entry.
                    if (children[childIndex] != null) {
                        candidates = children[childIndex].collectCandidates(argbValue, depth + 1);
                    }
                }

                return candidates;
            }

            // Builds the octree child index from one bit of each colour channel
            private static int getChildIndex(int argbValue, int depth) {
                // Red contributes 4, green 2 and blue 1 when the depth's bit is set, so a colour
                // with that bit set in red and green only lands in child 4 | 2 = 6. The & 255
                // turns the signed byte mask into its unsigned value first.
                return (((argbValue >> 16) & (BIT_MASKS[depth] & 255)) == (BIT_MASKS[depth] & 255) ? 4 : 0) | (((argbValue >> 8) & (BIT_MASKS[depth] & 255)) == (BIT_MASKS[depth] & 255) ? 2 : 0) | ((argbValue & (BIT_MASKS[depth] & 255)) == (BIT_MASKS[depth] & 255) ? 1 : 0);
            }
        }
    }
}
