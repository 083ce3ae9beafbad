/*
 * Walks a RecordSet's top-level records, returning the children of any ContainerRecord that has
 * them in place of the container itself. recordIndex tracks the top-level list, while subRecords
 * and subIndex track the current container's children, and subRecords is null at top level.
 * Leaving a child list is decided lazily, on the following call, from the kind of child returned
 * last.
 */
package com.belvovio.metadata.internal.streams2.internal.records;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.containers.ContainerRecord;
import com.belvovio.metadata.internal.streams2.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.objects.Brush;
import com.belvovio.metadata.internal.streams2.internal.objects.FilterObject;
import com.belvovio.metadata.internal.streams2.internal.objects.ScopeObject;

import java.util.List;
import java.util.NoSuchElementException;

public class RecordCursor implements RecordIterator {

	private List<MetafileRecord> records;
	private List<FilterObject> subRecords;
	private int recordIndex = 0;
	private int subIndex = 0;

	public RecordCursor(RecordSet recordSet) {
		records = recordSet.items;
	}

	@Override
	public boolean hasNext() {
		return hasMoreRecords() && !isLastRecordDone();
	}

	private boolean isLastRecordDone() {
		// Iteration ends only inside the final top-level record, after at least one child was
		// returned, once its children are used up or the last one returned was a Brush.
		if (subRecords == null || subIndex == 0 || recordIndex != records.size() - 1) {
			return false;
		}
		MetafileRecord last = subRecords.get(subIndex - 1);
		return !hasMoreSubRecords() || last instanceof Brush;
	}

	private boolean hasMoreRecords() {
		return recordIndex < records.size();
	}

	private boolean hasMoreSubRecords() {
		return subIndex < subRecords.size();
	}

	@Override
	public void handleException(Exception ex) throws MetafileException {
		// Drops the current record and its children so that a failing record does not stop
		// iteration.
		advance();
	}

	public MetafileRecord nextRecord() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		if (subRecords == null) {
			return nextTopLevel();
		} else {
			return nextSubRecord();
		}
	}

	private MetafileRecord nextTopLevel() {
		MetafileRecord rec = records.get(recordIndex);
		if (rec instanceof ContainerRecord) {
			ContainerRecord container = ((ContainerRecord) rec);
			if (container.getChildren() != null) {
				enterSubRecords(container);
				return nextSubRecord();
			}
		}
		recordIndex++;
		return rec;
	}

	private MetafileRecord nextSubRecord() {
		if (subIndex > 0) {
			MetafileRecord last = subRecords.get(subIndex - 1);
			// A ScopeObject ending the list moves on by just one record, so plain records after
			// this container are still returned.
			if (last instanceof ScopeObject && !hasMoreSubRecords()) {
				advance();
				return nextRecord();
			}
			// A Brush ends the list at once and jumps to the last top-level record.
			if (last instanceof Brush) {
				finish();
				return nextRecord();
			}
			// Otherwise plain records are skipped up to the next container with children; for [H,
			// C1{a,b}, P, C2{x}] the order is H, a, b, x, with P skipped.
			if (!hasMoreSubRecords()) {
				findNextNested();
				return nextTopLevel();
			}
		}
		MetafileRecord rec = subRecords.get(subIndex);
		subIndex++;
		return rec;
	}

	private void enterSubRecords(ContainerRecord container) {
		subIndex = 0;
		subRecords = container.getChildren();
	}

	private void clearSubRecords() {
		subIndex = 0;
		subRecords = null;
	}

	private void advance() {
		clearSubRecords();
		recordIndex++;
	}

	private ContainerRecord findNextNested() {
		clearSubRecords();
		recordIndex++;
		while (recordIndex < records.size()) {
			MetafileRecord rec = records.get(recordIndex);
			if (rec instanceof ContainerRecord) {
				ContainerRecord container = (ContainerRecord) rec;
				if (container.getChildren() != null) {
					return container;
				}
			}
			recordIndex++;
		}
		// With no later container found, the last top-level record is returned next.
		finish();
		return null;
	}

	private void finish() {
		clearSubRecords();
		recordIndex = records.size() - 1;
	}

	@Override
	public void remove() {
		throw new NotSupportedException2("'remove' is not supported");
	}

	@Override
	public Object next() {
		return nextRecord();
	}
}
