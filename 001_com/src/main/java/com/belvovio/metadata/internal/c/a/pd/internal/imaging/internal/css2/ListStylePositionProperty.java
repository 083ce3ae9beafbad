/*
 * Declares list-style-position for the named-keyword reader: inside or outside, inherited,
 * defaulting to outside.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// Object model type reader for property "list-style-position"

public class ListStylePositionProperty extends NamedTypeReader {
	
	/**
	 * Two-entry static table filled once and shared by all instances; getAllowedValues returns it
	 * by reference, so changes to it reach every reader of this property.
	 */
	private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("inside", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.inside);
        keywordMap.put("outside", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.outside);
    }

    @Override
    public String getName() {
        return "list-style-position";
    }

    @Override
    public CodeType getKind() {
        return CodeType.LIST_STYLE_POSITION;
    }
    
    @Override
    public boolean isInheritable() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // Uses the outside constant from the table, so the default and an explicit outside are
        // identical by reference.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.outside;
    }

	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}
}
