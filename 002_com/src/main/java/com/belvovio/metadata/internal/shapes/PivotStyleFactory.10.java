/*
 * Builds six fixed table styles, one per static method, and each method returns a newly assembled
 * TableStyle for the DocumentContext2 it is given. Every method follows one pattern. It fills a
 * local array of TableStyleElement objects in order through a post-incremented index, and sets
 * bold, colors, pattern type and borders on each element just after creating it. It then creates
 * the TableStyle from the context's scenarios and a fixed name, and attaches the elements to
 * numbered slots, reading the array from its last entry back to its first. The class has no
 * fields, so nothing is cached between calls and each call yields new element and style objects.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the pivot table style definitions for the Light 5 to Light 9 and Medium 1 styles,
// each assembled from table style elements and returned as a table style.
class PivotStyleFactory
{

    /**
     * Produces the style named "PivotStyleLight5" from eleven elements. The Light6 and Light7
     * builders repeat this method line for line, differing only in the second color argument 0x07,
     * which they replace with 0x08 and 0x09. Editing the layout of one of the three without the
     * others leaves styles that no longer match in structure.
     */
    static TableStyle buildPivotStyleLight5(DocumentContext2 context)
    {
        // Within the method, elem refers to the element most recently created, so every setter
        // line between two construction lines configures the element created just above it.
        TableStyleElement elem;
        // The length 11 equals the number of construction lines below. Adding an element without
        // enlarging the array makes the twelfth idx++ write past the end and throw
        // ArrayIndexOutOfBoundsException.
        TableStyleElement[] elements = new TableStyleElement[11];
        // idx advances only through the post-increment in each construction line, so the first
        // element lands at index 0 and the last at index 10.
        int idx = 0;

        // The chained assignment evaluates right to left: the new element is stored in elem and
        // then in elements[idx], after which idx moves on. This element and the next are
        // configured identically, yet they are attached to different slots, 2 and 1.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x07, 0);
        elem.setBorder(0, "thin", 0x04, 0x07, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x07, 0);
        elem.setBorder(0, "thin", 0x04, 0x07, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        // Bold is set through the font object returned by getFont, not by a setter on the element
        // itself.
        elem.getFont().setBold(true);
        // Elements 2 and 4 both get bold with color arguments (0, 0x04, 0x07, 0), and elements 3
        // and 5 both get bold with (0, 0x04, 0x01, 0). Within each pair they differ only in their
        // slot: 26 and 20, then 25 and 19.
        elem.setColor(0, 0x04, 0x07, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x07, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        // Element 6, attached to slot 3, carries the most settings. It has pattern type 1, two
        // colors sharing the final argument 0.7999816888943144, and six borders all using
        // 0.5999938962981048.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x07, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x07, 0.7999816888943144);
        elem.setBorder(3, "thin", 0x04, 0x07, 0.5999938962981048);
        elem.setBorder(4, "thin", 0x04, 0x07, 0.5999938962981048);
        elem.setBorder(5, "thin", 0x04, 0x07, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x07, 0.5999938962981048);
        elem.setBorder(8, "thin", 0x04, 0x07, 0.5999938962981048);
        elem.setBorder(7, "thin", 0x04, 0x07, 0.5999938962981048);
        // Element 7, attached to slot 5, has the same fill as element 6 but keeps only the borders
        // at indexes 5 and 0, dropping borders 3, 4, 8 and 7.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x07, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x07, 0.7999816888943144);
        elem.setBorder(5, "thin", 0x04, 0x07, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x07, 0.5999938962981048);
        // Element 8, attached to slot 29, combines bold, a color at index 0, pattern type 1 with
        // both fill colors using 0x00, and two borders with final argument 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, 0);
        elem.setColor(2, 0x04, 0x00, 0);
        elem.setBorder(5, "thin", 0x04, 0x07, 0);
        elem.setBorder(0, "thin", 0x04, 0x07, 0);
        // Element 9, attached to slot 9, is element 8 without the pattern and fill colors.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(5, "thin", 0x04, 0x07, 0);
        elem.setBorder(0, "thin", 0x04, 0x07, 0);
        // The last element, index 10, is the one attached to slot 0 by the first setElement call
        // below.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(7, "thin", 0x04, 0x07, 0.7999816888943144);

        // The style receives the object returned by context.getOrCreateScenarios() and a fixed
        // name. Every setElement call below passes 0x01 as its second argument.
        TableStyle style = new TableStyle(context.getOrCreateScenarios(), "PivotStyleLight5");
        // Slots are filled from the highest array index down: elements[10] to slot 0, elements[9]
        // to slot 9, and so on until elements[0] goes to slot 2. The mapping is by array index, so
        // inserting an element in the middle of the construction sequence shifts every later
        // index. Unless these calls are renumbered at the same time, elements silently move into
        // the wrong slots.
        style.setElement(0, 0x01, elements[10]);
        style.setElement(9, 0x01, elements[9]);
        style.setElement(29, 0x01, elements[8]);
        style.setElement(5, 0x01, elements[7]);
        style.setElement(3, 0x01, elements[6]);
        style.setElement(19, 0x01, elements[5]);
        style.setElement(20, 0x01, elements[4]);
        style.setElement(25, 0x01, elements[3]);
        style.setElement(26, 0x01, elements[2]);
        style.setElement(1, 0x01, elements[1]);
        style.setElement(2, 0x01, elements[0]);
        return style;
    }

    /**
     * Produces "PivotStyleLight6". It is the Light5 builder with 0x08 wherever that method passes
     * 0x07, and it has the same eleven elements and the same slot layout.
     */
    static TableStyle buildPivotStyleLight6(DocumentContext2 context)
    {
        TableStyleElement elem;
        // Eleven entries, matching the eleven construction lines below.
        TableStyleElement[] elements = new TableStyleElement[11];
        int idx = 0;

        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x08, 0);
        elem.setBorder(0, "thin", 0x04, 0x08, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x08, 0);
        elem.setBorder(0, "thin", 0x04, 0x08, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x08, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x08, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x08, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x08, 0.7999816888943144);
        elem.setBorder(3, "thin", 0x04, 0x08, 0.5999938962981048);
        elem.setBorder(4, "thin", 0x04, 0x08, 0.5999938962981048);
        elem.setBorder(5, "thin", 0x04, 0x08, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x08, 0.5999938962981048);
        elem.setBorder(8, "thin", 0x04, 0x08, 0.5999938962981048);
        elem.setBorder(7, "thin", 0x04, 0x08, 0.5999938962981048);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x08, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x08, 0.7999816888943144);
        elem.setBorder(5, "thin", 0x04, 0x08, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x08, 0.5999938962981048);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, 0);
        elem.setColor(2, 0x04, 0x00, 0);
        elem.setBorder(5, "thin", 0x04, 0x08, 0);
        elem.setBorder(0, "thin", 0x04, 0x08, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(5, "thin", 0x04, 0x08, 0);
        elem.setBorder(0, "thin", 0x04, 0x08, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(7, "thin", 0x04, 0x08, 0.7999816888943144);

        // Slots follow the Light5 order: elements[10] down to elements[0] go to slots 0, 9, 29, 5,
        // 3, 19, 20, 25, 26, 1 and 2.
        TableStyle style = new TableStyle(context.getOrCreateScenarios(), "PivotStyleLight6");
        style.setElement(0, 0x01, elements[10]);
        style.setElement(9, 0x01, elements[9]);
        style.setElement(29, 0x01, elements[8]);
        style.setElement(5, 0x01, elements[7]);
        style.setElement(3, 0x01, elements[6]);
        style.setElement(19, 0x01, elements[5]);
        style.setElement(20, 0x01, elements[4]);
        style.setElement(25, 0x01, elements[3]);
        style.setElement(26, 0x01, elements[2]);
        style.setElement(1, 0x01, elements[1]);
        style.setElement(2, 0x01, elements[0]);
        return style;
    }

    /**
     * Produces "PivotStyleLight7". It is the Light5 builder with 0x09 wherever that method passes
     * 0x07, with identical element count and slot layout.
     */
    static TableStyle buildPivotStyleLight7(DocumentContext2 context)
    {
        TableStyleElement elem;
        // Eleven entries, matching the eleven construction lines below.
        TableStyleElement[] elements = new TableStyleElement[11];
        int idx = 0;

        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x09, 0);
        elem.setBorder(0, "thin", 0x04, 0x09, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x09, 0);
        elem.setBorder(0, "thin", 0x04, 0x09, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x09, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x09, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x09, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x09, 0.7999816888943144);
        elem.setBorder(3, "thin", 0x04, 0x09, 0.5999938962981048);
        elem.setBorder(4, "thin", 0x04, 0x09, 0.5999938962981048);
        elem.setBorder(5, "thin", 0x04, 0x09, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x09, 0.5999938962981048);
        elem.setBorder(8, "thin", 0x04, 0x09, 0.5999938962981048);
        elem.setBorder(7, "thin", 0x04, 0x09, 0.5999938962981048);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x09, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x09, 0.7999816888943144);
        elem.setBorder(5, "thin", 0x04, 0x09, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x09, 0.5999938962981048);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, 0);
        elem.setColor(2, 0x04, 0x00, 0);
        elem.setBorder(5, "thin", 0x04, 0x09, 0);
        elem.setBorder(0, "thin", 0x04, 0x09, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(5, "thin", 0x04, 0x09, 0);
        elem.setBorder(0, "thin", 0x04, 0x09, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(7, "thin", 0x04, 0x09, 0.7999816888943144);

        // The slot order is the same as in the Light5 and Light6 builders, so the three styles
        // stay interchangeable in shape.
        TableStyle style = new TableStyle(context.getOrCreateScenarios(), "PivotStyleLight7");
        style.setElement(0, 0x01, elements[10]);
        style.setElement(9, 0x01, elements[9]);
        style.setElement(29, 0x01, elements[8]);
        style.setElement(5, 0x01, elements[7]);
        style.setElement(3, 0x01, elements[6]);
        style.setElement(19, 0x01, elements[5]);
        style.setElement(20, 0x01, elements[4]);
        style.setElement(25, 0x01, elements[3]);
        style.setElement(26, 0x01, elements[2]);
        style.setElement(1, 0x01, elements[1]);
        style.setElement(2, 0x01, elements[0]);
        return style;
    }

    /**
     * Produces "PivotStyleLight8" from eleven elements, with a different layout from Light5 to
     * Light7. Slots 8 and 23 take the place of slots 1 and 2. Every color and border uses 0x00 or
     * 0x01 as the second color argument, and several pass negative final arguments such as
     * -0.1499984740745262 and -0.3499862666707358.
     */
    static TableStyle buildPivotStyleLight8(DocumentContext2 context)
    {
        TableStyleElement elem;
        TableStyleElement[] elements = new TableStyleElement[11];
        int idx = 0;

        // Elements 0 and 3 are identical, each bold with color 0x01, and they go to slots 26 and
        // 20.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        // Element 1, attached to slot 25, combines bold text, a fill whose two colors use
        // -0.1499984740745262, and a single border at index 0 with final argument 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, -0.1499984740745262);
        elem.setColor(2, 0x04, 0x00, -0.1499984740745262);
        elem.setBorder(0, "thin", 0x04, 0x00, 0);
        // Element 2, attached to slot 23, has a single border at index 5 with final argument
        // -0.3499862666707358.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x00, -0.3499862666707358);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        // Element 4, attached to slot 19, is element 1 with borders 5 and 0 at -0.3499862666707358
        // instead of one border at 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, -0.1499984740745262);
        elem.setColor(2, 0x04, 0x00, -0.1499984740745262);
        elem.setBorder(5, "thin", 0x04, 0x00, -0.3499862666707358);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.3499862666707358);
        // Elements 5 and 6 set the same four borders, at indexes 3, 4, 5 and 0. They differ only
        // in the final argument, -0.4499954222235786 against -0.3499862666707358, and they go to
        // slots 3 and 5.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(3, "thin", 0x04, 0x00, -0.4499954222235786);
        elem.setBorder(4, "thin", 0x04, 0x00, -0.4499954222235786);
        elem.setBorder(5, "thin", 0x04, 0x00, -0.4499954222235786);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.4499954222235786);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(3, "thin", 0x04, 0x00, -0.3499862666707358);
        elem.setBorder(4, "thin", 0x04, 0x00, -0.3499862666707358);
        elem.setBorder(5, "thin", 0x04, 0x00, -0.3499862666707358);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.3499862666707358);
        elements[idx++] = elem = new TableStyleElement(context);
        // The literal 00.499984740745262d is an ordinary decimal double in Java. Leading zeros
        // make a literal octal only for integers, so the value passed is 0.499984740745262. This
        // element, index 7, goes to slot 8.
        elem.setBorder(4, "thin", 0x04, 0x01, 00.499984740745262d);
        // Elements 8 and 9 share bold text and the same four "medium" borders. Element 9 also adds
        // a thin border at index 7 with color 0x00, and the two go to slots 29 and 9.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(3, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(4, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(5, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(0, "medium", 0x04, 0x01, 00.499984740745262d);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(3, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(4, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(5, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(0, "medium", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(7, "thin", 0x04, 0x00, 0);
        // The final element, attached to slot 0, pairs a color at index 0 with one thin border at
        // index 7.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(7, "thin", 0x04, 0x00, -0.1499984740745262);

        // Slot order here: elements[10] to 0, [9] to 9, [8] to 29, [7] to 8, [6] to 5, [5] to 3,
        // [4] to 19, [3] to 20, [2] to 23, [1] to 25 and [0] to 26.
        TableStyle style = new TableStyle(context.getOrCreateScenarios(), "PivotStyleLight8");
        style.setElement(0, 0x01, elements[10]);
        style.setElement(9, 0x01, elements[9]);
        style.setElement(29, 0x01, elements[8]);
        style.setElement(8, 0x01, elements[7]);
        style.setElement(5, 0x01, elements[6]);
        style.setElement(3, 0x01, elements[5]);
        style.setElement(19, 0x01, elements[4]);
        style.setElement(20, 0x01, elements[3]);
        style.setElement(23, 0x01, elements[2]);
        style.setElement(25, 0x01, elements[1]);
        style.setElement(26, 0x01, elements[0]);
        return style;
    }

    /**
     * Produces "PivotStyleLight9" from twelve elements. It uses both slots 23 and 24 alongside the
     * Light8 slot set. Most colors and borders pass 0x04 as the second color argument, with final
     * arguments of 0, 0.5999938962981048 or 0.7999816888943144.
     */
    static TableStyle buildPivotStyleLight9(DocumentContext2 context)
    {
        TableStyleElement elem;
        // Twelve entries, one more than in the other Light builders, matched by twelve
        // construction lines and twelve setElement calls below.
        TableStyleElement[] elements = new TableStyleElement[12];
        int idx = 0;

        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x04, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x04, 0.7999816888943144);
        elem.setBorder(0, "thin", 0x04, 0x00, 0);
        // Elements 2 and 3 are identical single-border elements, and they are attached to slots 24
        // and 23.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x04, 0.7999816888943144);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x04, 0.7999816888943144);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x04, 0.7999816888943144);
        elem.setColor(2, 0x04, 0x04, 0.7999816888943144);
        elem.setBorder(5, "thin", 0x04, 0x04, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x04, 0.5999938962981048);
        // Elements 6 and 7 set the same four borders. The final argument is 0 here and
        // 0.5999938962981048 on the next element, and they go to slots 3 and 5.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(3, "thin", 0x04, 0x04, 0);
        elem.setBorder(4, "thin", 0x04, 0x04, 0);
        elem.setBorder(5, "thin", 0x04, 0x04, 0);
        elem.setBorder(0, "thin", 0x04, 0x04, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(3, "thin", 0x04, 0x04, 0.5999938962981048);
        elem.setBorder(4, "thin", 0x04, 0x04, 0.5999938962981048);
        elem.setBorder(5, "thin", 0x04, 0x04, 0.5999938962981048);
        elem.setBorder(0, "thin", 0x04, 0x04, 0.5999938962981048);
        // Element 8, attached to slot 8, has only the border at index 4.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(4, "thin", 0x04, 0x04, 0);
        // Elements 9 and 10 follow the Light8 pattern of bold text with four "medium" borders,
        // here using 0x04 and final argument 0. Element 10 adds a thin border at index 7, and they
        // go to slots 29 and 9.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(3, "medium", 0x04, 0x04, 0);
        elem.setBorder(4, "medium", 0x04, 0x04, 0);
        elem.setBorder(5, "medium", 0x04, 0x04, 0);
        elem.setBorder(0, "medium", 0x04, 0x04, 0);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(3, "medium", 0x04, 0x04, 0);
        elem.setBorder(4, "medium", 0x04, 0x04, 0);
        elem.setBorder(5, "medium", 0x04, 0x04, 0);
        elem.setBorder(0, "medium", 0x04, 0x04, 0);
        elem.setBorder(7, "thin", 0x04, 0x00, 0);
        // This text color carries the only negative final argument in this method,
        // -0.249977111117893. The element goes to slot 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x04, -0.249977111117893d);
        elem.setBorder(7, "thin", 0x04, 0x04, 0.7999816888943144);

        // Twelve slots are filled from elements[11] down to elements[0]. Slot 24 here receives
        // elements[2], the twin of elements[3] at slot 23.
        TableStyle style = new TableStyle(context.getOrCreateScenarios(), "PivotStyleLight9");
        style.setElement(0, 0x01, elements[11]);
        style.setElement(9, 0x01, elements[10]);
        style.setElement(29, 0x01, elements[9]);
        style.setElement(8, 0x01, elements[8]);
        style.setElement(5, 0x01, elements[7]);
        style.setElement(3, 0x01, elements[6]);
        style.setElement(19, 0x01, elements[5]);
        style.setElement(20, 0x01, elements[4]);
        style.setElement(23, 0x01, elements[3]);
        style.setElement(24, 0x01, elements[2]);
        style.setElement(25, 0x01, elements[1]);
        style.setElement(26, 0x01, elements[0]);
        return style;
    }

    /**
     * Produces "PivotStyleMedium1" from thirteen elements, the largest array in this class. It
     * adds slots 11 and 22 to the Light5 slot set and passes "double" as a border style once.
     */
    static TableStyle buildPivotStyleMedium1(DocumentContext2 context)
    {
        TableStyleElement elem;
        // Thirteen entries, matching the thirteen construction lines and thirteen setElement
        // calls.
        TableStyleElement[] elements = new TableStyleElement[13];
        int idx = 0;

        // Elements 0 and 1 are identical, and they go to slots 2 and 1, as in the Light5 layout.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x00, -0.1499984740745262);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.1499984740745262);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x00, -0.1499984740745262);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.1499984740745262);
        // Element 2, attached to slot 26, has a fill whose colors use -0.1499984740745262 and one
        // border at index 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, -0.1499984740745262);
        elem.setColor(2, 0x04, 0x00, -0.1499984740745262);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.1499984740745262);
        // Element 3, attached to slot 25, has the same structure as element 2 but fills at
        // -0.3499862666707358. It adds a text color and a second border at index 7.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x00, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, -0.3499862666707358);
        elem.setColor(2, 0x04, 0x00, -0.3499862666707358);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.1499984740745262);
        elem.setBorder(7, "thin", 0x04, 0x00, -0.1499984740745262);
        // Element 4, attached to slot 22, holds a single border at index 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(0, "thin", 0x04, 0x00, -0.1499984740745262);
        // Elements 5 and 6, attached to slots 20 and 19, both set bold text and a fill. They
        // differ in text color argument (0x01 against 0x00) and fill final argument
        // (-0.1499984740745262 against -0.3499862666707358).
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, -0.1499984740745262);
        elem.setColor(2, 0x04, 0x00, -0.1499984740745262);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x00, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x00, -0.3499862666707358);
        elem.setColor(2, 0x04, 0x00, -0.3499862666707358);
        // Element 7, attached to slot 11, sets only bold text with color 0x00.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x00, 0);
        // Element 8 goes to slot 3 and element 9 to slot 5. Both use 0x01 with final argument
        // 0.499984740745262 on every border.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(3, "thin", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(4, "thin", 0x04, 0x01, 00.499984740745262d);
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setBorder(5, "thin", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(0, "thin", 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(7, "thin", 0x04, 0x01, 00.499984740745262d);
        // This is the only "double" border style in the class, on element 10, which is attached to
        // slot 29.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.getFont().setBold(true);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(5, "double", 0x04, 0x01, 00.499984740745262d);
        // Element 11, attached to slot 9, fills with 0x01 at 0.499984740745262, unlike the 0x00
        // fills elsewhere in this method.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x00, 0);
        elem.setPatternType(1);
        elem.setColor(1, 0x04, 0x01, 00.499984740745262d);
        elem.setColor(2, 0x04, 0x01, 00.499984740745262d);
        elem.setBorder(7, "thin", 0x04, 0x01, 00.499984740745262d);
        // The last element, index 12, goes to slot 0.
        elements[idx++] = elem = new TableStyleElement(context);
        elem.setColor(0, 0x04, 0x01, 0);
        elem.setBorder(7, "thin", 0x04, 0x00, -0.1499984740745262);

        // Mapping from the top down: elements[12] to 0, [11] to 9, [10] to 29, [9] to 5, [8] to 3,
        // [7] to 11, [6] to 19, [5] to 20, [4] to 22, [3] to 25, [2] to 26, [1] to 1 and [0] to 2.
        TableStyle style = new TableStyle(context.getOrCreateScenarios(), "PivotStyleMedium1");
        style.setElement(0, 0x01, elements[12]);
        style.setElement(9, 0x01, elements[11]);
        style.setElement(29, 0x01, elements[10]);
        style.setElement(5, 0x01, elements[9]);
        style.setElement(3, 0x01, elements[8]);
        style.setElement(11, 0x01, elements[7]);
        style.setElement(19, 0x01, elements[6]);
        style.setElement(20, 0x01, elements[5]);
        style.setElement(22, 0x01, elements[4]);
        style.setElement(25, 0x01, elements[3]);
        style.setElement(26, 0x01, elements[2]);
        style.setElement(1, 0x01, elements[1]);
        style.setElement(2, 0x01, elements[0]);
        return style;
    }
}
