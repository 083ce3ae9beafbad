/*
 * Each static method builds one named pivot table style from scratch for the workbook it is given.
 * It creates a fixed series of TableStyleElement objects one block at a time. Each new element
 * goes into a local array at a running index before its font, fill and border settings are
 * applied. Only then does it construct a TableStyle from book.getOrCreateScenarios() and a style
 * name, and attach the elements to numbered slots in reverse order of creation. The methods use
 * only their book argument and local variables, so they can be called in any order, and each call
 * returns a newly constructed style with newly constructed elements.
 */
package com.belvovio.metadata.internal.shapes;

// Builds pivot table style definitions: each builder creates and fills the table style
// elements and assembles them into a table style.
class PivotStyleFactory {

    /**
     * buildPivotStyleDark20 and buildPivotStyleDark21 repeat every block and every slot assignment
     * of this method, with each third color argument of 7 replaced by 8 and 9 respectively.
     * Keeping the three in step means editing all of them together.
     */
    static TableStyle buildPivotStyleDark19(Workbook book) {
        // The result stays null until all eleven elements exist, so no partly filled style is ever
        // created here.
        TableStyle result = null;
        // The length must equal the number of blocks below. One block too many overruns the array
        // with ArrayIndexOutOfBoundsException at elements[i++]. One too few leaves a null entry
        // that the slot assignments would still pass to setElement.
        TableStyleElement[] elements = new TableStyleElement[11];
        // i is the next free array index. Every block stores its element before configuring it, so
        // the first block fills index 0 and after the eleventh i is 11.
        int i = 0;

        {
            // elements[0]. It is created first but attached last, to slot 1.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[1], attached to slot 26. Its settings are identical to elements[0], but it
            // is a separate object, so changing one does not change the other.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[2], slot 25. It has the same bold font and index-0 color as the two blocks
            // above, plus a fill. Every fill in this class is set the same way: setFillType(1) and
            // then colors for indices 1 and 2 with identical arguments.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 7, -0.249977111117893d);
            element.setFillColor(2, 4, 7, -0.249977111117893d);
        }

        {
            // elements[3], slot 22. It sets only a thin border at index 0, with no font or fill.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[5], slot 15. It has a fill plus thin borders at indices 3, 4, 5 and 0, all
            // with the same color arguments. The next two blocks split those same borders into the
            // pairs 3/4 and 5/0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 7, -0.249977111117893d);
            element.setFillColor(2, 4, 7, -0.249977111117893d);
            element.setBorderColor(3, "thin", 4, 7, 0.3999755851924192d);
            element.setBorderColor(4, "thin", 4, 7, 0.3999755851924192d);
            element.setBorderColor(5, "thin", 4, 7, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192d);
        }

        {
            // elements[6], slot 3.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(3, "thin", 4, 7, 0.3999755851924192d);
            element.setBorderColor(4, "thin", 4, 7, 0.3999755851924192d);
        }

        {
            // elements[7], slot 5.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(5, "thin", 4, 7, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192d);
        }

        {
            // elements[8], slot 29. This block and the next have identical settings but produce
            // two objects, placed in slots 29 and 9.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.0d);
            element.setFillColor(2, 4, 1, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.0d);
            element.setFillColor(2, 4, 1, 0.0d);
        }

        {
            // elements[10], the last element created. It is attached first, to slot 0. Its index-0
            // color uses tint 0.7999816888943144, while its fill colors use 0.0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 7, 0.7999816888943144d);
            element.setFillType(1);
            element.setFillColor(1, 4, 7, 0.0d);
            element.setFillColor(2, 4, 7, 0.0d);
        }

        // The constructor receives book.getOrCreateScenarios() and the style name. A null book
        // fails here with NullPointerException unless the TableStyleElement constructor has
        // already failed on it.
        result = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark19");
        // Slots are filled in reverse creation order. elements[10] goes to slot 0, elements[9] to
        // slot 9 and elements[8] to slot 29, continuing down to elements[0] in slot 1. The second
        // argument is 1 in every call in this class. Moving a block above shifts its array index,
        // so this list must be updated to keep each setting in its slot.
        result.setElement(0, 1, elements[10]);
        result.setElement(9, 1, elements[9]);
        result.setElement(29, 1, elements[8]);
        result.setElement(5, 1, elements[7]);
        result.setElement(3, 1, elements[6]);
        result.setElement(15, 1, elements[5]);
        result.setElement(19, 1, elements[4]);
        result.setElement(22, 1, elements[3]);
        result.setElement(25, 1, elements[2]);
        result.setElement(26, 1, elements[1]);
        // The first element created is attached last. This is the only slot-1 assignment in this
        // method.
        result.setElement(1, 1, elements[0]);

        // The method keeps no reference to the style or its elements once it returns.
        return result;
    }

