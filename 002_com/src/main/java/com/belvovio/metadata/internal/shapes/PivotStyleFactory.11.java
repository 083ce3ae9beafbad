/*
 * Builds five pivot table styles, PivotStyleMedium10 through PivotStyleMedium14. The styles differ
 * only in their name and in one colour argument, which is 5, 6, 7, 8 and 9 in turn. Each method
 * creates twelve TableStyleElement objects bound to the given DocumentContext2 and sets bold
 * fonts, fills and borders on them. It then creates a TableStyle from ctx.getOrCreateScenarios()
 * and the style name, and attaches each element under its own key, always passing 1 as the second
 * argument. The methods keep no state between calls, so every call returns a newly built style
 * whose elements are not shared with any other key or style.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Builds the built-in pivot table styles.
 */
class PivotStyleFactory
{
	/**
	 * Returns PivotStyleMedium10, whose colour argument is 5. Every setFillColor or setBorderColor
	 * call here with a fourth argument of 5 takes 6 in the Medium11 method, 7 in Medium12, and so
	 * on. Fill calls whose first argument is 0 are the same in all five methods.
	 */
	static TableStyle createPivotStyleMedium10(DocumentContext2 ctx)
	{
		TableStyleElement pse1 = null;
		TableStyleElement pse2 = null;
		TableStyleElement pse3 = null;
		TableStyleElement pse4 = null;
		TableStyleElement pse5 = null;
		TableStyleElement pse6 = null;
		TableStyleElement pse7 = null;
		TableStyleElement pse8 = null;
		TableStyleElement pse9 = null;
		TableStyleElement pse10 = null;
		TableStyleElement pse11 = null;
		TableStyleElement pse12 = null;
		TableStyleElement[] pses = new TableStyleElement[12];
		int pseIndex = 0;

		// Sets fill type 1, then gives fill slots 1 and 2 the same colour and the value
		// 0.7999816888943144. pse2 is set up the same way but is a separate object: it goes under
		// key 1 and this one under key 2.
		pses[pseIndex++] = pse1 = new TableStyleElement(ctx);
		pse1.setFillType(1);
		pse1.setFillColor(1, 4, 5, 0.7999816888943144);
		pse1.setFillColor(2, 4, 5, 0.7999816888943144);

		pses[pseIndex++] = pse2 = new TableStyleElement(ctx);
		pse2.setFillType(1);
		pse2.setFillColor(1, 4, 5, 0.7999816888943144);
		pse2.setFillColor(2, 4, 5, 0.7999816888943144);

		// pse3 and pse5 are configured identically, with a bold font and the slot-0 fill (4, 1,
		// 0.0). They differ only in their key, 26 for pse3 and 20 for pse5.
		pses[pseIndex++] = pse3 = new TableStyleElement(ctx);
		pse3.getFont().setBold(true);
		pse3.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse4 = new TableStyleElement(ctx);
		pse4.getFont().setBold(true);
		pse4.setFillColor(0, 4, 1, 0.0);
		// setFillType(1) comes before the slot-1 and slot-2 colours here, as it does in every
		// element that sets those slots. Elements that set only the slot-0 fill never call
		// setFillType.
		pse4.setFillType(1);
		pse4.setFillColor(1, 4, 5, 0.7999816888943144);
		pse4.setFillColor(2, 4, 5, 0.7999816888943144);

		pses[pseIndex++] = pse5 = new TableStyleElement(ctx);
		pse5.getFont().setBold(true);
		pse5.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse6 = new TableStyleElement(ctx);
		pse6.getFont().setBold(true);
		pse6.setFillColor(0, 4, 1, 0.0);
		pse6.setFillType(1);
		// pse6 uses 0.5999938962981048 instead of the 0.7999816888943144 used by pse1, pse2 and
		// pse4. pse7 uses the same value on its borders.
		pse6.setFillColor(1, 4, 5, 0.5999938962981048);
		pse6.setFillColor(2, 4, 5, 0.5999938962981048);

		pses[pseIndex++] = pse7 = new TableStyleElement(ctx);
		pse7.getFont().setBold(true);
		pse7.setFillColor(0, 4, 1, 0.0);
		// pse7 draws "medium" borders on sides 3, 4, 5 and 0, one call per side. pse8 and pse9
		// draw "thin" borders with the value 0.3999755851924192: pse8 on sides 3 and 4, and pse9
		// on sides 5 and 0 plus side 7, which pse7 leaves unset.
		pse7.setBorderColor(3, "medium", 4, 5, 0.5999938962981048);
		pse7.setBorderColor(4, "medium", 4, 5, 0.5999938962981048);
		pse7.setBorderColor(5, "medium", 4, 5, 0.5999938962981048);
		pse7.setBorderColor(0, "medium", 4, 5, 0.5999938962981048);

		pses[pseIndex++] = pse8 = new TableStyleElement(ctx);
		pse8.setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
		pse8.setBorderColor(4, "thin", 4, 5, 0.3999755851924192);

		pses[pseIndex++] = pse9 = new TableStyleElement(ctx);
		pse9.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
		pse9.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);
		pse9.setBorderColor(7, "thin", 4, 5, 0.3999755851924192);

