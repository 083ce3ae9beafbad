/*
 * Builds named TableStyle objects for pivot tables from scratch on each call, and keeps no state
 * in the class between calls. Each method works in two passes. First it creates TableStyleElement
 * objects tied to the given workbook, stores them in a fixed-size array in creation order, and
 * sets bold, fill and border values on them. Then it creates a TableStyle under a fixed name and
 * registers each element against a numeric element type with setElement. The Dark24 to Dark28
 * methods share one twelve-element layout. They differ only in the style name and in the third
 * numeric argument, which is 5, 6, 7, 8 or 9 wherever Dark24 passes 5. Dark3 uses ten elements and
 * its own type mapping.
 */
package com.belvovio.metadata.internal.shapes;

// Builders for the built-in dark pivot table styles 24 to 28 and 3.
class PivotStyleFactory
{

	/**
	 * Returns a new style on every call: twelve elements are configured first, then each is paired
	 * with one element type.
	 */
	static TableStyle buildPivotStyleDark24(Workbook workbook)
	{
		TableStyleElement e0 = null;
		TableStyleElement e1 = null;
		TableStyleElement e2 = null;
		TableStyleElement e3 = null;
		TableStyleElement e4 = null;
		TableStyleElement e5 = null;
		TableStyleElement e6 = null;
		TableStyleElement e7 = null;
		TableStyleElement e8 = null;
		TableStyleElement e9 = null;
		TableStyleElement e10 = null;
		TableStyleElement e11 = null;

		// The array length must match the number of blocks below. index starts at 0, and each
		// block stores its element at index and then increments it, so e0 lands in slot 0, e11 in
		// slot 11, and index ends at 12. An extra block without a larger array throws
		// ArrayIndexOutOfBoundsException. Reordering blocks changes which element each setElement
		// call receives, because those calls read the array by position.
		TableStyleElement[] elements = new TableStyleElement[12];
		int index = 0;

		e0 = new TableStyleElement(workbook);
		elements[index++] = e0;
		// Every fill colour call in this file whose first argument is 1 or 2 comes after
		// setFillType(1) on the same element. Calls whose first argument is 0 appear either before
		// that call or on elements that never make it.
		e0.setFillType(1);
		e0.setFillColor(1, 4, 5, -0.249977111117893);
		e0.setFillColor(2, 4, 5, -0.249977111117893);

		// e1, e2, e3 and e5 are configured identically: bold font and a first-argument-0 fill
		// colour of 4, 0, 0.0. Each is still a separate instance, so editing one block changes
		// only the element type that block is registered under.
		e1 = new TableStyleElement(workbook);
		elements[index++] = e1;
		e1.getFont().setBold(true);
		e1.setFillColor(0, 4, 0, 0.0);

		e2 = new TableStyleElement(workbook);
		elements[index++] = e2;
		e2.getFont().setBold(true);
		e2.setFillColor(0, 4, 0, 0.0);

		e3 = new TableStyleElement(workbook);
		elements[index++] = e3;
		e3.getFont().setBold(true);
		e3.setFillColor(0, 4, 0, 0.0);

		// e4 gets only a first-argument-0 fill colour with 0.7999816888943144 and no setFillType
		// call, so it has no colour 1 or 2 values.
		e4 = new TableStyleElement(workbook);
		elements[index++] = e4;
		e4.setFillColor(0, 4, 5, 0.7999816888943144);

		e5 = new TableStyleElement(workbook);
		elements[index++] = e5;
		e5.getFont().setBold(true);
		e5.setFillColor(0, 4, 0, 0.0);

		// e6 and e7 both use the positive value 0.3999755851924192 on colours 1 and 2. e8 below
		// repeats e0's negative value -0.249977111117893.
		e6 = new TableStyleElement(workbook);
		elements[index++] = e6;
		e6.setFillType(1);
		e6.setFillColor(1, 4, 5, 0.3999755851924192);
		e6.setFillColor(2, 4, 5, 0.3999755851924192);

		e7 = new TableStyleElement(workbook);
		elements[index++] = e7;
		e7.setFillType(1);
		e7.setFillColor(1, 4, 5, 0.3999755851924192);
		e7.setFillColor(2, 4, 5, 0.3999755851924192);

		e8 = new TableStyleElement(workbook);
		elements[index++] = e8;
		e8.setFillType(1);
		e8.setFillColor(1, 4, 5, -0.249977111117893);
		e8.setFillColor(2, 4, 5, -0.249977111117893);

		// e9 pairs a bold font with a "medium" border whose first argument is 5. e10 also gets a
		// "medium" border, but with first argument 0, and no bold font.
		e9 = new TableStyleElement(workbook);
		elements[index++] = e9;
		e9.getFont().setBold(true);
		e9.setFillColor(0, 4, 0, 0.0);
		e9.setBorderColor(5, "medium", 4, 0, 0.0);

		e10 = new TableStyleElement(workbook);
		elements[index++] = e10;
		e10.setFillType(1);
		e10.setFillColor(1, 4, 5, -0.249977111117893);
		e10.setFillColor(2, 4, 5, -0.249977111117893);
		e10.setBorderColor(0, "medium", 4, 0, 0.0);

		// e11 sets its first-argument-0 colour before setFillType(1). It then passes 0.0 as the
		// last value for colours 1 and 2, unlike e6 to e8. It is the only element in this method
		// with a "thin" border.
		e11 = new TableStyleElement(workbook);
		elements[index++] = e11;
		e11.setFillColor(0, 4, 5, 0.7999816888943144);
		e11.setFillType(1);
		e11.setFillColor(1, 4, 5, 0.0);
		e11.setFillColor(2, 4, 5, 0.0);
		e11.setBorderColor(8, "thin", 4, 0, 0.0);

		// Assign each element to its table style element type
		TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark24");
		// Registration walks the array backwards from elements[11] to elements[0]. Type 0 gets
		// e11, 9 gets e10, 29 gets e9, 8 gets e8, 6 gets e7, 4 gets e6, 11 gets e5, 19 gets e4, 20
		// gets e3, 25 gets e2, 26 gets e1, and 1 gets e0. The second argument is 1 in every
		// setElement call in this file.
		tableStyle.setElement(0, 1, elements[11]);
		tableStyle.setElement(9, 1, elements[10]);
		tableStyle.setElement(29, 1, elements[9]);
		tableStyle.setElement(8, 1, elements[8]);
		tableStyle.setElement(6, 1, elements[7]);
		tableStyle.setElement(4, 1, elements[6]);
		tableStyle.setElement(11, 1, elements[5]);
		tableStyle.setElement(19, 1, elements[4]);
		tableStyle.setElement(20, 1, elements[3]);
		tableStyle.setElement(25, 1, elements[2]);
		tableStyle.setElement(26, 1, elements[1]);
		tableStyle.setElement(1, 1, elements[0]);

		// Nothing is cached, so two calls with the same workbook produce two distinct TableStyle
		// objects, each with its own elements.
		return tableStyle;
	}

