/*
 * Parses one CSS value in the constructor into either an ImagingEnum9 or a length. Composite-style
 * input goes to the HandlerRegistry handler through its string form, and other input goes to
 * LengthValue.fromCode. The private setters record which branch ran in usesLength, so callers
 * check that flag before choosing getAbsolute or getLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.PrimitiveValue;

public class SizeValue extends FillBase {
	/**
	 * Stays a default instance when the length branch runs, since setLength leaves it untouched.
	 */
	private ImagingEnum9 absolute = new ImagingEnum9();

	public ImagingEnum9 getAbsolute() {
		return this.absolute;
	}

	private void setAbsolute(ImagingEnum9 value) {
		this.absolute = value;
		usesLength = false;
	}

	private LengthValue length;

	public LengthValue getLength() {
		return this.length;
	}

	private void setLength(LengthValue value) {
		this.length = value;
		usesLength = true;
	}

	private boolean usesLength;

	public boolean isUsesLength() {
		return this.usesLength;
	}

	private SizeValue(CssValue value) {
		super(value);
		if (isCompositeStyle()) {
			setAbsolute((ImagingEnum9) HandlerRegistry.findHandler(ImagingEnum9.class).parse(getStringValue()));
		} else {
			setLength(LengthValue.fromCode((PrimitiveValue) value));
		}
	}

	public static SizeValue parse(CssValue value) {
		return new SizeValue(value);
	}
}
