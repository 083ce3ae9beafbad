/*
 * Reads a metadata library sub-object as a 32-bit record count followed by that many
 * AsfMetadataLibraryEntry records. Each entry is read directly after the previous one from the
 * same AsfDataReader.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfMetadataLibraryObject extends AsfSubObject {
	public static final M metadataLibraryObjectId = new M(
			"44231C94-9498-49D1-A141-1D134E457054");

	@Override
	public M getGuid() {
		return metadataLibraryObjectId;
	}

	private int recordCount;

	public final int getRecordCount() {
		return recordCount;
	}

	private void setRecordCount(int value) {
		recordCount = value;
	}

	private AsfMetadataLibraryEntry[] entries;

	public final AsfMetadataLibraryEntry[] getEntries() {
		return entries;
	}

	private void setEntries(AsfMetadataLibraryEntry[] value) {
		entries = value;
	}

	public AsfMetadataLibraryObject(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setRecordCount(reader.readInt32());
		AsfMetadataLibraryEntry[] list = new AsfMetadataLibraryEntry[c
				.toUInt16(getRecordCount(), 8)];
		// AsfMetadataLibraryEntry.read leaves the reader at the start of the next entry. With two
		// records, the second read begins where the first ended.
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfMetadataLibraryEntry.read(reader);
		}
		setEntries(list);
	}
}
