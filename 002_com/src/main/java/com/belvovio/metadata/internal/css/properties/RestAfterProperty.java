/*
 * Describes rest-after as a non-inherited property on the duration base class, with six strength
 * keywords from none to x-strong and a none default, looked up through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDurationProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class RestAfterProperty
        extends CssDurationProperty {
    /**
     * Static map filled once; the six entries are registered in increasing strength order, from
     * none to x-strong.
     */
    private static final KeywordMap<CssValue> strengthKeywords = new KeywordMap<>();

    static {
        strengthKeywords.add("none", CssKeywords.NONE);
        strengthKeywords.add("x-weak", CssKeywords.X_WEAK);
        strengthKeywords.add("weak", CssKeywords.WEAK);
        // The medium keyword maps to the same shared CssKeywords.MEDIUM constant used for border
        // widths, so comparisons by identity cannot tell the two uses apart.
        strengthKeywords.add("medium", CssKeywords.MEDIUM);
        strengthKeywords.add("strong", CssKeywords.STRONG);
        strengthKeywords.add("x-strong", CssKeywords.X_STRONG);
    }

    @Override
    public String getName() {
        return "rest-after";
    }

    @Override
    public int getId() {
        return 219;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return strengthKeywords;
    }
}
