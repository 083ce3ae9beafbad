/*
 * Creates six named pivot table styles, each from its own static method that takes a workbook and
 * returns a new TableStyle. Every method works in two phases: it first builds fresh
 * TableStyleElement objects bound to that workbook, storing each in a local array in creation
 * order and setting bold fonts, colors, pattern types and borders on it. It then builds a
 * TableStyle from the workbook's table style collection and the style name, and attaches the array
 * entries to numbered slots. The methods share no fields and do not call one another, so they can
 * run in any order, and each call yields new objects.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Builds the built-in pivot table styles.
 */
class PivotStyleFactory {

    /**
     * Builds twelve elements and maps them to twelve slots. Apart from the style name, the only
     * difference from createPivotStyleLight14 is that this method passes 8 wherever that method
     * passes 9. The calls that pass 1 or 0 in that position are the same in both, so edits to one
     * method usually belong in the other too.
     */
    static TableStyle createPivotStyleLight13(Workbook workbook) {
        // The array length must equal the number of elements created below. With one more element,
        // the i++ index would run past the end and throw ArrayIndexOutOfBoundsException.
        TableStyleElement[] elements = new TableStyleElement[12];
        // The index only increases, so an element's array position equals the order in which it
        // was created. The mapping at the end relies on those positions.
        int i = 0;
        // This element becomes elements[0] and, through the last setElement call, fills slot 26.
        // It gets a bold font and a single setColor call whose first argument is 0.
        TableStyleElement element = new TableStyleElement(workbook);
        // Storing the reference before configuring is fine: the array holds the same object, so
        // the setter calls that follow still change what the style receives.
        elements[i++] = element;
        element.getFont().setBold(true);
        element.setColor(0, 4, 1, 0.0);
        // This element becomes elements[1] and fills slot 25. It starts like the first element,
        // then adds pattern type 1, two setColor calls with first arguments 1 and 2 and identical
        // values, and one border whose color argument is 0.
        TableStyleElement element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.getFont().setBold(true);
        element1.setColor(0, 4, 1, 0.0);
        // The pattern type is set ahead of the setColor calls with first arguments 1 and 2, the
        // same order used by every block in this class.
        element1.setPatternType(1);
        element1.setColor(1, 4, 8, 0.7999816888943144);
        element1.setColor(2, 4, 8, 0.7999816888943144);
        element1.setBorder(0, "thin", 4, 0, 0.0);
        // element2 and element3 are configured identically, each with a single border whose first
        // argument is 5. They are separate objects placed in slots 24 and 23, so changing one
        // leaves the other slot as it was.
        TableStyleElement element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.setBorder(5, "thin", 4, 8, 0.7999816888943144);
        TableStyleElement element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.setBorder(5, "thin", 4, 8, 0.7999816888943144);
        // element4 repeats the first element's setup and lands in slot 20.
        TableStyleElement element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.getFont().setBold(true);
        element4.setColor(0, 4, 1, 0.0);
        // element5 fills slot 19. It matches element1 except for its borders: it has two, with
        // first arguments 5 and 0 and last argument 0.5999938962981048, in place of element1's
        // single border with color argument 0.
        TableStyleElement element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setColor(0, 4, 1, 0.0);
        element5.setPatternType(1);
        element5.setColor(1, 4, 8, 0.7999816888943144);
        element5.setColor(2, 4, 8, 0.7999816888943144);
        element5.setBorder(5, "thin", 4, 8, 0.5999938962981048);
        element5.setBorder(0, "thin", 4, 8, 0.5999938962981048);
        // element6 fills slot 3. It has four thin borders, with first arguments 3, 4, 5 and 0, all
        // ending in 0.0.
        TableStyleElement element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.setBorder(3, "thin", 4, 8, 0.0);
        element6.setBorder(4, "thin", 4, 8, 0.0);
        element6.setBorder(5, "thin", 4, 8, 0.0);
        element6.setBorder(0, "thin", 4, 8, 0.0);
        // element7 fills slot 5. It has the same four borders as element6, but with
        // 0.5999938962981048 as the last argument.
        TableStyleElement element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.setBorder(3, "thin", 4, 8, 0.5999938962981048);
        element7.setBorder(4, "thin", 4, 8, 0.5999938962981048);
        element7.setBorder(5, "thin", 4, 8, 0.5999938962981048);
        element7.setBorder(0, "thin", 4, 8, 0.5999938962981048);
        // element8 fills slot 8 and carries only the border with first argument 4.
        TableStyleElement element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setBorder(4, "thin", 4, 8, 0.0);
        // element9 fills slot 29. It has a bold font plus four "medium" borders, where element6
        // has thin ones.
        TableStyleElement element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.getFont().setBold(true);
        element9.setColor(0, 4, 1, 0.0);
        element9.setBorder(3, "medium", 4, 8, 0.0);
        element9.setBorder(4, "medium", 4, 8, 0.0);
        element9.setBorder(5, "medium", 4, 8, 0.0);
        element9.setBorder(0, "medium", 4, 8, 0.0);
        // element10 fills slot 9 and is built exactly like element9 before adding one more border.
        TableStyleElement element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setColor(0, 4, 1, 0.0);
        element10.setBorder(3, "medium", 4, 8, 0.0);
        element10.setBorder(4, "medium", 4, 8, 0.0);
        element10.setBorder(5, "medium", 4, 8, 0.0);
        element10.setBorder(0, "medium", 4, 8, 0.0);
        // This border, with first argument 7 and color argument 0, is the only thing that
        // separates element10 from element9.
        element10.setBorder(7, "thin", 4, 0, 0.0);
        // element11 fills slot 0. Its single setColor call uses a negative last argument,
        // -0.249977111117893, and it also gets a border with first argument 7.
        TableStyleElement element11 = new TableStyleElement(workbook);
        elements[i++] = element11;
        element11.setColor(0, 4, 8, -0.249977111117893);
        element11.setBorder(7, "thin", 4, 8, 0.7999816888943144);
        // The style is created only after every element is fully configured. It receives the
        // workbook's table style collection and this method's name string.
        TableStyle tableStyle = new TableStyle(workbook.getTableStyles(), "PivotStyleLight13");
        // Slots are filled in reverse creation order: elements[11] goes to slot 0 and elements[0]
        // to slot 26. The slot numbers are neither sorted nor contiguous, and the second argument
        // is 1 in every call. Swapping two array indices would silently move a look to another
        // slot.
        tableStyle.setElement(0, 1, elements[11]);
        tableStyle.setElement(9, 1, elements[10]);
        tableStyle.setElement(29, 1, elements[9]);
        tableStyle.setElement(8, 1, elements[8]);
        tableStyle.setElement(5, 1, elements[7]);
        tableStyle.setElement(3, 1, elements[6]);
        tableStyle.setElement(19, 1, elements[5]);
        tableStyle.setElement(20, 1, elements[4]);
        tableStyle.setElement(23, 1, elements[3]);
        tableStyle.setElement(24, 1, elements[2]);
        tableStyle.setElement(25, 1, elements[1]);
        tableStyle.setElement(26, 1, elements[0]);
        // Nothing is cached, so each call returns a new style holding twelve new elements.
        return tableStyle;
    }

