/*
 * Parses a JBIG2 segment stream into a list of segment objects and holds the decoding state those
 * segments share. The constructor builds the arithmetic, bit and MMR decoders over one stream and
 * allocates the context tables. It then reads every segment before returning, stopping when
 * readSegment yields null. The byte helpers share one eof flag, so a short read in any of them
 * ends the segment loop, and ensureData turns the flag into an exception. A page information
 * segment must come before any segment with the extended flag, and getSegment looks up referenced
 * segments in the parent reader first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class Jbig2SegmentReader
{
	private static final Logger LOG = ExceptionLogger.getLogger(Jbig2SegmentReader.class.getName());

	/**
	 * End marker returned by readByte; the stream's readByte also reports the end with this value,
	 * as the comparison in readByte relies on.
	 */
	private final static int NO_VALUE = -1;

	/**
	 * First buffer size in readBytes; larger reads grow the buffer by doubling from here.
	 */
	private final static int READ_BLOCK_SIZE = 8192;
	
	/**
	 * Segment type codes compared against header.getSegmentType() in readSegment.
	 */
	private final static int SYMBOL_DICTIONARY = 0; 
	private final static int TEXT_REGION_INTERMEDIATE = 4;
	private final static int TEXT_REGION_IMMEDIATE = 6;
	private final static int TEXT_REGION_LOSSLESS = 7;
	private final static int PATTERN_DICTIONARY = 16;
	private final static int HALFTONE_REGION_INTERMEDIATE = 20;
	private final static int HALFTONE_REGION_IMMEDIATE = 22;
	private final static int HALFTONE_REGION_LOSSLESS = 23;
	private final static int GENERIC_REGION_INTERMEDIATE = 36;
	private final static int GENERIC_REGION_IMMEDIATE = 38;
	private final static int GENERIC_REGION_LOSSLESS = 39;
	private final static int REFINEMENT_IMMEDIATE = 42;
	private final static int REFINEMENT_INTERMEDIATE = 40;
	private final static int REFINEMENT_LOSSLESS = 43;
	private final static int PAGE_INFORMATION = 48;
	private final static int TABLES = 53;

	/**
	 * Bit counts per width table index; setWidthTable sizes the table as 1 << bits, so index 0
	 * gives 65536 entries and index 2 gives 1024. An index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final int[] symbolWidthBits = {16, 13, 10, 10};
	/**
	 * Bit counts per height table index: index 0 gives 8192 entries, index 1 gives 1024.
	 */
	private final int[] heightCodeBits = {13, 10};

	/**
	 * Context tables allocated in initContexts and zeroed by resetContexts.
	 */
	ArithmeticDecoder.Bitmap ctxGeneric;
	ArithmeticDecoder.Bitmap ctxRefinement;
	ArithmeticDecoder.Bitmap ctxTextIds;
	ArithmeticDecoder.Bitmap ctxTextStrips;
	ArithmeticDecoder.Bitmap ctxIadh;
	ArithmeticDecoder.Bitmap ctxIadw;
	ArithmeticDecoder.Bitmap ctxIaex;
	ArithmeticDecoder.Bitmap ctxIaai;
	ArithmeticDecoder.Bitmap ctxIadt;
	ArithmeticDecoder.Bitmap ctxIafs;
	ArithmeticDecoder.Bitmap ctxIads;
	ArithmeticDecoder.Bitmap ctxIait;
	ArithmeticDecoder.Bitmap ctxIaid;
	ArithmeticDecoder.Bitmap ctxIardx;

	/**
	 * Start with 2 entries and are resized or refilled by setWidthTable and setHeightTable.
	 */
	ArithmeticDecoder.Bitmap symbolWidthTable;
	ArithmeticDecoder.Bitmap heightTable;

	private ArithmeticDecoder arithmeticDecoder;
	private BitReader bitReader;
	private MmrDecoder mmrDecoder;
	private Stream stream = null;
	private boolean eof = false;
	/**
	 * Searched before this reader's own segments in getSegment.
	 */
	private Jbig2SegmentReader parent = null;
	/**
	 * Most recent page information segment read; null until one appears.
	 */
	private PageInformationSegment pageInfo;
	private GenericList<Segment> segments;

	boolean isEof()
	{ 
		return this.eof; 
	}
      
	Jbig2SegmentReader getParent()
	{ 
		return parent; 
	}
	  
	byte[] getPageData()
	{
		// Yields null when no page information segment was read.
		byte[] bs = pageInfo != null ? pageInfo.getBitmap().getData() : null;
		return bs;
	}

    GenericList<Segment> getSegments()
    { 
        return this.segments;
    }
	
	public Jbig2SegmentReader(Stream stream, Jbig2SegmentReader readerContext)
	{
		this(stream, readerContext, false);
	}

	public Jbig2SegmentReader(Stream stream, Jbig2SegmentReader parent, boolean embedded)
	{
        // Must exist before readSegments runs, because the whole stream is parsed inside this
        // constructor.
        segments = new GenericList<Segment>();

        this.stream = stream;
        this.parent = parent;

		arithmeticDecoder = new ArithmeticDecoder();
		arithmeticDecoder.init(stream);
		initContexts();

		bitReader = new BitReader(stream);
		mmrDecoder = new MmrDecoder(stream);

		readSegments();
	}

	private void readSegments()
	{
		// The loop ends on a null segment, which readSegment returns at end of stream or after an
		// InvalidSegmentException.
		eof = false;
		Segment segment;
		
		while (!((segment = readSegment()) == null))
		{
			if (segment instanceof PageInformationSegment)
			{
				// A later page information segment replaces the earlier one, so later regions
				// attach to the newest page.
				pageInfo = ValueConverter.castTo(segment, PageInformationSegment.class);
			}
			
			if (segment.hasExtendedFlag())
			{
				// An extended-flag segment read before any page information is an error, not a
				// skipped segment.
				if (pageInfo == null)
				{
					throw new InvalidDataException2("Page information was not found");
				}
				
				pageInfo.addRegion(segment);
			}
			
			segments.addItem(segment);
		}
	}
	
	private Segment readSegment()
	{
		Segment segment = null;
		
		// Once eof is set, no further header is attempted.
		if (!isEof())
		{
			try
			{
				Segment.SegmentHeader header = new Segment.SegmentHeader(this);
				
				// Taken after the header, so the body length is measured from the first body byte.
				long start = getPosition();
				
				switch (header.getSegmentType())
				{
					case PAGE_INFORMATION:
					{
						segment = new PageInformationSegment(header);
						break;
					}
					case GENERIC_REGION_IMMEDIATE:
					case GENERIC_REGION_LOSSLESS:
					case GENERIC_REGION_INTERMEDIATE:
					{
						segment = new BitmapDecoder(header);
						break;
					}
					case PATTERN_DICTIONARY:
					{
						segment = new SymbolDictionarySegment(header);
						break;
					}
					case TEXT_REGION_INTERMEDIATE:
					case TEXT_REGION_LOSSLESS:
					case TEXT_REGION_IMMEDIATE:
					{
						segment = new TextRegion(header);
						break;
					}
					case HALFTONE_REGION_INTERMEDIATE:
					case HALFTONE_REGION_IMMEDIATE:
					case HALFTONE_REGION_LOSSLESS:
					{
						segment = new HalftoneRegionSegment(header);
						break;
					}
					case SYMBOL_DICTIONARY:
					{
						segment = new TextRegionSegment(header);
						break;
					}
					case REFINEMENT_IMMEDIATE:
					case REFINEMENT_INTERMEDIATE:
					case REFINEMENT_LOSSLESS:
					{
						segment = new RefinementRegionSegment(header);
						break;
					}
					case TABLES:
					{
						segment = new CodeTableSegment(header);
						break;
					}
					default:
					{
						// Unknown types keep only the header; the body is read and dropped, using
						// getPageAssociation as the byte count, as in the skip below.
						segment = new Segment(header);
						readBytes(header.getPageAssociation());
						break;
					}
				}

				// put stream to the actual segment end position
				if (getPosition() < start + header.getPageAssociation())
				{
					// Skips body bytes the segment constructor left unread, so the next header
					// starts right after this body; if the constructor read past the end, no seek
					// happens.
					seek(start + header.getPageAssociation());
				}
			}
			catch (InvalidSegmentException e)
			{
				// Logged at INFO level only; a null result ends the segment loop and keeps the
				// segments already read. Other exceptions leave the constructor.
				LOG.log(Level.INFO, "Exception occur", e);
				segment = null;
			}
		}
		
		return segment;
	}

	/**
	 Read one byte; sets the end-of-stream flag when no byte is left
	 
	 @return Byte value, or -1 at the end of the stream
	 */
	private int readByte()
	{	  
		int value = NO_VALUE;
		
		if (stream != null)
		{
			value = stream.readByte();
			// Set from every read, so a successful read clears an earlier eof again.
			eof = value == NO_VALUE;
		}
		else
		{
			eof = true;
		}
		
		return value;
	}

	/**
	 Read the given number of bytes as a big-endian value
	 
	 @param size Number of bytes to read
	 
	 @return Read value
	 */
	int readBits(int size)
	{
		// Counts bytes, not bits: size 2 over bytes 0x12 0x34 gives 0x1234. At end of stream it
		// stops and returns the bytes gathered so far; sizes above 4 shift the high bytes out of
		// the int.
		int value = 0;
		for (int i = 0; i < size; i++)
		{
			int b = readByte();
			if (eof)
			{
				break;	
			}
			
	        value = (value << 8) | ((byte)b & 0xFF);
	    }
	      
		return value;
	}
	
	/**
	 Read byte data; sets the end-of-stream flag when fewer bytes were read
	 
	 @param data Byte array where data will be written
	 @param length Number of bytes to read
	 */
	void readFully(byte[] data, int length)
	{
		// read bytes from stream
		int readLength = stream.read(data, 0, length);
		// A short read only sets the flag; the bytes that did arrive stay in data and no exception
		// is raised.
		if (readLength < length)
		{
			eof = true;	
		}
	}
	
	/**
	 Read byte data
	 
	 @param length Length of data to read
	 
	 @return Byte data, or null at the end of the stream
	 */
	byte[] readBytes(int length)
	{
	
		// After eof, no read is attempted at all.
		if (eof)
		{
			return null;
		}
		
		if (stream == null)
		{
			return null;
		}
		
		// Negative lengths throw; a length of zero returns an empty array because the loop never
		// runs.
		if (length < 0)
		{
			throw new InvalidDataException2("Invalid data length");
		}
		
		// read data from stream in steps, so the buffer only grows with the data actually present
		byte[] data = new byte[Math.min(length, READ_BLOCK_SIZE)];
		int total = 0;
		while (total < length)
		{
			if (total == data.length)
			{
				// Doubles in long arithmetic, so 2 * total cannot overflow; for length 20000 the
				// buffer goes 8192, 16384, then 20000.
				data = Arrays.copyOf(data, (int) Math.min((long) length, 2L * total));
			}
			
			int count = data.length - total;
			int readLength = stream.read(data, total, count);
			// Any short read, even a partial one, discards the gathered data, sets eof and returns
			// null.
			if (readLength < count)
			{
				eof = true;
				return null;
			}
			
			total += readLength;
		}
		
		return data;
	}

	/**
	 Throws when the end of the stream was reached
	 
	 @throws EndOfDataException
	 */
 
	void ensureData()
	{
		if (isEof())
		{
			throw new EndOfDataException("No more data");
		}
	}

	/**
	 * Zeroes every context table for a new decoding pass; ctxIaex is sized to 1 <<
	 * symbolCodeLength, for example 8 entries for length 3, and is reused when already that size.
	 * The width and height tables are left as they are.
	 */
	void resetContexts(int symbolCodeLength)
	{
		ctxGeneric.clear();
		ctxRefinement.clear();
		ctxTextIds.clear();
		ctxTextStrips.clear();
		
		ctxIadh.clear();
		ctxIadw.clear();
		
		ctxIaai.clear();
		ctxIadt.clear();
		ctxIafs.clear();
		ctxIads.clear();
		ctxIait.clear();
		ctxIaid.clear();
		ctxIardx.clear();
		
		int size = 1 << symbolCodeLength;
		
		if (ctxIaex.getSize() == size)
		{
			ctxIaex.clear();
		}
		else
		{
			ctxIaex = new ArithmeticDecoder.Bitmap(size);
		}
	}

	/**
	 * Leaves symbolWidthTable with 1 << symbolWidthBits[index] entries: filled from table when
	 * table has exactly that size, otherwise all cleared. The existing allocation is reused
	 * whenever its size already fits.
	 */
	void setWidthTable(int index, ArithmeticDecoder.Bitmap table)
	{
		int size = 1 << symbolWidthBits[index];
		
		if (table != null && table.getSize() == size)
		{
			// fill data
			if (symbolWidthTable.getSize() == size)
			{
				symbolWidthTable.copyFrom(table);
			}
			else
			{
				// release existing table and store current
				symbolWidthTable = null;
				symbolWidthTable = table.copy();
			}
		}
		else
		{
			if (symbolWidthTable.getSize() == size)
			{
				symbolWidthTable.clear();
			}
			else
			{
				// create new bitmap table
				symbolWidthTable = null;
				symbolWidthTable = new ArithmeticDecoder.Bitmap(size);
			}
		}
	}
  
	/**
	 * Same scheme as setWidthTable, sized by heightCodeBits[index].
	 */
	void setHeightTable(int index, ArithmeticDecoder.Bitmap table)
	{
		int size = 1 << heightCodeBits[index];
		
		if (table != null && table.getSize() == size)
		{
			// fill data
			if (heightTable.getSize() == size)
			{
				heightTable.copyFrom(table);
			}
			else
			{
				// release existing table and store current
				heightTable = null;
				heightTable = table.copy();
			}
		}
		else
		{
			if (heightTable.getSize() == size)
			{
				heightTable.clear();
			}
			else
			{
				// create new bitmap table
				heightTable = null;
				heightTable = new ArithmeticDecoder.Bitmap(size);
			}
		}
	}
  
	/**
	 * Most contexts get 512 entries; ctxIaex and the two tables start with 2 entries until
	 * resetContexts or the table setters size them.
	 */
	void initContexts()
	{
		ctxGeneric = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxRefinement = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxTextIds = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxTextStrips = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIadh = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIadw = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIaex = new ArithmeticDecoder.Bitmap(2);
		ctxIaai = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIadt = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIafs = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIads = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIait = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIaid = new ArithmeticDecoder.Bitmap(1 << 9);
		ctxIardx = new ArithmeticDecoder.Bitmap(1 << 9);

		symbolWidthTable = new ArithmeticDecoder.Bitmap(2);
		heightTable = new ArithmeticDecoder.Bitmap(2);
	}

	/**
	 * Looks in the parent chain recursively first, so a parent segment wins over a local one with
	 * the same number. The local search is a linear scan taking the first match; null when nothing
	 * matches.
	 */
	Segment getSegment(int tableIndex)
	{
		Segment segment = null;
		
		if (this.getParent() != null)
		{
			Segment parentSegment = this.getParent().getSegment(tableIndex);
			if (parentSegment != null)
			{
				segment = parentSegment;
			}
		}
		
		if (segment == null)
		{
			Iterator<Segment> it = this.getSegments().iterator();

			while (it.hasNext())
			{
				Segment s = it.next();

				if (tableIndex == s.getSegmentNumber())
				{
					segment = s;
					break;
				}
			}
		}
		
		return segment;
	}

	BitReader getBitReader()
	{
		return bitReader;
	}
  
	ArithmeticDecoder getArithmeticDecoder()
	{
		return arithmeticDecoder;
	}
  
	MmrDecoder getMmrDecoder()
	{
		return mmrDecoder;
	}
  
	/**
	 * Unlike getPageData, there is no null check: a page information segment must already have
	 * been read.
	 */
	BitMap getPageBitmap()
	{
		return pageInfo.getBitmap();
	}
  
	long getPosition()
	{
		return stream.getPosition();
	}

	/**
	 * Moves forward only; for example at position 90, seek(100) calls stream.seek(10, 1), while
	 * seek(80) throws.
	 */
	void seek(long pos)
	{
		if (stream.getPosition() > pos)
		{
			throw new InvalidDataException2("Invalid stream postion");
		}
		
		// seek to next position with data; origin 1 is relative to the current position
		long seekPos = pos - stream.getPosition();
		stream.seek(seekPos, 1);
	}
}
