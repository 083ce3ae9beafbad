/*
 * Assembles a CffIndex from items appended one at a time: each item's bytes go into a memory
 * buffer, and the running total after each item is recorded as an offset. build closes the buffer
 * and packs the data, count and offsets into the index. offSize is stored as given and not
 * computed from the data.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.ArrayList2;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.system.io.MemoryStream2;

class IndexBuilder {
	private ArrayList2 offsetList = new ArrayList2();

	private MemoryStream2 buffer;
	private int length;
	private byte offSize;

	public IndexBuilder(byte offSize) {
		this.length = 0;
		this.offSize = 0;

		this.buffer = new MemoryStream2();

		this.offSize = offSize;
	}

	public void append(byte[] bytes) {
		// The first append seeds offset 0, so a three-byte item followed by a two-byte item gives
		// offsets {0, 3, 5} and count 2.
		if (this.offsetList.size() == 0)
			this.offsetList.add(0);

		this.buffer.write(bytes, 0, bytes.length);

		this.length += bytes.length;

		this.offsetList.add(this.length);
	}

	public CffIndex build() {
		CffIndex index = new CffIndex();

		this.buffer.close();

		index.setData(this.buffer.toArray());

		// With no appends the offset list is empty, so count comes out as -1.
		index.setCount(this.offsetList.size() - 1);
		index.setOffsets((int[]) ArrayUtil.unbox(this.offsetList.toArray(ColorMath.typeOf(int.class))));
		index.setOffSize(this.offSize);

		return index;
	}
}
