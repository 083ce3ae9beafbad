/*
 * Holds one named shape adjustment whose long value counts 60000 units per degree, exposed both
 * raw and as degrees. A value can be set directly, set from degrees, or parsed from a "val N"
 * formula string. The derived flag records whether the value was copied from another instance
 * rather than set on this one.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.common.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;

class AdjustValue extends PresetBase {
    private String name;
	public final String getName() {
		return name;
	}
	public final void setName(String value) {
		name = value;
	}
    /**
     * Stored in 60000ths of a degree; for example 5400000 reads as 90 through getDegrees.
     */
    private long value;
	public final long getValue() {
		return value;
	}
	public final void setValue(long value) {
		this.value = value;
		// Any explicit set makes the value this instance's own, so the copy marker is cleared.
		derived = false;
	}

	public final float getDegrees() {
		return (float)(value / 60000.0);
	}
	public final void setDegrees(float value) {
		// Scales by 60000 and rounds before narrowing, so 45.5 degrees becomes 2730000.
		setValue(TypeConverter.toInt64(MathHelper.round(value * 60000.0), 14));
	}

    private boolean derived;
	public final boolean isDerived() {
		return derived;
	}
	public final void setDerived(boolean value) {
		derived = value;
	}

    public final void parseValue(String val) {
        if (val.charAt(0) != 'v' && val.charAt(1) != 'a' && val.charAt(2) != 'l' && val.charAt(3) != ' ')
            throw new PresentationReadException(StringHelper.format("Error reading adjustment value: {0} = \"{1}\"", new Object[] { name, val }));

        // Skips any run of spaces after the four-character prefix and parses the rest as a long,
        // so "val   5400000" gives 5400000. The field is written directly, so the derived flag
        // keeps its current state.
        int length = val.length();
        int index = 4;
        while (index < length && val.charAt(index) == ' ')
            index++;

        value = XmlBooleanParser.parseLong(StringHelper.substringFromIndex(val, index));
    }

    public AdjustValue(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public AdjustValue(AdjustValue src) {
        name = src.getName();
        value = src.getValue();
        // A copy starts out marked derived until setValue gives it a value of its own.
        derived = true;
    }
    public AdjustValue(String name, String value) {
        this.name = name;
        parseValue(value);
    }
}
