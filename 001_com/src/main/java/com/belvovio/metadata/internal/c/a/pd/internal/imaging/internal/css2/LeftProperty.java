/*
 * Declares the left property for the collection reader: not inherited, defaulting to auto, with
 * auto as its only listed keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// Object model type reader for property "left"

public class LeftProperty extends CollectionTypeReader {
	
	/**
	 * Static one-entry table shared by all instances and returned unchanged by getAllowedValues.
	 */
	private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("auto", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.auto);
    }

    @Override
    public String getName() {
        return "left";
    }

    @Override
    public CodeType getKind() {
        return CodeType.LEFT;
    }
    
    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the same auto constant that the keyword table maps to, so an explicit
        // auto and an omitted value resolve to one object.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.auto;
    }
    
	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}

}
