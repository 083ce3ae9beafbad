/*
 * Adaptive Huffman code over symbols 0..symbolCount-1 that writes codes straight to a shared
 * BitWriter. The tree is one array with the root at index 1, the children of node i at 2i and
 * 2i+1, and leaves from symbolCount on, while leaves maps each symbol to its current slot.
 * writeSymbol emits a symbol's path and then raises its weight, which can reshape the tree;
 * getCodeLength only reads the current depth, so its estimate holds only until the next write on
 * the same tree.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

public class HuffmanTree {
    private final TreeNode[] nodes;
    private final short[] leaves;
    private final int extraBits;
    private final int symbolCount;
    private final BitWriter bitSink;

    public HuffmanTree(BitWriter bitSink, int symbolCount) {
        this.bitSink = bitSink;
        this.symbolCount = symbolCount;

        bit(symbolCount - 1);

        // Only alphabets of 257 to 511 symbols get the weighted start below; any other size has
        // every symbol counted twice.
        if (symbolCount > 256 && symbolCount < 512)
            extraBits = bit(symbolCount - 257);
        else
            extraBits = 0;

        leaves = new short[symbolCount];
        int maxNodes = 2 * symbolCount;
        int i;
        nodes = new TreeNode[maxNodes];
        for (i = 0; i < maxNodes; i++) {
            nodes[i] = new TreeNode();
        }

        // Index 0 is unused, so a parent is found by halving; every node starts at weight 1 until
        // the internal weights are summed from the root.
        for (i = 2; i < maxNodes; i++) {
            nodes[i].parent = (short) (i / (short) 2);
            nodes[i].weight = 1;
        }

        for (i = 1; i < symbolCount; i++) {
            nodes[i].left = (short) (2 * i);
            nodes[i].right = (short) (2 * i + 1);
        }


        for (i = 0; i < symbolCount; i++) {
            nodes[i].symbol = (short) (-1);
            nodes[symbolCount + i].symbol = (short) i;
            nodes[symbolCount + i].left = (short) (-1);
            nodes[symbolCount + i].right = (short) (-1);
            leaves[i] = (short) (symbolCount + i);
        }
        updateWeight(1);
        int limit;
        if (extraBits != 0) {
            limit = 12;

            // Symbol 256 and, if present, 257 get one extra count, symbolCount - 3 twelve and
            // symbolCount - 2 six, so they start weighted above the plain symbols.
            incrementFrequency(leaves[256]);
            if (symbolCount > 257)
                incrementFrequency(leaves[257]);
            for (i = 0; i < limit; i++) {
                incrementFrequency(leaves[symbolCount - 3]);
            }
            for (i = 0; i < limit / 2 + 0; i++) {
                incrementFrequency(leaves[symbolCount - 2]);
            }
        } else {
            limit = 2;
            for (i = 0; i < limit; i++) {
                int j;
                for (j = 0; j < symbolCount; j++) {
                    incrementFrequency(leaves[j]);
                }
            }
        }
    }

    private int updateWeight(int node) {
        if (nodes[node].symbol < 0)
            nodes[node].weight = updateWeight(nodes[node].left) +
                    updateWeight(nodes[node].right);
        return nodes[node].weight;
    }

    private void incrementFrequency(int nidx) {
        int weight;

        // Before each increment the node is swapped to the lowest index holding its weight (never
        // the root), so the increment does not leave a lower index with a smaller weight; the walk
        // then moves to the parent and the root is incremented last.
        while (nidx != 1) {
            weight = nodes[nidx].weight;
            int other = nidx - 1;
            if (nodes[other].weight == weight) {
                // find the lowest index with the same weight
                do {
                    --other;
                } while (nodes[other].weight == weight);

                ++other;
                if (other > 1) {
                    swapNodes(nidx, other);
                    nidx = other;
                }
            }
            ++weight;
            nodes[nidx].weight = weight;
            nidx = nodes[nidx].parent;
        }

        nodes[nidx].weight++;
    }

    private void swapNodes(int i1, int i2) {
        // Record objects move but each slot keeps its own parent link, since parents belong to
        // positions; the moved nodes' children or leaves entries are then pointed at their new
        // slots.
        short n1p = nodes[i1].parent;
        short n2p = nodes[i2].parent;
        TreeNode tmp = nodes[i1];
        nodes[i1] = nodes[i2];
        nodes[i2] = tmp;
        nodes[i1].parent = n1p;
        nodes[i2].parent = n2p;

        short s = nodes[i1].symbol;
        if (s < 0) {
            nodes[nodes[i1].left].parent = (short) i1;
            nodes[nodes[i1].right].parent = (short) i1;
        } else
            leaves[s] = (short) i1;

        s = nodes[i2].symbol;
        if (s < 0) {
            nodes[nodes[i2].left].parent = (short) i2;
            nodes[nodes[i2].right].parent = (short) i2;
        } else
            leaves[s] = (short) i2;
    }

    public final int getCodeLength(int symbol) {
        int cbits = 0;
        short nidx = leaves[symbol];

        do {
            cbits++;
            nidx = nodes[nidx].parent;
        } while (nidx != 1);

        // Returned as a 16.16 fixed-point bit count, e.g. a leaf 9 edges below the root gives 9 <<
        // 16 = 589824, so averages over several symbols keep their fractions.
        return (cbits << 16);
    }

    public final void writeSymbol(int symbol) {
        // Collects the path from leaf to root, true for a right child, then writes it reversed so
        // the code starts at the root; at most 50 edges fit.
        boolean[] rst = new boolean[50];
        int i = 0;

        short nidx = leaves[symbol];

        final short backup = nidx;

        do {
            short nidx2 = nodes[nidx].parent;
            rst[i++] = (nodes[nidx2].right == nidx);
            nidx = nidx2;
        } while (nidx != 1);

        do {
            bitSink.writeBool(rst[--i]);
        } while (i > 0);

        // The count rises only after writing, so the emitted code is the one the tree held before
        // this symbol.
        incrementFrequency(backup);
    }

    /**
     * 1-based position of the highest set bit with a floor of 1: bit(0) and bit(1) are 1, bit(10)
     * is 4, and any negative value gives 32.
     */
    public static int bit(int value) {
        int ret = 32;

        while (ret > 1 && (value & (1 << (ret - 1))) == 0)
            --ret;
        return ret;
    }

    private static class TreeNode {
        public int weight;
        public short left;
        public short right;
        public short symbol;
        public short parent;
    }
}