    /**
     * This method mirrors createPivotStyleLight13 line for line with 9 in place of 8. It has the
     * same array size and the same slot mapping, and only the name passed to TableStyle differs.
     */
    static TableStyle createPivotStyleLight14(Workbook workbook) {
        TableStyleElement[] elements = new TableStyleElement[12];
        int i = 0;
        TableStyleElement element = new TableStyleElement(workbook);
        elements[i++] = element;
        element.getFont().setBold(true);
        element.setColor(0, 4, 1, 0.0);
        TableStyleElement element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.getFont().setBold(true);
        element1.setColor(0, 4, 1, 0.0);
        element1.setPatternType(1);
        // Here 9 replaces 8; the setColor call with 1 and the border with 0 in that position stay
        // the same as in the sibling method.
        element1.setColor(1, 4, 9, 0.7999816888943144);
        element1.setColor(2, 4, 9, 0.7999816888943144);
        element1.setBorder(0, "thin", 4, 0, 0.0);
        // element2 and element3 are again identical single-border elements, destined for slots 24
        // and 23.
        TableStyleElement element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.setBorder(5, "thin", 4, 9, 0.7999816888943144);
        TableStyleElement element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.setBorder(5, "thin", 4, 9, 0.7999816888943144);
        TableStyleElement element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.getFont().setBold(true);
        element4.setColor(0, 4, 1, 0.0);
        TableStyleElement element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setColor(0, 4, 1, 0.0);
        element5.setPatternType(1);
        element5.setColor(1, 4, 9, 0.7999816888943144);
        element5.setColor(2, 4, 9, 0.7999816888943144);
        element5.setBorder(5, "thin", 4, 9, 0.5999938962981048);
        element5.setBorder(0, "thin", 4, 9, 0.5999938962981048);
        // The thin four-border element for slot 3 uses 0.0 as its last argument, while element7
        // below uses 0.5999938962981048 for slot 5.
        TableStyleElement element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.setBorder(3, "thin", 4, 9, 0.0);
        element6.setBorder(4, "thin", 4, 9, 0.0);
        element6.setBorder(5, "thin", 4, 9, 0.0);
        element6.setBorder(0, "thin", 4, 9, 0.0);
        TableStyleElement element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.setBorder(3, "thin", 4, 9, 0.5999938962981048);
        element7.setBorder(4, "thin", 4, 9, 0.5999938962981048);
        element7.setBorder(5, "thin", 4, 9, 0.5999938962981048);
        element7.setBorder(0, "thin", 4, 9, 0.5999938962981048);
        TableStyleElement element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setBorder(4, "thin", 4, 9, 0.0);
        TableStyleElement element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.getFont().setBold(true);
        element9.setColor(0, 4, 1, 0.0);
        element9.setBorder(3, "medium", 4, 9, 0.0);
        element9.setBorder(4, "medium", 4, 9, 0.0);
        element9.setBorder(5, "medium", 4, 9, 0.0);
        element9.setBorder(0, "medium", 4, 9, 0.0);
        // This element gets element9's medium borders plus the extra border with first argument 7,
        // which is what distinguishes slot 9 from slot 29.
        TableStyleElement element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setColor(0, 4, 1, 0.0);
        element10.setBorder(3, "medium", 4, 9, 0.0);
        element10.setBorder(4, "medium", 4, 9, 0.0);
        element10.setBorder(5, "medium", 4, 9, 0.0);
        element10.setBorder(0, "medium", 4, 9, 0.0);
        element10.setBorder(7, "thin", 4, 0, 0.0);
        TableStyleElement element11 = new TableStyleElement(workbook);
        elements[i++] = element11;
        // The negative last argument here matches createPivotStyleLight13; only the 9 differs.
        element11.setColor(0, 4, 9, -0.249977111117893);
        element11.setBorder(7, "thin", 4, 9, 0.7999816888943144);
        TableStyle tableStyle = new TableStyle(workbook.getTableStyles(), "PivotStyleLight14");
        // The slot mapping is identical to createPivotStyleLight13, so elements[11] lands in slot
        // 0 and elements[0] in slot 26.
        tableStyle.setElement(0, 1, elements[11]);
        tableStyle.setElement(9, 1, elements[10]);
        tableStyle.setElement(29, 1, elements[9]);
        tableStyle.setElement(8, 1, elements[8]);
        tableStyle.setElement(5, 1, elements[7]);
        tableStyle.setElement(3, 1, elements[6]);
        tableStyle.setElement(19, 1, elements[5]);
        tableStyle.setElement(20, 1, elements[4]);
        tableStyle.setElement(23, 1, elements[3]);
        tableStyle.setElement(24, 1, elements[2]);
        tableStyle.setElement(25, 1, elements[1]);
        tableStyle.setElement(26, 1, elements[0]);
        return tableStyle;
    }

