/*
 * Parses the inherited font-variant-alternates property, whose initial value is normal. Plain
 * keywords are resolved by the base keyword parser against the static map of eight keywords. A
 * type 41 functional term named stylistic or styleset becomes a CSSFontFeatureValue that pairs the
 * function name with an identifier, and every other functional name is handed back to the base
 * parser.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.constants.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSFontFeatureValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueFactory;

public class FontVariantAlternatesProperty extends CssKeywordProperty {
    /**
     * indexOf yields 0 for stylistic and 1 for styleset; the switch below acts on those two
     * positions only.
     */
    private static final AttributeNameSet featureNames = new AttributeNameSet("stylistic", "styleset");
    private static CssKeywordMap<CSSValue> valueMap = new CssKeywordMap<CSSValue>(CSSValue.class);
    static {
        valueMap.add("normal", CSSKeywords.NORMAL);
        valueMap.add("stylistic", CSSKeywords.STYLISTIC);
        valueMap.add("historical-forms", CSSKeywords.HISTORICAL_FORMS);
        valueMap.add("styleset", CSSKeywords.STYLESET);
        valueMap.add("character-variant", CSSKeywords.CHARACTER_VARIANT);
        valueMap.add("swash", CSSKeywords.SWASH);
        valueMap.add("ornaments", CSSKeywords.ORNAMENTS);
        valueMap.add("annotation", CSSKeywords.ANNOTATION);
    }

    @Override
    public String getName() {
        return "font-variant-alternates";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.FONT_VARIANT_ALTERNATES;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.NORMAL;
    }

    @Override
    public CssKeywordMap<CSSValue> getValueMap() {
        return valueMap;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        switch (term.getTokenType()) {
            case 41:
                // functional notation, e.g. stylistic(name) or styleset(name)
                String featureName = StringHelper.concatCulture(term.getFunctionName());
                switch (featureNames.indexOf(featureName)) {
                    case 0:
                    case 1:
                        // Only the first parameter term is read, and its string value becomes the
                        // identifier, so stylistic(alt) gives a feature value named stylistic that
                        // holds the identifier alt. An empty argument list fails with
                        // invalidValue.
                        CSSTerm value = term.getParameters();
                        if (value == null)
                            throw invalidValue(featureName);
                        return new CSSFontFeatureValue(featureName, CSSValueFactory.createIdentifier(value.getStringValue()));
                }
                // Other function names, and any index outside 0 and 1, fall through to the base
                // parser.
                return super.parseValue(term, resolver);
        }
        return super.parseValue(term, resolver);
    }
}
