/*
 * Reads up to three items of a CSS value list in the constructor and spreads them over two
 * lengths, a PageOrientation and a LayerType. A leading auto or keyword fills the orientation or
 * layer fields. Leading lengths fill the length fields, and a trailing keyword becomes the
 * orientation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LayerType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PageOrientation;

public class PositionedLengths extends FillBase {
	private CssFormats secondLength;

	public CssFormats getSecondLength() {
		return this.secondLength;
	}

	private CssFormats firstLength;

	public CssFormats getFirstLength() {
		return this.firstLength;
	}

	private PageOrientation operand = null;

	public PageOrientation getOperand() {
		return this.operand;
	}

	private LayerType extra = null;

	public LayerType getExtra() {
		return this.extra;
	}

	private PositionedLengths(CssValue value) {
		super(value);
		ResettableIterator it = ((CssValueList) value).iterator();
		// An empty list leaves every field null.
		if (!it.hasNext())
			return;
		value = (CssValue) it.next();
		// auto ends parsing at once, so any later items are never read.
		if (value == CssValues.Colors.auto) {
			operand = PageOrientation.DEFAULT;
			return;
		}
		// unit type 23 marks a keyword value
		if (((CssTypedValue) value).getUnitType() == 23) {
			// LANDSCAPE and PORTRAIT go to the orientation; any other keyword is formatted as a
			// LayerType instead.
			if (value == CssValues.Colors.LANDSCAPE || value == CssValues.Colors.PORTRAIT)
				operand = (PageOrientation) HandlerRegistry.format(value.getRawValue(), PageOrientation.class);
			else
				extra = (LayerType) HandlerRegistry.format(value.getRawValue(), LayerType.class);
			// A second item overrides any orientation set from the first.
			if (it.hasNext())
				operand = (PageOrientation) HandlerRegistry.format(((CssValue) it.next()).getRawValue(),
						PageOrientation.class);
		} else {
			// The first length lands in secondLength and moves to firstLength once the next item
			// is known. A single length, as in 10 alone, leaves both fields holding the same
			// object.
			secondLength = LengthValue.parse(value);
			if (it.hasNext()) {
				CssValue next = (CssValue) it.next();
				if (((CssTypedValue) next).getUnitType() == 23) {
					firstLength = secondLength;
					operand = (PageOrientation) HandlerRegistry.format(next.getRawValue(), PageOrientation.class);
				} else {
					// Two lengths, as in 10 20, give firstLength 10 and secondLength 20, and an
					// optional third item becomes the orientation.
					firstLength = secondLength;
					secondLength = LengthValue.parse(next);
					if (it.hasNext())
						operand = (PageOrientation) HandlerRegistry.format(((CssValue) it.next()).getRawValue(),
								PageOrientation.class);
				}
			} else {
				firstLength = secondLength;
			}
		}
	}

	public static PositionedLengths parse(CssValue value) {
		return new PositionedLengths(value);
	}

}