    /**
     * Builds eleven elements, and its slot set differs from the twelve-element methods. It fills
     * slots 15, 1 and 2 and never sets slots 0, 8, 23 or 24. Most color and border calls pass 0 in
     * the color position with negative last arguments; element5's borders are the exception.
     */
    static TableStyle createPivotStyleLight15(Workbook workbook) {
        // Eleven entries, one for each element created below.
        TableStyleElement[] elements = new TableStyleElement[11];
        int i = 0;
        // The first two elements are configured identically, with pattern type 1, two colors
        // ending in -0.1499984740745262, and a border ending in -0.3499862666707358. They are
        // separate objects assigned to slots 2 and 1.
        TableStyleElement element = new TableStyleElement(workbook);
        elements[i++] = element;
        element.setPatternType(1);
        element.setColor(1, 4, 0, -0.1499984740745262);
        element.setColor(2, 4, 0, -0.1499984740745262);
        element.setBorder(0, "thin", 4, 0, -0.3499862666707358);
        TableStyleElement element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.setPatternType(1);
        element1.setColor(1, 4, 0, -0.1499984740745262);
        element1.setColor(2, 4, 0, -0.1499984740745262);
        element1.setBorder(0, "thin", 4, 0, -0.3499862666707358);
        // element2 fills slot 26 with only a bold font and one setColor call.
        TableStyleElement element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setColor(0, 4, 1, 0.0);
        // element3 fills slot 25. It is element2 plus a border with first argument 0.
        TableStyleElement element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setColor(0, 4, 1, 0.0);
        element3.setBorder(0, "thin", 4, 0, -0.3499862666707358);
        // element4 repeats element2 and fills slot 20.
        TableStyleElement element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.getFont().setBold(true);
        element4.setColor(0, 4, 1, 0.0);
        // element5 fills slot 19. Its two borders pass 1 with 0.499984740745262, the only positive
        // nonzero last argument in this method.
        TableStyleElement element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setColor(0, 4, 1, 0.0);
        element5.setBorder(5, "thin", 4, 1, 0.499984740745262);
        element5.setBorder(0, "thin", 4, 1, 0.499984740745262);
        // element6 fills slot 15. It has pattern type 1 and two colors but no border.
        TableStyleElement element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.setPatternType(1);
        element6.setColor(1, 4, 0, -0.1499984740745262);
        element6.setColor(2, 4, 0, -0.1499984740745262);
        // element7 fills slot 3. It is element6 plus borders with first arguments 3 and 4, ending
        // in -0.249977111117893.
        TableStyleElement element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.setPatternType(1);
        element7.setColor(1, 4, 0, -0.1499984740745262);
        element7.setColor(2, 4, 0, -0.1499984740745262);
        element7.setBorder(3, "thin", 4, 0, -0.249977111117893);
        element7.setBorder(4, "thin", 4, 0, -0.249977111117893);
        // element8 repeats element6 and fills slot 5.
        TableStyleElement element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setPatternType(1);
        element8.setColor(1, 4, 0, -0.1499984740745262);
        element8.setColor(2, 4, 0, -0.1499984740745262);
        // element9 fills slot 29. It combines the bold font, the pattern and two colors, and a
        // border with first argument 5.
        TableStyleElement element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.getFont().setBold(true);
        element9.setColor(0, 4, 1, 0.0);
        element9.setPatternType(1);
        element9.setColor(1, 4, 0, -0.1499984740745262);
        element9.setColor(2, 4, 0, -0.1499984740745262);
        element9.setBorder(5, "thin", 4, 0, -0.3499862666707358);
        // element10 fills slot 9. It matches element9 except that its border uses first argument 0
        // instead of 5.
        TableStyleElement element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setColor(0, 4, 1, 0.0);
        element10.setPatternType(1);
        element10.setColor(1, 4, 0, -0.1499984740745262);
        element10.setColor(2, 4, 0, -0.1499984740745262);
        element10.setBorder(0, "thin", 4, 0, -0.3499862666707358);
        TableStyle tableStyle = new TableStyle(workbook.getTableStyles(), "PivotStyleLight15");
        // The mapping again runs in reverse creation order, from elements[10] at slot 9 down to
        // elements[0] at slot 2.
        tableStyle.setElement(9, 1, elements[10]);
        tableStyle.setElement(29, 1, elements[9]);
        tableStyle.setElement(5, 1, elements[8]);
        tableStyle.setElement(3, 1, elements[7]);
        tableStyle.setElement(15, 1, elements[6]);
        tableStyle.setElement(19, 1, elements[5]);
        tableStyle.setElement(20, 1, elements[4]);
        tableStyle.setElement(25, 1, elements[3]);
        tableStyle.setElement(26, 1, elements[2]);
        tableStyle.setElement(1, 1, elements[1]);
        tableStyle.setElement(2, 1, elements[0]);
        return tableStyle;
    }

