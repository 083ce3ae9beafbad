/*
 * Reads a codec list object by skipping 16 bytes, reading a 64-bit codec count and then reading
 * that many AsfCodecEntry records in order from the same AsfDataReader. The count and the array
 * stay available through getters.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfCodecList extends AsfObjectBase {
	public static final M codecListId = new M(
			"86D15240-311D-11D0-A3A4-00A0C90348F6");

	@Override
	public M getGuid() {
		return codecListId;
	}

	private long codecCount;

	public final long getCodecCount() {
		return codecCount;
	}

	private void setCodecCount(long value) {
		codecCount = value;
	}

	private AsfCodecEntry[] codecs;

	public final AsfCodecEntry[] getCodecs() {
		return codecs;
	}

	private void setCodecs(AsfCodecEntry[] value) {
		codecs = value;
	}

	public AsfCodecList(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		// These 16 bytes must be consumed first, or the count would be read from the wrong offset.
		reader.skip(16);
		setCodecCount(reader.readInt64());
		AsfCodecEntry[] list = new AsfCodecEntry[(int) c.toUInt32(
				getCodecCount(), 10)];
		// When the computed length is 0, the loop is skipped and an empty array, not null, is
		// stored.
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfCodecEntry.read(reader);
		}
		setCodecs(list);
	}
}
