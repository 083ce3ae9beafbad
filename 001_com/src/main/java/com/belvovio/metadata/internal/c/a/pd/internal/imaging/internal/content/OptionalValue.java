/*
 * Parses one CSS value in its constructor into one of three outcomes. The shared none constant
 * sets the none flag, and other composite-style input becomes an ImagingEnum36 through the
 * HandlerRegistry handler. Any other input becomes a LengthValue via LengthValue.parse, and
 * hasLength reports this case.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum36;

public class OptionalValue extends FillBase {
	/**
	 * Keeps this default instance in the none and length cases, so it is meaningful only when
	 * isNone and hasLength are both false.
	 */
	private ImagingEnum36 value = new ImagingEnum36();

	public ImagingEnum36 getValue() {
		return this.value;
	}

	private LengthValue length;

	public LengthValue getLength() {
		return this.length;
	}

	private boolean none;

	public boolean isNone() {
		return none;
	}

	private OptionalValue(CssValue value) {
		super(value);
		if (isCompositeStyle()) {
			if (CssValues.Colors.none == value) {
				none = true;
			} else {
				this.value = (ImagingEnum36) HandlerRegistry.findHandler(ImagingEnum36.class).parse(getStringValue());
			}
		} else {
			length = LengthValue.parse(value);
		}
	}

	public static OptionalValue parse(CssValue value) {
		return new OptionalValue(value);
	}

	public boolean hasLength() {
		return getLength() != null;
	}

}
