/*
 * Expands the border-right shorthand into its color, style and width longhands. applyTo splits the
 * declaration into separate tokens and sorts each one by token type. Keyword tokens are checked
 * against the keyword maps of the color, style and width properties, which are fetched from the
 * context by id, and one token can land in more than one list. Any longhand that received nothing
 * is given an 'initial' keyword, and then the three lists are written to the sink through
 * setLonghand.
 */
package com.belvovio.metadata.internal.css.properties;

import java.util.Iterator;

public class BorderRightProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.ShorthandProperty
{
    @Override
    public String getName()
    {
        return "border-right";
    }

    @Override
    public int getId()
    {
        return 52;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void applyTo(com.belvovio.metadata.internal.css.engine.core.internal.context.PropertyContext context, com.belvovio.metadata.internal.css.engine.core.internal.tokens.DeclarationSink sink, com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token token, boolean important)
    {
        // The three maps come from the properties registered under ids 59, 62 and 63. The casts
        // require those ids to resolve to a KeywordProperty, a KeywordProperty and a
        // ValueOrKeywordProperty respectively.
        com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> colorKeywords = ((com.belvovio.metadata.internal.css.engine.core.internal.descriptors.KeywordProperty) context.getProperty(59)).getKeywords();
        com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> styleKeywords = ((com.belvovio.metadata.internal.css.engine.core.internal.descriptors.KeywordProperty) context.getProperty(62)).getKeywords();
        com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> widthKeywords = ((com.belvovio.metadata.internal.css.engine.core.internal.descriptors.ValueOrKeywordProperty) context.getProperty(63)).getKeywords();
        com.belvovio.metadata.internal.css.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token> colorProperty = new com.belvovio.metadata.internal.css.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token>();
        com.belvovio.metadata.internal.css.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token> styleProperty = new com.belvovio.metadata.internal.css.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token>();
        com.belvovio.metadata.internal.css.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token> widthProperty = new com.belvovio.metadata.internal.css.engine.core.Collections.Generic.List<com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token>();
        boolean isNone = false;

        // sort each token into the color, style and width longhands it can belong to
        Iterator iterator = com.belvovio.metadata.internal.css.engine.core.internal.tokens.TokenUtils.split(token).getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token val = (com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token) iterator.next();
                // Tokens are sorted by type code only; types not listed below fall to default and
                // are dropped without an error.
                switch (val.getType())
                {
                    case 35:
                        // The keyword text is normalized first, so every map is queried with the
                        // normalized spelling rather than the raw token text.
                        String value = com.belvovio.metadata.internal.css.engine.core.ms.System.Strings.normalize(val.getValue());

                        // The three checks are independent. A keyword found in several maps is
                        // added to each matching list, so one present in both the style and width
                        // maps feeds both longhands.
                        if (colorKeywords.get(value) != null)
                        {
                            colorProperty.addItem(val);
                        }

                        if (styleKeywords.get(value) != null)
                        {
                            styleProperty.addItem(val);
                            if ("none".equals(value))
                            {
                                isNone = true;
                            }
                        }

                        if (widthKeywords.get(value) != null)
                        {
                            widthProperty.addItem(val);
                        }

                        break;
                    // Types 13 through 23 are routed to the width list only.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        widthProperty.addItem(val);
                        break;
                    // Type 12 tokens are handed to all three longhands.
                    case 12:
                        colorProperty.addItem(val);
                        styleProperty.addItem(val);
                        widthProperty.addItem(val);
                        break;
                    // Type 27 tokens go to the color list only.
                    case 27:
                        colorProperty.addItem(val);
                        break;
                    default:
                        break;
                }
            }
        }
        finally
        {
            // release the enumerator when it holds resources
            if (com.belvovio.metadata.internal.css.engine.core.internal.runtime.Operators.is(iterator, com.belvovio.metadata.internal.css.engine.core.ms.System.IDisposable.class))
            {
                ((com.belvovio.metadata.internal.css.engine.core.ms.System.IDisposable) iterator).dispose();
            }
        }

        // A longhand with no matching token is set to 'initial', so a declaration whose tokens all
        // went to the style list still writes color and width.
        if (colorProperty.size() == 0)
        {
            colorProperty.addItem(com.belvovio.metadata.internal.css.engine.core.internal.tokens.TokenUtils.createKeyword(null, "initial"));
        }

        if (styleProperty.size() == 0)
        {
            styleProperty.addItem(com.belvovio.metadata.internal.css.engine.core.internal.tokens.TokenUtils.createKeyword(null, "initial"));
        }

        if (widthProperty.size() == 0)
        {
            widthProperty.addItem(com.belvovio.metadata.internal.css.engine.core.internal.tokens.TokenUtils.createKeyword(null, "initial"));
        }

        // All three longhands are always written, in color, style, width order, each with the same
        // importance flag.
        setLonghand(sink, "border-right-color", colorProperty, important);
        setLonghand(sink, "border-right-style", styleProperty, important);
        setLonghand(sink, "border-right-width", widthProperty, important);
    }
}
