/*
 * Decodes one symbol per call by walking a HuffmanTree from node 1, going right on a 1 bit and
 * left on a 0 bit, until it reaches a node whose symbol is non-negative. That final node is stored
 * in the tree through setCurrent.
 */
package com.belvovio.metadata.internal.font.woff;

class HuffmanDecoder
{
    private BitReader bitReader;
    private HuffmanTree tree;

    public HuffmanDecoder(BitReader bitReader, int swapEndian)
    {
        this.tree = new HuffmanTree(swapEndian);
        this.bitReader = bitReader;
	}

    public short decodeSymbol()
    {
        short node = 1;
        short symbol;

        do
        {
            // At least one bit is read per call, because the root's own symbol is never checked.
            node = this.bitReader.readBit() ? this.tree.nodes[(node)].right : this.tree.nodes[(node)].left;
        }
        while ((symbol = this.tree.nodes[(node)].symbol) < 0);

        this.tree.setCurrent(node);

        return (short)symbol;
	}
}
