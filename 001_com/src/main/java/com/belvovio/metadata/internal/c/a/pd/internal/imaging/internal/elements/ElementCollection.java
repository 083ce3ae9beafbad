package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/**
 * The collection serves as its own iterator, so there is one shared cursor: nested or concurrent
 * loops over the same instance disturb each other.
 */
public abstract class ElementCollection extends DrawingElement implements IIterable<DrawingElement>, IIterator {
    private final ObjectList<DrawingElement> items = new ObjectList<>();

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Gets the item.
     *
     * @param index The index.
     * @return An item.
     */
    public DrawingElement getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * Adds the item.
     *
     * @param item The item to add.
     * @return The added item.
     */
    public DrawingElement add(DrawingElement item) {
        this.items.addItem(item);
        return item;
    }

    /**
     * Removes the item.
     *
     * @param item The item to remove.
     */
    public void removeItem(DrawingElement item) {
        this.items.removeItem(item);
    }

    /**
     * Inserts the item.
     *
     * @param index The index.
     * @param item  The item.
     * @return The inserted item.
     */
    public DrawingElement insert(int index, DrawingElement item) {
        this.items.insertItem(index, item);
        return item;
    }

    /**
     * Removes the item at the index.
     *
     * @param index The index.
     */
    public void removeAt(int index) {
        this.items.removeAt(index);
    }

    /**
     * Clears this instance.
     */
    public void clear() {
        this.items.clear();
    }

    /**
     * Cursor sits before the first item at -1; hasNext moves it forward and next reads the item it
     * lands on.
     */
    private int position = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    public IIterator<DrawingElement> iterator() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {
        // hasNext advances the cursor as a side effect, so calling it twice skips an item; next
        // never advances.
        this.position++;
        if (this.position >= this.items.size()) {
            // Running past the end rewinds the cursor, so a loop that completes leaves the
            // collection ready to be iterated again.
            reset();
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        this.position = -1;
    }

    /**
     * Gets the item at the current iteration position.
     *
     * @return The current item.
     */
    public DrawingElement getCurrent() {
        // Valid only after hasNext has returned true; at -1 the index is out of range.
        return this.items.get_Item(this.position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DxfDocument[] getPaths() {
        ObjectList<DxfDocument> result = new ObjectList<DxfDocument>();
        // Shares the collection's cursor, so this must not run while a caller is partway through
        // iterating the same collection.
        IIterator<DrawingElement> iter = this.iterator();
        try {
            while (iter.hasNext()) {
                DrawingElement item = iter.next();
                // Child paths are flattened in item order; a nested collection adds its own
                // children's paths recursively.
                result.addRange(item.getPaths());
            }
        } finally {
            // Disposal only happens when the iterator is Disposable; the cursor itself is already
            // rewound by the completed loop.
            if (ValueConverter.tryCast(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return result.toArray(new DxfDocument[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object next() {
        return this.getCurrent();
    }
}
