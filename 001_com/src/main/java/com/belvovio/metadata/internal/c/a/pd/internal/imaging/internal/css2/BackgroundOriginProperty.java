/*
 * Describes the background-origin property to the NamedTypeReader machinery: its name, its
 * CodeType, that it holds a single value, its default of Colors.PADDING_BOX, and the three box
 * keywords it accepts through a static keyword table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class BackgroundOriginProperty extends NamedTypeReader
{
    /**
     * Shared by all instances and filled once in the static block. It holds the same three
     * keywords and values as background-clip's table.
     */
    private static final KeywordMap<CssValue> allowedValues = new KeywordMap<CssValue>();
    
    static {
        allowedValues.put("border-box", Colors.BORDER_BOX);
        allowedValues.put("padding-box", Colors.PADDING_BOX);
        allowedValues.put("content-box", Colors.CONTENT_BOX);
    }
    
    @Override
    public String getTypeName() {
        return "background-origin";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.BackgroundOrigin;
    }
    
    @Override
    public boolean isArrayType() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // Unlike background-clip, which accepts the same keywords, the default here is padding-box
        // rather than border-box.
        return Colors.PADDING_BOX;
    }
    
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return allowedValues;
    }
}
