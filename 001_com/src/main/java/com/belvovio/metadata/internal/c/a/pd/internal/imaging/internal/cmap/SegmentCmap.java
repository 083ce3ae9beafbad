/*
 * Maps 16-bit character codes to glyph ids through sorted segments, stored as parallel arrays of
 * end codes, start codes, deltas and range offsets, plus a glyph id array. readHeader fills these
 * arrays from a stream, and load builds them from a sorted code-to-glyph list. readTable writes
 * them back in the same field order. getGlyph scans the segments to resolve one code, and
 * toGlyphMap calls it for every code in every segment to build a GlyphCache.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.SortedIntObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.CffFontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMetrics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSource;

public class SegmentCmap extends CmapSubtable
	{
		/**
		 * Number of segments; every array below except glyphIdArray has exactly this length, with
		 * index i describing segment i.
		 */
		private int segCount;
		private int[] endCodes;
		private int[] startCodes;
		private int[] idDeltas;
		private int[] glyphIdArray;
		private int[] idRangeOffsets;
		private int language;
		/**
		 * Binary search header values; they are only stored here, recomputed by load, and written
		 * back unchanged by readTable.
		 */
		int searchRange;
		int entrySelector;
		int rangeShift;
		/**
		 * Extra code-to-glyph pairs supplied through init, kept apart from the segment arrays.
		 */
		private final ObjectDictionary extraMappings = new ObjectDictionary();
		
		public SegmentCmap(CffFontBase source)
		{
			super(3, 1, source);
		}

		public SegmentCmap(int platformId, int encodingId, CffFontBase source)
		{
			super(platformId, encodingId, source);
		}
		
		public int getSegCount()
		{
			return segCount;
		}
		
		public int[] getEndCodes()
		{
			return endCodes;
		}
		
		public int[] getStartCodes()
		{
			return startCodes;
		}
		
	    @Override		
		public void readHeader(BinaryReader reader)
		{
	        // Total table length in bytes, including the fixed fields; it is used below to work
	        // out how many glyph ids follow the four arrays.
	        int len = (int)reader.readSwappedUShort();
	        language = (int)reader.readSwappedUShort();
	        // The stream stores twice the segment count.
	        segCount = (int)reader.readSwappedUShort() / 2;
	        searchRange = (int)reader.readSwappedUShort();
	        this.entrySelector = (int)reader.readSwappedUShort();
	        this.rangeShift = (int)reader.readSwappedUShort();
	
	        endCodes = new int[this.segCount];
	        for (int i = 0; i < endCodes.length; i++)
	        {
	        	endCodes [i] = (int)reader.readSwappedUShort();
	        }
	        reader.readSwappedUShort(); //padding 
	        startCodes = new int[this.segCount];
	        idDeltas = new int[this.segCount];
	        idRangeOffsets = new int[this.segCount];
	        
	        for (int i = 0; i < startCodes.length; i++)
	            startCodes[i] = (int)reader.readSwappedUShort();
	        for(int i = 0; i < idDeltas.length; i++)
	            idDeltas[i] = (int)reader.readSwappedUShort();
	        for(int i = 0; i < idRangeOffsets.length; i++)
	            idRangeOffsets [i] = (int)reader.readSwappedUShort();
	        // The 16 fixed bytes and four 2-byte arrays are subtracted from the length, and the
	        // rest is read as glyph ids. For example, len 56 with 4 segments gives (56 - 48) / 2 =
	        // 4 ids. If len is shorter, the result is clamped to 0.
	        int glyphIdArrayLength = Math.max(0, (int)(len - (8 * this.segCount + 16)) / 2);
	        glyphIdArray = new int[glyphIdArrayLength];
	        for (int i = 0; i < glyphIdArrayLength; i++)
	            glyphIdArray [i] = (int)reader.readSwappedUShort();
	        
			super.readHeader(reader);
		}
	    
	    @Override		
		void init(int charCode, int glyphIndex)
	    {
			// For a duplicate character code, the first glyph index wins; later calls are ignored.
			if(!this.extraMappings.containsKey(charCode))
				this.extraMappings.put(charCode, glyphIndex);
	    }    
		    
	    @Override		
	    public GlyphCache toGlyphMap(GlyphSource glyphSource)
	    {
	        GlyphCache cache = new GlyphCache(((FontDirectory)getSource()).isFallbackEnabled());
	        // Every code in every segment is added, including codes that resolve to glyph 0, so
	        // the last glyph-0 entry becomes the cache's default glyph.
	        for (int index = 0; index < segCount; index++)
	        {
	            for (int charCode = startCodes[index]; charCode <= endCodes[index]; charCode++)
	            {
	                int glyphID;
	                // 0xFFFF is not looked up and always maps to glyph 0; the int loop variable
	                // lets the loop reach it without wrapping.
	                if (charCode < 0xFFFF)
	                    glyphID = getGlyph((char)charCode);
	                else glyphID = 0;
	                GlyphMetrics2 metrics = glyphSource.getMetrics(glyphID);
	                Glyph glyph = new Glyph((char)charCode, glyphID, metrics.getAdvanceWidth(), metrics.getLeftSideBearing());
	                cache.addGlyph(glyph);
	                if (glyph.getGlyphIndex() == 0) {
	                	cache.setDefaultGlyph(glyph);
	                }
	            }
	        }
	        return cache;
	    }
	    
	    @Override		
		public void readTable(BinaryWriter writer)
		{
	        // Writes the format number and then the fields in readHeader's order. The length is
	        // written as 16 + 8·segCount + 2·ids, so readHeader's formula recovers exactly
	        // glyphIdArray.length.
	        writer.writeShort(4);
	        writer.writeShort(16 + segCount * 8 + glyphIdArray.length * 2);
	        writer.writeShort(this.language);
	        writer.writeShort(segCount * 2);
	        writer.writeShort(this.searchRange);
	        writer.writeShort(this.entrySelector);
	        writer.writeShort(this.rangeShift);
	
	        writeArray(endCodes, writer);
	        writer.writeShort(0); // reserved
	        writeArray(startCodes, writer);
	        writeArray(idDeltas, writer);
	        writeArray(idRangeOffsets, writer);
	        writeArray(glyphIdArray, writer);
		}
	
		private static void writeArray(int[] value, BinaryWriter writer)
	    {
	        for(int v : value)
	            writer.writeShort (v);
	    }
	    
	    @Override		
		public int getGlyph(char charCode)
		{		
	        // Linear scan that relies on endCodes being in ascending order: the first segment
	        // whose end is at or above the code decides the result.
	        for (int index = 0; index < segCount; index++)
	        {
	            if (charCode <= endCodes[index] && startCodes [index] <= charCode)
	            {
	                if (idRangeOffsets [index] <= 0)
	                    return (charCode + idDeltas [index]) % 65536;
	                else
	                {
	                    // The range offset counts bytes from this segment's own idRangeOffsets
	                    // entry, and glyphIdArray begins segCount - index words after it. For
	                    // example, segCount 4, index 1, offset 10 and code start+2 give 5 + 2 - 3
	                    // = 4.
	                    int glyphIndexArrayIndex = (int)idRangeOffsets [index] / 2 + (charCode - startCodes [index]) - (segCount - index);
	                    if (glyphIndexArrayIndex >= 0 && glyphIndexArrayIndex < glyphIdArray.length)
	                        return glyphIdArray [glyphIndexArrayIndex] == 0 ? 0 : (glyphIdArray [glyphIndexArrayIndex] + idDeltas [index]) % 65536;
	                }
	            }
	            else if (charCode <= endCodes [index])
	                return 0;
	        }
	        return 0;
		}
		
	    /**
	     * Expects keys in ascending order ending with 0xFFFF mapped to glyph 0; otherwise it
	     * throws InvalidOperationException. Each entry becomes a one-code segment with no range
	     * offset.
	     */
	    public void load(SortedIntObjectList charStringMapping)
	    {
	        int numEntries = charStringMapping.getCount();
	        if (charStringMapping.getKeyAt(numEntries - 1) != 0xFFFF)
	            throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");
	        if (TypeCast.requireNotNull(charStringMapping.getValueAt(numEntries - 1), int.class).intValue() != 0)
	            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");
	        segCount = (int) numEntries & 0xFFFF;
	        // 2 << floor(log2 n) is twice the largest power of two not above n. For n = 5 that
	        // gives searchRange 8, entrySelector log2(4) = 2, and rangeShift 10 - 8 = 2.
	        searchRange = 2 << TypeCast.doubleToInt(MathUtils.floor(MathUtils.log((double)segCount) / MathUtils.log(2.0)));
	        entrySelector = (int)TypeCast.doubleToInt(MathUtils.log((double)searchRange / 2.0) / MathUtils.log(2.0));
	        rangeShift = 2 * (int)segCount - searchRange;
	        endCodes = new int[segCount];
	        startCodes = new int[segCount];
	        idDeltas = new int[segCount];
	        idRangeOffsets = new int[segCount];
	        glyphIdArray = new int[0];
	        
	        for (int i = 0; i < numEntries; i++){
	            int charCode = charStringMapping.getKeyAt(i);
	            int glyphIndex = TypeCast.requireNotNull(charStringMapping.getValueAt (i), int.class).intValue();
	            endCodes[i] = (int) charCode;
	            startCodes[i] = (int)charCode;
	            // The delta makes getGlyph's code-plus-delta rule return glyphIndex; the final
	            // 0xFFFF entry gets delta -65535, which gives glyph 0.
	            idDeltas[i] = (int)glyphIndex - charCode;
	        }
	    }
	    
	}
