/*
 * Describes drop-initial-size, a non-inherited property whose keyword map holds only auto and
 * whose default is that same AUTO constant.
 */
package com.belvovio.metadata.internal.css.properties;

public class DropInitialSizeProperty extends com.belvovio.metadata.internal.css.engine.core.internal.descriptors.ValueOrKeywordProperty
{
    /**
     * Static map shared by every instance; getKeywords returns this same object, not a copy.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> keywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue>();

    static
    {
        keywords.put("auto", com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.AUTO);
    }

    @Override
    public String getName()
    {
        return "drop-initial-size";
    }

    @Override
    public int getId()
    {
        return 98;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue getDefaultValue()
    {
        // Returns the shared AUTO constant itself, not a list as the azimuth and text-shadow
        // defaults do.
        return com.belvovio.metadata.internal.css.engine.core.internal.values.KnownValues.Keywords.AUTO;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue> getKeywords()
    {
        return keywords;
    }
}
