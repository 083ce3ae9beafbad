/*
 * Parses one CSS value in its constructor into either an ImagingEnum45 or a length.
 * Composite-style input goes through the HandlerRegistry handler; other input goes through
 * LengthValue.fromCode. hasNoLength tells which case applies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum45;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.PrimitiveValue;

public class ScaleValue extends FillBase {
	/**
	 * Remains this default instance when the length branch runs, so it carries no parsed data
	 * then.
	 */
	private ImagingEnum45 absolute = new ImagingEnum45();

	public ImagingEnum45 getAbsolute() {
		return this.absolute;
	}

	private CssFormats length;

	public CssFormats getLength() {
		return this.length;
	}

	private ScaleValue(CssValue value) {
		super(value);
		if (isCompositeStyle()) {
			absolute = (ImagingEnum45) HandlerRegistry.findHandler(ImagingEnum45.class).parse(getStringValue());
		} else {
			// The value must be a PrimitiveValue here or the cast throws.
			length = LengthValue.fromCode((PrimitiveValue) value);
		}
	}

	public static ScaleValue parse(CssValue value) {
		return new ScaleValue(value);
	}

	public boolean hasNoLength() {
		return getLength() == null;
	}

}
