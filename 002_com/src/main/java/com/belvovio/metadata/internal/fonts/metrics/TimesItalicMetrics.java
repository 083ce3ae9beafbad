/*
 * Supplies fixed metrics for an italic Times face: an advance width per character code, cap
 * height, ascent, descent and x-height constants, a two-level kerning table, and character
 * encoding through a WinAnsiEncoding glyph map. The width array and the kerning dictionaries are
 * static, so they are filled once when the class is initialized and every instance shares them.
 * Each instance owns only its symbolic flag and its encoding object. The size-based getters
 * multiply the caller's size by a constant or a table value and never divide. encodeChar maps a
 * code through the encoding and returns a fixed substitute code when the map yields zero.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.common.platform.system.internal.encodings.GlyphEncoding;

/**
 * Each BaseFontMetrics getter here is answered from a constant or a static table, so two instances
 * differ only in the symbolic flag passed to the constructor and in their own encoding objects.
 */
public class TimesItalicMetrics extends BaseFontMetrics {
    /**
     * List of other names for this face; it stays null until the very end of the static
     * initializer, which creates it and adds the single entry "Times".
     */
    private static final com.belvovio.metadata.internal.common.platform.system.Collections.Generic.ItemList<String> aliases;
    /**
     * Advance widths indexed directly by character code 0 to 255. Slots the static initializer
     * never assigns, such as 0 through 31, keep Java's default of 0 and therefore measure as zero
     * width. A code below 0 or above 255 throws ArrayIndexOutOfBoundsException in getCharWidth,
     * because the array is indexed without a range check.
     */
    private final static int[] charWidths = new int[256];
    /**
     * Looked up by name once per instance, at construction. The name matches the string
     * getEncodingName returns, and both encodeChar and isEncodable query this object.
     */
    private final GlyphEncoding encoding = GlyphEncoding.forName("WinAnsiEncoding");
    /**
     * Outer key is the first character code, inner key is the code that follows it, and the value
     * is the adjustment for that pair. For example, outer 80 with inner 46 holds -135. The table
     * is built once in the static initializer and returned by getKerningPairs as it stands.
     */
    private final static com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<Integer, com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<Integer, Integer>> kerningPairs;
    /**
     * The only field isSymbolic reads; it is assigned only through the constructor and defaults to
     * false.
     */
    private boolean symbolic = false;

    /**
     * No-argument form that delegates to the boolean constructor with false, so a default instance
     * reports itself as not symbolic.
     */
    public TimesItalicMetrics() {
        this(false);
    }

    /**
     * The flag changes only what isSymbolic returns; none of the widths, the scale constants, the
     * kerning table or the encoding depend on it within this class.
     */
    public TimesItalicMetrics(boolean symbolic) {
        this.symbolic = symbolic;
    }

    @Override
    public String getEncodingName() {
        // Must name the same encoding that the encoding field is created from, or the reported
        // encoding name and the actual code mapping would disagree.
        return "WinAnsiEncoding";
    }

    @Override
    public String getFontName() {
        // Hyphenated form of the name, kept separate from the spaced form that getDisplayName
        // returns.
        return "Times-Italic";
    }

    @Override
    public String getDisplayName() {
        // Human-readable form with a space; no lookup in this class uses it.
        return "Times Italic";
    }

    @Override
    public int scaleCapHeight(int size) {
        // Multiplies without dividing, so size 12 gives 12 * 683 = 8196. The result is an int, so
        // a size above roughly 3.14 million overflows.
        return size * 683;
    }

    @Override
    public int scaleAscent(int size) {
        // Same scheme as the cap height: size 10 gives 10 * 653 = 6530. The ascent constant is
        // smaller than the cap-height constant of 683.
        return size * 653;
    }

    @Override
    public int scaleDescent(int size) {
        // The constant is negative, so a positive size gives a negative descent: size 10 gives
        // -2050. A negative size would flip the sign to positive.
        return size * -205;
    }

    @Override
    public int scaleXHeight(int size) {
        // Size 12 gives 12 * 441 = 5292, about two thirds of the 8196 that scaleCapHeight returns
        // for the same size.
        return size * 441;
    }

    @Override
    public int getCharWidth(int code, int size) {
        // Reads the width slot for the code exactly as passed and multiplies it by size. Code 65
        // at size 12 gives 12 * 611 = 7332. A code whose slot was never assigned, such as 0, gives
        // 0 at any size.
        return size * charWidths[code];
    }

    @Override
    public boolean isSymbolic() {
        // Reports the constructor argument unchanged.
        return symbolic;
    }

    @Override
    public com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<Integer, com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<Integer, Integer>> getKerningPairs() {
        // Returns the static table itself, so every instance and every caller receive the same
        // dictionary object. A lookup goes outer code first, then following code: outer 86 with
        // inner 111 yields -111, while a first code with no outer entry, such as 90, has no
        // adjustments at all.
        return kerningPairs;
    }

