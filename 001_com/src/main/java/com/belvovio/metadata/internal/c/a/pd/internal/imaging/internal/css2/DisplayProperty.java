/*
 * Keyword reader for display that maps sixteen keywords, including the table-related display
 * values and none, to shared values. Inline is the default. The inherited enum reader receives the
 * table through getLookupTable, so any accepted display value has to be added to the static block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.EnumTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 Handles reading of property 'display'
*/
public class DisplayProperty extends EnumTypeReader
{
    /**
     * Built once at class load; getLookupTable returns this same map, so a change to it affects
     * every instance of the reader.
     */
    private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();
    static
    {
			valueMap.put("inline", Colors.inline);
			valueMap.put("block", Colors.block);
			valueMap.put("list-item", Colors.listItem);
			valueMap.put("run-in", Colors.runIn);
			valueMap.put("inline-block", Colors.inlineBlock);
			valueMap.put("table", Colors.table);
			valueMap.put("inline-table", Colors.inlineTable);
			valueMap.put("table-row-group", Colors.tableRowGroup);
			valueMap.put("table-header-group", Colors.tableHeaderGroup);
			valueMap.put("table-footer-group", Colors.tableFooterGroup);
			valueMap.put("table-row", Colors.tableRow);
			valueMap.put("table-column-group", Colors.tableColumnGroup);
			valueMap.put("table-column", Colors.tableColumn);
			valueMap.put("table-cell", Colors.tableCell);
			valueMap.put("table-caption", Colors.tableCaption);
			// none is an ordinary entry here, so it resolves through the same lookup as the layout
			// keywords.
			valueMap.put("none", Colors.none);
    }

    @Override
    public String getTypeName()
    {
			return "display";
    }

    @Override
    public CodeType getValueKind()
    {
			return CodeType.display;
    }

    @Override
    public boolean isArrayType()
    {
			return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
			// The default is inline, which is also the first keyword registered in the table.
			return Colors.inline;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
			return valueMap;
    }
}
