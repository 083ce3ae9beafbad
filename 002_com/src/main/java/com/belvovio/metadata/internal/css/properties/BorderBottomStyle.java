/*
 * Describes the border-bottom-style property to the CSS engine: its name, its id 37, that it is
 * not inherited, its default of none and the ten keywords it accepts. The keyword table is built
 * once in a static block and shared by every instance through getKeywords. Validation turns the
 * initial keyword into none and hands every other value to the keyword-property base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.engine.core.internal.cssom.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssExpression;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues.CssKeywords;

/**
 * {@code border-bottom-style} property.
 */
public class BorderBottomStyle extends CssKeywordProperty {

    /**
     * Static table from the keyword text as written to a shared keyword constant; it is filled
     * once at class load and returned as is by getKeywords.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static {
		keywords.put("none", CssKeywords.NONE);
		keywords.put("hidden", CssKeywords.HIDDEN);
		keywords.put("dotted", CssKeywords.DOTTED);
		keywords.put("dashed", CssKeywords.DASHED);
		keywords.put("solid", CssKeywords.SOLID);
		keywords.put("double", CssKeywords.DOUBLE);
		keywords.put("groove", CssKeywords.GROOVE);
		keywords.put("ridge", CssKeywords.RIDGE);
		keywords.put("inset", CssKeywords.INSET);
		keywords.put("outset", CssKeywords.OUTSET);
	}

    @Override
    public String getName() {
        return "border-bottom-style";
    }

    @Override
	public int getId() {
        return 37;
    }

    @Override
	public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue validate(CssExpression expression, CssContext context, String baseUrl, CssValidityCheck check, CssValue styleValue, int version) {
        // Reference comparison: initial resolves straight to none, the same value getDefaultValue
        // returns, without running the base validation.
        if (styleValue == CssValues.CssKeywords.INITIAL) {
			return CssValues.CssKeywords.NONE;
		}
		return super.validate(expression, context, baseUrl, check, styleValue, version);
    }

}
