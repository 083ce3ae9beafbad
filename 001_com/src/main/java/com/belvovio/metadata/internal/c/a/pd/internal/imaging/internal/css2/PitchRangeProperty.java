package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;

/// This property specifies the range over which the fundamental frequency may vary when speaking text.
/// 
public class PitchRangeProperty extends CssInheritedProperty
{
	@Override
	public String getTypeName()
	{
		return "pitch-range";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.PitchRange;
	}
	
	@Override
	public boolean isArrayType()
	{
		return true;
	}
		
	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.ScalarFifty;
	}

	@Override
	public CssValue readValue(CssToken tokens, StyleResolver context)
	{
		// The base reader runs first, so any token it rejects fails before the unit check below.
		CssValue value = super.readValue(tokens, context);
		// The default instance comes back as is, with no unit to check, so the cast below only
		// sees typed values.
		if (value == CssValues.Colors.DefaultInstance)
			return value;
		CssTypedValue pitch = (CssTypedValue)value;
		// Only unit type 1 passes; any other unit fails with the value's text as the error name.
		if (pitch.getUnitType() != 1)
			throw createFromName(pitch.toString());
		return value;
	}

    /// Inherits the value of the parent while it is within the valid value range.
    /// 
    /// 
    /// The context in which the declaration value is inherited.
    /// 
    ///  The style resolver where necessary information to resolve the values of the context are present.
    /// 
    ///  The name of the property this style introduces.
    /// 
    ///  The originally given declaration block.
    /// 
    ///  The value to inherit.
    /// 
    ///  The index where the property to inherit can be found.
    /// 
    ///  Returns the initial value, if not in range between 0 and 100.
    @Override
    public CssValue computeInheritedValue(CssContext context, StyleResolver resolver, String name, CssDeclarationBlock block, CssValue value, int index)
	{
        // With no value there is nothing to range-check, so the base class decides what is
        // inherited.
        if (value == null)
        {
            return super.computeInheritedValue(context, resolver, name, block, value, index);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue currentValue = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue) value;
        // The value is read back in unit 1, the same unit the reader above accepts.
        float valueFloat = currentValue.getFloatValue((short) 1);
        // The bounds are inclusive: 0 and 100 are kept, while -1 or 100.5 fall back to the default
        // of fifty.
        return (valueFloat < 0f || valueFloat > 100f) ? CssValues.Colors.ScalarFifty : currentValue;
	}
}
