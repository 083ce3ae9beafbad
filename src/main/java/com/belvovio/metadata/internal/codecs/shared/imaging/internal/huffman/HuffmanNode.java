/*
 * One state of the decoder's linked state table: a weight compared with the decoder's range and
 * value, the bit value it yields, and two follow-up states. When a decode changes state, left
 * follows a result equal to this value and right follows the opposite bit.
 */
package com.belvovio.metadata.internal.codecs.shared.imaging.internal.huffman;

class HuffmanNode
{
    private long weight;
    private long value;
    private HuffmanNode left;
    private HuffmanNode right;
    /**
     * Stays -1 until setIndex is called; the static table stores each entry's position here.
     */
    private int index = -1;

    public HuffmanNode(long weight, long value, HuffmanNode left, HuffmanNode right)
    {
        this.weight = weight;
        this.value = value;
        this.left = left;
        this.right = right;
    }

    public HuffmanNode()
    {
    }

    public long getWeight()
    {
        return weight;
    }

    public void setWeight(long weight)
    {
        this.weight = weight;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
    }

    public HuffmanNode getLeft()
    {
        return left;
    }

    public void setLeft(HuffmanNode left)
    {
        this.left = left;
    }

    public HuffmanNode getRight()
    {
        return right;
    }

    public void setRight(HuffmanNode right)
    {
        this.right = right;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
