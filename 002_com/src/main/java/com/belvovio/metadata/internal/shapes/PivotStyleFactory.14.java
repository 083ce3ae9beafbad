/*
 * Builds named pivot table styles for a workbook, with one static method per style name. Each
 * method creates a fixed set of TableStyleElement objects bound to the given workbook. It sets
 * bold fonts, fill colors, fill type and borders on them, then registers each one in a new
 * TableStyle under a numeric slot. The Medium25 to Medium28 builders follow one ten-element layout
 * and the Medium3 and Medium4 builders follow one thirteen-element layout, with only the color
 * argument that carries the style's own value changing between them. The class keeps no fields, so
 * every call returns new element and style objects.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Has no fields and only static package-private builders, so same-package callers use it without
 * creating an instance.
 */
class PivotStyleFactory {

    /**
     * Returns a new style named PivotStyleMedium25 that holds ten configured elements in ten
     * distinct slots. Every color call that depends on the style uses 6 as its third argument.
     */
    static TableStyle buildPivotStyleMedium25(Workbook workbook) {
        // Each element is kept twice: in a named local, so it can be configured right after
        // creation, and in the array, where the mapping step at the end reads it by index.
        TableStyleElement element0, element1, element2, element3, element4, element5, element6, element7, element8, element9;
        // The array length must equal the number of elements built. An eleventh elements[i++]
        // would throw ArrayIndexOutOfBoundsException, and a missing one would leave a null slot
        // that the mapping step passes on.
        TableStyleElement[] elements = new TableStyleElement[10];
        // Post-increment places each element at the index that matches its local name: element0
        // goes to elements[0] and i becomes 1, and element9 goes to elements[9] and i ends at 10.
        int i = 0;
        element0 = new TableStyleElement(workbook);
        elements[i++] = element0;
        element0.getFont().setBold(true);
        // element0 combines a bold font, a first-argument-0 color with a negative fraction, and a
        // type-1 fill whose two colors share the positive fraction. element6 repeats these
        // settings exactly.
        element0.setFillColor(0, 4, 6, -0.249977111117893);
        // setFillType(1) comes before the first-argument-1 and first-argument-2 color calls here
        // and in every element of this file that has a fill.
        element0.setFillType(1);
        element0.setFillColor(1, 4, 6, 0.5999938962981048);
        element0.setFillColor(2, 4, 6, 0.5999938962981048);
        element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.getFont().setBold(true);
        // Elements 1, 2 and 3 get identical settings (bold, plus color 0 with arguments 4, 1,
        // 0.0). They are still three separate objects because each one is bound to its own slot
        // below.
        element1.setFillColor(0, 4, 1, 0.0);
        element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setFillColor(0, 4, 1, 0.0);
        element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setFillColor(0, 4, 1, 0.0);
        element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        // Elements 4 and 5 have a fill only, with no bold font and no first-argument-0 color, and
        // they end up in slots 4 and 6.
        element4.setFillType(1);
        element4.setFillColor(1, 4, 6, 0.5999938962981048);
        element4.setFillColor(2, 4, 6, 0.5999938962981048);
        element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.setFillType(1);
        element5.setFillColor(1, 4, 6, 0.5999938962981048);
        element5.setFillColor(2, 4, 6, 0.5999938962981048);
        element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.getFont().setBold(true);
        element6.setFillColor(0, 4, 6, -0.249977111117893);
        element6.setFillType(1);
        element6.setFillColor(1, 4, 6, 0.5999938962981048);
        element6.setFillColor(2, 4, 6, 0.5999938962981048);
        element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.getFont().setBold(true);
        // element7 keeps only the bold font and the darker first-argument-0 color, with no fill
        // and no border.
        element7.setFillColor(0, 4, 6, -0.249977111117893);
        element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.getFont().setBold(true);
        element8.setFillColor(0, 4, 6, -0.249977111117893);
        // element8 is the only element of this layout with a border under first argument 0. Its
        // color (4, 0, 0.0) does not depend on the style.
        element8.setBorderColor(0, "thin", 4, 0, 0.0);
        element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        // element9 is the only element here without bold. Its fill uses the larger fraction
        // 0.7999816888943144 instead of 0.5999938962981048, and its border goes under first
        // argument 8.
        element9.setFillColor(0, 4, 6, -0.249977111117893);
        element9.setFillType(1);
        element9.setFillColor(1, 4, 6, 0.7999816888943144);
        element9.setFillColor(2, 4, 6, 0.7999816888943144);
        element9.setBorderColor(8, "thin", 4, 0, 0.0);
        // The name literal is the only thing that identifies the result, so it has to change
        // together with the color argument when a builder is copied for another style.
        TableStyle style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium25");
        // map the built elements to their style element types
        style.setElement(0, 1, elements[9]);
        style.setElement(9, 1, elements[8]);
        style.setElement(29, 1, elements[7]);
        // Slots 8, 6 and 4 get elements 6, 5 and 4. This layout uses them and the Medium3 layout
        // does not.
        style.setElement(8, 1, elements[6]);
        style.setElement(6, 1, elements[5]);
        style.setElement(4, 1, elements[4]);
        style.setElement(19, 1, elements[3]);
        style.setElement(20, 1, elements[2]);
        style.setElement(25, 1, elements[1]);
        // element0 and element6 have identical settings but go to different slots, 1 and 8.
        style.setElement(1, 1, elements[0]);
        // The method keeps no reference to the style, so whatever the caller does with it decides
        // where it is used.
        return style;
    }

