/*
 * Reads and writes the common fields of an xmpG colorant: its colour mode, colour type and swatch
 * name. One name table, colorantModeNames, serves three lookups by index: mode strings at 0 to 2,
 * colour types at 3 and 4, and component keys at 5 to 14 for set(String, String).
 * getSpecificColorant uses the mode to return the matching colour-model subclass.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.f;
import com.belvovio.metadata.internal.c.a.ms.c.c;

public class XmpColorantBase extends XmpComplexType
{
	/**
	 * Case numbers in all three switches are positions in this list, so reordering it breaks every
	 * one of them.
	 */
	private static final f colorantModeNames = new f(
		"CMYK",
		"RGB",
		"LAB",
		"PROCESS",
		"SPOT",
		"xmpG:black",
		"xmpG:cyan",
		"xmpG:magenta",
		"xmpG:yellow",
		"xmpG:L",
		"xmpG:A",
		"xmpG:B",
		"xmpG:red",
		"xmpG:green",
		"xmpG:blue");

	XmpColorantBase()
	{
		super("xmpG", "http://ns.adobe.com/xap/1.0/g/");
	}

	public final XmpColorantColorMode getMode()
	{
		// Any other text falls to Undefined, including a colour-type string such as PROCESS, whose
		// index 3 has no case here.
		switch (colorantModeNames.indexOf(getText(XmpColorantFields.colorantMode)))
		{
			case 0: // "CMYK"
				return XmpColorantColorMode.Cmyk;
			case 1: // "RGB"
				return XmpColorantColorMode.Rgb;
			case 2: // "LAB"
				return XmpColorantColorMode.Lab;
			default:
				return XmpColorantColorMode.Undefined;
		}
	}

	public final String getSwatchName()
	{
		return getText(XmpColorantFields.swatchName);
	}

	public final void setSwatchName(String value)
	{
		super.set(XmpColorantFields.swatchName, value);
	}

	public final XmpColorType getColorType()
	{
		switch (colorantModeNames.indexOf(getText(XmpColorantFields.colorType)))
		{
			case 3: // "PROCESS"
				return XmpColorType.Process;
			case 4: // "SPOT"
				return XmpColorType.Spot;
			default:
				// Unset or unrecognised type text gives null, not a default.
				return null;
		}
	}

	public final void setColorType(XmpColorType value)
	{
		// A null argument throws NullPointerException at this switch, because Java's switch on an
		// enum dereferences the value.
		switch (value)
		{
			case Process:
				super.set(XmpColorantFields.colorType, "PROCESS");
				break;
			case Spot:
				super.set(XmpColorantFields.colorType, "SPOT");
				break;
			default:
				super.set(XmpColorantFields.colorType, au.emptyString);
				break;
		}
	}

	@Override
	XmpComplexType getSpecificColorant()
	{
		// For a known mode this returns a newly constructed subclass, and nothing here copies this
		// object's fields into it; for Undefined it returns this object itself.
		switch (this.getMode())
		{
			case Cmyk:
				return new XmpColorantCmyk();
			case Lab:
				return new XmpColorantLab();
			case Rgb:
				return new XmpColorantRgb();
			default:
				return this;
		}
	}

	@Override
	void set(String key, String value)
	{
		// Keys 5 to 9 go to setStringValue and keys 10 to 14 to setXmpInteger; for example,
		// xmpG:red is at index 12 and is parsed as an integer.
		switch (colorantModeNames.indexOf(key))
		{
			case 5: // xmpG:black
			case 6: // xmpG:cyan
			case 7: // xmpG:magenta
			case 8: // xmpG:yellow
			case 9: // xmpG:L
				setStringValue(key, value);
				break;
			case 10: // xmpG:A
			case 11: // xmpG:B
			case 12: // xmpG:red
			case 13: // xmpG:green
			case 14: // xmpG:blue
				setXmpInteger(key, value);
				break;
			default:
				super.set(key, value);
				break;
		}
	}

	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		return new l<PropertyDescriptor>()
		{{
			// The mode is declared read-only, and this class offers only getMode for it.
			add(PropertyDescriptors.create(XmpColorantFields.colorantMode, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Read));
			add(PropertyDescriptors.create(XmpColorantFields.colorType, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(XmpColorantFields.swatchName, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
		}};
	}
}
