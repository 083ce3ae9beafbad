/*
 * Converts the keywords balance and auto to ScanOrder constants and back. Here the keyword table
 * and format's numeric cases agree, so "balance" is both table position 0 and the keyword for
 * value 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ScanOrder;

class ColumnFillConverter extends EnumConverter<ScanOrder> {
	private final static KeywordTable keywords = new KeywordTable
		("balance",
			"auto");

	@Override
	public String format(ScanOrder value) {
		switch (value.getValue()) {
			case 0:
				return "balance";
			case 1:
				return "auto";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, ScanOrder[] value) {
		// On an unknown keyword, value[0] is left untouched and false is returned; parse then
		// throws ArgumentException.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = ScanOrder.BALANCE;
				return true;
			case 1:
				value[0] = ScanOrder.AUTO;
				return true;

			default:
				return false;
		}
	}
}
