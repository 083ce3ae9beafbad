/*
 * Describes the writing-mode property to the NamedTypeReader machinery: its name, its CodeType,
 * its default of Colors.horizontalTb, and its three accepted keywords. Unlike the other readers
 * here, it reports itself as an array type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class WritingModeProperty extends NamedTypeReader
{
    /**
     * Not final, but assigned only at its declaration and filled once in the static block with
     * three keyword entries.
     */
    private static KeywordMap<CssValue> allowedValues = new KeywordMap<>();
    
    static 
    {
        WritingModeProperty.allowedValues.put("horizontal-tb", Colors.horizontalTb);
        WritingModeProperty.allowedValues.put("vertical-rl", Colors.verticalRl);
        WritingModeProperty.allowedValues.put("vertical-lr", Colors.verticalLr);
    }
    
    @Override
    public String getTypeName() {
        return "writing-mode";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.WritingMode;
    }
    
    @Override
    public boolean isArrayType() {
        // Returns true, whereas every other property in this document returns false.
        return true;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return Colors.horizontalTb;
    }
    
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return WritingModeProperty.allowedValues;
    }
}
