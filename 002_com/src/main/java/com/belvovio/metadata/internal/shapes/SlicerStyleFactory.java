/*
 * Builds slicer style definitions for a workbook, with one static factory method per named style,
 * and each call returns a new Group. Every method runs the same sequence. It constructs the Group
 * from the book's scenarios object, a style name and the book's sparklines object. It then
 * attaches two TableStyleElement objects through setElement at indices 0 and 9, and eight more
 * through setPartStyle at indices 0 to 7, before returning the Group. Each element is set up by
 * setFillColor, setFillType or GradientFill.applyGradient, plus setBorderColor calls whose first
 * arguments are 3, 4, 5 and 0. The six Light methods differ from one another only in the name and
 * one integer running from 4 to 9, and the six Dark methods do the same. No state is kept between
 * calls.
 */
package com.belvovio.metadata.internal.shapes;

class SlicerStyleFactory {
	/**
	 * Returns a new Group named "SlicerStyleLight1" that holds ten elements. Nine calls pass the
	 * integer 4: the four borders of index 0, the one border of index 9, and the slot 1 and 2
	 * fills of parts 1 and 3. Apart from the name, that integer is the only value that changes
	 * from one Light method to the next, so Light2 to Light6 are this method with 4 replaced by 5
	 * to 9. Every element and the gradient are created anew on each call, so two calls share no
	 * object built here.
	 */
	static Group createLight1Style(Workbook book) {
		// Both constructor arguments taken from the book are fetched before any element exists, so
		// a null book throws a NullPointerException here and nothing else runs. The style name
		// sits between those two arguments.
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleLight1", book.getOrCreateSparklines());
		final Object black = null;

		// Element for setElement index 0, whose second argument is 1. It gets setFillColor with
		// first argument 0 and values 4, 1, 0, a foreground from Brush.getWhite(), and a thin
		// border on each of the four slots 3, 4, 5 and 0.
		TableStyleElement element = new TableStyleElement(book);
		element.setFillColor(0, 4, 1, 0);
		element.setForegroundColor(Brush.getWhite());
		// The four border calls differ only in their first argument. Their fourth argument, 4
		// here, is the one the later Light methods change; createLight2Style, for example, passes
		// (3, "thin", 4, 5, 0).
		element.setBorderColor(3, "thin", 4, 4, 0);
		element.setBorderColor(4, "thin", 4, 4, 0);
		element.setBorderColor(5, "thin", 4, 4, 0);
		element.setBorderColor(0, "thin", 4, 4, 0);
		// Reassigning element after this call only rebinds the local variable, and this method
		// never touches the object stored at index 0 again.
		slicerStyle.setElement(0, 1, element);

		// Element for index 9. It has a bold font, the same fill arguments 0, 4, 1, 0 as index 0,
		// and no foreground call. It gets a border on slot 0 only, so slots 3, 4 and 5 keep
		// whatever a new TableStyleElement starts with.
		element = new TableStyleElement(book);
		// Bold is set on the object that getFont() returns, before the element is handed to the
		// Group.
		element.getFont().setBold(true);
		element.setFillColor(0, 4, 1, 0);
		element.setBorderColor(0, "thin", 4, 4, 0);
		slicerStyle.setElement(9, 1, element);

		// Part 0 follows the sequence of every non-gradient part in this method. It sets slot 0
		// with setFillColor, calls setFillType(1), sets slots 1 and 2, then sets the four borders.
		// In these parts the slot 0 fill is the only fill made before setFillType.
		element = new TableStyleElement(book);
		// Where the second argument is 2, the third is the int from Brush.fromArgb(...).toArgb()
		// and the last is 0. Where the second argument is 4, the third is a small integer and the
		// last a fraction. Here alpha is 255 and the three components are 0, 0, 0.
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		element.setFillType(1);
		// Slots 1 and 2 both get alpha 255 with components 255, 255, 255, so part 0 does not
		// depend on the per-style integer.
		element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
		element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
		// Part 0 puts components 204, 204, 204 on all four border slots, and part 3 reuses exactly
		// these border values.
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		// setPartStyle takes the part index first and the element second, while setElement takes
		// two integers before the element.
		slicerStyle.setPartStyle(0, element);

		// Part 2 is part 0 with two changes: slot 0 uses components 130 instead of 0, and the
		// borders use 224 instead of 204. Slots 1 and 2 stay at 255.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
		element.setFillType(1);
		element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
		element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		// Index 2 is stored before index 1. Each index from 0 to 7 gets exactly one setPartStyle
		// call in this method, so the order of calls is not the order of indices. When adding or
		// moving a part, check the index argument rather than the part's position in the method.
		slicerStyle.setPartStyle(2, element);

		// Part 1 keeps slot 0 at components 0, as part 0 does. Slots 1 and 2 take the
		// style-dependent form (4, 4, 0.5999938962981048) instead of an ARGB int, and the borders
		// use components 153.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		element.setFillType(1);
		// The third argument 4 is the value that Light2 to Light6 replace. The fraction
		// 0.5999938962981048 is the same in all six Light methods.
		element.setFillColor(1, 4, 4, 0.5999938962981048);
		element.setFillColor(2, 4, 4, 0.5999938962981048);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(1, element);

		// Part 3 relates to part 1 the way part 2 relates to part 0: slot 0 uses components 130
		// instead of 0. Its slot fills keep the integer 4 but use the fraction 0.7999816888943144,
		// and its borders go back to 204.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
		element.setFillType(1);
		element.setFillColor(1, 4, 4, 0.7999816888943144);
		element.setFillColor(2, 4, 4, 0.7999816888943144);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		slicerStyle.setPartStyle(3, element);

		// gradient shared by parts 4 to 7
		GradientFill gradient = new GradientFill();
		// Angle 90 is set once on the shared gradient. positions and stops are parallel arrays of
		// length 2, and positions[i] belongs to stops[i], so growing one array means growing the
		// other at the same index.
		gradient.angle = 90;
		gradient.positions = new double[2];
		gradient.stops = new GradientStop2[2];
		gradient.positions[0] = 0;
		// Each stop is constructed with false and then given its colour by setColorValue(2, int).
		// This is the same pairing of 2 with an ARGB int that setFillColor and setBorderColor use.
		GradientStop2 gs2_1 = new GradientStop2(false);
		// The first stop has alpha 255 and components 248, 225, 98, and sits at position 0.
		gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
		gradient.stops[0] = gs2_1;
		gradient.positions[1] = 1;
		GradientStop2 gs2_2 = new GradientStop2(false);
		// The second stop has alpha 255 and components 252, 247, 224, and sits at position 1.
		gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
		gradient.stops[1] = gs2_2;
		// Parts 4 to 7 all follow one sequence. Each takes a new element, a slot 0 fill with
		// components 0, applyGradient with the one shared gradient, and four borders at 153.
		// Unlike parts 0 to 3, none of them calls setFillType.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		// applyGradient is static and takes the gradient first and the element second. It runs
		// after the slot 0 fill and before the borders, which is where every gradient part in this
		// file places it. All four parts pass this one instance, so an edit to the gradient setup
		// above reaches all four.
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(4, element);

		// Part 5 repeats part 4 on a new TableStyleElement, so indices 4 and 5 hold different
		// element objects with equal settings.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(5, element);

		// Part 6 is another separate element built with the part 4 settings.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(6, element);

		// Part 7 completes indices 0 to 7. Counting indices 0 and 9 from setElement, the Group has
		// received ten elements by the time it is returned.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(7, element);
        
		// This method keeps no reference to the Group after returning it.
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleLight2". It matches createLight1Style call for call,
	 * except that the integer 4 in the nine style-dependent calls becomes 5. Parts 0, 2 and 4 to 7
	 * therefore get the same arguments as in Light1.
	 */
	static Group createLight2Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleLight2", book.getOrCreateSparklines());
	    final Object black = null;

	    // Worked case for index 0: each border call reads (k, "thin", 4, 5, 0) for k = 3, 4, 5 and
	    // 0, where Light1 passes (k, "thin", 4, 4, 0).
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 5, 0);
	    element.setBorderColor(4, "thin", 4, 5, 0);
	    element.setBorderColor(5, "thin", 4, 5, 0);
	    element.setBorderColor(0, "thin", 4, 5, 0);
	    slicerStyle.setElement(0, 1, element);

