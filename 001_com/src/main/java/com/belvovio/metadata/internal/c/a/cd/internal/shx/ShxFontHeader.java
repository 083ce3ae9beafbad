/*
 * Reads an SHX font header from a reader: an entry count, a name block that also carries ascent,
 * descent, text height and two flag bytes, and then the raw bytes of each glyph, stored in the
 * inherited glyphs map keyed by glyph code.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shx;

import com.belvovio.metadata.internal.c.a.cd.internal.N.t;
import com.belvovio.metadata.internal.encoding.m;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

// Data used by font in forming the paths for the glyphs.
class ShxFontHeader extends ShxFontHeaderBase {
	/* True when the encoding flag byte is 0 (Unicode encoding). */
	private boolean isUnicodeEncoded;

	/* True when the following flag byte is 0. */
	private boolean hasExtraData;

	@Override
	public int getHeaderSize() {
		return 2;
	}

	@Override
	public void readHeader(com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
		int entryCount = t.e(reader.i(4), 0);
		int fontNameSize = ((int) t.d(reader.i(2), 0) & 0xffff);
		byte[] fontNameBytes = reader.i((short) fontNameSize);
		int i = com.belvovio.metadata.internal.c.a.cd.internal.N.g.b(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(fontNameBytes), (byte) 0);
		this.fontName = m.t().c(fontNameBytes, 0, i);

		// The metric bytes follow the name's end at i in a fixed order: ascent, descent, height,
		// then the two flags, and ascent and descent keep the byte's sign.
		i++;
		this.ascent = fontNameBytes[i];

		i++;
		this.descent = fontNameBytes[i];
		i++;

		// Masked, so a byte of 0xC8 gives 200 rather than a negative height.
		this.textHeight = fontNameBytes[i] & 0xff;

		i++;
		this.isUnicodeEncoded = ((fontNameBytes[i] & 0xff) == 0x00);

		this.hasExtraData = ((fontNameBytes[++i] & 0xff) == 0x00);

		List<LayoutBase> layouts = new List<LayoutBase>();

		// Runs entryCount - 1 times, so a count of 0 or 1 reads no glyphs at all.
		for (int x = 0; x < entryCount - 1; x++) {
			LayoutBase layout = new LayoutBase();
			layout.code = t.a(reader.i(2), 0);
			layout.size = t.a(reader.i(2), 0);
			// The code becomes an unsigned 16-bit key, so 0xFFFF is stored as 65535, and the next
			// size bytes are stored undecoded.
			this.glyphs.set_Item((long) (layout.code & 0xffff), reader.i(layout.size & 0xffff));
			layouts.addItem(layout);
		}
	}
}
