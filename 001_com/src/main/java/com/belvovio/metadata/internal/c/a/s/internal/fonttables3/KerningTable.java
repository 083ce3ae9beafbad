/*
 * Reads rows of a fixed stride that follow an 8-byte header holding a signed 16-bit row count at
 * offset 2 and a 32-bit row stride at offset 4. Each row holds two single bytes followed by byte
 * columns. Row indexes are checked against the stored row count and column indexes against a
 * column count that comes only from the builder, and an out-of-range index throws BitOrFunction.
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

public class KerningTable extends Table {

	private int columnCount;

	private KerningTable(Header header, ReadableFontData data, int columnCount) {
		super(header, data);
		this.columnCount = columnCount;
	}

	/**
	 * The count is read signed, so a stored value with the high bit set comes back negative and
	 * then no row passes the checks below.
	 */
	public final int getRowCount() {
		return TableReader.readShort(2);
	}

	public final int getRowStride() {
		return TableReader.readULongAsInt(4);
	}

	// rows start after the 8-byte table header
	public final int getFirstByte(int row) {
		// Header and stride are re-read on each call, so a row starts at 8 + row * stride; with
		// stride 10, row 2 begins at byte 28.
		if (row >= 0 && row <this.getRowCount()) {
			return TableReader.readUByte(8 + row * this.getRowStride() + 0);
		} else {
			throw new BitOrFunction();
		}
	}

	public final int getSecondByte(int row) {
		if (row >= 0 && row <this.getRowCount()) {
			return TableReader.readUByte(8 + row * this.getRowStride() + 1);
		} else {
			throw new BitOrFunction();
		}
	}

	/**
	 * Column bytes follow the two leading bytes: stride 10, row 2, column 3 reads byte 8 + 20 + 2
	 * + 3 = 33.
	 */
	public final int getByteAt(int row, int column) {
		if (row >= 0 && row < this.getRowCount() && column >= 0 && column <this.columnCount) {
			return TableReader.readUByte(8 + row * this.getRowStride() + 2 + column);
		} else {
			throw new BitOrFunction();
		}
	}

	public static class Builder extends TableBuilder {
		/**
		 * Left at -1, no column index satisfies column < columnCount, so getByteAt rejects every
		 * column until setColumnCount runs.
		 */
		private int columnCount = -1;

		public static Builder create(Header stream, WritableFontData descriptor) {
			return new Builder(stream, descriptor);
		}

		protected Builder(Header header, WritableFontData data) {
			super(header, data);
		}

		@Override
		protected FontDataTable buildTable(ReadableFontData data) {
			return new KerningTable(this.getHeader(), data, this.columnCount);
		}

		/**
		 * Sets both the builder's count and the table from getTable, which must be a KerningTable
		 * for the cast to succeed.
		 */
		public final void setColumnCount(int count) {
			if (count < 0) {
				throw new StructuredStorageException("Number of glyphs can't be negative.");
			} else {
				this.columnCount = count;
				((KerningTable)this.getTable()).columnCount = count;
			}
		}

	}
}
