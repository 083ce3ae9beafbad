/*
 * Describes speak-as, an inherited property with NORMAL as its default. Its keyword map holds
 * normal, spell-out, digits, literal-punctuation and no-punctuation, and any parsing beyond that
 * map is left to ValueOrKeywordProperty.
 */
package com.belvovio.metadata.internal.css.properties;

public class SpeakAsProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.ValueOrKeywordProperty
{
    /**
     * Shared by every instance and filled once at class load; getKeywords returns this same map.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> keywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue>();

    static
    {
        keywords.put("normal", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NORMAL);
        keywords.put("spell-out", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.SPELL_OUT);
        keywords.put("digits", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.DIGITS);
        keywords.put("literal-punctuation", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.LITERAL_PUNCTUATION);
        keywords.put("no-punctuation", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NO_PUNCTUATION);
    }

    @Override
    public String getName()
    {
        return "speak-as";
    }

    @Override
    public int getId()
    {
        // Fixed numeric id under which this property is known.
        return 231;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue getDefaultValue()
    {
        // The default is the same NORMAL constant the map stores under 'normal'.
        return com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.NORMAL;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> getKeywords()
    {
        return keywords;
    }
}
