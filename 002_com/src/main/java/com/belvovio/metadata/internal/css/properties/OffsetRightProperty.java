/*
 * Describes the right property as a keyword-or-value property whose only keyword is auto; it is
 * not inherited and starts as auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordOrValueProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;

public class OffsetRightProperty extends KeywordOrValueProperty {
    /**
     * Single-entry table built once at class initialization and shared by all instances through
     * getKeywords.
     */
    private final static NameDictionary<CssValue> keywords;

    static {
        keywords = new NameDictionary<>();
        keywords.add("auto", CssKeywords.AUTO);
    }

    @Override
    public String getPropertyName() {
        return "right";
    }

    @Override
    public int getCode() {
        return 222;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // auto is the one table entry, so the default matches the only keyword the property
        // registers.
        return CssKeywords.AUTO;
    }

    @Override
    public NameDictionary<CssValue> getKeywords() {
        return keywords;
    }
}
