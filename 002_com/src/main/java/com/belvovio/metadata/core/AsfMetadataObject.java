/*
 * Reads a metadata sub-object as a 32-bit record count followed by that many AsfMetadataEntry
 * records. The records are read back-to-back from the shared AsfDataReader and stored in stream
 * order.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfMetadataObject extends AsfSubObject {
	public static final M metadataObjectId = new M(
			"C5F8CBEA-5BAF-4877-8467-AA8C44FA4CCA");

	@Override
	public M getGuid() {
		return metadataObjectId;
	}

	private int recordCount;

	public final int getRecordCount() {
		return recordCount;
	}

	private void setRecordCount(int value) {
		recordCount = value;
	}

	private AsfMetadataEntry[] records;

	public final AsfMetadataEntry[] getRecords() {
		return records;
	}

	private void setRecords(AsfMetadataEntry[] value) {
		records = value;
	}

	public AsfMetadataObject(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setRecordCount(reader.readInt32());
		AsfMetadataEntry[] list = new AsfMetadataEntry[c.toUInt16(
				getRecordCount(), 8)];
		// Each AsfMetadataEntry.read continues from where the previous entry stopped. A computed
		// length of 0 skips the loop and stores an empty array.
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfMetadataEntry.read(reader);
		}
		setRecords(list);
	}
}
