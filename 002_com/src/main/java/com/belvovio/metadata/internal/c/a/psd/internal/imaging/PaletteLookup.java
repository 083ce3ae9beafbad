/*
 * Finds the palette index whose color is close to a given color by using an octree over the RGB
 * bits, ignoring alpha. Each entry is inserted along a path of up to eight levels, one for each
 * bit from the most significant down, and every node on that path records it in its bucket. A
 * query follows the same path as far as nodes exist, then scans only the deepest bucket reached,
 * comparing by the sum of absolute channel differences.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.DictionaryEntry;

import java.util.Iterator;

public class PaletteLookup {
    private final ColorIndex index;

    public PaletteLookup(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }

        // An empty palette is rejected because the root bucket would be empty and findClosest
        // would return -1.
        if (entries.length == 0) {
            throw new ArgumentException("entries", "At least one palette entry should be specified.");
        }

        this.index = new ColorIndex();
        this.index.buildIndex(entries);
    }

    public int findNearest(int color) {
        return this.index.findClosest(color);
    }

    private static class ColorIndex {
        private final ColorIndexNode tree = new ColorIndexNode();

        public ColorIndex() {
        }

        public void buildIndex(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                tree.insert(entries[i], i, 0);
            }
        }

        public int findClosest(int entry) {
            int r = (entry >> 16) & 0xFF;
            int g = (entry >> 8) & 0xFF;
            int b = (entry >> 0) & 0xFF;

            // The result is the closest entry within the deepest shared bucket, which can differ
            // from the closest overall. With palette {0x7F0000, 0xFF0000}, query 0x800000 goes to
            // the red child at level 0, and there is no match at level 1, so only 0xFF0000
            // (distance 127) is scanned and index 1 is returned, not index 0 (distance 1).
            Dictionary<Integer, Integer> bucket = tree.collect(entry, 0);

            // 768 is above the largest possible distance of 3 * 255 = 765, so the first entry
            // always wins its comparison. Ties keep the earlier entry because the test is strict.
            int minDistance = 768;
            int result = -1;
            Iterator iter = bucket.entryIterator();
            try {
                while (iter.hasNext()) {
                    DictionaryEntry I = (DictionaryEntry) iter.next();
                    int distance = MathUtil.abs(r - ((((Integer) I.getValue()).intValue() >> 16) & 0xFF));
                    distance += MathUtil.abs(g - ((((Integer) I.getValue()).intValue() >> 8) & 0xFF));
                    distance += MathUtil.abs(b - ((((Integer) I.getValue()).intValue() >> 0) & 0xFF));
                    if (distance < minDistance) {
                        minDistance = distance;
                        result = (Integer) I.getKey();
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable.
                if (TypeUtils.isInstanceOf(iter, Disposable.class)) {
                    ((Disposable) (iter)).dispose();
                }
            }

            return result;
        }

        private static class ColorIndexNode {
            /**
             * One bit is tested per level, from 128 at level 0 down to 1 at level 7.
             */
            private static final byte[] masks = new byte[]{(byte) 128, 64, 32, 16, 8, 4, 2, 1};
            private final Dictionary<Integer, Integer> bucket;
            /**
             * Eight children, one for each 3-bit code built from the red, green and blue bits at
             * that level.
             */
            private final ColorIndexNode[] children = new ColorIndexNode[8];

            public ColorIndexNode() {
                this.bucket = new Dictionary<Integer, Integer>();
            }

            public void insert(int entry, int index, int level) {
                // Buckets are keyed by palette index and hold the color, so duplicate colors stay
                // as separate entries.
                bucket.addItem(index, entry);

                // After eight levels every bit has been used, so the node at level 8 is a leaf.
                if (level >= 8) {
                    return;
                }

                int childIndex = childIndex(entry, level);
                if (children[childIndex] == null) {
                    children[childIndex] = new ColorIndexNode();
                }

                children[childIndex].insert(entry, index, level + 1);
            }

            public Dictionary<Integer, Integer> collect(int entry, int level) {
                Dictionary<Integer, Integer> result = this.bucket;
                // The descent stops at the first missing child and returns the bucket of the last
                // node reached.
                if (level < 8) {
                    int childIndex = childIndex(entry, level);
                    if (children[childIndex] != null) {
                        result = children[childIndex].collect(entry, level + 1);
                    }
                }

                return result;
            }

            private static int childIndex(int entry, int level) {
                // The red bit gives 4, green gives 2 and blue gives 1. At level 0, color 0x80FF00
                // has the red bit and the green bit set but not the blue bit, giving child 6.
                return (((entry >> 16) & (masks[level] & 0xff)) == (masks[level] & 0xff) ? 4 : 0) |
                        (((entry >> 8) & (masks[level] & 0xff)) == (masks[level] & 0xff) ? 2 : 0) |
                        ((entry & (masks[level] & 0xff)) == (masks[level] & 0xff) ? 1 : 0);
            }
        }
    }
}
