/*
 * Holds one CFF INDEX in memory: its count, offset size, offsets and data bytes, plus the stream
 * positions it spanned. IndexReader fills it from a stream, IndexBuilder assembles one from
 * appended items, and IndexWriter writes it back out.
 */
package com.belvovio.metadata.internal.font.woff;

class CffIndex {
	private int count;
	private byte offSize;
	private int[] offsets;
	private byte[] data;
	private long startOffset;
	private long endOffset;
	private Rectangle2 owner;

	public CffIndex() {
	}

	CffIndex(Rectangle2 owner) {
		this.owner = owner;
	}

	public long getStartOffset() {
		return this.startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public long getEndOffset() {
		return this.endOffset;
	}

	public void setEndOffset(long endOffset) {
		this.endOffset = endOffset;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public byte getOffSize() {
		return this.offSize;
	}

	public void setOffSize(byte offSize) {
		this.offSize = offSize;
	}

	public int[] getOffsets() {
		return this.offsets;
	}

	public void setOffsets(int[] offsets) {
		this.offsets = offsets;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Offsets are 1-based as in CFF, so start is the offset minus one, and zero offsets after the
	 * glyph are skipped to reach the next real one. Example: offsets {1, 5, 0, 9} with count 3 and
	 * glyph 1 give start 4 and length 9 - 5 = 4.
	 */
	public void getGlyphRange(int glyphIndex, int[] start, int[] length) {
		int j = glyphIndex + 1;

		while (j < this.getCount() && this.getOffsets()[j] == 0)
			j++;

		length[0] = this.getOffsets()[j] - this.getOffsets()[glyphIndex];
		start[0] = this.getOffsets()[glyphIndex] - 1;
	}
}
