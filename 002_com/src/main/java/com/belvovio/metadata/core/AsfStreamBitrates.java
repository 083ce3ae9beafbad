/*
 * Reads a stream-bitrates object as a 32-bit record count followed by that many AsfBitrateEntry
 * records. The records are read one after another from the same AsfDataReader and exposed with the
 * count.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfStreamBitrates extends AsfObjectBase {
	public static final M streamBitratesId = new M(
			"7BF875CE-468D-11D1-8D82-006097C9A2B2");

	@Override
	public M getGuid() {
		return streamBitratesId;
	}

	private int recordCount;

	public final int getRecordCount() {
		return recordCount;
	}

	private void setRecordCount(int value) {
		recordCount = value;
	}

	private AsfBitrateEntry[] records;

	public final AsfBitrateEntry[] getRecords() {
		return records;
	}

	private void setRecords(AsfBitrateEntry[] value) {
		records = value;
	}

	public AsfStreamBitrates(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setRecordCount(reader.readInt32());
		AsfBitrateEntry[] list = new AsfBitrateEntry[c.toUInt16(
				getRecordCount(), 8)];
		// Each AsfBitrateEntry.read continues from where the previous entry stopped. A computed
		// length of 0 skips the loop and stores an empty array.
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfBitrateEntry.read(reader);
		}
		setRecords(list);
	}
}
