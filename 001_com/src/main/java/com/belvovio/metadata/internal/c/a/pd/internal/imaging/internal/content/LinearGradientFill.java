/*
 * Turns a CSS value into either a plain string token or a LinearGradientBrush built from a
 * linear-gradient function's arguments. isUnsupported reports when neither was produced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes3.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes3.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.GradientDirection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class LinearGradientFill extends FillBase
{
	private String token;
	private Brush gradient;
	/**
	 * Shared matcher for the function name. It is compared against the lower-cased name, so letter
	 * case in the source does not matter.
	 */
	private static final KeywordTable linearGradientType = new KeywordTable("linear-gradient");

	private LinearGradientFill(CssValue value)
	{
		super(value);

		// Unit types 21 and 22 are both stored as a plain string.
		if (isGradientStyle())
		{
			token = this.getStringValue();
		}
		else if (ValueConverter.isInstanceOf(this.getSource(), CssFunction.class))
		{
			CssFunction function = ValueConverter.tryCast(value, CssFunction.class);

			// A compare result of 0 counts as a match; any other function name leaves both token
			// and gradient null.
			if (linearGradientType.compare(StringHelper.toLowerInvariant(function.getName())) == 0)
			{
				// Arguments are positional: index 0 must be a CssIdent naming the direction, index
				// 1 is an optional angle that may be null, and indexes from 2 onward are color
				// stops.
				CssValue[] args = function.getArguments();

				GradientDirection direction = GradientDirection.fromName(((CssIdent) args[0]).getIdentifier());
				GradientAngle angle = null;
				if (args[1] != null) angle = GradientAngle.fromValue(args[1]);

				ObjectList<ResourceReference> stops = new ObjectList<ResourceReference>();
				// Each argument from index 2 onward becomes one stop, so five arguments give three
				// stops.
				for (int i = 2; i < args.length; i++) stops.addItem(ResourceReference.create(args[i]));

				gradient = new LinearGradientBrush(direction, angle, stops);
			}
		}
	}

	public static LinearGradientFill create(CssValue value)
	{
		return new LinearGradientFill(value);
	}

	public String getToken()
	{
		return token;
	}

	public Brush getGradient()
	{
		return gradient;
	}

	public boolean isUnsupported()
	{
		// True for values that are neither gradient-style nor functions, and for functions with
		// any other name.
		return StringHelper.isNullOrEmpty(token) && gradient == null;
	}
}