	/**
	 * Uses the same twelve blocks and the same type mapping as buildPivotStyleDark24, but passes 6
	 * as the third argument wherever Dark24 passes 5. Calls whose third argument is 0 are
	 * unchanged.
	 */
	static TableStyle buildPivotStyleDark25(Workbook workbook)
	{
		TableStyleElement e0 = null;
		TableStyleElement e1 = null;
		TableStyleElement e2 = null;
		TableStyleElement e3 = null;
		TableStyleElement e4 = null;
		TableStyleElement e5 = null;
		TableStyleElement e6 = null;
		TableStyleElement e7 = null;
		TableStyleElement e8 = null;
		TableStyleElement e9 = null;
		TableStyleElement e10 = null;
		TableStyleElement e11 = null;

		TableStyleElement[] elements = new TableStyleElement[12];
		int index = 0;

		e0 = new TableStyleElement(workbook);
		elements[index++] = e0;
		e0.setFillType(1);
		// Both negative-value fills and the positive-value fills below follow the same
		// substitution: only the third argument differs from Dark24, and the last value stays the
		// same.
		e0.setFillColor(1, 4, 6, -0.249977111117893);
		e0.setFillColor(2, 4, 6, -0.249977111117893);

		e1 = new TableStyleElement(workbook);
		elements[index++] = e1;
		e1.getFont().setBold(true);
		e1.setFillColor(0, 4, 0, 0.0);

		e2 = new TableStyleElement(workbook);
		elements[index++] = e2;
		e2.getFont().setBold(true);
		e2.setFillColor(0, 4, 0, 0.0);

		e3 = new TableStyleElement(workbook);
		elements[index++] = e3;
		e3.getFont().setBold(true);
		e3.setFillColor(0, 4, 0, 0.0);

		e4 = new TableStyleElement(workbook);
		elements[index++] = e4;
		e4.setFillColor(0, 4, 6, 0.7999816888943144);

		e5 = new TableStyleElement(workbook);
		elements[index++] = e5;
		e5.getFont().setBold(true);
		e5.setFillColor(0, 4, 0, 0.0);

		e6 = new TableStyleElement(workbook);
		elements[index++] = e6;
		e6.setFillType(1);
		e6.setFillColor(1, 4, 6, 0.3999755851924192);
		e6.setFillColor(2, 4, 6, 0.3999755851924192);

		e7 = new TableStyleElement(workbook);
		elements[index++] = e7;
		e7.setFillType(1);
		e7.setFillColor(1, 4, 6, 0.3999755851924192);
		e7.setFillColor(2, 4, 6, 0.3999755851924192);

		e8 = new TableStyleElement(workbook);
		elements[index++] = e8;
		e8.setFillType(1);
		e8.setFillColor(1, 4, 6, -0.249977111117893);
		e8.setFillColor(2, 4, 6, -0.249977111117893);

		e9 = new TableStyleElement(workbook);
		elements[index++] = e9;
		e9.getFont().setBold(true);
		e9.setFillColor(0, 4, 0, 0.0);
		e9.setBorderColor(5, "medium", 4, 0, 0.0);

		e10 = new TableStyleElement(workbook);
		elements[index++] = e10;
		e10.setFillType(1);
		e10.setFillColor(1, 4, 6, -0.249977111117893);
		e10.setFillColor(2, 4, 6, -0.249977111117893);
		e10.setBorderColor(0, "medium", 4, 0, 0.0);

		e11 = new TableStyleElement(workbook);
		elements[index++] = e11;
		e11.setFillColor(0, 4, 6, 0.7999816888943144);
		e11.setFillType(1);
		e11.setFillColor(1, 4, 6, 0.0);
		e11.setFillColor(2, 4, 6, 0.0);
		e11.setBorderColor(8, "thin", 4, 0, 0.0);

		// Apart from the colour argument, the name string is the only difference from Dark24. The
		// setElement sequence below is copied rather than shared, so an edit to the mapping in one
		// of the five twelve-element methods does not reach the others.
		TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark25");
		tableStyle.setElement(0, 1, elements[11]);
		tableStyle.setElement(9, 1, elements[10]);
		tableStyle.setElement(29, 1, elements[9]);
		tableStyle.setElement(8, 1, elements[8]);
		tableStyle.setElement(6, 1, elements[7]);
		tableStyle.setElement(4, 1, elements[6]);
		tableStyle.setElement(11, 1, elements[5]);
		tableStyle.setElement(19, 1, elements[4]);
		tableStyle.setElement(20, 1, elements[3]);
		tableStyle.setElement(25, 1, elements[2]);
		tableStyle.setElement(26, 1, elements[1]);
		tableStyle.setElement(1, 1, elements[0]);

		return tableStyle;
	}

