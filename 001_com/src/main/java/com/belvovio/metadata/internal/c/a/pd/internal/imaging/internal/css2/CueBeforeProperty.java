/*
 * Keyword-only reader for cue-before: its table maps just "none" to the shared none value, which
 * is also the default. The table is handed to the inherited enum reader through getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.EnumTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 Handles reading of property 'cue-before'
*/
public class CueBeforeProperty extends EnumTypeReader
{
    /**
     * Filled once when the class loads and shared by all instances, since getLookupTable returns
     * this same map.
     */
    private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();
    static
    {
			valueMap.put("none", Colors.none);
    }

    @Override
    public String getTypeName()
    {
			return "cue-before";
    }

    @Override
    public CodeType getValueKind()
    {
			return CodeType.cueBefore;
    }

    @Override
    public boolean isArrayType()
    {
			return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
			return Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
			return valueMap;
    }
}
