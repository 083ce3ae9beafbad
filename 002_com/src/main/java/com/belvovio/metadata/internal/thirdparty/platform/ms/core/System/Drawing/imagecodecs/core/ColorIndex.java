/*
 * Finds the palette index whose RGB color is closest to a given ARGB color. The constructor builds
 * an eight-way tree over the color bits, taking one bit each of red, green and blue per level,
 * from the most significant bit down. Every node records all entries whose path passes through it.
 * A lookup descends along the query's bits as far as nodes exist, then compares only the entries
 * at that deepest node by summed absolute channel difference; alpha plays no part.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.Disposable;
import com.belvovio.metadata.internal.thirdparty.platform.ms.System.MathHelper;
import com.belvovio.metadata.internal.thirdparty.platform.ms.lang.TypeUtils;

import java.util.Iterator;

public class ColorIndex {

    private final ColorTree tree;

    public ColorIndex(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }
        // Rejecting an empty palette is what guarantees that every tree lookup returns at least
        // one candidate.
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }
        this.tree = new ColorTree();
        this.tree.addEntries(entries);
    }

    public int getNearestColorIndex(int color) {
        return this.tree.findNearest(color);
    }

    private static class ColorTree {

        private final ColorTreeNode root = new ColorTreeNode();

        public ColorTree() {
        }

        public void addEntries(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                this.root.insert(entries[i], i, 0);
            }
        }

        public int findNearest(int color) {
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color) & 0xFF;

            // Maps palette index to color; never empty, since the root holds every entry and each
            // child node is created only to receive an insert.
            Dictionary2<Integer, Integer> candidates = this.root.lookup(color, 0);

            int index = -1;
            // Above the largest possible distance of 3 * 255.
            int error = 768;
            Iterator iterator = candidates.getEntryIterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<Integer, Integer> candidate = (KeyValuePair<Integer, Integer>) iterator.next();
                    int tr = (candidate.getValue() >> 16) & 0xFF;
                    int tg = (candidate.getValue() >> 8) & 0xFF;
                    int tb = (candidate.getValue()) & 0xFF;
                    int e = MathHelper.abs(r - tr) + MathHelper.abs(g - tg) + MathHelper.abs(b - tb);
                    // Strict comparison keeps the earlier candidate on ties, in the dictionary's
                    // iteration order; since no distance exceeds 765, the first candidate always
                    // replaces the initial -1.
                    if (e < error) {
                        error = e;
                        index = candidate.getKey();
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return index;
        }

        private static class ColorTreeNode {

            /**
             * Masks for tree levels 0 to 7; each is widened with & 0xFF because the byte 0x80 is
             * negative when cast to int.
             */
            private static final byte[] masks = new byte[]{(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01};

            /**
             * Palette index to ARGB color; keys are unique because insert runs once per array
             * position.
             */
            private final Dictionary2<Integer, Integer> entries;
            private final ColorTreeNode[] children;

            public ColorTreeNode() {
                this.children = new ColorTreeNode[8];
                this.entries = new Dictionary2<Integer, Integer>();
            }

            public void insert(int color, int index, int level) {
                this.entries.addItem(index, color);
                // Levels 0 to 7 choose a child; a node reached at level 8 is a leaf holding the
                // entries that match in all 24 RGB bits.
                if (level < 8) {
                    int i = childIndex(color, level);
                    if (this.children[i] == null) {
                        this.children[i] = new ColorTreeNode();
                    }
                    this.children[i].insert(color, index, level + 1);
                }
            }

            public Dictionary2<Integer, Integer> lookup(int color, int level) {
                Dictionary2<Integer, Integer> result = this.entries;
                if (level < 8) {
                    int i = childIndex(color, level);
                    if (this.children[i] != null) {
                        result = this.children[i].lookup(color, level + 1);
                    }
                }
                return result;
            }

            /**
             * Tests the same bit in each channel and packs the results as red, green, blue into a
             * 3-bit child number; at level 0 the color 0x00C01080 has red 0xC0 set, green 0x10
             * clear and blue 0x80 set, giving child 4 | 1 = 5.
             */
            private static int childIndex(int color, int level) {
                int r = (color >> 16) & (((int) masks[level]) & 0xFF);
                int g = (color >> 8) & (((int) masks[level]) & 0xFF);
                int b = color & (((int) masks[level]) & 0xFF);

                return (r == (((int) masks[level]) & 0xFF) ? 1 << 2 : 0)
                        | (g == (((int) masks[level]) & 0xFF) ? 1 << 1 : 0)
                        | (b == (((int) masks[level]) & 0xFF) ? 1 << 0 : 0);
            }
        }
    }
}
