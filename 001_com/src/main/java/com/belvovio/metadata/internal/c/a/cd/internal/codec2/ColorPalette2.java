/*
 * Maps an ARGB color to the index of the nearest entry in a fixed palette. The constructor chooses
 * one of two lookup strategies, based on whether any entry is less than fully opaque, and loads
 * every entry into that strategy's bit tree; findIndex then only queries it. Each tree level
 * splits on one bit of each channel, from most to least significant. A search descends while a
 * matching child exists, and the nearest candidate by summed RGB channel difference is chosen from
 * the deepest node reached.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.collections.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.IntList;

public class ColorPalette2 {
    private final ColorLookup strategy;

    public ColorPalette2(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }
        boolean hasAlpha = false;
        for (int entry : entries) {
            // An entry counts as opaque only when its top byte is all ones, that is alpha 255. A
            // single entry with any lower alpha switches the whole palette to the alpha-aware
            // tree.
            if ((entry & -16777216) != -16777216) {
                hasAlpha = true;
                break;
            }
        }
        this.strategy = hasAlpha ? new AlphaColorLookup() : new RgbColorLookup();
        // Entries are loaded in order with their array position as the key, so findIndex returns
        // positions in the original array.
        this.strategy.load(entries);
    }

    public int findIndex(int color) {
        return this.strategy.find(color);
    }

    private interface ColorLookup {
        void load(int[] entries);

        int find(int color);
    }

    private static class RgbColorLookup implements ColorLookup {
        private final RgbTreeNode root = new RgbTreeNode();

        public RgbColorLookup() {
        }

        @Override
        public void load(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                // Every entry is added from the root, so the root holds all indices and each node
                // created below holds at least one. A search therefore always ends with a
                // non-empty candidate set.
                this.root.add(entries[i], i, 0);
            }
        }

        @Override
        public int find(int color) {
            int r = (color >> 16) & 255;
            int g = (color >> 8) & 255;
            int b = color & 255;
            int a = (color >> 24) & 255;
            // A fully transparent query is treated as opaque black. A partly transparent one has
            // each channel passed through AlphaBlend.scaleChannel with its alpha and is rebuilt
            // with alpha 255. The tree descent and the distances then both use these adjusted
            // channels.
            if (a == 0) {
                r = 0;
                g = 0;
                b = 0;
                color = -16777216;
            } else if (a < 255) {
                r = AlphaBlend.scaleChannel(r, a);
                g = AlphaBlend.scaleChannel(g, a);
                b = AlphaBlend.scaleChannel(b, a);
                color = (r << 16) | -16777216 | (g << 8) | b;
            }
            IntIntDictionary candidateIndices = this.root.getIndices(color, 0);
            // The largest possible distance is 3 times 255 = 765, so starting at 1024 lets the
            // first candidate always win, and the result is never -1 for a loaded palette.
            int closestDistance = 1024;
            int closestIndex = -1;
            for (IntIntDictionary.Entry candidate : candidateIndices) {
                int candidateColor = candidate.getValue();
                int distance = MathUtils.abs(r - ((candidateColor >> 16) & 255)) + MathUtils.abs(g - ((candidateColor >> 8) & 255)) + MathUtils.abs(b - (candidateColor & 255));
                // The comparison is strict, so among equal distances the first candidate the
                // dictionary yields is kept.
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestIndex = candidate.getKey();
                }
            }
            return closestIndex;
        }

        private static class RgbTreeNode {
            private static final int[] masks = {128, 64, 32, 16, 8, 4, 2, 1};
            private final IntIntDictionary indices;
            private final RgbTreeNode[] children = new RgbTreeNode[8];

            public RgbTreeNode() {
                this.indices = new IntIntDictionary();
            }

            /**
             * Records the entry at this node and descends one level per call down to level 8,
             * where a node holds only entries with identical RGB. The same color at two indices is
             * kept under both keys.
             */
            public void add(int color, int index, int level) {
                this.indices.add(index, color);
                if (level < 8) {
                    int childIndex = childSlot(color, level);
                    if (this.children[childIndex] == null) {
                        this.children[childIndex] = new RgbTreeNode();
                    }
                    this.children[childIndex].add(color, index, level + 1);
                }
            }

            /**
             * Descends while a child exists for the query's next bit triple and returns the
             * indices at the deepest node reached. The candidates are therefore the entries
             * sharing the longest leading-bit prefix with the query, not the whole palette.
             */
            public IntIntDictionary getIndices(int color, int level) {
                IntIntDictionary indices = this.indices;
                if (level < 8) {
                    int childIndex = childSlot(color, level);
                    if (this.children[childIndex] != null) {
                        indices = this.children[childIndex].getIndices(color, level + 1);
                    }
                }
                return indices;
            }

            // Combines the bit of each RGB channel at the given level into a child slot (0..7).
            private static int childSlot(int color, int level) {
                // For color 0xFF8000 at level 0, red has bit 128 set and gives 4, green 0x80 has
                // it set and gives 2, and blue gives 0, so the slot is 6.
                return (((color >> 16) & masks[level]) == masks[level] ? 4 : 0) |
                        (((color >> 8) & masks[level]) == masks[level] ? 2 : 0) |
                        ((color & masks[level]) == masks[level] ? 1 : 0);
            }
        }
    }

    private static class AlphaColorLookup implements ColorLookup {
        private final AlphaTreeNode root = new AlphaTreeNode();

        public AlphaColorLookup() {
        }

        @Override
        public final void load(int[] entries) {
            for (int i = 0; i < entries.length; i++) {
                this.root.add(entries[i], i, 0);
            }
        }

        @Override
        public final int find(int color) {
            int a = (color >> 24) & 255;
            int r = (color >> 16) & 255;
            int g = (color >> 8) & 255;
            int b = color & 255;
            IntIntDictionary candidateIndices = this.root.getIndices(color, 0);
            // For a fully transparent query, the first candidate with alpha 0 is returned at once.
            // If the deepest node has none, the normal distance search below runs.
            if (a == 0) {
                for (IntIntDictionary.Entry candidate : candidateIndices) {
                    if (((candidate.getValue() >> 24) & 255) == 0) {
                        return candidate.getKey();
                    }
                }
            }
            int closestDistance = 1024;
            int closestIndex = -1;
            // closestMatches collects every candidate tied at the current best RGB distance and is
            // reset whenever a strictly closer one appears.
            IntList closestMatches = new IntList(candidateIndices.getCount());
            for (IntIntDictionary.Entry candidate2 : candidateIndices) {
                int candidateColor = candidate2.getValue();
                int distance = MathUtils.abs(r - ((candidateColor >> 16) & 255)) + MathUtils.abs(g - ((candidateColor >> 8) & 255)) + MathUtils.abs(b - (candidateColor & 255));
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestIndex = candidate2.getKey();
                    closestMatches.clear();
                    closestMatches.add(candidate2.getKey());
                } else if (distance == closestDistance) {
                    closestMatches.add(candidate2.getKey());
                }
            }
            // Ties on RGB distance are resolved by the closest alpha.
            int matchLength = closestMatches.size();
            if (matchLength > 1) {
                int closestDistance2 = 1024;
                for (int i = 0; i < matchLength; i++) {
                    int index = closestMatches.get(i);
                    // candidateIndices maps index to color, so each key from closestMatches
                    // retrieves that entry's alpha. The smallest alpha difference wins, and among
                    // equal ones the earliest in the list is kept.
                    int distance2 = MathUtils.abs(a - ((candidateIndices.get(index) >> 24) & 255));
                    if (distance2 < closestDistance2) {
                        closestDistance2 = distance2;
                        closestIndex = index;
                    }
                }
            }
            return closestIndex;
        }

        private static class AlphaTreeNode {
            /**
             * Byte.MIN_VALUE is the signed form of 128, so each use masks with 255 to get the
             * positive bit value.
             */
            private static final byte[] masks = {Byte.MIN_VALUE, 64, 32, 16, 8, 4, 2, 1};
            private final IntIntDictionary indices = new IntIntDictionary();
            /**
             * There are sixteen children because a slot combines one bit each from alpha, red,
             * green and blue, with alpha as the highest slot bit.
             */
            private final AlphaTreeNode[] children = new AlphaTreeNode[16];

            public final void add(int color, int index, int level) {
                this.indices.add(index, color);
                if (level < 8) {
                    int childIndex = childSlot(color, level);
                    if (this.children[childIndex] == null) {
                        this.children[childIndex] = new AlphaTreeNode();
                    }
                    this.children[childIndex].add(color, index, level + 1);
                }
            }

            public final IntIntDictionary getIndices(int color, int level) {
                IntIntDictionary indices = this.indices;
                if (level < 8) {
                    int childIndex = childSlot(color, level);
                    if (this.children[childIndex] != null) {
                        indices = this.children[childIndex].getIndices(color, level + 1);
                    }
                }
                return indices;
            }

            // Combines the bit of each ARGB channel at the given level into a child slot (0..15).
            private static int childSlot(int color, int level) {
                return (((color >> 24) & ((int) (masks[level] & 255))) == ((int) (masks[level] & 255)) ? 8 : 0) | (((color >> 16) & ((int) (masks[level] & 255))) == ((int) (masks[level] & 255)) ? 4 : 0) | (((color >> 8) & ((int) (masks[level] & 255))) == ((int) (masks[level] & 255)) ? 2 : 0) | (((color & ((int) (masks[level] & 255))) == ((int) (masks[level] & 255))) ? 1 : 0);
            }
        }
    }
}
