/*
 * Streams characters across a sequence of items taken from a cursor over the source, with one
 * inner iterator per item. advance moves the cursor to the next item and opens that item's
 * iterator, hasNext keeps advancing past exhausted items, and nextChar, pushBack and reset act on
 * whichever inner iterator is current.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.exceptions.EnumerationStateException;

public class ScopedIterator extends BlobFunction {
    private CategoryFunction source;
    private CategoryFunction.Cursor currentCursor = null;
    private CategoryFunction currentItem;
    private BlobFunction currentIterator = null;

    public ScopedIterator(AbsFunction source) {
        this.source = source;
        currentCursor = source.createRootCursor();
        // Moves to the first item at once, so hasNext works straight away.
        advance();
    }

    public ScopedIterator(AbsFunction source, CategoryFunction category) {
        this.source = source;
        currentCursor = source.createCursor(category);
        advance();
    }

    public final BlobFunction copy() {
        return (BlobFunction) this.clone();
    }

    @Override
    public final Object clone() {
        ScopedIterator iterator = (ScopedIterator) super.deepClone();

        if (currentIterator != null) {
            // The clone gets a fresh cursor made at the current item and stepped once with next,
            // matching how advance left the original cursor. Its inner iterator is deep-cloned so
            // it keeps the same position.
            iterator.currentCursor = source.createCursor(iterator.currentItem);
            iterator.currentCursor.next();
            iterator.currentIterator = (BlobFunction) currentIterator.deepClone();
        }

        return iterator;
    }

    @Override
    public void pushBack(char value) {
        if (currentIterator != null) {
            currentIterator.pushBack(value);
        }
    }

    private void advance() {
        if (currentCursor != null && currentCursor.hasNext()) {
            currentItem = currentCursor.next();
            currentIterator = currentItem.createIterator();
        } else {
            currentItem = null;
            currentIterator = null;
        }
    }

    @Override
    public boolean hasNext() {
        while (currentIterator != null) {
            if (currentIterator.hasNext()) {
                return true;
            }

            advance();
        }

        return false;
    }

    /**
     * Does not advance by itself, so callers must call hasNext first to move past an exhausted
     * item; once no items are left it throws EnumerationStateException.
     */
    @Override
    public char nextChar() {
        if (currentIterator != null) {
            return currentIterator.nextChar();
        }

        throw new EnumerationStateException();
    }

    /**
     * Resets only the current item's iterator; the cursor keeps its place.
     */
    @Override
    public void reset() {
        if (currentIterator != null) {
            currentIterator.reset();
        }
    }
}