	/**
	 * Same layout and mapping as buildPivotStyleDark24, with 7 as the third argument wherever
	 * Dark24 passes 5.
	 */
	static TableStyle buildPivotStyleDark26(Workbook workbook)
	{
		TableStyleElement e0 = null;
		TableStyleElement e1 = null;
		TableStyleElement e2 = null;
		TableStyleElement e3 = null;
		TableStyleElement e4 = null;
		TableStyleElement e5 = null;
		TableStyleElement e6 = null;
		TableStyleElement e7 = null;
		TableStyleElement e8 = null;
		TableStyleElement e9 = null;
		TableStyleElement e10 = null;
		TableStyleElement e11 = null;

		TableStyleElement[] elements = new TableStyleElement[12];
		int index = 0;

		e0 = new TableStyleElement(workbook);
		elements[index++] = e0;
		e0.setFillType(1);
		e0.setFillColor(1, 4, 7, -0.249977111117893);
		e0.setFillColor(2, 4, 7, -0.249977111117893);

		e1 = new TableStyleElement(workbook);
		elements[index++] = e1;
		e1.getFont().setBold(true);
		e1.setFillColor(0, 4, 0, 0.0);

		e2 = new TableStyleElement(workbook);
		elements[index++] = e2;
		e2.getFont().setBold(true);
		e2.setFillColor(0, 4, 0, 0.0);

		e3 = new TableStyleElement(workbook);
		elements[index++] = e3;
		e3.getFont().setBold(true);
		e3.setFillColor(0, 4, 0, 0.0);

		e4 = new TableStyleElement(workbook);
		elements[index++] = e4;
		e4.setFillColor(0, 4, 7, 0.7999816888943144);

		e5 = new TableStyleElement(workbook);
		elements[index++] = e5;
		e5.getFont().setBold(true);
		e5.setFillColor(0, 4, 0, 0.0);

		e6 = new TableStyleElement(workbook);
		elements[index++] = e6;
		e6.setFillType(1);
		e6.setFillColor(1, 4, 7, 0.3999755851924192);
		e6.setFillColor(2, 4, 7, 0.3999755851924192);

		e7 = new TableStyleElement(workbook);
		elements[index++] = e7;
		e7.setFillType(1);
		e7.setFillColor(1, 4, 7, 0.3999755851924192);
		e7.setFillColor(2, 4, 7, 0.3999755851924192);

		e8 = new TableStyleElement(workbook);
		elements[index++] = e8;
		e8.setFillType(1);
		e8.setFillColor(1, 4, 7, -0.249977111117893);
		e8.setFillColor(2, 4, 7, -0.249977111117893);

		e9 = new TableStyleElement(workbook);
		elements[index++] = e9;
		e9.getFont().setBold(true);
		e9.setFillColor(0, 4, 0, 0.0);
		e9.setBorderColor(5, "medium", 4, 0, 0.0);

		e10 = new TableStyleElement(workbook);
		elements[index++] = e10;
		e10.setFillType(1);
		e10.setFillColor(1, 4, 7, -0.249977111117893);
		e10.setFillColor(2, 4, 7, -0.249977111117893);
		e10.setBorderColor(0, "medium", 4, 0, 0.0);

		e11 = new TableStyleElement(workbook);
		elements[index++] = e11;
		e11.setFillColor(0, 4, 7, 0.7999816888943144);
		e11.setFillType(1);
		e11.setFillColor(1, 4, 7, 0.0);
		e11.setFillColor(2, 4, 7, 0.0);
		e11.setBorderColor(8, "thin", 4, 0, 0.0);

		// Registered under "PivotStyleDark26"; the element-to-type pairing matches the other
		// twelve-element methods exactly.
		TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark26");
		tableStyle.setElement(0, 1, elements[11]);
		tableStyle.setElement(9, 1, elements[10]);
		tableStyle.setElement(29, 1, elements[9]);
		tableStyle.setElement(8, 1, elements[8]);
		tableStyle.setElement(6, 1, elements[7]);
		tableStyle.setElement(4, 1, elements[6]);
		tableStyle.setElement(11, 1, elements[5]);
		tableStyle.setElement(19, 1, elements[4]);
		tableStyle.setElement(20, 1, elements[3]);
		tableStyle.setElement(25, 1, elements[2]);
		tableStyle.setElement(26, 1, elements[1]);
		tableStyle.setElement(1, 1, elements[0]);

		return tableStyle;
	}

