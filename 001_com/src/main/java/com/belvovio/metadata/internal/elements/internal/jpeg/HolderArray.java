/*
 * Wraps a fixed-length Holder array: the constructor sizes it, and every slot stays null until it
 * is filled.
 */
package com.belvovio.metadata.internal.elements.internal.jpeg;

public class HolderArray {
    private Holder[] holders;

    public HolderArray(int count)
    {
        this.holders = new Holder[count];
    }

    public Holder[] getHolders()
    {
        return this.holders;
    }

    public void setHolders(Holder[] value)
    {
        this.holders = value;
    }}
