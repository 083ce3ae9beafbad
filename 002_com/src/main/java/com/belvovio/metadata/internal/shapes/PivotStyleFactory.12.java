/*
 * Builds five named table styles, each from thirteen new TableStyleElement objects tied to the
 * given workbook. Every builder runs the same way: it allocates a fixed-size array, then creates
 * and configures each element while a running counter puts it in the next slot, then creates a
 * TableStyle from workbook.getOrCreateScenarios() and a literal name, and passes every slot to
 * setElement under a numeric code. No state is kept between calls, so each call returns a new
 * style with new elements. The Medium16 to Medium19 builders differ only in the name and in one
 * repeated argument (4, 5, 6, 7) used for elements seven to ten and thirteen. Medium15 uses 0
 * there, with negative final values instead.
 */
package com.belvovio.metadata.internal.shapes;

// Builds the built-in "PivotStyleMedium" table styles of a workbook.
class PivotStyleFactory
{
    /**
     * Medium15 is the outlier of the five builders. Where the others pass 4 to 7 as the varying
     * argument, it passes 0, and its final arguments for elements seven to ten and thirteen are
     * negative, from -0.0499893185216834 to -0.3499862666707358. As a result, element thirteen
     * here has smaller-magnitude values (fill -0.05, borders -0.15) than elements nine and ten
     * (fill -0.15, borders -0.25). In the sibling builders those three elements share the same
     * fill and border values.
     */
    static TableStyle buildPivotStyleMedium15(Workbook workbook)
    {
        // This must equal the number of elements created below. One extra num++ would throw
        // ArrayIndexOutOfBoundsException. One element fewer would leave array[12] null, and that
        // null would still be passed to setElement with code 0 at the end.
        final int elementCount = 13;
        TableStyleElement[] array = new TableStyleElement[elementCount];
        // num is the next free slot and goes from 0 up to 13, so the k-th element built lands at
        // array[k-1]. For example, tableStyleElement13 is stored when num is 12 and ends up in
        // array[12].
        int num = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        // The element is stored before it is configured. The array holds the same reference, so
        // the setter calls that follow still change the stored element.
        array[num++] = tableStyleElement;
        // Elements one and two get the same two thin borders, at codes 5 and 0 with final value
        // 0.0, and nothing else. They are later attached under codes 2 and 1.
        tableStyleElement.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement2 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement2;
        tableStyleElement2.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement2.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement3 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement3;
        // Elements three to six are bold with one fill at code 0. Three and five use final value
        // 0.0, while four and six use 0.499984740745262. Their setElement codes are 27 and 25 for
        // three and five, and 26 and 20 for four and six.
        tableStyleElement3.getFont().setBold(true);
        tableStyleElement3.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement4 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement4;
        tableStyleElement4.getFont().setBold(true);
        tableStyleElement4.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement5 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement5;
        tableStyleElement5.getFont().setBold(true);
        tableStyleElement5.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement6 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement6;
        tableStyleElement6.getFont().setBold(true);
        tableStyleElement6.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement7 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement7;
        // Element seven starts like elements three and five (bold, fill 0.0) and adds one thin
        // border at code 0. It is attached under code 19.
        tableStyleElement7.getFont().setBold(true);
        tableStyleElement7.setFillColor(0, 4, 1, 0.0);
        tableStyleElement7.setBorderColor(0, "thin", 4, 0, -0.249977111117893);
        TableStyleElement tableStyleElement8 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement8;
        // Element eight is the first to call setFillType(1). Its code-0 fill is set before that
        // call and its code-1 and code-2 fills after it, so keep this order when editing, because
        // the shown code does not reveal how setFillType treats fills set earlier.
        tableStyleElement8.setFillColor(0, 4, 1, 0.0);
        tableStyleElement8.setFillType(1);
        tableStyleElement8.setFillColor(1, 4, 0, -0.249977111117893);
        tableStyleElement8.setFillColor(2, 4, 0, -0.249977111117893);
        // The three borders at codes 3, 4 and 5 share the value -0.3499862666707358, which is
        // darker in magnitude than the -0.249977111117893 fills above. Element eight is attached
        // under code 15.
        tableStyleElement8.setBorderColor(3, "thin", 4, 0, -0.3499862666707358);
        tableStyleElement8.setBorderColor(4, "thin", 4, 0, -0.3499862666707358);
        tableStyleElement8.setBorderColor(5, "thin", 4, 0, -0.3499862666707358);
        TableStyleElement tableStyleElement9 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement9;
        // Element nine has no code-0 fill, so setFillType(1) comes first. Its thin borders go to
        // codes 3 and 4. Element ten repeats the same fills and values but puts its borders at
        // codes 5 and 0. Nine is attached under code 3 and ten under code 5.
        tableStyleElement9.setFillType(1);
        tableStyleElement9.setFillColor(1, 4, 0, -0.1499984740745262);
        tableStyleElement9.setFillColor(2, 4, 0, -0.1499984740745262);
        tableStyleElement9.setBorderColor(3, "thin", 4, 0, -0.249977111117893);
        tableStyleElement9.setBorderColor(4, "thin", 4, 0, -0.249977111117893);
        TableStyleElement tableStyleElement10 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement10;
        tableStyleElement10.setFillType(1);
        tableStyleElement10.setFillColor(1, 4, 0, -0.1499984740745262);
        tableStyleElement10.setFillColor(2, 4, 0, -0.1499984740745262);
        tableStyleElement10.setBorderColor(5, "thin", 4, 0, -0.249977111117893);
        tableStyleElement10.setBorderColor(0, "thin", 4, 0, -0.249977111117893);
        TableStyleElement tableStyleElement11 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement11;
        // Element eleven sets its borders by name to "none" at codes 3, 4 and 8 instead of using
        // thin borders. Its code-0 fill uses 0 as its third argument, and its code-1 and code-2
        // fills use 1.
        tableStyleElement11.setFillColor(0, 4, 0, 0.0);
        tableStyleElement11.setFillType(1);
        tableStyleElement11.setFillColor(1, 4, 1, 0.0);
        tableStyleElement11.setFillColor(2, 4, 1, 0.0);
        tableStyleElement11.setBorderColorByName(3, "none");
        tableStyleElement11.setBorderColorByName(4, "none");
        tableStyleElement11.setBorderColorByName(8, "none");
        // Element twelve is configured call for call the same as element eleven, in every builder.
        // The two differ only in where they are attached: eleven under code 29 and twelve under
        // code 9.
        TableStyleElement tableStyleElement12 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement12;
        tableStyleElement12.setFillColor(0, 4, 0, 0.0);
        tableStyleElement12.setFillType(1);
        tableStyleElement12.setFillColor(1, 4, 1, 0.0);
        tableStyleElement12.setFillColor(2, 4, 1, 0.0);
        tableStyleElement12.setBorderColorByName(3, "none");
        tableStyleElement12.setBorderColorByName(4, "none");
        tableStyleElement12.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement13 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement13;
        // Element thirteen combines the code-0 fill of element eight with borders at codes 3, 4
        // and 8. That makes it the only thin-bordered element to use code 8, which otherwise
        // appears only in the "none" borders of elements eleven and twelve. It is the element
        // attached under code 0.
        tableStyleElement13.setFillColor(0, 4, 1, 0.0);
        tableStyleElement13.setFillType(1);
        tableStyleElement13.setFillColor(1, 4, 0, -0.0499893185216834);
        tableStyleElement13.setFillColor(2, 4, 0, -0.0499893185216834);
        tableStyleElement13.setBorderColor(3, "thin", 4, 0, -0.1499984740745262);
        tableStyleElement13.setBorderColor(4, "thin", 4, 0, -0.1499984740745262);
        tableStyleElement13.setBorderColor(8, "thin", 4, 0, -0.1499984740745262);
        // The style is created only after all thirteen elements exist. It takes whatever
        // workbook.getOrCreateScenarios() returns and the literal name, and the name is the only
        // constructor input that changes between the five builders.
        final TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium15");
        // Attach the elements to their element types, last built first.
        tableStyle.setElement(0, 1, array[12]);
        // Every setElement call passes 1 as its second argument. Only the leading code and the
        // array slot change, and the slots are walked downward from 12 to 0, each used exactly
        // once.
        tableStyle.setElement(9, 1, array[11]);
        tableStyle.setElement(29, 1, array[10]);
        tableStyle.setElement(5, 1, array[9]);
        tableStyle.setElement(3, 1, array[8]);
        tableStyle.setElement(15, 1, array[7]);
        tableStyle.setElement(19, 1, array[6]);
        tableStyle.setElement(20, 1, array[5]);
        tableStyle.setElement(25, 1, array[4]);
        tableStyle.setElement(26, 1, array[3]);
        tableStyle.setElement(27, 1, array[2]);
        tableStyle.setElement(1, 1, array[1]);
        // array[0], the first element built, is attached last under code 2. Codes 1 and 2
        // therefore receive the two identical border-only elements.
        tableStyle.setElement(2, 1, array[0]);
        // Nothing is cached, so a second call builds thirteen new elements and a new TableStyle
        // rather than returning this one.
        return tableStyle;
    }