    /**
     * Same steps, element settings and slot mapping as buildPivotStyleMedium25. Only the
     * style-dependent color argument is 7 instead of 6, and the style is named PivotStyleMedium26.
     */
    static TableStyle buildPivotStyleMedium26(Workbook workbook) {
        TableStyleElement element0, element1, element2, element3, element4, element5, element6, element7, element8, element9;
        TableStyleElement[] elements = new TableStyleElement[10];
        int i = 0;
        element0 = new TableStyleElement(workbook);
        elements[i++] = element0;
        element0.getFont().setBold(true);
        // The 7 appears in every fill and color call that used 6 in Medium25. Calls with third
        // argument 1 or 0 stay as they were.
        element0.setFillColor(0, 4, 7, -0.249977111117893);
        element0.setFillType(1);
        element0.setFillColor(1, 4, 7, 0.5999938962981048);
        element0.setFillColor(2, 4, 7, 0.5999938962981048);
        element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.getFont().setBold(true);
        // The shared bold elements 1 to 3 do not depend on the style, so they match Medium25
        // exactly.
        element1.setFillColor(0, 4, 1, 0.0);
        element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setFillColor(0, 4, 1, 0.0);
        element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setFillColor(0, 4, 1, 0.0);
        element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.setFillType(1);
        element4.setFillColor(1, 4, 7, 0.5999938962981048);
        element4.setFillColor(2, 4, 7, 0.5999938962981048);
        element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.setFillType(1);
        element5.setFillColor(1, 4, 7, 0.5999938962981048);
        element5.setFillColor(2, 4, 7, 0.5999938962981048);
        element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.getFont().setBold(true);
        element6.setFillColor(0, 4, 7, -0.249977111117893);
        element6.setFillType(1);
        element6.setFillColor(1, 4, 7, 0.5999938962981048);
        element6.setFillColor(2, 4, 7, 0.5999938962981048);
        element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.getFont().setBold(true);
        element7.setFillColor(0, 4, 7, -0.249977111117893);
        element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.getFont().setBold(true);
        element8.setFillColor(0, 4, 7, -0.249977111117893);
        // element8's border color (4, 0, 0.0) is the same in all four of the Medium25 to Medium28
        // builders.
        element8.setBorderColor(0, "thin", 4, 0, 0.0);
        element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.setFillColor(0, 4, 7, -0.249977111117893);
        element9.setFillType(1);
        element9.setFillColor(1, 4, 7, 0.7999816888943144);
        element9.setFillColor(2, 4, 7, 0.7999816888943144);
        // element9's border under first argument 8 also keeps 0 as its third argument instead of
        // 7.
        element9.setBorderColor(8, "thin", 4, 0, 0.0);
        TableStyle style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium26");
        // map the built elements to their style element types
        style.setElement(0, 1, elements[9]);
        style.setElement(9, 1, elements[8]);
        style.setElement(29, 1, elements[7]);
        style.setElement(8, 1, elements[6]);
        style.setElement(6, 1, elements[5]);
        style.setElement(4, 1, elements[4]);
        style.setElement(19, 1, elements[3]);
        style.setElement(20, 1, elements[2]);
        style.setElement(25, 1, elements[1]);
        style.setElement(1, 1, elements[0]);
        return style;
    }

