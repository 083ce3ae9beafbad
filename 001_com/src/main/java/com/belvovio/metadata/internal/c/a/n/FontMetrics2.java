/*
 * Estimates a four-value box (xMin, yMin, xMax, yMax) for a font. It picks one of four static
 * tables from the style bits, looks up the family name there, and falls back to fixed fractions of
 * the units-per-em value when the name is missing. fromFontInfo is the only public factory: it
 * builds the fallback, swaps in a table entry on a key hit, then passes the result to scale. scale
 * multiplies each value by the font size and divides by units per em. The tables are filled once
 * during class initialization and are only read afterwards, and every returned object is a new
 * scaled instance.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shared.core.runtime.system.collections.Generic.Dictionary;

/**
 * Package-private value type with private setters, so code outside this class can only read an
 * instance. One type carries two kinds of numbers. Table entries and the fallback hold unscaled
 * values in the same units as getUnitsPerEm, while the objects returned by fromFontInfo hold those
 * values converted to the font's size. Keep the two apart: a returned object passed back through
 * scale would be divided by units per em a second time.
 */
class FontMetrics2 {
    /**
     * Table for fonts whose style has both bit 1 and bit 2 set. Each static block must stay below
     * the field it fills. Java runs static initializers in textual order, so the field is created
     * before its block runs, and naming the field in a block placed above its declaration is an
     * illegal forward reference that will not compile.
     */
    private static final Dictionary<String, FontMetrics2> boldItalicMetrics = new Dictionary<String, FontMetrics2>();

