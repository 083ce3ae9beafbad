/*
 * Declares the inherited list-style-position property, a keyword property that accepts inside or
 * outside and defaults to outside.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class ListStylePositionProperty extends CssKeywordProperty {
    /**
     * Static map filled in the initializer at class load; getKeywords returns this one shared map.
     */
    private final static KeywordMap<CssValue> ListStylePositionValues;

    @Override
    public String getName() {
        return "list-style-position";
    }

    @Override
    public int getId() {
        return 160;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * The default, outside, is one of the map's two values.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.OUTSIDE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return ListStylePositionValues;
    }

    static {
        ListStylePositionValues = new KeywordMap<>();
        ListStylePositionValues.add("inside", CssKeywords.INSIDE);
        ListStylePositionValues.add("outside", CssKeywords.OUTSIDE);
    }
}