	/**
	 * Same layout and mapping as buildPivotStyleDark24, with 8 as the third argument wherever
	 * Dark24 passes 5.
	 */
	static TableStyle buildPivotStyleDark27(Workbook workbook)
	{
		TableStyleElement e0 = null;
		TableStyleElement e1 = null;
		TableStyleElement e2 = null;
		TableStyleElement e3 = null;
		TableStyleElement e4 = null;
		TableStyleElement e5 = null;
		TableStyleElement e6 = null;
		TableStyleElement e7 = null;
		TableStyleElement e8 = null;
		TableStyleElement e9 = null;
		TableStyleElement e10 = null;
		TableStyleElement e11 = null;

		TableStyleElement[] elements = new TableStyleElement[12];
		int index = 0;

		e0 = new TableStyleElement(workbook);
		elements[index++] = e0;
		e0.setFillType(1);
		e0.setFillColor(1, 4, 8, -0.249977111117893);
		e0.setFillColor(2, 4, 8, -0.249977111117893);

		e1 = new TableStyleElement(workbook);
		elements[index++] = e1;
		e1.getFont().setBold(true);
		e1.setFillColor(0, 4, 0, 0.0);

		e2 = new TableStyleElement(workbook);
		elements[index++] = e2;
		e2.getFont().setBold(true);
		e2.setFillColor(0, 4, 0, 0.0);

		e3 = new TableStyleElement(workbook);
		elements[index++] = e3;
		e3.getFont().setBold(true);
		e3.setFillColor(0, 4, 0, 0.0);

		e4 = new TableStyleElement(workbook);
		elements[index++] = e4;
		e4.setFillColor(0, 4, 8, 0.7999816888943144);

		e5 = new TableStyleElement(workbook);
		elements[index++] = e5;
		e5.getFont().setBold(true);
		e5.setFillColor(0, 4, 0, 0.0);

		e6 = new TableStyleElement(workbook);
		elements[index++] = e6;
		e6.setFillType(1);
		e6.setFillColor(1, 4, 8, 0.3999755851924192);
		e6.setFillColor(2, 4, 8, 0.3999755851924192);

		e7 = new TableStyleElement(workbook);
		elements[index++] = e7;
		e7.setFillType(1);
		e7.setFillColor(1, 4, 8, 0.3999755851924192);
		e7.setFillColor(2, 4, 8, 0.3999755851924192);

		e8 = new TableStyleElement(workbook);
		elements[index++] = e8;
		e8.setFillType(1);
		e8.setFillColor(1, 4, 8, -0.249977111117893);
		e8.setFillColor(2, 4, 8, -0.249977111117893);

		e9 = new TableStyleElement(workbook);
		elements[index++] = e9;
		e9.getFont().setBold(true);
		e9.setFillColor(0, 4, 0, 0.0);
		e9.setBorderColor(5, "medium", 4, 0, 0.0);

		e10 = new TableStyleElement(workbook);
		elements[index++] = e10;
		e10.setFillType(1);
		e10.setFillColor(1, 4, 8, -0.249977111117893);
		e10.setFillColor(2, 4, 8, -0.249977111117893);
		e10.setBorderColor(0, "medium", 4, 0, 0.0);

		e11 = new TableStyleElement(workbook);
		elements[index++] = e11;
		e11.setFillColor(0, 4, 8, 0.7999816888943144);
		e11.setFillType(1);
		e11.setFillColor(1, 4, 8, 0.0);
		e11.setFillColor(2, 4, 8, 0.0);
		e11.setBorderColor(8, "thin", 4, 0, 0.0);

		TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark27");
		tableStyle.setElement(0, 1, elements[11]);
		tableStyle.setElement(9, 1, elements[10]);
		tableStyle.setElement(29, 1, elements[9]);
		tableStyle.setElement(8, 1, elements[8]);
		tableStyle.setElement(6, 1, elements[7]);
		tableStyle.setElement(4, 1, elements[6]);
		tableStyle.setElement(11, 1, elements[5]);
		tableStyle.setElement(19, 1, elements[4]);
		tableStyle.setElement(20, 1, elements[3]);
		tableStyle.setElement(25, 1, elements[2]);
		tableStyle.setElement(26, 1, elements[1]);
		tableStyle.setElement(1, 1, elements[0]);

		return tableStyle;
	}

