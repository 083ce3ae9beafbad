package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tables.BitmapMetricsTable;
import com.belvovio.metadata.internal.c.a.s.internal.tables.FontTableIndex;
import com.belvovio.metadata.internal.c.a.s.internal.tables.GlyphCountTable;
import com.belvovio.metadata.internal.c.a.s.internal.tables.WidthTable;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontContext;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.TableTag;

/**
 Encodes each size's per-glyph values as differences from the widths scaled to that size, behind a small header.
 */
public class BitmapDataBuilder
{
	public final BinaryWriter build(FontContext context)
	{
		BitmapMetricsTable bitmap = (BitmapMetricsTable)context.getTable(TableTag.BITMAP);
		WidthTable widths = (WidthTable)context.getTable(TableTag.WIDTH);
		GlyphCountTable glyphs = (GlyphCountTable)context.getTable(TableTag.GLYPH_COUNT);
		FontTableIndex head = (FontTableIndex)context.getTable(TableTag.INDEX);

		int unitsPerEm = head.getUnitsPerEm();
		int sizeCount = bitmap.getSizeCount();
		int glyphCount = glyphs.getGlyphCount();

		// differences from the scaled widths
		BitWriter writer = new BitWriter();
		for (int sizeIndex = 0; sizeIndex < sizeCount; sizeIndex++)
		{
			int ppem = bitmap.getPpemX(sizeIndex);
			for (int glyph = 0; glyph < glyphCount; glyph++)
			{
				// The delta is taken against this rounded prediction, so both encoder and decoder
				// must round identically or every value shifts.
				int expectedCode = roundedScale(ppem, widths.getWidth(glyph), unitsPerEm);
				int actual = bitmap.getValue(sizeIndex, glyph);
				int delta = actual - expectedCode;
				writer.writeSigned(delta);
			}
		}
		writer.flush();
		byte[] bzl = writer.toArray();

		// Layout: 8-byte header (zero, size count, 32-bit flags), then two bytes per size, then
		// the bit-packed deltas.
		BinaryWriter data = BinaryWriter.create(8 + 2 * sizeCount + bzl.length);
		data.writeInt16(0, 0);
		data.writeInt16(2, sizeCount);
		data.writeInt(4, bitmap.getFlags());
		// two bytes per size (ppemX, ppemY)
		for (int sizeIndex = 0; sizeIndex < sizeCount; sizeIndex++)
		{
			// Cast to byte keeps only the low 8 bits, so sizes above 255 wrap.
			data.writeByte(8 + 2 * sizeIndex, (byte)bitmap.getPpemX(sizeIndex));
			data.writeByte(8 + 2 * sizeIndex + 1, (byte)bitmap.getPpemY(sizeIndex));
		}
		data.writeBytes(8 + 2 * sizeCount, bzl);
		return data;
	}

	/**
	 Scales a width in font units to the given size, rounding through a 1/64 fixed-point step.
	 */
	private static int roundedScale(int ppem, int widthInUnits, int unitsPerEm)
	{
		// roughly round(ppem * widthInUnits / unitsPerEm)
		int scaled = 64 * ppem * widthInUnits;
		// Adds half of unitsPerEm so the division rounds to nearest instead of truncating.
		int code = (scaled + (unitsPerEm / 2)) / unitsPerEm;
		// Example: ppem 12, width 1024, unitsPerEm 2048 gives code 384, and (384+32)/64 = 6.
		return (code + 32) / 64;
	}
}