    /**
     * Same layout as buildPivotStyleMedium25, with 8 as the style-dependent color argument and
     * PivotStyleMedium27 as the name.
     */
    static TableStyle buildPivotStyleMedium27(Workbook workbook) {
        TableStyleElement element0, element1, element2, element3, element4, element5, element6, element7, element8, element9;
        TableStyleElement[] elements = new TableStyleElement[10];
        int i = 0;
        element0 = new TableStyleElement(workbook);
        elements[i++] = element0;
        element0.getFont().setBold(true);
        // Header-like elements 0 and 6 again combine the negative fraction on first argument 0
        // with the 0.5999938962981048 fill.
        element0.setFillColor(0, 4, 8, -0.249977111117893);
        element0.setFillType(1);
        element0.setFillColor(1, 4, 8, 0.5999938962981048);
        element0.setFillColor(2, 4, 8, 0.5999938962981048);
        element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.getFont().setBold(true);
        element1.setFillColor(0, 4, 1, 0.0);
        element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setFillColor(0, 4, 1, 0.0);
        element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setFillColor(0, 4, 1, 0.0);
        element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.setFillType(1);
        // Fill-only elements 4 and 5 use 8 in both fill color calls.
        element4.setFillColor(1, 4, 8, 0.5999938962981048);
        element4.setFillColor(2, 4, 8, 0.5999938962981048);
        element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.setFillType(1);
        element5.setFillColor(1, 4, 8, 0.5999938962981048);
        element5.setFillColor(2, 4, 8, 0.5999938962981048);
        element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.getFont().setBold(true);
        element6.setFillColor(0, 4, 8, -0.249977111117893);
        element6.setFillType(1);
        element6.setFillColor(1, 4, 8, 0.5999938962981048);
        element6.setFillColor(2, 4, 8, 0.5999938962981048);
        element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.getFont().setBold(true);
        element7.setFillColor(0, 4, 8, -0.249977111117893);
        element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.getFont().setBold(true);
        element8.setFillColor(0, 4, 8, -0.249977111117893);
        element8.setBorderColor(0, "thin", 4, 0, 0.0);
        element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.setFillColor(0, 4, 8, -0.249977111117893);
        element9.setFillType(1);
        // element9 keeps the lighter 0.7999816888943144 fraction, so it stays paler than the other
        // filled elements.
        element9.setFillColor(1, 4, 8, 0.7999816888943144);
        element9.setFillColor(2, 4, 8, 0.7999816888943144);
        element9.setBorderColor(8, "thin", 4, 0, 0.0);
        // The name literal and the argument 8 must stay in step with each other.
        TableStyle style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium27");
        // map the built elements to their style element types
        style.setElement(0, 1, elements[9]);
        style.setElement(9, 1, elements[8]);
        style.setElement(29, 1, elements[7]);
        style.setElement(8, 1, elements[6]);
        style.setElement(6, 1, elements[5]);
        style.setElement(4, 1, elements[4]);
        style.setElement(19, 1, elements[3]);
        style.setElement(20, 1, elements[2]);
        style.setElement(25, 1, elements[1]);
        style.setElement(1, 1, elements[0]);
        return style;
    }