    static {
        // Arguments are positional in the order xMin, yMin, xMax, yMax, matching the four-float
        // constructor. Swapping two of them silently changes the scaled box, because nothing
        // checks them. The values are the unscaled numbers that scale later multiplies by
        // getSize() and divides by the font's own units per em.
        boldItalicMetrics.addItem("AngsanaUPC", new FontMetrics2(-205, 102, 700, 204));
        boldItalicMetrics.addItem("Angsana New", new FontMetrics2(-205, 102, 700, 204));
        boldItalicMetrics.addItem("Book Antiqua", new FontMetrics2(-268, 119, 530, 102));
        boldItalicMetrics.addItem("Aparajita", new FontMetrics2(-394, 122, 560, 102));
        boldItalicMetrics.addItem("Arial", new FontMetrics2(-217, 215, 530, 102));
        boldItalicMetrics.addItem("Arial Narrow", new FontMetrics2(-217, 215, 530, 102));
        boldItalicMetrics.addItem("Bodoni MT", new FontMetrics2(-154, 102, 495, 102));
        // An entry with zero for both minimums still counts as a hit, so scale turns those two
        // values into zero at every size. It does not fall back to the size-based estimate for
        // just those fields; the table entry is used whole.
        boldItalicMetrics.addItem("Bodoni MT Condensed", new FontMetrics2(0, 0, 544, 102));
        boldItalicMetrics.addItem("Bookman Old Style", new FontMetrics2(-256, 123, 530, 102));
        boldItalicMetrics.addItem("BrowalliaUPC", new FontMetrics2(-205, 102, 450, 102));
        boldItalicMetrics.addItem("Browallia New", new FontMetrics2(-205, 102, 450, 102));
        boldItalicMetrics.addItem("Calibri", new FontMetrics2(-232, 134, 512, 186));
        boldItalicMetrics.addItem("Calisto MT", new FontMetrics2(-180, 102, 530, 102));
        boldItalicMetrics.addItem("Cambria", new FontMetrics2(-105, 156, 510, 102));
        boldItalicMetrics.addItem("Candara", new FontMetrics2(-133, 20, 530, 102));
        boldItalicMetrics.addItem("Consolas", new FontMetrics2(-217, 194, 512, 194));
        boldItalicMetrics.addItem("Constantia", new FontMetrics2(-154, 102, 450, 100));
        boldItalicMetrics.addItem("Corbel", new FontMetrics2(-190, 120, 512, 102));
        boldItalicMetrics.addItem("CordiaUPC", new FontMetrics2(-205, 102, 798, 102));
        boldItalicMetrics.addItem("Cordia New", new FontMetrics2(-205, 102, 798, 102));
        boldItalicMetrics.addItem("Courier New", new FontMetrics2(-477, 205, 530, 102));
        boldItalicMetrics.addItem("Georgia", new FontMetrics2(-181, 120, 618, 120));
        boldItalicMetrics.addItem("Gill Sans MT", new FontMetrics2(-154, 102, 530, 102));
        boldItalicMetrics.addItem("Century Gothic", new FontMetrics2(-188, 184, 530, 102));
        boldItalicMetrics.addItem("Kokila", new FontMetrics2(-394, 122, 297, 122));
        boldItalicMetrics.addItem("Lucida Bright", new FontMetrics2(-200, 100, 800, 100));
        boldItalicMetrics.addItem("Lucida Fax", new FontMetrics2(-200, 100, 800, 100));
        boldItalicMetrics.addItem("Lucida Sans", new FontMetrics2(-200, 100, 800, 100));
        boldItalicMetrics.addItem("Lucida Sans Typewriter", new FontMetrics2(-200, 100, 800, 100));
        boldItalicMetrics.addItem("Palatino Linotype", new FontMetrics2(-256, 103, 530, 120));
        boldItalicMetrics.addItem("Perpetua", new FontMetrics2(-154, 102, 530, 102));
        boldItalicMetrics.addItem("Rockwell", new FontMetrics2(-154, 102, 530, 102));
        boldItalicMetrics.addItem("Century Schoolbook", new FontMetrics2(-205, 102, 530, 102));
        boldItalicMetrics.addItem("Segoe UI", new FontMetrics2(-178, 119, 530, 102));
        boldItalicMetrics.addItem("Tw Cen MT", new FontMetrics2(-152, 120, 530, 120));
        boldItalicMetrics.addItem("Times New Roman", new FontMetrics2(-223, 195, 530, 102));
        boldItalicMetrics.addItem("Trebuchet MS", new FontMetrics2(-261, 200, 530, 200));
        // This key and the six after it carry identical values, yet each needs its own entry.
        // Lookup is by the exact family-name string, so a group of related names cannot share one
        // key.
        boldItalicMetrics.addItem("DilleniaUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("EucrosiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("FreesiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("IrisUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("JasmineUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("KodchiangUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("LilyUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldItalicMetrics.addItem("Utsaah", new FontMetrics2(-168, 146, 307, 146));
        // After this block, a family missing from this table gets the fallback for bold-italic
        // styles. fromFontInfo never retries the bold, italic or regular tables, even when one of
        // them lists the same name.
        boldItalicMetrics.addItem("Verdana", new FontMetrics2(-139, 211, 773, 211));
    }

    /**
     * Table consulted when only bit 1 of the style is set. A style of 5 lands here: 5 & 1 is 1
     * while 5 & 2 is 0.
     */
    private static final Dictionary<String, FontMetrics2> boldMetrics = new Dictionary<String, FontMetrics2>();

    static {
        // This key appears in the bold and regular tables but not in the italic or bold-italic
        // ones. An italic request for it therefore returns the fallback fractions rather than any
        // of these numbers.
        boldMetrics.addItem("Agency FB", new FontMetrics2(-260, 120, 530, 120));
        boldMetrics.addItem("Aharoni", new FontMetrics2(-217, 150, 530, 102));
        boldMetrics.addItem("Angsana New", new FontMetrics2(-205, 102, 719, 102));
        boldMetrics.addItem("AngsanaUPC", new FontMetrics2(-205, 102, 719, 102));
        boldMetrics.addItem("Book Antiqua", new FontMetrics2(-268, 119, 530, 102));
        boldMetrics.addItem("Aparajita", new FontMetrics2(-394, 122, 560, 102));
        boldMetrics.addItem("Arial", new FontMetrics2(-217, 215, 530, 102));
        boldMetrics.addItem("Arial Narrow", new FontMetrics2(-217, 150, 530, 102));
        // This key exists only in the bold table. A request for the same name with neither style
        // bit set goes to the regular table, misses, and returns the fallback.
        boldMetrics.addItem("Arial Rounded MT Bold", new FontMetrics2(-205, 102, 530, 102));
        boldMetrics.addItem("Bell MT", new FontMetrics2(-205, 102, 570, 102));
        boldMetrics.addItem("Bodoni MT", new FontMetrics2(-154, 102, 495, 102));
        boldMetrics.addItem("Bodoni MT Condensed", new FontMetrics2(0, 0, 544, 102));
        boldMetrics.addItem("Bookman Old Style", new FontMetrics2(-256, 123, 530, 102));
        boldMetrics.addItem("Britannic Bold", new FontMetrics2(-212, 175, 600, 175));
        boldMetrics.addItem("Berlin Sans FB", new FontMetrics2(-260, 120, 530, 120));
        boldMetrics.addItem("Berlin Sans FB Demi", new FontMetrics2(-260, 120, 530, 120));
        boldMetrics.addItem("Browallia New", new FontMetrics2(-205, 102, 530, 102));
        boldMetrics.addItem("BrowalliaUPC", new FontMetrics2(-205, 102, 530, 102));
        boldMetrics.addItem("Calibri", new FontMetrics2(-232, 134, 512, 186));
        boldMetrics.addItem("Californian FB", new FontMetrics2(-266, 120, 530, 120));
        boldMetrics.addItem("Calisto MT", new FontMetrics2(-180, 102, 530, 102));
        boldMetrics.addItem("Cambria", new FontMetrics2(-105, 156, 510, 102));
        boldMetrics.addItem("Candara", new FontMetrics2(-133, 20, 530, 102));
        boldMetrics.addItem("Comic Sans MS", new FontMetrics2(-272, 175, 630, 175));
        boldMetrics.addItem("Consolas", new FontMetrics2(-217, 194, 512, 194));
        boldMetrics.addItem("Constantia", new FontMetrics2(-154, 102, 450, 100));
        boldMetrics.addItem("Copperplate Gothic Bold", new FontMetrics2(-206, 174, 525, 174));
        boldMetrics.addItem("Corbel", new FontMetrics2(-190, 120, 512, 102));
        boldMetrics.addItem("Cordia New", new FontMetrics2(-205, 102, 798, 102));
        boldMetrics.addItem("CordiaUPC", new FontMetrics2(-205, 102, 798, 102));
        boldMetrics.addItem("Courier New", new FontMetrics2(-477, 205, 530, 102));
        boldMetrics.addItem("David", new FontMetrics2(-217, 150, 530, 102));
        boldMetrics.addItem("Ebrima", new FontMetrics2(-178, 119, 512, 102));
        boldMetrics.addItem("Eras Bold ITC", new FontMetrics2(-154, 175, 530, 175));
        boldMetrics.addItem("Gadugi", new FontMetrics2(-178, 119, 530, 102));
        boldMetrics.addItem("Garamond", new FontMetrics2(-154, 102, 530, 102));
        boldMetrics.addItem("Gautami", new FontMetrics2(-600, 96, 652, 102));
        // The same family can carry different values per table. This entry's minimums differ from
        // the bold-italic and regular entries for the same key, so each style's numbers have to be
        // changed in their own table.
        boldMetrics.addItem("Georgia", new FontMetrics2(-180, 122, 618, 122));
        boldMetrics.addItem("Gill Sans MT", new FontMetrics2(-154, 102, 530, 102));
        boldMetrics.addItem("Gill Sans Ultra Bold Condensed", new FontMetrics2(-205, 102, 708, 102));
        boldMetrics.addItem("Gill Sans Ultra Bold", new FontMetrics2(-205, 102, 707, 102));
        boldMetrics.addItem("Gisha", new FontMetrics2(-178, 119, 452, 119));
        boldMetrics.addItem("Gill Sans MT Ext Condensed Bold", new FontMetrics2(-277, 130, 530, 130));
        boldMetrics.addItem("Century Gothic", new FontMetrics2(-188, 184, 530, 102));
        boldMetrics.addItem("Goudy Old Style", new FontMetrics2(-180, 117, 550, 117));
        boldMetrics.addItem("Iskoola Pota", new FontMetrics2(-190, 90, 512, 102));
        boldMetrics.addItem("Kalinga", new FontMetrics2(-300, 20, 250, 50));
        boldMetrics.addItem("Kartika", new FontMetrics2(-356, 72, 600, 102));
        boldMetrics.addItem("Khmer UI", new FontMetrics2(-178, 119, 530, 102));
        boldMetrics.addItem("Kokila", new FontMetrics2(-394, 122, 301, 122));
        boldMetrics.addItem("Lao UI", new FontMetrics2(-178, 119, 530, 102));
        boldMetrics.addItem("Latha", new FontMetrics2(-320, 120, 530, 102));
        boldMetrics.addItem("Lucida Bright", new FontMetrics2(-200, 100, 800, 100));
        boldMetrics.addItem("Leelawadee", new FontMetrics2(-178, 119, 452, 119));
        boldMetrics.addItem("Lucida Fax", new FontMetrics2(-200, 100, 800, 100));
        boldMetrics.addItem("Lucida Sans", new FontMetrics2(-200, 100, 800, 100));
        boldMetrics.addItem("Lucida Sans Typewriter", new FontMetrics2(-200, 100, 800, 100));
        boldMetrics.addItem("Levenim MT", new FontMetrics2(-217, 150, 530, 102));
        boldMetrics.addItem("Magneto", new FontMetrics2(-260, 120, 530, 120));
        boldMetrics.addItem("Sakkal Majalla", new FontMetrics2(-288, 119, 512, 102));
        boldMetrics.addItem("Malgun Gothic", new FontMetrics2(-400, 119, 627, 102));
        boldMetrics.addItem("Mangal", new FontMetrics2(-133, 120, 530, 120));
        boldMetrics.addItem("Microsoft JhengHei", new FontMetrics2(-178, 119, 512, 102));
        boldMetrics.addItem("Microsoft Uighur", new FontMetrics2(-154, 102, 512, 84));
        boldMetrics.addItem("Microsoft YaHei", new FontMetrics2(-178, 119, 655, 102));
        boldMetrics.addItem("Nina", new FontMetrics2(-144, 201, 689, 201));
        boldMetrics.addItem("Nirmala UI", new FontMetrics2(-178, 72, 530, 102));
        boldMetrics.addItem("Microsoft New Tai Lue", new FontMetrics2(-178, 119, 452, 119));
        boldMetrics.addItem("Palatino Linotype", new FontMetrics2(-208, 120, 530, 122));
        boldMetrics.addItem("Perpetua", new FontMetrics2(-154, 102, 530, 102));
        boldMetrics.addItem("Perpetua Titling MT", new FontMetrics2(-205, 102, 800, 102));
        boldMetrics.addItem("Microsoft PhagsPa", new FontMetrics2(-100, 200, 530, 102));
        boldMetrics.addItem("Raavi", new FontMetrics2(-320, 64, 440, 102));
        boldMetrics.addItem("Rockwell Condensed", new FontMetrics2(-205, 102, 530, 102));
        boldMetrics.addItem("Rockwell", new FontMetrics2(-160, 140, 530, 140));
        boldMetrics.addItem("Rockwell Extra Bold", new FontMetrics2(-160, 160, 530, 160));
        boldMetrics.addItem("Century Schoolbook", new FontMetrics2(-205, 102, 530, 102));
        boldMetrics.addItem("Script MT Bold", new FontMetrics2(-154, 102, 530, 102));
        boldMetrics.addItem("Segoe Condensed", new FontMetrics2(-237, 119, 614, 102));
        boldMetrics.addItem("Segoe Print", new FontMetrics2(-154, 102, 620, 102));
        boldMetrics.addItem("Segoe Script", new FontMetrics2(-133, 143, 634, 102));
        boldMetrics.addItem("Segoe UI", new FontMetrics2(-178, 119, 530, 102));
        boldMetrics.addItem("Segoe UI Semibold", new FontMetrics2(-178, 119, 530, 102));
        boldMetrics.addItem("Shonar Bangla", new FontMetrics2(-257, 109, 489, 102));
        boldMetrics.addItem("Shruti", new FontMetrics2(-320, 64, 545, 102));
        boldMetrics.addItem("Simplified Arabic", new FontMetrics2(-150, 100, 530, 102));
        boldMetrics.addItem("Tahoma", new FontMetrics2(-144, 201, 689, 201));
        boldMetrics.addItem("Microsoft Tai Le", new FontMetrics2(-178, 119, 452, 119));
        boldMetrics.addItem("Tw Cen MT", new FontMetrics2(-152, 120, 530, 120));
        boldMetrics.addItem("Tw Cen MT Condensed", new FontMetrics2(-154, 120, 530, 120));
        boldMetrics.addItem("Tw Cen MT Condensed Extra Bold", new FontMetrics2(-205, 130, 561, 130));
        boldMetrics.addItem("Times New Roman", new FontMetrics2(-223, 195, 530, 102));
        boldMetrics.addItem("Traditional Arabic", new FontMetrics2(-750, 100, 530, 102));
        boldMetrics.addItem("Trebuchet MS", new FontMetrics2(-261, 200, 530, 200));
        boldMetrics.addItem("Tunga", new FontMetrics2(-320, 64, 400, 102));
        boldMetrics.addItem("DilleniaUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("EucrosiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("FreesiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("IrisUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("JasmineUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("KodchiangUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("LilyUPC", new FontMetrics2(-133, 20, 1060, 204));
        boldMetrics.addItem("Utsaah", new FontMetrics2(-168, 146, 307, 146));
        boldMetrics.addItem("Vani", new FontMetrics2(-180, 122, 435, 122));
        boldMetrics.addItem("Verdana", new FontMetrics2(-139, 211, 773, 211));
        boldMetrics.addItem("Vijaya", new FontMetrics2(-220, 122, 312, 122));
        // Last bold entry; the same missing-name rule applies here as in the bold-italic table.
        boldMetrics.addItem("Vrinda", new FontMetrics2(-100, 50, 512, 102));
    }

    /**
     * Table consulted when bit 2 of the style is set and bit 1 is not, for example a style of 2 or
     * 6.
     */
    private static final Dictionary<String, FontMetrics2> italicMetrics = new Dictionary<String, FontMetrics2>();

    static {
        // Compare with the bold-italic entry for this key: the last value there is twice the one
        // here, so editing one style's row leaves the others unchanged.
        italicMetrics.addItem("Angsana New", new FontMetrics2(-205, 102, 700, 102));
        italicMetrics.addItem("AngsanaUPC", new FontMetrics2(-205, 102, 700, 102));
        italicMetrics.addItem("Book Antiqua", new FontMetrics2(-268, 119, 530, 102));
        italicMetrics.addItem("Aparajita", new FontMetrics2(-394, 122, 560, 102));
        italicMetrics.addItem("Arial", new FontMetrics2(-217, 150, 530, 102));
        italicMetrics.addItem("Arial Narrow", new FontMetrics2(-217, 150, 530, 102));
        italicMetrics.addItem("Bell MT", new FontMetrics2(-205, 102, 580, 102));
        italicMetrics.addItem("Bodoni MT Black", new FontMetrics2(-154, 102, 531, 102));
        italicMetrics.addItem("Bodoni MT Condensed", new FontMetrics2(0, 0, 544, 102));
        italicMetrics.addItem("Bodoni MT", new FontMetrics2(-154, 102, 495, 102));
        italicMetrics.addItem("Bookman Old Style", new FontMetrics2(-256, 123, 530, 102));
        italicMetrics.addItem("Browallia New", new FontMetrics2(-205, 102, 450, 102));
        italicMetrics.addItem("BrowalliaUPC", new FontMetrics2(-205, 102, 450, 102));
        italicMetrics.addItem("Brush Script MT", new FontMetrics2(-205, 102, 480, 102));
        italicMetrics.addItem("Calibri", new FontMetrics2(-232, 134, 512, 134));
        italicMetrics.addItem("Calibri Light", new FontMetrics2(-261, 104, 512, 134));
        italicMetrics.addItem("Californian FB", new FontMetrics2(-266, 102, 530, 102));
        italicMetrics.addItem("Calisto MT", new FontMetrics2(-180, 102, 530, 102));
        italicMetrics.addItem("Cambria", new FontMetrics2(-125, 116, 510, 102));
        italicMetrics.addItem("Candara", new FontMetrics2(-133, 20, 530, 102));
        italicMetrics.addItem("Consolas", new FontMetrics2(-266, 144, 512, 102));
        italicMetrics.addItem("Constantia", new FontMetrics2(-154, 102, 450, 100));
        italicMetrics.addItem("Corbel", new FontMetrics2(-190, 120, 512, 102));
        italicMetrics.addItem("Cordia New", new FontMetrics2(-205, 102, 798, 102));
        italicMetrics.addItem("CordiaUPC", new FontMetrics2(-205, 102, 798, 102));
        italicMetrics.addItem("Courier New", new FontMetrics2(-477, 84, 530, 102));
        italicMetrics.addItem("Elephant", new FontMetrics2(-133, 90, 300, 90));
        italicMetrics.addItem("Franklin Gothic Book", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Franklin Gothic Demi", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Franklin Gothic Heavy", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Franklin Gothic Medium", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Garamond", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Georgia", new FontMetrics2(-183, 96, 589, 96));
        italicMetrics.addItem("Gill Sans MT", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Century Gothic", new FontMetrics2(-197, 119, 530, 102));
        italicMetrics.addItem("Goudy Old Style", new FontMetrics2(-180, 71, 550, 71));
        // This key exists only in this table. With no style bits set, the regular table is
        // searched instead, misses, and the fallback is returned.
        italicMetrics.addItem("Harlow Solid Italic", new FontMetrics2(-212, 227, 650, 227));
        italicMetrics.addItem("High Tower Text", new FontMetrics2(-272, 102, 530, 102));
        italicMetrics.addItem("Kokila", new FontMetrics2(-394, 122, 289, 122));
        italicMetrics.addItem("Lucida Bright", new FontMetrics2(-200, 100, 800, 100));
        italicMetrics.addItem("Lucida Calligraphy", new FontMetrics2(-200, 100, 800, 100));
        italicMetrics.addItem("Lucida Fax", new FontMetrics2(-200, 100, 800, 100));
        italicMetrics.addItem("Lucida Handwriting", new FontMetrics2(-200, 100, 800, 100));
        italicMetrics.addItem("Lucida Sans", new FontMetrics2(-200, 100, 800, 100));
        italicMetrics.addItem("Lucida Sans Typewriter", new FontMetrics2(-200, 100, 800, 100));
        italicMetrics.addItem("Palatino Linotype", new FontMetrics2(-208, 120, 530, 120));
        italicMetrics.addItem("Perpetua", new FontMetrics2(-154, 102, 530, 102));
        italicMetrics.addItem("Rage Italic", new FontMetrics2(-217, 119, 530, 102));
        italicMetrics.addItem("Rockwell", new FontMetrics2(-160, 102, 530, 102));
        italicMetrics.addItem("Century Schoolbook", new FontMetrics2(-205, 102, 530, 102));
        italicMetrics.addItem("Segoe UI", new FontMetrics2(-178, 119, 530, 102));
        italicMetrics.addItem("Tw Cen MT", new FontMetrics2(-152, 120, 530, 120));
        italicMetrics.addItem("Times New Roman", new FontMetrics2(-223, 100, 530, 102));
        italicMetrics.addItem("Trebuchet MS", new FontMetrics2(-261, 127, 530, 127));
        italicMetrics.addItem("DilleniaUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("EucrosiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("FreesiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("IrisUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("JasmineUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("KodchiangUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("LilyUPC", new FontMetrics2(-133, 20, 1060, 204));
        italicMetrics.addItem("Utsaah", new FontMetrics2(-168, 102, 329, 102));
        italicMetrics.addItem("Verdana", new FontMetrics2(-180, 120, 679, 120));
        italicMetrics.addItem("Vivaldi", new FontMetrics2(-217, 77, 550, 77));
    }

    /**
     * Largest table, used whenever neither bit 1 nor bit 2 is set. That covers a style of 0 and
     * also values such as 4 or 8, whose only set bits are ones this class ignores.
     */
    private static final Dictionary<String, FontMetrics2> regularMetrics = new Dictionary<String, FontMetrics2>();

    static {
        regularMetrics.addItem("Agency FB", new FontMetrics2(-260, 102, 530, 102));
        regularMetrics.addItem("Algerian", new FontMetrics2(-242, 117, 550, 117));
        regularMetrics.addItem("Andalus", new FontMetrics2(-750, 100, 530, 102));
        regularMetrics.addItem("Angsana New", new FontMetrics2(-205, 102, 706, 102));
        regularMetrics.addItem("AngsanaUPC", new FontMetrics2(-205, 102, 706, 102));
        regularMetrics.addItem("Aparajita", new FontMetrics2(-394, 122, 560, 102));
        regularMetrics.addItem("Arabic Typesetting", new FontMetrics2(-400, 20, 530, 102));
        // Worked example for this entry, with unitsPerEm 2048 and size 12: xMin = 12 × -217 / 2048
        // ≈ -1.2715, yMin = 12 × 150 / 2048 ≈ 0.8789, xMax = 12 × 530 / 2048 ≈ 3.1055, yMax = 12 ×
        // 102 / 2048 ≈ 0.5977. The table value stays the same whatever units per em the font
        // reports; only the divisor in scale changes.
        regularMetrics.addItem("Arial", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Arial Narrow", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Arial Unicode MS", new FontMetrics2(-205, 102, 632, 102));
        regularMetrics.addItem("Arial Black", new FontMetrics2(-256, 123, 530, 102));
        regularMetrics.addItem("Baskerville Old Face", new FontMetrics2(-225, 90, 450, 85));
        regularMetrics.addItem("Bauhaus 93", new FontMetrics2(-211, 214, 550, 214));
        regularMetrics.addItem("Bell MT", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Bernard MT Condensed", new FontMetrics2(-160, 130, 780, 130));
        regularMetrics.addItem("Book Antiqua", new FontMetrics2(-268, 119, 530, 102));
        regularMetrics.addItem("Bodoni MT Black", new FontMetrics2(-154, 102, 511, 102));
        regularMetrics.addItem("Bodoni MT Condensed", new FontMetrics2(0, 0, 544, 102));
        regularMetrics.addItem("Bodoni MT Poster Compressed", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Bodoni MT", new FontMetrics2(-154, 102, 495, 102));
        regularMetrics.addItem("Bookman Old Style", new FontMetrics2(-256, 123, 530, 102));
        regularMetrics.addItem("Bradley Hand ITC", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Berlin Sans FB", new FontMetrics2(-260, 102, 530, 102));
        regularMetrics.addItem("Broadway", new FontMetrics2(-292, 100, 530, 100));
        regularMetrics.addItem("Browallia New", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("BrowalliaUPC", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Bookshelf Symbol 7", new FontMetrics2(-24, 12, 66, 13));
        regularMetrics.addItem("Buxton Sketch", new FontMetrics2(-196, 120, 512, 102));
        regularMetrics.addItem("Calibri", new FontMetrics2(-232, 134, 512, 134));
        regularMetrics.addItem("Calibri Light", new FontMetrics2(-261, 104, 512, 134));
        regularMetrics.addItem("Californian FB", new FontMetrics2(-266, 102, 530, 102));
        regularMetrics.addItem("Calisto MT", new FontMetrics2(-180, 102, 530, 102));
        regularMetrics.addItem("Candara", new FontMetrics2(-133, 20, 530, 102));
        regularMetrics.addItem("Castellar", new FontMetrics2(-205, 102, 720, 102));
        regularMetrics.addItem("Century Schoolbook", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Centaur", new FontMetrics2(-205, 102, 430, 102));
        regularMetrics.addItem("Century", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Chiller", new FontMetrics2(-316, 102, 530, 102));
        regularMetrics.addItem("Colonna MT", new FontMetrics2(-205, 102, 450, 102));
        regularMetrics.addItem("Comic Sans MS", new FontMetrics2(-272, 175, 630, 175));
        regularMetrics.addItem("Consolas", new FontMetrics2(-266, 144, 512, 102));
        regularMetrics.addItem("Constantia", new FontMetrics2(-154, 102, 450, 100));
        regularMetrics.addItem("Cooper Black", new FontMetrics2(-238, 257, 530, 257));
        regularMetrics.addItem("Copperplate Gothic Light", new FontMetrics2(-199, 103, 508, 103));
        regularMetrics.addItem("Corbel", new FontMetrics2(-190, 120, 512, 102));
        regularMetrics.addItem("Cordia New", new FontMetrics2(-205, 102, 798, 102));
        regularMetrics.addItem("CordiaUPC", new FontMetrics2(-205, 102, 798, 102));
        regularMetrics.addItem("Courier New", new FontMetrics2(-477, 84, 530, 102));
        regularMetrics.addItem("Curlz MT", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("DaunPenh", new FontMetrics2(-45, 10, 400, 100));
        regularMetrics.addItem("David", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("DokChampa", new FontMetrics2(-217, 150, 674, 102));
        regularMetrics.addItem("Ebrima", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Elephant", new FontMetrics2(-133, 90, 300, 90));
        regularMetrics.addItem("Engravers MT", new FontMetrics2(-205, 102, 750, 102));
        regularMetrics.addItem("Eras Demi ITC", new FontMetrics2(-154, 120, 530, 120));
        regularMetrics.addItem("Eras Light ITC", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Eras Medium ITC", new FontMetrics2(-154, 120, 530, 120));
        regularMetrics.addItem("Estrangelo Edessa", new FontMetrics2(-73, 10, 512, 102));
        regularMetrics.addItem("Euphemia", new FontMetrics2(-75, 50, 512, 102));
        regularMetrics.addItem("Felix Titling", new FontMetrics2(-152, 104, 530, 104));
        regularMetrics.addItem("Forte", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Franklin Gothic Book", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Franklin Gothic Demi", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Franklin Gothic Demi Cond", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Franklin Gothic Heavy", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Franklin Gothic Medium", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Franklin Gothic Medium Cond", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("FrankRuehl", new FontMetrics2(-223, 100, 530, 102));
        regularMetrics.addItem("Freestyle Script", new FontMetrics2(-198, 102, 430, 102));
        regularMetrics.addItem("French Script MT", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Footlight MT Light", new FontMetrics2(-205, 102, 471, 102));
        regularMetrics.addItem("Gabriola", new FontMetrics2(-280, 140, 750, 140));
        regularMetrics.addItem("Gadugi", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Garamond", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Gautami", new FontMetrics2(-600, 96, 652, 102));
        regularMetrics.addItem("Georgia", new FontMetrics2(-181, 101, 594, 101));
        regularMetrics.addItem("Gigi", new FontMetrics2(-217, 121, 470, 121));
        regularMetrics.addItem("Gill Sans MT Condensed", new FontMetrics2(-154, 102, 402, 102));
        regularMetrics.addItem("Gill Sans MT", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Gisha", new FontMetrics2(-178, 119, 452, 119));
        regularMetrics.addItem("Gloucester MT Extra Condensed", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Century Gothic", new FontMetrics2(-197, 119, 530, 102));
        regularMetrics.addItem("Goudy Old Style", new FontMetrics2(-180, 82, 550, 82));
        regularMetrics.addItem("Goudy Stout", new FontMetrics2(-272, 160, 700, 160));
        regularMetrics.addItem("Harrington", new FontMetrics2(-266, 40, 530, 102));
        regularMetrics.addItem("Haettenschweiler", new FontMetrics2(-205, 102, 543, 164));
        regularMetrics.addItem("Microsoft Himalaya", new FontMetrics2(-51, 102, 330, 110));
        regularMetrics.addItem("High Tower Text", new FontMetrics2(-272, 102, 530, 102));
        regularMetrics.addItem("Impact", new FontMetrics2(-205, 102, 690, 102));
        regularMetrics.addItem("Imprint MT Shadow", new FontMetrics2(-170, 102, 560, 102));
        regularMetrics.addItem("Informal Roman", new FontMetrics2(-305, 102, 470, 102));
        regularMetrics.addItem("Iskoola Pota", new FontMetrics2(-190, 90, 460, 90));
        regularMetrics.addItem("Blackadder ITC", new FontMetrics2(-280, 132, 430, 132));
        regularMetrics.addItem("Edwardian Script ITC", new FontMetrics2(-289, 80, 380, 80));
        regularMetrics.addItem("Kristen ITC", new FontMetrics2(-266, 175, 560, 175));
        regularMetrics.addItem("Jokerman", new FontMetrics2(-217, 175, 530, 175));
        regularMetrics.addItem("Juice ITC", new FontMetrics2(-217, 121, 614, 121));
        regularMetrics.addItem("DFKai-SB", new FontMetrics2(-110, 50, 260, 51));
        regularMetrics.addItem("Kalinga", new FontMetrics2(-300, 20, 250, 50));
        regularMetrics.addItem("Kartika", new FontMetrics2(-356, 72, 600, 102));
        regularMetrics.addItem("Khmer UI", new FontMetrics2(100, 119, 530, 102));
        regularMetrics.addItem("Kokila", new FontMetrics2(-394, 122, 293, 122));
        regularMetrics.addItem("Kunstler Script", new FontMetrics2(-217, 119, 200, 25));
        regularMetrics.addItem("Lao UI", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Latha", new FontMetrics2(-320, 120, 530, 102));
        regularMetrics.addItem("Wide Latin", new FontMetrics2(-216, 256, 525, 240));
        regularMetrics.addItem("Lucida Bright", new FontMetrics2(-200, 100, 800, 100));
        regularMetrics.addItem("Leelawadee", new FontMetrics2(-178, 119, 452, 119));
        regularMetrics.addItem("Lucida Fax", new FontMetrics2(-200, 100, 800, 100));
        regularMetrics.addItem("Lucida Sans", new FontMetrics2(-200, 100, 800, 100));
        regularMetrics.addItem("Lucida Sans Typewriter", new FontMetrics2(-200, 100, 800, 100));
        regularMetrics.addItem("Lucida Console", new FontMetrics2(-205, 102, 579, 102));
        regularMetrics.addItem("Levenim MT", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Lucida Sans Unicode", new FontMetrics2(-205, 102, 579, 102));
        regularMetrics.addItem("Maiandra GD", new FontMetrics2(-221, 109, 614, 109));
        regularMetrics.addItem("Sakkal Majalla", new FontMetrics2(-288, 119, 512, 102));
        regularMetrics.addItem("Malgun Gothic", new FontMetrics2(-400, 119, 627, 102));
        regularMetrics.addItem("Mangal", new FontMetrics2(-133, 120, 530, 120));
        // An all-zero entry still beats the fallback. Once the key matches, scale multiplies
        // zeros, and the result is a zero box at every font size.
        regularMetrics.addItem("Marlett", new FontMetrics2(0, 0, 0, 0));
        regularMetrics.addItem("Matura MT Script Capitals", new FontMetrics2(-205, 102, 425, 102));
        regularMetrics.addItem("Microsoft Sans Serif", new FontMetrics2(-220, 102, 530, 102));
        regularMetrics.addItem("Mistral", new FontMetrics2(-217, 150, 480, 89));
        regularMetrics.addItem("Modern No. 20", new FontMetrics2(-90, 50, 265, 51));
        regularMetrics.addItem("Mongolian Baiti", new FontMetrics2(-304, 96, 512, 88));
        regularMetrics.addItem("MoolBoran", new FontMetrics2(-45, 10, 512, 102));
        regularMetrics.addItem("Miriam", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Miriam Fixed", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Microsoft JhengHei", new FontMetrics2(-178, 119, 512, 102));
        regularMetrics.addItem("Microsoft Uighur", new FontMetrics2(-154, 102, 512, 84));
        regularMetrics.addItem("Microsoft YaHei", new FontMetrics2(-178, 119, 655, 102));
        regularMetrics.addItem("Microsoft Yi Baiti", new FontMetrics2(6, 102, 512, 102));
        regularMetrics.addItem("Monotype Corsiva", new FontMetrics2(-246, 102, 530, 102));
        regularMetrics.addItem("MV Boli", new FontMetrics2(-340, 100, 430, 102));
        regularMetrics.addItem("Niagara Engraved", new FontMetrics2(-272, 102, 530, 102));
        regularMetrics.addItem("Niagara Solid", new FontMetrics2(-272, 120, 530, 120));
        regularMetrics.addItem("Nina", new FontMetrics2(-170, 130, 689, 130));
        regularMetrics.addItem("Nirmala UI", new FontMetrics2(-178, 72, 530, 102));
        regularMetrics.addItem("Narkisim", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Microsoft New Tai Lue", new FontMetrics2(-179, 119, 452, 119));
        regularMetrics.addItem("Nyala", new FontMetrics2(-175, 50, 1049, 209));
        regularMetrics.addItem("OCR A Extended", new FontMetrics2(-86, 170, 530, 125));
        regularMetrics.addItem("Old English Text MT", new FontMetrics2(-205, 102, 540, 102));
        regularMetrics.addItem("Onyx", new FontMetrics2(-205, 102, 559, 96));
        regularMetrics.addItem("MS Outlook", new FontMetrics2(-271, 102, 530, 102));
        regularMetrics.addItem("Palatino Linotype", new FontMetrics2(-208, 120, 530, 120));
        regularMetrics.addItem("Palace Script MT", new FontMetrics2(-150, 50, 300, 50));
        regularMetrics.addItem("Papyrus", new FontMetrics2(-412, 120, 470, 120));
        regularMetrics.addItem("Parchment", new FontMetrics2(-200, 102, 520, 102));
        regularMetrics.addItem("Perpetua Titling MT", new FontMetrics2(-170, 102, 840, 102));
        regularMetrics.addItem("Perpetua", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Microsoft PhagsPa", new FontMetrics2(-100, 200, 530, 102));
        regularMetrics.addItem("Plantagenet Cherokee", new FontMetrics2(-277, 123, 1048, 208));
        regularMetrics.addItem("Playbill", new FontMetrics2(-203, 96, 620, 96));
        regularMetrics.addItem("Poor Richard", new FontMetrics2(-200, 100, 475, 100));
        regularMetrics.addItem("Pristina", new FontMetrics2(-321, 120, 630, 120));
        regularMetrics.addItem("Raavi", new FontMetrics2(-320, 64, 440, 102));
        regularMetrics.addItem("Ravie", new FontMetrics2(-272, 120, 530, 120));
        regularMetrics.addItem("MS Reference Sans Serif", new FontMetrics2(-180, 120, 679, 120));
        regularMetrics.addItem("MS Reference Specialty", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Rockwell Condensed", new FontMetrics2(-205, 102, 530, 102));
        regularMetrics.addItem("Rockwell", new FontMetrics2(-160, 102, 530, 102));
        regularMetrics.addItem("Rod", new FontMetrics2(-217, 150, 530, 102));
        regularMetrics.addItem("Segoe Condensed", new FontMetrics2(-237, 119, 614, 102));
        regularMetrics.addItem("Segoe Marker", new FontMetrics2(-178, 119, 614, 102));
        regularMetrics.addItem("Segoe Print", new FontMetrics2(-133, 143, 612, 102));
        regularMetrics.addItem("Segoe Script", new FontMetrics2(-133, 143, 627, 102));
        regularMetrics.addItem("Segoe UI", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Segoe UI Light", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Segoe UI Semilight", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Segoe UI Symbol", new FontMetrics2(-178, 119, 530, 102));
        regularMetrics.addItem("Shonar Bangla", new FontMetrics2(-154, 102, 512, 102));
        regularMetrics.addItem("Showcard Gothic", new FontMetrics2(-260, 130, 530, 130));
        regularMetrics.addItem("Shruti", new FontMetrics2(-320, 64, 545, 102));
        // The next few entries use much smaller numbers than most rows. Because scale divides
        // every entry by the font's units per em, small values give a box that is just as small
        // after scaling, and there is no per-entry unit.
        regularMetrics.addItem("FangSong", new FontMetrics2(-22, 12, 65, 12));
        regularMetrics.addItem("SimHei", new FontMetrics2(-22, 12, 65, 12));
        regularMetrics.addItem("KaiTi", new FontMetrics2(-22, 12, 65, 12));
        regularMetrics.addItem("Simplified Arabic Fixed", new FontMetrics2(-150, 100, 530, 102));
        regularMetrics.addItem("Simplified Arabic", new FontMetrics2(-478, 100, 530, 102));
        regularMetrics.addItem("SimSun-ExtB", new FontMetrics2(-18, 12, 65, 12));
        regularMetrics.addItem("SketchFlow Print", new FontMetrics2(-154, 102, 512, 102));
        regularMetrics.addItem("Snap ITC", new FontMetrics2(-289, 383, 614, 383));
        regularMetrics.addItem("Stencil", new FontMetrics2(-275, 126, 724, 126));
        regularMetrics.addItem("Sylfaen", new FontMetrics2(-184, 95, 530, 102));
        regularMetrics.addItem("Symbol", new FontMetrics2(-223, 100, 530, 102));
        regularMetrics.addItem("Tahoma", new FontMetrics2(-170, 130, 689, 130));
        regularMetrics.addItem("Microsoft Tai Le", new FontMetrics2(-178, 119, 452, 119));
        regularMetrics.addItem("Tw Cen MT Condensed", new FontMetrics2(-154, 120, 530, 120));
        regularMetrics.addItem("Tw Cen MT", new FontMetrics2(-152, 120, 530, 120));
        regularMetrics.addItem("Tempus Sans ITC", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Times New Roman", new FontMetrics2(-223, 100, 530, 102));
        regularMetrics.addItem("Traditional Arabic", new FontMetrics2(-750, 100, 530, 102));
        regularMetrics.addItem("Trebuchet MS", new FontMetrics2(-261, 127, 530, 127));
        regularMetrics.addItem("Tunga", new FontMetrics2(-320, 64, 400, 102));
        regularMetrics.addItem("DilleniaUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("EucrosiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("FreesiaUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("IrisUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("JasmineUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("KodchiangUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("LilyUPC", new FontMetrics2(-133, 20, 1060, 204));
        regularMetrics.addItem("Utsaah", new FontMetrics2(-168, 102, 329, 102));
        regularMetrics.addItem("Vani", new FontMetrics2(-181, 101, 442, 101));
        regularMetrics.addItem("Verdana", new FontMetrics2(-180, 120, 679, 120));
        regularMetrics.addItem("Vijaya", new FontMetrics2(-220, 102, 313, 102));
        regularMetrics.addItem("Viner Hand ITC", new FontMetrics2(-154, 102, 530, 102));
        regularMetrics.addItem("Vladimir Script", new FontMetrics2(-217, 119, 530, 102));
        regularMetrics.addItem("Vrinda", new FontMetrics2(-100, 50, 512, 102));
        regularMetrics.addItem("Webdings", new FontMetrics2(-273, 100, 530, 100));
        regularMetrics.addItem("Wingdings", new FontMetrics2(-200, 100, 800, 100));
        regularMetrics.addItem("Wingdings 2", new FontMetrics2(-200, 100, 800, 100));
        // Final regular entry. Class initialization ends after this block, and the four tables are
        // not written again.
        regularMetrics.addItem("Wingdings 3", new FontMetrics2(-200, 100, 800, 100));
    }

    /**
     * Stores the four values exactly as given. It is used both for table rows, which hold unscaled
     * numbers, and by scale, which creates its result with the converted numbers. All four setters
     * run, so no field is left at its default of zero.
     */
    private FontMetrics2(float xMin, float yMin, float xMax, float yMax) {
        setXMin(xMin);
        setYMin(yMin);
        setXMax(xMax);
        setYMax(yMax);
    }

    // Fallback metrics derived from the em size when the font is not in the tables.
    private FontMetrics2(float size) {
        // The fractions are applied to units per em, not to the font size. After scale divides by
        // units per em, they reduce to fractions of the size. With unitsPerEm 2048 and size 12:
        // xMin = -245.76 becomes -1.44 (12 × 0.12), yMin and yMax = 102.4 become 0.6, and xMax =
        // 532.48 becomes 3.12.
        setXMin(-(size * 0.12f));
        setYMin(size * 0.05f);
        // The 0.26 factor makes the fallback's xMax about twice the magnitude of its xMin. yMin
        // and yMax share the same 0.05 factor, so the fallback gives them equal values.
        setXMax(size * 0.26f);
        setYMax(size * 0.05f);
    }

    /**
     * Each of the four fields is written only through its private setter during construction, and
     * nothing in the class writes it later.
     */
    private float xMin;

    public float getXMin() {
        return xMin;
    }

    /**
     * Private, like the other three setters, so a returned instance cannot be changed through its
     * public API and table rows stay as written.
     */
    private void setXMin(float xMin) {
        this.xMin = xMin;
    }

    /**
     * Second constructor argument; read only through getYMin.
     */
    private float yMin;

    public float getYMin() {
        return yMin;
    }

    private void setYMin(float yMin) {
        this.yMin = yMin;
    }

    /**
     * Third constructor argument; the value scale divides by units per em along with the other
     * three.
     */
    private float xMax;

    public float getXMax() {
        return xMax;
    }

    private void setXMax(float xMax) {
        this.xMax = xMax;
    }

    /**
     * Fourth constructor argument; in the fallback it always equals yMin.
     */
    private float yMax;

    public float getYMax() {
        return yMax;
    }

    private void setYMax(float yMax) {
        this.yMax = yMax;
    }

    // Style bit 1 selects bold, bit 2 selects italic.
    public static FontMetrics2 fromFontInfo(FontInfo fontInfo) {
        // The fallback is built on every call, even when a table hit replaces it right away. A
        // null fontInfo throws a NullPointerException on this line, before any style check runs.
        FontMetrics2 metrics = new FontMetrics2(fontInfo.getUnitsPerEm());
        // The combined test must come first. Otherwise a style of 3 would satisfy the bold-only
        // test and never reach the bold-italic table. A null family from getFamily() throws when
        // getName() is called here or in the later branches.
        if ((fontInfo.getStyle() & 1) == 1 && (fontInfo.getStyle() & 2) == 2) {
            // containsKey and get_Item are two separate lookups with the same exact name. A miss
            // leaves the fallback in place, and get_Item is reached only after a successful
            // containsKey.
            if (boldItalicMetrics.containsKey(fontInfo.getFamily().getName())) {
                metrics = boldItalicMetrics.get_Item(fontInfo.getFamily().getName());
            }
        } else if ((fontInfo.getStyle() & 1) == 1) {
            if (boldMetrics.containsKey(fontInfo.getFamily().getName())) {
                metrics = boldMetrics.get_Item(fontInfo.getFamily().getName());
            }
        } else if ((fontInfo.getStyle() & 2) == 2) {
            if (italicMetrics.containsKey(fontInfo.getFamily().getName())) {
                metrics = italicMetrics.get_Item(fontInfo.getFamily().getName());
            }
        } else {
            if (regularMetrics.containsKey(fontInfo.getFamily().getName())) {
                metrics = regularMetrics.get_Item(fontInfo.getFamily().getName());
            }
        }

        // Both hits and misses go through scale, so the caller always gets a new object. A table
        // row is never handed out, and no caller can reach the shared table instances.
        return scale(fontInfo, metrics);
    }

    // Converts metrics given in em units to the font's size.
    private static FontMetrics2 scale(FontInfo fontInfo, FontMetrics2 metrics) {
        // getUnitsPerEm is read here and also in fromFontInfo for the fallback, so both use the
        // same value within one call. The divisions below are floating point: a zero units per em
        // gives infinite or NaN values rather than an exception.
        int unitsPerEm = fontInfo.getUnitsPerEm();
        // Multiplying before dividing keeps the order of operations the same for all four values.
        // With size 12 and unitsPerEm 2048, a table xMin of -217 becomes 12 × -217 / 2048 ≈
        // -1.2715.
        float xMin = (fontInfo.getSize() * metrics.getXMin() / unitsPerEm);
        float yMin = (fontInfo.getSize() * metrics.getYMin() / unitsPerEm);
        float xMax = (fontInfo.getSize() * metrics.getXMax() / unitsPerEm);
        float yMax = (fontInfo.getSize() * metrics.getYMax() / unitsPerEm);

        // The result is a new instance that holds scaled values and is not cached, so repeated
        // calls with the same font produce equal but separate objects.
        return new FontMetrics2(xMin, yMin, xMax, yMax);
    }
}