    /**
     * Builds ten elements with a slot layout of its own. It uses slots 2, 4 and 6 and leaves out
     * slots 3, 5, 15 and 22, which buildPivotStyleDark19 fills. The third color argument is 4 or
     * 0/1 throughout, and border index 7 appears in four of the blocks.
     */
    static TableStyle buildPivotStyleDark2(Workbook book) {
        TableStyle result = null;
        // Ten blocks follow, so the length is 10, and i ends at 10.
        TableStyleElement[] elements = new TableStyleElement[10];
        int i = 0;

        {
            // elements[0], attached last, to slot 2. Both fill colors and the index-7 border share
            // color argument 4 with tint -0.499984740745262.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.499984740745262d);
            element.setFillColor(2, 4, 4, -0.499984740745262d);
            element.setBorderColor(7, "thin", 4, 4, -0.499984740745262d);
        }

        {
            // elements[1], slot 1. It repeats elements[0] and adds a bold font.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.499984740745262d);
            element.setFillColor(2, 4, 4, -0.499984740745262d);
            element.setBorderColor(7, "thin", 4, 4, -0.499984740745262d);
        }

        {
            // elements[2], slot 26. It is bold, with index-0 color third argument 1 rather than
            // the 0 used in the two blocks above.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 1, 0.0d);
        }

        {
            // elements[3], slot 25. It combines a bold font, a fill at tint 0.7999816888943144,
            // and thin borders at indices 5 and 0 at tint 0.3999755851924192.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 1, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, 0.7999816888943144d);
            element.setFillColor(2, 4, 4, 0.7999816888943144d);
            element.setBorderColor(5, "thin", 4, 4, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 4, 0.3999755851924192d);
        }

        {
            // elements[4], slot 19. It has a bold font and only an index-0 border.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 1, 0.0d);
            element.setBorderColor(0, "thin", 4, 4, 0.7999816888943144d);
        }

        {
            // elements[5], slot 4. It sets only borders at indices 3 and 4.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(3, "thin", 4, 4, 0.7999816888943144d);
            element.setBorderColor(4, "thin", 4, 4, 0.7999816888943144d);
        }

        {
            // elements[6], slot 6. It sets only a fill, at tint 0.3999755851924192.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 4, 0.3999755851924192d);
            element.setFillColor(2, 4, 4, 0.3999755851924192d);
        }

        {
            // elements[7], slot 29.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.499984740745262d);
            element.setFillColor(2, 4, 4, -0.499984740745262d);
        }

        {
            // elements[8], slot 9. It equals elements[7] plus a border at index 0 with tint 0.0
            // and one at index 7.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.499984740745262d);
            element.setFillColor(2, 4, 4, -0.499984740745262d);
            element.setBorderColor(0, "thin", 4, 4, 0.0d);
            element.setBorderColor(7, "thin", 4, 4, -0.499984740745262d);
        }

        {
            // elements[9], slot 0. Its fill tint is 0.5999938962981048 and its index-7 border tint
            // is 0.7999816888943144.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 1, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, 0.5999938962981048d);
            element.setFillColor(2, 4, 4, 0.5999938962981048d);
            element.setBorderColor(7, "thin", 4, 4, 0.7999816888943144d);
        }

        // The style is constructed only after all ten elements are in the array.
        result = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark2");
        // Traced: elements[9] goes to slot 0, elements[8] to 9, elements[7] to 29, elements[6] to
        // 6, elements[5] to 4, elements[4] to 19, elements[3] to 25, elements[2] to 26,
        // elements[1] to 1, and elements[0] to 2.
        result.setElement(0, 1, elements[9]);
        result.setElement(9, 1, elements[8]);
        result.setElement(29, 1, elements[7]);
        result.setElement(6, 1, elements[6]);
        result.setElement(4, 1, elements[5]);
        result.setElement(19, 1, elements[4]);
        result.setElement(25, 1, elements[3]);
        result.setElement(26, 1, elements[2]);
        result.setElement(1, 1, elements[1]);
        // Unlike the eleven-element builders, the first element goes to slot 2, and slot 1 takes
        // the second.
        result.setElement(2, 1, elements[0]);

        return result;
    }

