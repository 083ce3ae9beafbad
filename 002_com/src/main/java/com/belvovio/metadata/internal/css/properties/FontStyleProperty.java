/*
 * Defines font-style as an inherited keyword property that accepts normal, italic and oblique and
 * defaults to NORMAL. Parsing is left to the inherited keyword parser, and an INHERIT result is
 * then replaced by the default value.
 */
package com.belvovio.metadata.internal.css.properties;

public class FontStyleProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.KeywordProperty
{
    /**
     * A static table filled once by the static block and shared by all instances. getKeywords
     * returns it, so the inherited parser resolves these three words to the shared constants.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue> styleKeywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue>();

    static
    {
        FontStyleProperty.styleKeywords.put("normal", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NORMAL);
        FontStyleProperty.styleKeywords.put("italic", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.ITALIC);
        FontStyleProperty.styleKeywords.put("oblique", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.OBLIQUE);
    }

    @Override
    public String getName()
    {
        return "font-style";
    }

    @Override
    public int getId()
    {
        return 119;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue getDefaultValue()
    {
        return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NORMAL;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue> getKeywords()
    {
        return FontStyleProperty.styleKeywords;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue parse(final com.belvovio.metadata.internal.css.parser.CssToken token, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context)
    {
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue value = super.parse(token, context);
        // Compares by identity with the shared INHERIT constant. When the parser returns it, parse
        // yields NORMAL instead, so "font-style: inherit" parses to NORMAL rather than INHERIT.
        // Every other result passes through unchanged.
        if (value == com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.INHERIT)
        {
            return this.getDefaultValue();
        }
        return value;
    }
}