	/**
	 * Same layout and mapping as buildPivotStyleDark24, with 9 as the third argument wherever
	 * Dark24 passes 5.
	 */
	static TableStyle buildPivotStyleDark28(Workbook workbook)
	{
		TableStyleElement e0 = null;
		TableStyleElement e1 = null;
		TableStyleElement e2 = null;
		TableStyleElement e3 = null;
		TableStyleElement e4 = null;
		TableStyleElement e5 = null;
		TableStyleElement e6 = null;
		TableStyleElement e7 = null;
		TableStyleElement e8 = null;
		TableStyleElement e9 = null;
		TableStyleElement e10 = null;
		TableStyleElement e11 = null;

		TableStyleElement[] elements = new TableStyleElement[12];
		int index = 0;

		e0 = new TableStyleElement(workbook);
		elements[index++] = e0;
		e0.setFillType(1);
		e0.setFillColor(1, 4, 9, -0.249977111117893);
		e0.setFillColor(2, 4, 9, -0.249977111117893);

		e1 = new TableStyleElement(workbook);
		elements[index++] = e1;
		e1.getFont().setBold(true);
		e1.setFillColor(0, 4, 0, 0.0);

		e2 = new TableStyleElement(workbook);
		elements[index++] = e2;
		e2.getFont().setBold(true);
		e2.setFillColor(0, 4, 0, 0.0);

		e3 = new TableStyleElement(workbook);
		elements[index++] = e3;
		e3.getFont().setBold(true);
		e3.setFillColor(0, 4, 0, 0.0);

		e4 = new TableStyleElement(workbook);
		elements[index++] = e4;
		e4.setFillColor(0, 4, 9, 0.7999816888943144);

		e5 = new TableStyleElement(workbook);
		elements[index++] = e5;
		e5.getFont().setBold(true);
		e5.setFillColor(0, 4, 0, 0.0);

		e6 = new TableStyleElement(workbook);
		elements[index++] = e6;
		e6.setFillType(1);
		e6.setFillColor(1, 4, 9, 0.3999755851924192);
		e6.setFillColor(2, 4, 9, 0.3999755851924192);

		e7 = new TableStyleElement(workbook);
		elements[index++] = e7;
		e7.setFillType(1);
		e7.setFillColor(1, 4, 9, 0.3999755851924192);
		e7.setFillColor(2, 4, 9, 0.3999755851924192);

		e8 = new TableStyleElement(workbook);
		elements[index++] = e8;
		e8.setFillType(1);
		e8.setFillColor(1, 4, 9, -0.249977111117893);
		e8.setFillColor(2, 4, 9, -0.249977111117893);

		e9 = new TableStyleElement(workbook);
		elements[index++] = e9;
		e9.getFont().setBold(true);
		e9.setFillColor(0, 4, 0, 0.0);
		e9.setBorderColor(5, "medium", 4, 0, 0.0);

		e10 = new TableStyleElement(workbook);
		elements[index++] = e10;
		e10.setFillType(1);
		e10.setFillColor(1, 4, 9, -0.249977111117893);
		e10.setFillColor(2, 4, 9, -0.249977111117893);
		e10.setBorderColor(0, "medium", 4, 0, 0.0);

		e11 = new TableStyleElement(workbook);
		elements[index++] = e11;
		e11.setFillColor(0, 4, 9, 0.7999816888943144);
		e11.setFillType(1);
		e11.setFillColor(1, 4, 9, 0.0);
		e11.setFillColor(2, 4, 9, 0.0);
		e11.setBorderColor(8, "thin", 4, 0, 0.0);

		TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark28");
		tableStyle.setElement(0, 1, elements[11]);
		tableStyle.setElement(9, 1, elements[10]);
		tableStyle.setElement(29, 1, elements[9]);
		tableStyle.setElement(8, 1, elements[8]);
		tableStyle.setElement(6, 1, elements[7]);
		tableStyle.setElement(4, 1, elements[6]);
		tableStyle.setElement(11, 1, elements[5]);
		tableStyle.setElement(19, 1, elements[4]);
		tableStyle.setElement(20, 1, elements[3]);
		tableStyle.setElement(25, 1, elements[2]);
		tableStyle.setElement(26, 1, elements[1]);
		tableStyle.setElement(1, 1, elements[0]);

		return tableStyle;
	}

