/*
 * Reads the crop property, which may be the keyword auto, a rect token, or an inset-rect(
 * function. Both rectangle forms are read the same way: four edge tokens in a child chain, with a
 * token of type 0 between each pair. Each edge goes through parseEdge, which accepts auto itself
 * and passes any other token to the inherited reader. A well-formed rect gives a CssRect and
 * inset-rect( gives a CssInsetRect. Every malformed form throws an exception built by the
 * inherited factory helpers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssInsetRect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssRect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 Handles reading of property 'crop'
*/
public class CropProperty extends ExtendedTypeReader
{
    @Override
    public String getTypeName()
    {
			return "crop";
    }

    @Override
    public CodeType getValueKind()
    {
			return CodeType.crop;
    }

    @Override
    public boolean isArrayType()
    {
			return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
			return Colors.auto;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
			switch (token.getType())
			{
				case 35: // Ident
					{
						// Only an identifier matching the text of the shared auto value is
						// accepted, and any other identifier throws with its own text.
						if (StringHelper.equals(token.getStringValue(), Colors.auto.getStringValue(), (short) 3))
						{
							return Colors.auto;
						}
						else
						{
							throw createFromText(token.getStringValue());
						}
					}
				case 38: // Rect
					{
						// The children must be edge, separator, edge, separator, edge, separator,
						// edge; for example [10px, sep, auto, sep, 5px, sep, 0] gives
						// CssRect(10px, auto, 5px, 0), while a missing edge or a missing or
						// wrong-typed separator throws createFromKey("rect").
						CssToken child = token.getChild();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue top = parseEdge(child, resolver);
						CssToken tmp = child.getNext();
						if (tmp == null || tmp.getType() != 0)
						{
							throw createFromKey("rect");
						}
						child = tmp.getNext();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue right = parseEdge(child, resolver);
						tmp = child.getNext();
						if (tmp == null || tmp.getType() != 0)
						{
							throw createFromKey("rect");
						}
						child = tmp.getNext();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue bottom = parseEdge(child, resolver);
						tmp = child.getNext();
						if (tmp == null || tmp.getType() != 0)
						{
							throw createFromKey("rect");
						}
						child = tmp.getNext();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue left = parseEdge(child, resolver);
						// Anything after the fourth edge is rejected, including a trailing
						// separator, so exactly seven children are required.
						if (child.getNext() != null)
						{
							throw createFromKey("rect");
						}
						return new CssRect(top, right, bottom, left);
					}
				case 41: // Function
					{
						// The function name is compared with its opening parenthesis included, and
						// any other function is reported through its type code.
						if (!StringHelper.equals(token.getFunctionName(), "inset-rect(", (short) 3))
						{
							throw createFromTypeCode(token);
						}
						// Uses the same four-edge grammar as the rect branch and differs only in
						// the type it returns, so the two branches must be changed together.
						CssToken child = token.getChild();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue top = parseEdge(child, resolver);
						CssToken tmp = child.getNext();
						if (tmp == null || tmp.getType() != 0)
						{
							throw createFromKey("rect");
						}
						child = tmp.getNext();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue right = parseEdge(child, resolver);
						tmp = child.getNext();
						if (tmp == null || tmp.getType() != 0)
						{
							throw createFromKey("rect");
						}
						child = tmp.getNext();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue bottom = parseEdge(child, resolver);
						tmp = child.getNext();
						if (tmp == null || tmp.getType() != 0)
						{
							throw createFromKey("rect");
						}
						child = tmp.getNext();
						if (child == null)
						{
							throw createFromKey("rect");
						}
						CssTypedValue left = parseEdge(child, resolver);
						if (child.getNext() != null)
						{
							throw createFromKey("rect");
						}
						return new CssInsetRect(top, right, bottom, left);
					}
				case 12:
					// A token of type 12 returns the shared default instance instead of a
					// rectangle.
					return Colors.defaultInstance;
				default:
					throw createFromTypeCode(token);
			}
    }

    /**
 Reads one edge value of a rectangle, accepting 'auto'.
*/
    CssTypedValue parseEdge(CssToken token, StyleResolver resolver)
    {
			// Identifiers are handled here so that auto is allowed on each edge, and any other
			// identifier throws with its text. Every other token goes to the inherited readValue,
			// and the cast means a non-CssTypedValue result fails with ClassCastException.
			if (token.getType() == 35)
			{
				if (StringHelper.equals(token.getStringValue(), Colors.auto.getStringValue(), (short) 3))
				{
					return Colors.auto;
				}
				else
				{
					throw createFromText(token.getStringValue());
				}
			}
			else
			{
				return (CssTypedValue)super.readValue(token, resolver);
			}
    }
}