    /**
     * Medium16 follows the same thirteen-step sequence as Medium15. The difference is that
     * elements seven to ten and thirteen pass 4 as the varying argument, with positive final
     * values of 0.3999755851924192, 0.5999938962981048 and 0.7999816888943144.
     */
    static TableStyle buildPivotStyleMedium16(Workbook workbook)
    {
        final int elementCount = 13;
        TableStyleElement[] array = new TableStyleElement[elementCount];
        int num = 0;
        // Elements one to six are identical to those of Medium15. The builder-specific argument
        // first appears at element seven.
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        array[num++] = tableStyleElement;
        tableStyleElement.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement2 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement2;
        tableStyleElement2.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement2.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement3 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement3;
        tableStyleElement3.getFont().setBold(true);
        tableStyleElement3.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement4 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement4;
        tableStyleElement4.getFont().setBold(true);
        tableStyleElement4.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement5 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement5;
        tableStyleElement5.getFont().setBold(true);
        tableStyleElement5.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement6 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement6;
        tableStyleElement6.getFont().setBold(true);
        tableStyleElement6.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement7 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement7;
        tableStyleElement7.getFont().setBold(true);
        tableStyleElement7.setFillColor(0, 4, 1, 0.0);
        // This border uses 4 and 0.5999938962981048 where Medium15 used 0 and -0.249977111117893.
        // Medium17 to 19 repeat the same call with 5, 6 and 7.
        tableStyleElement7.setBorderColor(0, "thin", 4, 4, 0.5999938962981048);
        TableStyleElement tableStyleElement8 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement8;
        tableStyleElement8.setFillColor(0, 4, 1, 0.0);
        tableStyleElement8.setFillType(1);
        // Element eight's fills use 0.5999938962981048 and its borders at codes 3, 4 and 5 use
        // 0.3999755851924192, both with argument 4. So its fill value is larger than its border
        // value, the reverse of the ordering of magnitudes in Medium15.
        tableStyleElement8.setFillColor(1, 4, 4, 0.5999938962981048);
        tableStyleElement8.setFillColor(2, 4, 4, 0.5999938962981048);
        tableStyleElement8.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
        tableStyleElement8.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);
        tableStyleElement8.setBorderColor(5, "thin", 4, 4, 0.3999755851924192);
        TableStyleElement tableStyleElement9 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement9;
        tableStyleElement9.setFillType(1);
        // Elements nine, ten and thirteen all use fill 0.7999816888943144 and borders
        // 0.5999938962981048 in this builder. Only their border codes and element thirteen's extra
        // code-0 fill tell them apart.
        tableStyleElement9.setFillColor(1, 4, 4, 0.7999816888943144);
        tableStyleElement9.setFillColor(2, 4, 4, 0.7999816888943144);
        tableStyleElement9.setBorderColor(3, "thin", 4, 4, 0.5999938962981048);
        tableStyleElement9.setBorderColor(4, "thin", 4, 4, 0.5999938962981048);
        TableStyleElement tableStyleElement10 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement10;
        tableStyleElement10.setFillType(1);
        tableStyleElement10.setFillColor(1, 4, 4, 0.7999816888943144);
        tableStyleElement10.setFillColor(2, 4, 4, 0.7999816888943144);
        tableStyleElement10.setBorderColor(5, "thin", 4, 4, 0.5999938962981048);
        tableStyleElement10.setBorderColor(0, "thin", 4, 4, 0.5999938962981048);
        TableStyleElement tableStyleElement11 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement11;
        // Elements eleven and twelve do not involve the builder-specific argument, so they match
        // Medium15 exactly.
        tableStyleElement11.setFillColor(0, 4, 0, 0.0);
        tableStyleElement11.setFillType(1);
        tableStyleElement11.setFillColor(1, 4, 1, 0.0);
        tableStyleElement11.setFillColor(2, 4, 1, 0.0);
        tableStyleElement11.setBorderColorByName(3, "none");
        tableStyleElement11.setBorderColorByName(4, "none");
        tableStyleElement11.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement12 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement12;
        tableStyleElement12.setFillColor(0, 4, 0, 0.0);
        tableStyleElement12.setFillType(1);
        tableStyleElement12.setFillColor(1, 4, 1, 0.0);
        tableStyleElement12.setFillColor(2, 4, 1, 0.0);
        tableStyleElement12.setBorderColorByName(3, "none");
        tableStyleElement12.setBorderColorByName(4, "none");
        tableStyleElement12.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement13 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement13;
        // Element thirteen again pairs the code-0 fill of element eight with borders at codes 3, 4
        // and 8. Here all of its values are the shared 0.7999816888943144 and 0.5999938962981048.
        tableStyleElement13.setFillColor(0, 4, 1, 0.0);
        tableStyleElement13.setFillType(1);
        tableStyleElement13.setFillColor(1, 4, 4, 0.7999816888943144);
        tableStyleElement13.setFillColor(2, 4, 4, 0.7999816888943144);
        tableStyleElement13.setBorderColor(3, "thin", 4, 4, 0.5999938962981048);
        tableStyleElement13.setBorderColor(4, "thin", 4, 4, 0.5999938962981048);
        tableStyleElement13.setBorderColor(8, "thin", 4, 4, 0.5999938962981048);
        // The literal name is the only constructor input that distinguishes this style from the
        // others built in this class.
        final TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium16");
        // The code-to-slot mapping is the same in every builder, from code 0 to array[12] down to
        // code 2 to array[0]. Changing one builder's mapping without the others would make the
        // styles disagree structurally.
        tableStyle.setElement(0, 1, array[12]);
        tableStyle.setElement(9, 1, array[11]);
        tableStyle.setElement(29, 1, array[10]);
        tableStyle.setElement(5, 1, array[9]);
        tableStyle.setElement(3, 1, array[8]);
        tableStyle.setElement(15, 1, array[7]);
        tableStyle.setElement(19, 1, array[6]);
        tableStyle.setElement(20, 1, array[5]);
        tableStyle.setElement(25, 1, array[4]);
        tableStyle.setElement(26, 1, array[3]);
        tableStyle.setElement(27, 1, array[2]);
        tableStyle.setElement(1, 1, array[1]);
        tableStyle.setElement(2, 1, array[0]);
        // A new style is returned on every call; nothing is cached.
        return tableStyle;
    }

    /**
     * Medium17 copies Medium16 call for call, with 5 in place of 4 as the varying argument in
     * elements seven to ten and thirteen.
     */
    static TableStyle buildPivotStyleMedium17(Workbook workbook)
    {
        final int elementCount = 13;
        TableStyleElement[] array = new TableStyleElement[elementCount];
        int num = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        array[num++] = tableStyleElement;
        tableStyleElement.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement2 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement2;
        tableStyleElement2.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement2.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement3 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement3;
        tableStyleElement3.getFont().setBold(true);
        tableStyleElement3.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement4 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement4;
        tableStyleElement4.getFont().setBold(true);
        tableStyleElement4.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement5 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement5;
        tableStyleElement5.getFont().setBold(true);
        tableStyleElement5.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement6 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement6;
        tableStyleElement6.getFont().setBold(true);
        tableStyleElement6.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement7 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement7;
        tableStyleElement7.getFont().setBold(true);
        tableStyleElement7.setFillColor(0, 4, 1, 0.0);
        // The first use of 5 in this builder. The final value 0.5999938962981048 is unchanged from
        // Medium16.
        tableStyleElement7.setBorderColor(0, "thin", 4, 5, 0.5999938962981048);
        TableStyleElement tableStyleElement8 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement8;
        tableStyleElement8.setFillColor(0, 4, 1, 0.0);
        tableStyleElement8.setFillType(1);
        // Element eight keeps the fill and border values of Medium16 (0.5999938962981048 and
        // 0.3999755851924192) with argument 5.
        tableStyleElement8.setFillColor(1, 4, 5, 0.5999938962981048);
        tableStyleElement8.setFillColor(2, 4, 5, 0.5999938962981048);
        tableStyleElement8.setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
        tableStyleElement8.setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
        tableStyleElement8.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
        TableStyleElement tableStyleElement9 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement9;
        tableStyleElement9.setFillType(1);
        // Elements nine and ten use 5 with fill 0.7999816888943144 and borders 0.5999938962981048,
        // and differ only in their border codes (3 and 4 versus 5 and 0).
        tableStyleElement9.setFillColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement9.setFillColor(2, 4, 5, 0.7999816888943144);
        tableStyleElement9.setBorderColor(3, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement9.setBorderColor(4, "thin", 4, 5, 0.5999938962981048);
        TableStyleElement tableStyleElement10 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement10;
        tableStyleElement10.setFillType(1);
        tableStyleElement10.setFillColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement10.setFillColor(2, 4, 5, 0.7999816888943144);
        tableStyleElement10.setBorderColor(5, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement10.setBorderColor(0, "thin", 4, 5, 0.5999938962981048);
        TableStyleElement tableStyleElement11 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement11;
        tableStyleElement11.setFillColor(0, 4, 0, 0.0);
        tableStyleElement11.setFillType(1);
        tableStyleElement11.setFillColor(1, 4, 1, 0.0);
        tableStyleElement11.setFillColor(2, 4, 1, 0.0);
        tableStyleElement11.setBorderColorByName(3, "none");
        tableStyleElement11.setBorderColorByName(4, "none");
        tableStyleElement11.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement12 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement12;
        tableStyleElement12.setFillColor(0, 4, 0, 0.0);
        tableStyleElement12.setFillType(1);
        tableStyleElement12.setFillColor(1, 4, 1, 0.0);
        tableStyleElement12.setFillColor(2, 4, 1, 0.0);
        tableStyleElement12.setBorderColorByName(3, "none");
        tableStyleElement12.setBorderColorByName(4, "none");
        tableStyleElement12.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement13 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement13;
        tableStyleElement13.setFillColor(0, 4, 1, 0.0);
        tableStyleElement13.setFillType(1);
        // Element thirteen uses the same 5-based values as nine and ten, plus the code-0 fill and
        // a border at code 8.
        tableStyleElement13.setFillColor(1, 4, 5, 0.7999816888943144);
        tableStyleElement13.setFillColor(2, 4, 5, 0.7999816888943144);
        tableStyleElement13.setBorderColor(3, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement13.setBorderColor(4, "thin", 4, 5, 0.5999938962981048);
        tableStyleElement13.setBorderColor(8, "thin", 4, 5, 0.5999938962981048);
        // Everything passed to setElement below matches Medium16 except the elements' argument 5.
        final TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium17");
        tableStyle.setElement(0, 1, array[12]);
        tableStyle.setElement(9, 1, array[11]);
        tableStyle.setElement(29, 1, array[10]);
        tableStyle.setElement(5, 1, array[9]);
        tableStyle.setElement(3, 1, array[8]);
        tableStyle.setElement(15, 1, array[7]);
        tableStyle.setElement(19, 1, array[6]);
        tableStyle.setElement(20, 1, array[5]);
        tableStyle.setElement(25, 1, array[4]);
        tableStyle.setElement(26, 1, array[3]);
        tableStyle.setElement(27, 1, array[2]);
        tableStyle.setElement(1, 1, array[1]);
        tableStyle.setElement(2, 1, array[0]);
        return tableStyle;
    }

    /**
     * Medium18 copies Medium16 call for call, with 6 as the varying argument in elements seven to
     * ten and thirteen.
     */
    static TableStyle buildPivotStyleMedium18(Workbook workbook)
    {
        final int elementCount = 13;
        TableStyleElement[] array = new TableStyleElement[elementCount];
        int num = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        array[num++] = tableStyleElement;
        tableStyleElement.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement2 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement2;
        tableStyleElement2.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement2.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement3 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement3;
        tableStyleElement3.getFont().setBold(true);
        tableStyleElement3.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement4 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement4;
        tableStyleElement4.getFont().setBold(true);
        tableStyleElement4.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement5 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement5;
        tableStyleElement5.getFont().setBold(true);
        tableStyleElement5.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement6 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement6;
        tableStyleElement6.getFont().setBold(true);
        tableStyleElement6.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement7 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement7;
        tableStyleElement7.getFont().setBold(true);
        tableStyleElement7.setFillColor(0, 4, 1, 0.0);
        // The first use of 6 in this builder, in element seven's single border at code 0.
        tableStyleElement7.setBorderColor(0, "thin", 4, 6, 0.5999938962981048);
        TableStyleElement tableStyleElement8 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement8;
        tableStyleElement8.setFillColor(0, 4, 1, 0.0);
        tableStyleElement8.setFillType(1);
        // Element eight's fills and borders keep the Medium16 values, now with 6.
        tableStyleElement8.setFillColor(1, 4, 6, 0.5999938962981048);
        tableStyleElement8.setFillColor(2, 4, 6, 0.5999938962981048);
        tableStyleElement8.setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
        tableStyleElement8.setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
        tableStyleElement8.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
        TableStyleElement tableStyleElement9 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement9;
        tableStyleElement9.setFillType(1);
        // Elements nine, ten and thirteen share fill 0.7999816888943144 and border
        // 0.5999938962981048 with argument 6.
        tableStyleElement9.setFillColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement9.setFillColor(2, 4, 6, 0.7999816888943144);
        tableStyleElement9.setBorderColor(3, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement9.setBorderColor(4, "thin", 4, 6, 0.5999938962981048);
        TableStyleElement tableStyleElement10 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement10;
        tableStyleElement10.setFillType(1);
        tableStyleElement10.setFillColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement10.setFillColor(2, 4, 6, 0.7999816888943144);
        tableStyleElement10.setBorderColor(5, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement10.setBorderColor(0, "thin", 4, 6, 0.5999938962981048);
        TableStyleElement tableStyleElement11 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement11;
        tableStyleElement11.setFillColor(0, 4, 0, 0.0);
        tableStyleElement11.setFillType(1);
        tableStyleElement11.setFillColor(1, 4, 1, 0.0);
        tableStyleElement11.setFillColor(2, 4, 1, 0.0);
        tableStyleElement11.setBorderColorByName(3, "none");
        tableStyleElement11.setBorderColorByName(4, "none");
        tableStyleElement11.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement12 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement12;
        tableStyleElement12.setFillColor(0, 4, 0, 0.0);
        tableStyleElement12.setFillType(1);
        tableStyleElement12.setFillColor(1, 4, 1, 0.0);
        tableStyleElement12.setFillColor(2, 4, 1, 0.0);
        tableStyleElement12.setBorderColorByName(3, "none");
        tableStyleElement12.setBorderColorByName(4, "none");
        tableStyleElement12.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement13 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement13;
        tableStyleElement13.setFillColor(0, 4, 1, 0.0);
        tableStyleElement13.setFillType(1);
        tableStyleElement13.setFillColor(1, 4, 6, 0.7999816888943144);
        tableStyleElement13.setFillColor(2, 4, 6, 0.7999816888943144);
        tableStyleElement13.setBorderColor(3, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement13.setBorderColor(4, "thin", 4, 6, 0.5999938962981048);
        tableStyleElement13.setBorderColor(8, "thin", 4, 6, 0.5999938962981048);
        // The style name is the only constructor input that differs from the sibling builders.
        final TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium18");
        tableStyle.setElement(0, 1, array[12]);
        tableStyle.setElement(9, 1, array[11]);
        tableStyle.setElement(29, 1, array[10]);
        tableStyle.setElement(5, 1, array[9]);
        tableStyle.setElement(3, 1, array[8]);
        tableStyle.setElement(15, 1, array[7]);
        tableStyle.setElement(19, 1, array[6]);
        tableStyle.setElement(20, 1, array[5]);
        tableStyle.setElement(25, 1, array[4]);
        tableStyle.setElement(26, 1, array[3]);
        tableStyle.setElement(27, 1, array[2]);
        tableStyle.setElement(1, 1, array[1]);
        tableStyle.setElement(2, 1, array[0]);
        // Each call returns a new style; nothing is cached.
        return tableStyle;
    }

    /**
     * Medium19 copies Medium16 call for call, with 7 as the varying argument in elements seven to
     * ten and thirteen.
     */
    static TableStyle buildPivotStyleMedium19(Workbook workbook)
    {
        final int elementCount = 13;
        TableStyleElement[] array = new TableStyleElement[elementCount];
        int num = 0;
        TableStyleElement tableStyleElement = new TableStyleElement(workbook);
        array[num++] = tableStyleElement;
        tableStyleElement.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement2 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement2;
        tableStyleElement2.setBorderColor(5, "thin", 4, 1, 0.0);
        tableStyleElement2.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyleElement tableStyleElement3 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement3;
        tableStyleElement3.getFont().setBold(true);
        tableStyleElement3.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement4 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement4;
        tableStyleElement4.getFont().setBold(true);
        tableStyleElement4.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement5 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement5;
        tableStyleElement5.getFont().setBold(true);
        tableStyleElement5.setFillColor(0, 4, 1, 0.0);
        TableStyleElement tableStyleElement6 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement6;
        tableStyleElement6.getFont().setBold(true);
        tableStyleElement6.setFillColor(0, 4, 1, 0.499984740745262);
        TableStyleElement tableStyleElement7 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement7;
        tableStyleElement7.getFont().setBold(true);
        tableStyleElement7.setFillColor(0, 4, 1, 0.0);
        // The first use of 7 in this builder, in element seven's border at code 0.
        tableStyleElement7.setBorderColor(0, "thin", 4, 7, 0.5999938962981048);
        TableStyleElement tableStyleElement8 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement8;
        tableStyleElement8.setFillColor(0, 4, 1, 0.0);
        tableStyleElement8.setFillType(1);
        // Element eight's fills and borders keep the Medium16 values, now with 7.
        tableStyleElement8.setFillColor(1, 4, 7, 0.5999938962981048);
        tableStyleElement8.setFillColor(2, 4, 7, 0.5999938962981048);
        tableStyleElement8.setBorderColor(3, "thin", 4, 7, 0.3999755851924192);
        tableStyleElement8.setBorderColor(4, "thin", 4, 7, 0.3999755851924192);
        tableStyleElement8.setBorderColor(5, "thin", 4, 7, 0.3999755851924192);
        TableStyleElement tableStyleElement9 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement9;
        tableStyleElement9.setFillType(1);
        // Elements nine, ten and thirteen share fill 0.7999816888943144 and border
        // 0.5999938962981048 with argument 7.
        tableStyleElement9.setFillColor(1, 4, 7, 0.7999816888943144);
        tableStyleElement9.setFillColor(2, 4, 7, 0.7999816888943144);
        tableStyleElement9.setBorderColor(3, "thin", 4, 7, 0.5999938962981048);
        tableStyleElement9.setBorderColor(4, "thin", 4, 7, 0.5999938962981048);
        TableStyleElement tableStyleElement10 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement10;
        tableStyleElement10.setFillType(1);
        tableStyleElement10.setFillColor(1, 4, 7, 0.7999816888943144);
        tableStyleElement10.setFillColor(2, 4, 7, 0.7999816888943144);
        tableStyleElement10.setBorderColor(5, "thin", 4, 7, 0.5999938962981048);
        tableStyleElement10.setBorderColor(0, "thin", 4, 7, 0.5999938962981048);
        TableStyleElement tableStyleElement11 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement11;
        tableStyleElement11.setFillColor(0, 4, 0, 0.0);
        tableStyleElement11.setFillType(1);
        tableStyleElement11.setFillColor(1, 4, 1, 0.0);
        tableStyleElement11.setFillColor(2, 4, 1, 0.0);
        tableStyleElement11.setBorderColorByName(3, "none");
        tableStyleElement11.setBorderColorByName(4, "none");
        tableStyleElement11.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement12 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement12;
        tableStyleElement12.setFillColor(0, 4, 0, 0.0);
        tableStyleElement12.setFillType(1);
        tableStyleElement12.setFillColor(1, 4, 1, 0.0);
        tableStyleElement12.setFillColor(2, 4, 1, 0.0);
        tableStyleElement12.setBorderColorByName(3, "none");
        tableStyleElement12.setBorderColorByName(4, "none");
        tableStyleElement12.setBorderColorByName(8, "none");
        TableStyleElement tableStyleElement13 = new TableStyleElement(workbook);
        array[num++] = tableStyleElement13;
        tableStyleElement13.setFillColor(0, 4, 1, 0.0);
        tableStyleElement13.setFillType(1);
        tableStyleElement13.setFillColor(1, 4, 7, 0.7999816888943144);
        tableStyleElement13.setFillColor(2, 4, 7, 0.7999816888943144);
        tableStyleElement13.setBorderColor(3, "thin", 4, 7, 0.5999938962981048);
        tableStyleElement13.setBorderColor(4, "thin", 4, 7, 0.5999938962981048);
        tableStyleElement13.setBorderColor(8, "thin", 4, 7, 0.5999938962981048);
        // The style name is the only constructor input that differs from the sibling builders.
        final TableStyle tableStyle = new TableStyle(workbook.getOrCreateScenarios(), "PivotStyleMedium19");
        // The same reverse mapping is used as in every builder. Slot 12 goes to code 0 first, and
        // slot 0 goes to code 2 last.
        tableStyle.setElement(0, 1, array[12]);
        tableStyle.setElement(9, 1, array[11]);
        tableStyle.setElement(29, 1, array[10]);
        tableStyle.setElement(5, 1, array[9]);
        tableStyle.setElement(3, 1, array[8]);
        tableStyle.setElement(15, 1, array[7]);
        tableStyle.setElement(19, 1, array[6]);
        tableStyle.setElement(20, 1, array[5]);
        tableStyle.setElement(25, 1, array[4]);
        tableStyle.setElement(26, 1, array[3]);
        tableStyle.setElement(27, 1, array[2]);
        tableStyle.setElement(1, 1, array[1]);
        tableStyle.setElement(2, 1, array[0]);
        // Each call returns a new style and new elements; nothing is cached.
        return tableStyle;
    }

}
