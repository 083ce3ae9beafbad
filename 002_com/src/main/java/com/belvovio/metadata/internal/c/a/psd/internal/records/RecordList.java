/*
 * Adapts a MetafileReader to RecordCursor by wrapping one Iterator and passing hasNext, next and
 * remove straight through to it. The constructor picks the source once. It uses the reader's own
 * items when a placeable header is set, or else the primary metafile's record iterator if load
 * produced one. Otherwise it uses the items again. onError rethrows any failure wrapped in
 * PsdFormatException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.records;

import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.DrawItem;
import com.belvovio.metadata.internal.file.formats.psd.internal.errors.PsdFormatException;

import java.util.Iterator;

public class RecordList implements RecordCursor {
    private Iterator<DrawItem> delegate;

    public RecordList(MetafileReader metafileReader) {
        if (metafileReader.getResource() != null) {
            this.delegate = metafileReader.items.iterator();
        } else if (metafileReader.getPrimary() != null) {
            this.delegate = metafileReader.getPrimary().getRecordIterator();
        } else {
            this.delegate = metafileReader.items.iterator();
        }
    }

    @Override
    public void onError(Exception exc) throws PsdFormatException {
        throw new PsdFormatException(exc);
    }

    @Override
    public boolean hasNext() {
        return this.delegate.hasNext();
    }

    public DrawItem nextRecord() {
        return this.delegate.next();
    }

    @Override
    public void remove() {
        this.delegate.remove();
    }

    @Override
    public Object next() {
        return nextRecord();
    }
}
