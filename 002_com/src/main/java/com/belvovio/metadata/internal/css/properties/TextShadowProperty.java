/*
 * Parses text-shadow into a single list of at most four items. Lengths go through the parser
 * inherited from LengthProperty, while keyword tokens in later slots are handed to the property
 * with id 72, which is looked up in the context. A leading none keyword short-circuits to a list
 * holding NONE alone, the same content as the default.
 */
package com.belvovio.metadata.internal.css.properties;

public class TextShadowProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.LengthProperty
{
    @Override
    public String getName()
    {
        return "text-shadow";
    }

    @Override
    public int getId()
    {
        return 258;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue getDefaultValue()
    {
        // A new single-item list is built on each call.
        return new com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList(com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NONE);
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue parseValue(com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token token, com.belvovio.metadata.internal.css.engine.core.internal.context.PropertyContext context)
    {
        com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList shadows = new com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList();
        com.belvovio.metadata.internal.css.engine.core.internal.tokens.Token val = token;

        // two offsets, then an optional blur or color, then an optional color
        for (int i = 0; val != null; ++i)
        {
            // The first token decides between none and a shadow: a keyword other than none,
            // compared through Strings.equals, is rejected with the text of the first token.
            if (i == 0)
            {
                if (35 == val.getType())
                {
                    if (com.belvovio.metadata.internal.css.engine.core.ms.System.Strings.equals("none", val.getValue(), (short) 3))
                    {
                        shadows.add(com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NONE);
                        // Returns at once, so any tokens after none are never examined.
                        return shadows;
                    }

                    throw invalidValue(token.getValue());
                }

                shadows.add(super.parseValue(val, context));
            }
            else if (i == 1)
            {
                // The second token is always parsed as a length. Nothing requires it to exist, so
                // a lone length yields a one-item list.
                shadows.add(super.parseValue(val, context));
            }
            else if (i == 2)
            {
                // In the third slot a type-35 token goes to property 72's parser and any other
                // token is parsed as a length. So '1px 2px 3px' keeps 3px as a length, while a
                // keyword in third place goes to property 72.
                if (35 == val.getType())
                {
                    shadows.add(context.getProperty(72).parseValue(val, context));
                }
                else
                {
                    shadows.add(super.parseValue(val, context));
                }
            }
            else if (i == 3)
            {
                // The fourth token always goes to property 72's parser, whatever its type.
                shadows.add(context.getProperty(72).parseValue(val, context));
            }
            else
            {
                // A fifth token ends parsing with an error built from the type of the first token.
                throw com.belvovio.metadata.internal.css.engine.core.internal.tokens.TokenErrors.unexpected(token.getType());
            }

            val = val.next();
        }

        return shadows;
    }
}
