/*
 * Maps characters to glyph indices through a single contiguous run of 16-bit glyph ids that begins
 * at one 32-bit start code. read fills startCode, groupCount and glyphIdArray, glyphIndex looks
 * codes up in that run, and buildCharMap walks the run and pairs each mapped glyph with its
 * horizontal metric.
 */
package com.aspose.tasks.private_.cmap2;

import com.aspose.tasks.private_.font.CharMap;
import com.aspose.tasks.private_.font.CharMapEntry;
import com.aspose.tasks.private_.font.CmapTable;
import com.aspose.tasks.private_.font.FontTable;
import com.aspose.tasks.private_.font.HmtxTable;
import com.aspose.tasks.private_.font.HorizontalMetric;
import com.aspose.tasks.private_.io.FontReader;

public class CmapFormat12 extends CmapSubtable {

	private long startCode;
	private long groupCount;
	private int[] glyphIdArray;

	public CmapFormat12(int platformId, int encodingId, FontTable owner) {
		super(platformId, encodingId, owner);
	}

	@Override
	public void read(FontReader reader) {
		// skip header fields
		reader.readUInt32();
		reader.readUInt32();

		startCode = reader.readUInt32();
		groupCount = reader.readUInt32();

		// Each glyph id takes two bytes, so a count larger than half the bytes left in the stream
		// is rejected before the array is allocated.
		long available = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
		if ((groupCount & 0xFFFFFFFFL) > available)
			throw new IllegalStateException("Glyph count exceeds the available table data.");

		glyphIdArray = new int[(int) (groupCount & 0xFFFFFFFFL)];

		for (int i = 0; i < (groupCount & 0xFFFFFFFFL); i++) {
			glyphIdArray[i] = reader.readUInt16();
		}

		super.read(reader);
	}

	@Override
	public int glyphIndex(char ch) {
		if ((ch < (startCode & 0xFFFFFFFFL)) || (ch >= (startCode & 0xFFFFFFFFL) + (groupCount & 0xFFFFFFFFL)))
			return 0;

		return glyphIdArray[ch - (int) (startCode & 0xFFFFFFFFL)] & 0xFFFF;
	}

	@Override
	public CharMap buildCharMap(HmtxTable metricsTable) {
		CmapTable owner = (CmapTable) getOwner();

		CharMap res = new CharMap(owner.getFont());

		long code = startCode & 0xFFFFFFFFL;
		// The bound includes startCode + groupCount, one past the run, where glyphIndex returns 0,
		// so that code is skipped. Codes above 0xFFFF are never visited because they cannot fit in
		// a char.
		while (code <= (startCode & 0xFFFFFFFFL) + (groupCount & 0xFFFFFFFFL) && code <= 0xFFFF) {
			char c = (char) code;
			int idx = glyphIndex(c);
			if (idx != 0) {
				HorizontalMetric m = metricsTable.getMetric(idx).copy();
				CharMapEntry cmap = new CharMapEntry(c, idx, m.advanceWidth & 0xFFFF, m.leftSideBearing);
				res.add(cmap);

				if (cmap.getGlyphIndex() == 0)
					res.setMissingGlyph(cmap);
			}
			code++;
		}
		return res;
	}

}
