/*
 * Holds fixed parameters and width tables for one linear symbology as a single shared instance.
 * The getters return constant ratios and counts. The constructor registers three marker tables and
 * completes each with the symbology's barcode type. It also builds two maps from the codes of the
 * first two tables.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.shared.api.barcode.internal.collections.IntKeyMap;

class LinearSymbology extends ScanMathUtils
{
	/**
	 * Single shared instance; the constructor is protected, so other code in this package reads
	 * INSTANCE.
	 */
	public static final LinearSymbology INSTANCE = new LinearSymbology();

	/**
	 * The three ratio getters rise in order: 0.7, 0.8 and 0.85.
	 */
	public float getRatioLow()
	{
		return 0.7f;
	}

	public float getRatioMid()
	{
		return 0.8f;
	}

	public float getRatioHigh()
	{
		return 0.85f;
	}

	/**
	 * Equals the sum of widths in every row of patternTable4, for example 3+2+1+1 = 7.
	 */
	public int getModulesPerSymbol()
	{
		return 7;
	}

	public int getElementCount()
	{
		return 4;
	}

	public int getGuardCount()
	{
		return 4;
	}

	public int getMinLength()
	{
		return 6;
	}

	/**
	 * Filled by the constructor, so they are non-null on INSTANCE despite the null initialisers.
	 */
	public MarkerRegistry patternTable4 = null;
	public MarkerRegistry patternTable6 = null;
	public IntKeyMap<Integer, Integer> startCodes;
	public IntKeyMap<Integer, Integer> altStartCodes;

	protected LinearSymbology()
	{
		this.barcodeType = BarcodeDefaults.LINEAR_SYMBOLOGY_TYPE;
		this.scanSettings = new MarkerRegistry();

		// Eight five-width rows, coded 220 to 227. Each row's widths sum to 8, for example
		// 3+2+1+1+1, and each row ends in width 1.
		this.scanSettings.register(new int[] {3, 2, 1, 1, 1}, 220);
		this.scanSettings.register(new int[] {2, 2, 2, 1, 1}, 221);
		this.scanSettings.register(new int[] {2, 1, 2, 2, 1}, 222);
		this.scanSettings.register(new int[] {1, 4, 1, 1, 1}, 223);
		this.scanSettings.register(new int[] {1, 1, 3, 2, 1}, 224);
		this.scanSettings.register(new int[] {1, 2, 3, 1, 1}, 225);
		this.scanSettings.register(new int[] {1, 1, 1, 4, 1}, 226);
		this.scanSettings.register(new int[] {3, 1, 1, 2, 1}, 227);
		// complete is called after the last register and before the table is used, tagging it with
		// the barcode type set above.
		this.scanSettings.complete(this.barcodeType);

		// Eight four-width rows coded 240 to 247. Each is the first four widths of the
		// scanSettings row with the same position, so 3,2,1,1 (240) pairs with 3,2,1,1,1 (220).
		this.patternTable4 = new MarkerRegistry();
		this.patternTable4.register(new int[] {3, 2, 1, 1}, 240);
		this.patternTable4.register(new int[] {2, 2, 2, 1}, 241);
		this.patternTable4.register(new int[] {2, 1, 2, 2}, 242);
		this.patternTable4.register(new int[] {1, 4, 1, 1}, 243);
		this.patternTable4.register(new int[] {1, 1, 3, 2}, 244);
		this.patternTable4.register(new int[] {1, 2, 3, 1}, 245);
		this.patternTable4.register(new int[] {1, 1, 1, 4}, 246);
		this.patternTable4.register(new int[] {3, 1, 1, 2}, 247);
		this.patternTable4.complete(this.barcodeType);

		// 107 six-width rows coded 0 to 106 in sequence. Each width lies between 1 and 4, and
		// every row sums to 11, for example 2+1+2+2+2+2 (code 0) and 4+3+1+1+1+1 (code 62).
		this.patternTable6 = new MarkerRegistry();
		this.patternTable6.register(new int[] {2, 1, 2, 2, 2, 2}, 0);
		this.patternTable6.register(new int[] {2, 2, 2, 1, 2, 2}, 1);
		this.patternTable6.register(new int[] {2, 2, 2, 2, 2, 1}, 2);
		this.patternTable6.register(new int[] {1, 2, 1, 2, 2, 3}, 3);
		this.patternTable6.register(new int[] {1, 2, 1, 3, 2, 2}, 4);
		this.patternTable6.register(new int[] {1, 3, 1, 2, 2, 2}, 5);
		this.patternTable6.register(new int[] {1, 2, 2, 2, 1, 3}, 6);
		this.patternTable6.register(new int[] {1, 2, 2, 3, 1, 2}, 7);
		this.patternTable6.register(new int[] {1, 3, 2, 2, 1, 2}, 8);
		this.patternTable6.register(new int[] {2, 2, 1, 2, 1, 3}, 9);
		this.patternTable6.register(new int[] {2, 2, 1, 3, 1, 2}, 10);
		this.patternTable6.register(new int[] {2, 3, 1, 2, 1, 2}, 11);
		this.patternTable6.register(new int[] {1, 1, 2, 2, 3, 2}, 12);
		this.patternTable6.register(new int[] {1, 2, 2, 1, 3, 2}, 13);
		this.patternTable6.register(new int[] {1, 2, 2, 2, 3, 1}, 14);
		this.patternTable6.register(new int[] {1, 1, 3, 2, 2, 2}, 15);
		this.patternTable6.register(new int[] {1, 2, 3, 1, 2, 2}, 16);
		this.patternTable6.register(new int[] {1, 2, 3, 2, 2, 1}, 17);
		this.patternTable6.register(new int[] {2, 2, 3, 2, 1, 1}, 18);
		this.patternTable6.register(new int[] {2, 2, 1, 1, 3, 2}, 19);
		this.patternTable6.register(new int[] {2, 2, 1, 2, 3, 1}, 20);
		this.patternTable6.register(new int[] {2, 1, 3, 2, 1, 2}, 21);
		this.patternTable6.register(new int[] {2, 2, 3, 1, 1, 2}, 22);
		this.patternTable6.register(new int[] {3, 1, 2, 1, 3, 1}, 23);
		this.patternTable6.register(new int[] {3, 1, 1, 2, 2, 2}, 24);
		this.patternTable6.register(new int[] {3, 2, 1, 1, 2, 2}, 25);
		this.patternTable6.register(new int[] {3, 2, 1, 2, 2, 1}, 26);
		this.patternTable6.register(new int[] {3, 1, 2, 2, 1, 2}, 27);
		this.patternTable6.register(new int[] {3, 2, 2, 1, 1, 2}, 28);
		this.patternTable6.register(new int[] {3, 2, 2, 2, 1, 1}, 29);
		this.patternTable6.register(new int[] {2, 1, 2, 1, 2, 3}, 30);
		this.patternTable6.register(new int[] {2, 1, 2, 3, 2, 1}, 31);
		this.patternTable6.register(new int[] {2, 3, 2, 1, 2, 1}, 32);
		this.patternTable6.register(new int[] {1, 1, 1, 3, 2, 3}, 33);
		this.patternTable6.register(new int[] {1, 3, 1, 1, 2, 3}, 34);
		this.patternTable6.register(new int[] {1, 3, 1, 3, 2, 1}, 35);
		this.patternTable6.register(new int[] {1, 1, 2, 3, 1, 3}, 36);
		this.patternTable6.register(new int[] {1, 3, 2, 1, 1, 3}, 37);
		this.patternTable6.register(new int[] {1, 3, 2, 3, 1, 1}, 38);
		this.patternTable6.register(new int[] {2, 1, 1, 3, 1, 3}, 39);
		this.patternTable6.register(new int[] {2, 3, 1, 1, 1, 3}, 40);
		this.patternTable6.register(new int[] {2, 3, 1, 3, 1, 1}, 41);
		this.patternTable6.register(new int[] {1, 1, 2, 1, 3, 3}, 42);
		this.patternTable6.register(new int[] {1, 1, 2, 3, 3, 1}, 43);
		this.patternTable6.register(new int[] {1, 3, 2, 1, 3, 1}, 44);
		this.patternTable6.register(new int[] {1, 1, 3, 1, 2, 3}, 45);
		this.patternTable6.register(new int[] {1, 1, 3, 3, 2, 1}, 46);
		this.patternTable6.register(new int[] {1, 3, 3, 1, 2, 1}, 47);
		this.patternTable6.register(new int[] {3, 1, 3, 1, 2, 1}, 48);
		this.patternTable6.register(new int[] {2, 1, 1, 3, 3, 1}, 49);
		this.patternTable6.register(new int[] {2, 3, 1, 1, 3, 1}, 50);
		this.patternTable6.register(new int[] {2, 1, 3, 1, 1, 3}, 51);
		this.patternTable6.register(new int[] {2, 1, 3, 3, 1, 1}, 52);
		this.patternTable6.register(new int[] {2, 1, 3, 1, 3, 1}, 53);
		this.patternTable6.register(new int[] {3, 1, 1, 1, 2, 3}, 54);
		this.patternTable6.register(new int[] {3, 1, 1, 3, 2, 1}, 55);
		this.patternTable6.register(new int[] {3, 3, 1, 1, 2, 1}, 56);
		this.patternTable6.register(new int[] {3, 1, 2, 1, 1, 3}, 57);
		this.patternTable6.register(new int[] {3, 1, 2, 3, 1, 1}, 58);
		this.patternTable6.register(new int[] {3, 3, 2, 1, 1, 1}, 59);
		this.patternTable6.register(new int[] {3, 1, 4, 1, 1, 1}, 60);
		this.patternTable6.register(new int[] {2, 2, 1, 4, 1, 1}, 61);
		this.patternTable6.register(new int[] {4, 3, 1, 1, 1, 1}, 62);
		this.patternTable6.register(new int[] {1, 1, 1, 2, 2, 4}, 63);
		this.patternTable6.register(new int[] {1, 1, 1, 4, 2, 2}, 64);
		this.patternTable6.register(new int[] {1, 2, 1, 1, 2, 4}, 65);
		this.patternTable6.register(new int[] {1, 2, 1, 4, 2, 1}, 66);
		this.patternTable6.register(new int[] {1, 4, 1, 1, 2, 2}, 67);
		this.patternTable6.register(new int[] {1, 4, 1, 2, 2, 1}, 68);
		this.patternTable6.register(new int[] {1, 1, 2, 2, 1, 4}, 69);
		this.patternTable6.register(new int[] {1, 1, 2, 4, 1, 2}, 70);
		this.patternTable6.register(new int[] {1, 2, 2, 1, 1, 4}, 71);
		this.patternTable6.register(new int[] {1, 2, 2, 4, 1, 1}, 72);
		this.patternTable6.register(new int[] {1, 4, 2, 1, 1, 2}, 73);
		this.patternTable6.register(new int[] {1, 4, 2, 2, 1, 1}, 74);
		this.patternTable6.register(new int[] {2, 4, 1, 2, 1, 1}, 75);
		this.patternTable6.register(new int[] {2, 2, 1, 1, 1, 4}, 76);
		this.patternTable6.register(new int[] {4, 1, 3, 1, 1, 1}, 77);
		this.patternTable6.register(new int[] {2, 4, 1, 1, 1, 2}, 78);
		this.patternTable6.register(new int[] {1, 3, 4, 1, 1, 1}, 79);
		this.patternTable6.register(new int[] {1, 1, 1, 2, 4, 2}, 80);
		this.patternTable6.register(new int[] {1, 2, 1, 1, 4, 2}, 81);
		this.patternTable6.register(new int[] {1, 2, 1, 2, 4, 1}, 82);
		this.patternTable6.register(new int[] {1, 1, 4, 2, 1, 2}, 83);
		this.patternTable6.register(new int[] {1, 2, 4, 1, 1, 2}, 84);
		this.patternTable6.register(new int[] {1, 2, 4, 2, 1, 1}, 85);
		this.patternTable6.register(new int[] {4, 1, 1, 2, 1, 2}, 86);
		this.patternTable6.register(new int[] {4, 2, 1, 1, 1, 2}, 87);
		this.patternTable6.register(new int[] {4, 2, 1, 2, 1, 1}, 88);
		this.patternTable6.register(new int[] {2, 1, 2, 1, 4, 1}, 89);
		this.patternTable6.register(new int[] {2, 1, 4, 1, 2, 1}, 90);
		this.patternTable6.register(new int[] {4, 1, 2, 1, 2, 1}, 91);
		this.patternTable6.register(new int[] {1, 1, 1, 1, 4, 3}, 92);
		this.patternTable6.register(new int[] {1, 1, 1, 3, 4, 1}, 93);
		this.patternTable6.register(new int[] {1, 3, 1, 1, 4, 1}, 94);
		this.patternTable6.register(new int[] {1, 1, 4, 1, 1, 3}, 95);
		this.patternTable6.register(new int[] {1, 1, 4, 3, 1, 1}, 96);
		this.patternTable6.register(new int[] {4, 1, 1, 1, 1, 3}, 97);
		this.patternTable6.register(new int[] {4, 1, 1, 3, 1, 1}, 98);
		this.patternTable6.register(new int[] {1, 1, 3, 1, 4, 1}, 99);
		this.patternTable6.register(new int[] {1, 1, 4, 1, 3, 1}, 100);
		this.patternTable6.register(new int[] {3, 1, 1, 1, 4, 1}, 101);
		this.patternTable6.register(new int[] {4, 1, 1, 1, 3, 1}, 102);
		this.patternTable6.register(new int[] {2, 1, 1, 4, 1, 2}, 103);
		this.patternTable6.register(new int[] {2, 1, 1, 2, 1, 4}, 104);
		this.patternTable6.register(new int[] {2, 1, 1, 2, 3, 2}, 105);
		this.patternTable6.register(new int[] {2, 1, 1, 1, 3, 3}, 106);
		this.patternTable6.complete(this.barcodeType);

		// startCodes holds the codes of scanSettings and altStartCodes those of patternTable4,
		// each built by identityMap from the same eight codes registered above.
		this.startCodes = identityMap(new int[] {220, 221, 222, 223, 224, 225, 226, 227});
		this.altStartCodes = identityMap(new int[] {240, 241, 242, 243, 244, 245, 246, 247});
	}
}
