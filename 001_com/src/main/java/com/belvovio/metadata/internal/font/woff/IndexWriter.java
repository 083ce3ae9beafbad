/*
 * Writes a CffIndex at a given stream position in the layout IndexReader reads: the count, then,
 * when the count is non-zero, the offset size, count + 1 offsets of that width and the data bytes.
 */
package com.belvovio.metadata.internal.font.woff;

class IndexWriter {
	private FontDataWriter writer;

	public IndexWriter(FontDataWriter writer) {
		this.writer = writer;
	}

	void write(CffIndex index, long offSet) {
		this.writer.seek(offSet);
		this.writer.writeCard16(index.getCount());

		if (index.getCount() > 0) {
			this.writer.writeOffSize(index.getOffSize());

			for (int i = 0; i <= index.getCount(); i++)
				this.writer.writeOffset(index.getOffSize() & 255, index.getOffsets()[i]);

			for (int i = 0; i < index.getData().length; i++)
				this.writer.writeByte(index.getData()[i]);
		}
	}
}