    /**
     * Has the same shape and slot mapping as createPivotStyleLight15. Elements 0, 1, 3, 5, 9 and
     * 10 pass 4 with positive last arguments (0.7999816888943144, 0.3999755851924192 or 0.0) where
     * that method passes 0 or 1 with other values. Elements 2, 4, 6, 7 and 8 are unchanged from
     * it. createPivotStyleLight17 and createPivotStyleLight18 repeat this method with 5 and 6 in
     * place of 4.
     */
    static TableStyle createPivotStyleLight16(Workbook workbook) {
        TableStyleElement[] elements = new TableStyleElement[11];
        int i = 0;
        // The two identical first elements go to slots 2 and 1, each with 4 in every color
        // position.
        TableStyleElement element = new TableStyleElement(workbook);
        elements[i++] = element;
        element.setPatternType(1);
        element.setColor(1, 4, 4, 0.7999816888943144);
        element.setColor(2, 4, 4, 0.7999816888943144);
        element.setBorder(0, "thin", 4, 4, 0.3999755851924192);
        TableStyleElement element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.setPatternType(1);
        element1.setColor(1, 4, 4, 0.7999816888943144);
        element1.setColor(2, 4, 4, 0.7999816888943144);
        element1.setBorder(0, "thin", 4, 4, 0.3999755851924192);
        TableStyleElement element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setColor(0, 4, 1, 0.0);
        TableStyleElement element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setColor(0, 4, 1, 0.0);
        element3.setBorder(0, "thin", 4, 4, 0.3999755851924192);
        TableStyleElement element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.getFont().setBold(true);
        element4.setColor(0, 4, 1, 0.0);
        TableStyleElement element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setColor(0, 4, 1, 0.0);
        // The borders here end in 0.0, where createPivotStyleLight15 used 1 with
        // 0.499984740745262.
        element5.setBorder(5, "thin", 4, 4, 0.0);
        element5.setBorder(0, "thin", 4, 4, 0.0);
        // Elements 6, 7 and 8 copy createPivotStyleLight15 exactly, using 0 and negative last
        // arguments, and fill slots 15, 3 and 5.
        TableStyleElement element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.setPatternType(1);
        element6.setColor(1, 4, 0, -0.1499984740745262);
        element6.setColor(2, 4, 0, -0.1499984740745262);
        TableStyleElement element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.setPatternType(1);
        element7.setColor(1, 4, 0, -0.1499984740745262);
        element7.setColor(2, 4, 0, -0.1499984740745262);
        element7.setBorder(3, "thin", 4, 0, -0.249977111117893);
        element7.setBorder(4, "thin", 4, 0, -0.249977111117893);
        TableStyleElement element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setPatternType(1);
        element8.setColor(1, 4, 0, -0.1499984740745262);
        element8.setColor(2, 4, 0, -0.1499984740745262);
        // element9 and element10 differ only in the first border argument, 5 versus 0, and fill
        // slots 29 and 9.
        TableStyleElement element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.getFont().setBold(true);
        element9.setColor(0, 4, 1, 0.0);
        element9.setPatternType(1);
        element9.setColor(1, 4, 4, 0.7999816888943144);
        element9.setColor(2, 4, 4, 0.7999816888943144);
        element9.setBorder(5, "thin", 4, 4, 0.3999755851924192);
        TableStyleElement element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setColor(0, 4, 1, 0.0);
        element10.setPatternType(1);
        element10.setColor(1, 4, 4, 0.7999816888943144);
        element10.setColor(2, 4, 4, 0.7999816888943144);
        element10.setBorder(0, "thin", 4, 4, 0.3999755851924192);
        TableStyle tableStyle = new TableStyle(workbook.getTableStyles(), "PivotStyleLight16");
        // This slot mapping matches createPivotStyleLight15 entry for entry.
        tableStyle.setElement(9, 1, elements[10]);
        tableStyle.setElement(29, 1, elements[9]);
        tableStyle.setElement(5, 1, elements[8]);
        tableStyle.setElement(3, 1, elements[7]);
        tableStyle.setElement(15, 1, elements[6]);
        tableStyle.setElement(19, 1, elements[5]);
        tableStyle.setElement(20, 1, elements[4]);
        tableStyle.setElement(25, 1, elements[3]);
        tableStyle.setElement(26, 1, elements[2]);
        tableStyle.setElement(1, 1, elements[1]);
        tableStyle.setElement(2, 1, elements[0]);
        return tableStyle;
    }

