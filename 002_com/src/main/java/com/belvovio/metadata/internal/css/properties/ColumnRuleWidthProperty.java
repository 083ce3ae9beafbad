/*
 * Defines column-rule-width as a non-inherited border-width property with its own
 * thin/medium/thick keyword table and a default of MEDIUM. At compute time it resolves another
 * property of the same element through the context. When that value is NONE or HIDDEN, the width
 * computes to ZERO; otherwise the inherited border-width computation decides.
 */
package com.belvovio.metadata.internal.css.properties;

public class ColumnRuleWidthProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.BorderWidthProperty
{
    /**
     * A static table filled once by the static block below and returned by getKeywords, so parsing
     * resolves these three words to the shared constants.
     */
    private static final com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue> widthKeywords = new com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue>();

    static
    {
        ColumnRuleWidthProperty.widthKeywords.put("thin", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.THIN);
        ColumnRuleWidthProperty.widthKeywords.put("medium", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.MEDIUM);
        ColumnRuleWidthProperty.widthKeywords.put("thick", com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.THICK);
    }

    @Override
    public String getName()
    {
        return "column-rule-width";
    }

    @Override
    public int getId()
    {
        return 79;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue getDefaultValue()
    {
        return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.MEDIUM;
    }

    @Override
    public com.belvovio.metadata.internal.typemap.KeywordMap<com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue> getKeywords()
    {
        return ColumnRuleWidthProperty.widthKeywords;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue computeValue(final com.belvovio.metadata.internal.common.html.engine.internal.values.StyledElement expression, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context, final java.lang.String propertyName, final com.belvovio.metadata.internal.common.html.engine.internal.primitives.Validity validity, final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue value, final int index)
    {
        // Resolves, for the same element, the property that context.keyword(78) names. The checks
        // below compare by identity (==), so they match only when resolve returns the shared
        // constant instances.
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue style = context.resolve(expression, propertyName, context.keyword(78));
        if (com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.NONE == style || com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.HIDDEN == style)
        {
            return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.ZERO;
        }
        // Any other resolved value leads to the inherited computation, with all arguments passed
        // unchanged.
        return super.computeValue(expression, context, propertyName, validity, value, index);
    }
}
