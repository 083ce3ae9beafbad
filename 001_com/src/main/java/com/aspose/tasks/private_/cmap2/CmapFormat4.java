/*
 * Resolves characters through segments, each a range of codes with a delta and an optional offset
 * into a shared glyph id array. read and write handle the parallel endCodes, startCodes, idDeltas
 * and idRangeOffsets arrays in the same order, glyphIndex scans the segments, and buildCharMap
 * enumerates every segment code with its metrics. setMapping rebuilds all arrays from a
 * code-to-glyph list so the table can then be written.
 */
package com.aspose.tasks.private_.cmap2;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.collections.SortedList;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.font.CharMap;
import com.aspose.tasks.private_.font.CharMapEntry;
import com.aspose.tasks.private_.font.CmapTable;
import com.aspose.tasks.private_.font.FontTable;
import com.aspose.tasks.private_.font.HmtxTable;
import com.aspose.tasks.private_.font.HorizontalMetric;
import com.aspose.tasks.private_.io.FontReader;
import com.aspose.tasks.private_.io.FontWriter;

public class CmapFormat4 extends CmapSubtable {

	private int segCount;
	private int[] endCodes;
	private int[] startCodes;
	private int[] idDeltas;
	private int[] glyphIdArray;
	private int[] idRangeOffsets;

	private int language;

	public int searchRange;
	public int entrySelector;
	public int rangeShift;

	private SortedList<Integer, Integer> glyphMap = new SortedList<Integer, Integer>();

	public CmapFormat4(int platformId, int encodingId, FontTable owner) {
		super(platformId, encodingId, owner);
	}

	public int getSegCount() {
		return segCount;
	}

	public int[] getEndCodes() {
		return endCodes;
	}

	public int[] getStartCodes() {
		return startCodes;
	}

	@Override
	public void read(FontReader reader) {
		int l = reader.readUInt16() & 0xFFFF;
		language = reader.readUInt16() & 0xFFFF;

		// The stored value is segCount times two, so it is halved.
		segCount = (int) (((reader.readUInt16() & 0xFFFF) / 2) & 0xFFFF);
		searchRange = reader.readUInt16() & 0xFFFF;
		entrySelector = reader.readUInt16() & 0xFFFF;
		rangeShift = reader.readUInt16() & 0xFFFF;

		endCodes = new int[segCount];
		for (int i = 0; i < endCodes.length; i++) {
			endCodes[i] = reader.readUInt16() & 0xFFFF;
		}

		reader.readUInt16();

		startCodes = new int[segCount];
		idDeltas = new int[segCount];
		idRangeOffsets = new int[segCount];

		for (int i = 0; i < startCodes.length; i++) {
			startCodes[i] = reader.readUInt16() & 0xFFFF;
		}

		for (int i = 0; i < idDeltas.length; i++) {
			idDeltas[i] = reader.readUInt16() & 0xFFFF;
		}

		for (int i = 0; i < idRangeOffsets.length; i++) {
			idRangeOffsets[i] = reader.readUInt16() & 0xFFFF;
		}
		// Whatever follows the 16 header and padding bytes and the four segCount-long arrays is
		// glyph ids; e.g. length 100 with 4 segments leaves (100 - 48) / 2 = 26 ids.
		int glyphCount = ((l & 0xFFFF) - (16 + 8 * segCount)) / 2;
		glyphIdArray = new int[glyphCount];
		for (int i = 0; i < glyphCount; i++)
			glyphIdArray[i] = reader.readUInt16() & 0xFFFF;

		super.read(reader);
	}

	@Override
	public CharMap buildCharMap(HmtxTable metricsTable) {
		CmapTable owner = (CmapTable) getOwner();

		CharMap res = new CharMap(owner.getFont());

		for (int i = 0; i < segCount; i++) {
			for (int j = startCodes[i]; j <= endCodes[i]; j++) {
				int idx;

				// Code 0xFFFF is forced to glyph 0, and entries with glyph 0 are still added and
				// are also passed to setMissingGlyph.
				if (j < 65535)
					idx = glyphIndex((char) j);
				else
					idx = 0;

				HorizontalMetric m = metricsTable.getMetric(idx).copy();

				CharMapEntry cmap = new CharMapEntry((char) j, idx, m.advanceWidth & 0xFFFF, m.leftSideBearing);
				res.add(cmap);

				if (cmap.getGlyphIndex() == 0)
					res.setMissingGlyph(cmap);
			}
		}
		return res;
	}