    /**
     * Identical to createPivotStyleLight16 except that 5 replaces 4 in the element calls. The
     * array size, creation order and slot mapping are unchanged.
     */
    static TableStyle createPivotStyleLight17(Workbook workbook) {
        TableStyleElement[] elements = new TableStyleElement[11];
        int i = 0;
        TableStyleElement element = new TableStyleElement(workbook);
        elements[i++] = element;
        element.setPatternType(1);
        element.setColor(1, 4, 5, 0.7999816888943144);
        element.setColor(2, 4, 5, 0.7999816888943144);
        // The border keeps 0.3999755851924192 as its last argument, as in the sibling method; only
        // the 5 is new.
        element.setBorder(0, "thin", 4, 5, 0.3999755851924192);
        TableStyleElement element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.setPatternType(1);
        element1.setColor(1, 4, 5, 0.7999816888943144);
        element1.setColor(2, 4, 5, 0.7999816888943144);
        element1.setBorder(0, "thin", 4, 5, 0.3999755851924192);
        TableStyleElement element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setColor(0, 4, 1, 0.0);
        TableStyleElement element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setColor(0, 4, 1, 0.0);
        element3.setBorder(0, "thin", 4, 5, 0.3999755851924192);
        TableStyleElement element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.getFont().setBold(true);
        element4.setColor(0, 4, 1, 0.0);
        TableStyleElement element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setColor(0, 4, 1, 0.0);
        element5.setBorder(5, "thin", 4, 5, 0.0);
        element5.setBorder(0, "thin", 4, 5, 0.0);
        // Elements 6 through 8 do not use 5 and stay identical across createPivotStyleLight15 to
        // createPivotStyleLight18.
        TableStyleElement element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.setPatternType(1);
        element6.setColor(1, 4, 0, -0.1499984740745262);
        element6.setColor(2, 4, 0, -0.1499984740745262);
        TableStyleElement element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.setPatternType(1);
        element7.setColor(1, 4, 0, -0.1499984740745262);
        element7.setColor(2, 4, 0, -0.1499984740745262);
        element7.setBorder(3, "thin", 4, 0, -0.249977111117893);
        element7.setBorder(4, "thin", 4, 0, -0.249977111117893);
        TableStyleElement element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setPatternType(1);
        element8.setColor(1, 4, 0, -0.1499984740745262);
        element8.setColor(2, 4, 0, -0.1499984740745262);
        TableStyleElement element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.getFont().setBold(true);
        element9.setColor(0, 4, 1, 0.0);
        element9.setPatternType(1);
        element9.setColor(1, 4, 5, 0.7999816888943144);
        element9.setColor(2, 4, 5, 0.7999816888943144);
        element9.setBorder(5, "thin", 4, 5, 0.3999755851924192);
        TableStyleElement element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setColor(0, 4, 1, 0.0);
        element10.setPatternType(1);
        element10.setColor(1, 4, 5, 0.7999816888943144);
        element10.setColor(2, 4, 5, 0.7999816888943144);
        element10.setBorder(0, "thin", 4, 5, 0.3999755851924192);
        TableStyle tableStyle = new TableStyle(workbook.getTableStyles(), "PivotStyleLight17");
        // The slot mapping is unchanged from createPivotStyleLight15 and createPivotStyleLight16.
        tableStyle.setElement(9, 1, elements[10]);
        tableStyle.setElement(29, 1, elements[9]);
        tableStyle.setElement(5, 1, elements[8]);
        tableStyle.setElement(3, 1, elements[7]);
        tableStyle.setElement(15, 1, elements[6]);
        tableStyle.setElement(19, 1, elements[5]);
        tableStyle.setElement(20, 1, elements[4]);
        tableStyle.setElement(25, 1, elements[3]);
        tableStyle.setElement(26, 1, elements[2]);
        tableStyle.setElement(1, 1, elements[1]);
        tableStyle.setElement(2, 1, elements[0]);
        return tableStyle;
    }

