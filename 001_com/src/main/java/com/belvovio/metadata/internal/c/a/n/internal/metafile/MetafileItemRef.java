/*
 * Refers by index to one record of an EMF or WMF metafile; each constructor sets one source.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class MetafileItemRef {
	MetafileStream emfSource = null;
	Metafile2 wmfSource = null;
	int index;

	MetafileItemRef(MetafileStream source, int index) {
		emfSource = source;
		this.index = index;
	}

	MetafileItemRef(Metafile2 source, int index) {
		wmfSource = source;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public byte[] getData() {
		byte[] data;
		// A set EMF source takes precedence over the WMF one.
		if (emfSource != null) {
			EmfRecord record = (EmfRecord) emfSource.records[index];
			data = record.data;
		} else {
			RawDataRecord record = (RawDataRecord) wmfSource.records[index];
			data = record.payload;
		}
		// Returns a copy, so changes made by the caller don't reach the stored record.
		return (byte[]) data.clone();
	}
}
