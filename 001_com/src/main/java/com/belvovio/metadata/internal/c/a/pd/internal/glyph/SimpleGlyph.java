/*
 * Parses a simple glyph's outline lazily: the first call to any accessor runs prepare, which walks
 * the slice once to measure the flag and coordinate runs, then again to decode them into absolute
 * point arrays grouped by contour. The first value cached by Glyph serves as the number of
 * contours, and the end-point list that follows it fixes both the point count and where each
 * contour starts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.glyph;

import com.belvovio.metadata.internal.c.a.pd.internal.data.TableData;
import com.belvovio.metadata.internal.c.a.pd.internal.table2.Table;

/**
 * Represents a simple glyph and its points.
 */
public class SimpleGlyph extends Glyph 
{
	/**
	 * parseData tests these bits in each flag byte. A set short bit means a one-byte delta whose
	 * sign comes from the matching same bit, while a clear short bit with the same bit set means
	 * no delta at all.
	 */
	private static int ON_CURVE = 0x01;
	private static int X_SHORT = 0x02;
	private static int Y_SHORT = 0x04;
	private static int REPEAT = 0x08;
	private static int X_SAME = 0x10;
	private static int Y_SAME = 0x20;

	private int instructionLength;
	private int pointCount;
	private int instructionOffset;
	private int flagOffset;
	private int xCoordOffset;
	private int yCoordOffset;

	private int flagByteCount;
	private int xByteCount;
	private int yByteCount;

	private int[] xCoords;
	private int[] yCoords;
	private boolean[] onCurve;

	/**
	 * Holds one more entry than there are contours, so contour c spans points from
	 * contourStarts[c] up to contourStarts[c + 1].
	 */
	private int[] contourStarts;

	/**
	 * Initializes a new instance of the SimpleGlyph class.
	 *
	 * @param  table   The table data.
	 * @param  offset  The offset of the glyph.
	 * @param  length  The length of the glyph.
	 */
	public SimpleGlyph(TableData table, int offset, int length)
	{
        super(table, offset, length, 0);
	}

	@Override
	protected synchronized void prepare()
	{
		if (initialized)
		{
			return;
		}

		if (initialized)
		{
			return;
		}

		if (getTable().size() == 0)
		{
			instructionLength = 0;
			pointCount = 0;

			instructionOffset = 0;
			flagOffset = 0;
			xCoordOffset = 0;
			yCoordOffset = 0;
			return;
		}

		// After the 10-byte header come one 16-bit end point per contour, then the instruction
		// length, then the instructions and the flags. With a first value of 2, the end points are
		// at 10 and 12, the length is at 14 and the instructions start at 16.
		instructionLength = data.readUInt16(10 + getContourOffset() * 2);
		instructionOffset = 10 + (getContourOffset() + 1) * 2;
		flagOffset = instructionOffset + instructionLength * 1;

		// The last end point plus one gives the total; end points 3 and 7 mean 8 points, and
		// contourStarts becomes [0, 4, 8].
		pointCount = (getEndPoint(getContourOffset() - 1)) + 1;

		xCoords = new int[pointCount];
		yCoords = new int[pointCount];
		onCurve = new boolean[pointCount];

		// first pass: count the flag and coordinate bytes
		parseData(false);

		// These offsets depend on the byte counts from the first pass, which is why the
		// coordinates can only be read in a second pass.
		xCoordOffset = flagOffset + flagByteCount * 1;
		yCoordOffset = xCoordOffset + xByteCount * 1;

		contourStarts = new int[getContourOffset() + 1];
		contourStarts[0] = 0;

		for (int i = 0; i < contourStarts.length - 1; i++)
		{
			contourStarts[i + 1] = getEndPoint(i) + 1;
		}

		// second pass: read the coordinates
		parseData(true);

		// This is the total number of bytes consumed by the parsed data; its difference from the
		// glyph length is handed to skip.
		int available = 10 + getContourOffset() * 2 + 2 + instructionLength * 1 + flagByteCount * 1 + xByteCount * 1 + yByteCount * 1;
		skip(getLength() - available);

		initialized = true;
	}

