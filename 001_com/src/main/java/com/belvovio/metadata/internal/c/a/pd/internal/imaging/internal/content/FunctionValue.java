/*
 * Wraps one CSS value and parses it once in the constructor reached through parse. Composite-style
 * input becomes a TiffTagType through the HandlerRegistry handler for that class; any other input
 * becomes a length via LengthValue.fromCode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TiffTagType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.PrimitiveValue;

public class FunctionValue extends FillBase {
	/**
	 * Keeps this default instance when the length branch runs, so isLengthAbsent, not this field,
	 * tells which branch ran.
	 */
	private TiffTagType value = new TiffTagType();

	public TiffTagType getValue() {
		return this.value;
	}

	private CssFormats length;

	public CssFormats getLength() {
		return this.length;
	}

	private FunctionValue(CssValue value) {
		super(value);
		if (isCompositeStyle()) {
			this.value = (TiffTagType) HandlerRegistry.findHandler(TiffTagType.class).parse(getStringValue());
		} else {
			// The value must be a PrimitiveValue or the cast throws; unit codes that fromCode does
			// not list still give a length with unit NONE.
			length = LengthValue.fromCode((PrimitiveValue) value);
		}
	}

	public static FunctionValue parse(CssValue value) {
		return new FunctionValue(value);
	}

	public boolean isLengthAbsent() {
		return getLength() == null;
	}

}
