/*
 * Exposes a LayoutCollection as a RecordCursor through a plain iterator. Unlike BlockIterator, an
 * error is rethrown as a MetafileException instead of being skipped.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.playback;

import com.belvovio.metadata.internal.metafile.render.MetafileRecord;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.MetafileException;

import java.util.Iterator;

public class IteratorAdapter implements RecordCursor {
    private Iterator<MetafileRecord> delegate;

    /**
     * Records come from the resolved metafile only when there is no placeable header and resolve
     * has found one; otherwise the collection's own list is walked.
     */
    public IteratorAdapter(LayoutCollection collection) {
        if (collection.getSecondary() != null) {
            delegate = collection.records.iterator();
        } else if (collection.getResolved() != null) {
            delegate = collection.getResolved().iterateRecords();
        } else {
            delegate = collection.records.iterator();
        }
    }

    @Override
    public void handleError(Exception error) throws MetafileException {
        throw new MetafileException(error);
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    public MetafileRecord nextItem() {
        return delegate.next();
    }

    /**
     * Whether removal works depends on the delegate iterator chosen in the constructor.
     */
    @Override
    public void remove() {
        delegate.remove();
    }


    @Override
    public Object next() {
        return nextItem();
    }
}
