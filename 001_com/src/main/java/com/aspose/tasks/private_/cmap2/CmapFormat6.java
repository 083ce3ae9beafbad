/*
 * Maps a contiguous block of codes starting at firstCode to 16-bit glyph ids; read fills the
 * block, glyphIndex indexes into it, and buildCharMap pairs each mapped code with its horizontal
 * metric.
 */
package com.aspose.tasks.private_.cmap2;

import com.aspose.tasks.private_.font.CharMap;
import com.aspose.tasks.private_.font.CharMapEntry;
import com.aspose.tasks.private_.font.CmapTable;
import com.aspose.tasks.private_.font.FontTable;
import com.aspose.tasks.private_.font.HmtxTable;
import com.aspose.tasks.private_.font.HorizontalMetric;
import com.aspose.tasks.private_.io.FontReader;

public class CmapFormat6 extends CmapSubtable {

	private int firstCode;
	private int entryCount;
	private int[] glyphIdArray;

	public CmapFormat6(int platformId, int encodingId, FontTable owner) {
		super(platformId, encodingId, owner);
	}

	@Override
	public void read(FontReader reader) {
		reader.readUInt16(); // length
		reader.readUInt16(); // language
		firstCode = reader.readUInt16();
		entryCount = reader.readUInt16();

		glyphIdArray = new int[entryCount & 0xFFFF];

		for (int i = 0; i < (entryCount & 0xFFFF); i++) {
			glyphIdArray[i] = reader.readUInt16();
		}

		super.read(reader);
	}

	@Override
	public int glyphIndex(char ch) {
		// Codes outside firstCode up to firstCode + entryCount - 1 map to glyph 0.
		if ((ch < (firstCode & 0xFFFF)) || (ch >= (firstCode & 0xFFFF) + (entryCount & 0xFFFF)))
			return 0;

		return glyphIdArray[ch - (char) (firstCode & 0xFFFF)] & 0xFFFF;
	}

	@Override
	public CharMap buildCharMap(HmtxTable metricsTable) {
		CmapTable owner = (CmapTable) getOwner();

		CharMap res = new CharMap(owner.getFont());

		int c = firstCode & 0xFFFF;
		// The bound is inclusive, so one code past the block is tried; e.g. firstCode 32 and
		// entryCount 3 visit 32 to 35, and 35 gets glyph 0 and is skipped.
		while (c <= (firstCode & 0xFFFF) + (entryCount & 0xFFFF)) {
			int idx = glyphIndex((char) c);
			if (idx != 0) {
				HorizontalMetric m = metricsTable.getMetric(idx).copy();
				CharMapEntry cmap = new CharMapEntry((char) c, idx, m.advanceWidth & 0xFFFF, m.leftSideBearing);
				res.add(cmap);

				if (cmap.getGlyphIndex() == 0)
					res.setMissingGlyph(cmap);
			}
			c++;
		}
		return res;
	}

}
