package com.aspose.tasks.private_.cmap2;

import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.convert.BitConverter;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.font.CharMap;
import com.aspose.tasks.private_.font.CharMapEntry;
import com.aspose.tasks.private_.font.CmapTable;
import com.aspose.tasks.private_.font.FontTable;
import com.aspose.tasks.private_.font.HmtxTable;
import com.aspose.tasks.private_.font.HorizontalMetric;
import com.aspose.tasks.private_.io.FontReader;
import com.aspose.tasks.private_.lang.Types;
import com.aspose.tasks.private_.lang.ValueBase;

public class CmapFormat2 extends CmapSubtable {

	public static class SubHeader extends ValueBase {
		public int firstCode;
		public int entryCount;
		public short idDelta;
		public int idRangeOffset;
		public long glyphOffset;

		public void copyTo(SubHeader target) {
			target.firstCode = this.firstCode;
			target.entryCount = this.entryCount;
			target.idDelta = this.idDelta;
			target.idRangeOffset = this.idRangeOffset;
			target.glyphOffset = this.glyphOffset;
		}

		public SubHeader copy() {
			SubHeader res = new SubHeader();
			copyTo(res);
			return res;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean fieldsEqual(SubHeader other) {
			return (other.firstCode == this.firstCode) && (other.entryCount == this.entryCount)
					&& (other.idDelta == this.idDelta) && (other.idRangeOffset == this.idRangeOffset)
					&& (other.glyphOffset == this.glyphOffset);
		}

		@Override
		public boolean equals(Object obj) {
			assert obj != null;
			if (ObjectUtils.referenceEquals(null, obj))
				return false;
			if (ObjectUtils.referenceEquals(this, obj))
				return true;
			if (!(obj instanceof SubHeader))
				return false;
			return fieldsEqual((SubHeader) obj);
		}

		@Override
		public Object Clone() {
			return copy();
		}
	}

	private int[] subHeaderKeys = new int[256];
	private SubHeader[] subHeaders;
	private int[] glyphIdArray;

	private long glyphArrayStart;

	public CmapFormat2(int platformId, int encodingId, FontTable owner) {
		super(platformId, encodingId, owner);
	}

	@Override
	public void read(FontReader reader) {
		reader.readUInt16(); // length
		reader.readUInt16(); // language

		Dictionary2<Integer, SubHeader> subHeaderDatas = new Dictionary2<Integer, SubHeader>();
		for (int i = 0; i < 256; i++) {
			subHeaderKeys[i] = (int) (reader.readUInt16() & 0xFFFF);
			subHeaderDatas.set_Item(subHeaderKeys[i], null);
		}

		subHeaders = (SubHeader[]) SystemArray.getRawArray(SystemArray.createArray(Types.typeOf(SubHeader.class), subHeaderDatas.size()));

		long start = reader.getStream().getLength();
		long end = 0;

		glyphArrayStart = start - 1;
		for (int i = 0; i < subHeaders.length; i++) {
			subHeaders[i] = new SubHeader();

			subHeaders[i].firstCode = reader.readUInt16();
			subHeaders[i].entryCount = reader.readUInt16();
			subHeaders[i].idDelta = reader.readInt16();
			subHeaders[i].idRangeOffset = reader.readUInt16();
			subHeaders[i].glyphOffset = (reader.getStream().getPosition());
			long startIdx = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xFFFF);
			long endIdx = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xFFFF) + ((subHeaders[i].entryCount & 0xFFFF) * 2);

			if (startIdx < glyphArrayStart)
				glyphArrayStart = startIdx;

			if (endIdx > end)
				end = endIdx;
		}

		int glyphCount = (int) (end - glyphArrayStart) / 2;

		glyphIdArray = new int[glyphCount];
		reader.getStream().seek(glyphArrayStart, 0);
		for (int i = 0; i < glyphIdArray.length; i++) {
			glyphIdArray[i] = reader.readUInt16();
		}

		super.read(reader);
	}

	@Override
	public int glyphIndex(char ch) {
		byte[] b = isUnicode() ? BitConverter.getBytes((short) ch) : encode(ch);
		int char2 = (int) (b[0] & 0xFF);
		char char1 = 0;
		int glyphIdx = 0;
		int subHeaderIdx = 0;

		if (b.length > 1) {
			char1 = (char) b[1];
			subHeaderIdx = subHeaderKeys[char2] / 8;

			if (subHeaderIdx == 0)
				char1 = (char) char2;
		} else
			char1 = (char) char2;

		SubHeader subh = subHeaders[subHeaderIdx].copy();

		if (((subh.firstCode & 0xFFFF) <= (char1 & 0xFF)) && ((char1 & 0xFF) < (subh.firstCode & 0xFFFF) + (subh.entryCount & 0xFFFF))) {
			glyphIdx = (int) (glyphIdArray[(int) (subh.glyphOffset + (subh.idRangeOffset & 0xFFFF) - glyphArrayStart) / 2 + ((char1 & 0xFF) - (subh.firstCode & 0xFFFF))]
					& 0xFFFF);
			if (glyphIdx != 0)
				glyphIdx = (glyphIdx + subh.idDelta) % 65536;
		}

		return glyphIdx;
	}

	@Override
	public CharMap buildCharMap(HmtxTable metricsTable) {
		CmapTable owner = (CmapTable) getOwner();

		CharMap res = new CharMap(owner.getFont());

		char c = '\u0000';
		while (c <= 65535) {
			int idx = glyphIndex(c);
			if (idx > 0) {
				HorizontalMetric m = metricsTable.getMetric(idx).copy();
				CharMapEntry cmap = new CharMapEntry(c, idx, m.advanceWidth & 0xffff, m.leftSideBearing);
				res.add(cmap);

				if (cmap.getGlyphIndex() == 0)
					res.setMissingGlyph(cmap);
			}
			if (c >= 65535)
				break;
			c++;
		}
		return res;
	}

}
