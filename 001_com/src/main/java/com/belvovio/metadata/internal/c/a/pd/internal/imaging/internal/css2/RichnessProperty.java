/*
 * Reads the richness value with the inherited reader, then validates it before handing it back.
 * The result must have unit type 1, and its float value in that unit must lie between 0 and 100
 * inclusive. Any failure raises an invalid-value exception carrying the value's string form. The
 * default is the shared fifty value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/// This property specifies the brightness of the voice when spoken.
/// 
/// 
/// The value must be a plain number between 0 and 100.
/// 
public class RichnessProperty extends ExtendedTypeReader
{
	@Override
	public String getTypeName()
	{
		return "richness";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.Richness;
    }
    
	@Override
	public boolean isArrayType()
	{
		return false;
    }
    
	@Override
	public CssValue getDefaultValue()
	{
        return CssValues.Colors.ScalarFifty;
    }
    
	@Override
	public CssValue readValue(CssToken tokens, StyleResolver context)
	{
		// When the base result is not of the css3 value type, the cast gives null and the checks
		// below are skipped.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue richness = ValueConverter.tryCast(super.readValue(tokens, context), com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue.class);

		if (richness != null)
		{
			// The unit is checked before the range, so a value in another unit fails here even if
			// its number is in range.
			if (richness.getUnitType() != 1)
			{
				throw CssExceptions.invalidValue(richness.getStringValue());
			}

			float valueFloat = richness.getFloatValue((short) 1);
			// The bounds are inclusive: 0 and 100 pass, while -1 or 100.5 throw.
			if (valueFloat < 0f || valueFloat > 100f)
			{
				throw CssExceptions.invalidValue(richness.getStringValue());
			}
		}

		// This may be null when the cast failed, so callers receive null rather than an exception.
		return richness;
	}
}
