/*
 * Declares the non-inherited display property as a keyword table on top of CssDisplayBaseProperty,
 * which receives the names and values through getKeywords; this class adds no parsing of its own.
 * Its default is INLINE.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDisplayBaseProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class DisplayProperty extends CssDisplayBaseProperty {
    /**
     * Holds sixteen keyword-to-value pairs, from inline through none, built once at class load and
     * shared by every instance. getKeywords returns this map itself, so adding to it changes the
     * accepted keywords for every user of the property.
     */
    private static final KeywordMap<CssValue> displayValues =
            new KeywordMap<CssValue>();

    static {
        displayValues.add("inline", CssKeywords.INLINE);
        displayValues.add("block", CssKeywords.BLOCK);
        displayValues.add("list-item", CssKeywords.LIST_ITEM);
        displayValues.add("run-in", CssKeywords.RUN_IN);
        displayValues.add("inline-block", CssKeywords.INLINE_BLOCK);
        displayValues.add("table", CssKeywords.TABLE);
        displayValues.add("inline-table", CssKeywords.INLINE_TABLE);
        displayValues.add("table-row-group", CssKeywords.TABLE_ROW_GROUP);
        displayValues.add("table-header-group", CssKeywords.TABLE_HEADER_GROUP);
        displayValues.add("table-footer-group", CssKeywords.TABLE_FOOTER_GROUP);
        displayValues.add("table-row", CssKeywords.TABLE_ROW);
        displayValues.add("table-column-group", CssKeywords.TABLE_COLUMN_GROUP);
        displayValues.add("table-column", CssKeywords.TABLE_COLUMN);
        displayValues.add("table-cell", CssKeywords.TABLE_CELL);
        displayValues.add("table-caption", CssKeywords.TABLE_CAPTION);
        displayValues.add("none", CssKeywords.NONE);
    }

    @Override
    public String getName() {
        return "display";
    }

    @Override
    public int getId() {
        return 92;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Returns the shared INLINE constant itself rather than a new value, the same object the
        // map stores for the inline keyword.
        return CssKeywords.INLINE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return displayValues;
    }
}