		pses[pseIndex++] = pse10 = new TableStyleElement(ctx);
		pse10.getFont().setBold(true);
		pse10.setFillColor(0, 4, 1, 0.0);
		// pse10 and pse11 are the only elements that pass a negative value, -0.249977111117893.
		// pse10 uses a thin line on side 5 and a medium line on side 0.
		pse10.setBorderColor(5, "thin", 4, 5, -0.249977111117893);
		pse10.setBorderColor(0, "medium", 4, 5, -0.249977111117893);

		pses[pseIndex++] = pse11 = new TableStyleElement(ctx);
		pse11.getFont().setBold(true);
		// pse11 is the only element whose slot-0 fill passes 0 rather than 1 as its third
		// argument. It is also the only one whose slot-1 and slot-2 fills use 0.0 instead of a
		// positive value.
		pse11.setFillColor(0, 4, 0, 0.0);
		pse11.setFillType(1);
		pse11.setFillColor(1, 4, 5, 0.0);
		pse11.setFillColor(2, 4, 5, 0.0);
		pse11.setBorderColor(5, "medium", 4, 5, -0.249977111117893);

		pses[pseIndex++] = pse12 = new TableStyleElement(ctx);
		pse12.setFillColor(0, 4, 1, 0.0);

		// The style is created only after all twelve elements are configured. The name string and
		// the colour argument are the only things that tell this method's result apart from those
		// of its four siblings.
		TableStyle pivotStyleMedium10 = new TableStyle(ctx.getOrCreateScenarios(), "PivotStyleMedium10");
		// Keys are attached in reverse order of creation. Key 0 gets pse12, 9 gets pse11, 29 gets
		// pse10, 5 gets pse9, 3 gets pse8, 15 gets pse7, 19 gets pse6, 20 gets pse5, 25 gets pse4,
		// 26 gets pse3, 1 gets pse2 and 2 gets pse1. All five methods use this same mapping.
		pivotStyleMedium10.setElement(0, 1, pse12);
		pivotStyleMedium10.setElement(9, 1, pse11);
		pivotStyleMedium10.setElement(29, 1, pse10);
		pivotStyleMedium10.setElement(5, 1, pse9);
		pivotStyleMedium10.setElement(3, 1, pse8);
		pivotStyleMedium10.setElement(15, 1, pse7);
		pivotStyleMedium10.setElement(19, 1, pse6);
		pivotStyleMedium10.setElement(20, 1, pse5);
		pivotStyleMedium10.setElement(25, 1, pse4);
		pivotStyleMedium10.setElement(26, 1, pse3);
		pivotStyleMedium10.setElement(1, 1, pse2);
		pivotStyleMedium10.setElement(2, 1, pse1);

