/*
 * Describes the background-clip property to the NamedTypeReader machinery: its name, its CodeType,
 * that it holds a single value, its default of Colors.BORDER_BOX, and the three box keywords it
 * accepts through a static keyword table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class BackgroundClipProperty extends NamedTypeReader
{
    /**
     * Shared by all instances and filled once in the static block, so every call to getLookupTable
     * returns the same three entries.
     */
    private static final KeywordMap<CssValue> allowedValues = new KeywordMap<CssValue>(); 
	
	static {
		allowedValues.put("border-box", Colors.BORDER_BOX );
		allowedValues.put("padding-box", Colors.PADDING_BOX );
		allowedValues.put("content-box", Colors.CONTENT_BOX);		
	}
	   
    @Override
    public String getTypeName() {
        return "background-clip";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.BackgroundClip;
    }
    
    @Override
    public boolean isArrayType() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // The default is the same object stored under "border-box", so an unset property and an
        // explicit border-box give an identical value.
        return Colors.BORDER_BOX;
    }
    
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return allowedValues;
    }
}
