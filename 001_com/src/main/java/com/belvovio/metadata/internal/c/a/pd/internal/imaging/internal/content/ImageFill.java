/*
 * Wraps a CSS value as an image fill. Composite values take the keyword-set path through the
 * ImageFillKeyword handler, and all other values go through LengthValue.parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageFillKeyword;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;

public class ImageFill extends FillBase
{
	private LengthValue parameters;
	/**
	 * Empty by default so getExtras returns a set even when the parse path was taken.
	 */
	private ImageFillKeyword extras = new ImageFillKeyword();

	private ImageFill(CssValue value)
	{
		super(value);
		if (isCompositeStyle()) extras = HandlerRegistry.<ImageFillKeyword>findHandler(ImageFillKeyword.class).parse(getStringValue());
		else parameters = LengthValue.parse(value);
	}

	public static ImageFill create(CssValue value)
	{
		return new ImageFill(value);
	}

	public boolean isNone()
	{
		// True after the keyword path, where parameters was never assigned.
		return parameters == null;
	}

	public CssFormats getParameters()
	{
		return parameters;
	}

	public ImageFillKeyword getExtras()
	{
		return extras;
	}
}
