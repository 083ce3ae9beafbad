package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

public class SymbolDecoder {

    private BitReader bitReader;
    private AdaptiveHuffmanTree tree;

    public SymbolDecoder(BitReader bitReader, int symbolCount) {
        tree = new AdaptiveHuffmanTree(symbolCount);
        this.bitReader = bitReader;
    }

    /**
     * Each decoded symbol updates the tree, so the encoder must apply the same updates in the same
     * order.
     */
    public final short decode() {
        // walk down from the root until a node with a non-negative symbol is reached
        short node = 1;
        do {
            node = bitReader.readBit() ? tree.nodes[node].right : tree.nodes[node].left;
        } while (tree.nodes[node].symbol < 0);

        short result = tree.nodes[node].symbol;
        tree.increment(node);

        return result;
    }
}
