/*
 * Holds a record list with a FileHeader and a PlaceableHeader set at construction, plus an
 * optional EmfMetafile that loadResource finds among escape sequences in the items. iterator
 * returns a ForwardRecordIterator, which uses that embedded metafile's records only when one was
 * loaded and no PlaceableHeader is set.
 */
package com.belvovio.metadata.internal.streams2.internal.records;

import com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.escapes.EmfEscapeSequences;
import com.belvovio.metadata.internal.streams2.internal.headers.ExtraHeader;
import com.belvovio.metadata.internal.streams2.internal.headers.FileHeader;
import com.belvovio.metadata.internal.streams2.internal.headers.PlaceableHeader;

import java.util.List;

public class RecordStore extends ClutBase {

	private FileHeader firstSource = null;
	private PlaceableHeader secondSource = null;
	private ExtraHeader thirdSource = null;
	private EmfMetafile resource;

	public RecordStore(FileHeader fileHeader, PlaceableHeader placeableHeader) {
		firstSource = fileHeader;
		secondSource = placeableHeader;
	}

	public void loadResource() {
		// This reads the current items, so it finds nothing if called before they are added.
		List embeddedMetafiles = EmfEscapeSequences.readSequences(getItems());
		if (!embeddedMetafiles.isEmpty()) {
			// Only the first embedded metafile is kept; with none, resource stays null.
			resource = (EmfMetafile) embeddedMetafiles.get(0);
		}
	}

	public FileHeader getFirstSource() {
		return firstSource;
	}

	public PlaceableHeader getSecondSource() {
		return secondSource;
	}

	public ExtraHeader getThirdSource() {
		return thirdSource;
	}

	public EmfMetafile getResource() {
		return resource;
	}

	public void insertBeforeLast(MetafileRecord rec) {
		// Index size-1 places rec just before the current last item, so at least one item must
		// already be present.
		items.add(items.size() - 1, rec);
	}

	public RecordIterator iterator() {		
		return new ForwardRecordIterator(this);
	}

}
