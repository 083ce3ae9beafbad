/*
 * Keeps an ordered list of text portions addressed by 1-based indexes and raises added and removed
 * events to registered handlers. add, insert and removeAt fire these events, while removeInternal,
 * remove and clear change the list silently. getAt and copyTo report the fonts of the portions
 * they hand out to usage tracking helpers, and the iterator can stop early once UsageLimiter
 * reports its limit reached; peekAt reads without this tracking.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.limits.UsageLimiter;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EventHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DelegateBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.Iterator;

/**
 * Represents a collection of {@link TextPortion} items.
 */
public final class TextPortionCollection implements Iterable<TextPortion> {
    private GenericList<TextPortion> items = new GenericList<TextPortion>();
    private Object lock = new Object();

    /* Gets the underlying container. */
    final GenericList<TextPortion> getItems() {
        return items;
    }

    private ItemEventHandler addedDispatcher;
    /**
     * The anonymous initializer stores in addedDispatcher a delegate that calls each handler in
     * this list; add and insert raise added through it.
     */
    final EventHandlers<ItemEventHandler> added = new EventHandlers<ItemEventHandler>() {
        {
            addedDispatcher = new ItemEventHandler() {
                @Override
                public void onItemEvent(Object sender, ItemEventArgs e) {
                    for (ItemEventHandler handler : handlerList)
                        handler.onItemEvent(sender, e);
                }
            };
        }
    };

    private ItemEventHandler removedDispatcher;
    final EventHandlers<ItemEventHandler> removed = new EventHandlers<ItemEventHandler>() {
        {
            removedDispatcher = new ItemEventHandler() {
                @Override
                public void onItemEvent(Object sender, ItemEventArgs e) {
                    for (ItemEventHandler handler : handlerList)
                        handler.onItemEvent(sender, e);
                }
            };
        }
    };


    /**
     * Carries the portion that was added or removed.
     */
    static class ItemEventArgs extends EventArgs {

        public final TextPortion item;

        public ItemEventArgs(TextPortion item) {
            this.item = item;
        }
    }

    /**
     * ItemEvent handler.
     */
    static abstract class ItemEventHandler extends DelegateBase {
        public abstract void onItemEvent(Object sender, ItemEventArgs e);
    }


    TextPortionCollection() {
    }

    /**
     * Number of items added to collection.
     *
     * @return The size of the collection
     */

    public int size() {
        return items.size();
    }

    /**
     * Adds a text portion.
     *
     * @param item Text portion to add
     */

    public void add(TextPortion item) {
        // Has no null check, unlike insert, which ignores null.
        getItems().addItem(item);

        if (addedDispatcher != null)
            addedDispatcher.onItemEvent(this, new ItemEventArgs(item));
    }

    /**
     * Removes the text portion at the given 1-based index.
     *
     * @param index Index of the text portion to be removed
     */

    public void removeAt(int index) {
        // Index 1 is the first portion. Substitution is applied to the portion before it leaves
        // the list, then removed handlers receive it.
        TextPortion item = getItems().get_Item(index - 1);
        item.applySubstitution();
        items.removeItem(item);

        if (removedDispatcher != null)
            removedDispatcher.onItemEvent(this, new ItemEventArgs(item));
    }

    final void removeInternal(int index) {
        // Removes by 1-based index with no substitution and no event.
        TextPortion item = getItems().get_Item(index - 1);
        this.items.removeItem(item);
    }

    /**
     * Removes the text portion.
     *
     * @param item Text portion to be removed
     */

    final boolean remove(TextPortion item) {
        if (this.items.containsItem(item)) {
            // indexOf is 0-based, hence the +1 before calling the 1-based removeInternal.
            this.removeInternal(items.indexOf(item) + 1);
            return true;
        }
        return false;
    }

