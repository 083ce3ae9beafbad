/*
 * Declares the inherited text-justify property with four keywords and AUTO as the default. All
 * parsing comes from CssKeywordProperty, using the map that getKeywords returns.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class TextJustifyProperty extends CssKeywordProperty {
    /**
     * Holds auto, none, inter-word and distribute, registered once at class load and shared by
     * every instance.
     */
    private static final KeywordMap<CssValue> textJustifyValues =
            new KeywordMap<CssValue>();

    static {
        textJustifyValues.add("auto", CssKeywords.AUTO);
        textJustifyValues.add("none", CssKeywords.NONE);
        textJustifyValues.add("inter-word", CssKeywords.INTER_WORD);
        textJustifyValues.add("distribute", CssKeywords.DISTRIBUTE);
    }

    @Override
    public String getName() {
        return "text-justify";
    }

    @Override
    public int getId() {
        return 255;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the same CssKeywords.AUTO constant that the map holds for the auto
        // keyword.
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return textJustifyValues;
    }
}
