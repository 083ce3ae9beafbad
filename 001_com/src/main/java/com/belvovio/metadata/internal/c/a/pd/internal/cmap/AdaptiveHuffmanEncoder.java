/*
 * Encodes symbols with an adaptive Huffman code held in an AdaptiveHuffmanTree that the encoder
 * creates and owns. Each writeCode emits the root-to-leaf path of the symbol through the BitWriter
 * and then raises that leaf's weight, so a symbol's code depends on every symbol written before
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class AdaptiveHuffmanEncoder {
    private BitWriter _writer;
    private AdaptiveHuffmanTree _tree;

    public AdaptiveHuffmanEncoder(BitWriter writer, int symCount) {
        this._writer = writer;
        this._tree = new AdaptiveHuffmanTree(symCount);
    }

    /**
     * Counts the edges from the symbol's leaf up to the root (node 1) and returns that depth times
     * 65536; a leaf three levels deep gives 196608.
     */
    public int getCodeLength(int symbol) {
        int len = 0;
        short n = this._tree.leaves[symbol];
        do {
            len++;
            n = this._tree.nodes[n].parent;
        } while (n != 1);
        return 65536 * len;
    }

    // Collects the path bits from leaf to root, then writes them root first
    public void writeCode(int symbol) {
        short n = this._tree.leaves[symbol];
        short start = n;
        boolean[] code = new boolean[50];
        int len = 0;
        do {
            short p = this._tree.nodes[n].parent;
            int len2 = len + 1;
            // A bit is true when the node is its parent's right child and false when it is the
            // left child.
            code[len] = this._tree.nodes[p].right == n;
            n = p;
            len = len2;
        } while (n != 1);
        do {
            BitWriter writer = this._writer;
            len--;
            writer.writeBit(code[len]);
        } while (len > 0);
        // The weight update runs only after the bits are written, so the emitted code is the one
        // the tree held before this symbol.
        this._tree.update(start);
    }
}
