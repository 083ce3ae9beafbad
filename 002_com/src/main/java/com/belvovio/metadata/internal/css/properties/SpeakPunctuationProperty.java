/*
 * Describes speak-punctuation, an inherited keyword property limited to code and none, with none
 * as its default.
 */
package com.belvovio.metadata.internal.css.properties;

public class SpeakPunctuationProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.KeywordProperty
{
    /**
     * Two-entry map shared by all instances and returned as is from getKeywords.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> keywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue>();

    static
    {
        keywords.put("code", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.CODE);
        keywords.put("none", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NONE);
    }

    @Override
    public String getName()
    {
        return "speak-punctuation";
    }

    @Override
    public int getId()
    {
        return 234;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue getDefaultValue()
    {
        // The default NONE is the same constant the map stores under 'none'.
        return com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NONE;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> getKeywords()
    {
        return keywords;
    }
}
