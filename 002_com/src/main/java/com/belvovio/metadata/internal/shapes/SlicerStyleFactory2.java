/*
 * Twelve static factory methods each build one named time slicer style for a workbook and return
 * it: six Light styles, numbered 1 to 6, and six Dark styles, numbered 1 to 6. Every method runs
 * the same sequence. It constructs a TableStyle2 from the workbook's table styles and settings,
 * registers two elements through setElement under keys 0 and 9, and then fills slicer slots 0 to 6
 * through setSlicerElement. Within one method a single colour index, 4 to 9 by the number in the
 * name, is threaded through the borders, slot 0, the slot 4 gradient and the slot 6 solid fill,
 * while the other parts use fixed colours. Light and Dark differ only in the tints of the slot 4
 * and slot 5 gradients, plus a header border that only Light1 has. No state is kept between calls,
 * and each call allocates fresh objects tied to the given workbook.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Builds the built-in light and dark time slicer styles.
 */
class SlicerStyleFactory2
{
	/**
	 * Builds "TimeSlicerStyleLight1", whose colour index is 4. The workbook's getters are called
	 * on the first line, so a null workbook fails at once with a NullPointerException. Every
	 * element is constructed with the same workbook, and each call returns a new TableStyle2 with
	 * its own elements.
	 */
	static TableStyle2 createTimeSlicerStyleLight1(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleLight1", workbook.getSettings());

		// The variable starts null and is replaced immediately. It is reassigned to a new
		// TableStyleElement before slots 4, 5 and 6, so this one variable carries four different
		// objects through the method.
		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		// The element's own fill uses the fixed colour arguments (4, 1) with no tint, not the
		// style's index, so all twelve methods give this element the same fill and white font and
		// differ here only in border colour.
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The four border calls, keys 3, 4, 5 and then 0, all draw "thin" lines in colour (4, 4)
		// with tint 0.0. In the other methods only the last colour argument changes, for example
		// to 9 in Light6 and Dark6.
		tableStyleElement.setBorder(3, "thin", 4, 4, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 4, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 4, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 4, 0.0);
		// Registered under keys (0, 1). The header element goes under (9, 1), and these are the
		// only two setElement calls. Every other part of the style goes through setSlicerElement
		// with a slot number from 0 to 6.
		theme.setElement(0, 1, tableStyleElement);

		// The header element is bold at size 11 and has the same fixed (4, 1) fill as element 0.
		// Size 11 is the largest font set anywhere in the style.
		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		// Only Light1 adds a border to the header element, in its own colour (4, 4). The other
		// eleven methods stop after the header fill, so a method copied from this one as a
		// template would carry this border along.
		headerRow.setBorder(0, "thin", 4, 4, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 has a darker tint (-0.249977111117893) and font size 10. In every method the
		// colour argument is the style's own index (4 to 9).
		stripe1.setFill(0, 4, 4, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		// The fill uses a positive tint of 0.499984740745262 on the fixed colour (4, 1). All
		// twelve methods use exactly this fill for slots 1 to 3.
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		// Font sizes step down by slot: 11 on the header, 10 on slot 0 and 9 here. Slots 4 to 6
		// set no font size at all.
		stripe2.getFont().setSize(9);
		// The same stripe2 object is passed for slots 1, 2 and 3, so the three slots get identical
		// settings. To change one slot on its own, it needs an element of its own first.
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		// The slot 4 gradient is assembled by hand. The degree is 90, and two parallel arrays pair
		// each position stops[i] with the colour stopColors[i], so both arrays must have the same
		// length, 2 here. Stops run from 0.0 to 1.0.
		GradientFill srlght1FirstColumnStripe = new GradientFill();
		srlght1FirstColumnStripe.degree = 90;
		srlght1FirstColumnStripe.stops = new double[2];
		srlght1FirstColumnStripe.stopColors = new GradientStop2[2];
		srlght1FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght1FirstColumnStripe0 = new GradientStop2(false);
		srlght1FirstColumnStripe0.setColor(4, 4);
		// Only the start stop, at 0.0, gets a tint, 0.5999938962981048. The end stop at 1.0 keeps
		// the untinted (4, 4) colour, so the two ends differ only by this tint. The Dark methods
		// move the tint to the end stop and make it negative.
		srlght1FirstColumnStripe0.setTint(0.5999938962981048);
		srlght1FirstColumnStripe.stopColors[0] = srlght1FirstColumnStripe0;
		srlght1FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght1FirstColumnStripe1 = new GradientStop2(false);
		srlght1FirstColumnStripe1.setColor(4, 4);
		// The end stop is filled in at index 1, matching stops[1] = 1.0 set just above. Leaving
		// either array slot unassigned would hand GradientFill.applyTo a null entry.
		srlght1FirstColumnStripe.stopColors[1] = srlght1FirstColumnStripe1;
		// A new element is created here instead of reusing the one already handed to setElement(0,
		// 1, ...). The gradient is therefore written to an object of its own.
		tableStyleElement = new TableStyleElement(workbook);
		// GradientFill.applyTo is static and takes the fill first and the target element second.
		// The slot 6 PatternFill below is applied through an instance applyTo that takes only the
		// element.
		GradientFill.applyTo(srlght1FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill srlght1SecondColumnStripe = new GradientFill();
		srlght1SecondColumnStripe.degree = 90;
		srlght1SecondColumnStripe.stops = new double[2];
		srlght1SecondColumnStripe.stopColors = new GradientStop2[2];
		srlght1SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght1SecondColumnStripe0 = new GradientStop2(false);
		// Slot 5 uses colour (4, 0), not the style's index, with the same tint -0.1499984740745262
		// on both stops. Its two ends are therefore identical, and this slot looks the same in all
		// six Light methods.
		srlght1SecondColumnStripe0.setColor(4, 0);
		srlght1SecondColumnStripe0.setTint(-0.1499984740745262);
		srlght1SecondColumnStripe.stopColors[0] = srlght1SecondColumnStripe0;
		srlght1SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght1SecondColumnStripe1 = new GradientStop2(false);
		srlght1SecondColumnStripe1.setColor(4, 0);
		srlght1SecondColumnStripe1.setTint(-0.1499984740745262);
		srlght1SecondColumnStripe.stopColors[1] = srlght1SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght1SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		// The slot 6 element is created before the PatternFill is built, but it gets its fill only
		// when applyTo is called after both colours are assigned.
		tableStyleElement = new TableStyleElement(workbook);

		// Slot 6 is a "solid" PatternFill rather than a gradient. It still takes its colours as
		// GradientStop2 objects, each built with the constructor argument false like every stop in
		// this class.
		PatternFill srlght1SelectedItems = new PatternFill();
		srlght1SelectedItems.patternType = "solid";
		GradientStop2 srlght1SelectedItems0 = new GradientStop2(false);
		srlght1SelectedItems0.setColor(4, 4);
		srlght1SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 srlght1SelectedItems1 = new GradientStop2(false);
		srlght1SelectedItems1.setColor(4, 4);
		srlght1SelectedItems1.setTint(0.3999755851924192);
		// Foreground and background are separate objects with the same colour (4, 4) and tint
		// 0.3999755851924192, so both layers of the solid pattern match.
		srlght1SelectedItems.foregroundColor = srlght1SelectedItems0;
		srlght1SelectedItems.backgroundColor = srlght1SelectedItems1;
		srlght1SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Nothing further is done to the style after slot 6. The caller receives it with two
		// elements and slots 0 to 6 set.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleLight2". It follows Light1 step for step, except that the colour
	 * index is 5 and the header has no border. Borders, slot 0, both slot 4 stops and both slot 6
	 * colours all carry (4, 5).
	 */
	static TableStyle2 createTimeSlicerStyleLight2(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleLight2", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// Thin borders in (4, 5) with no tint, on the same four keys 3, 4, 5 and 0 used in every
		// method.
		tableStyleElement.setBorder(3, "thin", 4, 5, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 5, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		// The header is bold at size 11 with the fixed (4, 1) fill. Unlike Light1, no setBorder
		// call follows.
		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// As in Light1, stripe 1 takes this style's colour index (5).
		stripe1.setFill(0, 4, 5, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		// Here the font size is set before the fill, the reverse of Light1. The values themselves,
		// size 9 and tint 0.499984740745262 on (4, 1), are unchanged.
		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		// One object again serves slots 1, 2 and 3.
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);
		// The gradient is the same shape as in Light1: 90 degrees, with stops at 0.0 and 1.0 held
		// in parallel arrays of length 2.
		GradientFill srlght2FirstColumnStripe = new GradientFill();
		srlght2FirstColumnStripe.degree = 90;
		srlght2FirstColumnStripe.stops = new double[2];
		srlght2FirstColumnStripe.stopColors = new GradientStop2[2];
		srlght2FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght2FirstColumnStripe0 = new GradientStop2(false);
		// The start stop is (4, 5) with tint 0.5999938962981048, and the end stop at 1.0 is (4, 5)
		// with no tint.
		srlght2FirstColumnStripe0.setColor(4, 5);
		srlght2FirstColumnStripe0.setTint(0.5999938962981048);
		srlght2FirstColumnStripe.stopColors[0] = srlght2FirstColumnStripe0;
		srlght2FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght2FirstColumnStripe1 = new GradientStop2(false);
		srlght2FirstColumnStripe1.setColor(4, 5);
		srlght2FirstColumnStripe.stopColors[1] = srlght2FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght2FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill srlght2SecondColumnStripe = new GradientFill();
		srlght2SecondColumnStripe.degree = 90;
		srlght2SecondColumnStripe.stops = new double[2];
		srlght2SecondColumnStripe.stopColors = new GradientStop2[2];
		srlght2SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght2SecondColumnStripe0 = new GradientStop2(false);
		// Slot 5 ignores the index and uses (4, 0) with tint -0.1499984740745262 at both ends,
		// exactly as in every Light method.
		srlght2SecondColumnStripe0.setColor(4, 0);
		srlght2SecondColumnStripe0.setTint(-0.1499984740745262);
		srlght2SecondColumnStripe.stopColors[0] = srlght2SecondColumnStripe0;
		srlght2SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght2SecondColumnStripe1 = new GradientStop2(false);
		srlght2SecondColumnStripe1.setColor(4, 0);
		srlght2SecondColumnStripe1.setTint(-0.1499984740745262);
		srlght2SecondColumnStripe.stopColors[1] = srlght2SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght2SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		// This solid pattern repeats Light1 with index 5: both layers are (4, 5) at tint
		// 0.3999755851924192.
		PatternFill srlght2SelectedItems = new PatternFill();
		srlght2SelectedItems.patternType = "solid";
		GradientStop2 srlght2SelectedItems0 = new GradientStop2(false);
		srlght2SelectedItems0.setColor(4, 5);
		srlght2SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 srlght2SelectedItems1 = new GradientStop2(false);
		srlght2SelectedItems1.setColor(4, 5);
		srlght2SelectedItems1.setTint(0.3999755851924192);
		srlght2SelectedItems.foregroundColor = srlght2SelectedItems0;
		srlght2SelectedItems.backgroundColor = srlght2SelectedItems1;
		srlght2SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns a new style with the same layout of elements and slots as Light1.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleLight3" with colour index 6. As a worked case, the index appears as
	 * the fourth argument of each border call, the third argument of the slot 0 setFill, and the
	 * second argument of setColor on both slot 4 stops and both slot 6 stops.
	 */
	static TableStyle2 createTimeSlicerStyleLight3(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleLight3", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The borders use (4, 6). The element fill stays on the fixed (4, 1), so a different index
		// changes only these edges on this element.
		tableStyleElement.setBorder(3, "thin", 4, 6, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 6, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 6) darkened by tint -0.249977111117893, at font size 10.
		stripe1.setFill(0, 4, 6, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		// The three slots 1 to 3 share this one size 9 element.
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		// The slot 4 gradient is built with two stops, 0.0 and 1.0, whose colours are assigned at
		// matching array indices.
		GradientFill srlght3FirstColumnStripe = new GradientFill();
		srlght3FirstColumnStripe.degree = 90;
		srlght3FirstColumnStripe.stops = new double[2];
		srlght3FirstColumnStripe.stopColors = new GradientStop2[2];
		srlght3FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght3FirstColumnStripe0 = new GradientStop2(false);
		// The start stop is (4, 6) with tint 0.5999938962981048. The end stop below sets no tint.
		srlght3FirstColumnStripe0.setColor(4, 6);
		srlght3FirstColumnStripe0.setTint(0.5999938962981048);
		srlght3FirstColumnStripe.stopColors[0] = srlght3FirstColumnStripe0;
		srlght3FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght3FirstColumnStripe1 = new GradientStop2(false);
		srlght3FirstColumnStripe1.setColor(4, 6);
		srlght3FirstColumnStripe.stopColors[1] = srlght3FirstColumnStripe1;
		// A separate element receives the gradient, so the element registered at key 0 keeps its
		// own plain fill.
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght3FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill srlght3SecondColumnStripe = new GradientFill();
		srlght3SecondColumnStripe.degree = 90;
		srlght3SecondColumnStripe.stops = new double[2];
		srlght3SecondColumnStripe.stopColors = new GradientStop2[2];
		srlght3SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght3SecondColumnStripe0 = new GradientStop2(false);
		// Slot 5 does not follow the index: it is (4, 0) at tint -0.1499984740745262 on both
		// stops.
		srlght3SecondColumnStripe0.setColor(4, 0);
		srlght3SecondColumnStripe0.setTint(-0.1499984740745262);
		srlght3SecondColumnStripe.stopColors[0] = srlght3SecondColumnStripe0;
		srlght3SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght3SecondColumnStripe1 = new GradientStop2(false);
		srlght3SecondColumnStripe1.setColor(4, 0);
		srlght3SecondColumnStripe1.setTint(-0.1499984740745262);
		srlght3SecondColumnStripe.stopColors[1] = srlght3SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght3SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill srlght3SelectedItems = new PatternFill();
		srlght3SelectedItems.patternType = "solid";
		GradientStop2 srlght3SelectedItems0 = new GradientStop2(false);
		// Both pattern colours are (4, 6) at tint 0.3999755851924192.
		srlght3SelectedItems0.setColor(4, 6);
		srlght3SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 srlght3SelectedItems1 = new GradientStop2(false);
		srlght3SelectedItems1.setColor(4, 6);
		srlght3SelectedItems1.setTint(0.3999755851924192);
		srlght3SelectedItems.foregroundColor = srlght3SelectedItems0;
		srlght3SelectedItems.backgroundColor = srlght3SelectedItems1;
		srlght3SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// The returned style holds the same seven slots as the other Light styles.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleLight4" with colour index 7. Apart from the index and the missing
	 * header border, it repeats Light1 value for value.
	 */
	static TableStyle2 createTimeSlicerStyleLight4(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleLight4", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The four thin borders use (4, 7) with tint 0.0.
		tableStyleElement.setBorder(3, "thin", 4, 7, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 7, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 7, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 7, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 7) at tint -0.249977111117893, with font size 10.
		stripe1.setFill(0, 4, 7, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		// Gradient for slot 4: degree 90, with positions 0.0 and 1.0 stored alongside their stop
		// colours.
		GradientFill srlght4FirstColumnStripe = new GradientFill();
		srlght4FirstColumnStripe.degree = 90;
		srlght4FirstColumnStripe.stops = new double[2];
		srlght4FirstColumnStripe.stopColors = new GradientStop2[2];
		srlght4FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght4FirstColumnStripe0 = new GradientStop2(false);
		// Start stop (4, 7) at tint 0.5999938962981048; the end stop at 1.0 is plain (4, 7).
		srlght4FirstColumnStripe0.setColor(4, 7);
		srlght4FirstColumnStripe0.setTint(0.5999938962981048);
		srlght4FirstColumnStripe.stopColors[0] = srlght4FirstColumnStripe0;
		srlght4FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght4FirstColumnStripe1 = new GradientStop2(false);
		srlght4FirstColumnStripe1.setColor(4, 7);
		srlght4FirstColumnStripe.stopColors[1] = srlght4FirstColumnStripe1;
		// The gradient goes onto a freshly made element, so slot 4 has its own object.
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght4FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill srlght4SecondColumnStripe = new GradientFill();
		srlght4SecondColumnStripe.degree = 90;
		srlght4SecondColumnStripe.stops = new double[2];
		srlght4SecondColumnStripe.stopColors = new GradientStop2[2];
		srlght4SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght4SecondColumnStripe0 = new GradientStop2(false);
		// Slot 5 uses (4, 0) with tint -0.1499984740745262 on both stops, independent of the index
		// 7.
		srlght4SecondColumnStripe0.setColor(4, 0);
		srlght4SecondColumnStripe0.setTint(-0.1499984740745262);
		srlght4SecondColumnStripe.stopColors[0] = srlght4SecondColumnStripe0;
		srlght4SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght4SecondColumnStripe1 = new GradientStop2(false);
		srlght4SecondColumnStripe1.setColor(4, 0);
		srlght4SecondColumnStripe1.setTint(-0.1499984740745262);
		srlght4SecondColumnStripe.stopColors[1] = srlght4SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght4SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill srlght4SelectedItems = new PatternFill();
		srlght4SelectedItems.patternType = "solid";
		GradientStop2 srlght4SelectedItems0 = new GradientStop2(false);
		// The solid fill's foreground and background are both (4, 7) at tint 0.3999755851924192.
		srlght4SelectedItems0.setColor(4, 7);
		srlght4SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 srlght4SelectedItems1 = new GradientStop2(false);
		srlght4SelectedItems1.setColor(4, 7);
		srlght4SelectedItems1.setTint(0.3999755851924192);
		srlght4SelectedItems.foregroundColor = srlght4SelectedItems0;
		srlght4SelectedItems.backgroundColor = srlght4SelectedItems1;
		srlght4SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the completed Light4 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleLight5" with colour index 8. Only the value 8 separates it from
	 * Light2 to Light4.
	 */
	static TableStyle2 createTimeSlicerStyleLight5(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleLight5", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// Thin borders use (4, 8), and the element keeps the fixed (4, 1) fill and white font.
		tableStyleElement.setBorder(3, "thin", 4, 8, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 8, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 8, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 8, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 8) at tint -0.249977111117893 and size 10.
		stripe1.setFill(0, 4, 8, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		// The slot 4 gradient uses two positions, 0.0 and 1.0, in arrays of length 2 that must
		// stay the same size.
		GradientFill srlght5FirstColumnStripe = new GradientFill();
		srlght5FirstColumnStripe.degree = 90;
		srlght5FirstColumnStripe.stops = new double[2];
		srlght5FirstColumnStripe.stopColors = new GradientStop2[2];
		srlght5FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght5FirstColumnStripe0 = new GradientStop2(false);
		// Start stop (4, 8) lightened by 0.5999938962981048; the end stop keeps plain (4, 8).
		srlght5FirstColumnStripe0.setColor(4, 8);
		srlght5FirstColumnStripe0.setTint(0.5999938962981048);
		srlght5FirstColumnStripe.stopColors[0] = srlght5FirstColumnStripe0;
		srlght5FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght5FirstColumnStripe1 = new GradientStop2(false);
		srlght5FirstColumnStripe1.setColor(4, 8);
		srlght5FirstColumnStripe.stopColors[1] = srlght5FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght5FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill srlght5SecondColumnStripe = new GradientFill();
		srlght5SecondColumnStripe.degree = 90;
		srlght5SecondColumnStripe.stops = new double[2];
		srlght5SecondColumnStripe.stopColors = new GradientStop2[2];
		srlght5SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght5SecondColumnStripe0 = new GradientStop2(false);
		// Slot 5 is the shared Light pattern: (4, 0) at tint -0.1499984740745262 at both ends.
		srlght5SecondColumnStripe0.setColor(4, 0);
		srlght5SecondColumnStripe0.setTint(-0.1499984740745262);
		srlght5SecondColumnStripe.stopColors[0] = srlght5SecondColumnStripe0;
		srlght5SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght5SecondColumnStripe1 = new GradientStop2(false);
		srlght5SecondColumnStripe1.setColor(4, 0);
		srlght5SecondColumnStripe1.setTint(-0.1499984740745262);
		srlght5SecondColumnStripe.stopColors[1] = srlght5SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght5SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill srlght5SelectedItems = new PatternFill();
		srlght5SelectedItems.patternType = "solid";
		GradientStop2 srlght5SelectedItems0 = new GradientStop2(false);
		// Both layers of the solid pattern are (4, 8) at tint 0.3999755851924192.
		srlght5SelectedItems0.setColor(4, 8);
		srlght5SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 srlght5SelectedItems1 = new GradientStop2(false);
		srlght5SelectedItems1.setColor(4, 8);
		srlght5SelectedItems1.setTint(0.3999755851924192);
		srlght5SelectedItems.foregroundColor = srlght5SelectedItems0;
		srlght5SelectedItems.backgroundColor = srlght5SelectedItems1;
		srlght5SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the finished Light5 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleLight6" with colour index 9, the highest index used in this class.
	 * Its steps and all other values match Light2 to Light5.
	 */
	static TableStyle2 createTimeSlicerStyleLight6(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleLight6", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The borders use (4, 9) on keys 3, 4, 5 and 0.
		tableStyleElement.setBorder(3, "thin", 4, 9, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 9, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 9, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 9, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 9) at tint -0.249977111117893 and size 10.
		stripe1.setFill(0, 4, 9, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		// The gradient is assembled field by field: degree, the two arrays, and then one stop per
		// index.
		GradientFill srlght6FirstColumnStripe = new GradientFill();

		srlght6FirstColumnStripe.degree = 90;
		srlght6FirstColumnStripe.stops = new double[2];
		srlght6FirstColumnStripe.stopColors = new GradientStop2[2];
		srlght6FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght6FirstColumnStripe0 = new GradientStop2(false);
		// Start stop (4, 9) at tint 0.5999938962981048; the end stop at 1.0 sets no tint.
		srlght6FirstColumnStripe0.setColor(4, 9);
		srlght6FirstColumnStripe0.setTint(0.5999938962981048);
		srlght6FirstColumnStripe.stopColors[0] = srlght6FirstColumnStripe0;
		srlght6FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght6FirstColumnStripe1 = new GradientStop2(false);
		srlght6FirstColumnStripe1.setColor(4, 9);
		srlght6FirstColumnStripe.stopColors[1] = srlght6FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght6FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill srlght6SecondColumnStripe = new GradientFill();

		srlght6SecondColumnStripe.degree = 90;
		srlght6SecondColumnStripe.stops = new double[2];
		srlght6SecondColumnStripe.stopColors = new GradientStop2[2];
		srlght6SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 srlght6SecondColumnStripe0 = new GradientStop2(false);
		// Slot 5 again takes the fixed (4, 0) and tint -0.1499984740745262 on both stops.
		srlght6SecondColumnStripe0.setColor(4, 0);
		srlght6SecondColumnStripe0.setTint(-0.1499984740745262);
		srlght6SecondColumnStripe.stopColors[0] = srlght6SecondColumnStripe0;
		srlght6SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 srlght6SecondColumnStripe1 = new GradientStop2(false);
		srlght6SecondColumnStripe1.setColor(4, 0);
		srlght6SecondColumnStripe1.setTint(-0.1499984740745262);
		srlght6SecondColumnStripe.stopColors[1] = srlght6SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(srlght6SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill srlght6SelectedItems = new PatternFill();

		srlght6SelectedItems.patternType = "solid";
		GradientStop2 srlght6SelectedItems0 = new GradientStop2(false);
		// Foreground and background are both (4, 9) at tint 0.3999755851924192.
		srlght6SelectedItems0.setColor(4, 9);
		srlght6SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 srlght6SelectedItems1 = new GradientStop2(false);
		srlght6SelectedItems1.setColor(4, 9);
		srlght6SelectedItems1.setTint(0.3999755851924192);
		srlght6SelectedItems.foregroundColor = srlght6SelectedItems0;
		srlght6SelectedItems.backgroundColor = srlght6SelectedItems1;
		srlght6SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the last of the six Light styles.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleDark1". Its index 4 is the same as Light1's, so the two differ only
	 * in the slot 4 and slot 5 gradient tints and in Light1's header border. Elements 0 and 9 and
	 * slots 0 to 3 and 6 are the same.
	 */
	static TableStyle2 createTimeSlicerStyleDark1(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleDark1", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// Thin borders in (4, 4), the same as Light1.
		tableStyleElement.setBorder(3, "thin", 4, 4, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 4, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 4, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 4, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 4) at tint -0.249977111117893, matching the Light styles.
		stripe1.setFill(0, 4, 4, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		// The Dark gradient keeps Light's 90 degree angle and its 0.0 and 1.0 positions; only the
		// stop tints move.
		GradientFill dark1FirstColumnStripe = new GradientFill();

		dark1FirstColumnStripe.degree = 90;
		dark1FirstColumnStripe.stops = new double[2];
		dark1FirstColumnStripe.stopColors = new GradientStop2[2];
		dark1FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 dark1FirstColumnStripe0 = new GradientStop2(false);
		dark1FirstColumnStripe0.setColor(4, 4);
		// The start stop is stored with no tint, unlike the Light styles, where the start stop
		// carries 0.5999938962981048.
		dark1FirstColumnStripe.stopColors[0] = dark1FirstColumnStripe0;
		dark1FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 dark1FirstColumnStripe1 = new GradientStop2(false);
		dark1FirstColumnStripe1.setColor(4, 4);
		// The tint sits on the end stop instead and is negative, -0.499984740745262. The gradient
		// therefore runs from plain (4, 4) at 0.0 to the tinted (4, 4) at 1.0.
		dark1FirstColumnStripe1.setTint(-0.499984740745262);
		dark1FirstColumnStripe.stopColors[1] = dark1FirstColumnStripe1;
		// A fresh element again, so slot 4 does not share an object with element 0.
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark1FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill dark1SecondColumnStripe = new GradientFill();

		dark1SecondColumnStripe.degree = 90;
		dark1SecondColumnStripe.stops = new double[2];
		dark1SecondColumnStripe.stopColors = new GradientStop2[2];
		dark1SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 dark1SecondColumnStripe0 = new GradientStop2(false);
		dark1SecondColumnStripe0.setColor(4, 0);
		// Dark slot 5 uses (4, 0) at tint -0.249977111117893 on both stops, against
		// -0.1499984740745262 in the Light styles. This is the same tint value that slot 0 uses.
		dark1SecondColumnStripe0.setTint(-0.249977111117893);
		dark1SecondColumnStripe.stopColors[0] = dark1SecondColumnStripe0;
		dark1SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 dark1SecondColumnStripe1 = new GradientStop2(false);
		dark1SecondColumnStripe1.setColor(4, 0);
		dark1SecondColumnStripe1.setTint(-0.249977111117893);
		dark1SecondColumnStripe.stopColors[1] = dark1SecondColumnStripe1;
		// The second gradient gets its own element before it is stored in slot 5.
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark1SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill dark1SelectedItems = new PatternFill();

		dark1SelectedItems.patternType = "solid";
		GradientStop2 dark1SelectedItems0 = new GradientStop2(false);
		// The solid fill is unchanged from Light: both layers are (4, 4) at tint
		// 0.3999755851924192.
		dark1SelectedItems0.setColor(4, 4);
		dark1SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 dark1SelectedItems1 = new GradientStop2(false);
		dark1SelectedItems1.setColor(4, 4);
		dark1SelectedItems1.setTint(0.3999755851924192);
		dark1SelectedItems.foregroundColor = dark1SelectedItems0;
		dark1SelectedItems.backgroundColor = dark1SelectedItems1;
		dark1SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the Dark1 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleDark2" with colour index 5. It follows Dark1 with 5 in place of 4.
	 */
	static TableStyle2 createTimeSlicerStyleDark2(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleDark2", workbook.getSettings());
		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The borders use (4, 5).
		tableStyleElement.setBorder(3, "thin", 4, 5, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 5, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 5) at tint -0.249977111117893 and size 10.
		stripe1.setFill(0, 4, 5, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		// Slots 1, 2 and 3 all receive the same stripe2 instance.
		theme.setSlicerElement(1, stripe2);

		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		GradientFill dark2FirstColumnStripe = new GradientFill();
		dark2FirstColumnStripe.degree = 90;
		dark2FirstColumnStripe.stops = new double[2];
		dark2FirstColumnStripe.stopColors = new GradientStop2[2];
		dark2FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 dark2FirstColumnStripe0 = new GradientStop2(false);
		// The start stop (4, 5) is untinted.
		dark2FirstColumnStripe0.setColor(4, 5);
		dark2FirstColumnStripe.stopColors[0] = dark2FirstColumnStripe0;
		dark2FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 dark2FirstColumnStripe1 = new GradientStop2(false);
		dark2FirstColumnStripe1.setColor(4, 5);
		// The end stop (4, 5) takes -0.499984740745262, the Dark layout.
		dark2FirstColumnStripe1.setTint(-0.499984740745262);
		dark2FirstColumnStripe.stopColors[1] = dark2FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark2FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill dark2SecondColumnStripe = new GradientFill();
		dark2SecondColumnStripe.degree = 90;
		dark2SecondColumnStripe.stops = new double[2];
		dark2SecondColumnStripe.stopColors = new GradientStop2[2];
		dark2SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 dark2SecondColumnStripe0 = new GradientStop2(false);
		dark2SecondColumnStripe0.setColor(4, 0);
		// Slot 5 is (4, 0) at -0.249977111117893 on both ends, shared by all six Dark methods.
		dark2SecondColumnStripe0.setTint(-0.249977111117893);
		dark2SecondColumnStripe.stopColors[0] = dark2SecondColumnStripe0;
		dark2SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 dark2SecondColumnStripe1 = new GradientStop2(false);
		dark2SecondColumnStripe1.setColor(4, 0);
		dark2SecondColumnStripe1.setTint(-0.249977111117893);
		dark2SecondColumnStripe.stopColors[1] = dark2SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark2SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);
		PatternFill dark2SelectedItems = new PatternFill();
		dark2SelectedItems.patternType = "solid";
		GradientStop2 dark2SelectedItems0 = new GradientStop2(false);
		// Both pattern layers are (4, 5) at tint 0.3999755851924192.
		dark2SelectedItems0.setColor(4, 5);
		dark2SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 dark2SelectedItems1 = new GradientStop2(false);
		dark2SelectedItems1.setColor(4, 5);
		dark2SelectedItems1.setTint(0.3999755851924192);
		dark2SelectedItems.foregroundColor = dark2SelectedItems0;
		dark2SelectedItems.backgroundColor = dark2SelectedItems1;
		dark2SelectedItems.applyTo(tableStyleElement);

		theme.setSlicerElement(6, tableStyleElement);
		// Returns the Dark2 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleDark3" with colour index 6, otherwise identical to Dark1.
	 */
	static TableStyle2 createTimeSlicerStyleDark3(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleDark3", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// Thin borders in (4, 6).
		tableStyleElement.setBorder(3, "thin", 4, 6, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 6, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 6) at tint -0.249977111117893.
		stripe1.setFill(0, 4, 6, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		GradientFill dark3FirstColumnStripe = new GradientFill();
		dark3FirstColumnStripe.degree = 90;
		dark3FirstColumnStripe.stops = new double[2];
		dark3FirstColumnStripe.stopColors = new GradientStop2[2];
		dark3FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 dark3FirstColumnStripe0 = new GradientStop2(false);
		// The start stop is plain (4, 6) at position 0.0.
		dark3FirstColumnStripe0.setColor(4, 6);
		dark3FirstColumnStripe.stopColors[0] = dark3FirstColumnStripe0;
		dark3FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 dark3FirstColumnStripe1 = new GradientStop2(false);
		dark3FirstColumnStripe1.setColor(4, 6);
		// The end stop at 1.0 is (4, 6) at tint -0.499984740745262.
		dark3FirstColumnStripe1.setTint(-0.499984740745262);
		dark3FirstColumnStripe.stopColors[1] = dark3FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark3FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill dark3SecondColumnStripe = new GradientFill();

		dark3SecondColumnStripe.degree = 90;
		dark3SecondColumnStripe.stops = new double[2];
		dark3SecondColumnStripe.stopColors = new GradientStop2[2];
		dark3SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 dark3SecondColumnStripe0 = new GradientStop2(false);
		dark3SecondColumnStripe0.setColor(4, 0);
		// Slot 5 is (4, 0) with -0.249977111117893 at both stops.
		dark3SecondColumnStripe0.setTint(-0.249977111117893);
		dark3SecondColumnStripe.stopColors[0] = dark3SecondColumnStripe0;
		dark3SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 dark3SecondColumnStripe1 = new GradientStop2(false);
		dark3SecondColumnStripe1.setColor(4, 0);
		dark3SecondColumnStripe1.setTint(-0.249977111117893);
		dark3SecondColumnStripe.stopColors[1] = dark3SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark3SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill dark3SelectedItems = new PatternFill();
		dark3SelectedItems.patternType = "solid";
		GradientStop2 dark3SelectedItems0 = new GradientStop2(false);
		// The solid pattern uses (4, 6) at 0.3999755851924192 for both layers.
		dark3SelectedItems0.setColor(4, 6);
		dark3SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 dark3SelectedItems1 = new GradientStop2(false);
		dark3SelectedItems1.setColor(4, 6);
		dark3SelectedItems1.setTint(0.3999755851924192);
		dark3SelectedItems.foregroundColor = dark3SelectedItems0;
		dark3SelectedItems.backgroundColor = dark3SelectedItems1;
		dark3SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the Dark3 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleDark4" with colour index 7. Compared with Light4, only the two
	 * gradient tint layouts change.
	 */
	static TableStyle2 createTimeSlicerStyleDark4(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleDark4", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The borders use (4, 7).
		tableStyleElement.setBorder(3, "thin", 4, 7, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 7, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 7, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 7, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 7) at tint -0.249977111117893 and size 10.
		stripe1.setFill(0, 4, 7, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		GradientFill dark4FirstColumnStripe = new GradientFill();
		dark4FirstColumnStripe.degree = 90;
		dark4FirstColumnStripe.stops = new double[2];
		dark4FirstColumnStripe.stopColors = new GradientStop2[2];
		dark4FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 dark4FirstColumnStripe0 = new GradientStop2(false);
		// The start stop is plain (4, 7).
		dark4FirstColumnStripe0.setColor(4, 7);
		dark4FirstColumnStripe.stopColors[0] = dark4FirstColumnStripe0;
		dark4FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 dark4FirstColumnStripe1 = new GradientStop2(false);
		dark4FirstColumnStripe1.setColor(4, 7);
		// The end stop is (4, 7) at -0.499984740745262.
		dark4FirstColumnStripe1.setTint(-0.499984740745262);
		dark4FirstColumnStripe.stopColors[1] = dark4FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark4FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill dark4SecondColumnStripe = new GradientFill();

		dark4SecondColumnStripe.degree = 90;
		dark4SecondColumnStripe.stops = new double[2];
		dark4SecondColumnStripe.stopColors = new GradientStop2[2];
		dark4SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 dark4SecondColumnStripe0 = new GradientStop2(false);
		dark4SecondColumnStripe0.setColor(4, 0);
		// Slot 5 is (4, 0) at -0.249977111117893 on both stops.
		dark4SecondColumnStripe0.setTint(-0.249977111117893);
		dark4SecondColumnStripe.stopColors[0] = dark4SecondColumnStripe0;
		dark4SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 dark4SecondColumnStripe1 = new GradientStop2(false);
		dark4SecondColumnStripe1.setColor(4, 0);
		dark4SecondColumnStripe1.setTint(-0.249977111117893);
		dark4SecondColumnStripe.stopColors[1] = dark4SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark4SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill dark4SelectedItems = new PatternFill();
		dark4SelectedItems.patternType = "solid";
		GradientStop2 dark4SelectedItems0 = new GradientStop2(false);
		// Both solid layers are (4, 7) at 0.3999755851924192.
		dark4SelectedItems0.setColor(4, 7);
		dark4SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 dark4SelectedItems1 = new GradientStop2(false);
		dark4SelectedItems1.setColor(4, 7);
		dark4SelectedItems1.setTint(0.3999755851924192);
		dark4SelectedItems.foregroundColor = dark4SelectedItems0;
		dark4SelectedItems.backgroundColor = dark4SelectedItems1;
		dark4SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the Dark4 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleDark5" with colour index 8, following Dark1 with 8 in place of 4.
	 */
	static TableStyle2 createTimeSlicerStyleDark5(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleDark5", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// Thin borders in (4, 8).
		tableStyleElement.setBorder(3, "thin", 4, 8, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 8, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 8, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 8, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 8) at tint -0.249977111117893.
		stripe1.setFill(0, 4, 8, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		GradientFill dark5FirstColumnStripe = new GradientFill();

		dark5FirstColumnStripe.degree = 90;
		dark5FirstColumnStripe.stops = new double[2];
		dark5FirstColumnStripe.stopColors = new GradientStop2[2];
		dark5FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 dark5FirstColumnStripe0 = new GradientStop2(false);
		// The start stop is plain (4, 8) at position 0.0.
		dark5FirstColumnStripe0.setColor(4, 8);
		dark5FirstColumnStripe.stopColors[0] = dark5FirstColumnStripe0;
		dark5FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 dark5FirstColumnStripe1 = new GradientStop2(false);
		dark5FirstColumnStripe1.setColor(4, 8);
		// The end stop is (4, 8) at -0.499984740745262.
		dark5FirstColumnStripe1.setTint(-0.499984740745262);
		dark5FirstColumnStripe.stopColors[1] = dark5FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark5FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill dark5SecondColumnStripe = new GradientFill();

		dark5SecondColumnStripe.degree = 90;
		dark5SecondColumnStripe.stops = new double[2];
		dark5SecondColumnStripe.stopColors = new GradientStop2[2];
		dark5SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 dark5SecondColumnStripe0 = new GradientStop2(false);
		dark5SecondColumnStripe0.setColor(4, 0);
		// Slot 5 is (4, 0) at -0.249977111117893 at both ends.
		dark5SecondColumnStripe0.setTint(-0.249977111117893);
		dark5SecondColumnStripe.stopColors[0] = dark5SecondColumnStripe0;
		dark5SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 dark5SecondColumnStripe1 = new GradientStop2(false);
		dark5SecondColumnStripe1.setColor(4, 0);
		dark5SecondColumnStripe1.setTint(-0.249977111117893);
		dark5SecondColumnStripe.stopColors[1] = dark5SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark5SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill dark5SelectedItems = new PatternFill();

		dark5SelectedItems.patternType = "solid";
		GradientStop2 dark5SelectedItems0 = new GradientStop2(false);
		// The solid layers are both (4, 8) at 0.3999755851924192.
		dark5SelectedItems0.setColor(4, 8);
		dark5SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 dark5SelectedItems1 = new GradientStop2(false);
		dark5SelectedItems1.setColor(4, 8);
		dark5SelectedItems1.setTint(0.3999755851924192);
		dark5SelectedItems.foregroundColor = dark5SelectedItems0;
		dark5SelectedItems.backgroundColor = dark5SelectedItems1;
		dark5SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the Dark5 style.
		return theme;
	}

	/**
	 * Builds "TimeSlicerStyleDark6" with colour index 9. It is the Dark counterpart of Light6 and
	 * the last method in the class.
	 */
	static TableStyle2 createTimeSlicerStyleDark6(Workbook workbook)
	{
		TableStyle2 theme = new TableStyle2(workbook.getTableStyles(), "TimeSlicerStyleDark6", workbook.getSettings());

		TableStyleElement tableStyleElement = null;
		tableStyleElement = new TableStyleElement(workbook);
		tableStyleElement.setFill(0, 4, 1, 0.0);
		tableStyleElement.setFontColor(DrawingColor.getWhite());
		// The borders use (4, 9).
		tableStyleElement.setBorder(3, "thin", 4, 9, 0.0);
		tableStyleElement.setBorder(4, "thin", 4, 9, 0.0);
		tableStyleElement.setBorder(5, "thin", 4, 9, 0.0);
		tableStyleElement.setBorder(0, "thin", 4, 9, 0.0);
		theme.setElement(0, 1, tableStyleElement);

		TableStyleElement headerRow = new TableStyleElement(workbook);
		headerRow.getFont().setBold(true);
		headerRow.getFont().setSize(11);
		headerRow.setFill(0, 4, 1, 0.0);
		theme.setElement(9, 1, headerRow);

		TableStyleElement stripe1 = new TableStyleElement(workbook);
		// Slot 0 is (4, 9) at tint -0.249977111117893 and size 10.
		stripe1.setFill(0, 4, 9, -0.249977111117893);
		stripe1.getFont().setSize(10);
		theme.setSlicerElement(0, stripe1);

		TableStyleElement stripe2 = new TableStyleElement(workbook);
		stripe2.getFont().setSize(9);
		stripe2.setFill(0, 4, 1, 0.499984740745262);
		theme.setSlicerElement(1, stripe2);
		theme.setSlicerElement(2, stripe2);
		theme.setSlicerElement(3, stripe2);

		GradientFill dark6FirstColumnStripe = new GradientFill();

		dark6FirstColumnStripe.degree = 90;
		dark6FirstColumnStripe.stops = new double[2];
		dark6FirstColumnStripe.stopColors = new GradientStop2[2];
		dark6FirstColumnStripe.stops[0] = 0.0;
		GradientStop2 dark6FirstColumnStripe0 = new GradientStop2(false);
		// The start stop is plain (4, 9).
		dark6FirstColumnStripe0.setColor(4, 9);
		dark6FirstColumnStripe.stopColors[0] = dark6FirstColumnStripe0;
		dark6FirstColumnStripe.stops[1] = 1.0;
		GradientStop2 dark6FirstColumnStripe1 = new GradientStop2(false);
		dark6FirstColumnStripe1.setColor(4, 9);
		// The end stop is (4, 9) at -0.499984740745262.
		dark6FirstColumnStripe1.setTint(-0.499984740745262);
		dark6FirstColumnStripe.stopColors[1] = dark6FirstColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark6FirstColumnStripe, tableStyleElement);

		theme.setSlicerElement(4, tableStyleElement);
		GradientFill dark6SecondColumnStripe = new GradientFill();

		dark6SecondColumnStripe.degree = 90;
		dark6SecondColumnStripe.stops = new double[2];
		dark6SecondColumnStripe.stopColors = new GradientStop2[2];
		dark6SecondColumnStripe.stops[0] = 0.0;
		GradientStop2 dark6SecondColumnStripe0 = new GradientStop2(false);
		dark6SecondColumnStripe0.setColor(4, 0);
		// Slot 5 is (4, 0) at -0.249977111117893 on both stops.
		dark6SecondColumnStripe0.setTint(-0.249977111117893);
		dark6SecondColumnStripe.stopColors[0] = dark6SecondColumnStripe0;
		dark6SecondColumnStripe.stops[1] = 1.0;
		GradientStop2 dark6SecondColumnStripe1 = new GradientStop2(false);
		dark6SecondColumnStripe1.setColor(4, 0);
		dark6SecondColumnStripe1.setTint(-0.249977111117893);
		dark6SecondColumnStripe.stopColors[1] = dark6SecondColumnStripe1;
		tableStyleElement = new TableStyleElement(workbook);
		GradientFill.applyTo(dark6SecondColumnStripe, tableStyleElement);

		theme.setSlicerElement(5, tableStyleElement);
		tableStyleElement = new TableStyleElement(workbook);

		PatternFill dark6SelectedItems = new PatternFill();

		dark6SelectedItems.patternType = "solid";
		GradientStop2 dark6SelectedItems0 = new GradientStop2(false);
		// Both solid layers are (4, 9) at 0.3999755851924192.
		dark6SelectedItems0.setColor(4, 9);
		dark6SelectedItems0.setTint(0.3999755851924192);
		GradientStop2 dark6SelectedItems1 = new GradientStop2(false);
		dark6SelectedItems1.setColor(4, 9);
		dark6SelectedItems1.setTint(0.3999755851924192);
		dark6SelectedItems.foregroundColor = dark6SelectedItems0;
		dark6SelectedItems.backgroundColor = dark6SelectedItems1;
		dark6SelectedItems.applyTo(tableStyleElement);
		theme.setSlicerElement(6, tableStyleElement);
		// Returns the Dark6 style, with the same element and slot layout as the other eleven.
		return theme;
	}
}
