/*
 * Base class for a glyph read from a slice of table data: the constructors cache the signed 16-bit
 * value at the start of that slice, the getters read the bounding box from fixed positions after
 * it, and subclasses work out the rest of their layout in prepare. create and GlyphPart.create
 * inspect that first value to choose between SimpleGlyph and CompositeGlyph. getSize runs prepare
 * before asking the base class for the size, so a subclass finishes its parsing first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.glyph;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.data.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.data.TableData;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Represents a glyph.
 */
public abstract class Glyph extends TableBase 
{
	private int contourCount;
	private int contourOffset;

	/**
	 * Initializes a new instance of the Glyph class.
	 *
	 * @param  table   The table data.
	 * @param  contourCount  The value returned by getContourCount().
	 */
	protected Glyph(TableData table, int contourCount)
	{
        super(table);
		this.contourCount = contourCount;

		// An empty slice has no first value to read, so it is treated as 0; the other constructor
		// applies the same rule.
		if (data.size() == 0)
		{
			contourOffset = 0;
		}
		else
		{
			contourOffset = data.readInt16(0);
		}
	}

	protected Glyph(TableData table, int offset, int length, int contourCount)
	{
        super(table, offset, length);
		this.contourCount = contourCount;

		if (data.size() == 0)
		{
			contourOffset = 0;
		}
		else
		{
			contourOffset = data.readInt16(0);
		}
	}

	/**
	 * Set by a subclass's prepare once its parsing has finished; it is volatile so other threads
	 * see the value written there.
	 */
	protected volatile boolean initialized = false;
	protected Object lock = new Object();

	abstract protected void prepare();

	private static int countContours(TableData table, int offset, int length)
	{
		// Returns a GlyphKind value rather than a count: an empty glyph or a non-negative first
		// value gives SIMPLE, and a negative one gives COMPOSITE. For example, a first value of 2
		// picks SimpleGlyph and -1 picks CompositeGlyph.
		if (length == 0)
		{
			return 0;
		} 
		else
		{                
            return table.readInt16(offset) >= 0 ? GlyphKind.SIMPLE : GlyphKind.COMPOSITE;
		}
	}

	public static Glyph create(GlyphSource glyphSource, TableData table, int offset, int length)
	{
		if (countContours(table, offset, length) == GlyphKind.SIMPLE)
		{
			return new SimpleGlyph(table, offset, length);
		}
		else
		{
			return new CompositeGlyph(table, offset, length);
		}
	}

	public final static class GlyphKind extends EnumUtils
	{
        /**
         * These constants are also the values registered with EnumUtils below, so the numbers here
         * and in the register block must stay equal.
         */
        public final static int SIMPLE = 0;
		public final static int COMPOSITE = 1;

        static 
        {
            EnumUtils.register(new EnumUtils.EnumBuilder(GlyphKind.class, Integer.class)
            {
                {
                    addValue("Simple", 0L);
                    addValue("Composite", 1L);
                }
            });
        }

        private GlyphKind()
        {

        }
	}

	public static abstract class GlyphMarker
	{
		protected GlyphMarker()
		{
		}
	}


	public static abstract class GlyphPart extends TableBase.Part
	{
		protected int length;

		protected GlyphPart(ByteSink writer)
		{
			super(writer);
		}

		protected GlyphPart(TableData data)
		{
			super(data);
		}

		protected GlyphPart(ByteSink buffer, int offset, int length)
		{
			// Narrows the buffer to the glyph's own bytes before handing it to the single-buffer
			// constructor.
			this((ByteSink) buffer.slice(offset, length));
		}

		@Override
		protected void reset()
		{
		}

		@Override
		public int getSize()
		{
			// Size and length both come from the wrapped source, and reset does nothing, so a part
			// keeps no state of its own beyond that source.
			return getSource().size();
		}

		@Override
		public boolean isFinal()
		{
			return true;
		}

		@Override
		public int computeLength(ByteSink buffer)
		{
			return getSource().computeLength(buffer);
		}

		public static GlyphPart create(GlyphSource.Entry source, TableData table)
		{
            // Covers the whole table, from 0 to its size.
            return create(source, table, 0, table.size());
        }

        public static GlyphPart create(GlyphSource.Entry source, TableData table, int offset, int length)
        {
            // Uses the same first-value test as Glyph.create, so a part and a glyph built from the
            // same bytes are always of the matching kind.
            if (countContours(table, offset, length) == GlyphKind.SIMPLE)
			{
                return new SimpleGlyph.SimpleGlyphPart(table, offset, length);
			}
			else
			{
                return new CompositeGlyph.CompositeGlyphPart(table, offset, length);
			}
		}
    }

    /**
     * Gets the size of this table in bytes.
     *
     * @return  The size, in bytes.
     */
    @Override
    public int getSize()
    {
        // Runs the subclass's parsing first, so the size reflects whatever prepare has set up.
        prepare();
        return super.getSize();
    }

    /**
     * Gets the value passed to the constructor.
     *
     * @return The value passed to the constructor.
     */
    public int getContourCount()
    {
        return contourCount;
    }

    /**
     * Gets the signed 16-bit value at the start of the glyph data.
     *
     * @return The value read at offset 0, or 0 for empty data.
     */
    public int getContourOffset()
    {
        return contourOffset;
    }

    /**
     * Gets the minimum x-coordinate.
     *
     * @return The minimum x-coordinate.
     */
    public int getXMin()
    {
        // The bounding box values sit at offsets 2 (xMin), 4 (yMin), 6 (xMax) and 8 (yMax), right
        // after the first value, so these reads need at least 10 bytes of data.
        return data.readInt16(2);
    }

    /**
     * Gets the maximum x-coordinate.
     *
     * @return The maximum x-coordinate.
     */
    public int getXMax()
    {
        return data.readInt16(6);
    }

    /**
     * Gets the minimum y-coordinate.
     *
     * @return The minimum y-coordinate.
     */
    public int getYMin()
    {
        return data.readInt16(4);
    }

    /**
     * Gets the maximum y-coordinate.
     *
     * @return The maximum y-coordinate.
     */
    public int getYMax()
    {
        return data.readInt16(8);
    }

    /**
     * Gets the length of the glyph instructions.
     */
    public abstract int getPointCount();

    /**
     * Gets the glyph instructions.
     */
    public abstract TableData getPoints();

    /**
     * Returns a human-readable description of the current glyph.
     *
     * @return The description.
     */
    public String describe()
    {
        return describe(0);
    }

    /**
     * Returns a human-readable description of the current glyph.
     *
     * @param depth The describe depth.
     * @return The description.
     */
    public String describe(int depth)
    {
        // Writes one line holding the stored count, the first value and the bounding box, ending
        // in a newline.
        TextBuilder builder = new TextBuilder();

        builder.appendInt(getContourCount());
        builder.append(", contours=");
        builder.appendInt(getContourOffset());
        builder.append(", [xmin=");
        builder.appendInt(getXMin());
        builder.append(", ymin=");
        builder.appendInt(getYMin());
        builder.append(", xmax=");
        builder.appendInt(getXMax());
        builder.append(", ymax=");
        builder.appendInt(getYMax());
        builder.append("]");
        builder.append("\n");

        return builder.toString();
	}
}
