/*
 * Represents a GPOS lookup subtable whose read only moves the reader past the format field and
 * parses nothing further.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class GposLookupSapTable extends LookupSubtable {
	GposLookupSapTable(long position, int format) {
		super(position, format);
	}

	private int formatCode;

	@Override
	String getDescription() {
		return "TTFGPOSLookupSAPTable";
	}

	@Override
	void read(BigEndianReader2 reader) {
		// position the reader just past the subtable's format field
		if (reader.getPosition() != ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10)) {
			// The seek target is FormulaParser plus 2, and the seek is skipped when the reader
			// already stands there.
			reader.seek(ValueConverter.toLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10));
		}
	}
}
