/*
 * Describes marquee-style, a non-inherited keyword property limited to scroll, slide and
 * alternate, with scroll as its default.
 */
package com.belvovio.metadata.internal.css.properties;

public class MarqueeStyleProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.KeywordProperty
{
    /**
     * Filled once by the static block below and handed out unchanged by getKeywords, so every
     * caller sees the same three entries.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> keywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue>();

    static
    {
        keywords.put("scroll", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.SCROLL);
        keywords.put("slide", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.SLIDE);
        keywords.put("alternate", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.ALTERNATE);
    }

    @Override
    public String getName()
    {
        return "marquee-style";
    }

    @Override
    public int getId()
    {
        // Fixed numeric id under which this property is known.
        return 172;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue getDefaultValue()
    {
        // The default is the same SCROLL constant the map stores under 'scroll', so the default
        // and a 'scroll' looked up in the map are one object.
        return com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.SCROLL;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> getKeywords()
    {
        return keywords;
    }
}