	    // Index 9 keeps its single slot 0 border, which also takes the trailing arguments 4, 5, 0.
	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 5, 0);
	    slicerStyle.setElement(9, 1, element);

	    // Parts 0 and 2 use only ARGB ints: components 0 then 255 for part 0, and 130 then 255 for
	    // part 2. Neither takes anything from the style integer.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1's slot fills become (1, 4, 5, 0.5999938962981048) and (2, 4, 5,
	    // 0.5999938962981048). The slot 0 fill and the 153 borders are the same as in Light1.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 5, 0.5999938962981048);
	    element.setFillColor(2, 4, 5, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 uses (4, 5, 0.7999816888943144) for slots 1 and 2, and components 130 for slot 0.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 5, 0.7999816888943144);
	    element.setFillColor(2, 4, 5, 0.7999816888943144);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    // The gradient is rebuilt on every call with the stop values used by the Light and Dark
	    // methods, 248, 225, 98 then 252, 247, 224. Editing the values here changes this style
	    // only.
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // The four gradient parts copy the Light1 sequence exactly, and no argument in them
	    // depends on the integer 5.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    // Index 7 is the last setPartStyle call before the Group is returned.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);
        
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleLight3". This is the Light1 layout with the style
	 * integer 6, which appears in the index 0 and index 9 borders and in the slot 1 and 2 fills of
	 * parts 1 and 3.
	 */
	static Group createLight3Style(Workbook book)
    {
	    Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleLight3", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 gets fill (0, 4, 1, 0), a white foreground, and borders (k, "thin", 4, 6, 0) on
	    // slots 3, 4, 5 and 0.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 6, 0);
	    element.setBorderColor(4, "thin", 4, 6, 0);
	    element.setBorderColor(5, "thin", 4, 6, 0);
	    element.setBorderColor(0, "thin", 4, 6, 0);
	    slicerStyle.setElement(0, 1, element);

	    // Index 9 is bold, with fill (0, 4, 1, 0) and one slot 0 border with trailing arguments 4,
	    // 6, 0.
	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 6, 0);
	    slicerStyle.setElement(9, 1, element);

	    // Part 0 sets slot 0 to components 0 before setFillType(1), and slots 1 and 2 to
	    // components 255 after it. Its borders are 204.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    // Part 2 changes slot 0 to 130 and the borders to 224, and it is stored ahead of part 1.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 with integer 6 reads setFillColor(1, 4, 6, 0.5999938962981048), and likewise for
	    // slot 2.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 6, 0.5999938962981048);
	    element.setFillColor(2, 4, 6, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 uses integer 6 with the fraction 0.7999816888943144 on both slots 1 and 2, and
	    // borders at 204.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 6, 0.7999816888943144);
	    element.setFillColor(2, 4, 6, 0.7999816888943144);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // One gradient instance feeds the four applyGradient calls for indices 4 to 7 in this
	    // method.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);
        
		// The method returns after index 7, and no further element is added.
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleLight4". Compared with createLight3Style, each 6 in
	 * the style-dependent calls becomes 7, and apart from the name nothing else changes.
	 */
	static Group createLight4Style(Workbook book)
    {
	    Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleLight4", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders read (k, "thin", 4, 7, 0), and its fill and foreground match the other
	    // Light methods.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 7, 0);
	    element.setBorderColor(4, "thin", 4, 7, 0);
	    element.setBorderColor(5, "thin", 4, 7, 0);
	    element.setBorderColor(0, "thin", 4, 7, 0);
	    slicerStyle.setElement(0, 1, element);

	    // The index 9 border reads (0, "thin", 4, 7, 0).
	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 7, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 uses (1, 4, 7, 0.5999938962981048) and (2, 4, 7, 0.5999938962981048), with
	    // borders at 153.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 7, 0.5999938962981048);
	    element.setFillColor(2, 4, 7, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 uses (1, 4, 7, 0.7999816888943144) and the same for slot 2, with slot 0 at 130
	    // and borders at 204.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 7, 0.7999816888943144);
	    element.setFillColor(2, 4, 7, 0.7999816888943144);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    // The gradient stops again run from 248, 225, 98 at position 0 to 252, 247, 224 at
	    // position 1, at angle 90.
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // This is the gradient part for index 4. Indices 5 to 7 below repeat it on new elements.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);
        
		// The returned Group carries the name "SlicerStyleLight4" and the ten elements set above.
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleLight5", the Light layout with style integer 8.
	 */
	static Group createLight5Style(Workbook book)
    {
	    Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleLight5", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 gets four thin borders with 4, 8, 0. Its slot 0 fill of 4, 1, 0 is the value the
	    // index 0 element receives in every method of this file.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 8, 0);
	    element.setBorderColor(4, "thin", 4, 8, 0);
	    element.setBorderColor(5, "thin", 4, 8, 0);
	    element.setBorderColor(0, "thin", 4, 8, 0);
	    slicerStyle.setElement(0, 1, element);

	    // Index 9 gets a bold font and a slot 0 border with 4, 8, 0.
	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 8, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 puts (4, 8, 0.5999938962981048) on slots 1 and 2. Its slot 0 components are 0 and
	    // its borders 153.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 8, 0.5999938962981048);
	    element.setFillColor(2, 4, 8, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 puts (4, 8, 0.7999816888943144) on slots 1 and 2. Its slot 0 components are 130
	    // and its borders 204.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 8, 0.7999816888943144);
	    element.setFillColor(2, 4, 8, 0.7999816888943144);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // From part 4 onward each element gets a slot 0 fill with components 0, the shared
	    // gradient and borders at 153, and none of these parts uses the integer 8.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

		// After index 7 the Group is returned with no further changes.
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleLight6", the last Light method, with style integer 9.
	 * createDark5AltStyle uses the same integer 9 in its own style-dependent calls.
	 */
	static Group createLight6Style(Workbook book) {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleLight6", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders read (k, "thin", 4, 9, 0) for the four slots.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 9, 0);
	    element.setBorderColor(4, "thin", 4, 9, 0);
	    element.setBorderColor(5, "thin", 4, 9, 0);
	    element.setBorderColor(0, "thin", 4, 9, 0);
	    slicerStyle.setElement(0, 1, element);

	    // Index 9 gets a bold font and a single slot 0 border with 4, 9, 0.
	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 9, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 255, 255, 255).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 uses slot fills (4, 9, 0.5999938962981048) and borders at 153.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 9, 0.5999938962981048);
	    element.setFillColor(2, 4, 9, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 uses slot fills (4, 9, 0.7999816888943144), slot 0 at 130 and borders at 204.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 9, 0.7999816888943144);
	    element.setFillColor(2, 4, 9, 0.7999816888943144);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // The four gradient parts that follow are the same as in every Light method.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);
        
		// The method returns the Group after the index 7 element.
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleOther1". For parts 0 to 7 it keeps the Light layout,
	 * including the order of fill, setFillType and border calls and the shared gradient. Every
	 * call of the (4, n, fraction) form, however, passes 0 as the integer, and several pass
	 * negative fractions.
	 */
	static Group createOther1Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleOther1", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders use (4, 0, -0.499984740745262), so their last argument is not zero.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 0, -0.499984740745262);
	    element.setBorderColor(4, "thin", 4, 0, -0.499984740745262);
	    element.setBorderColor(5, "thin", 4, 0, -0.499984740745262);
	    element.setBorderColor(0, "thin", 4, 0, -0.499984740745262);
	    slicerStyle.setElement(0, 1, element);

	    // The index 9 border uses (4, 0, -0.3499862666707358), a different fraction from index 0,
	    // so the two top-level elements do not share border arguments in this style.
	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
	    slicerStyle.setElement(9, 1, element);

	    // Part 0 sets slot 0 to components 0 and calls setFillType(1). Slots 1 and 2 then become
	    // (4, 0, 0) instead of the ARGB 255 components used by the Light methods, and the borders
	    // stay at 204.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 0, 0);
	    element.setFillColor(2, 4, 0, 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    // Part 2 sets slot 0 to 130, slots 1 and 2 again to (4, 0, 0), and borders to 224. Parts 0
	    // and 2 therefore differ only in the slot 0 and border values.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 0, 0);
	    element.setFillColor(2, 4, 0, 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 puts -0.249977111117893 on slots 1 and 2, a negative value where the Light
	    // methods pass 0.5999938962981048. Its borders are 153.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 0, -0.249977111117893);
	    element.setFillColor(2, 4, 0, -0.249977111117893);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 puts -0.1499984740745262 on slots 1 and 2, with borders at 204. Compared with
	    // part 1, slot 0 moves from components 0 to 130 and the fraction moves from
	    // -0.249977111117893 to -0.1499984740745262.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 0, -0.1499984740745262);
	    element.setFillColor(2, 4, 0, -0.1499984740745262);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    // The gradient for indices 4 to 7 is the same as the Light and Dark gradients, and Other1
	    // does not alter it.
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // Parts 4 to 7 repeat the Light gradient parts exactly, with slot 0 components 0 and
	    // borders at 153.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

		// The returned Group holds the same ten indices as every other style in this file.
		return slicerStyle;
	}

	/**
	 * Returns a new Group named "SlicerStyleOther2". Unlike the other methods it never calls
	 * setFillType and never passes the (4, n, fraction) form to setBorderColor. Its top-level
	 * borders are ARGB ints, and parts 0 to 3 each get their own two-stop gradient, built one
	 * after another in the gradient variable, before the four shared-gradient parts.
	 */
	static Group createOther2Style(Workbook book) {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleOther2", book.getOrCreateSparklines());
		final Object black = null;

		TableStyleElement element = new TableStyleElement(book);
		element.setFillColor(0, 4, 1, 0);
		element.setForegroundColor(Brush.getWhite());
		// Index 0 borders use alpha 255 and components 79, 129, 189 on all four slots.
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 79, 129, 189).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 79, 129, 189).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 79, 129, 189).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 79, 129, 189).toArgb(), 0);
		slicerStyle.setElement(0, 1, element);

		element = new TableStyleElement(book);
		element.getFont().setBold(true);
		element.setFillColor(0, 4, 1, 0);
		// The index 9 border takes the same 79, 129, 189 value, on slot 0 only.
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 79, 129, 189).toArgb(), 0);
		slicerStyle.setElement(9, 1, element);

		// gradient starts as null and gets a new GradientFill before each use. Reassigning it only
		// rebinds the local variable, so an instance that has already been applied is not changed
		// by the later setup.
		GradientFill gradient = null;
		// Part 0 is built in element2, a second variable, while element still refers to the index
		// 9 element. element is reassigned only after part 0 has been stored.
		TableStyleElement element2 = new TableStyleElement(book);

		gradient = new GradientFill();
		gradient.angle = 90;
		gradient.positions = new double[2];
		gradient.stops = new GradientStop2[2];
		gradient.positions[0] = 0;
		// These two stops get their kind and colour through the three-argument constructor (false,
		// 2, int), not the setColorValue call that every other stop in this file uses.
		GradientStop2 gs2_1 = new GradientStop2(false, 2, Brush.fromArgb(255, 232, 235, 238).toArgb());
		gradient.stops[0] = gs2_1;
		gradient.positions[1] = 1;
		// The part 0 gradient runs from 232, 235, 238 at position 0 to 248, 248, 250 at position
		// 1.
		GradientStop2 gs2_2 = new GradientStop2(false, 2, Brush.fromArgb(255, 248, 248, 250).toArgb());
		gradient.stops[1] = gs2_2;
		// Slot 0 is set to components 0 before applyGradient, the same order the gradient parts of
		// the other methods use.
		element2.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		GradientFill.applyGradient(gradient, element2);
		element2.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element2.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element2.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element2.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		slicerStyle.setPartStyle(0, element2);


        // Part 2 sets slot 0 to 130, then builds a new gradient from 242, 244, 246 to 254, 254,
        // 254, then sets borders to 224. The slot 0 call comes before the gradient is built and
        // therefore still before applyGradient.
        element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
		gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_3 = new GradientStop2(false);
	    gs2_3.setColorValue(2, Brush.fromArgb(255, 242, 244, 246).toArgb());
	    gradient.stops[0] = gs2_3;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_4 = new GradientStop2(false);
	    gs2_4.setColorValue(2, Brush.fromArgb(255, 254, 254, 254).toArgb());
	    gradient.stops[1] = gs2_4;
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 224, 224, 224).toArgb(), 0);
		slicerStyle.setPartStyle(2, element);

		// Part 1 sets slot 0 to components 0 and uses a gradient from 163, 187, 223 to 202, 222,
		// 246, with borders at 153.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
		gradient = new GradientFill();
		gradient.angle = 90;
		gradient.positions = new double[2];
		gradient.stops = new GradientStop2[2];
		gradient.positions[0] = 0;
		GradientStop2 gs2_5 = new GradientStop2(false);
		gs2_5.setColorValue(2, Brush.fromArgb(255, 163, 187, 223).toArgb());
		gradient.stops[0] = gs2_5;
		gradient.positions[1] = 1;
		GradientStop2 gs2_6 = new GradientStop2(false);
		gs2_6.setColorValue(2, Brush.fromArgb(255, 202, 222, 246).toArgb());
		gradient.stops[1] = gs2_6;
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(1, element);

		// Part 3 sets slot 0 to 130 and uses a gradient from 209, 224, 245 to 233, 242, 251, with
		// borders at 204.
		element = new TableStyleElement(book);
		element.setFillColor(0, 2, Brush.fromArgb(255, 130, 130, 130).toArgb(), 0);
		gradient = new GradientFill();
		gradient.angle = 90;
		gradient.positions = new double[2];
		gradient.stops = new GradientStop2[2];
		gradient.positions[0] = 0;
		GradientStop2 gs2_7 = new GradientStop2(false);
		gs2_7.setColorValue(2, Brush.fromArgb(255, 209, 224, 245).toArgb());
		gradient.stops[0] = gs2_7;
		gradient.positions[1] = 1;
		GradientStop2 gs2_8 = new GradientStop2(false);
		gs2_8.setColorValue(2, Brush.fromArgb(255, 233, 242, 251).toArgb());
		gradient.stops[1] = gs2_8;
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 204, 204, 204).toArgb(), 0);
		slicerStyle.setPartStyle(3, element);

		// gradient shared by parts 4 to 7
		gradient = new GradientFill();
        gradient.angle = 90;
        gradient.positions = new double[2];
        gradient.stops = new GradientStop2[2];
        gradient.positions[0] = 0;
        GradientStop2 gs2_9 = new GradientStop2(false);
        gs2_9.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
        gradient.stops[0] = gs2_9;
        gradient.positions[1] = 1;
        GradientStop2 gs2_10 = new GradientStop2(false);
        // The second stop here is 252, 247, 244, while the shared gradient in the other methods
        // ends at 252, 247, 224.
        gs2_10.setColorValue(2, Brush.fromArgb(255, 252, 247, 244).toArgb());
        gradient.stops[1] = gs2_10;
		   
		// Parts 4 to 7 start from fill (0, 4, 1, 0), the same arguments as the index 0 fill,
		// instead of the ARGB components 0 that the other methods' gradient parts use. They then
		// apply the shared gradient and borders at 153.
		element = new TableStyleElement(book);
		element.setFillColor(0, 4, 1, 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(4, element);

		element = new TableStyleElement(book);
		element.setFillColor(0, 4, 1, 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(5, element);

		element = new TableStyleElement(book);
		element.setFillColor(0, 4, 1, 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(6, element);

		element = new TableStyleElement(book);
		element.setFillColor(0, 4, 1, 0);
		GradientFill.applyGradient(gradient, element);
		element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
		slicerStyle.setPartStyle(7, element);

		// The method returns after index 7, with parts 0 to 7 all filled through applyGradient.
		return slicerStyle;
	}
	
	/**
	 * Returns a new Group named "SlicerStyleDark1". Its index 0 and 9 elements match
	 * createLight1Style. Parts 0 and 2 use ARGB components 192 and 223, and parts 1 and 3 use the
	 * (4, n, fraction) form for both fill and border, with n = 4. Parts 4 to 7 are the same
	 * gradient parts as in the Light methods.
	 */
	static Group createDark1Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleDark1", book.getOrCreateSparklines());
	    final Object black = null;

	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 4, 0);
	    element.setBorderColor(4, "thin", 4, 4, 0);
	    element.setBorderColor(5, "thin", 4, 4, 0);
	    element.setBorderColor(0, "thin", 4, 4, 0);
	    slicerStyle.setElement(0, 1, element);

	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 4, 0);
	    slicerStyle.setElement(9, 1, element);

	    // Part 0 sets slot 0 to components 0 and calls setFillType(1). Slots 1 and 2 and all four
	    // borders are then set to 192, 192, 192, so fill and border share one value.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    // Part 2 sets slot 0 to 149, and slots 1 and 2 and the borders to 223.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 149, 149, 149).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 uses no ARGB ints: slot 0 is (4, 0, 0), and slots 1 and 2 and all four borders
	    // are (4, 4, 0). The integer 4 here and in part 3 is the one that Dark2 through
	    // createDark5AltStyle replace with 5 to 9.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 0, 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 4, 0);
	    element.setFillColor(2, 4, 4, 0);
	    element.setBorderColor(3, "thin", 4, 4, 0);
	    element.setBorderColor(4, "thin", 4, 4, 0);
	    element.setBorderColor(5, "thin", 4, 4, 0);
	    element.setBorderColor(0, "thin", 4, 4, 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 sets slot 0 to (4, 4, -0.249977111117893), the only negative fraction in the Dark
	    // methods, and slots 1 and 2 and the borders to (4, 4, 0.5999938962981048).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 4, -0.249977111117893);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 4, 0.5999938962981048);
	    element.setFillColor(2, 4, 4, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 4, 4, 0.5999938962981048);
	    element.setBorderColor(4, "thin", 4, 4, 0.5999938962981048);
	    element.setBorderColor(5, "thin", 4, 4, 0.5999938962981048);
	    element.setBorderColor(0, "thin", 4, 4, 0.5999938962981048);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    // The gradient's angle and stops match the Light methods: 248, 225, 98 to 252, 247, 224 at
	    // angle 90.
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // Parts 4 to 7 match the Light gradient parts call for call.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

	    // The caller gets the Group with indices 0 and 9 from setElement and indices 0 to 7 from
	    // setPartStyle.
	    return slicerStyle;
    }

	/**
	 * Returns a new Group named "SlicerStyleDark2", the Dark1 layout with the style integer 5 in
	 * eighteen calls. Five of these are border calls on indices 0 and 9, six are in part 1 and
	 * seven are in part 3.
	 */
	static Group createDark2Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleDark2", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 gets a white foreground and borders (k, "thin", 4, 5, 0).
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 5, 0);
	    element.setBorderColor(4, "thin", 4, 5, 0);
	    element.setBorderColor(5, "thin", 4, 5, 0);
	    element.setBorderColor(0, "thin", 4, 5, 0);
	    slicerStyle.setElement(0, 1, element);

	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 5, 0);
	    slicerStyle.setElement(9, 1, element);

	    // Parts 0 and 2 carry only ARGB ints, 0 and 192 for part 0 and 149 and 223 for part 2, and
	    // these values are the same in all six Dark methods.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 149, 149, 149).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // In part 1, slot 0 stays at (4, 0, 0), while slots 1 and 2 and the borders become (4, 5,
	    // 0).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 0, 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 5, 0);
	    element.setFillColor(2, 4, 5, 0);
	    element.setBorderColor(3, "thin", 4, 5, 0);
	    element.setBorderColor(4, "thin", 4, 5, 0);
	    element.setBorderColor(5, "thin", 4, 5, 0);
	    element.setBorderColor(0, "thin", 4, 5, 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 sets slot 0 to (4, 5, -0.249977111117893), and slots 1 and 2 and the borders to
	    // (4, 5, 0.5999938962981048).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 5, -0.249977111117893);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 5, 0.5999938962981048);
	    element.setFillColor(2, 4, 5, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 4, 5, 0.5999938962981048);
	    element.setBorderColor(4, "thin", 4, 5, 0.5999938962981048);
	    element.setBorderColor(5, "thin", 4, 5, 0.5999938962981048);
	    element.setBorderColor(0, "thin", 4, 5, 0.5999938962981048);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // The gradient parts do not depend on the integer 5.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

	    return slicerStyle;
    }

	/**
	 * Returns a new Group named "SlicerStyleDark3", the Dark layout with style integer 6 in the
	 * same eighteen calls.
	 */
	static Group createDark3Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleDark3", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders read (k, "thin", 4, 6, 0), and index 9 below uses the same trailing
	    // arguments.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 6, 0);
	    element.setBorderColor(4, "thin", 4, 6, 0);
	    element.setBorderColor(5, "thin", 4, 6, 0);
	    element.setBorderColor(0, "thin", 4, 6, 0);
	    slicerStyle.setElement(0, 1, element);

	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 6, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 149, 149, 149).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 sets slot 0 to (4, 0, 0), and slots 1 and 2 and all borders to (4, 6, 0).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 0, 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 6, 0);
	    element.setFillColor(2, 4, 6, 0);
	    element.setBorderColor(3, "thin", 4, 6, 0);
	    element.setBorderColor(4, "thin", 4, 6, 0);
	    element.setBorderColor(5, "thin", 4, 6, 0);
	    element.setBorderColor(0, "thin", 4, 6, 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 sets slot 0 to (4, 6, -0.249977111117893), and the other fills and the borders to
	    // (4, 6, 0.5999938962981048).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 6, -0.249977111117893);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 6, 0.5999938962981048);
	    element.setFillColor(2, 4, 6, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 4, 6, 0.5999938962981048);
	    element.setBorderColor(4, "thin", 4, 6, 0.5999938962981048);
	    element.setBorderColor(5, "thin", 4, 6, 0.5999938962981048);
	    element.setBorderColor(0, "thin", 4, 6, 0.5999938962981048);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // Each of the four gradient elements below gets slot 0 components 0, the shared gradient
	    // and borders at 153.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

	    return slicerStyle;
    }

	/**
	 * Returns a new Group named "SlicerStyleDark4", the Dark layout with style integer 7.
	 */
	static Group createDark4Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleDark4", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders read (k, "thin", 4, 7, 0).
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 7, 0);
	    element.setBorderColor(4, "thin", 4, 7, 0);
	    element.setBorderColor(5, "thin", 4, 7, 0);
	    element.setBorderColor(0, "thin", 4, 7, 0);
	    slicerStyle.setElement(0, 1, element);

	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 7, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 149, 149, 149).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 sets slots 1 and 2 and all four borders to (4, 7, 0), with slot 0 at (4, 0, 0).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 0, 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 7, 0);
	    element.setFillColor(2, 4, 7, 0);
	    element.setBorderColor(3, "thin", 4, 7, 0);
	    element.setBorderColor(4, "thin", 4, 7, 0);
	    element.setBorderColor(5, "thin", 4, 7, 0);
	    element.setBorderColor(0, "thin", 4, 7, 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 sets slot 0 to (4, 7, -0.249977111117893), and the rest to (4, 7,
	    // 0.5999938962981048).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 7, -0.249977111117893);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 7, 0.5999938962981048);
	    element.setFillColor(2, 4, 7, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 4, 7, 0.5999938962981048);
	    element.setBorderColor(4, "thin", 4, 7, 0.5999938962981048);
	    element.setBorderColor(5, "thin", 4, 7, 0.5999938962981048);
	    element.setBorderColor(0, "thin", 4, 7, 0.5999938962981048);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // Indices 4 to 7 share the one gradient built just above.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

	    return slicerStyle;
    }

	/**
	 * Returns a new Group named "SlicerStyleDark5", the Dark layout with style integer 8.
	 */
	static Group createDark5Style(Workbook book)
    {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleDark5", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders read (k, "thin", 4, 8, 0).
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 8, 0);
	    element.setBorderColor(4, "thin", 4, 8, 0);
	    element.setBorderColor(5, "thin", 4, 8, 0);
	    element.setBorderColor(0, "thin", 4, 8, 0);
	    slicerStyle.setElement(0, 1, element);

	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 8, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 149, 149, 149).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 sets slots 1 and 2 and the borders to (4, 8, 0), with slot 0 at (4, 0, 0).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 0, 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 8, 0);
	    element.setFillColor(2, 4, 8, 0);
	    element.setBorderColor(3, "thin", 4, 8, 0);
	    element.setBorderColor(4, "thin", 4, 8, 0);
	    element.setBorderColor(5, "thin", 4, 8, 0);
	    element.setBorderColor(0, "thin", 4, 8, 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 sets slot 0 to (4, 8, -0.249977111117893), and the other fills and borders to (4,
	    // 8, 0.5999938962981048).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 8, -0.249977111117893);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 8, 0.5999938962981048);
	    element.setFillColor(2, 4, 8, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 4, 8, 0.5999938962981048);
	    element.setBorderColor(4, "thin", 4, 8, 0.5999938962981048);
	    element.setBorderColor(5, "thin", 4, 8, 0.5999938962981048);
	    element.setBorderColor(0, "thin", 4, 8, 0.5999938962981048);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // The gradient parts that follow are the same as those of the other Dark methods.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

	    // The Group is returned with all ten elements attached.
	    return slicerStyle;
    }

	/**
	 * Returns a new Group whose name string is "SlicerStyleDark6". It follows the Dark layout with
	 * style integer 9, the same value createLight6Style uses.
	 */
	static Group createDark5AltStyle(Workbook book) {
		Group slicerStyle = new Group(book.getOrCreateScenarios(), "SlicerStyleDark6", book.getOrCreateSparklines());
	    final Object black = null;

	    // Index 0 borders read (k, "thin", 4, 9, 0), and index 9 uses 4, 9, 0 on slot 0.
	    TableStyleElement element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 1, 0);
	    element.setForegroundColor(Brush.getWhite());
	    element.setBorderColor(3, "thin", 4, 9, 0);
	    element.setBorderColor(4, "thin", 4, 9, 0);
	    element.setBorderColor(5, "thin", 4, 9, 0);
	    element.setBorderColor(0, "thin", 4, 9, 0);
	    slicerStyle.setElement(0, 1, element);

	    element = new TableStyleElement(book);
	    element.getFont().setBold(true);
	    element.setFillColor(0, 4, 1, 0);
	    element.setBorderColor(0, "thin", 4, 9, 0);
	    slicerStyle.setElement(9, 1, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 192, 192, 192).toArgb(), 0);
	    slicerStyle.setPartStyle(0, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 149, 149, 149).toArgb(), 0);
	    element.setFillType(1);
	    element.setFillColor(1, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setFillColor(2, 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 223, 223, 223).toArgb(), 0);
	    slicerStyle.setPartStyle(2, element);

	    // Part 1 sets slot 0 to (4, 0, 0), and slots 1 and 2 and all borders to (4, 9, 0).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 0, 0);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 9, 0);
	    element.setFillColor(2, 4, 9, 0);
	    element.setBorderColor(3, "thin", 4, 9, 0);
	    element.setBorderColor(4, "thin", 4, 9, 0);
	    element.setBorderColor(5, "thin", 4, 9, 0);
	    element.setBorderColor(0, "thin", 4, 9, 0);
	    slicerStyle.setPartStyle(1, element);

	    // Part 3 sets slot 0 to (4, 9, -0.249977111117893), and the other fills and borders to (4,
	    // 9, 0.5999938962981048).
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 4, 9, -0.249977111117893);
	    element.setFillType(1);
	    element.setFillColor(1, 4, 9, 0.5999938962981048);
	    element.setFillColor(2, 4, 9, 0.5999938962981048);
	    element.setBorderColor(3, "thin", 4, 9, 0.5999938962981048);
	    element.setBorderColor(4, "thin", 4, 9, 0.5999938962981048);
	    element.setBorderColor(5, "thin", 4, 9, 0.5999938962981048);
	    element.setBorderColor(0, "thin", 4, 9, 0.5999938962981048);
	    slicerStyle.setPartStyle(3, element);

	    // gradient shared by parts 4 to 7
	    GradientFill gradient = new GradientFill();
	    gradient.angle = 90;
	    gradient.positions = new double[2];
	    gradient.stops = new GradientStop2[2];
	    gradient.positions[0] = 0;
	    GradientStop2 gs2_1 = new GradientStop2(false);
	    gs2_1.setColorValue(2, Brush.fromArgb(255, 248, 225, 98).toArgb());
	    gradient.stops[0] = gs2_1;
	    gradient.positions[1] = 1;
	    GradientStop2 gs2_2 = new GradientStop2(false);
	    gs2_2.setColorValue(2, Brush.fromArgb(255, 252, 247, 224).toArgb());
	    gradient.stops[1] = gs2_2;
	    // Parts 4 to 7 are the shared-gradient parts with borders at 153, and none of them depends
	    // on 9.
	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(4, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(5, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(6, element);

	    element = new TableStyleElement(book);
	    element.setFillColor(0, 2, Brush.fromArgb(255, 0, 0, 0).toArgb(), 0);
	    GradientFill.applyGradient(gradient, element);
	    element.setBorderColor(3, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(4, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(5, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    element.setBorderColor(0, "thin", 2, Brush.fromArgb(255, 153, 153, 153).toArgb(), 0);
	    slicerStyle.setPartStyle(7, element);

		// After index 7 the Group is returned, and this method keeps no reference to it.
		return slicerStyle;
	}
}
