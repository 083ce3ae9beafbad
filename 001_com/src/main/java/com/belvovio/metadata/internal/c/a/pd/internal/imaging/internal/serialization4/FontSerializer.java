/*
 * Writes and reads font metrics as binary data: a presence flag, then the font's name, size, style
 * and type in a fixed order. Reading does not restore the object directly but rebuilds the font
 * through the shared font factory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;

/**
 * Implements <see cref="TrueTypeFontMetrics" /> binary serialization.
 */
public class FontSerializer implements Serializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		boolean assigned = obj != null;
		writer.write(assigned);

		// A null font is written as the false flag alone, so nothing else follows it.
		if (!assigned) {
			return;
		}

		TrueTypeFontMetrics font = (TrueTypeFontMetrics) obj;
		writer.write(font.getFontName());
		writer.write(font.getFontSize());
		writer.write(font.getFontStyle());
		writer.write(font.getFontType());
	}

	@Override
	public final Object read(BinaryReader reader) {
		boolean assigned = reader.readBoolean();
		if (!assigned) {
			return null;
		}

		// Fields must be read in the order write emits them: a string, a float and then two
		// integers.
		String fontFamily = reader.readString();
		float fontSize = reader.readFloat();
		int fontStyle = reader.readInt();
		int fontType = reader.readInt();
		return FontFactory.getInstance().createFont(fontFamily, fontSize, fontStyle, fontType);
	}
}
