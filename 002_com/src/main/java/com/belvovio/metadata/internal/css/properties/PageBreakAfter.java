/*
 * Describes page-break-after as a non-inherited keyword property with id 203. It accepts auto,
 * always, avoid, left and right and defaults to auto. The static table is its only state and is
 * shared by all instances through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues.CssKeywords;

/**
 * {@code page-break-after} property.
 */
public class PageBreakAfter extends CssKeywordProperty {

    /**
     * Filled once in the static block below and not changed again by this class.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static {
		keywords.put("auto", CssKeywords.AUTO);
		keywords.put("always", CssKeywords.ALWAYS);
		keywords.put("avoid", CssKeywords.AVOID);
		keywords.put("left", CssKeywords.LEFT);
		keywords.put("right", CssKeywords.RIGHT);
	}

    @Override
    public String getName() {
        return "page-break-after";
    }

    @Override
	public int getId() {
        return 203;
    }

    @Override
	public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

}
