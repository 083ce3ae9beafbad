/*
 * Describes page-break-before as a keyword-only property with five keywords in a static table; it
 * is not inherited and starts as auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;

public class PageBreakBeforeProperty extends KeywordProperty {
    /**
     * Shared by all instances and filled once.
     */
    private final static NameDictionary<CssValue> keywords;

    static {
        keywords = new NameDictionary<>();
        // All five spellings also appear in the break-before table, mapped to the same CssKeywords
        // constants; that table adds page, recto, verso and the column and region forms.
        keywords.add("auto", CssKeywords.AUTO);
        keywords.add("always", CssKeywords.ALWAYS);
        keywords.add("avoid", CssKeywords.AVOID);
        keywords.add("left", CssKeywords.LEFT);
        keywords.add("right", CssKeywords.RIGHT);
    }

    @Override
    public String getPropertyName() {
        return "page-break-before";
    }

    @Override
    public int getCode() {
        return 204;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public NameDictionary<CssValue> getKeywords() {
        return keywords;
    }
}
