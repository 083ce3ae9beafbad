/*
 * Each static method here allocates a fixed-size array of TableStyleElement objects bound to the
 * given workbook. It fills the array in creation order while setting colors, fill pattern, bold
 * fonts and thin borders, then creates a named TableStyle and attaches every element to it under
 * an integer element code. Light24 through Light28 share one layout and differ only in the third
 * argument passed to setColor and to most setBorder calls (5, 6, 7, 8 and 9 in turn). Light3 and
 * Light4 share a second layout and differ in the same way, using 5 and 6. No state is shared
 * between methods or calls: each call builds fresh elements and a fresh TableStyle, and the array
 * slot number is the only link between the build phase and the attach phase.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the light pivot table styles Light 24 through Light 28, plus Light 3
// and Light 4, and returns each as a TableStyle.
class PivotStyleFactory
{
    /**
     * Builds ten elements and returns a style named PivotStyleLight24 with ten element codes set.
     * The value 5, passed as the third argument to every setColor call and to each setBorder call
     * whose last argument is 0.0, is what separates this style from the four methods after it. The
     * two borders of slot 5, with arguments 4, 1 and 0.4999…, are the same in all five methods.
     */
    static TableStyle createPivotStyleLight24(Workbook workbook)
    {
        // The length must match the number of elements created below. One extra creation would
        // throw ArrayIndexOutOfBoundsException, and one fewer would leave slot 9 null, which would
        // then be passed to setElementStyle.
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        // Post-incremented on every store, so slot k holds the (k+1)th element created. The attach
        // step at the end refers to elements only by these slot numbers, so the creation order is
        // part of the result.
        int tableStyleElementIndex = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        // The element is stored before it is configured. Because the array keeps the reference,
        // the setters that follow still change the stored object.
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        // Slots 0 to 3 get identical settings but are separate instances, each later attached
        // under its own element code.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // The pattern type is set before the two color slots 1 and 2, the same order used by every
        // element in this file that sets a fill.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 5, 0.7999816888943144);
        // Slot 5 repeats the fill of slot 4 and adds two borders, at positions 5 and 0. Their
        // color arguments are 4, 1 with last argument 0.4999… rather than this method's own value,
        // so this pair is identical in Light24 to Light28.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 5, 0.7999816888943144);
        tableStyleElement.setBorder(5, "thin", 4, 1, 0.499984740745262);
        tableStyleElement.setBorder(0, "thin", 4, 1, 0.499984740745262);
        // Slot 6 is a fifth copy of the plain slot 0 color, attached under code 8.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        // Slots 7 and 8 share the slot 0 color and add one border each, at positions 5 and 0, the
        // two positions that slot 5 combines.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
        // Slot 9 has the most settings: one color and five thin borders at positions 3, 4, 5, 0
        // and 8. It ends up under code 0.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        tableStyleElement.setBorder(3, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(4, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(8, "thin", 4, 5, 0.0);
        // The style is created only after all ten elements exist, and its name is the only part of
        // this constructor call that differs between methods. A null workbook fails here at the
        // latest with NullPointerException, after the element constructors have already received
        // it.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight24");
        // Elements are attached in reverse creation order: slot 9 goes to code 0, slot 8 to code
        // 9, and so on down to slot 0 at code 1. For example, code 3 receives slot 4, the plain
        // fill without borders, and code 5 receives slot 5, the same fill with two borders.
        // Reordering the creation blocks above therefore changes which code gets which look, and
        // raises no error.
        tableStyle.setElementStyle(0, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(8, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(15, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[0]);
        // Each call returns a new TableStyle built from new elements; nothing is cached between
        // calls.
        return tableStyle;
    }

    /**
     * Same ten-element layout, slot order and code mapping as Light24, with 6 in place of 5 as the
     * third argument of setColor and of every setBorder call whose last argument is 0.0.
     */
    static TableStyle createPivotStyleLight25(Workbook workbook)
    {
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int tableStyleElementIndex = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // As in Light24, slots 0 to 3 are identical color-only elements that end up under codes 1,
        // 20, 19 and 15.
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 4 is the bare fill, attached under code 3. The pattern type is set before color
        // slots 1 and 2.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 6, 0.7999816888943144);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 6, 0.7999816888943144);
        // These two borders keep 4, 1 and 0.4999… exactly as in Light24; only the calls that pass
        // the method's own value were changed from 5 to 6.
        tableStyleElement.setBorder(5, "thin", 4, 1, 0.499984740745262);
        tableStyleElement.setBorder(0, "thin", 4, 1, 0.499984740745262);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
        // Slot 9 again gets five borders at positions 3, 4, 5, 0 and 8 and is attached under code
        // 0.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 6, -0.249977111117893);
        tableStyleElement.setBorder(3, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(4, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(8, "thin", 4, 6, 0.0);
        // The name is the only other difference from Light24.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight25");
        // Same reverse mapping as Light24, from slot 9 at code 0 through slot 0 at code 1. The
        // five Light24 to Light28 methods stay parallel only if a change here is repeated in the
        // other four.
        tableStyle.setElementStyle(0, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(8, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(15, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Same layout and mapping as Light24, using 7 as the method's own third argument for setColor
     * and for the setBorder calls that end in 0.0.
     */
    static TableStyle createPivotStyleLight26(Workbook workbook)
    {
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int tableStyleElementIndex = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 4 is the bare fill, attached under code 3. Slot 5 below adds the shared 4, 1,
        // 0.4999… border pair.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 7, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 7, 0.7999816888943144);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 7, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 7, 0.7999816888943144);
        tableStyleElement.setBorder(5, "thin", 4, 1, 0.499984740745262);
        tableStyleElement.setBorder(0, "thin", 4, 1, 0.499984740745262);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        // Slots 7 and 8 each add a single border, at position 5 and at position 0, and end up
        // under codes 29 and 9.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement.setBorder(5, "thin", 4, 7, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement.setBorder(0, "thin", 4, 7, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 7, -0.249977111117893);
        tableStyleElement.setBorder(3, "thin", 4, 7, 0.0);
        tableStyleElement.setBorder(4, "thin", 4, 7, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 7, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 7, 0.0);
        tableStyleElement.setBorder(8, "thin", 4, 7, 0.0);
        // The style is built only after the array is full, because setElementStyle reads slots by
        // fixed index.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight26");
        // Slot 9 goes to code 0 and slot 0 to code 1, following the same reverse order as the
        // other four methods of this layout.
        tableStyle.setElementStyle(0, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(8, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(15, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Same layout and mapping as Light24, using 8 as the method's own third argument.
     */
    static TableStyle createPivotStyleLight27(Workbook workbook)
    {
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int tableStyleElementIndex = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Fill elements set the pattern type first, then color slots 1 and 2 with last argument
        // 0.7999…, in contrast to the -0.2499… used in color slot 0.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 8, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 8, 0.7999816888943144);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 8, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 8, 0.7999816888943144);
        tableStyleElement.setBorder(5, "thin", 4, 1, 0.499984740745262);
        tableStyleElement.setBorder(0, "thin", 4, 1, 0.499984740745262);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement.setBorder(5, "thin", 4, 8, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement.setBorder(0, "thin", 4, 8, 0.0);
        // Slot 9 has five borders, at positions 3, 4, 5, 0 and 8, and is attached under code 0.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 8, -0.249977111117893);
        tableStyleElement.setBorder(3, "thin", 4, 8, 0.0);
        tableStyleElement.setBorder(4, "thin", 4, 8, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 8, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 8, 0.0);
        tableStyleElement.setBorder(8, "thin", 4, 8, 0.0);
        // The returned style is independent of any earlier call for the same workbook, since every
        // element is newly created here.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight27");
        // The mapping runs from slot 9 at code 0 down to slot 0 at code 1, matching Light24.
        tableStyle.setElementStyle(0, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(8, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(15, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Same layout and mapping as Light24, using 9 as the method's own third argument, the last
     * value in the 5 to 9 sequence.
     */
    static TableStyle createPivotStyleLight28(Workbook workbook)
    {
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int tableStyleElementIndex = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 4 is the bare fill under code 3. Slot 5 below repeats it and adds the shared
        // two-border pair.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 9, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 9, 0.7999816888943144);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 9, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 9, 0.7999816888943144);
        tableStyleElement.setBorder(5, "thin", 4, 1, 0.499984740745262);
        tableStyleElement.setBorder(0, "thin", 4, 1, 0.499984740745262);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement.setBorder(5, "thin", 4, 9, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement.setBorder(0, "thin", 4, 9, 0.0);
        // Slot 9 gets the five-border set and is attached under code 0.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 9, -0.249977111117893);
        tableStyleElement.setBorder(3, "thin", 4, 9, 0.0);
        tableStyleElement.setBorder(4, "thin", 4, 9, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 9, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 9, 0.0);
        tableStyleElement.setBorder(8, "thin", 4, 9, 0.0);
        // As in the other methods, the name is the only per-style argument to the constructor.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight28");
        // Same ten assignments as Light24. Code 8 receives slot 6, a plain copy of the slot 0
        // color.
        tableStyle.setElementStyle(0, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(8, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(15, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Builds eleven elements and attaches them under eleven codes. The codes differ from the
     * Light24 layout: 25, 26 and 2 appear here, while 8 and 15 are not set. Only this layout sets
     * bold fonts.
     */
    static TableStyle createPivotStyleLight3(Workbook workbook)
    {
        // Eleven slots for the eleven elements created below. The attach step reads slot 10, so a
        // shorter array fails during the build, and any extra slots would never be read.
        TableStyleElement[] tableStyleElements = new TableStyleElement[11];
        int tableStyleElementIndex = 0;
        // Slots 0 and 1 are identical border-only elements with thin borders at positions 5 and 0.
        // They end up under codes 2 and 1.
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Bold is set on the element's font object. Slots 2 to 5 are all bold, with the third
        // setColor argument alternating 5, 1, 5, 1; they go to codes 26, 25, 20 and 19.
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 6 combines the fill with six thin borders, at positions 3, 4, 5, 0, 8 and 7, each
        // with last argument 0.5999…. It is attached under code 3.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 5, 0.7999816888943144);
        tableStyleElement.setBorder(3, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement.setBorder(4, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement.setBorder(8, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement.setBorder(7, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 7 has the same fill but only the borders at positions 5 and 0, and goes to code 5.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 5, 0.7999816888943144);
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 8 mixes a bold font with a fill whose color slots 1 and 2 both use third argument
        // 0, and its borders use 0.0 as last argument. Color slot 0 is set before the pattern type
        // here, which is why the pattern call sits in the middle. It is attached under code 29.
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 0, 0.0);
        tableStyleElement.setColor(2, 4, 0, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 9 repeats slot 8's font, color and borders without any fill and is attached under
        // code 9.
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 5, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 5, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 10 is neither bold nor filled. Its single border is at position 7 with last
        // argument 0.7999…, the same value this method passes to fill color slots 1 and 2. It goes
        // to code 0.
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement.setBorder(7, "thin", 4, 5, 0.7999816888943144);
        // The style is named only after all eleven elements have been configured.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight3");
        // Reverse order again, now over eleven slots: slot 10 to code 0, slot 9 to 9, slot 8 to
        // 29, slot 7 to 5 and slot 6 to 3. Slots 5 to 2 go to codes 19, 20, 25 and 26, and slots 1
        // and 0 go to codes 1 and 2.
        tableStyle.setElementStyle(0, 1, tableStyleElements[10]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(25, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(26, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(2, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Same eleven-element layout and mapping as Light3, with 6 in place of 5 wherever Light3
     * passes 5 as the third argument. The values 1 and 0 in that position are unchanged, so the
     * bold white-or-black style choices match Light3.
     */
    static TableStyle createPivotStyleLight4(Workbook workbook)
    {
        // Must stay eleven, matching both the number of creations below and the highest slot, 10,
        // read when attaching.
        TableStyleElement[] tableStyleElements = new TableStyleElement[11];
        int tableStyleElementIndex = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slots 0 and 1 are identical border-only elements, at positions 5 and 0, later attached
        // under codes 2 and 1.
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slots 2 to 5 are bold, with the third setColor argument alternating 6, 1, 6, 1.
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 6, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 6, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 6 is the fill with six borders at last argument 0.5999…, attached under code 3;
        // slot 7 below keeps only positions 5 and 0.
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 6, 0.7999816888943144);
        tableStyleElement.setBorder(3, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement.setBorder(4, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement.setBorder(8, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement.setBorder(7, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement.setColor(2, 4, 6, 0.7999816888943144);
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        // Slot 8 sets font and color slot 0 before the pattern type, then fills color slots 1 and
        // 2 with third argument 0. It is attached under code 29.
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement.setPatternType(1);
        tableStyleElement.setColor(1, 4, 0, 0.0);
        tableStyleElement.setColor(2, 4, 0, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.getFont().setBold(true);
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement.setBorder(5, "thin", 4, 6, 0.0);
        tableStyleElement.setBorder(0, "thin", 4, 6, 0.0);
        // Slot 10 has a single position-7 border, attached under code 0.
        tableStyleElement = new TableStyleElement(workbook);
        tableStyleElements[tableStyleElementIndex++] = tableStyleElement;
        tableStyleElement.setColor(0, 4, 1, 0.0);
        tableStyleElement.setBorder(7, "thin", 4, 6, 0.7999816888943144);
        // The name is the only constructor argument that differs from Light3.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight4");
        // Same eleven assignments as Light3. Code 0 receives slot 10, and codes 1 and 2 receive
        // the two identical border-only slots 1 and 0.
        tableStyle.setElementStyle(0, 1, tableStyleElements[10]);
        tableStyle.setElementStyle(9, 1, tableStyleElements[9]);
        tableStyle.setElementStyle(29, 1, tableStyleElements[8]);
        tableStyle.setElementStyle(5, 1, tableStyleElements[7]);
        tableStyle.setElementStyle(3, 1, tableStyleElements[6]);
        tableStyle.setElementStyle(19, 1, tableStyleElements[5]);
        tableStyle.setElementStyle(20, 1, tableStyleElements[4]);
        tableStyle.setElementStyle(25, 1, tableStyleElements[3]);
        tableStyle.setElementStyle(26, 1, tableStyleElements[2]);
        tableStyle.setElementStyle(1, 1, tableStyleElements[1]);
        tableStyle.setElementStyle(2, 1, tableStyleElements[0]);
        // Returns a style built entirely from elements created in this call.
        return tableStyle;
    }
}
