package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

public class TreePathCoder {

    private BitWriter bitWriter;
    private AdaptiveHuffmanTree tree;

    public TreePathCoder(BitWriter bitWriter, int symbolCount) {
        this.bitWriter = bitWriter;
        tree = new AdaptiveHuffmanTree(symbolCount);
    }

    // depth of the symbol's leaf, returned shifted into the upper 16 bits
    public final int getDepth(int symbol) {
        int length = 0;
        short node = tree.leafIndex[symbol];
        do {
            length++;
            node = tree.nodes[node].parent;
        } while (node != 1);

        return (length << 16);
    }

    public final void writePath(int symbol) {
        short node = tree.leafIndex[symbol];
        short leaf = node;
        int i = 0;
        // Paths deeper than 50 overflow this buffer.
        boolean[] flags = new boolean[50];

        // collect the branch bits from leaf to root, then emit them root first
        do {
            short parent = tree.nodes[node].parent;
            flags[i++] = tree.nodes[parent].right == node;
            node = parent;
        } while (node != 1);

        do {
            i--;
            bitWriter.writeFlag(flags[i]);
        } while (i > 0);

        // The tree is updated after writing, matching the decoder, which updates after reading.
        tree.increment(leaf);
    }
}
