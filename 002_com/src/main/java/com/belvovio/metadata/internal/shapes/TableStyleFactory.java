/*
 * Builds a fixed catalogue of named table styles for a Workbook. Each static method creates a
 * fresh group of TableStyleElement objects tied to the given book and sets bold fonts, fill colors
 * and borders on them. It then wraps them in a new TableStyle named after the method and registers
 * each element under a numeric code with addElement. No state is kept between calls, so every call
 * returns a new TableStyle holding new elements. Elements are always registered in the reverse of
 * their creation order, with the last one built going to code 0. Methods in one family differ
 * mainly in the color index passed as the third argument of the color setters.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Package-private class with no fields. Its static methods do not call one another and share
 * nothing but the Workbook passed in, so one method can be edited or removed without touching the
 * others here.
 */
class TableStyleFactory {
    /**
     * Builds TableStyleLight1 from seven elements: two identical solid-fill elements using index 0
     * with a negative adjustment, four bold elements whose slot-0 color is index 1, and one
     * non-bold element with borders at codes 5 and 0. Light2 to Light7 put a single index on every
     * color call; this method instead mixes index 0 in its fills with index 1 everywhere else.
     */
    static TableStyle createTableStyleLight1(Workbook book) {
        // Each local gets its own new TableStyleElement built against the same book, so no element
        // object is shared between the slots of this style.
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        // Fill type 1 is set on tse0 and tse1 before their slot 1 and slot 2 colors. tse2 to tse6
        // never call setFillType and keep whatever the TableStyleElement constructor leaves.
        tse0.setFillType(1);
        // Every element in this file that sets slots 1 and 2 gives both the same index and the
        // same adjustment. An edit to one slot of the pair has to be repeated on the other to keep
        // them matched.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        // tse1 repeats the configuration of tse0 as a separate object. After registration, tse0
        // sits under code 3 and tse1 under code 5.
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        // Bold is applied through the object returned by getFont(). tse2 to tse5 are bold here;
        // tse0, tse1 and tse6 are not.
        tse2.getFont().setBold(true);
        // Every element from tse2 to tse6 gets slot 0 at index 1 with a zero adjustment.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4 draws only border code 5 and tse5 only border code 0, both thin with index 1. tse6
        // below draws both.
        tse4.setBorderColor(5, "thin", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse5.setBorderColor(0, "thin", 4, 1, 0.0);
        // tse6 is the only non-bold element here with a border, and the only element with two
        // border codes.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(5, "thin", 4, 1, 0.0);
        tse6.setBorderColor(0, "thin", 4, 1, 0.0);
        // The style is created only after every element is configured. Its first constructor
        // argument is the result of book.getOrCreateScenarios(), which dereferences book, so a
        // null book cannot get past this line.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight1");
        // Elements are registered in reverse creation order: tse6 to code 0, tse5 to 9, tse4 to
        // 10, tse3 to 8, tse2 to 7, tse1 to 5 and tse0 to 3. Every addElement call in the file
        // passes 1 as its second argument.
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        // tse0 is registered last, under code 3, after the elements for codes 0, 9, 10, 8, 7 and
        // 5.
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Same seven-element layout and codes as Light1, but every color call uses index 4. The shared
     * fill of tse0 and tse1 gets a positive adjustment. The slot-0 color of tse2 to tse6 gets a
     * negative adjustment instead of the zero used in Light1.
     */
    static TableStyle createTableStyleLight2(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Light2 to Light7 reuse this positive adjustment on slots 1 and 2, together with the
        // negative slot-0 adjustment below, unchanged; only the index varies.
        tse0.setFillColor(1, 4, 4, 0.7999816888943144);
        tse0.setFillColor(2, 4, 4, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, 0.7999816888943144);
        tse1.setFillColor(2, 4, 4, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 on the bold elements carries the negative adjustment, so the bold elements and
        // tse6 share one color value. The borders use the same index with a zero adjustment.
        tse2.setFillColor(0, 4, 4, -0.249977111117893);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 4, -0.249977111117893);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 4, -0.249977111117893);
        // Borders get a zero last argument even though the slot-0 fills of the same index do not,
        // so fill and border calls here differ only in that value.
        tse4.setBorderColor(5, "thin", 4, 4, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 4, -0.249977111117893);
        tse5.setBorderColor(0, "thin", 4, 4, 0.0);
        // tse6 draws thin borders at codes 5 and 0 and is registered under code 0.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 4, -0.249977111117893);
        tse6.setBorderColor(5, "thin", 4, 4, 0.0);
        tse6.setBorderColor(0, "thin", 4, 4, 0.0);
        // The name string is the only thing in the method that identifies the style. Copying a
        // body to make a new style without changing this string would give two styles the same
        // name.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight2");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Copy of Light2 with index 5 in every color call. From Light2 to Light7 the index equals the
     * number in the method name plus 2, so here 3 + 2 = 5. The adjustments and element layout do
     * not change.
     */
    static TableStyle createTableStyleLight3(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Slots 1 and 2 of tse0 use index 5 with the same positive adjustment as Light2. tse1
        // repeats them.
        tse0.setFillColor(1, 4, 5, 0.7999816888943144);
        tse0.setFillColor(2, 4, 5, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 5, 0.7999816888943144);
        tse1.setFillColor(2, 4, 5, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // The bold elements share slot-0 index 5 with the negative adjustment. tse4 and tse5 each
        // add one border on top.
        tse2.setFillColor(0, 4, 5, -0.249977111117893);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 5, -0.249977111117893);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 5, -0.249977111117893);
        // Border code 5 on tse4 and code 0 on tse5 are both thin, index 5, zero adjustment. tse6
        // repeats both, so an index change has to reach all three elements to keep them in step.
        tse4.setBorderColor(5, "thin", 4, 5, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 5, -0.249977111117893);
        tse5.setBorderColor(0, "thin", 4, 5, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 takes the same slot-0 value as the bold elements but is not bold itself.
        tse6.setFillColor(0, 4, 5, -0.249977111117893);
        tse6.setBorderColor(5, "thin", 4, 5, 0.0);
        tse6.setBorderColor(0, "thin", 4, 5, 0.0);
        // Registration below follows the same code order as Light1: 0, 9, 10, 8, 7, 5, 3.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight3");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 everywhere, following the plus-2 rule of Light2 to Light7 (4 + 2 = 6). Otherwise it
     * matches Light2 and Light3 line for line.
     */
    static TableStyle createTableStyleLight4(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 get identical solid fills at index 6 and are registered under codes 3 and
        // 5.
        tse0.setFillColor(1, 4, 6, 0.7999816888943144);
        tse0.setFillColor(2, 4, 6, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, 0.7999816888943144);
        tse1.setFillColor(2, 4, 6, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 and tse3 are identical bold elements with slot 0 at index 6. They end up under
        // codes 7 and 8.
        tse2.setFillColor(0, 4, 6, -0.249977111117893);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 6, -0.249977111117893);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 6, -0.249977111117893);
        // Only tse4, tse5 and tse6 carry borders in this method, and all of them are thin.
        tse4.setBorderColor(5, "thin", 4, 6, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 6, -0.249977111117893);
        tse5.setBorderColor(0, "thin", 4, 6, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 gets the slot-0 color first and then both borders; it is registered under code 0.
        tse6.setFillColor(0, 4, 6, -0.249977111117893);
        tse6.setBorderColor(5, "thin", 4, 6, 0.0);
        tse6.setBorderColor(0, "thin", 4, 6, 0.0);
        // Seven addElement calls follow, one per element, each with a distinct code.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight4");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 in every color call (5 + 2). Layout, adjustments and border styles match Light2.
     */
    static TableStyle createTableStyleLight5(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Slots 1 and 2 use index 7 with the positive adjustment shared by tse0 and tse1 in all of
        // Light2 to Light7.
        tse0.setFillColor(1, 4, 7, 0.7999816888943144);
        tse0.setFillColor(2, 4, 7, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 7, 0.7999816888943144);
        tse1.setFillColor(2, 4, 7, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 on tse2 to tse6 uses index 7 with the negative adjustment.
        tse2.setFillColor(0, 4, 7, -0.249977111117893);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 7, -0.249977111117893);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 7, -0.249977111117893);
        // Thin border at code 5. It travels with tse4 to code 10.
        tse4.setBorderColor(5, "thin", 4, 7, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 7, -0.249977111117893);
        tse5.setBorderColor(0, "thin", 4, 7, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 is not bold but takes the same slot-0 value as the bold elements before its two
        // borders.
        tse6.setFillColor(0, 4, 7, -0.249977111117893);
        tse6.setBorderColor(5, "thin", 4, 7, 0.0);
        tse6.setBorderColor(0, "thin", 4, 7, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight5");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 throughout (6 + 2). Nothing else differs from Light2.
     */
    static TableStyle createTableStyleLight6(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // The two fill slots of tse0 use index 8 with the positive adjustment; tse1 below repeats
        // them.
        tse0.setFillColor(1, 4, 8, 0.7999816888943144);
        tse0.setFillColor(2, 4, 8, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, 0.7999816888943144);
        tse1.setFillColor(2, 4, 8, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 is bold with slot 0 at index 8 and no border; it goes to code 7.
        tse2.setFillColor(0, 4, 8, -0.249977111117893);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 8, -0.249977111117893);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 8, -0.249977111117893);
        // tse4 is bold, has the slot-0 color and a thin code-5 border, and goes to code 10.
        tse4.setBorderColor(5, "thin", 4, 8, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 8, -0.249977111117893);
        tse5.setBorderColor(0, "thin", 4, 8, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 is the last element built and the first registered, under code 0.
        tse6.setFillColor(0, 4, 8, -0.249977111117893);
        tse6.setBorderColor(5, "thin", 4, 8, 0.0);
        tse6.setBorderColor(0, "thin", 4, 8, 0.0);
        // Same seven codes as every other seven-element method; only the name differs.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight6");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Last of the Light2 to Light7 run, using index 9 (7 + 2) on every color call. The
     * nine-element methods Light8 to Light14 reuse indices 1, 4, 5, 6, 7, 8 and 9 in the same
     * order.
     */
    static TableStyle createTableStyleLight7(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 take the index-9 fill with the positive adjustment.
        tse0.setFillColor(1, 4, 9, 0.7999816888943144);
        tse0.setFillColor(2, 4, 9, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 9, 0.7999816888943144);
        tse1.setFillColor(2, 4, 9, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 9 with the negative adjustment on the first bold element.
        tse2.setFillColor(0, 4, 9, -0.249977111117893);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 9, -0.249977111117893);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 9, -0.249977111117893);
        // tse4's code-5 border uses index 9 with zero adjustment.
        tse4.setBorderColor(5, "thin", 4, 9, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 9, -0.249977111117893);
        tse5.setBorderColor(0, "thin", 4, 9, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 repeats the slot-0 value of the bold elements and then draws both thin borders.
        tse6.setFillColor(0, 4, 9, -0.249977111117893);
        tse6.setBorderColor(5, "thin", 4, 9, 0.0);
        tse6.setBorderColor(0, "thin", 4, 9, 0.0);
        // As in Light1, the TableStyle is built last and receives the elements in reverse order.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight7");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Nine-element variant. tse0 and tse1 each draw only border code 3, tse2 and tse3 only border
     * code 5, tse4 to tse7 are bold, and tse8 draws borders 3, 4, 5 and 0 around a slot-0 color.
     * Borders use index 1 here, matching the slot-0 index in Light1.
     */
    static TableStyle createTableStyleLight8(Workbook book) {
        // Nine locals, two more than in the seven-element methods, because this family also
        // registers codes 4 and 6.
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // tse0 and tse1 hold only a thin border at code 3, index 1. They are not bold and set no
        // fill.
        tse0.setBorderColor(3, "thin", 4, 1, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 1, 0.0);
        tse2 = new TableStyleElement(book);
        // tse2 and tse3 hold only a thin border at code 5. The pair is registered under codes 6
        // and 5.
        tse2.setBorderColor(5, "thin", 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // tse4 and tse5 are bold with slot 0 at index 1 and nothing else. They go to codes 7 and
        // 8.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6 is the only element here with a double border; every other border in this method is
        // thin.
        tse6.setBorderColor(5, "double", 4, 1, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // tse7 sets slot 0 to index 0 before calling setFillType(1), then sets slots 1 and 2 to
        // index 1. Every element in the file that combines slot 0 with a solid fill uses this call
        // order.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        tse7.setFillColor(1, 4, 1, 0.0);
        tse7.setFillColor(2, 4, 1, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // tse8 draws four thin borders at codes 3, 4, 5 and 0, all index 1, over a slot-0 color of
        // index 1.
        tse8.setBorderColor(3, "thin", 4, 1, 0.0);
        tse8.setBorderColor(4, "thin", 4, 1, 0.0);
        tse8.setBorderColor(5, "thin", 4, 1, 0.0);
        tse8.setBorderColor(0, "thin", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight8");
        // Codes 6 and 4 appear only in the nine-element methods. Because tse0 equals tse1 and tse2
        // equals tse3, codes 3 and 4 get matching elements, as do codes 5 and 6. Mapping: tse8 0,
        // tse7 9, tse6 10, tse5 8, tse4 7, tse3 5, tse2 6, tse1 3, tse0 4.
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        // tse0 is registered last under code 4, right after its twin tse1 under code 3.
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Same shape as Light8, with index 4 on every border and on the slots 1 and 2 of tse7. The
     * slot-0 color of the bold elements and tse8 stays at index 1, and tse7's slot 0 stays at
     * index 0. From Light9 to Light14 the border index equals the name number minus 5 (9 - 5 = 4).
     */
    static TableStyle createTableStyleLight9(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // Borders on tse0 and tse1 use index 4 here instead of the index 1 of Light8.
        tse0.setBorderColor(3, "thin", 4, 4, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 4, 0.0);
        tse2 = new TableStyleElement(book);
        tse2.setBorderColor(5, "thin", 4, 4, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 4, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // Slot 0 of the bold elements stays at index 1, as in Light8. Only the borders and tse7's
        // solid fill follow the method's index.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Double border at code 5 with index 4, registered with tse6 under code 10.
        tse6.setBorderColor(5, "double", 4, 4, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // tse7 keeps slot 0 at index 0, while its slots 1 and 2 take index 4.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        tse7.setFillColor(1, 4, 4, 0.0);
        tse7.setFillColor(2, 4, 4, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // tse8 keeps slot 0 at index 1, but all four of its borders use index 4.
        tse8.setBorderColor(3, "thin", 4, 4, 0.0);
        tse8.setBorderColor(4, "thin", 4, 4, 0.0);
        tse8.setBorderColor(5, "thin", 4, 4, 0.0);
        tse8.setBorderColor(0, "thin", 4, 4, 0.0);
        // The nine codes and their order are identical to Light8.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight9");
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Light8 layout with index 5 on the borders and tse7's solid fill (10 - 5 = 5). Slot-0 indices
     * stay at 1 and 0 as in Light9.
     */
    static TableStyle createTableStyleLight10(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // Single thin border at code 3, index 5, shared in form by tse0 and tse1.
        tse0.setBorderColor(3, "thin", 4, 5, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 5, 0.0);
        tse2 = new TableStyleElement(book);
        tse2.setBorderColor(5, "thin", 4, 5, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 5, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // Bold elements tse4 and tse5 carry only slot 0 at index 1; the method's index does not
        // reach them.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border with index 5 on the bold tse6.
        tse6.setBorderColor(5, "double", 4, 5, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // Slot 0 of tse7 uses index 0; the solid fill that follows uses index 5.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        // Slots 1 and 2 of tse7 use index 5 with zero adjustment.
        tse7.setFillColor(1, 4, 5, 0.0);
        tse7.setFillColor(2, 4, 5, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // The four thin borders of tse8 all follow index 5.
        tse8.setBorderColor(3, "thin", 4, 5, 0.0);
        tse8.setBorderColor(4, "thin", 4, 5, 0.0);
        tse8.setBorderColor(5, "thin", 4, 5, 0.0);
        tse8.setBorderColor(0, "thin", 4, 5, 0.0);
        // Registration uses all nine codes, including 4 and 6.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight10");
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Index 6 on borders and tse7's fill (11 - 5 = 6). The rest matches Light9 and Light10.
     */
    static TableStyle createTableStyleLight11(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // tse0's lone code-3 border, index 6.
        tse0.setBorderColor(3, "thin", 4, 6, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 6, 0.0);
        tse2 = new TableStyleElement(book);
        tse2.setBorderColor(5, "thin", 4, 6, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 6, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // tse4 is bold with slot 0 at index 1 and no border.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's double border follows the method's index, 6.
        tse6.setBorderColor(5, "double", 4, 6, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // As in Light8, slot 0 is set before the fill type on tse7.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        // tse7's solid fill uses index 6.
        tse7.setFillColor(1, 4, 6, 0.0);
        tse7.setFillColor(2, 4, 6, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // tse8 borders at codes 3, 4, 5 and 0, index 6.
        tse8.setBorderColor(3, "thin", 4, 6, 0.0);
        tse8.setBorderColor(4, "thin", 4, 6, 0.0);
        tse8.setBorderColor(5, "thin", 4, 6, 0.0);
        tse8.setBorderColor(0, "thin", 4, 6, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight11");
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Index 7 on borders and tse7's fill (12 - 5 = 7). Otherwise identical to Light9.
     */
    static TableStyle createTableStyleLight12(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // Code-3 border with index 7 on tse0; tse1 repeats it.
        tse0.setBorderColor(3, "thin", 4, 7, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 7, 0.0);
        tse2 = new TableStyleElement(book);
        tse2.setBorderColor(5, "thin", 4, 7, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 7, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // Slot 0 at index 1 for bold tse4; it has no border or solid fill.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6 is bold with a double code-5 border at index 7.
        tse6.setBorderColor(5, "double", 4, 7, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // tse7's slot 0 stays at index 0 across Light8 to Light14.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        // Solid fill at index 7 on tse7.
        tse7.setFillColor(1, 4, 7, 0.0);
        tse7.setFillColor(2, 4, 7, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // tse8's four thin borders at index 7.
        tse8.setBorderColor(3, "thin", 4, 7, 0.0);
        tse8.setBorderColor(4, "thin", 4, 7, 0.0);
        tse8.setBorderColor(5, "thin", 4, 7, 0.0);
        tse8.setBorderColor(0, "thin", 4, 7, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight12");
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Index 8 on borders and tse7's fill (13 - 5 = 8). Layout is that of Light8.
     */
    static TableStyle createTableStyleLight13(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // Thin code-3 border, index 8.
        tse0.setBorderColor(3, "thin", 4, 8, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 8, 0.0);
        tse2 = new TableStyleElement(book);
        tse2.setBorderColor(5, "thin", 4, 8, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 8, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // Bold with slot 0 at index 1; tse5 below is configured the same way.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Double border, index 8, at code 5.
        tse6.setBorderColor(5, "double", 4, 8, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // tse7's slot 0 at index 0, set before its fill type.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        // Solid fill slots 1 and 2 at index 8.
        tse7.setFillColor(1, 4, 8, 0.0);
        tse7.setFillColor(2, 4, 8, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // tse8 has four borders at index 8 and slot 0 at index 1.
        tse8.setBorderColor(3, "thin", 4, 8, 0.0);
        tse8.setBorderColor(4, "thin", 4, 8, 0.0);
        tse8.setBorderColor(5, "thin", 4, 8, 0.0);
        tse8.setBorderColor(0, "thin", 4, 8, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight13");
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Index 9 on borders and tse7's fill (14 - 5 = 9), closing the Light8 to Light14 run.
     */
    static TableStyle createTableStyleLight14(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6, tse7, tse8;
        tse0 = new TableStyleElement(book);
        // Thin code-3 border, index 9, on tse0.
        tse0.setBorderColor(3, "thin", 4, 9, 0.0);
        tse1 = new TableStyleElement(book);
        tse1.setBorderColor(3, "thin", 4, 9, 0.0);
        tse2 = new TableStyleElement(book);
        tse2.setBorderColor(5, "thin", 4, 9, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.setBorderColor(5, "thin", 4, 9, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        // tse4 keeps the fixed slot-0 index 1.
        tse4.setFillColor(0, 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.getFont().setBold(true);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's double code-5 border at index 9.
        tse6.setBorderColor(5, "double", 4, 9, 0.0);
        tse7 = new TableStyleElement(book);
        tse7.getFont().setBold(true);
        // tse7's slot 0 remains index 0.
        tse7.setFillColor(0, 4, 0, 0.0);
        tse7.setFillType(1);
        // tse7's solid fill at index 9.
        tse7.setFillColor(1, 4, 9, 0.0);
        tse7.setFillColor(2, 4, 9, 0.0);
        tse8 = new TableStyleElement(book);
        tse8.setFillColor(0, 4, 1, 0.0);
        // tse8's four thin borders at index 9.
        tse8.setBorderColor(3, "thin", 4, 9, 0.0);
        tse8.setBorderColor(4, "thin", 4, 9, 0.0);
        tse8.setBorderColor(5, "thin", 4, 9, 0.0);
        tse8.setBorderColor(0, "thin", 4, 9, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight14");
        // Registration order matches every nine-element method: tse8 first under code 0, tse0 last
        // under code 4.
        ts.addElement(0, 1, tse8);
        ts.addElement(9, 1, tse7);
        ts.addElement(10, 1, tse6);
        ts.addElement(8, 1, tse5);
        ts.addElement(7, 1, tse4);
        ts.addElement(5, 1, tse3);
        ts.addElement(6, 1, tse2);
        ts.addElement(3, 1, tse1);
        ts.addElement(4, 1, tse0);
        return ts;
    }

    /**
     * Seven elements with the Light1 fills (index 0, negative adjustment) but heavier borders.
     * tse4 has a double border at code 5, tse5 a medium border at code 0, and tse6 thin borders at
     * six codes: 3, 4, 5, 0, 8 and 7. All borders use index 1.
     */
    static TableStyle createTableStyleLight15(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 reuse the Light1 fill: index 0 with the same negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 and tse3 are bold with slot 0 at index 1 and no borders.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's code-5 border is double, not thin as in Light1.
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse5's code-0 border is medium. The same slot is thin in Light1 and absent on tse5 in
        // Medium1.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 is not bold. It keeps the slot-0 color and then draws six distinct thin borders.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(3, "thin", 4, 1, 0.0);
        tse6.setBorderColor(4, "thin", 4, 1, 0.0);
        tse6.setBorderColor(5, "thin", 4, 1, 0.0);
        tse6.setBorderColor(0, "thin", 4, 1, 0.0);
        // Codes 8 and 7 are the two border codes added beyond the four used on tse8 in Light8 to
        // Light14.
        tse6.setBorderColor(8, "thin", 4, 1, 0.0);
        tse6.setBorderColor(7, "thin", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight15");
        // Registration uses the seven-code set again; codes 4 and 6 are not used.
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Light15 layout with the fills and borders moved to index 4 and the fill adjustment made
     * positive. Slot 0 of tse2 to tse6 stays at index 1 with zero adjustment. From Light16 to
     * Light21 the index is the name number minus 12 (16 - 12 = 4).
     */
    static TableStyle createTableStyleLight16(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Solid fill at index 4 with the positive adjustment also used by Light2.
        tse0.setFillColor(1, 4, 4, 0.7999816888943144);
        tse0.setFillColor(2, 4, 4, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, 0.7999816888943144);
        tse1.setFillColor(2, 4, 4, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // The bold elements keep slot 0 at index 1, so only fills and borders follow the method's
        // index.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border at index 4.
        tse4.setBorderColor(5, "double", 4, 4, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // Medium code-0 border at index 4 on bold tse5.
        tse5.setBorderColor(0, "medium", 4, 4, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 stays at index 1, while its six borders below use index 4.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(3, "thin", 4, 4, 0.0);
        tse6.setBorderColor(4, "thin", 4, 4, 0.0);
        tse6.setBorderColor(5, "thin", 4, 4, 0.0);
        tse6.setBorderColor(0, "thin", 4, 4, 0.0);
        // Borders at codes 8 and 7 follow the same thin style and index as the other four.
        tse6.setBorderColor(8, "thin", 4, 4, 0.0);
        tse6.setBorderColor(7, "thin", 4, 4, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight16");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 5 on fills and borders (17 - 12 = 5); otherwise identical to Light16.
     */
    static TableStyle createTableStyleLight17(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 fill at index 5 with the positive adjustment.
        tse0.setFillColor(1, 4, 5, 0.7999816888943144);
        tse0.setFillColor(2, 4, 5, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 5, 0.7999816888943144);
        tse1.setFillColor(2, 4, 5, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 1 on bold tse2, unchanged from Light15.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's double code-5 border uses index 5.
        tse4.setBorderColor(5, "double", 4, 5, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse5's medium code-0 border uses index 5.
        tse5.setBorderColor(0, "medium", 4, 5, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's six thin borders use index 5.
        tse6.setBorderColor(3, "thin", 4, 5, 0.0);
        tse6.setBorderColor(4, "thin", 4, 5, 0.0);
        tse6.setBorderColor(5, "thin", 4, 5, 0.0);
        tse6.setBorderColor(0, "thin", 4, 5, 0.0);
        tse6.setBorderColor(8, "thin", 4, 5, 0.0);
        tse6.setBorderColor(7, "thin", 4, 5, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight17");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 (18 - 12 = 6) on fills and borders, with Light16's layout.
     */
    static TableStyle createTableStyleLight18(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill slots for tse0 at index 6.
        tse0.setFillColor(1, 4, 6, 0.7999816888943144);
        tse0.setFillColor(2, 4, 6, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, 0.7999816888943144);
        tse1.setFillColor(2, 4, 6, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 and tse3 stay bold with slot 0 at index 1.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border, index 6.
        tse4.setBorderColor(5, "double", 4, 6, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // Medium code-0 border, index 6.
        tse5.setBorderColor(0, "medium", 4, 6, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Thin borders on tse6 begin here, all at index 6.
        tse6.setBorderColor(3, "thin", 4, 6, 0.0);
        tse6.setBorderColor(4, "thin", 4, 6, 0.0);
        tse6.setBorderColor(5, "thin", 4, 6, 0.0);
        tse6.setBorderColor(0, "thin", 4, 6, 0.0);
        tse6.setBorderColor(8, "thin", 4, 6, 0.0);
        tse6.setBorderColor(7, "thin", 4, 6, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight18");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 (19 - 12 = 7) on fills and borders; the rest matches Light16.
     */
    static TableStyle createTableStyleLight19(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0's solid fill at index 7.
        tse0.setFillColor(1, 4, 7, 0.7999816888943144);
        tse0.setFillColor(2, 4, 7, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 7, 0.7999816888943144);
        tse1.setFillColor(2, 4, 7, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold element with the fixed slot-0 index 1.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's double border at index 7.
        tse4.setBorderColor(5, "double", 4, 7, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse5's medium border at index 7.
        tse5.setBorderColor(0, "medium", 4, 7, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's six thin borders at index 7, over slot 0 at index 1.
        tse6.setBorderColor(3, "thin", 4, 7, 0.0);
        tse6.setBorderColor(4, "thin", 4, 7, 0.0);
        tse6.setBorderColor(5, "thin", 4, 7, 0.0);
        tse6.setBorderColor(0, "thin", 4, 7, 0.0);
        tse6.setBorderColor(8, "thin", 4, 7, 0.0);
        tse6.setBorderColor(7, "thin", 4, 7, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight19");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 (20 - 12 = 8); same layout as Light16.
     */
    static TableStyle createTableStyleLight20(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Solid fill at index 8 for tse0 and, below, tse1.
        tse0.setFillColor(1, 4, 8, 0.7999816888943144);
        tse0.setFillColor(2, 4, 8, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, 0.7999816888943144);
        tse1.setFillColor(2, 4, 8, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 index 1 on bold tse2.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border at index 8.
        tse4.setBorderColor(5, "double", 4, 8, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // Medium code-0 border at index 8.
        tse5.setBorderColor(0, "medium", 4, 8, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's thin borders at index 8.
        tse6.setBorderColor(3, "thin", 4, 8, 0.0);
        tse6.setBorderColor(4, "thin", 4, 8, 0.0);
        tse6.setBorderColor(5, "thin", 4, 8, 0.0);
        tse6.setBorderColor(0, "thin", 4, 8, 0.0);
        tse6.setBorderColor(8, "thin", 4, 8, 0.0);
        tse6.setBorderColor(7, "thin", 4, 8, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight20");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 9 (21 - 12 = 9), ending the Light16 to Light21 run.
     */
    static TableStyle createTableStyleLight21(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 9 with the positive adjustment.
        tse0.setFillColor(1, 4, 9, 0.7999816888943144);
        tse0.setFillColor(2, 4, 9, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 9, 0.7999816888943144);
        tse1.setFillColor(2, 4, 9, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold tse2 keeps slot 0 at index 1.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's double border at index 9.
        tse4.setBorderColor(5, "double", 4, 9, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse5's medium border at index 9.
        tse5.setBorderColor(0, "medium", 4, 9, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // The six thin borders on tse6 at index 9.
        tse6.setBorderColor(3, "thin", 4, 9, 0.0);
        tse6.setBorderColor(4, "thin", 4, 9, 0.0);
        tse6.setBorderColor(5, "thin", 4, 9, 0.0);
        tse6.setBorderColor(0, "thin", 4, 9, 0.0);
        tse6.setBorderColor(8, "thin", 4, 9, 0.0);
        tse6.setBorderColor(7, "thin", 4, 9, 0.0);
        // Named TableStyleLight21; registered with the seven-code set.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleLight21");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Like Light15, but tse5 gets its own fill, slot 0 at index 0 and slots 1 and 2 at index 1,
     * and no border. tse6 draws thin borders at five codes (3, 4, 5, 0, 7) instead of six. All
     * borders use index 1.
     */
    static TableStyle createTableStyleMedium1(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 use the Light1 fill: index 0, negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 to tse4 set slot 0 to index 1; tse5 below uses index 0 instead.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border on bold tse4, as in Light15.
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // tse5 sets slot 0 to index 0 before the fill type, then gets a solid fill at index 1 with
        // zero adjustment.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 keeps the slot-0 index 1 and then draws five thin borders.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(3, "thin", 4, 1, 0.0);
        tse6.setBorderColor(4, "thin", 4, 1, 0.0);
        tse6.setBorderColor(5, "thin", 4, 1, 0.0);
        tse6.setBorderColor(0, "thin", 4, 1, 0.0);
        // Code 7 is kept and code 8, used in Light15, is absent here.
        tse6.setBorderColor(7, "thin", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium1");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 4 on fills and borders, with a positive fill adjustment on tse0 and tse1. tse6's five
     * borders also get a positive adjustment, which every earlier method leaves at zero. Medium2
     * to Medium7 follow the name number plus 2 rule (2 + 2 = 4).
     */
    static TableStyle createTableStyleMedium2(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Solid fill at index 4 with the positive adjustment of Light2.
        tse0.setFillColor(1, 4, 4, 0.7999816888943144);
        tse0.setFillColor(2, 4, 4, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, 0.7999816888943144);
        tse1.setFillColor(2, 4, 4, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border at index 4, zero adjustment.
        tse4.setBorderColor(5, "double", 4, 4, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // tse5's slot 0 is index 0, set before its fill type, as in Medium1.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill uses index 4 with zero adjustment.
        tse5.setFillColor(1, 4, 4, 0.0);
        tse5.setFillColor(2, 4, 4, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Every border on tse6 carries this same positive adjustment, unlike tse4's border above.
        tse6.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 4, 0.3999755851924192);
        // Seven-code registration, as in Medium1.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium2");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 5 (3 + 2) in every index-bearing call that Medium2 puts on index 4.
     */
    static TableStyle createTableStyleMedium3(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 5.
        tse0.setFillColor(1, 4, 5, 0.7999816888943144);
        tse0.setFillColor(2, 4, 5, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 5, 0.7999816888943144);
        tse1.setFillColor(2, 4, 5, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's double border at index 5, zero adjustment.
        tse4.setBorderColor(5, "double", 4, 5, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // tse5's slot 0 remains index 0.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill at index 5.
        tse5.setFillColor(1, 4, 5, 0.0);
        tse5.setFillColor(2, 4, 5, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's five borders at index 5 with the positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 5, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium3");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 (4 + 2), with Medium2's layout.
     */
    static TableStyle createTableStyleMedium4(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 6, positive adjustment.
        tse0.setFillColor(1, 4, 6, 0.7999816888943144);
        tse0.setFillColor(2, 4, 6, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, 0.7999816888943144);
        tse1.setFillColor(2, 4, 6, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double code-5 border at index 6.
        tse4.setBorderColor(5, "double", 4, 6, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // Slot 0 index 0 on tse5.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill at index 6.
        tse5.setFillColor(1, 4, 6, 0.0);
        tse5.setFillColor(2, 4, 6, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's borders at index 6 with the shared positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 6, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium4");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 (5 + 2), with Medium2's layout.
     */
    static TableStyle createTableStyleMedium5(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Solid fill at index 7.
        tse0.setFillColor(1, 4, 7, 0.7999816888943144);
        tse0.setFillColor(2, 4, 7, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 7, 0.7999816888943144);
        tse1.setFillColor(2, 4, 7, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's double border at index 7.
        tse4.setBorderColor(5, "double", 4, 7, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // tse5's slot 0 is index 0, set before its fill type.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill at index 7.
        tse5.setFillColor(1, 4, 7, 0.0);
        tse5.setFillColor(2, 4, 7, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Five thin borders on tse6 at index 7, positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 7, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium5");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 (6 + 2), with Medium2's layout.
     */
    static TableStyle createTableStyleMedium6(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 8.
        tse0.setFillColor(1, 4, 8, 0.7999816888943144);
        tse0.setFillColor(2, 4, 8, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, 0.7999816888943144);
        tse1.setFillColor(2, 4, 8, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Double border at index 8.
        tse4.setBorderColor(5, "double", 4, 8, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // Slot 0 index 0 on tse5.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill at index 8.
        tse5.setFillColor(1, 4, 8, 0.0);
        tse5.setFillColor(2, 4, 8, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's five borders at index 8.
        tse6.setBorderColor(3, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 8, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium6");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 9 (7 + 2), closing Medium2 to Medium7.
     */
    static TableStyle createTableStyleMedium7(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 solid fill at index 9.
        tse0.setFillColor(1, 4, 9, 0.7999816888943144);
        tse0.setFillColor(2, 4, 9, 0.7999816888943144);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 9, 0.7999816888943144);
        tse1.setFillColor(2, 4, 9, 0.7999816888943144);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's double border at index 9.
        tse4.setBorderColor(5, "double", 4, 9, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        // tse5's slot 0 at index 0.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill at index 9.
        tse5.setFillColor(1, 4, 9, 0.0);
        tse5.setFillColor(2, 4, 9, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // tse6's borders at index 9 with the positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 9, 0.3999755851924192);
        // Named TableStyleMedium7; the same seven codes follow.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium7");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * All four bold elements, tse2 to tse5, carry slot 0 at index 0 and a solid fill at index 1.
     * tse4 and tse5 add thick borders at codes 5 and 0 with index 0. tse6 combines a slot-0 color
     * at index 1, a solid fill at index 0 with Light1's negative adjustment, and thin borders at
     * codes 8 and 7.
     */
    static TableStyle createTableStyleMedium8(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 use index 0 with a larger negative adjustment than Light1. Medium22 and
        // Dark8 use the same value.
        tse0.setFillColor(1, 4, 0, -0.3499862666707358);
        tse0.setFillColor(2, 4, 0, -0.3499862666707358);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.3499862666707358);
        tse1.setFillColor(2, 4, 0, -0.3499862666707358);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 to tse5 all start with slot 0 at index 0 and a solid index-1 fill; they differ only
        // in their borders.
        tse2.setFillColor(0, 4, 0, 0.0);
        // Fill type is set after slot 0 and before slots 1 and 2, matching the order of Light8's
        // tse7.
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 1, 0.0);
        tse2.setFillColor(2, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 1, 0.0);
        tse3.setFillColor(2, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 1, 0.0);
        tse4.setFillColor(2, 4, 1, 0.0);
        // tse4 gets a thick border at code 5, index 0. Thick appears only in Medium8 to Medium14.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        // tse5 gets the matching thick border at code 0.
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 is not bold; its slot 0 uses index 1 while its solid fill uses index 0.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // The solid fill of tse6 uses Light1's negative adjustment, smaller in size than tse0's.
        tse6.setFillColor(1, 4, 0, -0.1499984740745262);
        tse6.setFillColor(2, 4, 0, -0.1499984740745262);
        // Only codes 8 and 7 get borders on tse6, thin, index 0.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium8");
        // Registration follows the seven-code order.
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Medium8 layout with the fills on index 4: positive adjustments on tse0, tse1 and tse6, zero
     * on tse2 to tse5. Borders stay at index 0. From Medium9 to Medium14 the index is the name
     * number minus 5 (9 - 5 = 4).
     */
    static TableStyle createTableStyleMedium9(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 use index 4 with a positive adjustment, smaller than the one on tse6
        // below.
        tse0.setFillColor(1, 4, 4, 0.5999938962981048);
        tse0.setFillColor(2, 4, 4, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, 0.5999938962981048);
        tse1.setFillColor(2, 4, 4, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 stays at index 0 on every bold element; only the solid fill follows the method's
        // index.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 4, 0.0);
        tse2.setFillColor(2, 4, 4, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 4, 0.0);
        tse3.setFillColor(2, 4, 4, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 4, 0.0);
        tse4.setFillColor(2, 4, 4, 0.0);
        // The thick borders keep index 0 regardless of the method's index.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 4, 0.0);
        tse5.setFillColor(2, 4, 4, 0.0);
        // tse5's thick code-0 border, index 0.
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 uses index 1, as in Medium8.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's solid fill uses index 4 with the larger positive adjustment.
        tse6.setFillColor(1, 4, 4, 0.7999816888943144);
        tse6.setFillColor(2, 4, 4, 0.7999816888943144);
        // Thin borders at codes 8 and 7, index 0.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium9");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 5 (10 - 5 = 5) on fills; borders remain index 0, as in Medium9.
     */
    static TableStyle createTableStyleMedium10(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 5 with the smaller positive adjustment.
        tse0.setFillColor(1, 4, 5, 0.5999938962981048);
        tse0.setFillColor(2, 4, 5, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 5, 0.5999938962981048);
        tse1.setFillColor(2, 4, 5, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold tse2 with slot 0 at index 0 and, below, a solid index-5 fill.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 5, 0.0);
        tse2.setFillColor(2, 4, 5, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 5, 0.0);
        tse3.setFillColor(2, 4, 5, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 5, 0.0);
        tse4.setFillColor(2, 4, 5, 0.0);
        // Thick code-5 border, index 0.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 5, 0.0);
        tse5.setFillColor(2, 4, 5, 0.0);
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 at index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's solid fill at index 5, larger positive adjustment.
        tse6.setFillColor(1, 4, 5, 0.7999816888943144);
        tse6.setFillColor(2, 4, 5, 0.7999816888943144);
        // Thin borders at codes 8 and 7 with index 0.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium10");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 (11 - 5 = 6) on fills, with Medium9's layout.
     */
    static TableStyle createTableStyleMedium11(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 6.
        tse0.setFillColor(1, 4, 6, 0.5999938962981048);
        tse0.setFillColor(2, 4, 6, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, 0.5999938962981048);
        tse1.setFillColor(2, 4, 6, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 0 on bold tse2.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 6, 0.0);
        tse2.setFillColor(2, 4, 6, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 6, 0.0);
        tse3.setFillColor(2, 4, 6, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 6, 0.0);
        tse4.setFillColor(2, 4, 6, 0.0);
        // tse4's thick border stays at index 0.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 6, 0.0);
        tse5.setFillColor(2, 4, 6, 0.0);
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // Slot 0 index 1 on tse6.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's solid fill at index 6.
        tse6.setFillColor(1, 4, 6, 0.7999816888943144);
        tse6.setFillColor(2, 4, 6, 0.7999816888943144);
        // tse6's borders at codes 8 and 7, index 0.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium11");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 (12 - 5 = 7) on fills; borders index 0.
     */
    static TableStyle createTableStyleMedium12(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 7 for tse0.
        tse0.setFillColor(1, 4, 7, 0.5999938962981048);
        tse0.setFillColor(2, 4, 7, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 7, 0.5999938962981048);
        tse1.setFillColor(2, 4, 7, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold element with slot 0 at index 0.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 7, 0.0);
        tse2.setFillColor(2, 4, 7, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 7, 0.0);
        tse3.setFillColor(2, 4, 7, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 7, 0.0);
        tse4.setFillColor(2, 4, 7, 0.0);
        // Thick border at index 0.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 7, 0.0);
        tse5.setFillColor(2, 4, 7, 0.0);
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 at index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 7.
        tse6.setFillColor(1, 4, 7, 0.7999816888943144);
        tse6.setFillColor(2, 4, 7, 0.7999816888943144);
        // Thin borders on tse6, index 0.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium12");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 (13 - 5 = 8) on fills, with Medium9's layout.
     */
    static TableStyle createTableStyleMedium13(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 8.
        tse0.setFillColor(1, 4, 8, 0.5999938962981048);
        tse0.setFillColor(2, 4, 8, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, 0.5999938962981048);
        tse1.setFillColor(2, 4, 8, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 0 on tse2.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 8, 0.0);
        tse2.setFillColor(2, 4, 8, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 8, 0.0);
        tse3.setFillColor(2, 4, 8, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 8, 0.0);
        tse4.setFillColor(2, 4, 8, 0.0);
        // tse4's thick code-5 border.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 8, 0.0);
        tse5.setFillColor(2, 4, 8, 0.0);
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 at index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's solid fill at index 8.
        tse6.setFillColor(1, 4, 8, 0.7999816888943144);
        tse6.setFillColor(2, 4, 8, 0.7999816888943144);
        // Borders 8 and 7 at index 0.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium13");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 9 (14 - 5 = 9), ending Medium9 to Medium14.
     */
    static TableStyle createTableStyleMedium14(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 9.
        tse0.setFillColor(1, 4, 9, 0.5999938962981048);
        tse0.setFillColor(2, 4, 9, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 9, 0.5999938962981048);
        tse1.setFillColor(2, 4, 9, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 0 on bold tse2.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 9, 0.0);
        tse2.setFillColor(2, 4, 9, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 9, 0.0);
        tse3.setFillColor(2, 4, 9, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        tse4.setFillColor(1, 4, 9, 0.0);
        tse4.setFillColor(2, 4, 9, 0.0);
        // Thick border at index 0 on tse4.
        tse4.setBorderColor(5, "thick", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 9, 0.0);
        tse5.setFillColor(2, 4, 9, 0.0);
        tse5.setBorderColor(0, "thick", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 at index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 9 with the larger positive adjustment.
        tse6.setFillColor(1, 4, 9, 0.7999816888943144);
        tse6.setFillColor(2, 4, 9, 0.7999816888943144);
        // tse6's thin borders at codes 8 and 7.
        tse6.setBorderColor(8, "thin", 4, 0, 0.0);
        tse6.setBorderColor(7, "thin", 4, 0, 0.0);
        // Named TableStyleMedium14; seven-code registration follows.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium14");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * tse4 is neither bold nor filled and holds only a double code-5 border. tse5 is bold with a
     * solid index-1 fill and a medium code-0 border. tse6 mixes thin borders at codes 3, 4, 8 and
     * 7 with medium ones at codes 5 and 0. Every border uses index 1.
     */
    static TableStyle createTableStyleMedium15(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 use the Light1 fill: index 0, negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2 and tse3 set slot 0 to index 0 and then a solid fill at index 1.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 1, 0.0);
        tse2.setFillColor(2, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 1, 0.0);
        tse3.setFillColor(2, 4, 1, 0.0);
        // In each of Medium15 to Medium21, tse4 is neither bold nor filled; it holds only a double
        // code-5 border at index 1.
        tse4 = new TableStyleElement(book);
        // The double border goes to code 10 with tse4.
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        // tse5 combines the bold solid fill with a medium code-0 border.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 is not bold; its slot 0 is index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(3, "thin", 4, 1, 0.0);
        tse6.setBorderColor(4, "thin", 4, 1, 0.0);
        // Codes 5 and 0 are medium here, while the other four border codes on tse6 stay thin.
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        // Thin borders at codes 8 and 7 complete tse6's six border codes.
        tse6.setBorderColor(8, "thin", 4, 1, 0.0);
        tse6.setBorderColor(7, "thin", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium15");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Drops tse6's thin borders, leaving only medium borders at codes 5 and 0. The bold elements'
     * solid fills use index 4, while every border stays at index 1. Medium16 to Medium21 follow
     * the name number minus 12 rule (16 - 12 = 4).
     */
    static TableStyle createTableStyleMedium16(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 keep the index-0 fill with the negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // tse2, tse3 and tse5 get slot 0 at index 0 and a solid fill at index 4; tse4 gets no
        // fill.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 4, 0.0);
        tse2.setFillColor(2, 4, 4, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 4, 0.0);
        tse3.setFillColor(2, 4, 4, 0.0);
        // tse4 has no font change and no fill.
        tse4 = new TableStyleElement(book);
        // Double code-5 border at index 1, not index 4.
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 4, 0.0);
        tse5.setFillColor(2, 4, 4, 0.0);
        // Medium code-0 border at index 1 on bold tse5.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        // tse6 sets only slot 0 at index 1 and two medium borders.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Medium borders at codes 5 and 0 replace the six borders of Medium15's tse6.
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium16");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 5 (17 - 12 = 5) on the bold elements' solid fills, with Medium16's layout.
     */
    static TableStyle createTableStyleMedium17(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Index-0 fill with negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 0, then a solid fill at index 5.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 5, 0.0);
        tse2.setFillColor(2, 4, 5, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 5, 0.0);
        tse3.setFillColor(2, 4, 5, 0.0);
        // tse4 holds only the double border at index 1.
        tse4 = new TableStyleElement(book);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 5, 0.0);
        tse5.setFillColor(2, 4, 5, 0.0);
        // tse5's medium code-0 border at index 1.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 has slot 0 at index 1 and medium borders at codes 5 and 0.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium17");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 (18 - 12 = 6) on the bold solid fills.
     */
    static TableStyle createTableStyleMedium18(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 0, negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold tse2 with slot 0 at index 0.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 6, 0.0);
        tse2.setFillColor(2, 4, 6, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 6, 0.0);
        tse3.setFillColor(2, 4, 6, 0.0);
        // tse4 is neither bold nor filled.
        tse4 = new TableStyleElement(book);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 6, 0.0);
        tse5.setFillColor(2, 4, 6, 0.0);
        // Medium border at code 0 on tse5, index 1.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 at index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium18");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 (19 - 12 = 7) on the bold solid fills.
     */
    static TableStyle createTableStyleMedium19(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Shared index-0 fill for tse0 and tse1.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 0 on tse2.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 7, 0.0);
        tse2.setFillColor(2, 4, 7, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 7, 0.0);
        tse3.setFillColor(2, 4, 7, 0.0);
        // tse4 holds only its double border.
        tse4 = new TableStyleElement(book);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 7, 0.0);
        tse5.setFillColor(2, 4, 7, 0.0);
        // tse5's medium border at index 1.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 with two medium borders and slot 0 at index 1.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium19");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 (20 - 12 = 8) on the bold solid fills.
     */
    static TableStyle createTableStyleMedium20(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 0.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold tse2 with slot 0 at index 0.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 8, 0.0);
        tse2.setFillColor(2, 4, 8, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 8, 0.0);
        tse3.setFillColor(2, 4, 8, 0.0);
        // tse4 holds only the double code-5 border.
        tse4 = new TableStyleElement(book);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 8, 0.0);
        tse5.setFillColor(2, 4, 8, 0.0);
        // tse5's medium code-0 border.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6's slot 0 at index 1, followed by two medium borders.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium20");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Appears before Medium21 in the class; source order has no effect on static methods. tse0 and
     * tse1 use index 0 with the larger negative adjustment. tse2 to tse5 are bold with slot 0 at
     * index 1 and no fill, and only tse4 has a border (medium, code 5). tse6 pairs slot 0 at index
     * 1 with a solid index-0 fill and six thin borders at index 1.
     */
    static TableStyle createTableStyleMedium22(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Same fill value as tse0 in Medium8.
        tse0.setFillColor(1, 4, 0, -0.3499862666707358);
        tse0.setFillColor(2, 4, 0, -0.3499862666707358);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.3499862666707358);
        tse1.setFillColor(2, 4, 0, -0.3499862666707358);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 1 on every bold element here.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's only border is medium at code 5, index 1.
        tse4.setBorderColor(5, "medium", 4, 1, 0.0);
        // tse5 is bold with the slot-0 color but, unlike tse5 in Light1, draws no border.
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 is not bold and is the only element here with a solid fill besides tse0 and tse1.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        // Fill type set after slot 0, matching the order used on other elements with both.
        tse6.setFillType(1);
        // tse6's solid fill uses index 0 with Light1's negative adjustment.
        tse6.setFillColor(1, 4, 0, -0.1499984740745262);
        tse6.setFillColor(2, 4, 0, -0.1499984740745262);
        // Six thin borders at index 1, the same codes as Light15's tse6.
        tse6.setBorderColor(3, "thin", 4, 1, 0.0);
        tse6.setBorderColor(4, "thin", 4, 1, 0.0);
        tse6.setBorderColor(5, "thin", 4, 1, 0.0);
        tse6.setBorderColor(0, "thin", 4, 1, 0.0);
        tse6.setBorderColor(8, "thin", 4, 1, 0.0);
        tse6.setBorderColor(7, "thin", 4, 1, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium22");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Same layout as Medium16 to Medium20, with the bold elements' solid fills at index 9. It
     * continues the name number minus 12 rule (21 - 12 = 9) even though it sits after Medium22.
     */
    static TableStyle createTableStyleMedium21(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 use the index-0 fill with the negative adjustment.
        tse0.setFillColor(1, 4, 0, -0.1499984740745262);
        tse0.setFillColor(2, 4, 0, -0.1499984740745262);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.1499984740745262);
        tse1.setFillColor(2, 4, 0, -0.1499984740745262);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 index 0 on bold tse2.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        // Solid fill at index 9.
        tse2.setFillColor(1, 4, 9, 0.0);
        tse2.setFillColor(2, 4, 9, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 9, 0.0);
        tse3.setFillColor(2, 4, 9, 0.0);
        // tse4 holds only a double border, as in the rest of this family.
        tse4 = new TableStyleElement(book);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 9, 0.0);
        tse5.setFillColor(2, 4, 9, 0.0);
        // tse5's medium code-0 border at index 1.
        tse5.setBorderColor(0, "medium", 4, 1, 0.0);
        tse6 = new TableStyleElement(book);
        // tse6 sets slot 0 at index 1 and then two medium borders.
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setBorderColor(5, "medium", 4, 1, 0.0);
        tse6.setBorderColor(0, "medium", 4, 1, 0.0);
        // Named TableStyleMedium21, matching its place in the Medium16 to Medium21 run.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium21");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Like Medium22, but the fills and tse4's medium border use index 4. tse0 and tse1 have a
     * positive adjustment, and tse6 a larger positive one with six thin index-4 borders that carry
     * their own positive adjustment. Medium23 to Medium28 use the name number minus 19 (23 - 19 =
     * 4).
     */
    static TableStyle createTableStyleMedium23(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 fill at index 4, smaller positive adjustment.
        tse0.setFillColor(1, 4, 4, 0.5999938962981048);
        tse0.setFillColor(2, 4, 4, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, 0.5999938962981048);
        tse1.setFillColor(2, 4, 4, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 on the bold elements is index 1 with zero adjustment.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's medium border follows the method's index, 4.
        tse4.setBorderColor(5, "medium", 4, 4, 0.0);
        // tse5 is bold with slot 0 only, and no border.
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 is not bold; slot 0 at index 1 precedes its solid fill.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's solid fill at index 4 with the larger positive adjustment.
        tse6.setFillColor(1, 4, 4, 0.7999816888943144);
        tse6.setFillColor(2, 4, 4, 0.7999816888943144);
        // All six thin borders on tse6 share index 4 and one positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(8, "thin", 4, 4, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 4, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium23");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 5 (24 - 19 = 5), with Medium23's layout.
     */
    static TableStyle createTableStyleMedium24(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 5.
        tse0.setFillColor(1, 4, 5, 0.5999938962981048);
        tse0.setFillColor(2, 4, 5, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 5, 0.5999938962981048);
        tse1.setFillColor(2, 4, 5, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold tse2 with slot 0 at index 1.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Medium code-5 border at index 5.
        tse4.setBorderColor(5, "medium", 4, 5, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 begins: slot 0 at index 1, then a solid fill.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 5.
        tse6.setFillColor(1, 4, 5, 0.7999816888943144);
        tse6.setFillColor(2, 4, 5, 0.7999816888943144);
        // Six thin borders at index 5 with the positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(8, "thin", 4, 5, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 5, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium24");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 (25 - 19 = 6), with Medium23's layout.
     */
    static TableStyle createTableStyleMedium25(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 6.
        tse0.setFillColor(1, 4, 6, 0.5999938962981048);
        tse0.setFillColor(2, 4, 6, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, 0.5999938962981048);
        tse1.setFillColor(2, 4, 6, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's medium border at index 6.
        tse4.setBorderColor(5, "medium", 4, 6, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 with slot 0 at index 1 and a solid fill.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 6.
        tse6.setFillColor(1, 4, 6, 0.7999816888943144);
        tse6.setFillColor(2, 4, 6, 0.7999816888943144);
        // tse6's six thin borders at index 6.
        tse6.setBorderColor(3, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(8, "thin", 4, 6, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 6, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium25");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 (26 - 19 = 7), with Medium23's layout.
     */
    static TableStyle createTableStyleMedium26(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 7.
        tse0.setFillColor(1, 4, 7, 0.5999938962981048);
        tse0.setFillColor(2, 4, 7, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 7, 0.5999938962981048);
        tse1.setFillColor(2, 4, 7, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Medium code-5 border at index 7.
        tse4.setBorderColor(5, "medium", 4, 7, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 is not bold.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 7, larger positive adjustment.
        tse6.setFillColor(1, 4, 7, 0.7999816888943144);
        tse6.setFillColor(2, 4, 7, 0.7999816888943144);
        // Borders at index 7 with the positive adjustment.
        tse6.setBorderColor(3, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(8, "thin", 4, 7, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 7, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium26");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 (27 - 19 = 8), with Medium23's layout.
     */
    static TableStyle createTableStyleMedium27(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 8.
        tse0.setFillColor(1, 4, 8, 0.5999938962981048);
        tse0.setFillColor(2, 4, 8, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, 0.5999938962981048);
        tse1.setFillColor(2, 4, 8, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // Medium border at index 8 on tse4.
        tse4.setBorderColor(5, "medium", 4, 8, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 starts with slot 0 at index 1.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // Solid fill at index 8 on tse6.
        tse6.setFillColor(1, 4, 8, 0.7999816888943144);
        tse6.setFillColor(2, 4, 8, 0.7999816888943144);
        // Six thin borders at index 8.
        tse6.setBorderColor(3, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(8, "thin", 4, 8, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 8, 0.3999755851924192);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium27");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 9 (28 - 19 = 9), ending the Medium23 to Medium28 run.
     */
    static TableStyle createTableStyleMedium28(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 9.
        tse0.setFillColor(1, 4, 9, 0.5999938962981048);
        tse0.setFillColor(2, 4, 9, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 9, 0.5999938962981048);
        tse1.setFillColor(2, 4, 9, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // tse4's medium border at index 9.
        tse4.setBorderColor(5, "medium", 4, 9, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 1, 0.0);
        // tse6 is the only non-bold element after tse1.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 1, 0.0);
        tse6.setFillType(1);
        // tse6's solid fill at index 9.
        tse6.setFillColor(1, 4, 9, 0.7999816888943144);
        tse6.setFillColor(2, 4, 9, 0.7999816888943144);
        // Six thin borders at index 9.
        tse6.setBorderColor(3, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(4, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(5, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(0, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(8, "thin", 4, 9, 0.3999755851924192);
        tse6.setBorderColor(7, "thin", 4, 9, 0.3999755851924192);
        // Named TableStyleMedium28; the seven codes follow.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleMedium28");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Every solid fill uses index 1, with four different positive adjustments: one for tse0 to
     * tse3, a smaller one for tse4, zero for tse5 and a larger one for tse6. Medium borders at
     * index 0 go one per bold element: code 3 on tse2, 4 on tse3, 5 on tse4 and 0 on tse5. tse6
     * has none.
     */
    static TableStyle createTableStyleDark1(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 fill at index 1 with a positive adjustment.
        tse0.setFillColor(1, 4, 1, 0.249977111117893);
        tse0.setFillColor(2, 4, 1, 0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 1, 0.249977111117893);
        tse1.setFillColor(2, 4, 1, 0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // From tse2 on, every element sets slot 0 to index 0 before its solid fill, including
        // non-bold tse6.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 1, 0.249977111117893);
        tse2.setFillColor(2, 4, 1, 0.249977111117893);
        // tse2's single medium border at code 3 goes with it to code 7.
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 1, 0.249977111117893);
        tse3.setFillColor(2, 4, 1, 0.249977111117893);
        // tse3's medium border is at code 4.
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4's fill uses a smaller positive adjustment than tse0 to tse3.
        tse4.setFillColor(1, 4, 1, 0.1499984740745262);
        tse4.setFillColor(2, 4, 1, 0.1499984740745262);
        // Medium code-5 border on tse4.
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill has zero adjustment.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        // Medium code-0 border on tse5.
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        // tse6 is not bold and draws no border.
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6 gets the largest positive adjustment in this method.
        tse6.setFillColor(1, 4, 1, 0.4499954222235786);
        tse6.setFillColor(2, 4, 1, 0.4499954222235786);
        // Seven-code registration, as in Light1.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark1");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Dark1's structure with the fills at index 4 and negative adjustments: one for tse0 to tse3
     * and a larger one for tse4. tse5's fill moves to index 1 with zero adjustment, and tse6's to
     * index 4 with zero. Dark2 to Dark7 use the name number plus 2 (2 + 2 = 4).
     */
    static TableStyle createTableStyleDark2(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Negative adjustment at index 4, shared by tse0 to tse3.
        tse0.setFillColor(1, 4, 4, -0.249977111117893);
        tse0.setFillColor(2, 4, 4, -0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, -0.249977111117893);
        tse1.setFillColor(2, 4, 4, -0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 0 on every element from tse2 on.
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        tse2.setFillColor(1, 4, 4, -0.249977111117893);
        tse2.setFillColor(2, 4, 4, -0.249977111117893);
        // Medium borders stay at index 0, one code per bold element as in Dark1.
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 4, -0.249977111117893);
        tse3.setFillColor(2, 4, 4, -0.249977111117893);
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4 has the larger negative adjustment.
        tse4.setFillColor(1, 4, 4, -0.499984740745262);
        tse4.setFillColor(2, 4, 4, -0.499984740745262);
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill uses index 1, not the method's index.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 4, zero adjustment.
        tse6.setFillColor(1, 4, 4, 0.0);
        tse6.setFillColor(2, 4, 4, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark2");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 5 (3 + 2), with Dark2's layout.
     */
    static TableStyle createTableStyleDark3(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 5 with the smaller negative adjustment.
        tse0.setFillColor(1, 4, 5, -0.249977111117893);
        tse0.setFillColor(2, 4, 5, -0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 5, -0.249977111117893);
        tse1.setFillColor(2, 4, 5, -0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        // tse2's fill at index 5.
        tse2.setFillColor(1, 4, 5, -0.249977111117893);
        tse2.setFillColor(2, 4, 5, -0.249977111117893);
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 5, -0.249977111117893);
        tse3.setFillColor(2, 4, 5, -0.249977111117893);
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4 with the larger negative adjustment at index 5.
        tse4.setFillColor(1, 4, 5, -0.499984740745262);
        tse4.setFillColor(2, 4, 5, -0.499984740745262);
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill at index 1.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 5, zero adjustment.
        tse6.setFillColor(1, 4, 5, 0.0);
        tse6.setFillColor(2, 4, 5, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark3");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 6 (4 + 2), with Dark2's layout.
     */
    static TableStyle createTableStyleDark4(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 6 for tse0 and tse1.
        tse0.setFillColor(1, 4, 6, -0.249977111117893);
        tse0.setFillColor(2, 4, 6, -0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, -0.249977111117893);
        tse1.setFillColor(2, 4, 6, -0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        // tse2's fill at index 6, followed by a code-3 medium border.
        tse2.setFillColor(1, 4, 6, -0.249977111117893);
        tse2.setFillColor(2, 4, 6, -0.249977111117893);
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 6, -0.249977111117893);
        tse3.setFillColor(2, 4, 6, -0.249977111117893);
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4's fill at index 6 with the larger negative adjustment.
        tse4.setFillColor(1, 4, 6, -0.499984740745262);
        tse4.setFillColor(2, 4, 6, -0.499984740745262);
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill at index 1.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 6.
        tse6.setFillColor(1, 4, 6, 0.0);
        tse6.setFillColor(2, 4, 6, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark4");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 7 (5 + 2), with Dark2's layout.
     */
    static TableStyle createTableStyleDark5(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 7 with the negative adjustment.
        tse0.setFillColor(1, 4, 7, -0.249977111117893);
        tse0.setFillColor(2, 4, 7, -0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 7, -0.249977111117893);
        tse1.setFillColor(2, 4, 7, -0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        // tse2's fill at index 7.
        tse2.setFillColor(1, 4, 7, -0.249977111117893);
        tse2.setFillColor(2, 4, 7, -0.249977111117893);
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 7, -0.249977111117893);
        tse3.setFillColor(2, 4, 7, -0.249977111117893);
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4's fill at index 7, larger negative adjustment.
        tse4.setFillColor(1, 4, 7, -0.499984740745262);
        tse4.setFillColor(2, 4, 7, -0.499984740745262);
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5 keeps index 1 with zero adjustment.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 7.
        tse6.setFillColor(1, 4, 7, 0.0);
        tse6.setFillColor(2, 4, 7, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark5");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 8 (6 + 2), with Dark2's layout.
     */
    static TableStyle createTableStyleDark6(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 8 for tse0.
        tse0.setFillColor(1, 4, 8, -0.249977111117893);
        tse0.setFillColor(2, 4, 8, -0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, -0.249977111117893);
        tse1.setFillColor(2, 4, 8, -0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        // tse2's fill at index 8.
        tse2.setFillColor(1, 4, 8, -0.249977111117893);
        tse2.setFillColor(2, 4, 8, -0.249977111117893);
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 8, -0.249977111117893);
        tse3.setFillColor(2, 4, 8, -0.249977111117893);
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4's fill at index 8, larger negative adjustment.
        tse4.setFillColor(1, 4, 8, -0.499984740745262);
        tse4.setFillColor(2, 4, 8, -0.499984740745262);
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill at index 1.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 8.
        tse6.setFillColor(1, 4, 8, 0.0);
        tse6.setFillColor(2, 4, 8, 0.0);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark6");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Index 9 (7 + 2), ending the Dark2 to Dark7 run.
     */
    static TableStyle createTableStyleDark7(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Fill at index 9, negative adjustment.
        tse0.setFillColor(1, 4, 9, -0.249977111117893);
        tse0.setFillColor(2, 4, 9, -0.249977111117893);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 9, -0.249977111117893);
        tse1.setFillColor(2, 4, 9, -0.249977111117893);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 0, 0.0);
        tse2.setFillType(1);
        // tse2's fill at index 9.
        tse2.setFillColor(1, 4, 9, -0.249977111117893);
        tse2.setFillColor(2, 4, 9, -0.249977111117893);
        tse2.setBorderColor(3, "medium", 4, 0, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 0, 0.0);
        tse3.setFillType(1);
        tse3.setFillColor(1, 4, 9, -0.249977111117893);
        tse3.setFillColor(2, 4, 9, -0.249977111117893);
        tse3.setBorderColor(4, "medium", 4, 0, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 0, 0.0);
        tse4.setFillType(1);
        // tse4's fill at index 9 with the larger negative adjustment.
        tse4.setFillColor(1, 4, 9, -0.499984740745262);
        tse4.setFillColor(2, 4, 9, -0.499984740745262);
        tse4.setBorderColor(5, "medium", 4, 0, 0.0);
        tse5 = new TableStyleElement(book);
        tse5.getFont().setBold(true);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill at index 1.
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        tse5.setBorderColor(0, "medium", 4, 0, 0.0);
        tse6 = new TableStyleElement(book);
        tse6.setFillColor(0, 4, 0, 0.0);
        tse6.setFillType(1);
        // tse6's fill at index 9, zero adjustment.
        tse6.setFillColor(1, 4, 9, 0.0);
        tse6.setFillColor(2, 4, 9, 0.0);
        // Named TableStyleDark7; seven codes follow.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark7");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * tse0 and tse1 use index 0 with the larger negative adjustment. tse2 to tse4 are bold with
     * slot 0 at index 1, and only tse4 has a border (double, code 5). tse5 is not bold, with slot
     * 0 at index 0 and a solid index-1 fill. tse6 has only a solid index-0 fill with Light1's
     * negative adjustment.
     */
    static TableStyle createTableStyleDark8(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // Same fill value as Medium8 and Medium22.
        tse0.setFillColor(1, 4, 0, -0.3499862666707358);
        tse0.setFillColor(2, 4, 0, -0.3499862666707358);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 0, -0.3499862666707358);
        tse1.setFillColor(2, 4, 0, -0.3499862666707358);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Slot 0 at index 1 on the bold elements.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        // The only border in this method: double, code 5, index 1.
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        // Unlike the Dark1 to Dark7 methods, tse5 here is not bold.
        tse5 = new TableStyleElement(book);
        // tse5's slot 0 is index 0, set before its fill type.
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        tse5.setFillColor(1, 4, 1, 0.0);
        tse5.setFillColor(2, 4, 1, 0.0);
        // tse6 sets no slot-0 color, only the solid fill below.
        tse6 = new TableStyleElement(book);
        // Fill type set first here because there is no slot-0 call before it.
        tse6.setFillType(1);
        tse6.setFillColor(1, 4, 0, -0.1499984740745262);
        tse6.setFillColor(2, 4, 0, -0.1499984740745262);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark8");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Dark8's layout with tse0, tse1 and tse6 on index 4 (adjustments differ) and tse5's solid
     * fill on the next index, 5. Dark10 uses 6 and 7, and Dark11 8 and 9, so in Dark9 to Dark11
     * the tse5 index is one above the others.
     */
    static TableStyle createTableStyleDark9(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 use index 4 with the smaller positive adjustment.
        tse0.setFillColor(1, 4, 4, 0.5999938962981048);
        tse0.setFillColor(2, 4, 4, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 4, 0.5999938962981048);
        tse1.setFillColor(2, 4, 4, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        // Bold elements keep slot 0 at index 1.
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        // tse5 is not bold; slot 0 at index 0 precedes its fill.
        tse5 = new TableStyleElement(book);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's solid fill uses index 5, one above the method's main index.
        tse5.setFillColor(1, 4, 5, 0.0);
        tse5.setFillColor(2, 4, 5, 0.0);
        // tse6 sets no slot 0, only a solid fill.
        tse6 = new TableStyleElement(book);
        tse6.setFillType(1);
        // tse6's fill at index 4 with the larger positive adjustment.
        tse6.setFillColor(1, 4, 4, 0.7999816888943144);
        tse6.setFillColor(2, 4, 4, 0.7999816888943144);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark9");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Main index 6 for tse0, tse1 and tse6, and index 7 for tse5, following Dark9's layout.
     */
    static TableStyle createTableStyleDark10(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 fill at index 6.
        tse0.setFillColor(1, 4, 6, 0.5999938962981048);
        tse0.setFillColor(2, 4, 6, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 6, 0.5999938962981048);
        tse1.setFillColor(2, 4, 6, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        // tse5 is not bold.
        tse5 = new TableStyleElement(book);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill at index 7, one above the main index.
        tse5.setFillColor(1, 4, 7, 0.0);
        tse5.setFillColor(2, 4, 7, 0.0);
        // tse6 has only a solid fill at index 6.
        tse6 = new TableStyleElement(book);
        tse6.setFillType(1);
        tse6.setFillColor(1, 4, 6, 0.7999816888943144);
        tse6.setFillColor(2, 4, 6, 0.7999816888943144);
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark10");
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }

    /**
     * Main index 8 and index 9 for tse5, the last method in the class.
     */
    static TableStyle createTableStyleDark11(Workbook book) {
        TableStyleElement tse0, tse1, tse2, tse3, tse4, tse5, tse6;
        tse0 = new TableStyleElement(book);
        tse0.setFillType(1);
        // tse0 and tse1 fill at index 8.
        tse0.setFillColor(1, 4, 8, 0.5999938962981048);
        tse0.setFillColor(2, 4, 8, 0.5999938962981048);
        tse1 = new TableStyleElement(book);
        tse1.setFillType(1);
        tse1.setFillColor(1, 4, 8, 0.5999938962981048);
        tse1.setFillColor(2, 4, 8, 0.5999938962981048);
        tse2 = new TableStyleElement(book);
        tse2.getFont().setBold(true);
        tse2.setFillColor(0, 4, 1, 0.0);
        tse3 = new TableStyleElement(book);
        tse3.getFont().setBold(true);
        tse3.setFillColor(0, 4, 1, 0.0);
        tse4 = new TableStyleElement(book);
        tse4.getFont().setBold(true);
        tse4.setFillColor(0, 4, 1, 0.0);
        tse4.setBorderColor(5, "double", 4, 1, 0.0);
        // tse5 is not bold and starts with slot 0 at index 0.
        tse5 = new TableStyleElement(book);
        tse5.setFillColor(0, 4, 0, 0.0);
        tse5.setFillType(1);
        // tse5's fill at index 9.
        tse5.setFillColor(1, 4, 9, 0.0);
        tse5.setFillColor(2, 4, 9, 0.0);
        // tse6 has only a solid fill, at index 8.
        tse6 = new TableStyleElement(book);
        tse6.setFillType(1);
        tse6.setFillColor(1, 4, 8, 0.7999816888943144);
        tse6.setFillColor(2, 4, 8, 0.7999816888943144);
        // Named TableStyleDark11; built after all elements, as in every method here.
        TableStyle ts = new TableStyle(book.getOrCreateScenarios(), "TableStyleDark11");
        // Same reverse registration as Light1: tse6 to code 0 first, tse0 to code 3 last.
        ts.addElement(0, 1, tse6);
        ts.addElement(9, 1, tse5);
        ts.addElement(10, 1, tse4);
        ts.addElement(8, 1, tse3);
        ts.addElement(7, 1, tse2);
        ts.addElement(5, 1, tse1);
        ts.addElement(3, 1, tse0);
        return ts;
    }
}
