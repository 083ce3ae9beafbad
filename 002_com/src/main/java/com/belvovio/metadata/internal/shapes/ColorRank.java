/*
 * Orders colored items by a fixed rank-to-position table and, on ties, by color brightness; the
 * static table is built once and shared by all instances.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;

class ColorRank
{
	private int rank;
	private DrawingColor color;
	/**
	 * Maps each listed rank to its position in the ordering, e.g. rank 7 to 1 and rank 6 to 13;
	 * other ranks have no entry.
	 */
	private static final HashMap typeOrder;
	
	static
	{
		typeOrder = new HashMap();
		typeOrder.put(0, 0);
		typeOrder.put(7, 1);
		typeOrder.put(11, 2);
		typeOrder.put(9, 3);
		typeOrder.put(4, 4);
		typeOrder.put(3, 5);
		typeOrder.put(1, 6);
		typeOrder.put(12, 7);
		typeOrder.put(13, 8);
		typeOrder.put(10, 9);
		typeOrder.put(8, 10);
		typeOrder.put(2, 11);
		typeOrder.put(5, 12);
		typeOrder.put(6, 13);
	}
	
	ColorRank(int rank, DrawingColor color)
	{
		this.rank = rank;
		this.color = color;
	}
	
	int getRank()
	{
		return rank;
	}
	
	DrawingColor getColor()
	{
		return color;
	}
	
	/**
	 * True when this rank's position is greater than other's, or equal with other's color
	 * brighter; e.g. this rank 1 (position 6) against other rank 7 (position 1) gives true.
	 */
	boolean isBefore(ColorRank other)
	{
		return isRankedAbove(other, this);
	}
	
	static boolean isRankedAbove(ColorRank relativeOne, ColorRank relativeTwo)
	{
		Object result1 = typeOrder.get(relativeTwo.getRank());
		Object result2 = typeOrder.get(relativeOne.getRank());
		// A rank missing from the table on either side yields false.
		if (result1 == null || result2 == null)
			return false;
		else if ((Integer)result1 < (Integer)result2)
			return false;
		else if ((Integer)result1 == (Integer)result2)
			return isBrighterColor(relativeOne.getColor(), relativeTwo.getColor());
		return true;
	}
	
	private static boolean isBrighterColor(DrawingColor color1, DrawingColor color2)
	{
	    if ((color1.getR() == color2.getR()) && (color1.getG() == color2.getG()) && (color1.getB() == color2.getB()))
	        return false;
	
	    return (luminance(color1) > luminance(color2));
	}
	
	/**
	 * Square root of the weighted sum of squared channels, each masked to 0..255, so white gives
	 * 255 and black 0.
	 */
	private static double luminance(DrawingColor color)
	{
        return Math.sqrt(
            (0xFF & color.getR()) * (0xFF & color.getR()) * .299 +
            (0xFF & color.getG()) * (0xFF & color.getG()) * .587 +
            (0xFF & color.getB()) * (0xFF & color.getB()) * .114);
    }
}