    @Override
    public int encodeChar(int code) {
        // Runs on every encodeChar call before the encoding is consulted.
        checkEncoding();
        // A result of 0 is read as "no mapping"; any non-zero result goes straight back to the
        // caller.
        final int n = this.encoding.getCode(code);
        if (n != 0) {
            return n;
        }
        // Reports the caller's original code rather than the mapped result, then falls through to
        // the substitute below. An input whose mapping comes back 0 is therefore reported once and
        // encoded as 35.
        reportUnmappedChar(code);
        // characters the encoding cannot map fall back to '#'
        return 35;
    }

    @Override
    public boolean isEncodable(char code) {
        // The char is widened to int for the lookup. Only a strictly positive mapping counts as
        // encodable. The encoding is queried directly rather than through encodeChar, so this
        // check never triggers reportUnmappedChar or checkEncoding.
        return this.encoding.getCode(code) > 0;
    }

    static {
        (TimesItalicMetrics.charWidths)[65] = 611;
        (TimesItalicMetrics.charWidths)[198] = 889;
        (TimesItalicMetrics.charWidths)[193] = 611;
        (TimesItalicMetrics.charWidths)[194] = 611;
        (TimesItalicMetrics.charWidths)[196] = 611;
        (TimesItalicMetrics.charWidths)[192] = 611;
        (TimesItalicMetrics.charWidths)[197] = 611;
        (TimesItalicMetrics.charWidths)[195] = 611;
        (TimesItalicMetrics.charWidths)[66] = 611;
        (TimesItalicMetrics.charWidths)[67] = 667;
        (TimesItalicMetrics.charWidths)[199] = 667;
        (TimesItalicMetrics.charWidths)[68] = 722;
        (TimesItalicMetrics.charWidths)[69] = 611;
        (TimesItalicMetrics.charWidths)[201] = 611;
        (TimesItalicMetrics.charWidths)[202] = 611;
        (TimesItalicMetrics.charWidths)[203] = 611;
        (TimesItalicMetrics.charWidths)[200] = 611;
        (TimesItalicMetrics.charWidths)[208] = 722;
        (TimesItalicMetrics.charWidths)[128] = 500;
        (TimesItalicMetrics.charWidths)[70] = 611;
        (TimesItalicMetrics.charWidths)[71] = 722;
        (TimesItalicMetrics.charWidths)[72] = 722;
        (TimesItalicMetrics.charWidths)[73] = 333;
        (TimesItalicMetrics.charWidths)[205] = 333;
        (TimesItalicMetrics.charWidths)[206] = 333;
        (TimesItalicMetrics.charWidths)[207] = 333;
        (TimesItalicMetrics.charWidths)[204] = 333;
        (TimesItalicMetrics.charWidths)[74] = 444;
        (TimesItalicMetrics.charWidths)[75] = 667;
        (TimesItalicMetrics.charWidths)[76] = 556;
        (TimesItalicMetrics.charWidths)[77] = 833;
        (TimesItalicMetrics.charWidths)[78] = 667;
        (TimesItalicMetrics.charWidths)[209] = 667;
        (TimesItalicMetrics.charWidths)[79] = 722;
        (TimesItalicMetrics.charWidths)[140] = 944;
        (TimesItalicMetrics.charWidths)[211] = 722;
        (TimesItalicMetrics.charWidths)[212] = 722;
        (TimesItalicMetrics.charWidths)[214] = 722;
        (TimesItalicMetrics.charWidths)[210] = 722;
        (TimesItalicMetrics.charWidths)[216] = 722;
        (TimesItalicMetrics.charWidths)[213] = 722;
        (TimesItalicMetrics.charWidths)[80] = 611;
        (TimesItalicMetrics.charWidths)[81] = 722;
        (TimesItalicMetrics.charWidths)[82] = 611;
        (TimesItalicMetrics.charWidths)[83] = 500;
        (TimesItalicMetrics.charWidths)[138] = 500;
        (TimesItalicMetrics.charWidths)[84] = 556;
        (TimesItalicMetrics.charWidths)[222] = 611;
        (TimesItalicMetrics.charWidths)[85] = 722;
        (TimesItalicMetrics.charWidths)[218] = 722;
        (TimesItalicMetrics.charWidths)[219] = 722;
        (TimesItalicMetrics.charWidths)[220] = 722;
        (TimesItalicMetrics.charWidths)[217] = 722;
        (TimesItalicMetrics.charWidths)[86] = 611;
        (TimesItalicMetrics.charWidths)[87] = 833;
        (TimesItalicMetrics.charWidths)[88] = 611;
        (TimesItalicMetrics.charWidths)[89] = 556;
        (TimesItalicMetrics.charWidths)[221] = 556;
        (TimesItalicMetrics.charWidths)[159] = 556;
        (TimesItalicMetrics.charWidths)[90] = 556;
        (TimesItalicMetrics.charWidths)[142] = 556;
        (TimesItalicMetrics.charWidths)[97] = 500;
        (TimesItalicMetrics.charWidths)[225] = 500;
        (TimesItalicMetrics.charWidths)[226] = 500;
        (TimesItalicMetrics.charWidths)[180] = 333;
        (TimesItalicMetrics.charWidths)[228] = 500;
        (TimesItalicMetrics.charWidths)[230] = 667;
        (TimesItalicMetrics.charWidths)[224] = 500;
        (TimesItalicMetrics.charWidths)[38] = 778;
        (TimesItalicMetrics.charWidths)[229] = 500;
        (TimesItalicMetrics.charWidths)[94] = 422;
        (TimesItalicMetrics.charWidths)[126] = 541;
        (TimesItalicMetrics.charWidths)[42] = 500;
        (TimesItalicMetrics.charWidths)[64] = 920;
        (TimesItalicMetrics.charWidths)[227] = 500;
        (TimesItalicMetrics.charWidths)[98] = 500;
        (TimesItalicMetrics.charWidths)[92] = 278;
        (TimesItalicMetrics.charWidths)[124] = 275;
        (TimesItalicMetrics.charWidths)[123] = 400;
        (TimesItalicMetrics.charWidths)[125] = 400;
        (TimesItalicMetrics.charWidths)[91] = 389;
        (TimesItalicMetrics.charWidths)[93] = 389;
        (TimesItalicMetrics.charWidths)[166] = 275;
        (TimesItalicMetrics.charWidths)[149] = 350;
        (TimesItalicMetrics.charWidths)[99] = 444;
        (TimesItalicMetrics.charWidths)[231] = 444;
        (TimesItalicMetrics.charWidths)[184] = 333;
        (TimesItalicMetrics.charWidths)[162] = 500;
        (TimesItalicMetrics.charWidths)[136] = 333;
        (TimesItalicMetrics.charWidths)[58] = 333;
        (TimesItalicMetrics.charWidths)[44] = 250;
        (TimesItalicMetrics.charWidths)[169] = 760;
        (TimesItalicMetrics.charWidths)[164] = 500;
        (TimesItalicMetrics.charWidths)[100] = 500;
        (TimesItalicMetrics.charWidths)[134] = 500;
        (TimesItalicMetrics.charWidths)[135] = 500;
        (TimesItalicMetrics.charWidths)[176] = 400;
        (TimesItalicMetrics.charWidths)[168] = 333;
        (TimesItalicMetrics.charWidths)[247] = 675;
        (TimesItalicMetrics.charWidths)[36] = 500;
        (TimesItalicMetrics.charWidths)[101] = 444;
        (TimesItalicMetrics.charWidths)[233] = 444;
        (TimesItalicMetrics.charWidths)[234] = 444;
        (TimesItalicMetrics.charWidths)[235] = 444;
        (TimesItalicMetrics.charWidths)[232] = 444;
        (TimesItalicMetrics.charWidths)[56] = 500;
        (TimesItalicMetrics.charWidths)[133] = 889;
        (TimesItalicMetrics.charWidths)[151] = 889;
        (TimesItalicMetrics.charWidths)[150] = 500;
        (TimesItalicMetrics.charWidths)[61] = 675;
        (TimesItalicMetrics.charWidths)[240] = 500;
        (TimesItalicMetrics.charWidths)[33] = 333;
        (TimesItalicMetrics.charWidths)[161] = 389;
        (TimesItalicMetrics.charWidths)[102] = 278;
        (TimesItalicMetrics.charWidths)[53] = 500;
        (TimesItalicMetrics.charWidths)[131] = 500;
        (TimesItalicMetrics.charWidths)[52] = 500;
        (TimesItalicMetrics.charWidths)[103] = 500;
        (TimesItalicMetrics.charWidths)[223] = 500;
        (TimesItalicMetrics.charWidths)[96] = 333;
        (TimesItalicMetrics.charWidths)[62] = 675;
        (TimesItalicMetrics.charWidths)[171] = 500;
        (TimesItalicMetrics.charWidths)[187] = 500;
        (TimesItalicMetrics.charWidths)[139] = 333;
        (TimesItalicMetrics.charWidths)[155] = 333;
        (TimesItalicMetrics.charWidths)[104] = 500;
        (TimesItalicMetrics.charWidths)[45] = 333;
        (TimesItalicMetrics.charWidths)[105] = 278;
        (TimesItalicMetrics.charWidths)[237] = 278;
        (TimesItalicMetrics.charWidths)[238] = 278;
        (TimesItalicMetrics.charWidths)[239] = 278;
        (TimesItalicMetrics.charWidths)[236] = 278;
        (TimesItalicMetrics.charWidths)[106] = 278;
        (TimesItalicMetrics.charWidths)[107] = 444;
        (TimesItalicMetrics.charWidths)[108] = 278;
        (TimesItalicMetrics.charWidths)[60] = 675;
        (TimesItalicMetrics.charWidths)[172] = 675;
        (TimesItalicMetrics.charWidths)[109] = 722;
        (TimesItalicMetrics.charWidths)[175] = 333;
        (TimesItalicMetrics.charWidths)[181] = 500;
        (TimesItalicMetrics.charWidths)[215] = 675;
        (TimesItalicMetrics.charWidths)[110] = 500;
        (TimesItalicMetrics.charWidths)[57] = 500;
        (TimesItalicMetrics.charWidths)[241] = 500;
        (TimesItalicMetrics.charWidths)[35] = 500;
        (TimesItalicMetrics.charWidths)[111] = 500;
        (TimesItalicMetrics.charWidths)[243] = 500;
        (TimesItalicMetrics.charWidths)[244] = 500;
        (TimesItalicMetrics.charWidths)[246] = 500;
        (TimesItalicMetrics.charWidths)[156] = 667;
        (TimesItalicMetrics.charWidths)[242] = 500;
        (TimesItalicMetrics.charWidths)[49] = 500;
        (TimesItalicMetrics.charWidths)[189] = 750;
        (TimesItalicMetrics.charWidths)[188] = 750;
        (TimesItalicMetrics.charWidths)[185] = 300;
        (TimesItalicMetrics.charWidths)[170] = 276;
        (TimesItalicMetrics.charWidths)[186] = 310;
        (TimesItalicMetrics.charWidths)[248] = 500;
        (TimesItalicMetrics.charWidths)[245] = 500;
        (TimesItalicMetrics.charWidths)[112] = 500;
        (TimesItalicMetrics.charWidths)[182] = 523;
        (TimesItalicMetrics.charWidths)[40] = 333;
        (TimesItalicMetrics.charWidths)[41] = 333;
        (TimesItalicMetrics.charWidths)[37] = 833;
        (TimesItalicMetrics.charWidths)[46] = 250;
        (TimesItalicMetrics.charWidths)[183] = 250;
        (TimesItalicMetrics.charWidths)[137] = 1000;
        (TimesItalicMetrics.charWidths)[43] = 675;
        (TimesItalicMetrics.charWidths)[177] = 675;
        (TimesItalicMetrics.charWidths)[113] = 500;
        (TimesItalicMetrics.charWidths)[63] = 500;
        (TimesItalicMetrics.charWidths)[191] = 500;
        (TimesItalicMetrics.charWidths)[34] = 420;
        (TimesItalicMetrics.charWidths)[132] = 556;
        (TimesItalicMetrics.charWidths)[147] = 556;
        (TimesItalicMetrics.charWidths)[148] = 556;
        (TimesItalicMetrics.charWidths)[145] = 333;
        (TimesItalicMetrics.charWidths)[146] = 333;
        (TimesItalicMetrics.charWidths)[130] = 333;
        (TimesItalicMetrics.charWidths)[39] = 214;
        (TimesItalicMetrics.charWidths)[114] = 389;
        (TimesItalicMetrics.charWidths)[174] = 760;
        (TimesItalicMetrics.charWidths)[115] = 389;
        (TimesItalicMetrics.charWidths)[154] = 389;
        (TimesItalicMetrics.charWidths)[167] = 500;
        (TimesItalicMetrics.charWidths)[59] = 333;
        (TimesItalicMetrics.charWidths)[55] = 500;
        (TimesItalicMetrics.charWidths)[54] = 500;
        (TimesItalicMetrics.charWidths)[47] = 278;
        (TimesItalicMetrics.charWidths)[32] = 250;
        (TimesItalicMetrics.charWidths)[163] = 500;
        (TimesItalicMetrics.charWidths)[116] = 278;
        (TimesItalicMetrics.charWidths)[254] = 500;
        (TimesItalicMetrics.charWidths)[51] = 500;
        (TimesItalicMetrics.charWidths)[190] = 750;
        (TimesItalicMetrics.charWidths)[179] = 300;
        (TimesItalicMetrics.charWidths)[152] = 333;
        (TimesItalicMetrics.charWidths)[153] = 980;
        (TimesItalicMetrics.charWidths)[50] = 500;
        (TimesItalicMetrics.charWidths)[178] = 300;
        (TimesItalicMetrics.charWidths)[117] = 500;
        (TimesItalicMetrics.charWidths)[250] = 500;
        (TimesItalicMetrics.charWidths)[251] = 500;
        (TimesItalicMetrics.charWidths)[252] = 500;
        (TimesItalicMetrics.charWidths)[249] = 500;
        (TimesItalicMetrics.charWidths)[95] = 500;
        (TimesItalicMetrics.charWidths)[118] = 444;
        (TimesItalicMetrics.charWidths)[119] = 667;
        (TimesItalicMetrics.charWidths)[120] = 444;
        (TimesItalicMetrics.charWidths)[121] = 444;
        (TimesItalicMetrics.charWidths)[253] = 444;
        (TimesItalicMetrics.charWidths)[255] = 444;
        (TimesItalicMetrics.charWidths)[165] = 500;
        (TimesItalicMetrics.charWidths)[122] = 389;
        (TimesItalicMetrics.charWidths)[158] = 389;
        (TimesItalicMetrics.charWidths)[48] = 500;
        // The outer table must exist before the first tryGetValue below, since every lookup and
        // registration goes through this static field. The width assignments above do not touch
        // it, so their order relative to this line does not matter.
        kerningPairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
        // kerning adjustments keyed by the first character, then by the following character
        com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary pairs = null;
        // One-element array used as an out slot: after each tryGetValue call the code reads slot 0
        // back into pairs, so the array carries the lookup's inner dictionary out of the call.
        final com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary[] dictionary = { pairs };
        // Get-or-create step, repeated for every outer code in this block: look up the code, copy
        // slot 0 into pairs, and only when the lookup reports no entry create an inner dictionary
        // and register it under that code. Each outer code appears once in this initializer, so on
        // the freshly created table the create branch supplies each inner table.
        boolean found = TimesItalicMetrics.kerningPairs.tryGetValue(79, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            // Registration happens before any entries are added; the addItem calls that follow go
            // to the local pairs object that was just registered.
            TimesItalicMetrics.kerningPairs.addItem(79, pairs);
        }
        // Eight entries under outer 79. The zero values at 46 and 44 are stored explicitly, so a
        // lookup of those pairs finds an entry of 0 rather than no entry.
        pairs.addItem(65, -55);
        pairs.addItem(87, -50);
        pairs.addItem(89, -50);
        pairs.addItem(84, -40);
        pairs.addItem(46, 0);
        pairs.addItem(86, -50);
        pairs.addItem(88, -40);
        pairs.addItem(44, 0);
        // Puts the current inner table back into slot 0 before the next lookup. The statement
        // after that lookup replaces pairs with whatever slot 0 then holds.
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(107, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(107, pairs);
        }
        // All three adjustments under outer 107 are the same value, -10.
        pairs.addItem(111, -10);
        pairs.addItem(121, -10);
        pairs.addItem(101, -10);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(112, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(112, pairs);
        }
        // Outer 112 holds a single pair, and its value is zero, so the pair exists but changes
        // nothing.
        pairs.addItem(121, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(80, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(80, pairs);
        }
        // Outer 80 gives its two largest reductions, -135, to inner 46 and 44. Inner 65 is next at
        // -90, and the remaining three entries are -80.
        pairs.addItem(111, -80);
        pairs.addItem(97, -80);
        pairs.addItem(65, -90);
        pairs.addItem(46, -135);
        pairs.addItem(101, -80);
        pairs.addItem(44, -135);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(86, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(86, pairs);
        }
        // Outer 86 holds thirteen pairs, ranging from 0 for inner 71 to -129 for inner 44 and 46.
        pairs.addItem(111, -111);
        pairs.addItem(79, -30);
        pairs.addItem(58, -65);
        pairs.addItem(71, 0);
        pairs.addItem(44, -129);
        pairs.addItem(59, -74);
        pairs.addItem(45, -55);
        pairs.addItem(105, -74);
        pairs.addItem(65, -60);
        pairs.addItem(97, -111);
        pairs.addItem(117, -74);
        pairs.addItem(46, -129);
        pairs.addItem(101, -111);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(118, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(118, pairs);
        }
        // Three of the five pairs under outer 118 are zero; only inner 46 and 44 adjust, each by
        // -74.
        pairs.addItem(111, 0);
        pairs.addItem(97, 0);
        pairs.addItem(46, -74);
        pairs.addItem(101, 0);
        pairs.addItem(44, -74);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(32, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(32, pairs);
        }
        // Outer 32 is itself a table key, and so are the inner codes 147 and 145, which hold
        // explicit zeros. The strongest adjustment here is -75 for inner 89.
        pairs.addItem(65, -18);
        pairs.addItem(87, -40);
        pairs.addItem(147, 0);
        pairs.addItem(89, -75);
        pairs.addItem(84, -18);
        pairs.addItem(145, 0);
        pairs.addItem(86, -35);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(97, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(97, pairs);
        }
        // Seven pairs under outer 97; inner 103 at -10 is the only non-zero value among them.
        pairs.addItem(119, 0);
        pairs.addItem(116, 0);
        pairs.addItem(121, 0);
        pairs.addItem(112, 0);
        pairs.addItem(103, -10);
        pairs.addItem(98, 0);
        pairs.addItem(118, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(70, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(70, pairs);
        }
        // Outer 70 ranges from -45 for inner 105 to -135 for inner 46 and 44. Inner 65 at -115 is
        // also among the larger reductions in the table.
        pairs.addItem(111, -105);
        pairs.addItem(105, -45);
        pairs.addItem(114, -55);
        pairs.addItem(97, -75);
        pairs.addItem(65, -115);
        pairs.addItem(46, -135);
        pairs.addItem(101, -75);
        pairs.addItem(44, -135);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(85, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(85, pairs);
        }
        // Three pairs under outer 85: -40 for inner 65 and -25 for both 46 and 44.
        pairs.addItem(65, -40);
        pairs.addItem(46, -25);
        pairs.addItem(44, -25);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(100, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(100, pairs);
        }
        // Every pair under outer 100 is zero. Inner 100 equals the outer key, which is allowed
        // because the two levels are separate dictionaries.
        pairs.addItem(100, 0);
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(118, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(83, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(83, pairs);
        }
        // Outer 83 holds only two zero-valued pairs, with inner 46 and 44.
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(122, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(122, pairs);
        }
        // Outer 122 holds two zero-valued pairs, with inner 111 and 101.
        pairs.addItem(111, 0);
        pairs.addItem(101, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(68, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(68, pairs);
        }
        // Outer 68 adjusts inner 87, 89 and 86 by -40 each and inner 65 by -35, and stores zeros
        // for 46 and 44.
        pairs.addItem(65, -35);
        pairs.addItem(87, -40);
        pairs.addItem(89, -40);
        pairs.addItem(46, 0);
        pairs.addItem(86, -40);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(146, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(146, pairs);
        }
        // Outer 146 contains itself as an inner key at -111, the same reduction as inner 32. Inner
        // 148 and 108 are zero.
        pairs.addItem(148, 0);
        pairs.addItem(100, -25);
        pairs.addItem(32, -111);
        pairs.addItem(146, -111);
        pairs.addItem(114, -25);
        pairs.addItem(116, -30);
        pairs.addItem(108, 0);
        pairs.addItem(115, -40);
        pairs.addItem(118, -10);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(58, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(58, pairs);
        }
        // Outer 58 holds one zero-valued pair, with inner 32.
        pairs.addItem(32, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(119, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(119, pairs);
        }
        // Outer 119 mirrors outer 118 in its non-zero values: -74 for inner 46 and 44, with zeros
        // for the vowel-range codes it lists.
        pairs.addItem(111, 0);
        pairs.addItem(97, 0);
        pairs.addItem(104, 0);
        pairs.addItem(46, -74);
        pairs.addItem(101, 0);
        pairs.addItem(44, -74);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(75, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(75, pairs);
        }
        // Five pairs under outer 75, from -35 for inner 101 to -50 for inner 79.
        pairs.addItem(111, -40);
        pairs.addItem(79, -50);
        pairs.addItem(117, -40);
        pairs.addItem(121, -40);
        pairs.addItem(101, -35);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(82, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(82, pairs);
        }
        // Outer 82 keeps an explicit zero for inner 84 between non-zero entries of -18 and -40.
        pairs.addItem(79, -40);
        pairs.addItem(87, -18);
        pairs.addItem(85, -40);
        pairs.addItem(89, -18);
        pairs.addItem(84, 0);
        pairs.addItem(86, -18);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(145, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(145, pairs);
        }
        // Outer 145 pairs with itself at -111, while inner 65 is zero.
        pairs.addItem(65, 0);
        pairs.addItem(145, -111);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(103, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(103, pairs);
        }
        // Nine pairs under outer 103. Most are zero; inner 46 is -15, and inner 103, 101 and 44
        // are -10.
        pairs.addItem(111, 0);
        pairs.addItem(105, 0);
        pairs.addItem(114, 0);
        pairs.addItem(97, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, -15);
        pairs.addItem(103, -10);
        pairs.addItem(101, -10);
        pairs.addItem(44, -10);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(66, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(66, pairs);
        }
        // Outer 66 adjusts inner 65 by -25 and inner 85 by -10; its 46 and 44 entries are zero.
        pairs.addItem(65, -25);
        pairs.addItem(85, -10);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(98, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(98, pairs);
        }
        // Outer 98 has non-zero values only for inner 117, at -20, and inner 46, at -40.
        pairs.addItem(117, -20);
        pairs.addItem(121, 0);
        pairs.addItem(46, -40);
        pairs.addItem(108, 0);
        pairs.addItem(98, 0);
        pairs.addItem(118, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(81, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(81, pairs);
        }
        // Outer 81 adjusts only inner 85, by -10; its two other pairs are zero.
        pairs.addItem(85, -10);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(44, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(44, pairs);
        }
        // Outer 44 gives inner 148 and 146 the deepest reduction in its group, -140, and keeps an
        // explicit zero for inner 32.
        pairs.addItem(148, -140);
        pairs.addItem(32, 0);
        pairs.addItem(146, -140);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(102, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(102, pairs);
        }
        pairs.addItem(148, 0);
        pairs.addItem(111, 0);
        pairs.addItem(105, -20);
        // Unlike the negative entries around it, this adjustment is positive, 92, so it adds space
        // between outer 102 and inner 146 instead of removing it.
        pairs.addItem(146, 92);
        pairs.addItem(97, 0);
        pairs.addItem(102, -18);
        pairs.addItem(46, -15);
        pairs.addItem(108, 0);
        pairs.addItem(101, 0);
        pairs.addItem(44, -10);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(84, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(84, pairs);
        }
        // Outer 84 holds sixteen pairs. Inner 111, 97 and 101 share -92, and inner 104 is the one
        // zero entry.
        pairs.addItem(111, -92);
        pairs.addItem(79, -18);
        pairs.addItem(119, -74);
        pairs.addItem(58, -55);
        pairs.addItem(114, -55);
        pairs.addItem(104, 0);
        pairs.addItem(44, -74);
        pairs.addItem(59, -65);
        pairs.addItem(45, -74);
        pairs.addItem(105, -55);
        pairs.addItem(65, -50);
        pairs.addItem(97, -92);
        pairs.addItem(117, -55);
        pairs.addItem(121, -74);
        pairs.addItem(46, -74);
        pairs.addItem(101, -92);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(121, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(121, pairs);
        }
        // Outer 121 repeats the pattern of outer 118 with smaller values: -55 for inner 46 and 44,
        // zero elsewhere.
        pairs.addItem(111, 0);
        pairs.addItem(97, 0);
        pairs.addItem(46, -55);
        pairs.addItem(101, 0);
        pairs.addItem(44, -55);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(120, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(120, pairs);
        }
        // Outer 120 holds one zero-valued pair, with inner 101.
        pairs.addItem(101, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(101, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(101, pairs);
        }
        // Nine pairs under outer 101, from 0 for inner 112 and 98 to -40 for inner 103.
        pairs.addItem(119, -15);
        pairs.addItem(121, -30);
        pairs.addItem(112, 0);
        pairs.addItem(46, -15);
        pairs.addItem(103, -40);
        pairs.addItem(98, 0);
        pairs.addItem(120, -20);
        pairs.addItem(118, -15);
        pairs.addItem(44, -10);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(99, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(99, pairs);
        }
        // Outer 99 adjusts inner 107 by -20 and inner 104 by -15, and stores zeros for its other
        // four pairs.
        pairs.addItem(107, -20);
        pairs.addItem(104, -15);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(108, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(87, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(87, pairs);
        }
        // Fourteen pairs under outer 87. Inner 111, 44, 97, 46 and 101 share -92, and inner 104 is
        // zero.
        pairs.addItem(111, -92);
        pairs.addItem(79, -25);
        pairs.addItem(58, -65);
        pairs.addItem(104, 0);
        pairs.addItem(44, -92);
        pairs.addItem(59, -65);
        pairs.addItem(45, -37);
        pairs.addItem(105, -55);
        pairs.addItem(65, -60);
        pairs.addItem(97, -92);
        pairs.addItem(117, -55);
        pairs.addItem(121, -70);
        pairs.addItem(46, -92);
        pairs.addItem(101, -92);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(104, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(104, pairs);
        }
        // Outer 104 holds a single zero pair, with inner 121.
        pairs.addItem(121, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(71, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(71, pairs);
        }
        // Outer 71 holds zeros for inner 46 and 44 only.
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(105, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(105, pairs);
        }
        // Outer 105 holds one zero pair, with inner 118.
        pairs.addItem(118, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(65, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(65, pairs);
        }
        // Outer 65 holds sixteen pairs. Inner 86 at -105 is its deepest reduction, and inner 112
        // and 148 are zero. For example, the sequence 65 then 86 finds -105.
        pairs.addItem(79, -40);
        pairs.addItem(146, -37);
        pairs.addItem(119, -55);
        pairs.addItem(87, -95);
        pairs.addItem(67, -30);
        pairs.addItem(112, 0);
        pairs.addItem(81, -40);
        pairs.addItem(71, -35);
        pairs.addItem(86, -105);
        pairs.addItem(118, -55);
        pairs.addItem(148, 0);
        pairs.addItem(85, -50);
        pairs.addItem(117, -20);
        pairs.addItem(89, -55);
        pairs.addItem(121, -55);
        pairs.addItem(84, -37);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(147, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(147, pairs);
        }
        // Outer 147 holds two zero pairs, with inner 65 and 145.
        pairs.addItem(65, 0);
        pairs.addItem(145, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(78, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(78, pairs);
        }
        // Outer 78 adjusts only inner 65, by -27.
        pairs.addItem(65, -27);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(115, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(115, pairs);
        }
        // Outer 115 holds one zero pair, with inner 119.
        pairs.addItem(119, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(111, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(111, pairs);
        }
        // Outer 111 adjusts inner 103 and 118 by -10 and stores zeros for 119, 121 and 120.
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        pairs.addItem(103, -10);
        pairs.addItem(120, 0);
        pairs.addItem(118, -10);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(114, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(114, pairs);
        }
        // Outer 114 is the largest group, with twenty-two pairs. The deepest values are -111 for
        // inner 44 and 46, several inner codes get -37, and more than half of the entries are
        // zero.
        pairs.addItem(111, -45);
        pairs.addItem(100, -37);
        pairs.addItem(107, 0);
        pairs.addItem(114, 0);
        pairs.addItem(99, -37);
        pairs.addItem(112, 0);
        pairs.addItem(103, -37);
        pairs.addItem(108, 0);
        pairs.addItem(113, -37);
        pairs.addItem(118, 0);
        pairs.addItem(44, -111);
        pairs.addItem(45, -20);
        pairs.addItem(105, 0);
        pairs.addItem(109, 0);
        pairs.addItem(97, -15);
        pairs.addItem(117, 0);
        pairs.addItem(116, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, -111);
        pairs.addItem(110, 0);
        pairs.addItem(115, -10);
        pairs.addItem(101, -37);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(108, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(108, pairs);
        }
        // Outer 108 holds two zero pairs, with inner 119 and 121.
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(76, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(76, pairs);
        }
        // Seven pairs under outer 76: -55 for inner 87 and 86, -37 for inner 146, and a zero for
        // inner 148.
        pairs.addItem(148, 0);
        pairs.addItem(146, -37);
        pairs.addItem(87, -55);
        pairs.addItem(89, -20);
        pairs.addItem(121, -30);
        pairs.addItem(84, -20);
        pairs.addItem(86, -55);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(148, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(148, pairs);
        }
        // Outer 148 holds one zero pair, with inner 32.
        pairs.addItem(32, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(109, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(109, pairs);
        }
        // Outer 109 holds two zero pairs, with inner 117 and 121.
        pairs.addItem(117, 0);
        pairs.addItem(121, 0);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(89, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(89, pairs);
        }
        // Twelve pairs under outer 89. Seven of them share -92, inner 105 and 45 take -74, and the
        // smallest reduction is -15 for inner 79.
        pairs.addItem(111, -92);
        pairs.addItem(45, -74);
        pairs.addItem(105, -74);
        pairs.addItem(79, -15);
        pairs.addItem(58, -65);
        pairs.addItem(97, -92);
        pairs.addItem(65, -50);
        pairs.addItem(117, -92);
        pairs.addItem(46, -92);
        pairs.addItem(101, -92);
        pairs.addItem(59, -65);
        pairs.addItem(44, -92);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(74, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(74, pairs);
        }
        // Outer 74 uses -35 for inner 97 and 117, -40 for inner 65, and -25 for the rest.
        pairs.addItem(111, -25);
        pairs.addItem(97, -35);
        pairs.addItem(65, -40);
        pairs.addItem(117, -35);
        pairs.addItem(46, -25);
        pairs.addItem(101, -25);
        pairs.addItem(44, -25);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(46, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(46, pairs);
        }
        // Outer 46 matches outer 44 for the two inner codes they share, 148 and 146, at -140 each.
        pairs.addItem(148, -140);
        pairs.addItem(146, -140);
        dictionary[0] = pairs;
        found = TimesItalicMetrics.kerningPairs.tryGetValue(110, dictionary);
        pairs = dictionary[0];
        if (!found) {
            pairs = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.Dictionary<>();
            TimesItalicMetrics.kerningPairs.addItem(110, pairs);
        }
        // Last kerning group: outer 110 stores zeros for inner 117 and 121.
        pairs.addItem(117, 0);
        pairs.addItem(121, 0);
        // Final kerning entry. The statement after it creates the aliases list, so aliases is the
        // last static field this initializer sets.
        pairs.addItem(118, -40);
        (aliases = new com.belvovio.metadata.internal.common.platform.system.Collections.Generic.ItemList<String>()).addItem("Times");
    }
}