	/**
	 * Builds a ten-element style whose coloured calls pass 5 as the third argument, as Dark24
	 * does. Most elements get more fill and border calls than in the twelve-element methods. It
	 * registers type 2, which those methods do not, and omits types 8, 11 and 20.
	 */
	static TableStyle buildPivotStyleDark3(Workbook workbook)
	{
		TableStyleElement e0 = null;
		TableStyleElement e1 = null;
		TableStyleElement e2 = null;
		TableStyleElement e3 = null;
		TableStyleElement e4 = null;
		TableStyleElement e5 = null;
		TableStyleElement e6 = null;
		TableStyleElement e7 = null;
		TableStyleElement e8 = null;
		TableStyleElement e9 = null;

		// Sized for the ten blocks below; index ends at 10 after e9 is stored.
		TableStyleElement[] elements = new TableStyleElement[10];
		int index = 0;

		e0 = new TableStyleElement(workbook);
		elements[index++] = e0;
		// e0 and e1 carry the same fills and the same "thin" border with first argument 7 at
		// -0.499984740745262. e1 differs only by its bold font.
		e0.setFillColor(0, 4, 0, 0.0);
		e0.setFillType(1);
		e0.setFillColor(1, 4, 5, -0.499984740745262);
		e0.setFillColor(2, 4, 5, -0.499984740745262);
		e0.setBorderColor(7, "thin", 4, 5, -0.499984740745262);

		e1 = new TableStyleElement(workbook);
		elements[index++] = e1;
		e1.getFont().setBold(true);
		e1.setFillColor(0, 4, 0, 0.0);
		e1.setFillType(1);
		e1.setFillColor(1, 4, 5, -0.499984740745262);
		e1.setFillColor(2, 4, 5, -0.499984740745262);
		e1.setBorderColor(7, "thin", 4, 5, -0.499984740745262);

		e2 = new TableStyleElement(workbook);
		elements[index++] = e2;
		e2.getFont().setBold(true);
		// e2, e3, e4 and e9 pass 1 instead of 0 as the third argument of their first-argument-0
		// fill colour. These are the only such calls in this file.
		e2.setFillColor(0, 4, 1, 0.0);

		e3 = new TableStyleElement(workbook);
		elements[index++] = e3;
		e3.getFont().setBold(true);
		e3.setFillColor(0, 4, 1, 0.0);
		// e3 combines light fills at 0.7999816888943144 with two "thin" borders, with first
		// arguments 5 and 0, at 0.3999755851924192.
		e3.setFillType(1);
		e3.setFillColor(1, 4, 5, 0.7999816888943144);
		e3.setFillColor(2, 4, 5, 0.7999816888943144);
		e3.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
		e3.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);

