/*
 * Builds named TableStyle objects: each static builder creates a fixed number of TableStyleElement
 * objects bound to the given DocumentContext2, configures them through font, color, fill-pattern
 * and border setters, then attaches each one to a numbered slot of a new TableStyle created on
 * documentContext.getParent(). Nothing is cached between calls, so each call returns a new style
 * whose elements are new objects, and no element is shared between two styles or two calls. Inside
 * a builder the array must be fully populated before the slot assignments read it back by
 * hard-coded positions. The builders come in families: Medium20 and Medium21 differ only in one
 * color argument, as do Medium23 and Medium24.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the built-in pivot table styles; elements are registered in reverse order of creation.
class PivotStyleFactory {

    /**
     * Builds "PivotStyleMedium2" from thirteen elements. Each creation block stores its element at
     * tableStyleElements[index++], so the Nth block lands at position N-1, and the setElement
     * calls at the end read those positions back by fixed numbers. For example, the last block
     * (color 0 plus border 7) sits at position 12 and becomes slot 0. The array length 13 must
     * equal the number of blocks: a fourteenth block would throw ArrayIndexOutOfBoundsException,
     * and a missing block would pass null to setElement.
     */
    static TableStyle buildPivotStyleMedium2(DocumentContext2 documentContext) {
        // Reassigned at the start of every block and only ever refers to the element being
        // configured at that moment; the array keeps the lasting references used for slot
        // assignment.
        TableStyleElement readOnlyTableStyleElement = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[13];
        // Counts the elements created so far; after the thirteenth block it equals 13, the array
        // length.
        int index = 0;
        // Positions 0 and 1 get identical border settings (indices 5 and 0, "thin", same color
        // arguments) but are separate objects, which end up in slots 2 and 1.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 4, 0.7999816888943144);
        // Position 2, attached to slot 26, combines fill pattern 1 with colors 1 and 2 and a
        // border at index 0. Its last border argument is 0.0, while positions 0 and 1 pass
        // 0.7999816888943144 to the same border index.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 4, 0.0);
        // Position 3 goes to slot 25. Here color 0 is set before the fill pattern. Its two borders
        // use the same style but different last arguments (0.7999816888943144 on index 0,
        // 0.3999755851924192 on index 7).
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.3999755851924192);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.3999755851924192);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(7, "thin", 4, 4, 0.3999755851924192);
        // Position 4 goes to slot 22 and carries a single border at index 0. No other slot of this
        // style receives an element with only one setting.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 4, 0.5999938962981048);
        // Position 5 goes to slot 20. It is bold, passes third argument 1 to color 0, and passes
        // third argument 0 with a negative last argument to colors 1 and 2.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 0, -0.1499984740745262);
        readOnlyTableStyleElement.setColor(2, 4, 0, -0.1499984740745262);
        // Position 6 goes to slot 19. Its fill colors repeat the arguments of position 3, and its
        // color 0 matches position 3's, but it has no borders and is bold.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.3999755851924192);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.3999755851924192);
        // Position 7 goes to slot 11 and sets only bold and color 0, with no fill and no borders.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        // Position 8 goes to slot 3 and sets only borders 3 and 4, both with the negative last
        // argument -0.249977111117893.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 4, -0.249977111117893);
        // Position 9 goes to slot 5 and sets borders 5, 0 and 7 with identical arguments.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setBorder(7, "thin", 4, 4, -0.249977111117893);
        // Position 10 goes to slot 29. Its border at index 5 uses "double", the only border style
        // in this builder other than "thin".
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(5, "double", 4, 4, -0.249977111117893);
        // Position 11 goes to slot 9. It sets a fill whose colors 1 and 2 share the border's last
        // argument, plus a border at index 7.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setColor(2, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setBorder(7, "thin", 4, 4, -0.249977111117893);
        // Position 12, the last element created, becomes slot 0 in the first setElement call
        // below.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(7, "thin", 4, 4, 0.7999816888943144);
        TableStyle tableStyle;
        // The style is created on documentContext.getParent(), while every element above was
        // constructed with documentContext itself. The style and its elements are therefore tied
        // to two different context objects, and a maintainer changing either constructor call must
        // keep that distinction.
        tableStyle = new TableStyle(documentContext.getParent(), "PivotStyleMedium2");
        // Slot assignment runs from position 12 down to position 0. Inserting or removing a
        // creation block shifts every later position and attaches elements to the wrong slots
        // without any error, so the blocks and these indices must be edited together. The second
        // argument is 1 in every setElement call in this file.
        tableStyle.setElement(0, 1, tableStyleElements[12]);
        tableStyle.setElement(9, 1, tableStyleElements[11]);
        tableStyle.setElement(29, 1, tableStyleElements[10]);
        tableStyle.setElement(5, 1, tableStyleElements[9]);
        tableStyle.setElement(3, 1, tableStyleElements[8]);
        tableStyle.setElement(11, 1, tableStyleElements[7]);
        tableStyle.setElement(19, 1, tableStyleElements[6]);
        tableStyle.setElement(20, 1, tableStyleElements[5]);
        tableStyle.setElement(22, 1, tableStyleElements[4]);
        tableStyle.setElement(25, 1, tableStyleElements[3]);
        tableStyle.setElement(26, 1, tableStyleElements[2]);
        tableStyle.setElement(1, 1, tableStyleElements[1]);
        // Position 0, the first element created, is attached last, to slot 2.
        tableStyle.setElement(2, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Builds "PivotStyleMedium20" from thirteen elements with the same post-increment storage as
     * buildPivotStyleMedium2. The slot list differs, though: position 7 goes to slot 15 where
     * Medium2 used slot 11, slot 22 is not used, and position 2 goes to slot 27. The first two
     * elements pass third argument 1 to their borders, while the filled and bordered middle
     * elements pass 8.
     */
    static TableStyle buildPivotStyleMedium20(DocumentContext2 documentContext) {
        TableStyleElement readOnlyTableStyleElement = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[13];
        int index = 0;
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        // Positions 0 and 1 are configured identically, with borders 5 and 0, and are attached to
        // slots 2 and 1.
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 1, 0.0);
        // Positions 2 to 5 are all bold and alternate the last argument of color 0 between 0.0 and
        // 0.499984740745262. They map to slots 27, 26, 25 and 20, so slots 27 and 25 get the 0.0
        // variant.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        // Position 6 goes to slot 19. It is the only bold element in this builder that also has a
        // border, at index 0 with third argument 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 8, 0.5999938962981048);
        // Position 7 goes to slot 15. It combines a fill with borders 3, 4 and 5, which share the
        // last argument 0.3999755851924192. That value is lighter than the 0.5999938962981048 the
        // fill colors use.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 8, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 8, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 8, 0.3999755851924192);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 8, 0.3999755851924192);
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 8, 0.3999755851924192);
        // Position 8 goes to slot 3, with a fill plus borders 3 and 4.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 8, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 8, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 8, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 8, 0.5999938962981048);
        // Position 9 goes to slot 5. It has the same fill as position 8 but borders 5 and 0
        // instead of 3 and 4.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 8, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 8, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 8, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 8, 0.5999938962981048);
        // Positions 10 and 11 are configured identically and go to slots 29 and 9. setBorderStyle
        // passes only a style name ("none") for indices 3, 4 and 8, with none of the color
        // arguments that setBorder takes.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 1, 0.0);
        readOnlyTableStyleElement.setColor(2, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorderStyle(3, "none");
        readOnlyTableStyleElement.setBorderStyle(4, "none");
        readOnlyTableStyleElement.setBorderStyle(8, "none");
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 1, 0.0);
        readOnlyTableStyleElement.setColor(2, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorderStyle(3, "none");
        readOnlyTableStyleElement.setBorderStyle(4, "none");
        readOnlyTableStyleElement.setBorderStyle(8, "none");
        // Position 12 goes to slot 0. Like position 8 it has a fill, but it draws borders 3, 4 and
        // 8 rather than 3 and 4, and its color 0 uses third argument 1.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 8, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 8, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 8, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 8, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(8, "thin", 4, 8, 0.5999938962981048);
        TableStyle tableStyle;
        // The name string is the only per-style identifier set in this builder;
        // buildPivotStyleMedium21 differs from this method in that string and in the third color
        // argument.
        tableStyle = new TableStyle(documentContext.getParent(), "PivotStyleMedium20");
        // The slot order matches buildPivotStyleMedium2's except where positions 7, 4, 3 and 2
        // land: on slots 15, 25, 26 and 27.
        tableStyle.setElement(0, 1, tableStyleElements[12]);
        tableStyle.setElement(9, 1, tableStyleElements[11]);
        tableStyle.setElement(29, 1, tableStyleElements[10]);
        tableStyle.setElement(5, 1, tableStyleElements[9]);
        tableStyle.setElement(3, 1, tableStyleElements[8]);
        tableStyle.setElement(15, 1, tableStyleElements[7]);
        tableStyle.setElement(19, 1, tableStyleElements[6]);
        tableStyle.setElement(20, 1, tableStyleElements[5]);
        tableStyle.setElement(25, 1, tableStyleElements[4]);
        tableStyle.setElement(26, 1, tableStyleElements[3]);
        tableStyle.setElement(27, 1, tableStyleElements[2]);
        tableStyle.setElement(1, 1, tableStyleElements[1]);
        tableStyle.setElement(2, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Builds "PivotStyleMedium21" with the same blocks and the same slot mapping as
     * buildPivotStyleMedium20, call for call. Wherever Medium20 passes 8 as the third color or
     * border argument, this method passes 9; the arguments 1 and 4 and all last arguments are
     * unchanged. An edit to one of the two builders usually needs the mirrored edit in the other.
     */
    static TableStyle buildPivotStyleMedium21(DocumentContext2 documentContext) {
        TableStyleElement readOnlyTableStyleElement = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[13];
        int index = 0;
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        // Positions 0 and 1 keep third argument 1, unlike the later bordered elements, and go to
        // slots 2 and 1.
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 1, 0.0);
        // Positions 2 to 5 are bold-only elements with no third argument 9 anywhere, so they are
        // identical to Medium20's and map to slots 27, 26, 25 and 20.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        // Position 6 goes to slot 19, with a bold font and a border at index 0 using third
        // argument 9.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 9, 0.5999938962981048);
        // Position 7 goes to slot 15. Its borders 3, 4 and 5 all use 0.3999755851924192, and its
        // fill uses 0.5999938962981048.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 9, 0.3999755851924192);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 9, 0.3999755851924192);
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 9, 0.3999755851924192);
        // Positions 8 and 9 share the same fill but differ in borders (3 and 4, versus 5 and 0).
        // They go to slots 3 and 5.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 9, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 9, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 9, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 9, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(5, "thin", 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 9, 0.5999938962981048);
        // Positions 10 and 11 are identical and clear borders 3, 4 and 8 with "none"; they go to
        // slots 29 and 9.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 1, 0.0);
        readOnlyTableStyleElement.setColor(2, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorderStyle(3, "none");
        readOnlyTableStyleElement.setBorderStyle(4, "none");
        readOnlyTableStyleElement.setBorderStyle(8, "none");
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 0, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 1, 0.0);
        readOnlyTableStyleElement.setColor(2, 4, 1, 0.0);
        readOnlyTableStyleElement.setBorderStyle(3, "none");
        readOnlyTableStyleElement.setBorderStyle(4, "none");
        readOnlyTableStyleElement.setBorderStyle(8, "none");
        // Position 12 goes to slot 0, with a fill and thin borders 3, 4 and 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 9, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 9, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(3, "thin", 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(4, "thin", 4, 9, 0.5999938962981048);
        readOnlyTableStyleElement.setBorder(8, "thin", 4, 9, 0.5999938962981048);
        TableStyle tableStyle;
        tableStyle = new TableStyle(documentContext.getParent(), "PivotStyleMedium21");
        // As in buildPivotStyleMedium20, position 12 is attached first and position 0 last, to
        // slot 2.
        tableStyle.setElement(0, 1, tableStyleElements[12]);
        tableStyle.setElement(9, 1, tableStyleElements[11]);
        tableStyle.setElement(29, 1, tableStyleElements[10]);
        tableStyle.setElement(5, 1, tableStyleElements[9]);
        tableStyle.setElement(3, 1, tableStyleElements[8]);
        tableStyle.setElement(15, 1, tableStyleElements[7]);
        tableStyle.setElement(19, 1, tableStyleElements[6]);
        tableStyle.setElement(20, 1, tableStyleElements[5]);
        tableStyle.setElement(25, 1, tableStyleElements[4]);
        tableStyle.setElement(26, 1, tableStyleElements[3]);
        tableStyle.setElement(27, 1, tableStyleElements[2]);
        tableStyle.setElement(1, 1, tableStyleElements[1]);
        tableStyle.setElement(2, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Builds "PivotStyleMedium22" from ten elements, so the array length is 10 and the final index
     * is 10. Positions 9 down to 0 map to slots 0, 9, 29, 8, 6, 4, 19, 20, 25 and 1. Only
     * positions 8 and 9 have borders, and no element uses setBorderStyle. Several positions repeat
     * settings: positions 1, 2 and 3 are identical, as are 4 and 5, and 0 and 6.
     */
    static TableStyle buildPivotStyleMedium22(DocumentContext2 documentContext) {
        TableStyleElement readOnlyTableStyleElement = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int index = 0;
        // Position 0 goes to slot 1. It is bold and passes third argument 1 with last argument
        // 0.499984740745262 to color 0. It also has a fill whose colors 1 and 2 pass third
        // argument 0 with -0.249977111117893.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 0, -0.249977111117893);
        readOnlyTableStyleElement.setColor(2, 4, 0, -0.249977111117893);
        // Positions 1, 2 and 3 each set bold plus color 0 with last argument 0.0, and go to slots
        // 25, 20 and 19.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        // Positions 4 and 5 set only the fill, with no font change, and go to slots 4 and 6.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 0, -0.249977111117893);
        readOnlyTableStyleElement.setColor(2, 4, 0, -0.249977111117893);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 0, -0.249977111117893);
        readOnlyTableStyleElement.setColor(2, 4, 0, -0.249977111117893);
        // Position 6 repeats position 0's settings exactly and goes to slot 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 0, -0.249977111117893);
        readOnlyTableStyleElement.setColor(2, 4, 0, -0.249977111117893);
        // Position 7 goes to slot 29. It is bold with the 0.499984740745262 color 0 but has no
        // fill.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        // Position 8 goes to slot 9. It is position 7 plus a thin border at index 0 with third
        // argument 0 and last argument 0.0.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 0, 0.0);
        // Position 9 goes to slot 0. Its fill colors use -0.1499984740745262 rather than the
        // -0.249977111117893 used by the other filled elements here, and it adds a border at index
        // 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.499984740745262);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 0, -0.1499984740745262);
        readOnlyTableStyleElement.setColor(2, 4, 0, -0.1499984740745262);
        readOnlyTableStyleElement.setBorder(8, "thin", 4, 0, 0.0);
        TableStyle tableStyle;
        tableStyle = new TableStyle(documentContext.getParent(), "PivotStyleMedium22");
        // The first call attaches the last created element; the list ends with position 0 on slot
        // 1, because this family has no element for slot 2.
        tableStyle.setElement(0, 1, tableStyleElements[9]);
        tableStyle.setElement(9, 1, tableStyleElements[8]);
        tableStyle.setElement(29, 1, tableStyleElements[7]);
        tableStyle.setElement(8, 1, tableStyleElements[6]);
        tableStyle.setElement(6, 1, tableStyleElements[5]);
        tableStyle.setElement(4, 1, tableStyleElements[4]);
        tableStyle.setElement(19, 1, tableStyleElements[3]);
        tableStyle.setElement(20, 1, tableStyleElements[2]);
        tableStyle.setElement(25, 1, tableStyleElements[1]);
        tableStyle.setElement(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Builds "PivotStyleMedium23" with the same ten positions and slot mapping as
     * buildPivotStyleMedium22, but with different color arguments. Most colors pass third argument
     * 4, with -0.249977111117893 for color 0 and 0.5999938962981048 for fills. Positions 1 to 3
     * still pass 1 to color 0, and both borders keep third argument 0 and last argument 0.0.
     */
    static TableStyle buildPivotStyleMedium23(DocumentContext2 documentContext) {
        TableStyleElement readOnlyTableStyleElement = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int index = 0;
        // Position 0 goes to slot 1. It is bold, its color 0 takes a negative last argument, and
        // its fill colors take a positive one, all with third argument 4.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.5999938962981048);
        // Positions 1, 2 and 3 are identical bold elements with color 0 third argument 1, and go
        // to slots 25, 20 and 19.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        // Positions 4 and 5 carry only the fill and go to slots 4 and 6.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.5999938962981048);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.5999938962981048);
        // Position 6 duplicates position 0 and goes to slot 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.5999938962981048);
        // Position 7 (slot 29) and position 8 (slot 9) share bold and color 0; position 8 adds a
        // border at index 0.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 0, 0.0);
        // Position 9 goes to slot 0. Its fill uses 0.7999816888943144 instead of the
        // 0.5999938962981048 used by positions 0, 4, 5 and 6, and it adds a border at index 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 4, -0.249977111117893);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 4, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(8, "thin", 4, 0, 0.0);
        TableStyle tableStyle;
        tableStyle = new TableStyle(documentContext.getParent(), "PivotStyleMedium23");
        // The slot list is identical to buildPivotStyleMedium22's, so position 9 again lands on
        // slot 0 and position 0 on slot 1.
        tableStyle.setElement(0, 1, tableStyleElements[9]);
        tableStyle.setElement(9, 1, tableStyleElements[8]);
        tableStyle.setElement(29, 1, tableStyleElements[7]);
        tableStyle.setElement(8, 1, tableStyleElements[6]);
        tableStyle.setElement(6, 1, tableStyleElements[5]);
        tableStyle.setElement(4, 1, tableStyleElements[4]);
        tableStyle.setElement(19, 1, tableStyleElements[3]);
        tableStyle.setElement(20, 1, tableStyleElements[2]);
        tableStyle.setElement(25, 1, tableStyleElements[1]);
        tableStyle.setElement(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

    /**
     * Builds "PivotStyleMedium24" block for block like buildPivotStyleMedium23, passing third
     * argument 5 wherever Medium23 passes 4. The arguments 1 on positions 1 to 3 and the border
     * arguments 0 and 0.0 are unchanged, and so is the ten-entry slot mapping.
     */
    static TableStyle buildPivotStyleMedium24(DocumentContext2 documentContext) {
        TableStyleElement readOnlyTableStyleElement = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[10];
        int index = 0;
        // Position 0 goes to slot 1, with bold, color 0 at -0.249977111117893 and fill colors at
        // 0.5999938962981048, all with third argument 5.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 5, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 5, 0.5999938962981048);
        // Positions 1, 2 and 3 keep third argument 1 and go to slots 25, 20 and 19.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 1, 0.0);
        // Positions 4 and 5, fill only, go to slots 4 and 6.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 5, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 5, 0.5999938962981048);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 5, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 5, 0.5999938962981048);
        // Position 6 duplicates position 0 and goes to slot 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 5, 0.5999938962981048);
        readOnlyTableStyleElement.setColor(2, 4, 5, 0.5999938962981048);
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        // Position 8 goes to slot 9. It is position 7's bold color 0 plus a thin border at index
        // 0.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.getFont().setBold(true);
        readOnlyTableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        readOnlyTableStyleElement.setBorder(0, "thin", 4, 0, 0.0);
        // Position 9 goes to slot 0, with the lighter 0.7999816888943144 fill and a border at
        // index 8.
        readOnlyTableStyleElement = new TableStyleElement(documentContext);
        tableStyleElements[index++] = readOnlyTableStyleElement;
        readOnlyTableStyleElement.setColor(0, 4, 5, -0.249977111117893);
        readOnlyTableStyleElement.setFillPattern(1);
        readOnlyTableStyleElement.setColor(1, 4, 5, 0.7999816888943144);
        readOnlyTableStyleElement.setColor(2, 4, 5, 0.7999816888943144);
        readOnlyTableStyleElement.setBorder(8, "thin", 4, 0, 0.0);
        TableStyle tableStyle;
        tableStyle = new TableStyle(documentContext.getParent(), "PivotStyleMedium24");
        // Same ten-slot assignment as the other two builders of this family, from position 9 down
        // to position 0.
        tableStyle.setElement(0, 1, tableStyleElements[9]);
        tableStyle.setElement(9, 1, tableStyleElements[8]);
        tableStyle.setElement(29, 1, tableStyleElements[7]);
        tableStyle.setElement(8, 1, tableStyleElements[6]);
        tableStyle.setElement(6, 1, tableStyleElements[5]);
        tableStyle.setElement(4, 1, tableStyleElements[4]);
        tableStyle.setElement(19, 1, tableStyleElements[3]);
        tableStyle.setElement(20, 1, tableStyleElements[2]);
        tableStyle.setElement(25, 1, tableStyleElements[1]);
        tableStyle.setElement(1, 1, tableStyleElements[0]);
        return tableStyle;
    }

}
