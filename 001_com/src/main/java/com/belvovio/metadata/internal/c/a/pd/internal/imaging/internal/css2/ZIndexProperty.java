/*
 * Reads z-index through CollectionTypeReader, with auto as both its only keyword and its default.
 * readValue lets the parent parse the token and then checks the result. Some typed results are
 * rejected by throwing the exception named by the value's own error code. Any other result is
 * returned unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class ZIndexProperty extends CollectionTypeReader
{
    /**
     * Assigned and filled once in the static block. It holds only the single auto entry.
     */
    private static KeywordMap<CssValue> allowedValues;
    
    static {
        ZIndexProperty.allowedValues = new KeywordMap<>();
        ZIndexProperty.allowedValues.put("auto", Colors.auto);
    }
    
    @Override
    public String getTypeName() {
        return "z-index";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.ZIndex;
    }
    
    @Override
    public boolean isArrayType() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return Colors.auto;
    }
    
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return ZIndexProperty.allowedValues;
    }
    
    @Override
    public CssValue readValue(final CssToken token, final StyleResolver resolver) {
        final CssValue result = super.readValue(token, resolver);
        // The parent's result must not be null, since getKind is called on it directly. A kind of
        // 1 is cast to CssTypedValue, so a kind-1 value of any other class would throw
        // ClassCastException. A unit type of 23 skips the check.
        if (result.getKind() == 1 && ((CssTypedValue)result).getUnitType() != 23) {
            final CssPrimitiveValue value = ValueConverter.tryCast(result, CssPrimitiveValue.class);
            // A null from tryCast passes through unchanged, as does a primitive of type 1. Any
            // other primitive type throws, using the error code that the value itself carries.
            if (value != null && value.getType() != 1) {
                throw CssExceptions.createException(value.getErrorCode());
            }
        }
        return result;
    }
}
