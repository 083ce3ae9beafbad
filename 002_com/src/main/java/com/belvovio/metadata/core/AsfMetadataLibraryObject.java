package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.Guid;
import com.belvovio.metadata.internal.compat.api.ms.lang.ValueConverter;

class AsfMetadataLibraryObject extends AsfSubObject {
	public static final Guid metadataLibraryObjectId = new Guid(
			"44231C94-9498-49D1-A141-1D134E457054");

	@Override
	public Guid getGuid() {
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

	public AsfMetadataLibraryObject(Guid guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setRecordCount(reader.readInt32());
		AsfMetadataLibraryEntry[] list = new AsfMetadataLibraryEntry[ValueConverter
				.toUInt16(getRecordCount(), 8)];
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfMetadataLibraryEntry.read(reader);
		}
		setEntries(list);
	}
}
