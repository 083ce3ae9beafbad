/*
 * Maps character codes to glyph ids through a high-byte table: 256 keys pick a sub-header from a
 * code's first byte, and the sub-header maps the low byte into a shared glyph id array. readHeader
 * must run first. It fills the keys, the sub-header records and one array holding the whole glyph
 * id region, and records where that region starts in the stream. getGlyph turns a record's stream
 * position into an index into that array. toGlyphMap calls getGlyph for every 16-bit code to build
 * a GlyphCache with metrics from the GlyphSource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.CffFontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMetrics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSource;

	public class HighByteCmap extends CmapSubtable
	{
		/**
		 * Registers a factory for fresh SegmentRecord instances with TypeCast; readHeader creates
		 * its segment array from a TypeCast type descriptor for this class.
		 */
		static
		{
			TypeCast.cacheConstructor(SegmentRecord.class, new Factory() {
				public SegmentRecord create() {
					return new SegmentRecord();
				}

				@Override
				public Object newInstance() {
					return create();
				}
			});
		}
		
	    /**
	     * One sub-header: first low byte, number of codes, signed delta, range offset, and the
	     * stream position the range offset is measured from. Equality compares all five fields,
	     * and Clone/CloneTo go through copy/copyTo, so a clone matches field for field.
	     */
	    private static class SegmentRecord extends CloneableBase
	    {
	    	public SegmentRecord()
			{
			}
	    	
			private int startCode;
	        private int glyphCount;
	        private short idDelta;
	        private int idRangeOffset;
	        private long dataOffset;        
	        
			public void copyTo(SegmentRecord target)
			{
				target.startCode = this.startCode;
				target.glyphCount = this.glyphCount;
				target.idDelta = this.idDelta;
				target.idRangeOffset = this.idRangeOffset;
				target.dataOffset = this.dataOffset;
			}
			public SegmentRecord copy()
			{
				SegmentRecord target = new SegmentRecord();
				copyTo(target);
				return target;
			}
			private boolean sameAs(SegmentRecord item)
			{
				return item.startCode == this.startCode
					&& item.glyphCount == this.glyphCount
					&& item.idDelta == this.idDelta
					&& item.idRangeOffset == this.idRangeOffset
					&& item.dataOffset == this.dataOffset;
			}
			@Override
			public boolean equals(Object obj)
			{
				if (obj == this) return true;
				if (!(obj instanceof SegmentRecord)) return false;
				return sameAs((SegmentRecord)obj);
			}
			@Override
			public int hashCode()
			{
				return startCode | glyphCount | (idDelta ^ idRangeOffset) & (int)dataOffset;
			}
			@Override
			public Object Clone( )
			{
				return copy();
			}
			@Override
			public void CloneTo(Object target )
			{
				copyTo( (SegmentRecord) target);
			}
	    	
	    };
	    
	    private SegmentRecord[] segments;
	    /**
	     * One key per first byte; getGlyph divides a key by 8 to get the sub-header index.
	     */
	    private final int[] subHeaderKeys = new int[256];
	    /**
	     * Holds every glyph id any segment can reach, read in one pass; glyphIdOffset is the
	     * stream position of its first entry.
	     */
	    private int[] glyphIds;
	    private long glyphIdOffset;
		
		public HighByteCmap(int platformId, int encodingId, CffFontBase source)
		{
			super(platformId, encodingId, source);
		}

		@Override		
		public void readHeader(BinaryReader reader)
	    {
	        // skip two header fields
	        reader.readSwappedUShort();
	        reader.readSwappedUShort();

	        // The map is keyed by key value only to count distinct keys. For example, 254 keys of
	        // 0 plus one key of 8 and one of 16 give three distinct values, so three records are
	        // read.
	        ObjectMap subHeaderValues = new ObjectMap();
	        for (int i = 0; i < subHeaderKeys.length; i++)
	        {
	            subHeaderKeys[i] = reader.readSwappedUShort();
	            subHeaderValues.put(subHeaderKeys[i],null);
	        }

	        // The new array holds nulls until the loop below fills each slot.
	        segments = (SegmentRecord[])SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor (SegmentRecord.class), subHeaderValues.size()));

	        // Track the lowest start and the highest end of the glyph id data.
	        glyphIdOffset = (long)reader.getSource().getLength() - 1L;
	        long glyphIdEnd = 0L;

	        for (int i = 0; i < segments.length; i++)
	        {
	            segments[i] = new SegmentRecord();
	            segments[i].startCode = reader.readSwappedUShort();
	            segments[i].glyphCount = reader.readSwappedUShort();
	            segments[i].idDelta = reader.readShort();
	            segments[i].idRangeOffset = reader.readSwappedUShort();
	            // The position right after this record's fields; the segment's glyph ids start
	            // idRangeOffset bytes beyond it.
	            segments[i].dataOffset = reader.getSource().getPosition();
	            long gid1 = reader.getSource().getPosition() + (segments[i].idRangeOffset & 0xFFFFL);
	            long gid2 = reader.getSource().getPosition() + (segments[i].idRangeOffset & 0xFFFFL) + (segments[i].glyphCount & 0xFFFFL) * 2L;
	            if (gid1 < glyphIdOffset) glyphIdOffset = gid1;
	            if (gid2 > glyphIdEnd) glyphIdEnd = gid2;
	        }

	        // Entries are 2 bytes each. With regions 100..108 and 110..118, the offset becomes 100
	        // and the end 118, giving 9 entries that cover both regions and the gap between them.
	        glyphIds = new int[(int)((glyphIdEnd - glyphIdOffset) / 2)];
	        reader.getSource().seek(glyphIdOffset, 0);
	        for (long i = 0; i < glyphIds.length; i++)
	            glyphIds[(int)i] = reader.readSwappedUShort();

	        super.readHeader(reader);
	    }

	    @Override		
		public int getGlyph(char charCode)
	    {
	        // On a UCS-4 platform the code's own two bytes are used; otherwise encodeChar supplies
	        // the bytes, and that may be a single byte.
	        byte[] ucsChar = ByteConverter.getBytes((short)charCode);
	        if (!isUcs4Platform()) ucsChar = encodeChar (charCode);
	        int low = (ucsChar[0]) & 0xFF;
	        int subHeaderIndex;
	        if (ucsChar.length > 1)
	        {
	            // A single-byte result always uses sub-header 0, and so does a first byte whose
	            // key is 0; in both cases the first byte is the value looked up.
	            subHeaderIndex = subHeaderKeys [low] / 8;
	            // sub-header 0 looks up the first byte alone
	            if (subHeaderIndex != 0)
	                low = (ucsChar[1]) & 0xFF;
	        }
	        else
	            subHeaderIndex = 0;
	        // A key can point past the records read, so that case maps to glyph 0 and is not an
	        // error.
	        if (subHeaderIndex < 0 || subHeaderIndex >= segments.length)
	            return 0;
	        SegmentRecord segment = segments[subHeaderIndex];
	        if (segment.startCode <= low && low < ((segment.startCode + segment.glyphCount)&0xFFFF))
	        {
	            // Converts the segment's absolute start into an array index, then adds the code's
	            // distance from startCode. For example, with dataOffset 40, idRangeOffset 60,
	            // glyphIdOffset 100 and startCode 0x40, code 0x42 gives (40+60-100)/2 + 2 = 2.
	            long glyphIdIndex = (segment.dataOffset + (segment.idRangeOffset & 0xFFFFL) - glyphIdOffset) / 2 + ((low & 0xFF) - (segment.startCode & 0xFFFFL));
	            if (glyphIdIndex < 0 || glyphIdIndex >= glyphIds.length)
	                return 0;
	            int gid = (glyphIds[(int)glyphIdIndex]) & 0xFFFF;
	            if (gid != 0)
	                gid = (gid + (segment.idDelta)) % 65536;
	            return gid;
	        }
	        return 0;
	    }
	    
		@Override		
	    public GlyphCache toGlyphMap(GlyphSource glyphSource)
	    {
	        GlyphCache cache = new GlyphCache(((FontDirectory)getSource()).isFallbackEnabled());
	        char index = (char)0;
	        // index is a char, so the post-increment test stops after 0xFFFF has been processed;
	        // each of the 65536 codes is visited exactly once, although index wraps to 0 on exit.
	        do
	        {
	            int gid = getGlyph(index);
	            // Codes that map to glyph 0 are left out, so the cache holds only mapped codes.
	            if (gid > 0)
	            {
	                GlyphMetrics2 metrics = glyphSource.getMetrics(gid);
	                Glyph glyph = new Glyph(index, gid, metrics.getAdvanceWidth(), metrics.getLeftSideBearing());
	                cache.addGlyph(glyph);
	                if (glyph.getGlyphIndex() == 0) {
	                	cache.setDefaultGlyph(glyph);
	                }
	            }
	        }
	        while(index++ < 0xFFFF);
	        return cache;
	    }
	}