    /**
     * Same layout as buildPivotStyleMedium25, with 9 as the style-dependent color argument and
     * PivotStyleMedium28 as the name.
     */
    static TableStyle buildPivotStyleMedium28(Workbook workbook) {
        TableStyleElement element0, element1, element2, element3, element4, element5, element6, element7, element8, element9;
        TableStyleElement[] elements = new TableStyleElement[10];
        int i = 0;
        element0 = new TableStyleElement(workbook);
        elements[i++] = element0;
        element0.getFont().setBold(true);
        // Every style-dependent color in this method uses 9. Calls with 1 or 0 as the third
        // argument stay unchanged.
        element0.setFillColor(0, 4, 9, -0.249977111117893);
        element0.setFillType(1);
        element0.setFillColor(1, 4, 9, 0.5999938962981048);
        element0.setFillColor(2, 4, 9, 0.5999938962981048);
        element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.getFont().setBold(true);
        element1.setFillColor(0, 4, 1, 0.0);
        element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.getFont().setBold(true);
        element2.setFillColor(0, 4, 1, 0.0);
        element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.getFont().setBold(true);
        element3.setFillColor(0, 4, 1, 0.0);
        element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.setFillType(1);
        element4.setFillColor(1, 4, 9, 0.5999938962981048);
        element4.setFillColor(2, 4, 9, 0.5999938962981048);
        element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.setFillType(1);
        element5.setFillColor(1, 4, 9, 0.5999938962981048);
        element5.setFillColor(2, 4, 9, 0.5999938962981048);
        element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.getFont().setBold(true);
        element6.setFillColor(0, 4, 9, -0.249977111117893);
        element6.setFillType(1);
        element6.setFillColor(1, 4, 9, 0.5999938962981048);
        element6.setFillColor(2, 4, 9, 0.5999938962981048);
        element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.getFont().setBold(true);
        element7.setFillColor(0, 4, 9, -0.249977111117893);
        element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.getFont().setBold(true);
        element8.setFillColor(0, 4, 9, -0.249977111117893);
        // The thin border on element8 does not depend on the style argument.
        element8.setBorderColor(0, "thin", 4, 0, 0.0);
        element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.setFillColor(0, 4, 9, -0.249977111117893);
        element9.setFillType(1);
        element9.setFillColor(1, 4, 9, 0.7999816888943144);
        element9.setFillColor(2, 4, 9, 0.7999816888943144);
        // The border on element9 under first argument 8 also keeps the fixed color 0.
        element9.setBorderColor(8, "thin", 4, 0, 0.0);
        TableStyle style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium28");
        // map the built elements to their style element types
        style.setElement(0, 1, elements[9]);
        style.setElement(9, 1, elements[8]);
        style.setElement(29, 1, elements[7]);
        style.setElement(8, 1, elements[6]);
        style.setElement(6, 1, elements[5]);
        style.setElement(4, 1, elements[4]);
        style.setElement(19, 1, elements[3]);
        style.setElement(20, 1, elements[2]);
        style.setElement(25, 1, elements[1]);
        style.setElement(1, 1, elements[0]);
        return style;
    }