		e4 = new TableStyleElement(workbook);
		elements[index++] = e4;
		e4.getFont().setBold(true);
		e4.setFillColor(0, 4, 1, 0.0);
		// e4 has a bold font and a single border with first argument 0, but no setFillType call.
		e4.setBorderColor(0, "thin", 4, 5, 0.7999816888943144);

		e5 = new TableStyleElement(workbook);
		elements[index++] = e5;
		// e5 has no font or fill calls, only two "thin" borders with first arguments 3 and 4.
		e5.setBorderColor(3, "thin", 4, 5, 0.7999816888943144);
		e5.setBorderColor(4, "thin", 4, 5, 0.7999816888943144);

		e6 = new TableStyleElement(workbook);
		elements[index++] = e6;
		e6.setFillType(1);
		e6.setFillColor(1, 4, 5, 0.3999755851924192);
		e6.setFillColor(2, 4, 5, 0.3999755851924192);

		// e7 equals e8 without e8's two borders. e8 equals e1 plus a border with first argument 0
		// and last value 0.0.
		e7 = new TableStyleElement(workbook);
		elements[index++] = e7;
		e7.getFont().setBold(true);
		e7.setFillColor(0, 4, 0, 0.0);
		e7.setFillType(1);
		e7.setFillColor(1, 4, 5, -0.499984740745262);
		e7.setFillColor(2, 4, 5, -0.499984740745262);