	@Override
	public void write(FontWriter writer) {
		writer.writeUInt16(4); // format

		int length = 16 + getSegCount() * 4 * 2 + SystemArray.wrap(glyphIdArray).getLength() * 2;

		writer.writeUInt16(length);
		writer.writeUInt16(language);
		writer.writeUInt16(getSegCount() * 2);
		writer.writeUInt16(searchRange);
		writer.writeUInt16(entrySelector);
		writer.writeUInt16(rangeShift);

		writeArray(endCodes, writer);
		writer.writeUInt16(0); // reserved pad
		writeArray(startCodes, writer);
		writeArray(idDeltas, writer);
		writeArray(idRangeOffsets, writer);
		writeArray(glyphIdArray, writer);
	}

	private static void writeArray(int[] array, FontWriter writer) {
		for (int i : array)
			writer.writeUInt16(i);
	}

	@Override
	public int glyphIndex(char ch) {
		for (int i = 0; i < segCount; i++) {
			// Segments must be sorted by end code: the first segment whose end is at or above ch
			// decides, and if ch falls below its start the code is unmapped.
			if (ch <= endCodes[i]) {
				if (startCodes[i] > ch)
					return 0;
				if (idRangeOffsets[i] <= 0)
					return (idDeltas[i] + ch) % 65536;
				else {
					// The range offset counts bytes from this segment's own idRangeOffsets slot,
					// and segCount - i slots lie between it and the start of glyphIdArray; e.g.
					// segCount 4, i 1, offset 8 and ch - start 2 give 4 + 2 - 3 = 3.
					int glyfIdx = (idRangeOffsets[i] / 2 + (ch - startCodes[i])) - (segCount - i);
					if (glyfIdx < glyphIdArray.length)
						return glyphIdArray[glyfIdx] == 0 ? 0 : (glyphIdArray[glyfIdx] + idDeltas[i]) % 65536;
				}
			}
		}
		return 0;
	}

	public void setMapping(SortedList<Integer, Integer> charCodeToGlyphID) {
		// The list is sorted by key, so the last entry holds the highest code and must be 0xFFFF
		// mapped to glyph 0.
		int idx = charCodeToGlyphID.size() - 1;

		int lastCharCode = ((Integer) charCodeToGlyphID.getKeys().get(idx)).intValue();
		int lastGlyphID = ((Integer) charCodeToGlyphID.getValues().get(idx)).intValue();

		if (lastCharCode != 0xFFFF)
			throw new ArgumentNullException2("Last character is supposed to be the 0xffff (the missing character).");

		if (lastGlyphID != 0)
			throw new ArgumentNullException2("Glyph index for the missing character is expected to be zero.");

		// the last index is filled by 0xFFFF (max value)
		segCount = charCodeToGlyphID.size() & 0xFFFF;

		// searchRange is twice the largest power of two not above segCount; e.g. 5 segments give 2
		// << 2 = 8, entrySelector log2(8 / 2) = 2 and rangeShift 10 - 8 = 2.
		searchRange = 2 << ((int) MathUtil.floor(MathUtil.log(segCount) / MathUtil.log((double) 2)));
		entrySelector = (int) (MathUtil.log((double) searchRange / 2) / MathUtil.log((double) 2));
		rangeShift = 2 * segCount - searchRange;

		endCodes = new int[segCount];
		startCodes = new int[segCount];
		idDeltas = new int[segCount];
		idRangeOffsets = new int[segCount];
		glyphIdArray = new int[0];

		// Each code becomes a one-code segment whose delta alone yields its glyph, since
		// idRangeOffsets stay 0 and glyphIdArray stays empty.
		for (int i = 0; i < charCodeToGlyphID.size(); i++) {
			int charCode = (Integer) charCodeToGlyphID.getKeys().get(i);
			int gid = (Integer) charCodeToGlyphID.getValues().get(i);
			endCodes[i] = charCode;
			startCodes[i] = charCode;
			idDeltas[i] = (gid - charCode);
		}
	}
}
