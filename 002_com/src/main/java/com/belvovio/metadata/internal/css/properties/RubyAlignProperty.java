/*
 * Declares the inherited ruby-align property with seven alignment keywords and AUTO as the
 * default. CssKeywordProperty does the parsing with the map that getKeywords returns.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class RubyAlignProperty extends CssKeywordProperty {
    /**
     * Built once at class load and shared by all instances. getKeywords returns this map itself,
     * so changing it alters the keywords every instance accepts.
     */
    private static final KeywordMap<CssValue> rubyAlignValues =
            new KeywordMap<CssValue>();

    static {
        rubyAlignValues.add("auto", CssKeywords.AUTO);
        rubyAlignValues.add("left", CssKeywords.LEFT);
        rubyAlignValues.add("center", CssKeywords.CENTER);
        rubyAlignValues.add("right", CssKeywords.RIGHT);
        rubyAlignValues.add("distribute-letter", CssKeywords.DISTRIBUTE_LETTER);
        rubyAlignValues.add("distribute-space", CssKeywords.DISTRIBUTE_SPACE);
        rubyAlignValues.add("line-edge", CssKeywords.LINE_EDGE);
    }

    @Override
    public String getName() {
        return "ruby-align";
    }

    @Override
    public int getId() {
        return 225;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return rubyAlignValues;
    }
}
