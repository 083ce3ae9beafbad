/*
 * Describes font-language-override as an inherited list-value property with id 115 whose only
 * keyword is normal, which is also its default. Parsing is left entirely to the list-value base
 * class, which is handed the static keyword table through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues.CssKeywords;

/**
 * {@code font-language-override} property.
 */
public class FontLanguageOverride extends ListValueProperty {

    /**
     * Shared keyword table, built once at class load.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static {
		keywords.put("normal", CssKeywords.NORMAL);
	}

    @Override
    public String getName() {
        return "font-language-override";
    }

    @Override
	public int getId() {
        return 115;
    }

    @Override
	public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

}
