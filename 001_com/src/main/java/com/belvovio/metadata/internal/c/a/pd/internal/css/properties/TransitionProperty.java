/*
 * Expands the transition shorthand into four longhand lists (property, duration, timing function
 * and delay) and writes them to the declaration. applyProperty flattens the terms and files each
 * one into a list by its type and by how many time values the current transition has seen. Type-0
 * terms act as separators and are copied into all four lists. After each transition, missing parts
 * are padded with the initial token so the lists stay aligned. Timing keywords come from the
 * descriptor the resolver holds for the timing-function longhand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.CSSTermUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class TransitionProperty extends ShorthandValueParser
{
	@Override
	public String getName()
	{
		return "transition";
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.TRANSITION;
	}

	@Override
	public boolean isInheritable()
	{
		return false;
	}

	@Override
	public void applyProperty(CascadeResolver resolver, StyleDeclaration declaration, CSSTerm term, boolean important)
	{
		// The descriptor registered for TRANSITION_TIMING_FUNCTION must be a CssKeywordProperty,
		// or this cast throws ClassCastException.
		CssKeywordMap<CSSValue> keywords = ((CssKeywordProperty) resolver.getPropertyDescriptor(OperatorCode.TRANSITION_TIMING_FUNCTION)).getKeywords();

		GenericList<CSSTerm> propertyList = new GenericList<CSSTerm>();
		GenericList<CSSTerm> duration = new GenericList<CSSTerm>();
		GenericList<CSSTerm> timingFunction = new GenericList<CSSTerm>();
		GenericList<CSSTerm> delay = new GenericList<CSSTerm>();

		// number of time values seen in the current transition: the first is the duration, the second the delay
		int vars = 0;
		// durationAdded is set when a name goes into the property list, not the duration list.
		// Together with timingFunctionAdded it records what the current transition already has,
		// and both are reset at each separator.
		boolean durationAdded = false;
		boolean timingFunctionAdded = false;
		// Never reset, so "none" may appear only once in the whole value, not once per transition.
		boolean noneAdded = false;
		// Starts at 1 because a value with no separators still holds one transition; each
		// separator adds one.
		int transitionsCount = 1;
		IGenericList terms = CSSTermUtils.toList(term);
		IEnumerator2 enumerator = terms.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				CSSTerm t = (CSSTerm) enumerator.next();
				if (t == null)
				{
					break;
				}
				switch (t.getType())
				{
					case 0:
						// A separator with nothing before it since the last one (no time value, no
						// name and no timing keyword) marks an empty transition and is rejected.
						if (vars == 0 && !durationAdded && !timingFunctionAdded)
						{
							throw createError(t.getType());
						}
						else if (vars == 0)
						{
							// Pads the transition being closed: with no time value it gets initial
							// duration and delay, and with one it gets only an initial delay.
							duration.addItem(getInitialToken());
							delay.addItem(getInitialToken());
						}
						else if (vars == 1)
						{
							delay.addItem(getInitialToken());
						}

						vars = 0;

						if (!durationAdded)
						{
							propertyList.addItem(getInitialToken());
						}

						durationAdded = false;

						if (!timingFunctionAdded)
						{
							timingFunction.addItem(getInitialToken());
						}

						timingFunctionAdded = false;

						propertyList.addItem(t);
						duration.addItem(t);
						timingFunction.addItem(t);
						delay.addItem(t);

						transitionsCount++;
						break;
					case 12:
					case 51:
						// These types are allowed only when they are the sole term of the value;
						// they then become the single item in all four lists.
						if (terms.size() != 1)
						{
							throw createError(t.getType());
						}
						propertyList.addItem(t);
						duration.addItem(t);
						timingFunction.addItem(t);
						delay.addItem(t);
						break;
					case 31: case 32:
						switch (vars)
						{
							case 0:
								duration.addItem(t);
								break;
							case 1:
								delay.addItem(t);
								break;
							default:
								throw createError(t.getType());
						}
						vars++;
						break;
					case 35:
						// The keyword lookup comes first, so a timing keyword is never taken as a
						// property name. A second timing keyword in the same transition is an
						// error.
						String ident = StringHelper.concatCulture(t.getStringValue());
						if (keywords.get(ident) != null)
						{
							if (!timingFunctionAdded)
							{
								timingFunctionAdded = true;
								timingFunction.addItem(t);
								break;
							}
							throw createError(t.getType());
						}
						if ("none".equals(ident))
						{
							if (noneAdded)
							{
								throw createError(t.getType());
							}
							noneAdded = true;
						}

						if (!durationAdded)
						{
							durationAdded = true;
							propertyList.addItem(t);
							break;
						}
						throw createError(t.getType());
					default:
						throw createError(t.getType());
				}

			}
		}
		finally
		{
			if (enumerator != null)
			{
				enumerator.dispose();
			}
		}

		// Each list should end with 2n-1 items for n transitions, one per transition plus the
		// separators. For example, with n=2 and no time value in the last transition, duration
		// holds [first duration, separator] after the loop, so one initial token brings it to 3.
		if (propertyList.size() < 2 * transitionsCount - 1)
		{
			propertyList.addItem(getInitialToken());
		}
		if (duration.size() < 2 * transitionsCount - 1)
		{
			duration.addItem(getInitialToken());
		}
		if (timingFunction.size() < 2 * transitionsCount - 1)
		{
			timingFunction.addItem(getInitialToken());
		}
		if (delay.size() < 2 * transitionsCount - 1)
		{
			delay.addItem(getInitialToken());
		}

		// important is applied to each of the four longhands.
		setValueList(declaration, "transition-property", propertyList, important);
		setValueList(declaration, "transition-duration", duration, important);
		setValueList(declaration, "transition-timing-function", timingFunction, important);
		setValueList(declaration, "transition-delay", delay, important);
	}
}
