/*
 * Declares list-style-image for the CssOtherPropertyBase handler: inherited, defaulting to none,
 * with none as its only listed keyword. Reading and resolving are not overridden here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssOtherPropertyBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// Object model handler for property "list-style-image"
public class ListStyleImageProperty extends CssOtherPropertyBase {
    
	/**
	 * Static one-entry table shared by every instance and returned unchanged by getAllowedValues.
	 */
	private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("none", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none);
    }

    @Override
    public String getName() {
        return "list-style-image";
    }


    @Override
    public CodeType getKind() {
        return CodeType.LIST_STYLE_IMAGE;
    }
    
    /// <summary>
    /// Gets a value indicating whether the property is inheritable.
    /// </summary>
    @Override
    public boolean isInheritable() {
        return true;
    }
    
    @Override
    public CssValue getDefaultValue() {
    	// Returns the shared none constant also stored in the table, so the default and an
    	// explicit none are the same object.
    	return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none;
    }
    
	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}
}
