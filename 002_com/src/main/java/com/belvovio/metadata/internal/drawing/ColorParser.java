/*
 * Converts colours between packed integers, names, hex strings and Image2 values. parse sends
 * strings that start with '#' to parseHex and looks up all other strings in the static namedColors
 * table. toHexString goes the other way, using formatHex and toHexDigit1 to render each channel as
 * two hex digits. A null input gives null in both directions.
 */
package com.belvovio.metadata.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.drawing.Image2;

import java.util.Hashtable;

public class ColorParser
{
	public static Image2 fromPackedRgb(int color)
	{
		// Red comes from the low byte, green from bits 8–15 and blue from bits 16–23, so 0x0000FF
		// gives red 255 and 0xFF0000 gives blue 255; bits above 23 are ignored.
		int red = color & 255;
		int green = (color >> 8) & 255;
		int blue = (color >> 16) & 255;
		return Image2.fromRgb(red, green, blue);
	}

	static char toHexDigit1(int c)
	{
		// Maps 0–9 to '0'–'9' and 10–15 to 'A'–'F', e.g. 11 gives 'B'; callers mask to four bits
		// first.
		return (char) (c > 9 ? ('A' + c - 10) : ('0' + c));
	}

	/**
	 * Lookups are exact and case-sensitive, so "Red" or "Aqua" finds nothing and parse returns
	 * null.
	 */
	static Hashtable<String, Image2> namedColors = new Hashtable<String, Image2>();

	static
	{
		namedColors.put("aqua", Image2.fromRgb(0, 255, 255));
		namedColors.put("black", Image2.fromRgb(0, 0, 0));
		namedColors.put("Background", Image2.fromRgb(0, 0, 0));
		namedColors.put("blue", Image2.fromRgb(0, 0, 255));
		namedColors.put("fuchsia", Image2.fromRgb(255, 0, 255));
		namedColors.put("gray", Image2.fromRgb(128, 128, 128));
		namedColors.put("green", Image2.fromRgb(0, 128, 0));
		namedColors.put("lime", Image2.fromRgb(0, 255, 0));
		namedColors.put("maroon", Image2.fromRgb(128, 0, 0));
		namedColors.put("navy", Image2.fromRgb(0, 0, 128));
		namedColors.put("olive", Image2.fromRgb(128, 128, 0));
		namedColors.put("purple", Image2.fromRgb(128, 0, 128));
		namedColors.put("red", Image2.fromRgb(255, 0, 0));
		namedColors.put("silver", Image2.fromRgb(192, 192, 192));
		namedColors.put("teal", Image2.fromRgb(0, 128, 128));
		namedColors.put("white", Image2.fromRgb(255, 255, 255));
		namedColors.put("yellow", Image2.fromRgb(255, 255, 0));
		namedColors.put("lightblue", Image2.fromRgb(0xAD, 0xD8, 0xE6));

	}

	static String formatHex(int r, int g, int b)
	{
		// Only bits 0–7 of each channel are written, upper-case, e.g. (173, 216, 230) gives
		// "#ADD8E6".
		char[] buffer = new char[7];
		buffer[0] = '#';
		buffer[1] = toHexDigit1((r >> 4) & 0xf);
		buffer[2] = toHexDigit1(r & 0xf);
		buffer[3] = toHexDigit1((g >> 4) & 0xf);
		buffer[4] = toHexDigit1(g & 0xf);
		buffer[5] = toHexDigit1((b >> 4) & 0xf);
		buffer[6] = toHexDigit1(b & 0xf);
		return new String(buffer);
	}

	public static String toHexString(Image2 color)
	{
		if (color == null)
		{
			return null;
		}
		else
		{
			return formatHex(color.getR(), color.getG(), color.getB());
		}
	}

	public static Image2 parse(String name)
	{
		if (name == null)
		{
			return null;
		}
		else if (name.startsWith("#"))
		{
			return parseHex(name);
		}
		else
		{
			return namedColors.get((name));
		}
	}

	private static Image2 parseHex(String hex)
	{
		try
		{
			// Malformed input such as "#12" or non-hex digits lands in the catch and yields white
			// rather than an exception.
			int start = 0;
			// expand the short form "#rgb" to "#rrggbb"
			if (hex.length() == 4)
			{
				StringBuffer b = new StringBuffer();
				b.append(hex.charAt(0));
				b.append(hex.charAt(1));
				b.append(hex.charAt(1));
				b.append(hex.charAt(2));
				b.append(hex.charAt(2));
				b.append(hex.charAt(3));
				b.append(hex.charAt(3));
				hex = b.toString();
			}
			if (hex.startsWith("#"))
			{
				start = 1;
			}
			int r = Integer.parseInt(hex.substring(start, start + 2), 16);
			int g = Integer.parseInt(hex.substring(start + 2, start + 4), 16);
			// Blue takes every character after the green pair, so it is a single byte only when
			// exactly six digits follow the '#'.
			int b = Integer.parseInt(hex.substring(start + 4), 16);
			return Image2.fromRgb(r, g, b);
		}
		catch (Exception ex)
		{
			return Image2.fromRgb(255, 255, 255);
		}
	}
}
