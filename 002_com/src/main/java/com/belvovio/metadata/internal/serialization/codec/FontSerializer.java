/*
 * Stores a font as a presence flag followed by its name, size, style and unit, and rebuilds it on
 * read through the shared FontCache instance instead of constructing it directly.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.fonts.FontCache;
import com.belvovio.metadata.internal.bundled.vendor.graphics.internal.serialization.Serializer;

public class FontSerializer implements Serializer
{

	@Override
	public final void write(Object obj, BinaryWriter writer)
	{
		writer.write(obj != null);
		if (obj == null)
			return;

		Font2 font = (Font2)obj;

		writer.write(font.getName());
		writer.write(font.getSize());
		writer.write(font.getStyle());
		writer.write(font.getUnit());
	}
	@Override
	public final Object read(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		// Fields are read in the order they were written; the size must have been written as a
		// float and the style and unit as ints for the reads to line up.
		String name = reader.readString();
		float size = reader.readFloat();
		int style = reader.readInt();
		int unit = reader.readInt();

		return FontCache.getInstance().createFont(name, size, style, unit);
	}
}
