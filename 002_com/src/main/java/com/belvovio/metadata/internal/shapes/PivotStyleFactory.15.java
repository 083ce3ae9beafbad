/*
 * Builds fixed table-style definitions for a workbook, one per static method, each returning a new
 * TableStyle under the name written in its own body. Every method follows the same pattern: it
 * creates a run of TableStyleElement objects for the workbook, sets fills, borders and bold fonts
 * on each with hard-coded arguments, then registers them on a TableStyle under integer keys in the
 * reverse of the order they were built. The methods share no fields and can be called in any
 * order; each call builds new objects, so two calls give two separate styles. Medium5, 6 and 7
 * match call for call, differing only in the value 7, 8 or 9 wherever Medium5 passes 7 as the
 * fourth argument, while Medium8 and 9 share a separate twelve-element layout.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Builds the built-in "PivotStyleMedium" table styles.
 */
class PivotStyleFactory {
    /**
     * Returns a new "PivotStyleMedium5" style assembled from thirteen elements; nothing is cached,
     * so each call creates and returns a separate TableStyle and separate elements.
     */
    static TableStyle createPivotStyleMedium5(Workbook workbook) {
        // Running counter that fills the array slots in build order; it only ever increases, so
        // each block writes a fresh slot.
        int i = 0;
        // The length must equal the number of blocks below (thirteen): one block too many throws
        // ArrayIndexOutOfBoundsException, one too few leaves a null slot that is still handed to
        // setElement at the end.
        TableStyleElement[] tableStyleElementArray = new TableStyleElement[13];
        // n takes the old value of i and i moves on, so the first block writes slot 0 and leaves i
        // at 1; the thirteenth block writes slot 12 and leaves i at 13, equal to the array length.
        int n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Every call on this element uses the same last three arguments, 4, 7 and
        // 0.7999816888943144, differing only in the first argument and the "thin" style.
        tableStyleElementArray[n].setBorder(5, "thin", 4, 7, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 7, 0.7999816888943144d);
        n = i++;
        // Slot 1 repeats slot 0 call for call, but is a separate object, so a later change to one
        // does not touch the other.
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 7, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 7, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Fill type 1 is set here with two fill colours on keys 1 and 2 that share the same
        // arguments; the other fill elements in this method use the same type and the same paired
        // pattern.
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 7, 0.7999816888943144d);
        tableStyleElementArray[n].setFillColor(2, 4, 7, 0.7999816888943144d);
        // Unlike the borders above it, this one passes 0.0 as the last argument while keeping 4
        // and 7.
        tableStyleElementArray[n].setBorder(0, "thin", 4, 7, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // setFillColor with first argument 0 goes with a third argument of 0 or 1 throughout the
        // file, never the 7 used for the paired fill colours.
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 7, 0.3999755851924192d);
        tableStyleElementArray[n].setFillColor(2, 4, 7, 0.3999755851924192d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 7, 0.7999816888943144d);
        // One element can carry borders with different last arguments: key 0 here uses
        // 0.7999816888943144 and key 7 uses 0.3999755851924192.
        tableStyleElementArray[n].setBorder(7, "thin", 4, 7, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // A single-border element, used later as the element registered under key 22.
        tableStyleElementArray[n].setBorder(0, "thin", 4, 7, 0.5999938962981048d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Bold is set through the object that getFont() returns, not through a setter on the
        // element itself.
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // The paired fill colours here take a negative last argument, -0.1499984740745262, and
        // third argument 0 rather than 7.
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Slot 6 has the same bold and fill-colour-0 calls as slot 5 but pairs them with the
        // 7-based fill colours from slot 3.
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 7, 0.3999755851924192d);
        tableStyleElementArray[n].setFillColor(2, 4, 7, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Slot 7 keeps only the bold font and one fill colour, with no fill type and no borders.
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Only borders with first arguments 3 and 4 are set here, all with the negative last
        // argument -0.249977111117893.
        tableStyleElementArray[n].setBorder(3, "thin", 4, 7, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(4, "thin", 4, 7, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Three borders share identical arguments apart from the first one; this element ends up
        // under key 5.
        tableStyleElementArray[n].setBorder(5, "thin", 4, 7, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 7, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 7, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // The only "double" border style in this method; every other border here is "thin".
        tableStyleElementArray[n].setBorder(5, "double", 4, 7, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // The paired fill colours use the same negative last argument as the border on the next
        // line.
        tableStyleElementArray[n].setFillColor(1, 4, 7, -0.249977111117893d);
        tableStyleElementArray[n].setFillColor(2, 4, 7, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 7, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Last element built, slot 12, which is registered first under key 0.
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 7, 0.7999816888943144d);
        // The style is created only after every element is fully configured; the name string given
        // here is what distinguishes this style from the others this class builds.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium5");
        // Slots are attached in reverse: slot 12 goes under key 0, slot 11 under key 9, down to
        // slot 0 under key 2, and every call passes 1 as the second argument.
        tableStyle.setElement(0, 1, tableStyleElementArray[12]);
        tableStyle.setElement(9, 1, tableStyleElementArray[11]);
        tableStyle.setElement(29, 1, tableStyleElementArray[10]);
        tableStyle.setElement(5, 1, tableStyleElementArray[9]);
        tableStyle.setElement(3, 1, tableStyleElementArray[8]);
        tableStyle.setElement(11, 1, tableStyleElementArray[7]);
        // Slot 6, the bold element with the 7-based fill, is registered under key 19; slot 5 with
        // the negative fill follows under key 20.
        tableStyle.setElement(19, 1, tableStyleElementArray[6]);
        tableStyle.setElement(20, 1, tableStyleElementArray[5]);
        tableStyle.setElement(22, 1, tableStyleElementArray[4]);
        tableStyle.setElement(25, 1, tableStyleElementArray[3]);
        tableStyle.setElement(26, 1, tableStyleElementArray[2]);
        tableStyle.setElement(1, 1, tableStyleElementArray[1]);
        // Slot 0 is attached last, under key 2; slots 0 and 1 hold equal settings yet end up under
        // different keys, 2 and 1.
        tableStyle.setElement(2, 1, tableStyleElementArray[0]);
        return tableStyle;
    }

    /**
     * Returns a new "PivotStyleMedium6" style; the thirteen elements and their keys match Medium5
     * exactly, with 8 passed wherever Medium5 passes 7 as the fourth argument.
     */
    static TableStyle createPivotStyleMedium6(Workbook workbook) {
        int i = 0;
        // Thirteen slots, one per block below, as in Medium5; adding or dropping a block means
        // changing this length and the setElement list together.
        TableStyleElement[] tableStyleElementArray = new TableStyleElement[13];
        int n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // First use of 8 in the fourth argument; the last argument 0.7999816888943144 is unchanged
        // from Medium5.
        tableStyleElementArray[n].setBorder(5, "thin", 4, 8, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 8, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 8, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 8, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 8, 0.7999816888943144d);
        tableStyleElementArray[n].setFillColor(2, 4, 8, 0.7999816888943144d);
        // As in Medium5, this border alone in its element passes 0.0 as the last argument.
        tableStyleElementArray[n].setBorder(0, "thin", 4, 8, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 8, 0.3999755851924192d);
        tableStyleElementArray[n].setFillColor(2, 4, 8, 0.3999755851924192d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 8, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 8, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 8, 0.5999938962981048d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // These fills keep third argument 0 and are the same as in Medium5, so they do not take
        // the 8.
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 8, 0.3999755851924192d);
        tableStyleElementArray[n].setFillColor(2, 4, 8, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(3, "thin", 4, 8, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(4, "thin", 4, 8, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 8, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 8, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 8, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // The "double" border keeps the negative last argument and now passes 8.
        tableStyleElementArray[n].setBorder(5, "double", 4, 8, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 8, -0.249977111117893d);
        tableStyleElementArray[n].setFillColor(2, 4, 8, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 8, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // Slot 12 carries a single border with key 7 and the positive last argument, in addition
        // to fill colour 0.
        tableStyleElementArray[n].setBorder(7, "thin", 4, 8, 0.7999816888943144d);
        // Only the name string differs from the Medium5 constructor call.
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium6");
        // Same reverse mapping as Medium5: slot 12 under key 0 through slot 0 under key 2, second
        // argument always 1.
        tableStyle.setElement(0, 1, tableStyleElementArray[12]);
        tableStyle.setElement(9, 1, tableStyleElementArray[11]);
        tableStyle.setElement(29, 1, tableStyleElementArray[10]);
        tableStyle.setElement(5, 1, tableStyleElementArray[9]);
        tableStyle.setElement(3, 1, tableStyleElementArray[8]);
        tableStyle.setElement(11, 1, tableStyleElementArray[7]);
        tableStyle.setElement(19, 1, tableStyleElementArray[6]);
        tableStyle.setElement(20, 1, tableStyleElementArray[5]);
        tableStyle.setElement(22, 1, tableStyleElementArray[4]);
        tableStyle.setElement(25, 1, tableStyleElementArray[3]);
        tableStyle.setElement(26, 1, tableStyleElementArray[2]);
        tableStyle.setElement(1, 1, tableStyleElementArray[1]);
        // Slot 0 under key 2 closes the registrations; the style is then returned without further
        // changes.
        tableStyle.setElement(2, 1, tableStyleElementArray[0]);
        return tableStyle;
    }

    /**
     * Returns a new "PivotStyleMedium7" style; it repeats the Medium5 layout of thirteen elements
     * with 9 in place of 7 as the fourth argument.
     */
    static TableStyle createPivotStyleMedium7(Workbook workbook) {
        int i = 0;
        // Same thirteen-slot array and counter scheme as the two methods above.
        TableStyleElement[] tableStyleElementArray = new TableStyleElement[13];
        int n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // The fourth argument 9 replaces the 7 and 8 used in Medium5 and Medium6; the last
        // argument is again 0.7999816888943144.
        tableStyleElementArray[n].setBorder(5, "thin", 4, 9, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 9, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 9, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 9, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 9, 0.7999816888943144d);
        tableStyleElementArray[n].setFillColor(2, 4, 9, 0.7999816888943144d);
        // The 0.0 last argument appears on this border only, as in the two methods above.
        tableStyleElementArray[n].setBorder(0, "thin", 4, 9, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 9, 0.3999755851924192d);
        tableStyleElementArray[n].setFillColor(2, 4, 9, 0.3999755851924192d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 9, 0.7999816888943144d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 9, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 9, 0.5999938962981048d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // Third argument 0 with -0.1499984740745262 matches Medium5 and Medium6 exactly, so this
        // element is identical across all three.
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 9, 0.3999755851924192d);
        tableStyleElementArray[n].setFillColor(2, 4, 9, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(3, "thin", 4, 9, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(4, "thin", 4, 9, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 9, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 9, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 9, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // The only "double" border in this method, kept on slot 10 as in Medium5 and Medium6.
        tableStyleElementArray[n].setBorder(5, "double", 4, 9, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 9, -0.249977111117893d);
        tableStyleElementArray[n].setFillColor(2, 4, 9, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 9, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 9, 0.7999816888943144d);
        // The style is created after all thirteen elements and named "PivotStyleMedium7".
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium7");
        // Keys and slot order match Medium5: slot 12 under key 0 through slot 0 under key 2.
        tableStyle.setElement(0, 1, tableStyleElementArray[12]);
        tableStyle.setElement(9, 1, tableStyleElementArray[11]);
        tableStyle.setElement(29, 1, tableStyleElementArray[10]);
        tableStyle.setElement(5, 1, tableStyleElementArray[9]);
        tableStyle.setElement(3, 1, tableStyleElementArray[8]);
        tableStyle.setElement(11, 1, tableStyleElementArray[7]);
        tableStyle.setElement(19, 1, tableStyleElementArray[6]);
        tableStyle.setElement(20, 1, tableStyleElementArray[5]);
        tableStyle.setElement(22, 1, tableStyleElementArray[4]);
        tableStyle.setElement(25, 1, tableStyleElementArray[3]);
        tableStyle.setElement(26, 1, tableStyleElementArray[2]);
        tableStyle.setElement(1, 1, tableStyleElementArray[1]);
        tableStyle.setElement(2, 1, tableStyleElementArray[0]);
        // The returned style holds thirteen registered elements, one per key used above.
        return tableStyle;
    }

    /**
     * Returns a new "PivotStyleMedium8" style from twelve elements; its layout differs from
     * Medium5 to 7, using "medium" borders and only 0 and 1 as the fourth argument.
     */
    static TableStyle createPivotStyleMedium8(Workbook workbook) {
        int i = 0;
        // Twelve slots, one fewer than Medium5 to 7, because this layout builds twelve blocks; the
        // setElement list below likewise uses twelve keys.
        TableStyleElement[] tableStyleElementArray = new TableStyleElement[12];
        int n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // The first two slots hold only a fill type and paired fill colours, with no font or
        // border calls.
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Slot 2 has only the bold font and fill colour 0, with no fill type.
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // Slot 3 combines slot 2's settings with the paired fill colours of slots 0 and 1.
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // Paired fill colours with -0.249977111117893, darker in last argument than the
        // -0.1499984740745262 used in slots 0, 1 and 3.
        tableStyleElementArray[n].setFillColor(1, 4, 0, -0.249977111117893d);
        tableStyleElementArray[n].setFillColor(2, 4, 0, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // All four borders here use "medium" and identical arguments apart from the first one.
        tableStyleElementArray[n].setBorder(3, "medium", 4, 0, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(4, "medium", 4, 0, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(5, "medium", 4, 0, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(0, "medium", 4, 0, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Same two border keys, 3 and 4, as slot 6 but with last argument -0.1499984740745262.
        tableStyleElementArray[n].setBorder(3, "medium", 4, 0, -0.1499984740745262d);
        tableStyleElementArray[n].setBorder(4, "medium", 4, 0, -0.1499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 0, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 0, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 0, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // One element mixes styles: a "thin" border with 0.0 under key 5 and a "medium" border
        // with 0.499984740745262 under key 0.
        tableStyleElementArray[n].setBorder(5, "thin", 4, 1, 0.0d);
        tableStyleElementArray[n].setBorder(0, "medium", 4, 1, 0.499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 1, 0.499984740745262d);
        tableStyleElementArray[n].setFillColor(2, 4, 1, 0.499984740745262d);
        tableStyleElementArray[n].setBorder(5, "medium", 4, 1, 0.499984740745262d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Slot 11 carries only fill colour 0 and is registered under key 0.
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // The style is created after the twelve elements and named "PivotStyleMedium8".
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium8");
        // Reverse mapping again: slot 11 under key 0 through slot 0 under key 2, always with 1 as
        // the second argument.
        tableStyle.setElement(0, 1, tableStyleElementArray[11]);
        tableStyle.setElement(9, 1, tableStyleElementArray[10]);
        tableStyle.setElement(29, 1, tableStyleElementArray[9]);
        tableStyle.setElement(5, 1, tableStyleElementArray[8]);
        tableStyle.setElement(3, 1, tableStyleElementArray[7]);
        // Key 15 takes slot 6 here, while Medium5 to 7 used key 11 for their corresponding slot;
        // key 22 is not registered in this layout.
        tableStyle.setElement(15, 1, tableStyleElementArray[6]);
        tableStyle.setElement(19, 1, tableStyleElementArray[5]);
        tableStyle.setElement(20, 1, tableStyleElementArray[4]);
        tableStyle.setElement(25, 1, tableStyleElementArray[3]);
        tableStyle.setElement(26, 1, tableStyleElementArray[2]);
        tableStyle.setElement(1, 1, tableStyleElementArray[1]);
        // Slot 0 is registered under key 2 and slot 1 under key 1, though the two hold the same
        // settings.
        tableStyle.setElement(2, 1, tableStyleElementArray[0]);
        return tableStyle;
    }

    /**
     * Returns a new "PivotStyleMedium9" style; it follows the Medium8 layout and key list, using 4
     * as the fourth argument in most fill and border calls, with its own last arguments.
     */
    static TableStyle createPivotStyleMedium9(Workbook workbook) {
        int i = 0;
        // Twelve slots to match the twelve blocks below and the twelve setElement calls at the
        // end.
        TableStyleElement[] tableStyleElementArray = new TableStyleElement[12];
        int n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillType(1);
        // Fill colours here use fourth argument 4 with 0.7999816888943144, where Medium8 used 0
        // with a negative value.
        tableStyleElementArray[n].setFillColor(1, 4, 4, 0.7999816888943144d);
        tableStyleElementArray[n].setFillColor(2, 4, 4, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 4, 0.7999816888943144d);
        tableStyleElementArray[n].setFillColor(2, 4, 4, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        tableStyleElementArray[n].setFillColor(1, 4, 4, 0.7999816888943144d);
        tableStyleElementArray[n].setFillColor(2, 4, 4, 0.7999816888943144d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // Slot 5's fill uses 0.5999938962981048, between slot 3's 0.7999816888943144 and slot 10's
        // 0.0.
        tableStyleElementArray[n].setFillColor(1, 4, 4, 0.5999938962981048d);
        tableStyleElementArray[n].setFillColor(2, 4, 4, 0.5999938962981048d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // Four "medium" borders share one set of arguments, as in Medium8's slot 6, but with a
        // positive last argument.
        tableStyleElementArray[n].setBorder(3, "medium", 4, 4, 0.5999938962981048d);
        tableStyleElementArray[n].setBorder(4, "medium", 4, 4, 0.5999938962981048d);
        tableStyleElementArray[n].setBorder(5, "medium", 4, 4, 0.5999938962981048d);
        tableStyleElementArray[n].setBorder(0, "medium", 4, 4, 0.5999938962981048d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        // Medium8 used "medium" borders for this slot; here they are "thin" with
        // 0.3999755851924192.
        tableStyleElementArray[n].setBorder(3, "thin", 4, 4, 0.3999755851924192d);
        tableStyleElementArray[n].setBorder(4, "thin", 4, 4, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setBorder(5, "thin", 4, 4, 0.3999755851924192d);
        tableStyleElementArray[n].setBorder(0, "thin", 4, 4, 0.3999755851924192d);
        tableStyleElementArray[n].setBorder(7, "thin", 4, 4, 0.3999755851924192d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // The "thin" and "medium" borders share the negative last argument, unlike Medium8's slot
        // 9.
        tableStyleElementArray[n].setBorder(5, "thin", 4, 4, -0.249977111117893d);
        tableStyleElementArray[n].setBorder(0, "medium", 4, 4, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].getFont().setBold(true);
        tableStyleElementArray[n].setFillColor(0, 4, 0, 0.0d);
        tableStyleElementArray[n].setFillType(1);
        // The paired fill colours pass 0.0 as the last argument, the only fills in this method to
        // do so.
        tableStyleElementArray[n].setFillColor(1, 4, 4, 0.0d);
        tableStyleElementArray[n].setFillColor(2, 4, 4, 0.0d);
        tableStyleElementArray[n].setBorder(5, "medium", 4, 4, -0.249977111117893d);
        n = i++;
        tableStyleElementArray[n] = new TableStyleElement(workbook);
        tableStyleElementArray[n].setFillColor(0, 4, 1, 0.0d);
        // Created after all twelve elements, with the name "PivotStyleMedium9".
        TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium9");
        tableStyle.setElement(0, 1, tableStyleElementArray[11]);
        tableStyle.setElement(9, 1, tableStyleElementArray[10]);
        tableStyle.setElement(29, 1, tableStyleElementArray[9]);
        tableStyle.setElement(5, 1, tableStyleElementArray[8]);
        tableStyle.setElement(3, 1, tableStyleElementArray[7]);
        // Key 15 receives slot 6 here, as in Medium8, where Medium5 to 7 used key 11.
        tableStyle.setElement(15, 1, tableStyleElementArray[6]);
        tableStyle.setElement(19, 1, tableStyleElementArray[5]);
        tableStyle.setElement(20, 1, tableStyleElementArray[4]);
        tableStyle.setElement(25, 1, tableStyleElementArray[3]);
        tableStyle.setElement(26, 1, tableStyleElementArray[2]);
        tableStyle.setElement(1, 1, tableStyleElementArray[1]);
        // Slot 0 under key 2 is the final registration before the style is returned.
        tableStyle.setElement(2, 1, tableStyleElementArray[0]);
        return tableStyle;
    }
}