    /**
     * Builds PivotStyleMedium3 from thirteen elements whose style-dependent colors all use 5 as
     * the third argument. The elements lean more on borders than in the ten-element layout.
     */
    static TableStyle buildPivotStyleMedium3(Workbook workbook) {
        // The thirteen locals match the array length below, and i ends at 13 after the last store.
        TableStyleElement element0, element1, element2, element3, element4, element5, element6, element7, element8, element9, element10, element11, element12;
        TableStyleElement[] elements = new TableStyleElement[13];
        int i = 0;
        element0 = new TableStyleElement(workbook);
        elements[i++] = element0;
        // element0 and element1 get identical borders under first arguments 5 and 0 with the
        // lighter fraction. They are mapped to slots 2 and 1.
        element0.setBorderColor(5, "thin", 4, 5, 0.7999816888943144);
        element0.setBorderColor(0, "thin", 4, 5, 0.7999816888943144);
        element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.setBorderColor(5, "thin", 4, 5, 0.7999816888943144);
        element1.setBorderColor(0, "thin", 4, 5, 0.7999816888943144);
        element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.setFillType(1);
        element2.setFillColor(1, 4, 5, 0.7999816888943144);
        element2.setFillColor(2, 4, 5, 0.7999816888943144);
        // element2's fill uses the light fraction, but its border under first argument 0 uses 0.0.
        element2.setBorderColor(0, "thin", 4, 5, 0.0);
        element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        // element3 sets a style-independent color (4, 0, 0.0) under first argument 0. It then adds
        // a mid fraction fill and two borders with different fractions: the lighter one under 0
        // and the mid one under 7.
        element3.setFillColor(0, 4, 0, 0.0);
        element3.setFillType(1);
        element3.setFillColor(1, 4, 5, 0.3999755851924192);
        element3.setFillColor(2, 4, 5, 0.3999755851924192);
        element3.setBorderColor(0, "thin", 4, 5, 0.7999816888943144);
        element3.setBorderColor(7, "thin", 4, 5, 0.3999755851924192);
        element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        // element4 has only a single border, with the 0.5999938962981048 fraction, and goes to
        // slot 22.
        element4.setBorderColor(0, "thin", 4, 5, 0.5999938962981048);
        element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setFillColor(0, 4, 1, 0.0);
        element5.setFillType(1);
        // element5's fill uses 0 as the third argument with a negative fraction, so it does not
        // follow the style argument, unlike element6's fill.
        element5.setFillColor(1, 4, 0, -0.1499984740745262);
        element5.setFillColor(2, 4, 0, -0.1499984740745262);
        element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.getFont().setBold(true);
        element6.setFillColor(0, 4, 0, 0.0);
        element6.setFillType(1);
        element6.setFillColor(1, 4, 5, 0.3999755851924192);
        element6.setFillColor(2, 4, 5, 0.3999755851924192);
        element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.getFont().setBold(true);
        // element7 is bold with a fixed color (4, 0, 0.0) and nothing else.
        element7.setFillColor(0, 4, 0, 0.0);
        element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        // element8 sets borders under first arguments 3 and 4, and element9 sets borders under 5,
        // 0 and 7. All of them use the darker negative fraction.
        element8.setBorderColor(3, "thin", 4, 5, -0.249977111117893);
        element8.setBorderColor(4, "thin", 4, 5, -0.249977111117893);
        element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.setBorderColor(5, "thin", 4, 5, -0.249977111117893);
        element9.setBorderColor(0, "thin", 4, 5, -0.249977111117893);
        element9.setBorderColor(7, "thin", 4, 5, -0.249977111117893);
        element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setFillColor(0, 4, 1, 0.0);
        // element10 is the only element in this file with a "double" border instead of "thin".
        element10.setBorderColor(5, "double", 4, 5, -0.249977111117893);
        element11 = new TableStyleElement(workbook);
        elements[i++] = element11;
        element11.setFillColor(0, 4, 0, 0.0);
        element11.setFillType(1);
        // element11 uses the negative fraction for both its fill colors and its border, so it is
        // darker than the other filled elements here.
        element11.setFillColor(1, 4, 5, -0.249977111117893);
        element11.setFillColor(2, 4, 5, -0.249977111117893);
        element11.setBorderColor(7, "thin", 4, 5, -0.249977111117893);
        element12 = new TableStyleElement(workbook);
        elements[i++] = element12;
        element12.setFillColor(0, 4, 1, 0.0);
        // element12 pairs a fixed color under first argument 0 with a light border under 7, and it
        // is mapped to slot 0.
        element12.setBorderColor(7, "thin", 4, 5, 0.7999816888943144);
        // The name literal and the argument 5 must stay in step with each other.
        TableStyle style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium3");
        // map the built elements to their style element types
        style.setElement(0, 1, elements[12]);
        style.setElement(9, 1, elements[11]);
        style.setElement(29, 1, elements[10]);
        // Slots 5, 3, 11, 22, 26 and 2 appear only in the thirteen-element layout. Slots 8, 6 and
        // 4 from Medium25 are not used here.
        style.setElement(5, 1, elements[9]);
        style.setElement(3, 1, elements[8]);
        style.setElement(11, 1, elements[7]);
        style.setElement(19, 1, elements[6]);
        style.setElement(20, 1, elements[5]);
        style.setElement(22, 1, elements[4]);
        style.setElement(25, 1, elements[3]);
        style.setElement(26, 1, elements[2]);
        style.setElement(1, 1, elements[1]);
        style.setElement(2, 1, elements[0]);
        // The method returns the style with its thirteen slots filled and keeps no reference to
        // it.
        return style;
    }