    /**
     * This method matches buildPivotStyleDark19 block for block and slot for slot. Every third
     * color argument of 7 there is 8 here. The first two arguments and all tints are unchanged.
     */
    static TableStyle buildPivotStyleDark20(Workbook book) {
        TableStyle result = null;
        TableStyleElement[] elements = new TableStyleElement[11];
        // i counts from 0 to 11 across the eleven blocks, matching the array length.
        int i = 0;

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[2], slot 25. Its fill colors use third argument 8 with tint
            // -0.249977111117893.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 8, -0.249977111117893d);
            element.setFillColor(2, 4, 8, -0.249977111117893d);
        }

        {
            // elements[3], slot 22. It sets only a border, at index 0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[5], slot 15. It has a fill and four thin borders, which the next two blocks
            // split into pairs.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 8, -0.249977111117893d);
            element.setFillColor(2, 4, 8, -0.249977111117893d);
            element.setBorderColor(3, "thin", 4, 8, 0.3999755851924192d);
            element.setBorderColor(4, "thin", 4, 8, 0.3999755851924192d);
            element.setBorderColor(5, "thin", 4, 8, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(3, "thin", 4, 8, 0.3999755851924192d);
            element.setBorderColor(4, "thin", 4, 8, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(5, "thin", 4, 8, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192d);
        }

        {
            // elements[8] and elements[9] below are identical and end up in slots 29 and 9.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.0d);
            element.setFillColor(2, 4, 1, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.0d);
            element.setFillColor(2, 4, 1, 0.0d);
        }

        {
            // elements[10], slot 0. Its index-0 color uses third argument 8 with tint
            // 0.7999816888943144.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 8, 0.7999816888943144d);
            element.setFillType(1);
            element.setFillColor(1, 4, 8, 0.0d);
            element.setFillColor(2, 4, 8, 0.0d);
        }

        // The name passed here distinguishes this style from the two builders that share its
        // layout.
        result = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark20");
        // The reverse mapping is the same as in buildPivotStyleDark19. elements[10] goes to slot
        // 0, and so on down to elements[0] in slot 1.
        result.setElement(0, 1, elements[10]);
        result.setElement(9, 1, elements[9]);
        result.setElement(29, 1, elements[8]);
        result.setElement(5, 1, elements[7]);
        result.setElement(3, 1, elements[6]);
        result.setElement(15, 1, elements[5]);
        result.setElement(19, 1, elements[4]);
        result.setElement(22, 1, elements[3]);
        result.setElement(25, 1, elements[2]);
        result.setElement(26, 1, elements[1]);
        result.setElement(1, 1, elements[0]);

        return result;
    }

    /**
     * This method matches buildPivotStyleDark19 and buildPivotStyleDark20 block for block. Every
     * third color argument of 7 or 8 there is 9 here.
     */
    static TableStyle buildPivotStyleDark21(Workbook book) {
        TableStyle result = null;
        TableStyleElement[] elements = new TableStyleElement[11];
        // Eleven blocks follow; a mismatch between this length and the block count fails as
        // described for the other builders.
        int i = 0;

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[2], slot 25. It is bold, with a fill using third argument 9.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 9, -0.249977111117893d);
            element.setFillColor(2, 4, 9, -0.249977111117893d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[5], slot 15. It has a fill and thin borders at indices 3, 4, 5 and 0, all
            // with color arguments 4 and 9.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 9, -0.249977111117893d);
            element.setFillColor(2, 4, 9, -0.249977111117893d);
            element.setBorderColor(3, "thin", 4, 9, 0.3999755851924192d);
            element.setBorderColor(4, "thin", 4, 9, 0.3999755851924192d);
            element.setBorderColor(5, "thin", 4, 9, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192d);
        }

        {
            // elements[6], slot 3. It takes the 3/4 border pair of elements[5] without its fill.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(3, "thin", 4, 9, 0.3999755851924192d);
            element.setBorderColor(4, "thin", 4, 9, 0.3999755851924192d);
        }

        {
            // elements[7], slot 5. It takes the 5/0 border pair.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setBorderColor(5, "thin", 4, 9, 0.3999755851924192d);
            element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.0d);
            element.setFillColor(2, 4, 1, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.0d);
            element.setFillColor(2, 4, 1, 0.0d);
        }

