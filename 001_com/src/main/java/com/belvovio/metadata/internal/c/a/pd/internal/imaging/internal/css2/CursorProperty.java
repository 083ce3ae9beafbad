/*
 * Keyword reader for cursor that maps seventeen keywords to shared cursor values, with auto as the
 * default. The table goes to the inherited enum reader through getLookupTable. Unlike the other
 * readers in this group, it reports itself as array-typed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.EnumTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 Handles reading of property 'cursor'
*/
public class CursorProperty extends EnumTypeReader
{
    /**
     * Shared static map filled once at class load, and getLookupTable hands out this same instance
     * rather than a copy.
     */
    private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();
    static
    {
			valueMap.put("auto", Colors.auto);
			valueMap.put("crosshair", Colors.crosshair);
			// The keyword "default" maps to the cursor-specific value, not to the shared default
			// instance that other readers return for type-12 tokens.
			valueMap.put("default", Colors.defaultCursor);
			valueMap.put("pointer", Colors.pointer);
			valueMap.put("move", Colors.move);
			valueMap.put("e-resize", Colors.eResize);
			valueMap.put("ne-resize", Colors.neResize);
			valueMap.put("nw-resize", Colors.nwResize);
			valueMap.put("n-resize", Colors.nResize);
			valueMap.put("se-resize", Colors.seResize);
			valueMap.put("sw-resize", Colors.swResize);
			valueMap.put("s-resize", Colors.sResize);
			valueMap.put("w-resize", Colors.wResize);
			valueMap.put("text", Colors.text);
			valueMap.put("wait", Colors.wait);
			valueMap.put("help", Colors.help);
			valueMap.put("progress", Colors.progress);
    }

    @Override
    public String getTypeName()
    {
			return "cursor";
    }

    @Override
    public CodeType getValueKind()
    {
			return CodeType.cursor;
    }

    @Override
    public boolean isArrayType()
    {
			// Returns true, the only reader in this group that does so.
			return true;
    }

    @Override
    public CssValue getDefaultValue()
    {
			return Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
			return valueMap;
    }
}