		e8 = new TableStyleElement(workbook);
		elements[index++] = e8;
		e8.getFont().setBold(true);
		e8.setFillColor(0, 4, 0, 0.0);
		e8.setFillType(1);
		e8.setFillColor(1, 4, 5, -0.499984740745262);
		e8.setFillColor(2, 4, 5, -0.499984740745262);
		e8.setBorderColor(0, "thin", 4, 5, 0.0);
		e8.setBorderColor(7, "thin", 4, 5, -0.499984740745262);

		e9 = new TableStyleElement(workbook);
		elements[index++] = e9;
		e9.setFillColor(0, 4, 1, 0.0);
		e9.setFillType(1);
		// This is the only use of 0.5999938962981048 in the file. The border after it reuses e4's
		// value 0.7999816888943144 with first argument 7.
		e9.setFillColor(1, 4, 5, 0.5999938962981048);
		e9.setFillColor(2, 4, 5, 0.5999938962981048);
		e9.setBorderColor(7, "thin", 4, 5, 0.7999816888943144);

		TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark3");
		// As in Dark24, the walk runs backwards: type 0 gets e9, 9 gets e8, 29 gets e7, 6 gets e6,
		// 4 gets e5, 19 gets e4, 25 gets e3, 26 gets e2, 1 gets e1, and 2 gets e0. Type 4 thus
		// receives the border-only element here, where Dark24 gives it a fill-only one.
		tableStyle.setElement(0, 1, elements[9]);
		tableStyle.setElement(9, 1, elements[8]);
		tableStyle.setElement(29, 1, elements[7]);
		tableStyle.setElement(6, 1, elements[6]);
		tableStyle.setElement(4, 1, elements[5]);
		tableStyle.setElement(19, 1, elements[4]);
		tableStyle.setElement(25, 1, elements[3]);
		tableStyle.setElement(26, 1, elements[2]);
		tableStyle.setElement(1, 1, elements[1]);
		tableStyle.setElement(2, 1, elements[0]);

		// Like the other methods, this returns a freshly built style and leaves no reference to it
		// in the class.
		return tableStyle;
	}

}