    /**
     * Identical to createPivotStyleLight16 except that 6 replaces 4, completing the series of
     * three styles that differ in that single value.
     */
    static TableStyle createPivotStyleLight18(Workbook workbook) {
        TableStyleElement[] elements = new TableStyleElement[11];
        int i = 0;
        TableStyleElement element = new TableStyleElement(workbook);
        elements[i++] = element;
        element.setPatternType(1);
        element.setColor(1, 4, 6, 0.7999816888943144);
        element.setColor(2, 4, 6, 0.7999816888943144);
        element.setBorder(0, "thin", 4, 6, 0.3999755851924192);
        TableStyleElement element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.setPatternType(1);
        element1.setColor(1, 4, 6, 0.7999816888943144);
        element1.setColor(2, 4, 6, 0.7999816888943144);
        element1.setBorder(0, "thin", 4, 6, 0.3999755851924192);
        TableStyleElement element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setColor(0, 4, 1, 0.0);
        TableStyleElement element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setColor(0, 4, 1, 0.0);
        element3.setBorder(0, "thin", 4, 6, 0.3999755851924192);
        TableStyleElement element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.getFont().setBold(true);
        element4.setColor(0, 4, 1, 0.0);
        TableStyleElement element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setColor(0, 4, 1, 0.0);
        // The borders for slot 19 end in 0.0, matching the two preceding methods apart from the 6.
        element5.setBorder(5, "thin", 4, 6, 0.0);
        element5.setBorder(0, "thin", 4, 6, 0.0);
        // Element6 still passes 0 in every color position, so its slot 15 setup is unchanged from
        // the other methods.
        TableStyleElement element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.setPatternType(1);
        element6.setColor(1, 4, 0, -0.1499984740745262);
        element6.setColor(2, 4, 0, -0.1499984740745262);
        TableStyleElement element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.setPatternType(1);
        element7.setColor(1, 4, 0, -0.1499984740745262);
        element7.setColor(2, 4, 0, -0.1499984740745262);
        element7.setBorder(3, "thin", 4, 0, -0.249977111117893);
        element7.setBorder(4, "thin", 4, 0, -0.249977111117893);
        TableStyleElement element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setPatternType(1);
        element8.setColor(1, 4, 0, -0.1499984740745262);
        element8.setColor(2, 4, 0, -0.1499984740745262);
        TableStyleElement element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.getFont().setBold(true);
        element9.setColor(0, 4, 1, 0.0);
        element9.setPatternType(1);
        element9.setColor(1, 4, 6, 0.7999816888943144);
        element9.setColor(2, 4, 6, 0.7999816888943144);
        element9.setBorder(5, "thin", 4, 6, 0.3999755851924192);
        TableStyleElement element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setColor(0, 4, 1, 0.0);
        element10.setPatternType(1);
        element10.setColor(1, 4, 6, 0.7999816888943144);
        element10.setColor(2, 4, 6, 0.7999816888943144);
        element10.setBorder(0, "thin", 4, 6, 0.3999755851924192);
        TableStyle tableStyle = new TableStyle(workbook.getTableStyles(), "PivotStyleLight18");
        // The mapping runs in reverse creation order like the others: elements[10] lands in slot 9
        // and elements[0] in slot 2.
        tableStyle.setElement(9, 1, elements[10]);
        tableStyle.setElement(29, 1, elements[9]);
        tableStyle.setElement(5, 1, elements[8]);
        tableStyle.setElement(3, 1, elements[7]);
        tableStyle.setElement(15, 1, elements[6]);
        tableStyle.setElement(19, 1, elements[5]);
        tableStyle.setElement(20, 1, elements[4]);
        tableStyle.setElement(25, 1, elements[3]);
        tableStyle.setElement(26, 1, elements[2]);
        tableStyle.setElement(1, 1, elements[1]);
        tableStyle.setElement(2, 1, elements[0]);
        return tableStyle;
    }
}
