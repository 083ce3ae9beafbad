/*
 * Gives typed access to one font table's bytes. The table reads an unsigned 16-bit field at byte
 * offset 4 through TableReader, and its nested builder reads the same field from its internal
 * data. The builder's buildTable wraps the supplied data and the builder's header in a new
 * HeadTable.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables3;

import com.belvovio.metadata.internal.c.a.s.internal.fontcore.FontDataTable;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.Header;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.Table;
import com.belvovio.metadata.internal.c.a.s.internal.fontcore.TableBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.fontdata.ReadableFontData;
import com.belvovio.metadata.internal.c.a.s.internal.fontdata.WritableFontData;

public class HeadTable extends Table {
	private HeadTable(Header header, ReadableFontData data) {
		super(header, data);
	}

	/**
	 * Offset 4 is read unsigned, so results run from 0 to 65535.
	 */
	public final int getFontRevision() {
		return TableReader.readUShort(4);
	}


	public static class Builder extends TableBuilder {

		public static Builder create(Header stream, WritableFontData descriptor) {
			return new Builder(stream, descriptor);
		}

		protected Builder(Header header, WritableFontData data) {
			super(header, data);
		}

		@Override
		protected FontDataTable buildTable(ReadableFontData data) {
			return new HeadTable(this.getHeader(), data);
		}

		public final int getFontRevision() {
			return internalReadData().readUShort(4);
		}

	}

}
