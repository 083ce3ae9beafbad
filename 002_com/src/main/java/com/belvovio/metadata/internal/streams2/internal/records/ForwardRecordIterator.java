/*
 * Walks a RecordStore's records in order, picking the source once in the constructor. The store's
 * own item list is used when it has a PlaceableHeader or no loaded EmfMetafile; otherwise the
 * embedded metafile's record iterator is used.
 */
package com.belvovio.metadata.internal.streams2.internal.records;

import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.errors.MetafileException;

import java.util.Iterator;

public class ForwardRecordIterator implements RecordIterator {

	private Iterator<MetafileRecord> recordIterator;

	public ForwardRecordIterator(RecordStore store) {
		// A set secondSource wins, so a loaded resource is ignored in that case.
		if (store.getSecondSource() != null) {
			recordIterator = store.items.iterator();
		} else {
			if (store.getResource() != null) {
				recordIterator = store.getResource().getRecordIterator();
			} else {
				recordIterator = store.items.iterator();
			}
		}
	}

	@Override
	public void handleException(Exception ex) throws MetafileException {
		// Any failure ends iteration by rethrowing it wrapped in a MetafileException, unlike
		// RecordCursor, which skips ahead.
		throw new MetafileException(ex);
	}

	@Override
	public boolean hasNext() {
		return recordIterator.hasNext();
	}

	public MetafileRecord nextRecord() {
		return recordIterator.next();
	}

	@Override
	public void remove() {
		recordIterator.remove();
	}

	@Override
	public Object next() {
		return nextRecord();
	}

}
