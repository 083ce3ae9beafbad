/*
 * Parses the clip property, which can be auto, the type-12 token, or a type-38 token with exactly
 * four child arguments that become a CssRect. readValue checks each token's type. For the type-38
 * form it walks the child chain argument, separator, argument, and sends each argument to
 * parseRect. parseRect accepts auto itself and passes any other token to the ExtendedTypeReader
 * base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssRect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;

/**
 *specifies the clipping position of the element
 */
public class ClipProperty extends ExtendedTypeReader
{
    // properties
    @Override
    public String getTypeName()
    {
        return "clip";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.Clip;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    /**
     * @return the initial value of the property
     */
    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.auto;
    }

    // methods
    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        // Only three token types are accepted here; every other type goes to the default branch
        // and throws.
        switch (token.getType())
        {
            case 12:
                return CssValues.Colors.defaultInstance;
            case 35:


                // A type-35 token is accepted only when its text matches auto's string value under
                // comparison mode 3. Any other word throws an error built from the token text.
                if (!StringHelper.equalsWithComparisonNullSafe(token.getText(), CssValues.Colors.auto.getStringValue(),
                    (short) 3))
                {
                    throw createFromText(token.getText());
                }
                return CssValues.Colors.auto;

            case 38:


                // The arguments are read from a linked chain of children. For a chain a, s, b, s,
                // c, s, d whose s tokens are all of type 0, the result is top a, right b, bottom c
                // and left d. A missing argument or separator throws rectError.
                CssToken arg1 = token.getFirstChild();
                if (arg1 == null)
                {
                    throw rectError("rect");
                }

                CssTypedValue top = parseRect(arg1, resolver);

                CssToken comma1 = arg1.getNext();
                // This check and the two like it require every token between arguments to be of
                // type 0. Writing two arguments next to each other without one fails here.
                if ((comma1 == null) || !(comma1.getType() == 0))
                {
                    throw rectError("rect");
                }

                CssToken arg2 = comma1.getNext();
                if (arg2 == null)
                {
                    throw rectError("rect");
                }

                CssTypedValue right = parseRect(arg2, resolver);

                CssToken comma2 = arg2.getNext();
                if ((comma2 == null) || !(comma2.getType() == 0))
                {
                    throw rectError("rect");
                }

                CssToken arg3 = comma2.getNext();
                if (arg3 == null)
                {
                    throw rectError("rect");
                }

                CssTypedValue bottom = parseRect(arg3, resolver);

                CssToken comma3 = arg3.getNext();
                if ((comma3 == null) || !(comma3.getType() == 0))
                {
                    throw rectError("rect");
                }

                CssToken arg4 = comma3.getNext();
                if (arg4 == null)
                {
                    throw rectError("rect");
                }

                CssTypedValue left = parseRect(arg4, resolver);

                CssToken end = arg4.getNext();
                // The fourth argument must be the last child. With a fifth argument, or anything
                // after the fourth, end is non-null and parsing fails.
                if (end != null)
                {
                    throw rectError("rect");
                }

                return new CssRect(top, right, bottom, left);

            default:
                throw createFromTypeCode(token);
        }
    }

    /**
     * Reads one side of the rectangle. Any type-35 token other than auto throws at once and is
     * never passed to the base reader.
     */
    CssTypedValue parseRect(CssToken token, StyleResolver resolver)
    {
        switch (token.getType())
        {
            case 35:


                if (StringHelper.equalsWithComparisonNullSafe(token.getText(), CssValues.Colors.auto.getStringValue(),
                    (short) 3))
                {
                    return CssValues.Colors.auto;
                }
                throw createFromText(token.getText());
        }

        // Every other token type is parsed by the base reader, and its result must be a
        // CssTypedValue for the cast to succeed.
        return (CssTypedValue)super.readValue(token, resolver);
    }
}
