/*
 * Describes list-style-type to the CSS engine as an inherited keyword property with id 161 and a
 * default of disc. Its fifteen accepted keywords live in one static table built at class load,
 * which getKeywords hands to the keyword-property base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues.CssKeywords;

/**
 * {@code list-style-type} property.
 */
public class ListStyleType extends CssKeywordProperty {

    /**
     * Keys are the keyword texts exactly as written, each mapped to a shared constant; none sits
     * in the same table as the marker and numbering styles.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static {
		keywords.put("disc", CssKeywords.DISC);
		keywords.put("circle", CssKeywords.CIRCLE);
		keywords.put("square", CssKeywords.SQUARE);
		keywords.put("decimal", CssKeywords.DECIMAL);
		keywords.put("decimal-leading-zero", CssKeywords.DECIMAL_LEADING_ZERO);
		keywords.put("lower-roman", CssKeywords.LOWER_ROMAN);
		keywords.put("upper-roman", CssKeywords.UPPER_ROMAN);
		keywords.put("lower-greek", CssKeywords.LOWER_GREEK);
		keywords.put("lower-latin", CssKeywords.LOWER_LATIN);
		keywords.put("upper-latin", CssKeywords.UPPER_LATIN);
		keywords.put("armenian", CssKeywords.ARMENIAN);
		keywords.put("georgian", CssKeywords.GEORGIAN);
		keywords.put("lower-alpha", CssKeywords.LOWER_ALPHA);
		keywords.put("upper-alpha", CssKeywords.UPPER_ALPHA);
		keywords.put("none", CssKeywords.NONE);
	}

    @Override
    public String getName() {
        return "list-style-type";
    }

    @Override
	public int getId() {
        return 161;
    }

    @Override
	public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // Matches the disc entry in the table, so the default is itself one of the accepted
        // keyword values.
        return CssValues.CssKeywords.DISC;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

}
