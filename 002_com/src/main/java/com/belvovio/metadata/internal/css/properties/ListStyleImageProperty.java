/*
 * Declares the inherited list-style-image property on the image property base, adding a keyword
 * map whose only entry is none, which is also the default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.vendor.html.core.internal.propertybase.CssImageProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class ListStyleImageProperty extends CssImageProperty {
    /**
     * Built once at class load; getKeywords hands back this same instance to every caller.
     */
    private final static KeywordMap<CssValue> ListStyleImageValues;

    @Override
    public String getName() {
        return "list-style-image";
    }

    @Override
    public int getId() {
        return 159;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return ListStyleImageValues;
    }

    static {
        ListStyleImageValues = new KeywordMap<>();
        ListStyleImageValues.add("none", CssKeywords.NONE);
    }
}
