/*
 * Parses the crop property into inherit, auto, a RectValue from rect( or an InsetRectValue from an
 * inset-rect( function. Both rectangle forms walk the argument chain the same way: four components
 * in top, right, bottom, left order, each separated by a comma-type token. parseRectComponent
 * reads each component, accepting auto or deferring to the inherited length parser. A missing
 * component, a missing separator or an extra trailing token throws before any value is built.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.LengthValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.model.keywords.Keywords;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.LengthValueParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.StringExt;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.tokens.Token;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.InsetRectValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.values.RectValue;

/**
 * Parses the CSS crop property.
 */
public class CropProperty extends LengthValueParser
{
    /**
     * Gets the property name.
     */
    @Override
    public String getName()
    {
        return "crop";
    }

    /**
     * Gets the property key.
     */
    @Override
    public Key getKey()
    {
        return Key.CROP;
    }

    /**
     * Only the first token is examined outside a function; tokens after a leading inherit or auto
     * are not read here.
     */
    @Override
    public CssValue parse(Token token, StyleSheetContext context)
    {
        switch (token.type())
        {
            case 12: // inherit
                return Keywords.inherit;
            case 35: // identifier
                // The keyword match takes an explicit numeric argument alongside the text; any
                // other identifier throws.
                if (StringExt.matchesKeyword(token.text(), Keywords.auto.getText(), (short) 3))
                {
                    return Keywords.auto;
                }

                throw unexpectedIdent(token.text());
            // Tracing rect(1px, auto, 2px, 0): top is 1px, right is the auto keyword, bottom is
            // 2px and left is 0. Nothing follows 0, so the result is RectValue(1px, auto, 2px, 0).
            // rect(1px 2px ...) fails at the first separator check because 2px is not the comma
            // type.
            case 38: // rect(
                {
                    token = token.firstArgument();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    // Each component is parsed before the cursor moves, so the check that follows
                    // looks at the token after that component.
                    LengthValue top = parseRectComponent(token, context);
                    token = token.next();
                    if (token == null || token.type() != 0)
                    {
                        throw invalidFunction("rect");
                    }

                    token = token.next();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue right = parseRectComponent(token, context);
                    token = token.next();
                    if (token == null || token.type() != 0)
                    {
                        throw invalidFunction("rect");
                    }

                    token = token.next();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue bottom = parseRectComponent(token, context);
                    token = token.next();
                    if (token == null || token.type() != 0)
                    {
                        throw invalidFunction("rect");
                    }

                    token = token.next();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue left = parseRectComponent(token, context);
                    // Looks at the token after left without advancing, so a fifth item or a
                    // trailing comma throws.
                    if (token.next() != null)
                    {
                        throw invalidFunction("rect");
                    }

                    return new RectValue(top, right, bottom, left);
                }
            // Generic function tokens are accepted only when the name matches inset-rect(; other
            // functions throw unexpectedComponent. The argument walk below mirrors the rect(
            // branch, and its errors also name rect.
            case 41: // function
                {
                    if (!StringExt.matchesKeyword(token.name(), "inset-rect(", (short) 3))
                    {
                        throw unexpectedComponent(token);
                    }

                    token = token.firstArgument();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue top = parseRectComponent(token, context);
                    token = token.next();
                    if (token == null || token.type() != 0)
                    {
                        throw invalidFunction("rect");
                    }

                    token = token.next();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue right = parseRectComponent(token, context);
                    token = token.next();
                    if (token == null || token.type() != 0)
                    {
                        throw invalidFunction("rect");
                    }

                    token = token.next();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue bottom = parseRectComponent(token, context);
                    token = token.next();
                    if (token == null || token.type() != 0)
                    {
                        throw invalidFunction("rect");
                    }

                    token = token.next();
                    if (token == null)
                    {
                        throw invalidFunction("rect");
                    }

                    LengthValue left = parseRectComponent(token, context);
                    if (token.next() != null)
                    {
                        throw invalidFunction("rect");
                    }

                    return new InsetRectValue(top, right, bottom, left);
                }
            default:
                throw unexpectedComponent(token);
        }
    }

    /**
     * Parses one component of a rectangle, accepting the auto keyword.
     */
    LengthValue parseRectComponent(Token token, StyleSheetContext context)
    {
        // Identifiers are handled here because auto is returned directly as a LengthValue. Any
        // other identifier throws instead of reaching the length parser.
        if (token.type() == 35)
        {
            if (StringExt.matchesKeyword(token.text(), Keywords.auto.getText(), (short) 3))
            {
                return Keywords.auto;
            }

            throw unexpectedIdent(token.text());
        }

        // Non-identifier tokens go to LengthValueParser.parse, and the result is cast to
        // LengthValue.
        return (LengthValue) super.parse(token, context);
    }
}
