/*
 * Each static method creates new TableStyleElement objects for the given workbook, sets their
 * font, fill and border values through numeric slot arguments, and registers them under numeric
 * keys on a new TableStyle that it returns. Inside a method, elements go into a local array in
 * creation order through a running counter. They are then passed to addElement from the highest
 * index down to index 0, so the element created last gets key 0. No state is shared between
 * methods or across calls. The Light10, Light11 and Light12 builders differ only in the style name
 * and in one color argument (5, 6 or 7) wherever it appears.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the pivot table styles Dark9, Light1, Light10, Light11 and Light12, each from a
// set of table style elements that are added to a table style.
class PivotStyleFactory {
    /**
     * Builds thirteen elements and never returns null, because result is always replaced by a
     * newly constructed TableStyle before the return; a null workbook fails at the latest at
     * workbook.getOrCreateScenarios() with a NullPointerException.
     */
    static TableStyle createPivotStyleDark9(Workbook workbook)
    {
        TableStyle result = null;

        // The length must equal the number of elements created below: 12+1 = 13, and i reaches 13
        // after the last store. Adding an element without raising the count makes the next
        // arr[i++] throw ArrayIndexOutOfBoundsException, and the addElement calls at the end must
        // be extended as well.
        TableStyleElement[] arr = new TableStyleElement[12+1];

        // i is both the next free slot and the count so far, and it is only used through arr[i++],
        // so each element's index is its creation order starting at 0.
        int i = 0;

        // The element is stored before it is configured; this works because arr holds a reference
        // to the same object, so the setter calls that follow change the stored element. This
        // first element, arr[0], ends up under key 2.
        TableStyleElement el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "medium", 4, 1, 0.499984740745262);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "medium", 4, 1, 0.499984740745262);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        // Bold is applied to the object getFont() returns, and fill color slot 0 is set here
        // without any fill type, unlike the elements that also set slots 1 and 2.
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        // As in every method here, setFillType(1) comes before fill color slots 1 and 2, and those
        // two slots always receive identical values; keep them paired when editing either.
        el.setFillType(1);
        el.setFillColor(1, 4, 4, 0.5999938962981048);
        el.setFillColor(2, 4, 4, 0.5999938962981048);
        el.setBorderColor(0, "medium", 4, 4, 0.7999816888943144);

        // arr[4] and arr[5] have identical settings but are separate objects, registered under
        // keys 24 and 23; sharing one instance would tie both keys to any later change made to it.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "medium", 4, 4, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "medium", 4, 4, 0.7999816888943144);

        // arr[6] matches arr[3] except that it has no slot-0 border; they go to keys 19 and 25.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 4, 0.5999938962981048);
        el.setFillColor(2, 4, 4, 0.5999938962981048);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
        el.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
        el.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 4, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 4, 0.5999938962981048);

        // arr[10] and arr[11] are configured identically and go to keys 29 and 9.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 0, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 1, 0.249977111117893);
        el.setFillColor(2, 4, 1, 0.249977111117893);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 0, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 1, 0.249977111117893);
        el.setFillColor(2, 4, 1, 0.249977111117893);

        // The last element created, arr[12], combines a slot-0 fill color, fill slots 1 and 2, and
        // four "medium" border slots. It is registered under key 0 by the first addElement call.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 4, 0.7999816888943144);
        el.setFillColor(2, 4, 4, 0.7999816888943144);
        el.setBorderColor(3, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(4, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(5, "medium", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "medium", 4, 1, 0.499984740745262);

        // The style is constructed from what workbook.getOrCreateScenarios() returns and a name
        // string that matches the method name; the second addElement argument is 1 in every call
        // in these methods.
        result = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleDark9");
        // Elements are added from arr[12] down to arr[0], each key once per style. The key sets
        // differ between styles: Dark9 uses 4, 6, 23 and 24, which Light1 lacks, while Light1 uses
        // 5 and 20.
        result.addElement(0, 1, arr[12]);
        result.addElement(9, 1, arr[11]);
        result.addElement(29, 1, arr[10]);
        result.addElement(6, 1, arr[9]);
        result.addElement(3, 1, arr[8]);
        result.addElement(4, 1, arr[7]);
        result.addElement(19, 1, arr[6]);
        result.addElement(23, 1, arr[5]);
        result.addElement(24, 1, arr[4]);
        result.addElement(25, 1, arr[3]);
        result.addElement(26, 1, arr[2]);
        result.addElement(1, 1, arr[1]);
        // The first element created, arr[0], with borders on slots 4, 5 and 0, is added last under
        // key 2.
        result.addElement(2, 1, arr[0]);

        return result;
    }
    /**
     * Same construction as Dark9 but with eleven elements; it never returns null, for the same
     * reason.
     */
    static TableStyle createPivotStyleLight1(Workbook workbook)
    {
        TableStyle result = null;

        // 10+1 = 11 matches the eleven elements below and the eleven addElement calls, which run
        // from arr[10] to arr[0].
        TableStyleElement[] arr = new TableStyleElement[10+1];

        int i = 0;

        TableStyleElement el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        // Duplicate of arr[0], kept as its own object; arr[0] goes to key 2 and arr[1] to key 1.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.499984740745262);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        // arr[4] repeats arr[2], and arr[5] repeats arr[3]; these pairs go to keys 20/26 and
        // 19/25.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.499984740745262);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        // arr[6], registered under key 3, is the only element in this style with six border slots.
        // It adds slots 8 and 7 to 3, 4, 5 and 0, all with the same style string and color values.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillType(1);
        el.setFillColor(1, 4, 0, -0.1499984740745262);
        el.setFillColor(2, 4, 0, -0.1499984740745262);
        el.setBorderColor(3, "thin", 4, 0, -0.3499862666707358);
        el.setBorderColor(4, "thin", 4, 0, -0.3499862666707358);
        el.setBorderColor(5, "thin", 4, 0, -0.3499862666707358);
        el.setBorderColor(0, "thin", 4, 0, -0.3499862666707358);
        el.setBorderColor(8, "thin", 4, 0, -0.3499862666707358);
        el.setBorderColor(7, "thin", 4, 0, -0.3499862666707358);

        // arr[7] keeps arr[6]'s fill but only border slots 5 and 0; it goes to key 5.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillType(1);
        el.setFillColor(1, 4, 0, -0.1499984740745262);
        el.setFillColor(2, 4, 0, -0.1499984740745262);
        el.setBorderColor(5, "thin", 4, 0, -0.3499862666707358);
        el.setBorderColor(0, "thin", 4, 0, -0.3499862666707358);

        // arr[8] is the only element here whose fill slots 1 and 2 get 0 as the last argument; it
        // goes to key 29.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 0, 0.0);
        el.setFillColor(2, 4, 0, 0.0);
        el.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(5, "thin", 4, 1, 0.499984740745262);
        el.setBorderColor(0, "thin", 4, 1, 0.499984740745262);

        // arr[10], the last element, has neither a bold font nor a fill type, and is added first
        // under key 0.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(7, "thin", 4, 0, -0.1499984740745262);

        result = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight1");
        result.addElement(0, 1, arr[10]);
        result.addElement(9, 1, arr[9]);
        result.addElement(29, 1, arr[8]);
        result.addElement(5, 1, arr[7]);
        result.addElement(3, 1, arr[6]);
        result.addElement(19, 1, arr[5]);
        result.addElement(20, 1, arr[4]);
        result.addElement(25, 1, arr[3]);
        result.addElement(26, 1, arr[2]);
        result.addElement(1, 1, arr[1]);
        result.addElement(2, 1, arr[0]);

        return result;
    }
    /**
     * Twelve elements. Light11 and Light12 repeat this method line for line with 5 replaced by 6
     * or 7 in the color calls that use it, so editing one of the three without the others makes
     * them diverge.
     */
    static TableStyle createPivotStyleLight10(Workbook workbook)
    {
        TableStyle result = null;

        // 11+1 = 12 elements, matching the twelve addElement calls from arr[11] down to arr[0].
        TableStyleElement[] arr = new TableStyleElement[11+1];

        int i = 0;

        // arr[0] and arr[4] have identical settings and go to keys 26 and 20.
        TableStyleElement el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        // Unlike the other color calls in this element, the slot-0 border uses 0 in that argument,
        // and it stays 0 in Light11 and Light12 too.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 5, 0.7999816888943144);
        el.setFillColor(2, 4, 5, 0.7999816888943144);
        el.setBorderColor(0, "thin", 4, 0, 0.0);

        // arr[2] and arr[3] are identical and go to keys 24 and 23.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 5, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 5, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 5, 0.7999816888943144);
        el.setFillColor(2, 4, 5, 0.7999816888943144);
        el.setBorderColor(5, "thin", 4, 5, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 5, 0.5999938962981048);

        // arr[6] and arr[7] set the same four border slots and differ only in the last argument,
        // 0.0 versus 0.5999938962981048; they go to keys 3 and 5.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 5, 0.0);
        el.setBorderColor(4, "thin", 4, 5, 0.0);
        el.setBorderColor(5, "thin", 4, 5, 0.0);
        el.setBorderColor(0, "thin", 4, 5, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 5, 0.5999938962981048);
        el.setBorderColor(4, "thin", 4, 5, 0.5999938962981048);
        el.setBorderColor(5, "thin", 4, 5, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 5, 0.5999938962981048);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(4, "thin", 4, 5, 0.0);

        // arr[9] and arr[10] share the bold font and four "medium" borders; arr[10] adds a "thin"
        // slot-7 border, and they go to keys 29 and 9.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(3, "medium", 4, 5, 0.0);
        el.setBorderColor(4, "medium", 4, 5, 0.0);
        el.setBorderColor(5, "medium", 4, 5, 0.0);
        el.setBorderColor(0, "medium", 4, 5, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(3, "medium", 4, 5, 0.0);
        el.setBorderColor(4, "medium", 4, 5, 0.0);
        el.setBorderColor(5, "medium", 4, 5, 0.0);
        el.setBorderColor(0, "medium", 4, 5, 0.0);
        el.setBorderColor(7, "thin", 4, 0, 0.0);

        // arr[11] is the only element in this style with a negative last argument, and it is added
        // first under key 0.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillColor(0, 4, 5, -0.249977111117893);
        el.setBorderColor(7, "thin", 4, 5, 0.7999816888943144);

        result = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight10");
        result.addElement(0, 1, arr[11]);
        result.addElement(9, 1, arr[10]);
        result.addElement(29, 1, arr[9]);
        // Key 8 appears in Light10, Light11 and Light12 but not in Dark9 or Light1, and it takes
        // arr[8], the element with only a slot-4 border.
        result.addElement(8, 1, arr[8]);
        result.addElement(5, 1, arr[7]);
        result.addElement(3, 1, arr[6]);
        result.addElement(19, 1, arr[5]);
        result.addElement(20, 1, arr[4]);
        result.addElement(23, 1, arr[3]);
        result.addElement(24, 1, arr[2]);
        result.addElement(25, 1, arr[1]);
        result.addElement(26, 1, arr[0]);

        return result;
    }
    /**
     * Identical to Light10 except for the name and the color argument 6 in place of 5.
     */
    static TableStyle createPivotStyleLight11(Workbook workbook)
    {
        TableStyle result = null;

        // Twelve elements, with the same layout and key order as Light10.
        TableStyleElement[] arr = new TableStyleElement[11+1];

        int i = 0;

        TableStyleElement el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 6, 0.7999816888943144);
        el.setFillColor(2, 4, 6, 0.7999816888943144);
        el.setBorderColor(0, "thin", 4, 0, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 6, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 6, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 6, 0.7999816888943144);
        el.setFillColor(2, 4, 6, 0.7999816888943144);
        el.setBorderColor(5, "thin", 4, 6, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 6, 0.5999938962981048);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 6, 0.0);
        el.setBorderColor(4, "thin", 4, 6, 0.0);
        el.setBorderColor(5, "thin", 4, 6, 0.0);
        el.setBorderColor(0, "thin", 4, 6, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 6, 0.5999938962981048);
        el.setBorderColor(4, "thin", 4, 6, 0.5999938962981048);
        el.setBorderColor(5, "thin", 4, 6, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 6, 0.5999938962981048);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(4, "thin", 4, 6, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(3, "medium", 4, 6, 0.0);
        el.setBorderColor(4, "medium", 4, 6, 0.0);
        el.setBorderColor(5, "medium", 4, 6, 0.0);
        el.setBorderColor(0, "medium", 4, 6, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(3, "medium", 4, 6, 0.0);
        el.setBorderColor(4, "medium", 4, 6, 0.0);
        el.setBorderColor(5, "medium", 4, 6, 0.0);
        el.setBorderColor(0, "medium", 4, 6, 0.0);
        el.setBorderColor(7, "thin", 4, 0, 0.0);

        // As in Light10, this last element carries the only negative value and ends up under key
        // 0.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillColor(0, 4, 6, -0.249977111117893);
        el.setBorderColor(7, "thin", 4, 6, 0.7999816888943144);

        result = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight11");
        // The key-to-index pairs match Light10: key 0 gets arr[11] and key 26 gets arr[0].
        result.addElement(0, 1, arr[11]);
        result.addElement(9, 1, arr[10]);
        result.addElement(29, 1, arr[9]);
        result.addElement(8, 1, arr[8]);
        result.addElement(5, 1, arr[7]);
        result.addElement(3, 1, arr[6]);
        result.addElement(19, 1, arr[5]);
        result.addElement(20, 1, arr[4]);
        result.addElement(23, 1, arr[3]);
        result.addElement(24, 1, arr[2]);
        result.addElement(25, 1, arr[1]);
        result.addElement(26, 1, arr[0]);

        return result;
    }
    /**
     * Identical to Light10 except for the name and the color argument 7 in place of 5.
     */
    static TableStyle createPivotStyleLight12(Workbook workbook)
    {
        TableStyle result = null;

        // Twelve elements; the counter again ends at 12, the array length.
        TableStyleElement[] arr = new TableStyleElement[11+1];

        int i = 0;

        TableStyleElement el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 7, 0.7999816888943144);
        el.setFillColor(2, 4, 7, 0.7999816888943144);
        el.setBorderColor(0, "thin", 4, 0, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 7, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(5, "thin", 4, 7, 0.7999816888943144);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setFillType(1);
        el.setFillColor(1, 4, 7, 0.7999816888943144);
        el.setFillColor(2, 4, 7, 0.7999816888943144);
        el.setBorderColor(5, "thin", 4, 7, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 7, 0.5999938962981048);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 7, 0.0);
        el.setBorderColor(4, "thin", 4, 7, 0.0);
        el.setBorderColor(5, "thin", 4, 7, 0.0);
        el.setBorderColor(0, "thin", 4, 7, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(3, "thin", 4, 7, 0.5999938962981048);
        el.setBorderColor(4, "thin", 4, 7, 0.5999938962981048);
        el.setBorderColor(5, "thin", 4, 7, 0.5999938962981048);
        el.setBorderColor(0, "thin", 4, 7, 0.5999938962981048);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setBorderColor(4, "thin", 4, 7, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(3, "medium", 4, 7, 0.0);
        el.setBorderColor(4, "medium", 4, 7, 0.0);
        el.setBorderColor(5, "medium", 4, 7, 0.0);
        el.setBorderColor(0, "medium", 4, 7, 0.0);

        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.getFont().setBold(true);
        el.setFillColor(0, 4, 1, 0.0);
        el.setBorderColor(3, "medium", 4, 7, 0.0);
        el.setBorderColor(4, "medium", 4, 7, 0.0);
        el.setBorderColor(5, "medium", 4, 7, 0.0);
        el.setBorderColor(0, "medium", 4, 7, 0.0);
        el.setBorderColor(7, "thin", 4, 0, 0.0);

        // The last element again has the only negative value and is registered under key 0.
        el = new TableStyleElement(workbook);
        arr[i++] = el;
        el.setFillColor(0, 4, 7, -0.249977111117893);
        el.setBorderColor(7, "thin", 4, 7, 0.7999816888943144);

        result = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleLight12");
        // The same twelve keys as Light10 and Light11, added in the same order from arr[11] down
        // to arr[0].
        result.addElement(0, 1, arr[11]);
        result.addElement(9, 1, arr[10]);
        result.addElement(29, 1, arr[9]);
        result.addElement(8, 1, arr[8]);
        result.addElement(5, 1, arr[7]);
        result.addElement(3, 1, arr[6]);
        result.addElement(19, 1, arr[5]);
        result.addElement(20, 1, arr[4]);
        result.addElement(23, 1, arr[3]);
        result.addElement(24, 1, arr[2]);
        result.addElement(25, 1, arr[1]);
        result.addElement(26, 1, arr[0]);

        return result;
    }
}
