/*
 * Describes break-before as a keyword-only property: a static table maps thirteen accepted
 * spellings, from auto to avoid-region, to shared CssKeywords constants, and getKeywords returns
 * that table. The property is not inherited and its starting value is auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;

public class BreakBeforeProperty extends KeywordProperty {
    /**
     * One table shared by all instances; it is filled once by the static initializer below and,
     * being final, is never swapped for another.
     */
    private final static NameDictionary<CssValue> keywords;

    static {
        keywords = new NameDictionary<CssValue>();
        keywords.add("auto", CssKeywords.AUTO);
        keywords.add("avoid", CssKeywords.AVOID);
        keywords.add("always", CssKeywords.ALWAYS);
        keywords.add("page", CssKeywords.PAGE);
        keywords.add("left", CssKeywords.LEFT);
        keywords.add("right", CssKeywords.RIGHT);
        keywords.add("recto", CssKeywords.RECTO);
        keywords.add("verso", CssKeywords.VERSO);
        keywords.add("column", CssKeywords.COLUMN);
        keywords.add("region", CssKeywords.REGION);
        keywords.add("avoid-page", CssKeywords.AVOID_PAGE);
        keywords.add("avoid-column", CssKeywords.AVOID_COLUMN);
        keywords.add("avoid-region", CssKeywords.AVOID_REGION);
    }

    @Override
    public String getPropertyName() {
        return "break-before";
    }

    @Override
    public int getCode() {
        return 292;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // auto is also registered in the table, so the starting value is one the property can be
        // set to explicitly.
        return CssKeywords.AUTO;
    }

    @Override
    public NameDictionary<CssValue> getKeywords() {
        return keywords;
    }
}
