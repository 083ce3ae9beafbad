/*
 * Parses a CFF INDEX from a LayoutHelper into a CffIndex and records the stream positions where it
 * started and ended.
 */
package com.belvovio.metadata.internal.font.woff;

import java.util.Arrays;

class IndexReader {
	private LayoutHelper reader;

	public IndexReader(LayoutHelper reader) {
		this.reader = reader;
	}

	void read(CffIndex index) {
		index.setStartOffset(this.reader.getPosition());

		index.setCount(this.reader.readCard16());

		if (index.getCount() > 0) {
			index.setOffSize(this.reader.readOffSize());

			index.setOffsets(new int[index.getCount() + 1]);
			for (int i = 0; i <= index.getCount(); i++)
				index.getOffsets()[i] = this.reader.readOffset(index.getOffSize() & 255);

			// CFF offsets start at 1, so the data length is the last offset minus one: offsets {1,
			// 4, 9} mean 8 data bytes.
			int dataLength = index.getOffsets()[index.getOffsets().length - 1] - 1;
			if (dataLength < 0)
				throw new IllegalStateException("Invalid CFF index offset");

			index.setData(readData(dataLength));
		}
		// The end offset is the position of the last byte read; an empty index reads only its
		// two-byte count.
		index.setEndOffset(this.reader.getPosition() - 1);
	}

	private byte[] readData(int length) {
		// The buffer starts at no more than 64 KiB and doubles, capped at length, so a large
		// declared length grows the array only as bytes are read; for 100000 it grows from 65536
		// to 100000.
		byte[] data = new byte[Math.min(length, 65536)];
		int filled = 0;
		while (filled < length) {
			if (filled == data.length)
				data = Arrays.copyOf(data, (int) Math.min((long) data.length * 2, length));
			data[filled++] = this.reader.readByte();
		}
		return data;
	}
}
