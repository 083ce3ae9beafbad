/*
 * Wraps an ItemList of Knot and forwards size, capacity, indexing, adding, removing, sorting and
 * searching to it. search and insertSorted assume the items are already in the order binarySearch
 * uses, and add, insert, addAll and appendAll do not check that order.
 */
package com.belvovio.metadata.internal.geometry.contour;

import java.util.Comparator;

import com.belvovio.metadata.internal.common.api.core.Collections.Generic.ItemList;

public final class KnotList
{
    private ItemList<Knot> items;

    public final int getSize()
    {
        return this.items.size();
    }

    public final int getCapacity()
    {
        return this.items.getCapacity();
    }

    public final void setCapacity(int value)
    {
        this.items.setCapacity(value);
    }

    public final Knot getItem(int index)
    {
        return this.items.get_Item(index);
    }

    public final void setItem(int index, Knot value)
    {
        this.items.set_Item(index, value);
    }

    public KnotList()
    {
        this.items = new ItemList<Knot>();
    }

    public KnotList(int capacity)
    {
        this.items = new ItemList<Knot>(capacity);
    }

    public final void add(Knot knot)
    {
        this.items.addItem(knot);
    }

    public final void appendAll(KnotList knots)
    {
        // Copies the other list's items one at a time, in their order; a null argument throws
        // NullPointerException.
        for (int i = 0; i < knots.getSize(); i++)
            this.items.addItem(knots.getItem(i));
    }

    public final void remove(Knot knot)
    {
        this.items.removeItem(knot);
    }

    public final void sort(Comparator<Knot> comparer)
    {
        this.items.sort(comparer);
    }

    public final int search(Knot knot)
    {
        return this.items.binarySearch(knot);
    }

    public final void addAll(Knot[] knots)
    {
        for (int i = 0; i < knots.length; i++)
            this.items.addItem(knots[i]);
    }

    public final void insert(int index, Knot knot)
    {
        this.items.insertItem(index, knot);
    }

    public final void insertSorted(Knot item)
    {
        // With keys ordered 1, 3, 5: inserting 4 makes search return -3, so the knot goes to index
        // 2. Inserting 3 finds index 1 and goes to index 2, so an equal knot lands just after the
        // one binarySearch found.
        int num = search(item);

        // a negative search result is the complement of the insertion point
        if (num < 0)
        {
            insert(~num, item);
        }
        else
        {
            insert(num + 1, item);
        }
    }

    public final void clear()
    {
        this.items.clear();
    }
}
