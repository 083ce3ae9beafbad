/*
 * Declares line-break for the named-keyword reader: four keywords (auto, loose, normal, strict),
 * inherited, defaulting to auto. No method here overrides reading or resolving, so both come from
 * NamedTypeReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// Object model type reader for property "line-break"
public class LineBreakProperty extends NamedTypeReader {
    /**
     * Built once in the static block and shared by every instance; getAllowedValues hands out this
     * same table.
     */
    private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("auto", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.auto);
        keywordMap.put("loose", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.loose);
        keywordMap.put("normal", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.normal);
        keywordMap.put("strict", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.strict);
    }

    @Override
    public String getName() {
        return "line-break";
    }

    @Override
    public CodeType getKind() {
        return CodeType.LINE_BREAK;
    }
    
    @Override
    public boolean isInheritable() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // Uses the same auto constant registered in the table, so the default and an explicit auto
        // are identical by reference.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.auto;
    }


	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}
}
