/*
 * Keeps an ordered list of transforms and prints them as a CSS transform value. Only code in the
 * same package can add items, while any caller can count, index and iterate them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class TransformList implements Enumerable<Transform> {

    private final ObjectList<Transform> items = new ObjectList<Transform>();

    /**
     * Items keep their insertion order, which is also the order in which toString writes them.
     */
    void addTransform(Transform underlying) {
        this.items.addItem(underlying);
    }

    public int count() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Transform getTransform(int i) {
        return items.get_Item(i);
    }


    @Override
    public ResettableIterator<Transform> iterator() {
        return this.items.iterator();
    }

    @Override
    public String toString() {
        int count = items.size();
        // An empty list prints as the CSS keyword none rather than as an empty string.
        if (count == 0) {
            return "none";
        }
        else {
            TextBuilder builder = new TextBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(items.get_Item(i));
                // A single space goes between items but not after the last one, so two items give
                // scale(...) translate(...).
                if (count - 1 != i) {
                    builder.append(" ");
                }
            }
            return builder.toString();
        }
    }
}