		// Nothing is cached, so each call allocates twelve new elements and a new TableStyle, even
		// for the same ctx.
		return pivotStyleMedium10;
	}

	/**
	 * Returns PivotStyleMedium11, which passes 6 as the colour argument. For example, pse6
	 * receives setFillColor(1, 4, 6, 0.5999938962981048) and setFillColor(2, 4, 6,
	 * 0.5999938962981048) and is stored under key 19.
	 */
	static TableStyle createPivotStyleMedium11(DocumentContext2 ctx)
	{
		TableStyleElement pse1 = null;
		TableStyleElement pse2 = null;
		TableStyleElement pse3 = null;
		TableStyleElement pse4 = null;
		TableStyleElement pse5 = null;
		TableStyleElement pse6 = null;
		TableStyleElement pse7 = null;
		TableStyleElement pse8 = null;
		TableStyleElement pse9 = null;
		TableStyleElement pse10 = null;
		TableStyleElement pse11 = null;
		TableStyleElement pse12 = null;
		TableStyleElement[] pses = new TableStyleElement[12];
		int pseIndex = 0;

		pses[pseIndex++] = pse1 = new TableStyleElement(ctx);
		pse1.setFillType(1);
		pse1.setFillColor(1, 4, 6, 0.7999816888943144);
		pse1.setFillColor(2, 4, 6, 0.7999816888943144);

		pses[pseIndex++] = pse2 = new TableStyleElement(ctx);
		pse2.setFillType(1);
		pse2.setFillColor(1, 4, 6, 0.7999816888943144);
		pse2.setFillColor(2, 4, 6, 0.7999816888943144);

		pses[pseIndex++] = pse3 = new TableStyleElement(ctx);
		pse3.getFont().setBold(true);
		pse3.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse4 = new TableStyleElement(ctx);
		pse4.getFont().setBold(true);
		pse4.setFillColor(0, 4, 1, 0.0);
		pse4.setFillType(1);
		pse4.setFillColor(1, 4, 6, 0.7999816888943144);
		pse4.setFillColor(2, 4, 6, 0.7999816888943144);

		pses[pseIndex++] = pse5 = new TableStyleElement(ctx);
		pse5.getFont().setBold(true);
		pse5.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse6 = new TableStyleElement(ctx);
		pse6.getFont().setBold(true);
		pse6.setFillColor(0, 4, 1, 0.0);
		pse6.setFillType(1);
		pse6.setFillColor(1, 4, 6, 0.5999938962981048);
		pse6.setFillColor(2, 4, 6, 0.5999938962981048);

		pses[pseIndex++] = pse7 = new TableStyleElement(ctx);
		pse7.getFont().setBold(true);
		pse7.setFillColor(0, 4, 1, 0.0);
		pse7.setBorderColor(3, "medium", 4, 6, 0.5999938962981048);
		pse7.setBorderColor(4, "medium", 4, 6, 0.5999938962981048);
		pse7.setBorderColor(5, "medium", 4, 6, 0.5999938962981048);
		pse7.setBorderColor(0, "medium", 4, 6, 0.5999938962981048);

		pses[pseIndex++] = pse8 = new TableStyleElement(ctx);
		pse8.setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
		pse8.setBorderColor(4, "thin", 4, 6, 0.3999755851924192);

		pses[pseIndex++] = pse9 = new TableStyleElement(ctx);
		pse9.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
		pse9.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);
		pse9.setBorderColor(7, "thin", 4, 6, 0.3999755851924192);

		pses[pseIndex++] = pse10 = new TableStyleElement(ctx);
		pse10.getFont().setBold(true);
		pse10.setFillColor(0, 4, 1, 0.0);
		pse10.setBorderColor(5, "thin", 4, 6, -0.249977111117893);
		pse10.setBorderColor(0, "medium", 4, 6, -0.249977111117893);

		pses[pseIndex++] = pse11 = new TableStyleElement(ctx);
		pse11.getFont().setBold(true);
		// This slot-0 fill keeps its third argument at 0 and does not take this method's colour
		// argument 6, as in every other method.
		pse11.setFillColor(0, 4, 0, 0.0);
		pse11.setFillType(1);
		pse11.setFillColor(1, 4, 6, 0.0);
		pse11.setFillColor(2, 4, 6, 0.0);
		pse11.setBorderColor(5, "medium", 4, 6, -0.249977111117893);

		pses[pseIndex++] = pse12 = new TableStyleElement(ctx);
		pse12.setFillColor(0, 4, 1, 0.0);

		// Apart from the colour argument 6, this name is the only value that differs from the
		// Medium10 method.
		TableStyle pivotStyleMedium11 = new TableStyle(ctx.getOrCreateScenarios(), "PivotStyleMedium11");
		pivotStyleMedium11.setElement(0, 1, pse12);
		pivotStyleMedium11.setElement(9, 1, pse11);
		pivotStyleMedium11.setElement(29, 1, pse10);
		pivotStyleMedium11.setElement(5, 1, pse9);
		pivotStyleMedium11.setElement(3, 1, pse8);
		pivotStyleMedium11.setElement(15, 1, pse7);
		pivotStyleMedium11.setElement(19, 1, pse6);
		pivotStyleMedium11.setElement(20, 1, pse5);
		pivotStyleMedium11.setElement(25, 1, pse4);
		pivotStyleMedium11.setElement(26, 1, pse3);
		pivotStyleMedium11.setElement(1, 1, pse2);
		pivotStyleMedium11.setElement(2, 1, pse1);

		return pivotStyleMedium11;
	}

	/**
	 * Returns PivotStyleMedium12, which passes 7 as the colour argument. For example, pse9 gets
	 * thin borders on sides 5, 0 and 7, each with (4, 7, 0.3999755851924192), and is attached
	 * under key 5.
	 */
	static TableStyle createPivotStyleMedium12(DocumentContext2 ctx)
	{
		TableStyleElement pse1 = null;
		TableStyleElement pse2 = null;
		TableStyleElement pse3 = null;
		TableStyleElement pse4 = null;
		TableStyleElement pse5 = null;
		TableStyleElement pse6 = null;
		TableStyleElement pse7 = null;
		TableStyleElement pse8 = null;
		TableStyleElement pse9 = null;
		TableStyleElement pse10 = null;
		TableStyleElement pse11 = null;
		TableStyleElement pse12 = null;
		TableStyleElement[] pses = new TableStyleElement[12];
		int pseIndex = 0;

		pses[pseIndex++] = pse1 = new TableStyleElement(ctx);
		pse1.setFillType(1);
		pse1.setFillColor(1, 4, 7, 0.7999816888943144);
		pse1.setFillColor(2, 4, 7, 0.7999816888943144);

		pses[pseIndex++] = pse2 = new TableStyleElement(ctx);
		pse2.setFillType(1);
		pse2.setFillColor(1, 4, 7, 0.7999816888943144);
		pse2.setFillColor(2, 4, 7, 0.7999816888943144);

		pses[pseIndex++] = pse3 = new TableStyleElement(ctx);
		pse3.getFont().setBold(true);
		pse3.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse4 = new TableStyleElement(ctx);
		pse4.getFont().setBold(true);
		pse4.setFillColor(0, 4, 1, 0.0);
		pse4.setFillType(1);
		pse4.setFillColor(1, 4, 7, 0.7999816888943144);
		pse4.setFillColor(2, 4, 7, 0.7999816888943144);

		pses[pseIndex++] = pse5 = new TableStyleElement(ctx);
		pse5.getFont().setBold(true);
		pse5.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse6 = new TableStyleElement(ctx);
		pse6.getFont().setBold(true);
		pse6.setFillColor(0, 4, 1, 0.0);
		pse6.setFillType(1);
		pse6.setFillColor(1, 4, 7, 0.5999938962981048);
		pse6.setFillColor(2, 4, 7, 0.5999938962981048);

		pses[pseIndex++] = pse7 = new TableStyleElement(ctx);
		pse7.getFont().setBold(true);
		pse7.setFillColor(0, 4, 1, 0.0);
		pse7.setBorderColor(3, "medium", 4, 7, 0.5999938962981048);
		pse7.setBorderColor(4, "medium", 4, 7, 0.5999938962981048);
		pse7.setBorderColor(5, "medium", 4, 7, 0.5999938962981048);
		pse7.setBorderColor(0, "medium", 4, 7, 0.5999938962981048);

		pses[pseIndex++] = pse8 = new TableStyleElement(ctx);
		pse8.setBorderColor(3, "thin", 4, 7, 0.3999755851924192);
		pse8.setBorderColor(4, "thin", 4, 7, 0.3999755851924192);

		pses[pseIndex++] = pse9 = new TableStyleElement(ctx);
		pse9.setBorderColor(5, "thin", 4, 7, 0.3999755851924192);
		pse9.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);
		pse9.setBorderColor(7, "thin", 4, 7, 0.3999755851924192);

		pses[pseIndex++] = pse10 = new TableStyleElement(ctx);
		pse10.getFont().setBold(true);
		pse10.setFillColor(0, 4, 1, 0.0);
		// As in the other methods, the negative value is shared by pse10 and pse11. Only the
		// colour argument, 7 here, changes from one method to the next.
		pse10.setBorderColor(5, "thin", 4, 7, -0.249977111117893);
		pse10.setBorderColor(0, "medium", 4, 7, -0.249977111117893);

		pses[pseIndex++] = pse11 = new TableStyleElement(ctx);
		pse11.getFont().setBold(true);
		pse11.setFillColor(0, 4, 0, 0.0);
		pse11.setFillType(1);
		pse11.setFillColor(1, 4, 7, 0.0);
		pse11.setFillColor(2, 4, 7, 0.0);
		pse11.setBorderColor(5, "medium", 4, 7, -0.249977111117893);

		pses[pseIndex++] = pse12 = new TableStyleElement(ctx);
		pse12.setFillColor(0, 4, 1, 0.0);

		TableStyle pivotStyleMedium12 = new TableStyle(ctx.getOrCreateScenarios(), "PivotStyleMedium12");
		pivotStyleMedium12.setElement(0, 1, pse12);
		pivotStyleMedium12.setElement(9, 1, pse11);
		// Key 29 is the largest key set by any method, and it always receives the element with the
		// mixed thin and medium borders.
		pivotStyleMedium12.setElement(29, 1, pse10);
		pivotStyleMedium12.setElement(5, 1, pse9);
		pivotStyleMedium12.setElement(3, 1, pse8);
		pivotStyleMedium12.setElement(15, 1, pse7);
		pivotStyleMedium12.setElement(19, 1, pse6);
		pivotStyleMedium12.setElement(20, 1, pse5);
		pivotStyleMedium12.setElement(25, 1, pse4);
		pivotStyleMedium12.setElement(26, 1, pse3);
		pivotStyleMedium12.setElement(1, 1, pse2);
		pivotStyleMedium12.setElement(2, 1, pse1);

		return pivotStyleMedium12;
	}

	/**
	 * Returns PivotStyleMedium13, which passes 8 as the colour argument. For example, pse10 gets a
	 * medium border on side 0 with (4, 8, -0.249977111117893) and is attached under key 29.
	 */
	static TableStyle createPivotStyleMedium13(DocumentContext2 ctx)
	{
		TableStyleElement pse1 = null;
		TableStyleElement pse2 = null;
		TableStyleElement pse3 = null;
		TableStyleElement pse4 = null;
		TableStyleElement pse5 = null;
		TableStyleElement pse6 = null;
		TableStyleElement pse7 = null;
		TableStyleElement pse8 = null;
		TableStyleElement pse9 = null;
		TableStyleElement pse10 = null;
		TableStyleElement pse11 = null;
		TableStyleElement pse12 = null;
		TableStyleElement[] pses = new TableStyleElement[12];
		int pseIndex = 0;

		pses[pseIndex++] = pse1 = new TableStyleElement(ctx);
		pse1.setFillType(1);
		pse1.setFillColor(1, 4, 8, 0.7999816888943144);
		pse1.setFillColor(2, 4, 8, 0.7999816888943144);

		pses[pseIndex++] = pse2 = new TableStyleElement(ctx);
		pse2.setFillType(1);
		pse2.setFillColor(1, 4, 8, 0.7999816888943144);
		pse2.setFillColor(2, 4, 8, 0.7999816888943144);

		pses[pseIndex++] = pse3 = new TableStyleElement(ctx);
		pse3.getFont().setBold(true);
		pse3.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse4 = new TableStyleElement(ctx);
		pse4.getFont().setBold(true);
		pse4.setFillColor(0, 4, 1, 0.0);
		pse4.setFillType(1);
		pse4.setFillColor(1, 4, 8, 0.7999816888943144);
		pse4.setFillColor(2, 4, 8, 0.7999816888943144);

		pses[pseIndex++] = pse5 = new TableStyleElement(ctx);
		pse5.getFont().setBold(true);
		pse5.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse6 = new TableStyleElement(ctx);
		pse6.getFont().setBold(true);
		pse6.setFillColor(0, 4, 1, 0.0);
		pse6.setFillType(1);
		pse6.setFillColor(1, 4, 8, 0.5999938962981048);
		pse6.setFillColor(2, 4, 8, 0.5999938962981048);

		pses[pseIndex++] = pse7 = new TableStyleElement(ctx);
		pse7.getFont().setBold(true);
		pse7.setFillColor(0, 4, 1, 0.0);
		// All four pse7 borders use the same style string, colour argument and value. Only the
		// side number changes: 3, 4, 5 and then 0.
		pse7.setBorderColor(3, "medium", 4, 8, 0.5999938962981048);
		pse7.setBorderColor(4, "medium", 4, 8, 0.5999938962981048);
		pse7.setBorderColor(5, "medium", 4, 8, 0.5999938962981048);
		pse7.setBorderColor(0, "medium", 4, 8, 0.5999938962981048);

		pses[pseIndex++] = pse8 = new TableStyleElement(ctx);
		pse8.setBorderColor(3, "thin", 4, 8, 0.3999755851924192);
		pse8.setBorderColor(4, "thin", 4, 8, 0.3999755851924192);

		pses[pseIndex++] = pse9 = new TableStyleElement(ctx);
		pse9.setBorderColor(5, "thin", 4, 8, 0.3999755851924192);
		pse9.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);
		pse9.setBorderColor(7, "thin", 4, 8, 0.3999755851924192);

		pses[pseIndex++] = pse10 = new TableStyleElement(ctx);
		pse10.getFont().setBold(true);
		pse10.setFillColor(0, 4, 1, 0.0);
		pse10.setBorderColor(5, "thin", 4, 8, -0.249977111117893);
		pse10.setBorderColor(0, "medium", 4, 8, -0.249977111117893);

		pses[pseIndex++] = pse11 = new TableStyleElement(ctx);
		pse11.getFont().setBold(true);
		pse11.setFillColor(0, 4, 0, 0.0);
		pse11.setFillType(1);
		pse11.setFillColor(1, 4, 8, 0.0);
		pse11.setFillColor(2, 4, 8, 0.0);
		// pse11 sets only side 5, using "medium" rather than the thin line that pse10 and pse9 use
		// on that side.
		pse11.setBorderColor(5, "medium", 4, 8, -0.249977111117893);

		pses[pseIndex++] = pse12 = new TableStyleElement(ctx);
		pse12.setFillColor(0, 4, 1, 0.0);

		TableStyle pivotStyleMedium13 = new TableStyle(ctx.getOrCreateScenarios(), "PivotStyleMedium13");
		pivotStyleMedium13.setElement(0, 1, pse12);
		pivotStyleMedium13.setElement(9, 1, pse11);
		pivotStyleMedium13.setElement(29, 1, pse10);
		pivotStyleMedium13.setElement(5, 1, pse9);
		pivotStyleMedium13.setElement(3, 1, pse8);
		pivotStyleMedium13.setElement(15, 1, pse7);
		pivotStyleMedium13.setElement(19, 1, pse6);
		pivotStyleMedium13.setElement(20, 1, pse5);
		pivotStyleMedium13.setElement(25, 1, pse4);
		pivotStyleMedium13.setElement(26, 1, pse3);
		pivotStyleMedium13.setElement(1, 1, pse2);
		pivotStyleMedium13.setElement(2, 1, pse1);

		return pivotStyleMedium13;
	}

	/**
	 * Returns PivotStyleMedium14, which passes 9, the highest colour argument among the five
	 * methods. For example, pse1 receives setFillColor(1, 4, 9, 0.7999816888943144) and ends up
	 * under key 2.
	 */
	static TableStyle createPivotStyleMedium14(DocumentContext2 ctx)
	{
		TableStyleElement pse1 = null;
		TableStyleElement pse2 = null;
		TableStyleElement pse3 = null;
		TableStyleElement pse4 = null;
		TableStyleElement pse5 = null;
		TableStyleElement pse6 = null;
		TableStyleElement pse7 = null;
		TableStyleElement pse8 = null;
		TableStyleElement pse9 = null;
		TableStyleElement pse10 = null;
		TableStyleElement pse11 = null;
		TableStyleElement pse12 = null;
		TableStyleElement[] pses = new TableStyleElement[12];
		int pseIndex = 0;

		pses[pseIndex++] = pse1 = new TableStyleElement(ctx);
		pse1.setFillType(1);
		pse1.setFillColor(1, 4, 9, 0.7999816888943144);
		pse1.setFillColor(2, 4, 9, 0.7999816888943144);

		pses[pseIndex++] = pse2 = new TableStyleElement(ctx);
		pse2.setFillType(1);
		pse2.setFillColor(1, 4, 9, 0.7999816888943144);
		pse2.setFillColor(2, 4, 9, 0.7999816888943144);

		pses[pseIndex++] = pse3 = new TableStyleElement(ctx);
		pse3.getFont().setBold(true);
		pse3.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse4 = new TableStyleElement(ctx);
		pse4.getFont().setBold(true);
		pse4.setFillColor(0, 4, 1, 0.0);
		pse4.setFillType(1);
		pse4.setFillColor(1, 4, 9, 0.7999816888943144);
		pse4.setFillColor(2, 4, 9, 0.7999816888943144);

		pses[pseIndex++] = pse5 = new TableStyleElement(ctx);
		pse5.getFont().setBold(true);
		pse5.setFillColor(0, 4, 1, 0.0);

		pses[pseIndex++] = pse6 = new TableStyleElement(ctx);
		pse6.getFont().setBold(true);
		pse6.setFillColor(0, 4, 1, 0.0);
		pse6.setFillType(1);
		pse6.setFillColor(1, 4, 9, 0.5999938962981048);
		pse6.setFillColor(2, 4, 9, 0.5999938962981048);

		pses[pseIndex++] = pse7 = new TableStyleElement(ctx);
		pse7.getFont().setBold(true);
		pse7.setFillColor(0, 4, 1, 0.0);
		pse7.setBorderColor(3, "medium", 4, 9, 0.5999938962981048);
		pse7.setBorderColor(4, "medium", 4, 9, 0.5999938962981048);
		pse7.setBorderColor(5, "medium", 4, 9, 0.5999938962981048);
		pse7.setBorderColor(0, "medium", 4, 9, 0.5999938962981048);

		pses[pseIndex++] = pse8 = new TableStyleElement(ctx);
		pse8.setBorderColor(3, "thin", 4, 9, 0.3999755851924192);
		pse8.setBorderColor(4, "thin", 4, 9, 0.3999755851924192);

		pses[pseIndex++] = pse9 = new TableStyleElement(ctx);
		pse9.setBorderColor(5, "thin", 4, 9, 0.3999755851924192);
		pse9.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);
		pse9.setBorderColor(7, "thin", 4, 9, 0.3999755851924192);

		pses[pseIndex++] = pse10 = new TableStyleElement(ctx);
		pse10.getFont().setBold(true);
		pse10.setFillColor(0, 4, 1, 0.0);
		pse10.setBorderColor(5, "thin", 4, 9, -0.249977111117893);
		pse10.setBorderColor(0, "medium", 4, 9, -0.249977111117893);

		pses[pseIndex++] = pse11 = new TableStyleElement(ctx);
		pse11.getFont().setBold(true);
		pse11.setFillColor(0, 4, 0, 0.0);
		pse11.setFillType(1);
		pse11.setFillColor(1, 4, 9, 0.0);
		pse11.setFillColor(2, 4, 9, 0.0);
		pse11.setBorderColor(5, "medium", 4, 9, -0.249977111117893);

		// pse12 sets only the slot-0 fill (4, 1, 0.0), with no font change, fill type or border.
		// It goes under key 0.
		pses[pseIndex++] = pse12 = new TableStyleElement(ctx);
		pse12.setFillColor(0, 4, 1, 0.0);

		TableStyle pivotStyleMedium14 = new TableStyle(ctx.getOrCreateScenarios(), "PivotStyleMedium14");
		pivotStyleMedium14.setElement(0, 1, pse12);
		pivotStyleMedium14.setElement(9, 1, pse11);
		pivotStyleMedium14.setElement(29, 1, pse10);
		pivotStyleMedium14.setElement(5, 1, pse9);
		pivotStyleMedium14.setElement(3, 1, pse8);
		pivotStyleMedium14.setElement(15, 1, pse7);
		pivotStyleMedium14.setElement(19, 1, pse6);
		pivotStyleMedium14.setElement(20, 1, pse5);
		pivotStyleMedium14.setElement(25, 1, pse4);
		pivotStyleMedium14.setElement(26, 1, pse3);
		pivotStyleMedium14.setElement(1, 1, pse2);
		// Keys 1 and 2 receive the last two attachments, pse2 and pse1. Their configurations are
		// identical, but they are separate objects.
		pivotStyleMedium14.setElement(2, 1, pse1);

		return pivotStyleMedium14;
	}

}
