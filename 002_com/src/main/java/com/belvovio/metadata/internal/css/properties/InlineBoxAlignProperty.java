/*
 * Declares inline-box-align as a composite keyword property that is not inherited, whose keywords
 * are "initial" and "last", and whose initial value is LAST. Value parsing comes unchanged from
 * the superclass.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class InlineBoxAlignProperty extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        // The keyword "initial" yields the INITIAL constant, while getInitialValue yields LAST;
        // the two are separate constants.
        keywords.add("initial", CssValues.CssKeywords.INITIAL);
        keywords.add("last", CssValues.CssKeywords.LAST);
    }

    @Override
    public String getName() {
        return "inline-box-align";
    }

    @Override
    public int getId() {
        return 148;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.LAST;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
