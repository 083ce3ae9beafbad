/*
 * Holds the Code 39 symbol tables and fixed tuning values in one shared instance. The constructor
 * sets the barcode type first and fills a guard table holding only the '*' pattern. It then fills
 * a pattern table that maps six-width patterns to characters and builds matching left and right
 * guards. The getters return constants: equal minimum and maximum ratios, a space ratio, a
 * checksum flag, zero extra ratio and a minimum length.
 */
package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeTypes;

/// Code 39 format details
///
class Code39 extends SymbologyBase
{
	public static final Code39 instance = new Code39();

	protected Code39()
	{
		super();
		// Set before the tables, because each apply call passes it.
		this.barcodeType = BarcodeTypes.CODE39;
		
		// The '*' row is repeated in the pattern table below, so both tables hold that pattern.
		this.guardTable = new PatternTable();
		this.guardTable.add(new int[] {1, 1, 1, 1, 4, 1}, '*');
		this.guardTable.apply(this.barcodeType);
		
		this.patternTable = new PatternTable();
		this.patternTable.add(new int[] {1, 1, 1, 1, 4, 1}, '*');
		this.patternTable.add(new int[] {1, 3, 1, 1, 1, 2}, '0');
		this.patternTable.add(new int[] {1, 1, 1, 2, 1, 3}, '1');
		this.patternTable.add(new int[] {1, 1, 1, 3, 1, 2}, '2');
		this.patternTable.add(new int[] {1, 1, 1, 4, 1, 1}, '3');
		this.patternTable.add(new int[] {1, 2, 1, 1, 1, 3}, '4');
		this.patternTable.add(new int[] {1, 2, 1, 2, 1, 2}, '5');
		this.patternTable.add(new int[] {1, 2, 1, 3, 1, 1}, '6');
		this.patternTable.add(new int[] {1, 1, 1, 1, 1, 4}, '7');
		this.patternTable.add(new int[] {1, 3, 1, 2, 1, 1}, '8');
		this.patternTable.add(new int[] {1, 4, 1, 1, 1, 1}, '9');
		this.patternTable.add(new int[] {2, 1, 1, 1, 1, 3}, 'A');
		this.patternTable.add(new int[] {2, 1, 1, 2, 1, 2}, 'B');
		this.patternTable.add(new int[] {2, 1, 1, 3, 1, 1}, 'C');
		this.patternTable.add(new int[] {2, 2, 1, 1, 1, 2}, 'D');
		this.patternTable.add(new int[] {2, 2, 1, 2, 1, 1}, 'E');
		this.patternTable.add(new int[] {2, 3, 1, 1, 1, 1}, 'F');
		this.patternTable.add(new int[] {1, 1, 2, 1, 1, 3}, 'G');
		this.patternTable.add(new int[] {1, 1, 2, 2, 1, 2}, 'H');
		this.patternTable.add(new int[] {1, 1, 2, 3, 1, 1}, 'I');
		this.patternTable.add(new int[] {1, 2, 2, 1, 1, 2}, 'J');
		this.patternTable.add(new int[] {1, 3, 2, 1, 1, 1}, 'K');
		this.patternTable.add(new int[] {1, 1, 1, 1, 2, 3}, 'L');
		this.patternTable.add(new int[] {1, 1, 1, 2, 2, 2}, 'M');
		this.patternTable.add(new int[] {1, 1, 1, 3, 2, 1}, 'N');
		this.patternTable.add(new int[] {1, 2, 1, 1, 2, 2}, 'O');
		this.patternTable.add(new int[] {1, 3, 1, 1, 2, 1}, 'P');
		this.patternTable.add(new int[] {2, 1, 2, 1, 1, 2}, 'Q');
		this.patternTable.add(new int[] {2, 1, 2, 2, 1, 1}, 'R');
		this.patternTable.add(new int[] {2, 1, 1, 1, 2, 2}, 'S');
		this.patternTable.add(new int[] {2, 1, 1, 2, 2, 1}, 'T');
		this.patternTable.add(new int[] {2, 2, 1, 1, 2, 1}, 'U');
		this.patternTable.add(new int[] {2, 2, 2, 1, 1, 1}, 'V');
		this.patternTable.add(new int[] {1, 1, 2, 1, 2, 2}, 'W');
		this.patternTable.add(new int[] {1, 1, 2, 2, 2, 1}, 'X');
		this.patternTable.add(new int[] {1, 2, 2, 1, 2, 1}, 'Y');
		this.patternTable.add(new int[] {1, 2, 3, 1, 1, 1}, 'Z');
		this.patternTable.add(new int[] {1, 2, 1, 1, 3, 1}, '-');
		this.patternTable.add(new int[] {3, 1, 1, 1, 1, 2}, '.');
		this.patternTable.add(new int[] {3, 1, 1, 2, 1, 1}, ' ');
		this.patternTable.add(new int[] {3, 2, 1, 1, 1, 1}, '$');
		this.patternTable.add(new int[] {1, 1, 2, 1, 3, 1}, '/');
		this.patternTable.add(new int[] {1, 1, 3, 1, 2, 1}, '+');
		this.patternTable.add(new int[] {2, 1, 1, 1, 3, 1}, '%');
		this.patternTable.add(new int[] {1, 2, 1, 2, 2, 1}, '\u0100');
		this.patternTable.add(new int[] {3, 1, 2, 1, 1, 1}, '\u0101');
		this.patternTable.add(new int[] {3, 1, 1, 1, 2, 1}, '\u0102');
		this.patternTable.add(new int[] {1, 2, 2, 2, 1, 1}, '\u0103');
		this.patternTable.apply(this.barcodeType);
		
		// 42 equals the char value of '*', the guard table's only symbol, and both ends use the
		// same guard.
		this.leftGuard = createGuard(new int[] {42});
		this.rightGuard = createGuard(new int[] {42});
	}

	@Override
	public float getMinRatio()
	{
		return 0.7F;
	}

	@Override
	public float getMaxRatio()
	{
		return 0.7F;
	}

	@Override
	public float getSpaceRatio()
	{
		return 0.73F;
	}

	@Override
	public boolean hasChecksum()
	{
		return true;
	}

	@Override
	public float getExtraRatio()
	{
		return 0F;
	}

	@Override
	public int getMinLength()
	{
		return 8;
	}
}
