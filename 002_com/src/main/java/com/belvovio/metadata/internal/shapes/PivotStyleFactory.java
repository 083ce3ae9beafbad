/*
 * Produces new TableStyle objects for pivot tables, one static method per named style, each taking
 * the Workbook the style will belong to. Every method follows the same order: fill a local array
 * with TableStyleElement objects created against the workbook, set their font, fill and border
 * values, then construct the TableStyle from workbook.getOrCreateScenarios() and a fixed name, and
 * finally register the elements into numbered slots with setStyleElement before returning it. No
 * state is kept between calls, so each call builds its own elements and style. The array is only a
 * local work list; the returned style holds the elements only through the slots it was given.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the built-in pivot table styles from their style elements.
class PivotStyleFactory {
    /**
     * Builds the style named "None" from two elements that set only borders, with no font or fill
     * calls. elements[1] repeats the four borders of elements[0] (at 3, 4, 5 and 0) and adds one
     * at 7. It is used only for slots 1 and 2, while elements[0] goes to the other eighteen of the
     * twenty slots set here.
     */
    static TableStyle createNoneStyle(Workbook workbook) {
        TableStyle style = null;
        TableStyleElement[] elements = new TableStyleElement[2];
        elements[0] = new TableStyleElement(workbook);
        // The border colour is made by Color.fromArgb with alpha 0 and all three channels 171,
        // then packed back into an int by toArgb. Every border in this method uses this same value
        // together with "thin", 2 and 0.0, whereas the Dark methods below pass 4 followed by two
        // plain numbers in those places.
        elements[0].setBorderColor(3, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[0].setBorderColor(4, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[0].setBorderColor(5, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[0].setBorderColor(0, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        // This is a separate object rather than a reuse of elements[0]. If it were the same
        // object, the border added at 7 would be applied before any slot is assigned, so all
        // twenty slots would get it, not just slots 1 and 2.
        elements[1] = new TableStyleElement(workbook);
        elements[1].setBorderColor(3, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[1].setBorderColor(4, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[1].setBorderColor(5, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[1].setBorderColor(0, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        elements[1].setBorderColor(7, "thin", 2, Color.fromArgb(0, 171, 171, 171).toArgb(), 0.0);
        // The style is constructed only after both elements are complete. Its first argument comes
        // from workbook.getOrCreateScenarios(), and "None" is the name it is created under.
        style = new TableStyle(workbook.getOrCreateScenarios(), "None");
        // Every slot assignment in this file passes 1 as the middle argument, so only the slot
        // number and the element vary. Here slots 1 and 2 take elements[1], and slots 0, 8, 9, 11,
        // 15 to 17 and 19 to 29 take elements[0]. Slots 3 to 7, 10, 12 to 14 and 18 are not
        // assigned by this method.
        style.setStyleElement(0, 1, elements[0]);
        style.setStyleElement(1, 1, elements[1]);
        style.setStyleElement(2, 1, elements[1]);
        style.setStyleElement(8, 1, elements[0]);
        style.setStyleElement(9, 1, elements[0]);
        style.setStyleElement(11, 1, elements[0]);
        style.setStyleElement(15, 1, elements[0]);
        style.setStyleElement(16, 1, elements[0]);
        style.setStyleElement(17, 1, elements[0]);
        style.setStyleElement(19, 1, elements[0]);
        style.setStyleElement(20, 1, elements[0]);
        style.setStyleElement(21, 1, elements[0]);
        style.setStyleElement(22, 1, elements[0]);
        style.setStyleElement(23, 1, elements[0]);
        style.setStyleElement(24, 1, elements[0]);
        style.setStyleElement(25, 1, elements[0]);
        style.setStyleElement(26, 1, elements[0]);
        style.setStyleElement(27, 1, elements[0]);
        style.setStyleElement(28, 1, elements[0]);
        style.setStyleElement(29, 1, elements[0]);
        return style;
    }

    /**
     * Builds "PivotStyleDark1" from ten elements, each placed in exactly one slot. Several
     * elements differ only a little: elements[1] is elements[0] plus a bold font, and elements[8]
     * is elements[7] plus borders at 0 and 7. Keep these pairs in mind when editing, since the
     * near-duplicates are easy to change out of step.
     */
    static TableStyle createDark1Style(Workbook workbook) {
        TableStyle style = null;
        TableStyleElement[] elements = new TableStyleElement[10];
        elements[0] = new TableStyleElement(workbook);
        elements[0].setFillColor(0, 4, 0, 0.0);
        // In every element of this file, setFillType(1) is followed by setFillColor at 1 and at 2
        // with identical arguments. Change those two calls together to keep that rule.
        // setFillColor at 0 also appears without any fill type, as in elements[2].
        elements[0].setFillType(1);
        elements[0].setFillColor(1, 4, 1, 0.499984740745262);
        elements[0].setFillColor(2, 4, 1, 0.499984740745262);
        elements[0].setBorderColor(7, "thin", 4, 1, 0.499984740745262);
        elements[1] = new TableStyleElement(workbook);
        elements[1].getFont().setBold(true);
        elements[1].setFillColor(0, 4, 0, 0.0);
        elements[1].setFillType(1);
        elements[1].setFillColor(1, 4, 1, 0.499984740745262);
        elements[1].setFillColor(2, 4, 1, 0.499984740745262);
        elements[1].setBorderColor(7, "thin", 4, 1, 0.499984740745262);
        elements[2] = new TableStyleElement(workbook);
        elements[2].getFont().setBold(true);
        elements[2].setFillColor(0, 4, 1, 0.0);
        // elements[3] and elements[4] share the bold font, the fill at 0 and the border at 0. Only
        // elements[3] adds the fill type, the fills at 1 and 2 and a border at 5. They go to slots
        // 25 and 19.
        elements[3] = new TableStyleElement(workbook);
        elements[3].getFont().setBold(true);
        elements[3].setFillColor(0, 4, 1, 0.0);
        elements[3].setFillType(1);
        elements[3].setFillColor(1, 4, 0, -0.1499984740745262);
        elements[3].setFillColor(2, 4, 0, -0.1499984740745262);
        elements[3].setBorderColor(5, "thin", 4, 0, -0.3499862666707358);
        elements[3].setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
        elements[4] = new TableStyleElement(workbook);
        elements[4].getFont().setBold(true);
        elements[4].setFillColor(0, 4, 1, 0.0);
        elements[4].setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
        // elements[5] sets only borders, at 3 and 4, and elements[6] sets only the fill type with
        // fills at 1 and 2. They go to slots 4 and 6.
        elements[5] = new TableStyleElement(workbook);
        elements[5].setBorderColor(3, "thin", 4, 0, -0.1499984740745262);
        elements[5].setBorderColor(4, "thin", 4, 0, -0.1499984740745262);
        elements[6] = new TableStyleElement(workbook);
        elements[6].setFillType(1);
        elements[6].setFillColor(1, 4, 0, -0.3499862666707358);
        elements[6].setFillColor(2, 4, 0, -0.3499862666707358);
        elements[7] = new TableStyleElement(workbook);
        elements[7].getFont().setBold(true);
        elements[7].setFillColor(0, 4, 0, 0.0);
        elements[7].setFillType(1);
        elements[7].setFillColor(1, 4, 1, 0.499984740745262);
        elements[7].setFillColor(2, 4, 1, 0.499984740745262);
        elements[8] = new TableStyleElement(workbook);
        elements[8].getFont().setBold(true);
        elements[8].setFillColor(0, 4, 0, 0.0);
        elements[8].setFillType(1);
        elements[8].setFillColor(1, 4, 1, 0.499984740745262);
        elements[8].setFillColor(2, 4, 1, 0.499984740745262);
        elements[8].setBorderColor(0, "thin", 4, 0, 0.0);
        elements[8].setBorderColor(7, "thin", 4, 1, 0.499984740745262);
        // elements[9] is the element for slot 0. It has the fill at 0, the fill type with fills at
        // 1 and 2, and a single "thin" border at 7.
        elements[9] = new TableStyleElement(workbook);
        elements[9].setFillColor(0, 4, 1, 0.0);
        elements[9].setFillType(1);
        elements[9].setFillColor(1, 4, 0, -0.249977111117893);
        elements[9].setFillColor(2, 4, 0, -0.249977111117893);
        elements[9].setBorderColor(7, "thin", 4, 0, -0.1499984740745262);
        // Slots are assigned from the highest element index down to the lowest, so this list reads
        // in reverse of the build order. elements[9] goes to slot 0, [8] to 9, [7] to 29, [6] to
        // 6, [5] to 4, [4] to 19, [3] to 25, [2] to 26, [1] to 1 and [0] to 2.
        style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark1");
        style.setStyleElement(0, 1, elements[9]);
        style.setStyleElement(9, 1, elements[8]);
        style.setStyleElement(29, 1, elements[7]);
        style.setStyleElement(6, 1, elements[6]);
        style.setStyleElement(4, 1, elements[5]);
        style.setStyleElement(19, 1, elements[4]);
        style.setStyleElement(25, 1, elements[3]);
        style.setStyleElement(26, 1, elements[2]);
        style.setStyleElement(1, 1, elements[1]);
        style.setStyleElement(2, 1, elements[0]);
        return style;
    }

    /**
     * Builds "PivotStyleDark10" from thirteen elements placed in thirteen distinct slots: 0, 1, 2,
     * 3, 4, 6, 9, 19, 23, 24, 25, 26 and 29. Every border here is "medium" except those of
     * elements[7] to [9], which are "thin". This method matches createDark11Style and
     * createDark12Style call for call. The only difference is the value passed right after 4 in
     * the fills and borders of elements[3] to [9] and in the fills of elements[12]: it is 5 here,
     * 6 in Dark11 and 7 in Dark12. Calls that pass 0 or 1 in that position are the same in all
     * three.
     */
    static TableStyle createDark10Style(Workbook workbook) {
        TableStyle style = null;
        TableStyleElement[] elements = new TableStyleElement[13];
        elements[0] = new TableStyleElement(workbook);
        // elements[0] and elements[1] each set three "medium" borders and share those at 5 and 0.
        // elements[0] adds 4 and goes to slot 2, while elements[1] adds 3 and goes to slot 1.
        elements[0].setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        elements[0].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[0].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        elements[1] = new TableStyleElement(workbook);
        elements[1].setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        elements[1].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[1].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        elements[2] = new TableStyleElement(workbook);
        elements[2].getFont().setBold(true);
        elements[2].setFillColor(0, 4, 1, 0.0);
        elements[3] = new TableStyleElement(workbook);
        elements[3].getFont().setBold(true);
        elements[3].setFillColor(0, 4, 1, 0.0);
        elements[3].setFillType(1);
        elements[3].setFillColor(1, 4, 5, 0.5999938962981048);
        elements[3].setFillColor(2, 4, 5, 0.5999938962981048);
        elements[3].setBorderColor(0, "medium", 4, 5, 0.7999816888943144);
        // elements[4] and [5] are built with identical calls, as are elements[7] and [8] and
        // elements[10] and [11]. Each pair is still two separate objects, so editing the calls for
        // one leaves its twin unchanged.
        elements[4] = new TableStyleElement(workbook);
        elements[4].setBorderColor(5, "medium", 4, 5, 0.7999816888943144);
        elements[5] = new TableStyleElement(workbook);
        elements[5].setBorderColor(5, "medium", 4, 5, 0.7999816888943144);
        elements[6] = new TableStyleElement(workbook);
        elements[6].getFont().setBold(true);
        elements[6].setFillColor(0, 4, 1, 0.0);
        elements[6].setFillType(1);
        elements[6].setFillColor(1, 4, 5, 0.5999938962981048);
        elements[6].setFillColor(2, 4, 5, 0.5999938962981048);
        elements[7] = new TableStyleElement(workbook);
        elements[7].setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
        elements[7].setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
        elements[8] = new TableStyleElement(workbook);
        elements[8].setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
        elements[8].setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
        // elements[9] uses "thin" borders at 5 and 0 with a fractional argument different from the
        // one in elements[7] and [8]. It goes to slot 6.
        elements[9] = new TableStyleElement(workbook);
        elements[9].setBorderColor(5, "thin", 4, 5, 0.5999938962981048);
        elements[9].setBorderColor(0, "thin", 4, 5, 0.5999938962981048);
        elements[10] = new TableStyleElement(workbook);
        elements[10].getFont().setBold(true);
        elements[10].setFillColor(0, 4, 0, 0.0);
        elements[10].setFillType(1);
        elements[10].setFillColor(1, 4, 1, 0.249977111117893);
        elements[10].setFillColor(2, 4, 1, 0.249977111117893);
        elements[11] = new TableStyleElement(workbook);
        elements[11].getFont().setBold(true);
        elements[11].setFillColor(0, 4, 0, 0.0);
        elements[11].setFillType(1);
        elements[11].setFillColor(1, 4, 1, 0.249977111117893);
        elements[11].setFillColor(2, 4, 1, 0.249977111117893);
        // elements[12] is the only element here with both a fill type and borders at all four of
        // 3, 4, 5 and 0. Its fills use the value 5, but its borders use 1, and it goes to slot 0.
        elements[12] = new TableStyleElement(workbook);
        elements[12].setFillColor(0, 4, 1, 0.0);
        elements[12].setFillType(1);
        elements[12].setFillColor(1, 4, 5, 0.7999816888943144);
        elements[12].setFillColor(2, 4, 5, 0.7999816888943144);
        elements[12].setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        // Slots are assigned in the same descending element order as in createDark1Style: slots 0,
        // 9, 29, 6, 3, 4, 19, 23, 24, 25, 26, 1 and 2 receive elements[12] down to elements[0].
        // The identical pairs land as follows: elements[10] and [11] in slots 29 and 9, [7] and
        // [8] in 4 and 3, and [4] and [5] in 24 and 23.
        style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark10");
        style.setStyleElement(0, 1, elements[12]);
        style.setStyleElement(9, 1, elements[11]);
        style.setStyleElement(29, 1, elements[10]);
        style.setStyleElement(6, 1, elements[9]);
        style.setStyleElement(3, 1, elements[8]);
        style.setStyleElement(4, 1, elements[7]);
        style.setStyleElement(19, 1, elements[6]);
        style.setStyleElement(23, 1, elements[5]);
        style.setStyleElement(24, 1, elements[4]);
        style.setStyleElement(25, 1, elements[3]);
        style.setStyleElement(26, 1, elements[2]);
        style.setStyleElement(1, 1, elements[1]);
        style.setStyleElement(2, 1, elements[0]);
        return style;
    }

    /**
     * Same elements, slot layout and identical pairs as createDark10Style, but 6 replaces 5 in
     * elements[3] to [9] and in the fills of elements[12]. A structural edit made to one of the
     * three Dark methods and not mirrored in the others would make these styles differ by more
     * than that one value.
     */
    static TableStyle createDark11Style(Workbook workbook) {
        TableStyle style = null;
        TableStyleElement[] elements = new TableStyleElement[13];
        elements[0] = new TableStyleElement(workbook);
        elements[0].setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        elements[0].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[0].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        elements[1] = new TableStyleElement(workbook);
        elements[1].setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        elements[1].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[1].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        elements[2] = new TableStyleElement(workbook);
        elements[2].getFont().setBold(true);
        elements[2].setFillColor(0, 4, 1, 0.0);
        elements[3] = new TableStyleElement(workbook);
        elements[3].getFont().setBold(true);
        elements[3].setFillColor(0, 4, 1, 0.0);
        elements[3].setFillType(1);
        // The value 6 here replaces the 5 used by createDark10Style. The fractional arguments stay
        // the same, for example 0.5999938962981048 for these fills and 0.7999816888943144 for the
        // border below.
        elements[3].setFillColor(1, 4, 6, 0.5999938962981048);
        elements[3].setFillColor(2, 4, 6, 0.5999938962981048);
        elements[3].setBorderColor(0, "medium", 4, 6, 0.7999816888943144);
        elements[4] = new TableStyleElement(workbook);
        elements[4].setBorderColor(5, "medium", 4, 6, 0.7999816888943144);
        elements[5] = new TableStyleElement(workbook);
        elements[5].setBorderColor(5, "medium", 4, 6, 0.7999816888943144);
        elements[6] = new TableStyleElement(workbook);
        elements[6].getFont().setBold(true);
        elements[6].setFillColor(0, 4, 1, 0.0);
        elements[6].setFillType(1);
        elements[6].setFillColor(1, 4, 6, 0.5999938962981048);
        elements[6].setFillColor(2, 4, 6, 0.5999938962981048);
        elements[7] = new TableStyleElement(workbook);
        elements[7].setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
        elements[7].setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
        elements[8] = new TableStyleElement(workbook);
        elements[8].setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
        elements[8].setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
        elements[9] = new TableStyleElement(workbook);
        elements[9].setBorderColor(5, "thin", 4, 6, 0.5999938962981048);
        elements[9].setBorderColor(0, "thin", 4, 6, 0.5999938962981048);
        elements[10] = new TableStyleElement(workbook);
        elements[10].getFont().setBold(true);
        elements[10].setFillColor(0, 4, 0, 0.0);
        elements[10].setFillType(1);
        elements[10].setFillColor(1, 4, 1, 0.249977111117893);
        elements[10].setFillColor(2, 4, 1, 0.249977111117893);
        elements[11] = new TableStyleElement(workbook);
        elements[11].getFont().setBold(true);
        elements[11].setFillColor(0, 4, 0, 0.0);
        elements[11].setFillType(1);
        elements[11].setFillColor(1, 4, 1, 0.249977111117893);
        elements[11].setFillColor(2, 4, 1, 0.249977111117893);
        // The borders of elements[12] still pass 1, not 6, so only its fills follow this method's
        // accent value.
        elements[12] = new TableStyleElement(workbook);
        elements[12].setFillColor(0, 4, 1, 0.0);
        elements[12].setFillType(1);
        elements[12].setFillColor(1, 4, 6, 0.7999816888943144);
        elements[12].setFillColor(2, 4, 6, 0.7999816888943144);
        elements[12].setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        // The slot numbers and the element each one receives match createDark10Style exactly. Only
        // the name "PivotStyleDark11" differs at this step.
        style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark11");
        style.setStyleElement(0, 1, elements[12]);
        style.setStyleElement(9, 1, elements[11]);
        style.setStyleElement(29, 1, elements[10]);
        style.setStyleElement(6, 1, elements[9]);
        style.setStyleElement(3, 1, elements[8]);
        style.setStyleElement(4, 1, elements[7]);
        style.setStyleElement(19, 1, elements[6]);
        style.setStyleElement(23, 1, elements[5]);
        style.setStyleElement(24, 1, elements[4]);
        style.setStyleElement(25, 1, elements[3]);
        style.setStyleElement(26, 1, elements[2]);
        style.setStyleElement(1, 1, elements[1]);
        style.setStyleElement(2, 1, elements[0]);
        return style;
    }

    /**
     * Same structure as createDark11Style, with 7 as the value in elements[3] to [9] and in the
     * fills of elements[12]. The borders of elements[0], [1] and [12], and the fills of
     * elements[10] and [11], still pass 1 as in the other Dark methods.
     */
    static TableStyle createDark12Style(Workbook workbook) {
        TableStyle style = null;
        TableStyleElement[] elements = new TableStyleElement[13];
        elements[0] = new TableStyleElement(workbook);
        elements[0].setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        elements[0].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[0].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        elements[1] = new TableStyleElement(workbook);
        elements[1].setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        elements[1].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[1].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        elements[2] = new TableStyleElement(workbook);
        elements[2].getFont().setBold(true);
        elements[2].setFillColor(0, 4, 1, 0.0);
        elements[3] = new TableStyleElement(workbook);
        elements[3].getFont().setBold(true);
        elements[3].setFillColor(0, 4, 1, 0.0);
        elements[3].setFillType(1);
        // As in the other two Dark methods, the fills at 1 and 2 repeat the same arguments, now
        // with 7.
        elements[3].setFillColor(1, 4, 7, 0.5999938962981048);
        elements[3].setFillColor(2, 4, 7, 0.5999938962981048);
        elements[3].setBorderColor(0, "medium", 4, 7, 0.7999816888943144);
        elements[4] = new TableStyleElement(workbook);
        elements[4].setBorderColor(5, "medium", 4, 7, 0.7999816888943144);
        elements[5] = new TableStyleElement(workbook);
        elements[5].setBorderColor(5, "medium", 4, 7, 0.7999816888943144);
        elements[6] = new TableStyleElement(workbook);
        elements[6].getFont().setBold(true);
        elements[6].setFillColor(0, 4, 1, 0.0);
        elements[6].setFillType(1);
        elements[6].setFillColor(1, 4, 7, 0.5999938962981048);
        elements[6].setFillColor(2, 4, 7, 0.5999938962981048);
        elements[7] = new TableStyleElement(workbook);
        elements[7].setBorderColor(3, "thin", 4, 7, 0.3999755851924192);
        elements[7].setBorderColor(4, "thin", 4, 7, 0.3999755851924192);
        elements[8] = new TableStyleElement(workbook);
        elements[8].setBorderColor(3, "thin", 4, 7, 0.3999755851924192);
        elements[8].setBorderColor(4, "thin", 4, 7, 0.3999755851924192);
        elements[9] = new TableStyleElement(workbook);
        elements[9].setBorderColor(5, "thin", 4, 7, 0.5999938962981048);
        elements[9].setBorderColor(0, "thin", 4, 7, 0.5999938962981048);
        elements[10] = new TableStyleElement(workbook);
        elements[10].getFont().setBold(true);
        elements[10].setFillColor(0, 4, 0, 0.0);
        elements[10].setFillType(1);
        elements[10].setFillColor(1, 4, 1, 0.249977111117893);
        elements[10].setFillColor(2, 4, 1, 0.249977111117893);
        elements[11] = new TableStyleElement(workbook);
        elements[11].getFont().setBold(true);
        elements[11].setFillColor(0, 4, 0, 0.0);
        elements[11].setFillType(1);
        elements[11].setFillColor(1, 4, 1, 0.249977111117893);
        elements[11].setFillColor(2, 4, 1, 0.249977111117893);
        // elements[12] again takes its fills from the accent value and its four "medium" borders
        // from 1. It is assigned to slot 0 below.
        elements[12] = new TableStyleElement(workbook);
        elements[12].setFillColor(0, 4, 1, 0.0);
        elements[12].setFillType(1);
        elements[12].setFillColor(1, 4, 7, 0.7999816888943144);
        elements[12].setFillColor(2, 4, 7, 0.7999816888943144);
        elements[12].setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        elements[12].setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        // Named "PivotStyleDark12". The thirteen slot assignments follow the same descending
        // element order as in createDark10Style and createDark11Style.
        style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark12");
        style.setStyleElement(0, 1, elements[12]);
        style.setStyleElement(9, 1, elements[11]);
        style.setStyleElement(29, 1, elements[10]);
        style.setStyleElement(6, 1, elements[9]);
        style.setStyleElement(3, 1, elements[8]);
        style.setStyleElement(4, 1, elements[7]);
        style.setStyleElement(19, 1, elements[6]);
        style.setStyleElement(23, 1, elements[5]);
        style.setStyleElement(24, 1, elements[4]);
        style.setStyleElement(25, 1, elements[3]);
        style.setStyleElement(26, 1, elements[2]);
        style.setStyleElement(1, 1, elements[1]);
        style.setStyleElement(2, 1, elements[0]);
        return style;
    }
}
