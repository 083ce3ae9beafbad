package com.belvovio.metadata.internal.c.a.n.internal.cmap;

import com.belvovio.metadata.internal.drawing.table.CharMapEntry;
import com.belvovio.metadata.internal.drawing.table.CharMap;
import com.belvovio.metadata.internal.drawing.table.FontHinting;
import com.belvovio.metadata.internal.drawing.table.FontTableContext;
import com.belvovio.metadata.internal.drawing.table.GlyphInfo;
import com.belvovio.metadata.internal.drawing.table.GlyphTable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.objects.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.objects.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.Dictionary;

/**
 * Mapping subtable that selects segments through high-byte sub-header keys.
 */
public class SegmentCmapSubtable extends CmapSubtable
{
	/**
	 * Segments in mapping.
	 */
	private SegmentCmapSubtable.Segment[] segments;

	/**
	 * Segment keys.
	 */
	private int[] subHeaderKeys = new int[256];

	/**
	 * Code to index mapping.
	 */
	private int[] glyphIdArray;

	/**
	 * Stream position that the array of ids starts at.
	 */
	private long idRangeBase;

	/**
	 * Creates subtable.
	 *
	 * @param platformId Platform identifier.
	 * @param encodingId Encoding identifier.
	 * @param owner MAP table context.
	 */
	public SegmentCmapSubtable(int platformId, int encodingId, FontTableContext owner)
	{
		super(platformId, encodingId, owner);
	}

	/**
	 * Reads the subtable.
	 *
	 * @param reader Font reader.
	 */
	@Override
	public void readTable(com.belvovio.metadata.internal.text.foundation.BinaryReader reader)
	{
		// skip subtable header
		reader.readUInt16();
		reader.readUInt16();

		// the number of distinct keys gives the number of segments
		Dictionary<Integer, SegmentCmapSubtable.Segment> segs = new Dictionary<>();

		for (int i = 0; i < 256; i++)
		{
			this.subHeaderKeys[i] = (int) reader.readUInt16() & 0xffff;
			segs.set_Item(this.subHeaderKeys[i], null);
		}

		this.segments = (SegmentCmapSubtable.Segment[]) SystemArray.createArray(SystemArray.unwrap(Arithmetic.toType(SegmentCmapSubtable.Segment.class)), segs.size());
		this.idRangeBase = reader.getBaseStream().getLength() - 1;
		long max = 0;

		for (int i = 0; i < this.segments.length; i++)
		{
			this.segments[i] = new SegmentCmapSubtable.Segment();
			this.segments[i].firstCode = (int) reader.readUInt16();
			this.segments[i].segmentEntryCount = (int) reader.readUInt16();
			this.segments[i].idDelta = reader.readInt16();
			this.segments[i].idRangeOffset = (int) reader.readUInt16();
			this.segments[i].offsetPosition = reader.getBaseStream().getPosition();

			long cur = reader.getBaseStream().getPosition() + (this.segments[i].idRangeOffset & 0xffff);
			long end = (reader.getBaseStream().getPosition() + (this.segments[i].idRangeOffset & 0xffff)) + (this.segments[i].segmentEntryCount & 0xffff) * 2;
			if (cur < this.idRangeBase)
			{
				this.idRangeBase = cur;
			}

			if (end > max)
			{
				max = end;
			}
		}

		this.glyphIdArray = new int[((int) (max - this.idRangeBase)) / 2];

		reader.getBaseStream().seek(this.idRangeBase, 0);
		for (int i = 0; i < this.glyphIdArray.length; i++)
		{
			this.glyphIdArray[i] = (int) reader.readUInt16();
		}

		super.readTable(reader);
	}

