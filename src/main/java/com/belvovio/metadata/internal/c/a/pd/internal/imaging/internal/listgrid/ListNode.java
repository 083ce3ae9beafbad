/*
 * Stores one CellGrid cell: a link to the cell above it, a key, a running weight and a visited
 * flag, all set and read by CellGrid.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.listgrid;

class ListNode
{
    public ListNode getNext()
    {
        return this.next;
    }

    public void setNext(ListNode value)
    {
        this.next = value;
    }

    public int getKey()
    {
        return this.key;
    }

    public void setKey(int value)
    {
        this.key = value;
    }

    public int getWeight()
    {
        return this.weight;
    }

    public void setWeight(int value)
    {
        this.weight = value;
    }

    public boolean isVisited()
    {
        return this.visited;
    }

    public void setVisited(boolean value)
    {
        this.visited = value;
    }

    /**
     * Null only for the top cell, where every upward walk ends.
     */
    private ListNode next;
    private int key;
    private int weight;
    private boolean visited;
}
