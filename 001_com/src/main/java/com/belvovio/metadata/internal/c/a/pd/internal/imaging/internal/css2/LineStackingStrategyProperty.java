/*
 * Declares line-stacking-strategy for the named-keyword reader with four keywords, no inheritance
 * and INLINE_LINE_HEIGHT as default. Reading and resolving are left to NamedTypeReader, since no
 * such method is overridden.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// Object model type reader for property "line-stacking-strategy"
public class LineStackingStrategyProperty extends NamedTypeReader {
    /**
     * Static table filled once, mapping the hyphenated keyword texts to the matching upper-case
     * constants and shared by every instance through getAllowedValues.
     */
    private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("inline-line-height", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.INLINE_LINE_HEIGHT);
        keywordMap.put("block-line-height", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.BLOCK_LINE_HEIGHT);
        keywordMap.put("max-height", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.MAX_HEIGHT);        
        keywordMap.put("grid-height", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.GRID_HEIGHT);
    }

    @Override
    public String getName() {
        return "line-stacking-strategy";
    }

    @Override
    public CodeType getKind() {
        return CodeType.LINE_STACKING_STRATEGY;
    }
    
    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the same constant the inline-line-height keyword maps to, so an explicit
        // keyword and an omitted value match by reference.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.INLINE_LINE_HEIGHT;
    }


	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}

}
