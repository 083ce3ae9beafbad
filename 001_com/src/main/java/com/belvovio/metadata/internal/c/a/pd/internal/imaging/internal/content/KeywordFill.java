/*
 * Classifies a CSS value as one of two shared keywords or as a numeric alpha converted to int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class KeywordFill extends FillBase
{
	private boolean transparent;
	private boolean opaque;
	private int alpha;

	private KeywordFill(CssValue value)
	{
		super(value);

		// Compares by reference against the shared keyword instances, so an equal but distinct
		// value object falls through to the numeric branch.
		if (Colors.initial == value) transparent = true;
		else if (Colors.opaque == value) opaque = true;
		else alpha = ValueConverter.floatToInt(LengthValue.fromCode((CssPrimitiveValue) value).getValue());
	}

	public static KeywordFill create(CssValue value)
	{
		return new KeywordFill(value);
	}

	public boolean isTransparent()
	{
		return transparent;
	}

	public boolean isOpaque()
	{
		return opaque;
	}

	public int getAlpha()
	{
		return alpha;
	}
}
