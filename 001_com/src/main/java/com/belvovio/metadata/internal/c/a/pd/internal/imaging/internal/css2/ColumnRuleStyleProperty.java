/*
 * Reader for column-rule-style that maps ten style keywords to shared value constants and defaults
 * to none. The table is built once in the static initializer and handed out by getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.StandardValues.Colors;

public class ColumnRuleStyleProperty extends NamedTypeReader {
    /**
     * One table shared by every instance; its keys are lowercase, so lookups must lowercase first.
     */
    private static KeywordMap<CssValue> valueMap;

    static {
        KeywordMap<CssValue> keywordMap = new KeywordMap<>();
        valueMap = keywordMap;
        keywordMap.put("none", Colors.none);
        valueMap.put("hidden", Colors.hidden);
        valueMap.put("dotted", Colors.dotted);
        valueMap.put("dashed", Colors.dashed);
        valueMap.put("solid", Colors.solid);
        // The keyword "double" maps to the constant xdouble.
        valueMap.put("double", Colors.xdouble);
        valueMap.put("groove", Colors.groove);
        valueMap.put("ridge", Colors.ridge);
        valueMap.put("inset", Colors.inset);
        valueMap.put("outset", Colors.outset);
    }

    @Override
    public String getTypeName() {
        return "column-rule-style";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.ColumnRuleStyle;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // A style of none makes ColumnRuleWidthProperty resolve the width to zero.
        return Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return valueMap;
    }
}