	private void parseData(boolean coords)
	{
        int flag = 0;
        int lastFlag = 0;
        int fptr = 0;
        int xptr = 0;
        int yptr = 0;

        for (int i = 0; i < pointCount; i++)
        {
            // lastFlag holds how many more points reuse the current flag. A flag with REPEAT is
            // followed by a count byte, so 0x09 followed by 3 covers four points while using two
            // flag bytes.
            if (lastFlag == 0)
            {
                flag = readFlag(fptr++);

                if ((flag & REPEAT) == REPEAT)
                {
                    lastFlag = readFlag(fptr++);
                }
            }
            else
            {
                lastFlag--;
            }

            if (coords)
            {
                onCurve[i] = (flag & ON_CURVE) == ON_CURVE;
            }

            if ((flag & X_SHORT) == X_SHORT)
            {
                if (coords)
                {
                    // X_SAME makes the one-byte delta positive or negative; the Y branch below
                    // follows the same rule.
                    xCoords[i] = data.readByte(xCoordOffset + xptr);
                    xCoords[i] *= (flag & X_SAME) == X_SAME ? 1 : -1;
                }

                xptr++;
            }
            else if ((flag & X_SAME) != X_SAME)
            {
                if (coords)
                {
                    xCoords[i] = data.readInt16(xCoordOffset + xptr);
                }

                xptr += 2;
            }

            // Deltas become absolute positions by adding the previous point, and this carries
            // across contour boundaries; a point with no x delta therefore repeats the previous x.
            if (coords && i > 0)
            {
                xCoords[i] += xCoords[i - 1];
            }

            if ((flag & Y_SHORT) == Y_SHORT)
            {
                if (coords)
                {
                    yCoords[i] = data.readByte(yCoordOffset + yptr);
                    yCoords[i] *= (flag & Y_SAME) == Y_SAME ? 1 : -1;
                }

                yptr++;
            }
            else if ((flag & Y_SAME) != Y_SAME)
            {
                if (coords)
                {
                    yCoords[i] = data.readInt16(yCoordOffset + yptr);
                }

                yptr += 2;
            }

            if (coords && i > 0)
            {
                yCoords[i] += yCoords[i - 1];
            }
        }

        flagByteCount = fptr;
        xByteCount = xptr;
        yByteCount = yptr;
	}

	private int readFlag(int flagIndex)
	{
		return data.readByte(flagOffset + flagIndex * 1);
	}

	/**
	 * Gets the endpoint for a contour.
	 * @param  index The index of the contour.
	 * @return The index of the end point for the contour.
	 */
	public int getEndPoint(int index)
	{
		// Reads the 16-bit end point of the given contour from the list that starts at offset 10.
		return data.readUInt16(index * 2 + 10);
	}

	/**
	 * Gets the length of the glyph instructions.
	 */
	@Override
	public int getPointCount()
	{
		prepare();
		return instructionLength;
	}

	/**
	 * Gets the glyph instructions.
	 */
	@Override
	public TableData getPoints(){
		prepare();
		return (TableData) data.slice(instructionOffset, getPointCount());
	}

	/**
	 * Gets the number of points for the contour.
	 * @param  contour The index of the contour.
	 * @return The number of points for the contour.
	 */
	public int getContourPointCount(int contour)
	{
		prepare();
		// Contour indexes at or past the contour count give 0 instead of reading past
		// contourStarts.
		if (contour >= getContourOffset())
		{
			return 0;
		}

		return contourStarts[contour + 1] - contourStarts[contour];
	}

	/**
	 * Gets the x-coordinate of the specified contour's point.
	 * @param  contour The index of the contour.
	 * @param  point The index of the point.
	 * @return The x-coordinate of the point.
	 */
	public int getX(int contour, int point)
	{
		prepare();
		// The point index is relative to its contour and is limited only by the array bounds, so a
		// point beyond the contour reads the next contour's point.
		return xCoords[contourStarts[contour] + point];
	}

	/**
	 * Gets the y-coordinate of the specified contour's point.
	 * @param  contour The index of the contour.
	 * @param  point The index of the point.
	 * @return The y-coordinate of the point.
	 */
	public int getY(int contour, int point)
	{
		prepare();
		return yCoords[contourStarts[contour] + point];
	}

	/**
	 * Gets a value indicating whether the specified contour's point lies on the curve.
	 * @param  contour The index of the contour.
	 * @param  point The index of the point.
	 * @return <code>true</code> if the point lies on the curve; otherwise, <code>false</code>.
	 */
	public boolean isOnCurve(int contour, int point)
	{
		prepare();
		return onCurve[contourStarts[contour] + point];
	}

    public static class SimpleGlyphPart extends GlyphPart
    {
        public SimpleGlyphPart(TableData table, int offset, int length)
        {
            // The part keeps its own slice, and createTable builds a SimpleGlyph over that whole
            // slice, starting at 0.
            super((TableData) table.slice(offset, length));
        }

        @Override
        protected Table createTable(TableData table)
        {
            return new SimpleGlyph(table, 0, table.size());
        }
    }
}