    final void insert(int index, TextPortion item) {

        if (item == null)
            return;

        // Converts the 1-based index to the list's 0-based position; index 1 inserts at the front.
        items.insertItem(index - 1, item);

        if (addedDispatcher != null)
            addedDispatcher.onItemEvent(this, new ItemEventArgs(item));
    }

    @Override
    public Iterator<TextPortion> iterator() {
        return new ItemIterator(items);
    }

    /**
     * Copy to array
     *
     * @param array Array
     * @param index Index
     */
    public void copyTo(TextPortion[] array, int index) {

        // Writes each portion into array starting at index; the font of the last portion that has
        // one decides which document SegmentRegistry registers the array with, and with no fonts
        // nothing is registered.
        DictionaryBase font = null;
        for (TextPortion item : getItems()) {
            ManagedArray.wrap((Object) array).setValue(item, index++);
            if (item.getFont() != null)
                font = item.getFont();
        }
        if (font != null)
            SegmentRegistry.register((PdfDocument) font.getOwner().getDocument(), ManagedArray.wrap((Object) array));
    }

    /**
     * Copy items to array
     *
     * @param array Array
     * @param index Index
     */
    final void copyItemsTo(TextPortion[] array, int index) {
        // Same copy as copyTo without registering the array.
        DictionaryBase font = null;
        for (TextPortion item : getItems()) {
            ManagedArray.wrap((Object) array).setValue(item, index++);
            if (item.getFont() != null)
                font = item.getFont();
        }
    }

    /**
     * Gets the text portion at the given 1-based index.
     *
     * @param index Index of the text portion
     * @return Text portion
     */
    public TextPortion getAt(int index) {

        // Valid range is 1..size; for size 3, indexes 1 to 3 succeed and 0 or 4 throw
        // IndexOutOfRangeException. A portion with a font is registered with UsageLimiter, using
        // its index and the class timestamp, before it is returned.
        if (index > 0 && index <= items.size()) {
            if (items.get_Item(index - 1).getFont() != null)
                UsageLimiter.register(items.get_Item(index - 1).getFont(), index, timestamp);

            return items.get_Item(index - 1);
        }

        throw new IndexOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the text segments count.");
    }

    TextPortion peekAt(int index) {

        // Same bounds as getAt but without usage registration.
        if (index > 0 && index <= items.size())
            return items.get_Item(index - 1);

        throw new IndexOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the text segments count.");
    }

    /**
     * Captured once when the class loads and shared by every getAt call.
     */
    private static long timestamp = DictionaryHelper.timestamp();

    /**
     * Copies the state of the list's iterator into its own enumerator via cloneTo, and counts
     * hasNext calls in index.
     */
    private static class ItemIterator extends GenericList.Enumerator {
        private GenericList.Enumerator<TextPortion> enumerator;

        private int index = 0;
        /**
         * Separate from the outer class's timestamp, also captured at class load.
         */
        private static long timestamp = DictionaryHelper.timestamp();

        public ItemIterator(GenericList self) {
            if (enumerator == null) {
                enumerator = new GenericList.Enumerator<>();
            }
            ((GenericList<TextPortion>) self).iterator().cloneTo(enumerator);
        }

        @Override
        public boolean hasNext() {
            // From the second call on, hasNext fetches an item and ends iteration when
            // UsageLimiter reports the limit reached for its font at index + 1.
            if (index > 0) {
                TextPortion item = enumerator.next();
                if (item.getFont() != null && UsageLimiter.isLimitReached(item.getFont(), index + 1, timestamp))
                    return false;
            }
            index++;
            return enumerator.hasNext();
        }

        @Override
        public void reset() {
            // Resets the wrapped enumerator and the call counter together so the limit checks
            // start over.
            enumerator.reset();
            index = 0;
        }


        public TextPortion nextItem() {
            return enumerator.next();
        }

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextItem();
        }
    }

    /**
     * Clear collection
     */
    public void clear() {
        // Empties the list without raising removed or applying substitution.
        this.items.clear();
    }
}
