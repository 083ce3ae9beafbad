/*
 * Holds the EAN/UPC pattern tables and fixed layout values in one shared instance. The constructor
 * lists twenty four-width base patterns. buildPatterns combines them with a center-guard entry for
 * the guard table and with a plain two-width entry for separate left and right tables. The barcode
 * type is then applied to each table. The remaining methods return fixed ratios, lengths and
 * widths.
 */
package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.collections.BarcodeList;

/// EAN UPC format details
///
class EanUpc extends EanSymbologyBase
{
	public static final EanUpc instance = new EanUpc();

	protected EanUpc()
	{
		super();
		
		// Assigned before the tables are built, because each apply call passes it.
		this.barcodeType = BarcodeTypes.EAN_UPC;
		
		// Every base pattern sums to seven widths. Values 10 to 19 are the reverses of 0 to 9; for
		// example, value 13 is {1,1,4,1}, which is value 3 reversed.
		BarcodeList<PatternEntry> basePatterns = new BarcodeList<PatternEntry>();
		basePatterns.addItem(new PatternEntry(new int[] {3, 2, 1, 1}, 0));
		basePatterns.addItem(new PatternEntry(new int[] {2, 2, 2, 1}, 1));
		basePatterns.addItem(new PatternEntry(new int[] {2, 1, 2, 2}, 2));
		basePatterns.addItem(new PatternEntry(new int[] {1, 4, 1, 1}, 3));
		basePatterns.addItem(new PatternEntry(new int[] {1, 1, 3, 2}, 4));
		basePatterns.addItem(new PatternEntry(new int[] {1, 2, 3, 1}, 5));
		basePatterns.addItem(new PatternEntry(new int[] {1, 1, 1, 4}, 6));
		basePatterns.addItem(new PatternEntry(new int[] {1, 3, 1, 2}, 7));
		basePatterns.addItem(new PatternEntry(new int[] {1, 2, 1, 3}, 8));
		basePatterns.addItem(new PatternEntry(new int[] {3, 1, 1, 2}, 9));
		basePatterns.addItem(new PatternEntry(new int[] {1, 1, 2, 3}, 10));
		basePatterns.addItem(new PatternEntry(new int[] {1, 2, 2, 2}, 11));
		basePatterns.addItem(new PatternEntry(new int[] {2, 2, 1, 2}, 12));
		basePatterns.addItem(new PatternEntry(new int[] {1, 1, 4, 1}, 13));
		basePatterns.addItem(new PatternEntry(new int[] {2, 3, 1, 1}, 14));
		basePatterns.addItem(new PatternEntry(new int[] {1, 3, 2, 1}, 15));
		basePatterns.addItem(new PatternEntry(new int[] {4, 1, 1, 1}, 16));
		basePatterns.addItem(new PatternEntry(new int[] {2, 1, 3, 1}, 17));
		basePatterns.addItem(new PatternEntry(new int[] {3, 1, 2, 1}, 18));
		basePatterns.addItem(new PatternEntry(new int[] {2, 1, 1, 3}, 19));
		
		// The center entry has value 100 and widths {1,1,2}, while the side entry has value 0.
		// Each goes to buildPatterns with the same base list.
		PatternEntry centerGuards = new PatternEntry(new int[] {1, 1, 2}, 100);
		PatternEntry leftRightGuards = new PatternEntry(new int[] {1, 1}, 0);
		
		this.guardTable = new PatternTable();
		this.guardTable.addPatterns(buildPatterns(centerGuards, basePatterns));
		this.guardTable.apply(this.barcodeType);
		
		// Left and right tables come from identical inputs, but each is its own PatternTable
		// instance.
		this.leftTable = new PatternTable();
		this.leftTable.addPatterns(buildPatterns(leftRightGuards, basePatterns));
		this.leftTable.apply(this.barcodeType);
		
		this.rightTable = new PatternTable();
		this.rightTable.addPatterns(buildPatterns(leftRightGuards, basePatterns));
		this.rightTable.apply(this.barcodeType);
	}

	@Override
	public float getMinRatio()
	{
		return 0.7F;
	}

	@Override
	public float getMaxRatio()
	{
		return 0.75F;
	}

	@Override
	public float getSpaceRatio()
	{
		return 0.85F;
	}

	@Override
	public int getOffset()
	{
		return 0;
	}

	@Override
	public boolean hasChecksum()
	{
		return true;
	}

	@Override
	public int getLeftLength()
	{
		return 6;
	}

	@Override
	public int getRightLength()
	{
		return 6;
	}

	@Override
	public boolean isSupplementAllowed()
	{
		return true;
	}

	@Override
	public int getSupplementLength()
	{
		return 1;
	}

	@Override
	public int getGuardWidth()
	{
		return 2;
	}

	@Override
	public int getCenterWidth()
	{
		return 2;
	}

	@Override
	public int getStartLength()
	{
		return 4;
	}

	@Override
	public int getDigitCount()
	{
		return 8;
	}
}
