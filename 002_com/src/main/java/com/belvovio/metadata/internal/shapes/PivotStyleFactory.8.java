/*
 * Builds named pivot table styles for a workbook, one static method per style, each returning a
 * new TableStyle. Each method creates TableStyleElement objects bound to the given book and stores
 * them in a local array through a post-incremented index. It sets bold fonts, fills and borders on
 * each element, and only then creates a TableStyle from book.getOrCreateScenarios() under the
 * style's name. The array order and the slot numbers passed to setStyleElement form a fixed
 * pairing: the last element built goes to the first slot listed, walking back to tse[0] at the
 * end. The methods share no fields, so they can run in any order, and every call builds new
 * element and style objects.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Holds no fields, so each builder depends only on its Workbook argument and the constants written
 * into it.
 */
class PivotStyleFactory
{
    /**
     * Builds PivotStyleLight20 from eleven elements. createPivotStyleLight21 and
     * createPivotStyleLight19 repeat this layout, settings and slot mapping exactly, changing only
     * the style name and the third colour argument, which is 8 here wherever it is not 0 or 1.
     */
    static TableStyle createPivotStyleLight20(Workbook book)
    {
        @SuppressWarnings("unused")
        Object dummy = null;

        // The length must match the number of blocks below. Eleven i++ stores fill indices 0 to
        // 10, so a twelfth store would throw ArrayIndexOutOfBoundsException. Building fewer would
        // leave a null entry that the mapping step still passes to setStyleElement.
        TableStyleElement tse[] = new TableStyleElement[11];
        int i = 0;
        TableStyleElement element = new TableStyleElement(book);
        // The element is stored before it is configured. The array holds the reference, so the
        // setter calls that follow still shape the object the style later receives.
        tse[i++] = element;
        element.setFillType(1);
        // The first two elements get identical calls, so they end up as separate but equal
        // objects. Through the reversed mapping, tse[0] goes to slot 2 and tse[1] to slot 1.
        element.setFillColor(1, 4, 8, 0.7999816888943144);
        element.setFillColor(2, 4, 8, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 8, 0.7999816888943144);
        element.setFillColor(2, 4, 8, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        // Bold font plus setFillColor with 0 as the first argument recurs in several elements
        // below. Each element is configured on its own and nothing copies settings between them,
        // so the pair must be repeated wherever it is needed.
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        // Among the bold-only elements, this is the one that sets both borders 5 and 0, and it
        // passes 0.0 as the last argument. Element tse[3] instead sets border 0 with a positive
        // last argument.
        element.setBorderColor(5, "thin", 4, 8, 0.0);
        element.setBorderColor(0, "thin", 4, 8, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        // Elements tse[6] to tse[8] share this fill, with 0 as the third argument and a negative
        // last argument. tse[7] adds borders 3 and 4 and maps to slot 3, while tse[6] and tse[8]
        // map to slots 15 and 5.
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);
        element.setBorderColor(3, "thin", 4, 0, -0.249977111117893);
        element.setBorderColor(4, "thin", 4, 0, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        // The last two elements combine the bold font with a fill and differ only in the border
        // they set: 5 here, 0 in the next block. They map to slots 29 and 9.
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        element.setFillColor(1, 4, 8, 0.7999816888943144);
        element.setFillColor(2, 4, 8, 0.7999816888943144);
        element.setBorderColor(5, "thin", 4, 8, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        element.setFillColor(1, 4, 8, 0.7999816888943144);
        element.setFillColor(2, 4, 8, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);

        // Each call pairs a slot number with one array entry and always passes 1 as the middle
        // argument. The pairing runs backwards, from tse[10] to slot 9 down to tse[0] to slot 2.
        // Reordering the blocks above without updating these indices would attach settings to the
        // wrong slots.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "PivotStyleLight20");
        ts.setStyleElement(9, 1, tse[10]);
        ts.setStyleElement(29, 1, tse[9]);
        ts.setStyleElement(5, 1, tse[8]);
        ts.setStyleElement(3, 1, tse[7]);
        ts.setStyleElement(15, 1, tse[6]);
        ts.setStyleElement(19, 1, tse[5]);
        ts.setStyleElement(20, 1, tse[4]);
        ts.setStyleElement(25, 1, tse[3]);
        ts.setStyleElement(26, 1, tse[2]);
        ts.setStyleElement(1, 1, tse[1]);
        ts.setStyleElement(2, 1, tse[0]);
        return ts;
    }

    /**
     * Same construction and slot mapping as createPivotStyleLight20, with 9 in place of 8 as the
     * third colour argument and the name PivotStyleLight21.
     */
    static TableStyle createPivotStyleLight21(Workbook book)
    {
        @SuppressWarnings("unused")
        Object dummy = null;

        // Eleven entries for eleven i++ stores. The mapping below reads every index from 10 down
        // to 0, so no entry may stay unfilled.
        TableStyleElement tse[] = new TableStyleElement[11];
        int i = 0;
        TableStyleElement element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 9, 0.7999816888943144);
        element.setFillColor(2, 4, 9, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 9, 0.7999816888943144);
        element.setFillColor(2, 4, 9, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(5, "thin", 4, 9, 0.0);
        element.setBorderColor(0, "thin", 4, 9, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);
        element.setBorderColor(3, "thin", 4, 0, -0.249977111117893);
        element.setBorderColor(4, "thin", 4, 0, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        element.setFillColor(1, 4, 9, 0.7999816888943144);
        element.setFillColor(2, 4, 9, 0.7999816888943144);
        element.setBorderColor(5, "thin", 4, 9, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        element.setFillColor(1, 4, 9, 0.7999816888943144);
        element.setFillColor(2, 4, 9, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);

        // Same backwards pairing as in createPivotStyleLight20: tse[10] to slot 9 through tse[0]
        // to slot 2.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "PivotStyleLight21");
        ts.setStyleElement(9, 1, tse[10]);
        ts.setStyleElement(29, 1, tse[9]);
        ts.setStyleElement(5, 1, tse[8]);
        ts.setStyleElement(3, 1, tse[7]);
        ts.setStyleElement(15, 1, tse[6]);
        ts.setStyleElement(19, 1, tse[5]);
        ts.setStyleElement(20, 1, tse[4]);
        ts.setStyleElement(25, 1, tse[3]);
        ts.setStyleElement(26, 1, tse[2]);
        ts.setStyleElement(1, 1, tse[1]);
        ts.setStyleElement(2, 1, tse[0]);
        return ts;
    }

    /**
     * Builds PivotStyleLight22 from ten elements. Unlike the eleven-element builders, it maps
     * elements to slots 0 and 8 and leaves out slots 2, 25 and 26.
     */
    static TableStyle createPivotStyleLight22(Workbook book)
    {
        @SuppressWarnings("unused")
        Object dummy = null;

        // Ten entries for ten i++ stores. The mapping at the end reads indices 9 down to 0.
        TableStyleElement tse[] = new TableStyleElement[10];
        int i = 0;
        TableStyleElement element = new TableStyleElement(book);
        tse[i++] = element;
        // The first three elements are bold with the same fill call and nothing else. They become
        // equal but separate objects for slots 1, 20 and 19.
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        // Borders 3 and 4 here take a negative last argument, while every later border call in
        // this method uses 1 as the third argument and a positive last argument. This element maps
        // to slot 15.
        element.setBorderColor(3, "thin", 4, 0, -0.3499862666707358);
        element.setBorderColor(4, "thin", 4, 0, -0.3499862666707358);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);
        // This is the only element in this method with a fill type as well as borders. Through
        // tse[5] it lands in slot 5.
        element.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        element.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(5, "thin", 4, 1, 0.499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        // The final element sets no bold font and no fill type. It sets five borders (3, 4, 5, 0
        // and 8) with identical arguments and lands in slot 0 as tse[9].
        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(3, "thin", 4, 1, 0.499984740745262);
        element.setBorderColor(4, "thin", 4, 1, 0.499984740745262);
        element.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        element.setBorderColor(0, "thin", 4, 1, 0.499984740745262);
        element.setBorderColor(8, "thin", 4, 1, 0.499984740745262);

        // Slot order is 0, 9, 29, 8, 5, 3, 15, 19, 20, 1, paired with tse[9] down to tse[0].
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "PivotStyleLight22");
        ts.setStyleElement(0, 1, tse[9]);
        ts.setStyleElement(9, 1, tse[8]);
        ts.setStyleElement(29, 1, tse[7]);
        ts.setStyleElement(8, 1, tse[6]);
        ts.setStyleElement(5, 1, tse[5]);
        ts.setStyleElement(3, 1, tse[4]);
        ts.setStyleElement(15, 1, tse[3]);
        ts.setStyleElement(19, 1, tse[2]);
        ts.setStyleElement(20, 1, tse[1]);
        ts.setStyleElement(1, 1, tse[0]);
        return ts;
    }

    /**
     * Same ten-element layout and slot mapping as createPivotStyleLight22. No element here is
     * bold, only tse[4] and tse[5] set a fill type, and 4 is the third colour argument throughout
     * except for the two borders on tse[5].
     */
    static TableStyle createPivotStyleLight23(Workbook book)
    {
        @SuppressWarnings("unused")
        Object dummy = null;

        TableStyleElement tse[] = new TableStyleElement[10];
        int i = 0;
        TableStyleElement element = new TableStyleElement(book);
        tse[i++] = element;
        // The first four elements carry only this single call. Through the reversed mapping they
        // become equal but separate objects for slots 1, 20, 19 and 15.
        element.setFillColor(0, 4, 4, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        // tse[4] and tse[5] share this fill, and only tse[5] adds borders 5 and 0. They map to
        // slots 3 and 5.
        element.setFillColor(1, 4, 4, 0.7999816888943144);
        element.setFillColor(2, 4, 4, 0.7999816888943144);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 4, 0.7999816888943144);
        element.setFillColor(2, 4, 4, 0.7999816888943144);
        element.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        element.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);
        // tse[7] and tse[8] repeat the fill of the first four and add one border each: 5 here, 0
        // next. They map to slots 29 and 9.
        element.setBorderColor(5, "thin", 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);
        element.setBorderColor(0, "thin", 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, -0.249977111117893);
        // The last element sets the same five borders as the final element of
        // createPivotStyleLight22, but with 4 as the third argument and 0.0 as the last. It maps
        // to slot 0.
        element.setBorderColor(3, "thin", 4, 4, 0.0);
        element.setBorderColor(4, "thin", 4, 4, 0.0);
        element.setBorderColor(5, "thin", 4, 4, 0.0);
        element.setBorderColor(0, "thin", 4, 4, 0.0);
        element.setBorderColor(8, "thin", 4, 4, 0.0);

        // Uses the same slot-to-index pairing as createPivotStyleLight22: tse[9] to slot 0 through
        // tse[0] to slot 1.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "PivotStyleLight23");
        ts.setStyleElement(0, 1, tse[9]);
        ts.setStyleElement(9, 1, tse[8]);
        ts.setStyleElement(29, 1, tse[7]);
        ts.setStyleElement(8, 1, tse[6]);
        ts.setStyleElement(5, 1, tse[5]);
        ts.setStyleElement(3, 1, tse[4]);
        ts.setStyleElement(15, 1, tse[3]);
        ts.setStyleElement(19, 1, tse[2]);
        ts.setStyleElement(20, 1, tse[1]);
        ts.setStyleElement(1, 1, tse[0]);
        return ts;
    }

    /**
     * Same construction and slot mapping as createPivotStyleLight20, with 7 in place of 8 as the
     * third colour argument and the name PivotStyleLight19.
     */
    static TableStyle createPivotStyleLight19(Workbook book)
    {
        @SuppressWarnings("unused")
        Object dummy = null;

        // As in the other eleven-element builders, the length and the number of i++ stores must
        // change together.
        TableStyleElement tse[] = new TableStyleElement[11];
        int i = 0;
        TableStyleElement element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 7, 0.7999816888943144);
        element.setFillColor(2, 4, 7, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 7, 0.7999816888943144);
        element.setFillColor(2, 4, 7, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(5, "thin", 4, 7, 0.0);
        element.setBorderColor(0, "thin", 4, 7, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);
        element.setBorderColor(3, "thin", 4, 0, -0.249977111117893);
        element.setBorderColor(4, "thin", 4, 0, -0.249977111117893);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 0, -0.1499984740745262);
        element.setFillColor(2, 4, 0, -0.1499984740745262);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        element.setFillColor(1, 4, 7, 0.7999816888943144);
        element.setFillColor(2, 4, 7, 0.7999816888943144);
        element.setBorderColor(5, "thin", 4, 7, 0.3999755851924192);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        element.setFillColor(1, 4, 7, 0.7999816888943144);
        element.setFillColor(2, 4, 7, 0.7999816888943144);
        element.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);

        // Backwards pairing again, from tse[10] to slot 9 through tse[0] to slot 2.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "PivotStyleLight19");
        ts.setStyleElement(9, 1, tse[10]);
        ts.setStyleElement(29, 1, tse[9]);
        ts.setStyleElement(5, 1, tse[8]);
        ts.setStyleElement(3, 1, tse[7]);
        ts.setStyleElement(15, 1, tse[6]);
        ts.setStyleElement(19, 1, tse[5]);
        ts.setStyleElement(20, 1, tse[4]);
        ts.setStyleElement(25, 1, tse[3]);
        ts.setStyleElement(26, 1, tse[2]);
        ts.setStyleElement(1, 1, tse[1]);
        ts.setStyleElement(2, 1, tse[0]);
        return ts;
    }

    /**
     * Builds PivotStyleLight2 from eleven elements with a mapping of its own: it uses slot 0 and
     * drops slot 15. Its index-to-slot pairing therefore differs from createPivotStyleLight20 even
     * though both arrays have length 11.
     */
    static TableStyle createPivotStyleLight2(Workbook book)
    {
        @SuppressWarnings("unused")
        Object dummy = null;

        TableStyleElement tse[] = new TableStyleElement[11];
        int i = 0;
        TableStyleElement element = new TableStyleElement(book);
        tse[i++] = element;
        // The first two elements set only borders 5 and 0. They are equal but separate objects for
        // slots 2 and 1.
        element.setBorderColor(5, "thin", 4, 4, 0.0);
        element.setBorderColor(0, "thin", 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setBorderColor(5, "thin", 4, 4, 0.0);
        element.setBorderColor(0, "thin", 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        // tse[2] and tse[4] carry this lone non-bold fill call, and tse[3] and tse[5] are bold
        // with the 0/1 fill call. Traced through the mapping, these four land in slots 26, 20, 25
        // and 19.
        element.setFillColor(0, 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 4, 0.7999816888943144);
        element.setFillColor(2, 4, 4, 0.7999816888943144);
        // tse[6] is the only element in this method to set six borders, adding 7 to the five used
        // elsewhere, all with the same arguments. It maps to slot 3.
        element.setBorderColor(3, "thin", 4, 4, 0.5999938962981048);
        element.setBorderColor(4, "thin", 4, 4, 0.5999938962981048);
        element.setBorderColor(5, "thin", 4, 4, 0.5999938962981048);
        element.setBorderColor(0, "thin", 4, 4, 0.5999938962981048);
        element.setBorderColor(8, "thin", 4, 4, 0.5999938962981048);
        element.setBorderColor(7, "thin", 4, 4, 0.5999938962981048);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillType(1);
        element.setFillColor(1, 4, 4, 0.7999816888943144);
        element.setFillColor(2, 4, 4, 0.7999816888943144);
        // tse[7] keeps the fill of tse[6] but only borders 5 and 0, and maps to slot 5.
        element.setBorderColor(5, "thin", 4, 4, 0.5999938962981048);
        element.setBorderColor(0, "thin", 4, 4, 0.5999938962981048);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setFillType(1);
        // This fill passes 0 as the third argument and 0.0 as the last, whereas the fills with 0
        // as third argument in the other builders use a negative last value. The element is tse[8]
        // and maps to slot 29.
        element.setFillColor(1, 4, 0, 0.0);
        element.setFillColor(2, 4, 0, 0.0);
        element.setBorderColor(5, "thin", 4, 4, 0.0);
        element.setBorderColor(0, "thin", 4, 4, 0.0);

        element = new TableStyleElement(book);
        tse[i++] = element;
        element.getFont().setBold(true);
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(5, "thin", 4, 4, 0.0);
        element.setBorderColor(0, "thin", 4, 4, 0.0);

        // The last element combines the 0/1 fill call with a single border 7 and maps to slot 0.
        element = new TableStyleElement(book);
        tse[i++] = element;
        element.setFillColor(0, 4, 1, 0.0);
        element.setBorderColor(7, "thin", 4, 4, 0.7999816888943144);

        // Slot order is 0, 9, 29, 5, 3, 19, 20, 25, 26, 1, 2, paired with tse[10] down to tse[0].
        // Slot 15 receives nothing here.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "PivotStyleLight2");
        ts.setStyleElement(0, 1, tse[10]);
        ts.setStyleElement(9, 1, tse[9]);
        ts.setStyleElement(29, 1, tse[8]);
        ts.setStyleElement(5, 1, tse[7]);
        ts.setStyleElement(3, 1, tse[6]);
        ts.setStyleElement(19, 1, tse[5]);
        ts.setStyleElement(20, 1, tse[4]);
        ts.setStyleElement(25, 1, tse[3]);
        ts.setStyleElement(26, 1, tse[2]);
        ts.setStyleElement(1, 1, tse[1]);
        ts.setStyleElement(2, 1, tse[0]);
        return ts;
    }
}
