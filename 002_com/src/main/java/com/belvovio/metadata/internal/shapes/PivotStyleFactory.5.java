/*
 * Builds fixed pivot table style presets for a given workbook. Each static method creates new
 * TableStyleElement objects tied to that workbook and sets bold text, fill type, fill colours and
 * border colours on them through numeric codes. It then creates a TableStyle under the workbook's
 * getOrCreateScenarios() container and registers every element under a numeric key with
 * setElement. The methods share no state, so each call returns a new, independent style. Dark4 to
 * Dark7 follow one layout and differ only in their name and one colour argument, while Dark8 uses
 * its own thirteen-element layout.
 */
package com.belvovio.metadata.internal.shapes;

// Builds pivot table style presets, each from a set of table style elements.
class PivotStyleFactory {

    /**
     * Builds the ten-element style named PivotStyleDark4. Every colour call here passes 6 as its
     * third argument, except the setFillColor calls whose first argument is 0; the sibling methods
     * replace that 6 with 7, 8 and 9.
     */
    static TableStyle createPivotStyleDark4(Workbook book) {
        TableStyle tableStyle = null;

        // The array has exactly one slot per element created below; adding an element without
        // enlarging it makes the next styleElements[index] assignment throw
        // ArrayIndexOutOfBoundsException. The elements reach the style through the named locals,
        // not through this array.
        TableStyleElement[] styleElements = new TableStyleElement[10];
        // index is advanced by one before each new element, so the ten elements occupy slots 0 to
        // 9 in the order they are created.
        int index = 0;

        // Each chained assignment stores the new element in the array and in a named local at
        // once; because every element is a new object built from book, two calls never share
        // element instances.
        TableStyleElement wholeTableElement = styleElements[index] = new TableStyleElement(book);
        // These fill and border-7 settings are repeated exactly by firstLineTableStripeElement
        // below, which differs only by adding bold, so changing one of the two leaves them out of
        // step.
        wholeTableElement.setFillColor(0, 4, 0, 0.0);
        // Every element in this file that sets fill colours with first arguments 1 and 2 calls
        // setFillType(1) before them; elements that set only the first-argument-0 colour, such as
        // rowSubheadingElement, make no fill type call.
        wholeTableElement.setFillType(1);
        wholeTableElement.setFillColor(1, 4, 6, -0.499984740745262);
        wholeTableElement.setFillColor(2, 4, 6, -0.499984740745262);
        wholeTableElement.setBorderColor(7, "thin", 4, 6, -0.499984740745262);

        index++;
        TableStyleElement firstLineTableStripeElement = styleElements[index] = new TableStyleElement(book);
        // In this file every getFont().setBold(true) is followed by a setFillColor call with first
        // argument 0 and last argument 0.0.
        firstLineTableStripeElement.getFont().setBold(true);
        firstLineTableStripeElement.setFillColor(0, 4, 0, 0.0);
        firstLineTableStripeElement.setFillType(1);
        firstLineTableStripeElement.setFillColor(1, 4, 6, -0.499984740745262);
        firstLineTableStripeElement.setFillColor(2, 4, 6, -0.499984740745262);
        firstLineTableStripeElement.setBorderColor(7, "thin", 4, 6, -0.499984740745262);

        index++;
        // Only bold and the first-argument-0 colour are set, with no fill type and no borders;
        // this and columnSubheadingElement are the two smallest elements of the style.
        TableStyleElement rowSubheadingElement = styleElements[index] = new TableStyleElement(book);
        rowSubheadingElement.getFont().setBold(true);
        rowSubheadingElement.setFillColor(0, 4, 1, 0.0);

        index++;
        TableStyleElement rowHeadingElement = styleElements[index] = new TableStyleElement(book);
        rowHeadingElement.getFont().setBold(true);
        rowHeadingElement.setFillColor(0, 4, 1, 0.0);
        rowHeadingElement.setFillType(1);
        // Fill and borders use the same codes 4 and 6 but different last arguments:
        // 0.7999816888943144 for the fill, 0.3999755851924192 for borders 5 and 0.
        rowHeadingElement.setFillColor(1, 4, 6, 0.7999816888943144);
        rowHeadingElement.setFillColor(2, 4, 6, 0.7999816888943144);
        rowHeadingElement.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
        rowHeadingElement.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalColumnElement = styleElements[index] = new TableStyleElement(book);
        grandTotalColumnElement.getFont().setBold(true);
        grandTotalColumnElement.setFillColor(0, 4, 1, 0.0);
        // A single border, first argument 0, using the same last argument as rowHeadingElement's
        // fill.
        grandTotalColumnElement.setBorderColor(0, "thin", 4, 6, 0.7999816888943144);

        index++;
        TableStyleElement columnSubheadingElement = styleElements[index] = new TableStyleElement(book);
        // Borders 3 and 4 only; no font or fill calls, so anything not set here stays as a new
        // TableStyleElement starts.
        columnSubheadingElement.setBorderColor(3, "thin", 4, 6, 0.7999816888943144);
        columnSubheadingElement.setBorderColor(4, "thin", 4, 6, 0.7999816888943144);

        index++;
        TableStyleElement columnHeadingElement = styleElements[index] = new TableStyleElement(book);
        // Unlike the other filled elements of this style, no bold and no first-argument-0 colour
        // are set here.
        columnHeadingElement.setFillType(1);
        columnHeadingElement.setFillColor(1, 4, 6, 0.3999755851924192);
        columnHeadingElement.setFillColor(2, 4, 6, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalRowElement = styleElements[index] = new TableStyleElement(book);
        // Same font and fill calls as firstLineTableStripeElement, but without its border-7 call.
        grandTotalRowElement.getFont().setBold(true);
        grandTotalRowElement.setFillColor(0, 4, 0, 0.0);
        grandTotalRowElement.setFillType(1);
        grandTotalRowElement.setFillColor(1, 4, 6, -0.499984740745262);
        grandTotalRowElement.setFillColor(2, 4, 6, -0.499984740745262);

        index++;
        TableStyleElement lastColumnElement = styleElements[index] = new TableStyleElement(book);
        lastColumnElement.getFont().setBold(true);
        lastColumnElement.setFillColor(0, 4, 0, 0.0);
        lastColumnElement.setFillType(1);
        lastColumnElement.setFillColor(1, 4, 6, -0.499984740745262);
        lastColumnElement.setFillColor(2, 4, 6, -0.499984740745262);
        // Two border calls with different first arguments: 0 with last argument 0.0, and 7 with
        // -0.499984740745262, which matches the whole-table border.
        lastColumnElement.setBorderColor(0, "thin", 4, 6, 0.0);
        lastColumnElement.setBorderColor(7, "thin", 4, 6, -0.499984740745262);

        index++;
        TableStyleElement lastTableStripeElement = styleElements[index] = new TableStyleElement(book);
        // The first-argument-0 colour uses third argument 1 here, where wholeTableElement uses 0;
        // fill and border 7 take the positive values 0.5999938962981048 and 0.7999816888943144.
        lastTableStripeElement.setFillColor(0, 4, 1, 0.0);
        lastTableStripeElement.setFillType(1);
        lastTableStripeElement.setFillColor(1, 4, 6, 0.5999938962981048);
        lastTableStripeElement.setFillColor(2, 4, 6, 0.5999938962981048);
        lastTableStripeElement.setBorderColor(7, "thin", 4, 6, 0.7999816888943144);

        // The style is created only after all ten elements are configured, using the container
        // returned by book.getOrCreateScenarios() and a fixed name; a null book throws
        // NullPointerException at this call if the element constructors above did not already
        // fail.
        tableStyle = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark4");
        // The first argument of setElement is the key that decides where an element applies, not
        // the local variable's name. Dark4 to Dark7 use keys 0, 1, 2, 4, 6, 9, 19, 25, 26 and 29,
        // each once, and the second argument is 1 in every call.
        tableStyle.setElement(0, 1, lastTableStripeElement);
        tableStyle.setElement(9, 1, lastColumnElement);
        tableStyle.setElement(29, 1, grandTotalRowElement);
        tableStyle.setElement(6, 1, columnHeadingElement);
        tableStyle.setElement(4, 1, columnSubheadingElement);
        tableStyle.setElement(19, 1, grandTotalColumnElement);
        tableStyle.setElement(25, 1, rowHeadingElement);
        tableStyle.setElement(26, 1, rowSubheadingElement);
        tableStyle.setElement(1, 1, firstLineTableStripeElement);
        tableStyle.setElement(2, 1, wholeTableElement);
        return tableStyle;
    }

    /**
     * Same element count, settings and keys as createPivotStyleDark4, with third argument 7
     * instead of 6. For example, the whole-table fill becomes setFillColor(1, 4, 7,
     * -0.499984740745262) here, against setFillColor(1, 4, 6, -0.499984740745262) in Dark4.
     */
    static TableStyle createPivotStyleDark5(Workbook book) {
        TableStyle tableStyle = null;

        TableStyleElement[] styleElements = new TableStyleElement[10];
        int index = 0;

        TableStyleElement wholeTableElement = styleElements[index] = new TableStyleElement(book);
        // The setFillColor calls with first argument 0 keep third argument 0 or 1, as in Dark4;
        // only the other colour calls switch to 7.
        wholeTableElement.setFillColor(0, 4, 0, 0.0);
        wholeTableElement.setFillType(1);
        wholeTableElement.setFillColor(1, 4, 7, -0.499984740745262);
        wholeTableElement.setFillColor(2, 4, 7, -0.499984740745262);
        wholeTableElement.setBorderColor(7, "thin", 4, 7, -0.499984740745262);

        index++;
        TableStyleElement firstLineTableStripeElement = styleElements[index] = new TableStyleElement(book);
        firstLineTableStripeElement.getFont().setBold(true);
        firstLineTableStripeElement.setFillColor(0, 4, 0, 0.0);
        firstLineTableStripeElement.setFillType(1);
        firstLineTableStripeElement.setFillColor(1, 4, 7, -0.499984740745262);
        firstLineTableStripeElement.setFillColor(2, 4, 7, -0.499984740745262);
        firstLineTableStripeElement.setBorderColor(7, "thin", 4, 7, -0.499984740745262);

        index++;
        TableStyleElement rowSubheadingElement = styleElements[index] = new TableStyleElement(book);
        rowSubheadingElement.getFont().setBold(true);
        // Bold plus the first-argument-0 colour with third argument 1, identical in all four of
        // Dark4 to Dark7.
        rowSubheadingElement.setFillColor(0, 4, 1, 0.0);

        index++;
        TableStyleElement rowHeadingElement = styleElements[index] = new TableStyleElement(book);
        rowHeadingElement.getFont().setBold(true);
        rowHeadingElement.setFillColor(0, 4, 1, 0.0);
        rowHeadingElement.setFillType(1);
        rowHeadingElement.setFillColor(1, 4, 7, 0.7999816888943144);
        rowHeadingElement.setFillColor(2, 4, 7, 0.7999816888943144);
        // The last arguments do not change between presets; 0.3999755851924192 for borders 5 and 0
        // is the same as in Dark4.
        rowHeadingElement.setBorderColor(5, "thin", 4, 7, 0.3999755851924192);
        rowHeadingElement.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalColumnElement = styleElements[index] = new TableStyleElement(book);
        grandTotalColumnElement.getFont().setBold(true);
        grandTotalColumnElement.setFillColor(0, 4, 1, 0.0);
        grandTotalColumnElement.setBorderColor(0, "thin", 4, 7, 0.7999816888943144);

        index++;
        TableStyleElement columnSubheadingElement = styleElements[index] = new TableStyleElement(book);
        columnSubheadingElement.setBorderColor(3, "thin", 4, 7, 0.7999816888943144);
        columnSubheadingElement.setBorderColor(4, "thin", 4, 7, 0.7999816888943144);

        index++;
        TableStyleElement columnHeadingElement = styleElements[index] = new TableStyleElement(book);
        columnHeadingElement.setFillType(1);
        columnHeadingElement.setFillColor(1, 4, 7, 0.3999755851924192);
        columnHeadingElement.setFillColor(2, 4, 7, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalRowElement = styleElements[index] = new TableStyleElement(book);
        grandTotalRowElement.getFont().setBold(true);
        grandTotalRowElement.setFillColor(0, 4, 0, 0.0);
        grandTotalRowElement.setFillType(1);
        grandTotalRowElement.setFillColor(1, 4, 7, -0.499984740745262);
        grandTotalRowElement.setFillColor(2, 4, 7, -0.499984740745262);

        index++;
        TableStyleElement lastColumnElement = styleElements[index] = new TableStyleElement(book);
        lastColumnElement.getFont().setBold(true);
        lastColumnElement.setFillColor(0, 4, 0, 0.0);
        lastColumnElement.setFillType(1);
        lastColumnElement.setFillColor(1, 4, 7, -0.499984740745262);
        lastColumnElement.setFillColor(2, 4, 7, -0.499984740745262);
        // Border 0 keeps last argument 0.0 while border 7 carries the negative value, as in each
        // of Dark4 to Dark7.
        lastColumnElement.setBorderColor(0, "thin", 4, 7, 0.0);
        lastColumnElement.setBorderColor(7, "thin", 4, 7, -0.499984740745262);

        index++;
        TableStyleElement lastTableStripeElement = styleElements[index] = new TableStyleElement(book);
        lastTableStripeElement.setFillColor(0, 4, 1, 0.0);
        lastTableStripeElement.setFillType(1);
        lastTableStripeElement.setFillColor(1, 4, 7, 0.5999938962981048);
        lastTableStripeElement.setFillColor(2, 4, 7, 0.5999938962981048);
        lastTableStripeElement.setBorderColor(7, "thin", 4, 7, 0.7999816888943144);

        // The name string is the only argument that tells this TableStyle apart from the other
        // presets at construction.
        tableStyle = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark5");
        // Same keys in the same order as Dark4, so each key receives the element with the same
        // role and settings, shifted only in its third colour argument.
        tableStyle.setElement(0, 1, lastTableStripeElement);
        tableStyle.setElement(9, 1, lastColumnElement);
        tableStyle.setElement(29, 1, grandTotalRowElement);
        tableStyle.setElement(6, 1, columnHeadingElement);
        tableStyle.setElement(4, 1, columnSubheadingElement);
        tableStyle.setElement(19, 1, grandTotalColumnElement);
        tableStyle.setElement(25, 1, rowHeadingElement);
        tableStyle.setElement(26, 1, rowSubheadingElement);
        tableStyle.setElement(1, 1, firstLineTableStripeElement);
        tableStyle.setElement(2, 1, wholeTableElement);
        return tableStyle;
    }

    /**
     * Third argument 8 in every colour call that uses 6 in Dark4; element count, last arguments
     * and keys are otherwise identical.
     */
    static TableStyle createPivotStyleDark6(Workbook book) {
        TableStyle tableStyle = null;

        // Ten slots again, one per element below.
        TableStyleElement[] styleElements = new TableStyleElement[10];
        int index = 0;

        TableStyleElement wholeTableElement = styleElements[index] = new TableStyleElement(book);
        wholeTableElement.setFillColor(0, 4, 0, 0.0);
        wholeTableElement.setFillType(1);
        wholeTableElement.setFillColor(1, 4, 8, -0.499984740745262);
        wholeTableElement.setFillColor(2, 4, 8, -0.499984740745262);
        wholeTableElement.setBorderColor(7, "thin", 4, 8, -0.499984740745262);

        index++;
        TableStyleElement firstLineTableStripeElement = styleElements[index] = new TableStyleElement(book);
        firstLineTableStripeElement.getFont().setBold(true);
        firstLineTableStripeElement.setFillColor(0, 4, 0, 0.0);
        firstLineTableStripeElement.setFillType(1);
        firstLineTableStripeElement.setFillColor(1, 4, 8, -0.499984740745262);
        firstLineTableStripeElement.setFillColor(2, 4, 8, -0.499984740745262);
        firstLineTableStripeElement.setBorderColor(7, "thin", 4, 8, -0.499984740745262);

        index++;
        TableStyleElement rowSubheadingElement = styleElements[index] = new TableStyleElement(book);
        rowSubheadingElement.getFont().setBold(true);
        rowSubheadingElement.setFillColor(0, 4, 1, 0.0);

        index++;
        TableStyleElement rowHeadingElement = styleElements[index] = new TableStyleElement(book);
        rowHeadingElement.getFont().setBold(true);
        rowHeadingElement.setFillColor(0, 4, 1, 0.0);
        rowHeadingElement.setFillType(1);
        rowHeadingElement.setFillColor(1, 4, 8, 0.7999816888943144);
        rowHeadingElement.setFillColor(2, 4, 8, 0.7999816888943144);
        // Borders 5 and 0 of the row heading use 0.3999755851924192, while its fill uses
        // 0.7999816888943144, both with third argument 8.
        rowHeadingElement.setBorderColor(5, "thin", 4, 8, 0.3999755851924192);
        rowHeadingElement.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalColumnElement = styleElements[index] = new TableStyleElement(book);
        grandTotalColumnElement.getFont().setBold(true);
        grandTotalColumnElement.setFillColor(0, 4, 1, 0.0);
        grandTotalColumnElement.setBorderColor(0, "thin", 4, 8, 0.7999816888943144);

        index++;
        TableStyleElement columnSubheadingElement = styleElements[index] = new TableStyleElement(book);
        columnSubheadingElement.setBorderColor(3, "thin", 4, 8, 0.7999816888943144);
        columnSubheadingElement.setBorderColor(4, "thin", 4, 8, 0.7999816888943144);

        index++;
        TableStyleElement columnHeadingElement = styleElements[index] = new TableStyleElement(book);
        columnHeadingElement.setFillType(1);
        columnHeadingElement.setFillColor(1, 4, 8, 0.3999755851924192);
        columnHeadingElement.setFillColor(2, 4, 8, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalRowElement = styleElements[index] = new TableStyleElement(book);
        grandTotalRowElement.getFont().setBold(true);
        grandTotalRowElement.setFillColor(0, 4, 0, 0.0);
        grandTotalRowElement.setFillType(1);
        grandTotalRowElement.setFillColor(1, 4, 8, -0.499984740745262);
        grandTotalRowElement.setFillColor(2, 4, 8, -0.499984740745262);

        index++;
        TableStyleElement lastColumnElement = styleElements[index] = new TableStyleElement(book);
        lastColumnElement.getFont().setBold(true);
        lastColumnElement.setFillColor(0, 4, 0, 0.0);
        lastColumnElement.setFillType(1);
        lastColumnElement.setFillColor(1, 4, 8, -0.499984740745262);
        lastColumnElement.setFillColor(2, 4, 8, -0.499984740745262);
        // As in the other three presets, border 0 is set at 0.0 while border 7 follows the
        // negative whole-table value.
        lastColumnElement.setBorderColor(0, "thin", 4, 8, 0.0);
        lastColumnElement.setBorderColor(7, "thin", 4, 8, -0.499984740745262);

        index++;
        TableStyleElement lastTableStripeElement = styleElements[index] = new TableStyleElement(book);
        lastTableStripeElement.setFillColor(0, 4, 1, 0.0);
        lastTableStripeElement.setFillType(1);
        lastTableStripeElement.setFillColor(1, 4, 8, 0.5999938962981048);
        lastTableStripeElement.setFillColor(2, 4, 8, 0.5999938962981048);
        // Border 7 of the last stripe uses 0.7999816888943144, the same value as the grand total
        // column and column subheading borders.
        lastTableStripeElement.setBorderColor(7, "thin", 4, 8, 0.7999816888943144);

        // The name is fixed here; the rest of the construction matches Dark4 to Dark7.
        tableStyle = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark6");
        tableStyle.setElement(0, 1, lastTableStripeElement);
        tableStyle.setElement(9, 1, lastColumnElement);
        tableStyle.setElement(29, 1, grandTotalRowElement);
        tableStyle.setElement(6, 1, columnHeadingElement);
        tableStyle.setElement(4, 1, columnSubheadingElement);
        tableStyle.setElement(19, 1, grandTotalColumnElement);
        tableStyle.setElement(25, 1, rowHeadingElement);
        tableStyle.setElement(26, 1, rowSubheadingElement);
        tableStyle.setElement(1, 1, firstLineTableStripeElement);
        tableStyle.setElement(2, 1, wholeTableElement);
        return tableStyle;
    }

    /**
     * Third argument 9 in every colour call that uses 6 in Dark4; element count, last arguments
     * and keys are otherwise identical.
     */
    static TableStyle createPivotStyleDark7(Workbook book) {
        TableStyle tableStyle = null;

        TableStyleElement[] styleElements = new TableStyleElement[10];
        int index = 0;

        TableStyleElement wholeTableElement = styleElements[index] = new TableStyleElement(book);
        wholeTableElement.setFillColor(0, 4, 0, 0.0);
        wholeTableElement.setFillType(1);
        // Fill codes 1 and 2 and border 7 all use -0.499984740745262 with third argument 9,
        // matching firstLineTableStripeElement below.
        wholeTableElement.setFillColor(1, 4, 9, -0.499984740745262);
        wholeTableElement.setFillColor(2, 4, 9, -0.499984740745262);
        wholeTableElement.setBorderColor(7, "thin", 4, 9, -0.499984740745262);

        index++;
        TableStyleElement firstLineTableStripeElement = styleElements[index] = new TableStyleElement(book);
        firstLineTableStripeElement.getFont().setBold(true);
        firstLineTableStripeElement.setFillColor(0, 4, 0, 0.0);
        firstLineTableStripeElement.setFillType(1);
        firstLineTableStripeElement.setFillColor(1, 4, 9, -0.499984740745262);
        firstLineTableStripeElement.setFillColor(2, 4, 9, -0.499984740745262);
        firstLineTableStripeElement.setBorderColor(7, "thin", 4, 9, -0.499984740745262);

        index++;
        TableStyleElement rowSubheadingElement = styleElements[index] = new TableStyleElement(book);
        rowSubheadingElement.getFont().setBold(true);
        rowSubheadingElement.setFillColor(0, 4, 1, 0.0);

        index++;
        TableStyleElement rowHeadingElement = styleElements[index] = new TableStyleElement(book);
        rowHeadingElement.getFont().setBold(true);
        rowHeadingElement.setFillColor(0, 4, 1, 0.0);
        rowHeadingElement.setFillType(1);
        rowHeadingElement.setFillColor(1, 4, 9, 0.7999816888943144);
        rowHeadingElement.setFillColor(2, 4, 9, 0.7999816888943144);
        rowHeadingElement.setBorderColor(5, "thin", 4, 9, 0.3999755851924192);
        rowHeadingElement.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalColumnElement = styleElements[index] = new TableStyleElement(book);
        grandTotalColumnElement.getFont().setBold(true);
        grandTotalColumnElement.setFillColor(0, 4, 1, 0.0);
        grandTotalColumnElement.setBorderColor(0, "thin", 4, 9, 0.7999816888943144);

        index++;
        TableStyleElement columnSubheadingElement = styleElements[index] = new TableStyleElement(book);
        columnSubheadingElement.setBorderColor(3, "thin", 4, 9, 0.7999816888943144);
        columnSubheadingElement.setBorderColor(4, "thin", 4, 9, 0.7999816888943144);

        index++;
        TableStyleElement columnHeadingElement = styleElements[index] = new TableStyleElement(book);
        columnHeadingElement.setFillType(1);
        columnHeadingElement.setFillColor(1, 4, 9, 0.3999755851924192);
        // Column heading fill at 0.3999755851924192, the value rowHeadingElement uses for its
        // borders.
        columnHeadingElement.setFillColor(2, 4, 9, 0.3999755851924192);

        index++;
        TableStyleElement grandTotalRowElement = styleElements[index] = new TableStyleElement(book);
        grandTotalRowElement.getFont().setBold(true);
        grandTotalRowElement.setFillColor(0, 4, 0, 0.0);
        grandTotalRowElement.setFillType(1);
        grandTotalRowElement.setFillColor(1, 4, 9, -0.499984740745262);
        grandTotalRowElement.setFillColor(2, 4, 9, -0.499984740745262);

        index++;
        TableStyleElement lastColumnElement = styleElements[index] = new TableStyleElement(book);
        lastColumnElement.getFont().setBold(true);
        lastColumnElement.setFillColor(0, 4, 0, 0.0);
        lastColumnElement.setFillType(1);
        lastColumnElement.setFillColor(1, 4, 9, -0.499984740745262);
        lastColumnElement.setFillColor(2, 4, 9, -0.499984740745262);
        // Border 0 at 0.0 and border 7 at -0.499984740745262, with third argument 9 on both.
        lastColumnElement.setBorderColor(0, "thin", 4, 9, 0.0);
        lastColumnElement.setBorderColor(7, "thin", 4, 9, -0.499984740745262);

        index++;
        TableStyleElement lastTableStripeElement = styleElements[index] = new TableStyleElement(book);
        lastTableStripeElement.setFillColor(0, 4, 1, 0.0);
        lastTableStripeElement.setFillType(1);
        lastTableStripeElement.setFillColor(1, 4, 9, 0.5999938962981048);
        lastTableStripeElement.setFillColor(2, 4, 9, 0.5999938962981048);
        lastTableStripeElement.setBorderColor(7, "thin", 4, 9, 0.7999816888943144);

        // The name is fixed here, after all elements are configured, as in the other presets.
        tableStyle = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark7");
        tableStyle.setElement(0, 1, lastTableStripeElement);
        tableStyle.setElement(9, 1, lastColumnElement);
        tableStyle.setElement(29, 1, grandTotalRowElement);
        tableStyle.setElement(6, 1, columnHeadingElement);
        tableStyle.setElement(4, 1, columnSubheadingElement);
        tableStyle.setElement(19, 1, grandTotalColumnElement);
        tableStyle.setElement(25, 1, rowHeadingElement);
        tableStyle.setElement(26, 1, rowSubheadingElement);
        tableStyle.setElement(1, 1, firstLineTableStripeElement);
        tableStyle.setElement(2, 1, wholeTableElement);
        return tableStyle;
    }

    /**
     * Uses a layout of its own: thirteen elements, "medium" borders on the outer elements, colour
     * codes 0 and 1 as the third argument, and three extra keys 3, 23 and 24 beyond those Dark4 to
     * Dark7 use.
     */
    static TableStyle createPivotStyleDark8(Workbook book) {
        TableStyle tableStyle = null;

        // Thirteen slots match the thirteen elements created below, so index ends at 12.
        TableStyleElement[] styleElements = new TableStyleElement[13];
        int index = 0;

        TableStyleElement wholeTableElement = styleElements[index] = new TableStyleElement(book);
        // Borders 4, 5 and 0 only, all "medium" with third argument 1 and last argument
        // 0.499984740745262; no fill and no font.
        wholeTableElement.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        wholeTableElement.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        wholeTableElement.setBorderColor(0, "medium", 4, 1, 0.499984740745262);

        index++;
        TableStyleElement firstLineTableStripeElement = styleElements[index] = new TableStyleElement(book);
        // Same medium border values as wholeTableElement, but with border 3 in place of border 4.
        firstLineTableStripeElement.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        firstLineTableStripeElement.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        firstLineTableStripeElement.setBorderColor(0, "medium", 4, 1, 0.499984740745262);

        index++;
        TableStyleElement rowSubheadingElement = styleElements[index] = new TableStyleElement(book);
        // Same bold and first-argument-0 colour as the row subheading in Dark4 to Dark7.
        rowSubheadingElement.getFont().setBold(true);
        rowSubheadingElement.setFillColor(0, 4, 1, 0.0);

        index++;
        TableStyleElement rowHeadingElement = styleElements[index] = new TableStyleElement(book);
        rowHeadingElement.getFont().setBold(true);
        rowHeadingElement.setFillColor(0, 4, 1, 0.0);
        rowHeadingElement.setFillType(1);
        // Fill uses third argument 0 with -0.249977111117893, while the single border uses
        // -0.1499984740745262; the first-argument-0 colour above still uses third argument 1.
        rowHeadingElement.setFillColor(1, 4, 0, -0.249977111117893);
        rowHeadingElement.setFillColor(2, 4, 0, -0.249977111117893);
        rowHeadingElement.setBorderColor(0, "medium", 4, 0, -0.1499984740745262);

        index++;
        TableStyleElement grandTotalColumnElement = styleElements[index] = new TableStyleElement(book);
        // Identical to columnSubheadingElement below; they remain separate objects and are
        // registered under keys 24 and 23.
        grandTotalColumnElement.setBorderColor(5, "medium", 4, 0, -0.249977111117893);

        index++;
        TableStyleElement columnSubheadingElement = styleElements[index] = new TableStyleElement(book);
        columnSubheadingElement.setBorderColor(5, "medium", 4, 0, -0.249977111117893);

        index++;
        TableStyleElement columnHeadingElement = styleElements[index] = new TableStyleElement(book);
        // Bold with the same fill values as rowHeadingElement, but with no border.
        columnHeadingElement.getFont().setBold(true);
        columnHeadingElement.setFillColor(0, 4, 1, 0.0);
        columnHeadingElement.setFillType(1);
        columnHeadingElement.setFillColor(1, 4, 0, -0.249977111117893);
        columnHeadingElement.setFillColor(2, 4, 0, -0.249977111117893);

        index++;
        TableStyleElement grandTotalRowElement = styleElements[index] = new TableStyleElement(book);
        // Identical to sideBorderElement below; this one is registered under key 4,
        // sideBorderElement under key 3.
        grandTotalRowElement.setBorderColor(3, "thin", 4, 0, -0.4499954222235786);
        grandTotalRowElement.setBorderColor(4, "thin", 4, 0, -0.4499954222235786);

        index++;
        TableStyleElement sideBorderElement = styleElements[index] = new TableStyleElement(book);
        sideBorderElement.setBorderColor(3, "thin", 4, 0, -0.4499954222235786);
        sideBorderElement.setBorderColor(4, "thin", 4, 0, -0.4499954222235786);

        index++;
        TableStyleElement edgeBorderElement = styleElements[index] = new TableStyleElement(book);
        // Thin borders 5 and 0 at -0.249977111117893, registered under key 6.
        edgeBorderElement.setBorderColor(5, "thin", 4, 0, -0.249977111117893);
        edgeBorderElement.setBorderColor(0, "thin", 4, 0, -0.249977111117893);

        index++;
        TableStyleElement lastColumnElement = styleElements[index] = new TableStyleElement(book);
        // Same settings as lastTableStripeElement below; they are registered under keys 29 and 9.
        lastColumnElement.getFont().setBold(true);
        lastColumnElement.setFillColor(0, 4, 0, 0.0);
        lastColumnElement.setFillType(1);
        lastColumnElement.setFillColor(1, 4, 1, 0.249977111117893);
        lastColumnElement.setFillColor(2, 4, 1, 0.249977111117893);

        index++;
        TableStyleElement lastTableStripeElement = styleElements[index] = new TableStyleElement(book);
        lastTableStripeElement.getFont().setBold(true);
        lastTableStripeElement.setFillColor(0, 4, 0, 0.0);
        lastTableStripeElement.setFillType(1);
        lastTableStripeElement.setFillColor(1, 4, 1, 0.249977111117893);
        lastTableStripeElement.setFillColor(2, 4, 1, 0.249977111117893);

        index++;
        TableStyleElement firstColumnElement = styleElements[index] = new TableStyleElement(book);
        // Combines a fill with all four border calls 3, 4, 5 and 0. Each border uses medium width
        // and the same values as wholeTableElement, and the element is registered under key 0.
        firstColumnElement.setFillColor(0, 4, 1, 0.0);
        firstColumnElement.setFillType(1);
        firstColumnElement.setFillColor(1, 4, 0, -0.1499984740745262);
        firstColumnElement.setFillColor(2, 4, 0, -0.1499984740745262);
        firstColumnElement.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        firstColumnElement.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        firstColumnElement.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        firstColumnElement.setBorderColor(0, "medium", 4, 1, 0.499984740745262);

        // Keys 0, 1, 2, 3, 4, 6, 9, 19, 23, 24, 25, 26 and 29 each get one element. The same key
        // holds differently named elements than in Dark4: key 0 gets firstColumnElement here but
        // lastTableStripeElement there, so compare presets by key, not by variable name.
        tableStyle = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark8");
        tableStyle.setElement(0, 1, firstColumnElement);
        tableStyle.setElement(9, 1, lastTableStripeElement);
        tableStyle.setElement(29, 1, lastColumnElement);
        tableStyle.setElement(6, 1, edgeBorderElement);
        tableStyle.setElement(3, 1, sideBorderElement);
        tableStyle.setElement(4, 1, grandTotalRowElement);
        tableStyle.setElement(19, 1, columnHeadingElement);
        tableStyle.setElement(23, 1, columnSubheadingElement);
        tableStyle.setElement(24, 1, grandTotalColumnElement);
        tableStyle.setElement(25, 1, rowHeadingElement);
        tableStyle.setElement(26, 1, rowSubheadingElement);
        tableStyle.setElement(1, 1, firstLineTableStripeElement);
        tableStyle.setElement(2, 1, wholeTableElement);
        return tableStyle;
    }
}
