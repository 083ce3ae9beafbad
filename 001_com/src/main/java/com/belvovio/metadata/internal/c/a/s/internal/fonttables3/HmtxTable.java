/*
 * Looks up advance widths in fixed 4-byte records whose first two bytes hold an unsigned width. A
 * table bounds its lookups by a metric count that it gets only from its builder, which also
 * carries a glyph count. buildTable passes both counts in, and each setter writes the new count to
 * the builder and to the table from getTable so the two stay in step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables3;

import com.belvovio.metadata.internal.c.a.s.exceptions.BitOrFunction;
import com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.FontDataTable;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.Header;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.Table;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.TableBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.fontdata.ReadableFontData;
import com.belvovio.metadata.internal.c.a.s.internal.fontdata.WritableFontData;

public class HmtxTable extends Table {
	private int metricCount;
	private int glyphCount;

	private HmtxTable(Header header, ReadableFontData data, int metricCount, int glyphCount) {
		super(header, data);
		this.metricCount = metricCount;
		this.glyphCount = glyphCount;
	}

	/**
	 * Record i starts at byte i*4, so index 3 reads bytes 12 and 13; an index at or past
	 * metricCount throws BitOrFunction.
	 */
	public final int getAdvanceWidth(int index) {
		if (index >= this.metricCount) {
			throw new BitOrFunction();
		} else {
			// each metric record is 4 bytes wide
			return TableReader.readUShort(0 + index * 4 + 0);
		}
	}

	/**
	 * Past the last record the last width is repeated: with 5 metrics, index 9 reads record 4 at
	 * byte 16.
	 */
	public final int getAdvanceWidthClamped(int index) {
		return index < this.metricCount ? this.getAdvanceWidth(index) : this.getAdvanceWidth(this.metricCount - 1);
	}


	public static class Builder extends TableBuilder {
		/**
		 * -1 marks a count not yet set, and is what buildTable passes if no setter ran.
		 */
		private int metricCount = -1;
		private int glyphCount = -1;

		public static Builder create(Header stream, WritableFontData descriptor) {
			return new Builder(stream, descriptor);
		}

		protected Builder(Header header, WritableFontData data) {
			super(header, data);
		}

		@Override
		protected FontDataTable buildTable(ReadableFontData data) {
			return new HmtxTable(this.getHeader(), data, this.metricCount, this.glyphCount);
		}

		/**
		 * Negative counts are rejected before either field changes, and the cast needs getTable to
		 * return an HmtxTable.
		 */
		public final void setMetricCount(int count) {
			if (count < 0) {
				throw new StructuredStorageException("Number of metrics can't be negative.");
			} else {
				this.metricCount = count;
				((HmtxTable)this.getTable()).metricCount = count;
			}
		}

		public final void setGlyphCount(int count) {
			if (count < 0) {
				throw new StructuredStorageException("Number of glyphs can't be negative.");
			} else {
				this.glyphCount = count;
				((HmtxTable)this.getTable()).glyphCount = count;
			}
		}

	}
}
