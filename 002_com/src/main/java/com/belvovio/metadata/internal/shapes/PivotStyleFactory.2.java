/*
 * Creates six pivot table styles on demand, one static method per style, each returning a freshly
 * built TableStyle. Each method follows the same three steps. First it fills a fixed-size array of
 * TableStyleElement objects in source order through a post-incremented index. Then it constructs
 * the TableStyle from the workbook's getOrCreateScenarios() result and a fixed name. Last it hands
 * every array slot to addElement under an integer key, walking the array from the last slot back
 * to the first. Nothing is cached or shared between calls, so two calls for the same style yield
 * two separate style objects with separate elements.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the built-in dark pivot table styles PivotStyleDark13 to PivotStyleDark18: each method
// assembles its table style elements and registers them on a new TableStyle of the workbook.
class PivotStyleFactory {
    /**
     * Builds thirteen elements and binds them to thirteen distinct keys. The first key passed to
     * addElement gets the element built last: slot 12, the block with fills and four medium
     * borders, goes to key 0, and slot 0, the first block, goes to key 2. The workbook is passed
     * to every element constructor and is then used for getOrCreateScenarios, so a null workbook
     * ends in a NullPointerException no later than the TableStyle construction.
     */
    static TableStyle buildPivotStyleDark13(Workbook workbook) {
        TableStyle style = null;
        // The length must equal the number of braced blocks below, here 13. An extra block without
        // a larger array makes index++ run past the end and throw ArrayIndexOutOfBoundsException.
        // A larger array without a new block leaves trailing null slots that the addElement calls
        // below never read.
        TableStyleElement[] tableStyleElements = new TableStyleElement[13];
        // Counts the slots filled so far; each block stores its element at the current value and
        // then advances it, so block order alone decides which slot, and therefore which
        // addElement key, an element ends up with.
        int index = 0;
        {
            // Slot 0, later bound to key 2: three medium borders whose first arguments are 4, 5
            // and 0, all with the same trailing arguments 4, 1, 0.499984740745262.
            TableStyleElement pivotDark135 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark135;
            pivotDark135.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
            pivotDark135.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
            pivotDark135.setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        }
        {
            // Slot 1, later bound to key 1. It matches slot 0 except that its first border uses
            // first argument 3 where slot 0 uses 4.
            TableStyleElement pivotDark134 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark134;
            pivotDark134.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
            pivotDark134.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
            pivotDark134.setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        }
        {
            // Slot 2, bound to key 26: a bold font plus one fill call with first argument 0 and no
            // setFillType, unlike the next block.
            TableStyleElement pivotDark133 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark133;
            pivotDark133.getFont().setBold(true);
            pivotDark133.setFillColor(0, 4, 1, 0.0);
        }
        {
            // Slot 3, bound to key 25. It starts like slot 2, then calls setFillType(1), sets
            // fills with first arguments 1 and 2 to the same value, and adds one medium border
            // with first argument 0. In the dark styles here, fills with first arguments 1 and 2
            // come in matching pairs after setFillType(1).
            TableStyleElement pivotDark132 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark132;
            pivotDark132.getFont().setBold(true);
            pivotDark132.setFillColor(0, 4, 1, 0.0);
            pivotDark132.setFillType(1);
            pivotDark132.setFillColor(1, 4, 8, 0.5999938962981048);
            pivotDark132.setFillColor(2, 4, 8, 0.5999938962981048);
            pivotDark132.setBorderColor(0, "medium", 4, 8, 0.7999816888943144);
        }
        {
            // Slots 4 and 5 get identical single borders but remain two objects, bound to keys 24
            // and 23. Editing one block changes only its own key's look.
            TableStyleElement pivotDark131 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark131;
            pivotDark131.setBorderColor(5, "medium", 4, 8, 0.7999816888943144);
        }
        {
            TableStyleElement pivotDark130 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark130;
            pivotDark130.setBorderColor(5, "medium", 4, 8, 0.7999816888943144);
        }
        {
            // Slot 6, bound to key 19, repeats slot 3's font and fill calls without slot 3's
            // border.
            TableStyleElement pivotDark129 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark129;
            pivotDark129.getFont().setBold(true);
            pivotDark129.setFillColor(0, 4, 1, 0.0);
            pivotDark129.setFillType(1);
            pivotDark129.setFillColor(1, 4, 8, 0.5999938962981048);
            pivotDark129.setFillColor(2, 4, 8, 0.5999938962981048);
        }
        {
            // Slots 7 and 8 are identical thin-border pairs with first arguments 3 and 4, bound to
            // keys 4 and 3.
            TableStyleElement pivotDark128 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark128;
            pivotDark128.setBorderColor(3, "thin", 4, 8, 0.3999755851924192);
            pivotDark128.setBorderColor(4, "thin", 4, 8, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark127 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark127;
            pivotDark127.setBorderColor(3, "thin", 4, 8, 0.3999755851924192);
            pivotDark127.setBorderColor(4, "thin", 4, 8, 0.3999755851924192);
        }
        {
            // Slot 9, bound to key 6: thin borders with first arguments 5 and 0, with a different
            // last argument than slots 7 and 8.
            TableStyleElement pivotDark126 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark126;
            pivotDark126.setBorderColor(5, "thin", 4, 8, 0.5999938962981048);
            pivotDark126.setBorderColor(0, "thin", 4, 8, 0.5999938962981048);
        }
        {
            // Slots 10 and 11 carry the same settings and are bound to keys 29 and 9. Their fill
            // calls use 0 and 1 as third argument, not the 8 used by most other fills in this
            // method.
            TableStyleElement pivotDark125 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark125;
            pivotDark125.getFont().setBold(true);
            pivotDark125.setFillColor(0, 4, 0, 0.0);
            pivotDark125.setFillType(1);
            pivotDark125.setFillColor(1, 4, 1, 0.249977111117893);
            pivotDark125.setFillColor(2, 4, 1, 0.249977111117893);
        }
        {
            TableStyleElement pivotDark124 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark124;
            pivotDark124.getFont().setBold(true);
            pivotDark124.setFillColor(0, 4, 0, 0.0);
            pivotDark124.setFillType(1);
            pivotDark124.setFillColor(1, 4, 1, 0.249977111117893);
            pivotDark124.setFillColor(2, 4, 1, 0.249977111117893);
        }
        {
            // Slot 12, the last one filled and the first registered (key 0). It is the only
            // element here that combines a paired fill with borders under all four first arguments
            // 3, 4, 5 and 0.
            TableStyleElement pivotDark123 = new TableStyleElement(workbook);
            tableStyleElements[index++] = pivotDark123;
            pivotDark123.setFillColor(0, 4, 1, 0.0);
            pivotDark123.setFillType(1);
            pivotDark123.setFillColor(1, 4, 8, 0.7999816888943144);
            pivotDark123.setFillColor(2, 4, 8, 0.7999816888943144);
            pivotDark123.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
            pivotDark123.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
            pivotDark123.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
            pivotDark123.setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        }
        // The style is created only after all elements exist. The name string is the only thing
        // besides the elements that tells these six methods' results apart.
        style = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark13");
        // Slots are registered in reverse fill order, 12 down to 0. Each addElement call in this
        // file passes 1 as its second argument, so only the first argument and the element vary.
        style.addElement(0, 1, tableStyleElements[12]);
        style.addElement(9, 1, tableStyleElements[11]);
        style.addElement(29, 1, tableStyleElements[10]);
        style.addElement(6, 1, tableStyleElements[9]);
        style.addElement(3, 1, tableStyleElements[8]);
        style.addElement(4, 1, tableStyleElements[7]);
        style.addElement(19, 1, tableStyleElements[6]);
        style.addElement(23, 1, tableStyleElements[5]);
        style.addElement(24, 1, tableStyleElements[4]);
        style.addElement(25, 1, tableStyleElements[3]);
        style.addElement(26, 1, tableStyleElements[2]);
        style.addElement(1, 1, tableStyleElements[1]);
        style.addElement(2, 1, tableStyleElements[0]);
        // Returns the style holding the thirteen elements; the local array is dropped, so the
        // style is the only holder of them that this method leaves.
        return style;
    }
    /**
     * Mirrors buildPivotStyleDark13 block for block and key for key; the parameter pivotDark14 is
     * the workbook. The only change is that each color argument set to 8 there is 9 here. That is
     * the third argument of setFillColor or the fourth of setBorderColor, right after the constant
     * 4. Values 0 and 1 in that position stay as they are.
     */
    static TableStyle buildPivotStyleDark14(Workbook pivotDark14) {
        TableStyle style = null;
        // Same 13-slot invariant as the previous method: the array length, the number of blocks
        // and the indices read by addElement must stay in step.
        TableStyleElement[] tableStyleElements = new TableStyleElement[13];
        int index = 0;
        {
            TableStyleElement pivotDark138 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark138;
            pivotDark138.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
            pivotDark138.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
            pivotDark138.setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        }
        {
            TableStyleElement pivotDark137 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark137;
            pivotDark137.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
            pivotDark137.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
            pivotDark137.setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        }
        {
            TableStyleElement pivotDark136 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark136;
            pivotDark136.getFont().setBold(true);
            pivotDark136.setFillColor(0, 4, 1, 0.0);
        }
        {
            // Slot 3, bound to key 25. The same calls as in Dark13, with 9 in place of 8 for both
            // fills and the border.
            TableStyleElement pivotDarkPivot = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDarkPivot;
            pivotDarkPivot.getFont().setBold(true);
            pivotDarkPivot.setFillColor(0, 4, 1, 0.0);
            pivotDarkPivot.setFillType(1);
            pivotDarkPivot.setFillColor(1, 4, 9, 0.5999938962981048);
            pivotDarkPivot.setFillColor(2, 4, 9, 0.5999938962981048);
            pivotDarkPivot.setBorderColor(0, "medium", 4, 9, 0.7999816888943144);
        }
        {
            // Slots 4 and 5 are again separate objects with identical medium borders, bound to
            // keys 24 and 23.
            TableStyleElement pivotDarkPivot2 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDarkPivot2;
            pivotDarkPivot2.setBorderColor(5, "medium", 4, 9, 0.7999816888943144);
        }
        {
            TableStyleElement pivotDarkPivot3 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDarkPivot3;
            pivotDarkPivot3.setBorderColor(5, "medium", 4, 9, 0.7999816888943144);
        }
        {
            TableStyleElement pivotDark135 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark135;
            pivotDark135.getFont().setBold(true);
            pivotDark135.setFillColor(0, 4, 1, 0.0);
            pivotDark135.setFillType(1);
            pivotDark135.setFillColor(1, 4, 9, 0.5999938962981048);
            pivotDark135.setFillColor(2, 4, 9, 0.5999938962981048);
        }
        {
            TableStyleElement pivotDark134 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark134;
            // Slots 7 and 8 hold the thin-border pair for keys 4 and 3, now with color argument 9.
            pivotDark134.setBorderColor(3, "thin", 4, 9, 0.3999755851924192);
            pivotDark134.setBorderColor(4, "thin", 4, 9, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark133 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark133;
            pivotDark133.setBorderColor(3, "thin", 4, 9, 0.3999755851924192);
            pivotDark133.setBorderColor(4, "thin", 4, 9, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark132 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark132;
            pivotDark132.setBorderColor(5, "thin", 4, 9, 0.5999938962981048);
            pivotDark132.setBorderColor(0, "thin", 4, 9, 0.5999938962981048);
        }
        {
            // Slots 10 and 11 keep the third argument 1 for their paired fills, matching Dark13
            // exactly, because only 8s become 9s.
            TableStyleElement pivotDark131 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark131;
            pivotDark131.getFont().setBold(true);
            pivotDark131.setFillColor(0, 4, 0, 0.0);
            pivotDark131.setFillType(1);
            pivotDark131.setFillColor(1, 4, 1, 0.249977111117893);
            pivotDark131.setFillColor(2, 4, 1, 0.249977111117893);
        }
        {
            TableStyleElement pivotDark130 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark130;
            pivotDark130.getFont().setBold(true);
            pivotDark130.setFillColor(0, 4, 0, 0.0);
            pivotDark130.setFillType(1);
            pivotDark130.setFillColor(1, 4, 1, 0.249977111117893);
            pivotDark130.setFillColor(2, 4, 1, 0.249977111117893);
        }
        {
            // Slot 12, bound to key 0: the fills use 9 while the four medium borders keep 1, as in
            // Dark13.
            TableStyleElement pivotDark129 = new TableStyleElement(pivotDark14);
            tableStyleElements[index++] = pivotDark129;
            pivotDark129.setFillColor(0, 4, 1, 0.0);
            pivotDark129.setFillType(1);
            pivotDark129.setFillColor(1, 4, 9, 0.7999816888943144);
            pivotDark129.setFillColor(2, 4, 9, 0.7999816888943144);
            pivotDark129.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
            pivotDark129.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
            pivotDark129.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
            pivotDark129.setBorderColor(0, "medium", 4, 1, 0.499984740745262);
        }
        // Builds the style named PivotStyleDark14 from the same workbook that created the
        // elements.
        style = new TableStyle(pivotDark14.getOrCreateScenarios(), "PivotStyleDark14");
        // Key-to-slot mapping is identical to Dark13: 0, 9, 29, 6, 3, 4, 19, 23, 24, 25, 26, 1, 2
        // take slots 12 down to 0.
        style.addElement(0, 1, tableStyleElements[12]);
        style.addElement(9, 1, tableStyleElements[11]);
        style.addElement(29, 1, tableStyleElements[10]);
        style.addElement(6, 1, tableStyleElements[9]);
        style.addElement(3, 1, tableStyleElements[8]);
        style.addElement(4, 1, tableStyleElements[7]);
        style.addElement(19, 1, tableStyleElements[6]);
        style.addElement(23, 1, tableStyleElements[5]);
        style.addElement(24, 1, tableStyleElements[4]);
        style.addElement(25, 1, tableStyleElements[3]);
        style.addElement(26, 1, tableStyleElements[2]);
        style.addElement(1, 1, tableStyleElements[1]);
        style.addElement(2, 1, tableStyleElements[0]);
        return style;
    }
    /**
     * Builds eleven elements for eleven keys: 0, 9, 29, 5, 3, 15, 19, 22, 25, 26 and 1.
     * Buildpivotstyledark16 through buildPivotStyleDark18 reuse this key layout. This method's own
     * setting values differ from theirs, many with negative last arguments.
     */
    static TableStyle buildPivotStyleDark15(Workbook pivotDark15) {
        TableStyle style = null;
        // Eleven slots, one per block below; the same overflow and null-slot rules as in the
        // thirteen-slot methods hold.
        TableStyleElement[] tableStyleElements = new TableStyleElement[11];
        int index = 0;
        {
            // Slots 0 and 1 are identical bold elements with one fill, bound to keys 1 and 26.
            TableStyleElement pivotDark145 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark145;
            pivotDark145.getFont().setBold(true);
            pivotDark145.setFillColor(0, 4, 0, 0.0);
        }
        {
            TableStyleElement pivotDark144 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark144;
            pivotDark144.getFont().setBold(true);
            pivotDark144.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 2, bound to key 25. It is the only element here that mixes a paired fill with a
            // border, and that border uses color argument 4.
            TableStyleElement pivotDark143 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark143;
            pivotDark143.getFont().setBold(true);
            pivotDark143.setFillColor(0, 4, 0, 0.0);
            pivotDark143.setFillType(1);
            pivotDark143.setFillColor(1, 4, 1, 0.499984740745262);
            pivotDark143.setFillColor(2, 4, 1, 0.499984740745262);
            pivotDark143.setBorderColor(0, "thin", 4, 4, 0.7999816888943144);
        }
        {
            // Slot 3, bound to key 22: a single thin border with a negative last argument.
            TableStyleElement pivotDark142 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark142;
            pivotDark142.setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
        }
        {
            // Slot 4, bound to key 19, repeats slot 0's bold-and-fill settings as a separate
            // object.
            TableStyleElement pivotDark141 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark141;
            pivotDark141.getFont().setBold(true);
            pivotDark141.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 5, bound to key 15, has no font change. It sets a paired fill and four thin
            // borders with first arguments 3, 4, 5 and 0.
            TableStyleElement pivotDark140 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark140;
            pivotDark140.setFillType(1);
            pivotDark140.setFillColor(1, 4, 1, 0.499984740745262);
            pivotDark140.setFillColor(2, 4, 1, 0.499984740745262);
            pivotDark140.setBorderColor(3, "thin", 4, 0, -0.3499862666707358);
            pivotDark140.setBorderColor(4, "thin", 4, 0, -0.3499862666707358);
            pivotDark140.setBorderColor(5, "thin", 4, 0, -0.3499862666707358);
            pivotDark140.setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
        }
        {
            // Slot 6, bound to key 3: thin borders with first arguments 3 and 4. Its last
            // argument, -0.249977111117893, differs from the -0.3499862666707358 used by the
            // neighboring border blocks.
            TableStyleElement pivotDark139 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark139;
            pivotDark139.setBorderColor(3, "thin", 4, 0, -0.249977111117893);
            pivotDark139.setBorderColor(4, "thin", 4, 0, -0.249977111117893);
        }
        {
            // Slot 7, bound to key 5: thin borders with first arguments 5 and 0.
            TableStyleElement pivotDark138 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark138;
            pivotDark138.setBorderColor(5, "thin", 4, 0, -0.3499862666707358);
            pivotDark138.setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
        }
        {
            // Slots 8 and 9 are identical bold elements whose paired fills have 0.0 as last
            // argument, bound to keys 29 and 9.
            TableStyleElement pivotDark137 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark137;
            pivotDark137.getFont().setBold(true);
            pivotDark137.setFillColor(0, 4, 0, 0.0);
            pivotDark137.setFillType(1);
            pivotDark137.setFillColor(1, 4, 1, 0.0);
            pivotDark137.setFillColor(2, 4, 1, 0.0);
        }
        {
            TableStyleElement pivotDark136 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark136;
            pivotDark136.getFont().setBold(true);
            pivotDark136.setFillColor(0, 4, 0, 0.0);
            pivotDark136.setFillType(1);
            pivotDark136.setFillColor(1, 4, 1, 0.0);
            pivotDark136.setFillColor(2, 4, 1, 0.0);
        }
        {
            // Slot 10, bound to key 0: no font change, and all three fills carry negative last
            // arguments.
            TableStyleElement pivotDark135 = new TableStyleElement(pivotDark15);
            tableStyleElements[index++] = pivotDark135;
            pivotDark135.setFillColor(0, 4, 0, -0.1499984740745262);
            pivotDark135.setFillType(1);
            pivotDark135.setFillColor(1, 4, 0, -0.4499954222235786);
            pivotDark135.setFillColor(2, 4, 0, -0.4499954222235786);
        }
        // Creates the style named PivotStyleDark15 only after all eleven slots are filled.
        style = new TableStyle(pivotDark15.getOrCreateScenarios(), "PivotStyleDark15");
        // Registers slots 10 down to 0 in that order. For example, slot 7 (borders 5 and 0) lands
        // on key 5 and slot 5 lands on key 15.
        style.addElement(0, 1, tableStyleElements[10]);
        style.addElement(9, 1, tableStyleElements[9]);
        style.addElement(29, 1, tableStyleElements[8]);
        style.addElement(5, 1, tableStyleElements[7]);
        style.addElement(3, 1, tableStyleElements[6]);
        style.addElement(15, 1, tableStyleElements[5]);
        style.addElement(19, 1, tableStyleElements[4]);
        style.addElement(22, 1, tableStyleElements[3]);
        style.addElement(25, 1, tableStyleElements[2]);
        style.addElement(26, 1, tableStyleElements[1]);
        style.addElement(1, 1, tableStyleElements[0]);
        return style;
    }
    /**
     * Same eleven-slot build and key layout as buildPivotStyleDark15, with its own values; the
     * parameter pivotDark162 is the workbook. The color argument after the constant 4 is 4 in this
     * method, and buildPivotStyleDark17 and buildPivotStyleDark18 change exactly those 4s to 5 and
     * 6.
     */
    static TableStyle buildPivotStyleDark16(Workbook pivotDark162) {
        TableStyle style = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[11];
        int index = 0;
        {
            // Slots 0 and 1 are two separate bold elements with one fill each, bound to keys 1 and
            // 26.
            TableStyleElement pivotDark1412 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark1412;
            pivotDark1412.getFont().setBold(true);
            pivotDark1412.setFillColor(0, 4, 0, 0.0);
        }
        {
            TableStyleElement pivotDark1411 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark1411;
            pivotDark1411.getFont().setBold(true);
            pivotDark1411.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 2, bound to key 25: bold plus paired fills whose color argument is 4 and last
            // argument -0.249977111117893.
            TableStyleElement pivotDark1410 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark1410;
            pivotDark1410.getFont().setBold(true);
            pivotDark1410.setFillColor(0, 4, 0, 0.0);
            pivotDark1410.setFillType(1);
            pivotDark1410.setFillColor(1, 4, 4, -0.249977111117893);
            pivotDark1410.setFillColor(2, 4, 4, -0.249977111117893);
        }
        {
            // Slot 3, bound to key 22: one thin border with first argument 0.
            TableStyleElement pivotDark149 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark149;
            pivotDark149.setBorderColor(0, "thin", 4, 4, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark148 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark148;
            pivotDark148.getFont().setBold(true);
            pivotDark148.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 5, bound to key 15, has the same paired fill as slot 2 but no bold, plus thin
            // borders with first arguments 3, 4, 5 and 0.
            TableStyleElement pivotDark147 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark147;
            pivotDark147.setFillType(1);
            pivotDark147.setFillColor(1, 4, 4, -0.249977111117893);
            pivotDark147.setFillColor(2, 4, 4, -0.249977111117893);
            pivotDark147.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
            pivotDark147.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);
            pivotDark147.setBorderColor(5, "thin", 4, 4, 0.3999755851924192);
            pivotDark147.setBorderColor(0, "thin", 4, 4, 0.3999755851924192);
        }
        {
            // Slots 6 and 7 split those borders in two: first arguments 3 and 4 go to key 3, and 5
            // and 0 go to key 5.
            TableStyleElement pivotDark146 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark146;
            pivotDark146.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
            pivotDark146.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark145 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark145;
            pivotDark145.setBorderColor(5, "thin", 4, 4, 0.3999755851924192);
            pivotDark145.setBorderColor(0, "thin", 4, 4, 0.3999755851924192);
        }
        {
            // Slots 8 and 9 keep color argument 1 with last argument 0.0. These are the fills not
            // rewritten in the Dark17 and Dark18 variants.
            TableStyleElement pivotDark144 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark144;
            pivotDark144.getFont().setBold(true);
            pivotDark144.setFillColor(0, 4, 0, 0.0);
            pivotDark144.setFillType(1);
            pivotDark144.setFillColor(1, 4, 1, 0.0);
            pivotDark144.setFillColor(2, 4, 1, 0.0);
        }
        {
            TableStyleElement pivotDark143 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark143;
            pivotDark143.getFont().setBold(true);
            pivotDark143.setFillColor(0, 4, 0, 0.0);
            pivotDark143.setFillType(1);
            pivotDark143.setFillColor(1, 4, 1, 0.0);
            pivotDark143.setFillColor(2, 4, 1, 0.0);
        }
        {
            // Slot 10, bound to key 0. Its fill with first argument 0 has a nonzero last argument,
            // while its paired fills use 0.0.
            TableStyleElement pivotDark142 = new TableStyleElement(pivotDark162);
            tableStyleElements[index++] = pivotDark142;
            pivotDark142.setFillColor(0, 4, 4, 0.7999816888943144);
            pivotDark142.setFillType(1);
            pivotDark142.setFillColor(1, 4, 4, 0.0);
            pivotDark142.setFillColor(2, 4, 4, 0.0);
        }
        // Creates the style named PivotStyleDark16 from the workbook parameter.
        style = new TableStyle(pivotDark162.getOrCreateScenarios(), "PivotStyleDark16");
        // Same reverse registration as Dark15: slots 10 down to 0 take keys 0, 9, 29, 5, 3, 15,
        // 19, 22, 25, 26, 1.
        style.addElement(0, 1, tableStyleElements[10]);
        style.addElement(9, 1, tableStyleElements[9]);
        style.addElement(29, 1, tableStyleElements[8]);
        style.addElement(5, 1, tableStyleElements[7]);
        style.addElement(3, 1, tableStyleElements[6]);
        style.addElement(15, 1, tableStyleElements[5]);
        style.addElement(19, 1, tableStyleElements[4]);
        style.addElement(22, 1, tableStyleElements[3]);
        style.addElement(25, 1, tableStyleElements[2]);
        style.addElement(26, 1, tableStyleElements[1]);
        style.addElement(1, 1, tableStyleElements[0]);
        return style;
    }
    /**
     * Copy of buildPivotStyleDark16 with the color argument 4 replaced by 5 wherever Dark16 uses 4
     * after the constant 4. The color arguments 0 and 1 and all last arguments are unchanged.
     */
    static TableStyle buildPivotStyleDark17(Workbook pivotDark17) {
        TableStyle style = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[11];
        int index = 0;
        {
            TableStyleElement pivotDark1412 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark1412;
            pivotDark1412.getFont().setBold(true);
            pivotDark1412.setFillColor(0, 4, 0, 0.0);
        }
        {
            TableStyleElement pivotDark1411 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark1411;
            pivotDark1411.getFont().setBold(true);
            pivotDark1411.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 2, bound to key 25: paired fills now use color argument 5 with the same
            // negative last argument as in Dark16.
            TableStyleElement pivotDark1410 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark1410;
            pivotDark1410.getFont().setBold(true);
            pivotDark1410.setFillColor(0, 4, 0, 0.0);
            pivotDark1410.setFillType(1);
            pivotDark1410.setFillColor(1, 4, 5, -0.249977111117893);
            pivotDark1410.setFillColor(2, 4, 5, -0.249977111117893);
        }
        {
            // Slot 3, bound to key 22: the single thin border, with color argument 5.
            TableStyleElement pivotDark149 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark149;
            pivotDark149.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark148 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark148;
            pivotDark148.getFont().setBold(true);
            pivotDark148.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 5, bound to key 15: paired fill and four thin borders, all with color argument
            // 5.
            TableStyleElement pivotDark147 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark147;
            pivotDark147.setFillType(1);
            pivotDark147.setFillColor(1, 4, 5, -0.249977111117893);
            pivotDark147.setFillColor(2, 4, 5, -0.249977111117893);
            pivotDark147.setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
            pivotDark147.setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
            pivotDark147.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
            pivotDark147.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark146 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark146;
            pivotDark146.setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
            pivotDark146.setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark145 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark145;
            pivotDark145.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
            pivotDark145.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);
        }
        {
            // Slots 8 and 9 keep color argument 1, identical to Dark16.
            TableStyleElement pivotDark144 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark144;
            pivotDark144.getFont().setBold(true);
            pivotDark144.setFillColor(0, 4, 0, 0.0);
            pivotDark144.setFillType(1);
            pivotDark144.setFillColor(1, 4, 1, 0.0);
            pivotDark144.setFillColor(2, 4, 1, 0.0);
        }
        {
            TableStyleElement pivotDark143 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark143;
            pivotDark143.getFont().setBold(true);
            pivotDark143.setFillColor(0, 4, 0, 0.0);
            pivotDark143.setFillType(1);
            pivotDark143.setFillColor(1, 4, 1, 0.0);
            pivotDark143.setFillColor(2, 4, 1, 0.0);
        }
        {
            // Slot 10, bound to key 0: the three fills use color argument 5.
            TableStyleElement pivotDark142 = new TableStyleElement(pivotDark17);
            tableStyleElements[index++] = pivotDark142;
            pivotDark142.setFillColor(0, 4, 5, 0.7999816888943144);
            pivotDark142.setFillType(1);
            pivotDark142.setFillColor(1, 4, 5, 0.0);
            pivotDark142.setFillColor(2, 4, 5, 0.0);
        }
        // Creates the style named PivotStyleDark17; its key mapping below matches Dark15 and
        // Dark16.
        style = new TableStyle(pivotDark17.getOrCreateScenarios(), "PivotStyleDark17");
        // Registers slots 10 down to 0 in reverse fill order, each with second argument 1.
        style.addElement(0, 1, tableStyleElements[10]);
        style.addElement(9, 1, tableStyleElements[9]);
        style.addElement(29, 1, tableStyleElements[8]);
        style.addElement(5, 1, tableStyleElements[7]);
        style.addElement(3, 1, tableStyleElements[6]);
        style.addElement(15, 1, tableStyleElements[5]);
        style.addElement(19, 1, tableStyleElements[4]);
        style.addElement(22, 1, tableStyleElements[3]);
        style.addElement(25, 1, tableStyleElements[2]);
        style.addElement(26, 1, tableStyleElements[1]);
        style.addElement(1, 1, tableStyleElements[0]);
        return style;
    }
    /**
     * Copy of buildPivotStyleDark16 with color argument 6 wherever Dark16 uses 4 after the
     * constant 4. Block order and key mapping are unchanged, so a layout edit must be repeated in
     * all four eleven-slot methods to keep them aligned.
     */
    static TableStyle buildPivotStyleDark18(Workbook pivotDark18) {
        TableStyle style = null;
        TableStyleElement[] tableStyleElements = new TableStyleElement[11];
        int index = 0;
        {
            TableStyleElement pivotDark1412 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark1412;
            pivotDark1412.getFont().setBold(true);
            pivotDark1412.setFillColor(0, 4, 0, 0.0);
        }
        {
            TableStyleElement pivotDark1411 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark1411;
            pivotDark1411.getFont().setBold(true);
            pivotDark1411.setFillColor(0, 4, 0, 0.0);
        }
        {
            TableStyleElement pivotDark1410 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark1410;
            pivotDark1410.getFont().setBold(true);
            pivotDark1410.setFillColor(0, 4, 0, 0.0);
            pivotDark1410.setFillType(1);
            // Slot 2, bound to key 25: paired fills with color argument 6.
            pivotDark1410.setFillColor(1, 4, 6, -0.249977111117893);
            pivotDark1410.setFillColor(2, 4, 6, -0.249977111117893);
        }
        {
            // Slot 3, bound to key 22: one thin border with color argument 6.
            TableStyleElement pivotDark149 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark149;
            pivotDark149.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark148 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark148;
            pivotDark148.getFont().setBold(true);
            pivotDark148.setFillColor(0, 4, 0, 0.0);
        }
        {
            // Slot 5, bound to key 15: paired fill and four thin borders, all using 6.
            TableStyleElement pivotDark147 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark147;
            pivotDark147.setFillType(1);
            pivotDark147.setFillColor(1, 4, 6, -0.249977111117893);
            pivotDark147.setFillColor(2, 4, 6, -0.249977111117893);
            pivotDark147.setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
            pivotDark147.setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
            pivotDark147.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
            pivotDark147.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark146 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark146;
            pivotDark146.setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
            pivotDark146.setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
        }
        {
            TableStyleElement pivotDark145 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark145;
            pivotDark145.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
            pivotDark145.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);
        }
        {
            // Slots 8 and 9 again keep color argument 1 and last argument 0.0.
            TableStyleElement pivotDark144 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark144;
            pivotDark144.getFont().setBold(true);
            pivotDark144.setFillColor(0, 4, 0, 0.0);
            pivotDark144.setFillType(1);
            pivotDark144.setFillColor(1, 4, 1, 0.0);
            pivotDark144.setFillColor(2, 4, 1, 0.0);
        }
        {
            TableStyleElement pivotDark143 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark143;
            pivotDark143.getFont().setBold(true);
            pivotDark143.setFillColor(0, 4, 0, 0.0);
            pivotDark143.setFillType(1);
            pivotDark143.setFillColor(1, 4, 1, 0.0);
            pivotDark143.setFillColor(2, 4, 1, 0.0);
        }
        {
            // Slot 10, bound to key 0: the three fills use color argument 6.
            TableStyleElement pivotDark142 = new TableStyleElement(pivotDark18);
            tableStyleElements[index++] = pivotDark142;
            pivotDark142.setFillColor(0, 4, 6, 0.7999816888943144);
            pivotDark142.setFillType(1);
            pivotDark142.setFillColor(1, 4, 6, 0.0);
            pivotDark142.setFillColor(2, 4, 6, 0.0);
        }
        // Creates the style named PivotStyleDark18 once all eleven elements exist.
        style = new TableStyle(pivotDark18.getOrCreateScenarios(), "PivotStyleDark18");
        // Same reverse mapping as the other eleven-slot methods, from slot 10 at key 0 to slot 0
        // at key 1.
        style.addElement(0, 1, tableStyleElements[10]);
        style.addElement(9, 1, tableStyleElements[9]);
        style.addElement(29, 1, tableStyleElements[8]);
        style.addElement(5, 1, tableStyleElements[7]);
        style.addElement(3, 1, tableStyleElements[6]);
        style.addElement(15, 1, tableStyleElements[5]);
        style.addElement(19, 1, tableStyleElements[4]);
        style.addElement(22, 1, tableStyleElements[3]);
        style.addElement(25, 1, tableStyleElements[2]);
        style.addElement(26, 1, tableStyleElements[1]);
        style.addElement(1, 1, tableStyleElements[0]);
        // Returns the new style; each call builds a fresh one rather than reusing an earlier
        // result.
        return style;
    }
}
