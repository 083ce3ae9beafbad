/*
 * Holds the fixed RSS-14 data a row decoder needs: two five-element pattern tables, a 24-row value
 * table, five finder-pattern groups and a subset table keyed by checksum. The constructor builds
 * all of them once, and the shared instance exposes them. lookupSubset and toModuleWidth are small
 * lookups over this data, and FinderTable supplies the combining rule for the finder groups.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.imaging.ExpTable;

class Rss14Reader extends RowBitmapDecoder
{
	public static final Rss14Reader instance = new Rss14Reader();
		
	/**
	 * Holds the even-valued patterns; the left table comes from the superclass.
	 */
	public MarkerRegistry rightTable = null;
	/**
	 * Maps a checksum to its subset array; read only through lookupSubset.
	 */
	protected IntKeyMap<Integer, int[]> subsetTable = null;


	protected Rss14Reader()
    {	
        hint = BarcodeDefaults.RSS_14_HINT;

		// Odd pattern values go to the left table, even ones to the right table.
		PointList<ChartShape> oddPatterns = new PointList<ChartShape>();
		// Each pattern has five elements summing to 15; the second constructor argument is its
		// value.
		oddPatterns.addItem(new ChartShape(new int[] { 1, 8, 4, 1, 1 }, 1));
		oddPatterns.addItem(new ChartShape(new int[] { 3, 6, 4, 1, 1 }, 3));
		oddPatterns.addItem(new ChartShape(new int[] { 3, 4, 6, 1, 1 }, 5));
		oddPatterns.addItem(new ChartShape(new int[] { 3, 2, 8, 1, 1 }, 7));
		oddPatterns.addItem(new ChartShape(new int[] { 2, 6, 5, 1, 1 }, 9));
		oddPatterns.addItem(new ChartShape(new int[] { 2, 2, 9, 1, 1 }, 11));

		PointList<ChartShape> evenPatterns = new PointList<ChartShape>();
		// Each even pattern is an odd pattern reversed with value one higher, e.g. {1,8,4,1,1}
		// with 1 becomes {1,1,4,8,1} with 2.
		evenPatterns.addItem(new ChartShape(new int[] { 1, 1, 4, 8, 1 }, 2));
		evenPatterns.addItem(new ChartShape(new int[] { 1, 1, 4, 6, 3 }, 4));
		evenPatterns.addItem(new ChartShape(new int[] { 1, 1, 6, 4, 3 }, 6));
		evenPatterns.addItem(new ChartShape(new int[] { 1, 1, 8, 2, 3 }, 8));
		evenPatterns.addItem(new ChartShape(new int[] { 1, 1, 5, 6, 2 }, 10));
		evenPatterns.addItem(new ChartShape(new int[] { 1, 1, 9, 2, 2 }, 12));

		// Patterns are added before buildShapeClusters runs with the RSS-14 hint, and the right
		// table is built the same way.
		leftTable = new MarkerRegistry();
		leftTable.addPatterns(oddPatterns);
		leftTable.buildShapeClusters(hint);

		rightTable = new MarkerRegistry();
		rightTable.addPatterns(evenPatterns);
		rightTable.buildShapeClusters(hint);

		bitmap = createExpTable();
		groups = createFinderPatterns();

		subsetTable = createSubsetTable();
    }


	public float getRatioLow() 
	{ 
		return (float)0.7; 
	}

	public float getRatioHigh()
	{ 
		return (float)0.80;
	}


	/**
	 * Equals 22, the largest key in the subset table.
	 */
	public float getMaxLength()
	{ 
		return (float)22; 
	}


    /**
     * Doubles the count and subtracts one for a finder pattern, e.g. 5 gives 10, or 9 as a finder
     * pattern.
     */
    public int toModuleWidth(int moduleCount, boolean isFinderPattern)
    {
        int result = 2 * moduleCount;
        if (isFinderPattern) 
		{
            --result;
        }
        return result;
    }


    /**
     * tryGetValue fills a one-element array as its out parameter; on a hit the int array is boxed
     * into a new Integer array, and any key outside 4 to 22 returns null.
     */
    public Integer[] lookupSubset(int checksum)
    {
		int[][] output = new int[][] { null };
		boolean contained = subsetTable.tryGetValue(checksum, output);
		int[] subset = output[0];
		if (contained) 
		{
			Integer[] result = new Integer[subset.length];
			for (int i = 0; i < subset.length; i++)
			{
				result[i] = subset[i];
			}
			return result;
		}
		return null;
    }
	
	
    /**
     * Keys run from 4 to 22, and from 5 on they pair up (5 and 6, 7 and 8, up to 21 and 22) with
     * equal contents held in separate arrays. Array length is (key + 1) / 2 in integer division,
     * e.g. key 4 gives 2 and key 22 gives 11.
     */
    protected IntKeyMap<Integer, int[]> createSubsetTable()
    {
		IntKeyMap<Integer, int[]> table = new IntKeyMap<Integer, int[]>();

		table.add(4, new int[]{1, 2});
		table.add(5, new int[]{1, 4, 3});
		table.add(6, new int[]{1, 4, 3});
		table.add(7, new int[]{1, 6, 3, 8});
		table.add(8, new int[]{1, 6, 3, 8});
		table.add(9, new int[]{1, 10, 3, 8, 5});
		table.add(10, new int[]{1, 10, 3, 8, 5});
		table.add(11, new int[]{1, 10, 3, 8, 7, 12});
		table.add(12, new int[]{1, 10, 3, 8, 7, 12});
		table.add(13, new int[]{1, 10, 3, 8, 9, 12, 11});
		table.add(14, new int[]{1, 10, 3, 8, 9, 12, 11});
		table.add(15, new int[]{1, 2, 3, 4, 5, 6, 7, 8});
		table.add(16, new int[]{1, 2, 3, 4, 5, 6, 7, 8});
		table.add(17, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 9});
		table.add(18, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 9});
		table.add(19, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 11, 12});
		table.add(20, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 11, 12});
		table.add(21, new int[]{1, 2, 3, 4, 5, 8, 7, 10, 9, 12, 11});
		table.add(22, new int[]{1, 2, 3, 4, 5, 8, 7, 10, 9, 12, 11});
		return table;
    }


	/**
	 * Five groups of type 17, coded 1 to 5, whose left and right bounds are contiguous, 0–347,
	 * 348–1387 and on to 3988–4191, with the fifth argument equal to the left bound. In each group
	 * the sixth and seventh arguments sum to 17 and the eighth and ninth sum to 9.
	 */
	protected PatternGroupList createFinderPatterns()
	{
		PatternGroupList finderPatterns = new PatternGroupList();

		finderPatterns.add(new FinderTable(17, 1, 0, 347, 0, 12, 5, 7, 2, 87, 4));
		finderPatterns.add(new FinderTable(17, 2, 348, 1387, 348, 10, 7, 5, 4, 52, 20));
		finderPatterns.add(new FinderTable(17, 3, 1388, 2947, 1388, 8, 9, 4, 5, 30, 52));
		finderPatterns.add(new FinderTable(17, 4, 2948, 3987, 2948, 6, 11, 3, 6, 10, 104));
		finderPatterns.add(new FinderTable(17, 5, 3988, 4191, 3988, 4, 13, 1, 8, 1, 204));

		return finderPatterns;
	}

	
	/**
	 * 24 rows of 8 values added with 1-based row numbers, matching the 8 and 24 passed to
	 * ExpTable; the first row is all zeros.
	 */
	protected ExpTable createExpTable()
	{
		ExpTable expTable = new ExpTable(8, 24);

		addDataRow(1, expTable, new int[] {0, 0, 0, 0, 0, 0, 0, 0});
		addDataRow(2, expTable, new int[] {1, 3, 9, 27, 81, 32, 96, 77});
		addDataRow(3, expTable, new int[] {20, 60, 180, 118, 143, 7, 21, 63});
		addDataRow(4, expTable, new int[] {189, 145, 13, 39, 117, 140, 209, 205});
		addDataRow(5, expTable, new int[] {193, 157, 49, 147, 19, 57, 171, 91});
		addDataRow(6, expTable, new int[] {62, 186, 136, 197, 169, 85, 44, 132});
		addDataRow(7, expTable, new int[] {185, 133, 188, 142, 4, 12, 36, 108});
		addDataRow(8, expTable, new int[] {113, 128, 173, 97, 80, 29, 87, 50});
		addDataRow(9, expTable, new int[] {150, 28, 84, 41, 123, 158, 52, 156});
		addDataRow(10, expTable, new int[] {46, 138, 203, 187, 139, 206, 196, 166});
		addDataRow(11, expTable, new int[] {76, 17, 51, 153, 37, 111, 122, 155});
		addDataRow(12, expTable, new int[] {43, 129, 176, 106, 107, 110, 119, 146});
		addDataRow(13, expTable, new int[] {16, 48, 144, 10, 30, 90, 59, 177});
		addDataRow(14, expTable, new int[] {109, 116, 137, 200, 178, 112, 125, 164});
		addDataRow(15, expTable, new int[] {70, 210, 208, 202, 184, 130, 179, 115});
		addDataRow(16, expTable, new int[] {134, 191, 151, 31, 93, 68, 204, 190});
		addDataRow(17, expTable, new int[] {148, 22, 66, 198, 172, 94, 71, 2});
		addDataRow(18, expTable, new int[] {6, 18, 54, 162, 64, 192, 154, 40});
		addDataRow(19, expTable, new int[] {120, 149, 25, 75, 14, 42, 126, 167});
		addDataRow(20, expTable, new int[] {79, 26, 78, 23, 69, 207, 199, 175});
		addDataRow(21, expTable, new int[] {103, 98, 83, 38, 114, 131, 182, 124});
		addDataRow(22, expTable, new int[] {161, 61, 183, 127, 170, 88, 53, 159});
		addDataRow(23, expTable, new int[] {55, 165, 73, 8, 24, 72, 5, 15});
		addDataRow(24, expTable, new int[] {45, 135, 194, 160, 58, 174, 100, 89});

		return expTable;
	}

	
	/**
	 * Combines two parts as first * multiplier + last + offset, using fields inherited from
	 * PatternGroup.
	 */
	static class FinderTable extends PatternGroup
	{
		public FinderTable(int type, int code, int left, int right, int mid, int firstDigits, int firstSum, int lastDigits, int lastSum, int codeSum, int checksum)
		{
			super(type, code, left, right, mid, firstDigits, firstSum, lastDigits, lastSum, codeSum, checksum);
		}

		@Override
		public int measure(int first, int last)
		{
			return first * this.multiplier + last + this.offset;
		}
	}		

}