    /**
     * Same thirteen-element layout and slot mapping as buildPivotStyleMedium3. The style-dependent
     * color argument is 6 instead of 5, and the style is named PivotStyleMedium4.
     */
    static TableStyle buildPivotStyleMedium4(Workbook workbook) {
        TableStyleElement element0, element1, element2, element3, element4, element5, element6, element7, element8, element9, element10, element11, element12;
        TableStyleElement[] elements = new TableStyleElement[13];
        int i = 0;
        element0 = new TableStyleElement(workbook);
        elements[i++] = element0;
        // The 6 replaces 5 in every border and fill that followed the style in Medium3. Calls with
        // 0 or 1 as the third argument stay as they were.
        element0.setBorderColor(5, "thin", 4, 6, 0.7999816888943144);
        element0.setBorderColor(0, "thin", 4, 6, 0.7999816888943144);
        element1 = new TableStyleElement(workbook);
        elements[i++] = element1;
        element1.setBorderColor(5, "thin", 4, 6, 0.7999816888943144);
        element1.setBorderColor(0, "thin", 4, 6, 0.7999816888943144);
        element2 = new TableStyleElement(workbook);
        elements[i++] = element2;
        element2.setFillType(1);
        element2.setFillColor(1, 4, 6, 0.7999816888943144);
        element2.setFillColor(2, 4, 6, 0.7999816888943144);
        element2.setBorderColor(0, "thin", 4, 6, 0.0);
        element3 = new TableStyleElement(workbook);
        elements[i++] = element3;
        element3.setFillColor(0, 4, 0, 0.0);
        element3.setFillType(1);
        element3.setFillColor(1, 4, 6, 0.3999755851924192);
        element3.setFillColor(2, 4, 6, 0.3999755851924192);
        element3.setBorderColor(0, "thin", 4, 6, 0.7999816888943144);
        element3.setBorderColor(7, "thin", 4, 6, 0.3999755851924192);
        element4 = new TableStyleElement(workbook);
        elements[i++] = element4;
        element4.setBorderColor(0, "thin", 4, 6, 0.5999938962981048);
        element5 = new TableStyleElement(workbook);
        elements[i++] = element5;
        element5.getFont().setBold(true);
        element5.setFillColor(0, 4, 1, 0.0);
        element5.setFillType(1);
        // element5's neutral fill keeps third argument 0 here as well, so it is the same in both
        // thirteen-element builders.
        element5.setFillColor(1, 4, 0, -0.1499984740745262);
        element5.setFillColor(2, 4, 0, -0.1499984740745262);
        element6 = new TableStyleElement(workbook);
        elements[i++] = element6;
        element6.getFont().setBold(true);
        element6.setFillColor(0, 4, 0, 0.0);
        element6.setFillType(1);
        element6.setFillColor(1, 4, 6, 0.3999755851924192);
        element6.setFillColor(2, 4, 6, 0.3999755851924192);
        element7 = new TableStyleElement(workbook);
        elements[i++] = element7;
        element7.getFont().setBold(true);
        element7.setFillColor(0, 4, 0, 0.0);
        element8 = new TableStyleElement(workbook);
        elements[i++] = element8;
        element8.setBorderColor(3, "thin", 4, 6, -0.249977111117893);
        element8.setBorderColor(4, "thin", 4, 6, -0.249977111117893);
        element9 = new TableStyleElement(workbook);
        elements[i++] = element9;
        element9.setBorderColor(5, "thin", 4, 6, -0.249977111117893);
        element9.setBorderColor(0, "thin", 4, 6, -0.249977111117893);
        element9.setBorderColor(7, "thin", 4, 6, -0.249977111117893);
        element10 = new TableStyleElement(workbook);
        elements[i++] = element10;
        element10.getFont().setBold(true);
        element10.setFillColor(0, 4, 1, 0.0);
        // The "double" border on element10 now uses 6 but keeps the same negative fraction.
        element10.setBorderColor(5, "double", 4, 6, -0.249977111117893);
        element11 = new TableStyleElement(workbook);
        elements[i++] = element11;
        element11.setFillColor(0, 4, 0, 0.0);
        element11.setFillType(1);
        element11.setFillColor(1, 4, 6, -0.249977111117893);
        element11.setFillColor(2, 4, 6, -0.249977111117893);
        element11.setBorderColor(7, "thin", 4, 6, -0.249977111117893);
        element12 = new TableStyleElement(workbook);
        elements[i++] = element12;
        element12.setFillColor(0, 4, 1, 0.0);
        element12.setBorderColor(7, "thin", 4, 6, 0.7999816888943144);
        // The name literal and the argument 6 must stay in step with each other.
        TableStyle style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium4");
        // map the built elements to their style element types
        style.setElement(0, 1, elements[12]);
        style.setElement(9, 1, elements[11]);
        style.setElement(29, 1, elements[10]);
        style.setElement(5, 1, elements[9]);
        style.setElement(3, 1, elements[8]);
        style.setElement(11, 1, elements[7]);
        style.setElement(19, 1, elements[6]);
        style.setElement(20, 1, elements[5]);
        style.setElement(22, 1, elements[4]);
        style.setElement(25, 1, elements[3]);
        style.setElement(26, 1, elements[2]);
        style.setElement(1, 1, elements[1]);
        style.setElement(2, 1, elements[0]);
        return style;
    }
}
