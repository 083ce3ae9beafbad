/*
 * Defines the non-inherited column-fill property (id 74) as a plain keyword property that accepts
 * only auto and balance, with balance as the default. CssKeywordProperty does the parsing against
 * the table that getKeywords returns.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class ColumnFill extends CssKeywordProperty
{
    /**
     * Filled once by the static initializer and shared by all instances.
     */
    private static final KeywordMap<CssValue> columnFillValues;
    
    @Override
    public String getName() {
        return "column-fill";
    }
    
    @Override
    public int getId() {
        return 74;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.BALANCE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return ColumnFill.columnFillValues;
    }
    
    static {
        // The table holds only these two entries, so a further keyword needs another put here.
        columnFillValues = new KeywordMap<CssValue>();
        ColumnFill.columnFillValues.put("auto", (CssValue)CssKeywords.AUTO);
        ColumnFill.columnFillValues.put("balance", (CssValue)CssKeywords.BALANCE);
    }
}
