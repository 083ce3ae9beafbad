/*
 * Maps named colors to Color2 instances. A static block seeds fifteen entries when the class
 * loads, and resolveColor adds any other named color the first time it is asked for, so later
 * lookups return the stored instance.
 */
package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.Color2;

import java.util.Hashtable;

/** 
 Keeps the pre-cached colors.
*/
public class ColorCache
{
	private static Hashtable<NamedColor, Color2> colorTable = new Hashtable<NamedColor, Color2>();
	static
	{
		colorTable.put(NamedColor.Aqua, Color2.fromNamed(NamedColor.Aqua));
		colorTable.put(NamedColor.Black, Color2.fromNamed(NamedColor.Black));
		colorTable.put(NamedColor.Blue, Color2.fromNamed(NamedColor.Blue));
		colorTable.put(NamedColor.Fuchsia, Color2.fromNamed(NamedColor.Fuchsia));
		colorTable.put(NamedColor.Lime, Color2.fromNamed(NamedColor.Lime));
		colorTable.put(NamedColor.Maroon, Color2.fromNamed(NamedColor.Maroon));
		colorTable.put(NamedColor.Navy, Color2.fromNamed(NamedColor.Navy));
		colorTable.put(NamedColor.Olive, Color2.fromNamed(NamedColor.Olive));
		colorTable.put(NamedColor.Purple, Color2.fromNamed(NamedColor.Purple));
		colorTable.put(NamedColor.Red, Color2.fromNamed(NamedColor.Red));
		colorTable.put(NamedColor.Silver, Color2.fromNamed(NamedColor.Silver));
		colorTable.put(NamedColor.Teal, Color2.fromNamed(NamedColor.Teal));
		colorTable.put(NamedColor.White, Color2.fromNamed(NamedColor.White));
		colorTable.put(NamedColor.Transparent, Color2.fromNamed(NamedColor.Transparent));
		colorTable.put(NamedColor.WindowText, Color2.fromNamed(NamedColor.WindowText));
	}
	public static Color2 resolveColor(NamedColor namedColor)
	{
		// Seeded entries come from Color2.fromNamed, while misses are built from the color's ARGB
		// value. A null key makes Hashtable.containsKey throw a NullPointerException.
		if (colorTable.containsKey(namedColor))
		{
			return colorTable.get(namedColor);
		}
		else
		{
			Color2 color2 = Color2.fromArgb(namedColor.toArgb());
			// Caching the miss means a second request for the same name returns this object rather
			// than building a new one.
			colorTable.put(namedColor, color2);
			return color2;
		}
	}
}
