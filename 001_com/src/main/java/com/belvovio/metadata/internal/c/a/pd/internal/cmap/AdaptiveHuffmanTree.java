/*
 * Keeps an adaptive Huffman tree in a flat array laid out like a heap: node 1 is the root, node i
 * starts with children 2i and 2i+1, and leaves start at indexes symCount to 2*symCount-1. The
 * leaves array maps each symbol to whichever node currently holds it. The constructor builds a
 * balanced tree and seeds weights through update. After that, the encoder calls update once per
 * written symbol. update walks from a leaf to the root, swapping nodes with lower-index neighbours
 * of equal weight, and swapNodes keeps the parent, child and leaves links consistent after each
 * exchange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

class AdaptiveHuffmanTree {
    /**
     * Node 0 is never a child of any node, because children are created at indexes 2 and up and
     * swaps only involve indexes above 1.
     */
    public static final int ROOT = 1;
    public Node[] nodes;
    /**
     * Holds, per symbol, the node index of its leaf; swapNodes rewrites the entry whenever a leaf
     * changes slots.
     */
    public short[] leaves;
    private int symbolCount;

    /**
     * Scans down from bit 31 and returns the highest set bit's position plus one, never less than
     * 1, so bitLength(5) is 3 and bitLength(0) is 1.
     */
    public static int bitLength(int value) {
        int bits = 32;
        while (bits > 1 && (((1 << (bits + -1)) & value) == 0)) {
            bits--;
        }
        return bits;
    }

    /**
     * copy and copyTo move all five fields together, which swapNodes relies on to exchange whole
     * node contents.
     */
    static class Node extends ValueType {
        public short parent;
        public short left;
        public short right;
        public short symbol;
        public int weight;

        public Node() {
        }

        public void copyTo(Node target) {
            target.parent = this.parent;
            target.left = this.left;
            target.right = this.right;
            target.symbol = this.symbol;
            target.weight = this.weight;
        }

        public Node copy() {
            Node node = new Node();
            copyTo(node);
            return node;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Node value) {
            return value.parent == this.parent && value.left == this.left && value.right == this.right && value.symbol == this.symbol && value.weight == this.weight;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            return sameAs((Node) obj);
        }

        public static boolean areEqual(Node objA, Node objB) {
            return objA.equals(objB);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Node) target);
        }
    }

    public AdaptiveHuffmanTree(int symCount) {
        this.symbolCount = symCount;
        // bitLength never returns 0, so offset is nonzero exactly when symCount lies from 257 to
        // 511, and only that test is used below.
        int offset = (symCount <= 256 || symCount >= 512) ? 0 : bitLength(symCount - 257);
        this.leaves = new short[symCount];
        // For symCount 4 there are 8 nodes: internal nodes 1 to 3, leaves 4 to 7, and node 0
        // unused.
        int nodeCount = 2 * symCount;
        this.nodes = new Node[nodeCount];
        for (int i = 0; i < nodeCount; i++) {
            this.nodes[i] = new Node();
        }
        // Every node below the root starts at weight 1; computeWeight then overwrites the internal
        // ones.
        for (int i2 = 2; i2 < nodeCount; i2++) {
            this.nodes[i2].parent = (short) (i2 / 2);
            this.nodes[i2].weight = 1;
        }
        for (int i3 = 1; i3 < symCount; i3++) {
            this.nodes[i3].left = (short) (2 * i3);
            this.nodes[i3].right = (short) ((2 * i3) + 1);
        }
        for (int i4 = 0; i4 < symCount; i4++) {
            // Symbol -1 marks internal nodes, which computeWeight and swapNodes use to tell them
            // from leaves.
            this.nodes[i4].symbol = -1;
            this.nodes[symCount + i4].symbol = (short) i4;
            this.nodes[symCount + i4].left = -1;
            this.nodes[symCount + i4].right = -1;
            this.leaves[i4] = (short) (symCount + i4);
        }
        // With symCount 4 this leaves weight 1 on each leaf, 2 on nodes 2 and 3, and 4 on the
        // root.
        computeWeight(1);
        if (offset != 0) {
            // Seeds fixed counts for symbols 256 and 257, when present, and the last symbols.
            update(this.leaves[256]);
            if (symCount > 257) {
                update(this.leaves[257]);
            }
            for (int i5 = 0; i5 < 12; i5++) {
                update(this.leaves[symCount - 3]);
            }
            for (int i6 = 0; i6 < 6; i6++) {
                update(this.leaves[symCount - 2]);
            }
            return;
        }
        // Outside the 257 to 511 range every symbol is updated twice in symbol order, raising each
        // leaf's weight from 1 to 3.
        for (int i7 = 0; i7 < 2; i7++) {
            for (int k = 0; k < symCount; k++) {
                update(this.leaves[k]);
            }
        }
    }

    // Increments weights up to the root, swapping a node with the first node of equal weight
    public void update(int i) {
        while (i != 1) {
            int weight = this.nodes[i].weight;
            int p = i - 1;
            if (this.nodes[p].weight == weight) {
                do {
                    p--;
                } while (this.nodes[p].weight == weight);
                // p now sits on the lowest index of the run of equal weight below i; the p > 1
                // test keeps the root out of any swap.
                p++;
                if (p > 1) {
                    swapNodes(i, p);
                    // i now names the slot holding the moved node, so the increment and the climb
                    // to the parent follow its new position.
                    i = p;
                }
            }
            this.nodes[i].weight = weight + 1;
            i = this.nodes[i].parent;
        }
        // The root is incremented last, like every other node on the path from the leaf.
        this.nodes[i].weight++;
    }

    /**
     * Recurses through internal nodes, setting each weight to the sum of its children's; a leaf
     * returns its stored weight unchanged.
     */
    private int computeWeight(int i) {
        if (this.nodes[i].symbol < 0) {
            this.nodes[i].weight = computeWeight(this.nodes[i].left) + computeWeight(this.nodes[i].right);
        }
        return this.nodes[i].weight;
    }

    /**
     * Swaps the contents of two slots but keeps each slot's parent link, so the two subtrees trade
     * places under their parents; moved children are then re-pointed to their new slot, and moved
     * leaves are recorded in leaves.
     */
    private void swapNodes(int i, int j) {
        short pi = this.nodes[i].parent;
        short pj = this.nodes[j].parent;
        Node ni = this.nodes[i].copy();
        this.nodes[j].copyTo(this.nodes[i]);
        ni.copyTo(this.nodes[j]);
        this.nodes[i].parent = pi;
        this.nodes[j].parent = pj;
        short si = this.nodes[i].symbol;
        if (si < 0) {
            this.nodes[this.nodes[i].left].parent = (short) i;
            this.nodes[this.nodes[i].right].parent = (short) i;
        } else {
            this.leaves[si] = (short) i;
        }
        short sj = this.nodes[j].symbol;
        if (sj < 0) {
            this.nodes[this.nodes[j].left].parent = (short) j;
            this.nodes[this.nodes[j].right].parent = (short) j;
            return;
        }
        this.leaves[sj] = (short) j;
    }
}