	/**
	 * Gets the index of glyph that renders given character.
	 *
	 * @param ch A character to get index for.
	 * @return Glyph index.
	 */
	@Override
	public int getGlyphIndex(char ch)
	{
		byte m;
		byte n;
		int segmentIndex;
		byte[] bytes = this.isNotBig5() ? BitConverter.getBytes((short) ch) : this.encodeToBytes(ch);

		m = bytes[0];

		if (bytes.length > 1)
		{
			segmentIndex = this.subHeaderKeys[m & 0xff] / 8;
			n = segmentIndex == 0 ? m : bytes[1];
		}
		else
		{
			segmentIndex = 0;
			n = m;
		}

		SegmentCmapSubtable.Segment segment = this.segments[segmentIndex].copy();
		if ((segment.firstCode & 0xffff) <= (n & 0xff) && (n & 0xff) < (segment.firstCode & 0xffff) + (segment.segmentEntryCount & 0xffff))
		{
			int index = this.glyphIdArray[((int) ((segment.offsetPosition + (segment.idRangeOffset & 0xffff)) - this.idRangeBase)) / 2 + ((n & 0xff) - (segment.firstCode & 0xffff))] & 0xffff;
			if (index != 0)
			{
				index = (index + segment.idDelta) % 65536;
			}

			return index;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Creates MAP with glyph and charcode mapping information.
	 *
	 * @param glyphTable Glyph table for this font.
	 * @return MAP for this character mapping subtable.
	 */
	@Override
	public CharMap createCharMap(GlyphTable glyphTable)
	{
		CharMap cmap = new CharMap(((FontHinting) this.getOwner()).isEnabled());
		for (char code = '\u0000'; code <= '\uffff'; code++)
		{
			int id = getGlyphIndex(code);
			if (id > 0)
			{
				GlyphInfo info = glyphTable.getGlyphInfo(id).copy();
				CharMapEntry entry = new CharMapEntry(code, id, info.advanceWidth & 0xffff, info.leftSideBearing);
				cmap.addEntry(entry);
				if (entry.getCharCode() == 0)
				{
					cmap.setNullCharEntry(entry);
				}
			}

			if (code >= '\uffff')
			{
				break;
			}
		}

		return cmap;
	}

	/**
	 * Character segment.
	 */
	public static class Segment extends CloneableObject
	{
		/**
		 * Starting character code for this segment.
		 */
		public int firstCode;

		/**
		 * Number of character codes in this segment.
		 */
		public int segmentEntryCount;

		/**
		 * Delta for all character codes in segment.
		 */
		public short idDelta;

		/**
		 * Offset in bytes to glyph indexArray, or 0.
		 */
		public int idRangeOffset;

		/**
		 * Position of offset.
		 */
		public long offsetPosition;

		public void copyTo(Segment value)
		{
			value.firstCode = this.firstCode;
			value.segmentEntryCount = this.segmentEntryCount;
			value.idDelta = this.idDelta;
			value.idRangeOffset = this.idRangeOffset;
			value.offsetPosition = this.offsetPosition;
		}

		public SegmentCmapSubtable.Segment copy()
		{
			SegmentCmapSubtable.Segment value = new SegmentCmapSubtable.Segment();
			this.copyTo(value);
			return value;
		}

		/**
		 * Creates deep copy of object.
		 *
		 * @return Deep copy of this instance.
		 */
		@Override
		public Object clone()
		{
			return this.copy();
		}

		private boolean isSameAs(SegmentCmapSubtable.Segment other)
		{
			return other.firstCode == this.firstCode &&
					other.segmentEntryCount == this.segmentEntryCount &&
					other.idDelta == this.idDelta &&
					other.idRangeOffset == this.idRangeOffset &&
					other.offsetPosition == this.offsetPosition;
		}

		@Override
		public boolean equals(Object other)
		{
			assert other != null;
			if (ObjectUtils.referenceEquals(null, other))
			{
				return false;
			}

			if (ObjectUtils.referenceEquals(this, other))
			{
				return true;
			}

			if (!(other instanceof SegmentCmapSubtable.Segment))
			{
				return false;
			}

			return this.isSameAs((SegmentCmapSubtable.Segment) other);
		}

		public static boolean areEqual(SegmentCmapSubtable.Segment a, SegmentCmapSubtable.Segment b)
		{
			return a.equals(b);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object m)
		{
			copyTo((SegmentCmapSubtable.Segment) m);
		}
	}
}
