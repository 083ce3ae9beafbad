/*
 * Classifies a CSS value as one of two shared keywords, or keeps its string form as the token.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public class KeywordStringFill extends FillBase
{
	private boolean none;
	private boolean auto;
	private String token;

	private KeywordStringFill(CssValue value)
	{
		super(value);

		// Reference comparison against shared keyword instances; at most one flag is set.
		if (Colors.normal == value) none = true;
		else if (Colors.here == value) auto = true;
		else token = getStringValue();
	}

	public static KeywordStringFill create(CssValue value)
	{
		return new KeywordStringFill(value);
	}

	public boolean isNone()
	{
		return none;
	}

	public boolean isAuto()
	{
		return auto;
	}

	public String getToken()
	{
		return token;
	}
}