        {
            // elements[10], slot 0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 9, 0.7999816888943144d);
            element.setFillType(1);
            element.setFillColor(1, 4, 9, 0.0d);
            element.setFillColor(2, 4, 9, 0.0d);
        }

        // Only the name and the third color arguments separate this style's construction from its
        // two siblings.
        result = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark21");
        // elements[10] goes to slot 0 and elements[0] ends in slot 1, as in the other
        // eleven-element builders.
        result.setElement(0, 1, elements[10]);
        result.setElement(9, 1, elements[9]);
        result.setElement(29, 1, elements[8]);
        result.setElement(5, 1, elements[7]);
        result.setElement(3, 1, elements[6]);
        result.setElement(15, 1, elements[5]);
        result.setElement(19, 1, elements[4]);
        result.setElement(22, 1, elements[3]);
        result.setElement(25, 1, elements[2]);
        result.setElement(26, 1, elements[1]);
        result.setElement(1, 1, elements[0]);

        return result;
    }

    /**
     * Builds twelve elements. Its slot layout (0, 9, 29, 8, 6, 4, 11, 19, 20, 25, 26, 1) is shared
     * exactly with buildPivotStyleDark23. It is the first builder here to use the "medium" border
     * string and a thin border at index 8.
     */
    static TableStyle buildPivotStyleDark22(Workbook book) {
        TableStyle result = null;
        // Twelve blocks follow, so i ends at 12.
        TableStyleElement[] elements = new TableStyleElement[12];
        int i = 0;

        {
            // elements[0], attached last, to slot 1. It sets only a fill with third argument 1 and
            // tint 0.499984740745262.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.499984740745262d);
            element.setFillColor(2, 4, 1, 0.499984740745262d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[3], slot 20. It is bold, with index-0 color third argument 1.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 1, 0.0d);
        }

        {
            // elements[4], slot 19. It is bold, with an index-0 color tint of -0.1499984740745262
            // instead of 0.0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, -0.1499984740745262d);
        }

        {
            // elements[5], slot 11.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[6] and elements[7] share the fill at tint -0.4499954222235786 and go to
            // slots 4 and 6.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 0, -0.4499954222235786d);
            element.setFillColor(2, 4, 0, -0.4499954222235786d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 0, -0.4499954222235786d);
            element.setFillColor(2, 4, 0, -0.4499954222235786d);
        }

        {
            // elements[8], slot 8. It repeats the fill of elements[0].
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.499984740745262d);
            element.setFillColor(2, 4, 1, 0.499984740745262d);
        }

        {
            // elements[9], slot 29. It has a bold font and a medium border at index 5.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setBorderColor(5, "medium", 4, 0, 0.0d);
        }

        {
            // elements[10], slot 9. It has the fill of elements[0] and a medium border at index 0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 1, 0.499984740745262d);
            element.setFillColor(2, 4, 1, 0.499984740745262d);
            element.setBorderColor(0, "medium", 4, 0, 0.0d);
        }

        {
            // elements[11], slot 0. It combines an index-0 color at tint -0.1499984740745262, a
            // fill at -0.499984740745262, and a thin border at index 8.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 0, -0.1499984740745262d);
            element.setFillType(1);
            element.setFillColor(1, 4, 0, -0.499984740745262d);
            element.setFillColor(2, 4, 0, -0.499984740745262d);
            element.setBorderColor(8, "thin", 4, 0, 0.0d);
        }

        // The style is constructed only after all twelve elements exist.
        result = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark22");
        // Traced: elements[11] goes to slot 0, elements[10] to 9, elements[9] to 29, elements[8]
        // to 8, elements[7] to 6, elements[6] to 4, elements[5] to 11, elements[4] to 19,
        // elements[3] to 20, elements[2] to 25, elements[1] to 26, and elements[0] to 1.
        result.setElement(0, 1, elements[11]);
        result.setElement(9, 1, elements[10]);
        result.setElement(29, 1, elements[9]);
        result.setElement(8, 1, elements[8]);
        result.setElement(6, 1, elements[7]);
        result.setElement(4, 1, elements[6]);
        result.setElement(11, 1, elements[5]);
        result.setElement(19, 1, elements[4]);
        result.setElement(20, 1, elements[3]);
        result.setElement(25, 1, elements[2]);
        result.setElement(26, 1, elements[1]);
        // As in every builder here, the first block created is attached last.
        result.setElement(1, 1, elements[0]);

        return result;
    }

    /**
     * Uses the same twelve-slot layout as buildPivotStyleDark22. Its border calls in elements 9,
     * 10 and 11 are identical to that method's. Most fill and color arguments differ, using third
     * argument 4.
     */
    static TableStyle buildPivotStyleDark23(Workbook book) {
        TableStyle result = null;
        TableStyleElement[] elements = new TableStyleElement[12];
        int i = 0;

        {
            // elements[0], slot 1. It sets only a fill with third argument 4 and tint
            // -0.249977111117893.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.249977111117893d);
            element.setFillColor(2, 4, 4, -0.249977111117893d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[4], slot 19. Unlike most index-0 color settings here, this one comes
            // without a bold font, using tint 0.7999816888943144.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 4, 0.7999816888943144d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
        }

        {
            // elements[6] and elements[7] share a fill at tint 0.3999755851924192 and go to slots
            // 4 and 6.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 4, 0.3999755851924192d);
            element.setFillColor(2, 4, 4, 0.3999755851924192d);
        }

        {
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 4, 0.3999755851924192d);
            element.setFillColor(2, 4, 4, 0.3999755851924192d);
        }

        {
            // elements[8], slot 8. It repeats the fill of elements[0].
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.249977111117893d);
            element.setFillColor(2, 4, 4, -0.249977111117893d);
        }

        {
            // elements[9], slot 29. It has the same bold font and medium index-5 border as
            // buildPivotStyleDark22's elements[9].
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.getFont().setBold(true);
            element.setFillColor(0, 4, 0, 0.0d);
            element.setBorderColor(5, "medium", 4, 0, 0.0d);
        }

        {
            // elements[10], slot 9. It has the fill of elements[0] plus a medium border at index
            // 0.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillType(1);
            element.setFillColor(1, 4, 4, -0.249977111117893d);
            element.setFillColor(2, 4, 4, -0.249977111117893d);
            element.setBorderColor(0, "medium", 4, 0, 0.0d);
        }

        {
            // elements[11], slot 0. Its index-0 color and fill both use third argument 4, and it
            // adds the same thin index-8 border as in buildPivotStyleDark22.
            TableStyleElement element = new TableStyleElement(book);
            elements[i++] = element;
            element.setFillColor(0, 4, 4, 0.7999816888943144d);
            element.setFillType(1);
            element.setFillColor(1, 4, 4, 0.0d);
            element.setFillColor(2, 4, 4, 0.0d);
            element.setBorderColor(8, "thin", 4, 0, 0.0d);
        }

        // Only this name and the element settings distinguish the result from
        // buildPivotStyleDark22's.
        result = new TableStyle(book.getOrCreateScenarios(), "PivotStyleDark23");
        // elements[11] goes to slot 0, and the list continues down to elements[0] in slot 1,
        // exactly as in buildPivotStyleDark22.
        result.setElement(0, 1, elements[11]);
        result.setElement(9, 1, elements[10]);
        result.setElement(29, 1, elements[9]);
        result.setElement(8, 1, elements[8]);
        result.setElement(6, 1, elements[7]);
        result.setElement(4, 1, elements[6]);
        result.setElement(11, 1, elements[5]);
        result.setElement(19, 1, elements[4]);
        result.setElement(20, 1, elements[3]);
        result.setElement(25, 1, elements[2]);
        result.setElement(26, 1, elements[1]);
        // The first element created fills slot 1, completing all twelve assignments.
        result.setElement(1, 1, elements[0]);

        return result;
    }

}
