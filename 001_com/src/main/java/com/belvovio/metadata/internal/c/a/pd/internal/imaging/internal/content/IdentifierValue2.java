/*
 * Scans a CSS value list once in the constructor and records flags and an identifier. The shared
 * auto and none constants set their flags. A single typed value with unit code 21 or 22 supplies
 * the identifier, and the item right after it may select a Keyword. A later identifier replaces an
 * earlier one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class IdentifierValue2 extends FillBase {
	private boolean auto;

	public boolean isAuto() {
		return auto;
	}

	private boolean none;

	public boolean isNone() {
		return none;
	}

	private String identifier;

	public String getIdentifier() {
		return identifier;
	}

	private Keyword keyword = null;

	public Keyword getKeyword() {
		return this.keyword;
	}

	private IdentifierValue2(CssValue value) {
		super(value);
		CssValueList list = (CssValueList) ValueConverter.tryCast(value, CssValueList.class);
		ResettableIterator it = list.iterator();
		while (it.hasNext()) {
			CssValue item = (CssValue) it.next();
			// Comparison is by reference, so only the shared constants match, not an equal value
			// built elsewhere.
			if (CssValues.Colors.auto == item) {
				auto = true;
			} else if (CssValues.Colors.none == item) {
				none = true;
			} else if (item.getValueCount() == 1 && (((CssTypedValue) item).getUnitType() == 21
					|| ((CssTypedValue) item).getUnitType() == 22)) {
				identifier = ((CssTypedValue) item).getStringValue();
				// The item after an identifier is consumed here even when it is neither noRepeat
				// nor repeat, so the loop never tests it for auto or none, and keyword keeps its
				// earlier value.
				if (it.hasNext()) {
					item = (CssValue) it.next();
					if (CssValues.Colors.noRepeat == item)
						keyword = Keyword.ZERO;
					else if (CssValues.Colors.repeat == item)
						keyword = Keyword.ONE;
				}
			}
		}
	}

	public static IdentifierValue2 parse(CssValue value) {
		return new IdentifierValue2(value);
	}

	/**
	 * The constructor above picks ZERO for noRepeat and ONE for repeat.
	 */
	public static final class Keyword extends EnumBase<Keyword> {
		public static final Keyword ZERO = new Keyword(0);
		public static final int ZERO_CODE = 0;

		public static final Keyword ONE = new Keyword(1);
		public static final int ONE_CODE = 1;

		static {
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase.register(Keyword.class);
		}

		public Keyword() {
		}

		protected Keyword(int value) {
			super(value);
		}
	}

}
