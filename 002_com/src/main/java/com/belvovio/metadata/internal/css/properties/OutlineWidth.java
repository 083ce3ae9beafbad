/*
 * Defines the non-inherited outline-width property (id 192, default medium) with the keywords
 * thin, medium and thick. Parsing defers to CompositeKeywordProperty and then rejects negative
 * numbers. Resolution first computes outline-style, so that a none or hidden style forces ZERO
 * before the superclass ever resolves the width.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.shaded.document.css.internal.primitives.CssValidityCheck;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssExpression;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class OutlineWidth extends CompositeKeywordProperty
{
    /**
     * Built in the static initializer; the default MEDIUM is one of its three entries.
     */
    private static final KeywordMap<CssValue> outlineWidthValues;
    
    @Override
    public String getName() {
        return "outline-width";
    }
    
    @Override
    public int getId() {
        return 192;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.MEDIUM;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return OutlineWidth.outlineWidthValues;
    }
    
    @Override
    public CssValue parseValue(final CssToken token, final CssContext context) {
        // The superclass does the parsing, and this override only adds a range check on the
        // result.
        final CssValue value = super.parseValue(token, context);
        if (value.getValueType() == 1) {
            final CssNumericValue numeric = (CssNumericValue)value;
            // Unit type 21 skips the sign check; any other numeric value whose
            // getFloatValue((short)1) is below zero fails with invalidValue, reporting the value's
            // CSS text.
            if (numeric.getUnitType() != 21 && numeric.getFloatValue((short)1) < 0.0f) {
                throw CssErrors.invalidValue(value.getCssText());
            }
        }
        return value;
    }
    
    @Override
    public CssValue resolveValue(final CssExpression expression, final CssContext context, final String property, final CssValidityCheck validator, final CssValue value, final int flags) {
        // the width collapses to zero when outline-style (191) is none or hidden
        final CssValue outStyle = context.computeValue(expression, property, context.getProperty(191));
        // The test compares references, so it fires only when computeValue returns the shared NONE
        // or HIDDEN constant; with outline-style none and outline-width thick the result is ZERO,
        // and the superclass never sees thick.
        if (CssKeywords.NONE == outStyle || CssKeywords.HIDDEN == outStyle) {
            return CssKeywords.ZERO;
        }
        return super.resolveValue(expression, context, property, validator, value, flags);
    }
    
    static {
        (outlineWidthValues = new KeywordMap<CssValue>()).put("thin", (CssValue)CssKeywords.THIN);
        OutlineWidth.outlineWidthValues.put("medium", (CssValue)CssKeywords.MEDIUM);
        OutlineWidth.outlineWidthValues.put("thick", (CssValue)CssKeywords.THICK);
    }
}
