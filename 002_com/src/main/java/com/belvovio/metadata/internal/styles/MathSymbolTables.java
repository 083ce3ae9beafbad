/*
 * Converts plain characters into styled code points for math text, and classifies characters and
 * text runs for math layout. A style/variant pair is packed into one int key. getStyleMap builds
 * the map for that key from a row of five range offsets, an optional per-key override map, a
 * style-dependent letter map and a shared normalization map, then caches it so toStyledString can
 * look characters up cheaply. Fixed char arrays and a pattern, set in a second static block, back
 * the operator, relation and punctuation tests. Bracket maps are rebuilt on each call, and each
 * closing map is derived from its opening map by shifting values.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ArrayUtil;
import com.belvovio.metadata.internal.styles.internal.CharConverter;
import com.belvovio.metadata.internal.arabic.internal.ConnectorMap;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.IntAliasMap;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class MathSymbolTables {
    /**
     * Offset rows keyed by packStyleKey. addStandardRanges adds the five entries of a row to a–z,
     * A–Z, α–ω, Α–Ω and 0–9, in that order. A zero entry leaves that range mapped to itself.
     */
    private static ConnectorMap<int[]> styleOffsets;
    /**
     * Per-key maps copied over the standard ranges. Keys without an entry reach copyMappings as
     * null, and it returns without copying.
     */
    private static ConnectorMap<IntAliasMap> styleAltMaps;
    /**
     * Filled lazily by getStyleMap with one finished map per packed key. Building is done while
     * holding styleCacheLock.
     */
    private static ConnectorMap<IntAliasMap> styleCache;
    private static Object styleCacheLock;
    private static char[] additiveChars;
    private static char[] relationChars;
    private static char[] binaryOperatorChars;
    private static char[] mathOperatorChars;
    private static CssPattern relationPattern;
    private static char[] punctuationChars;

    static {
        MathSymbolTables.styleCache = new ConnectorMap<IntAliasMap>();
        MathSymbolTables.styleCacheLock = new Object();
        MathSymbolTables.styleOffsets = new ConnectorMap<int[]>();
        // Every style 0–3 is paired with every variant 0–5, so these 24 keys are the only ones
        // getStyleMap has an offset row for. Row (0,0) is all zeros, which leaves letters, Greek
        // and digits unchanged.
        MathSymbolTables.styleOffsets.put(packStyleKey(0, 0), new int[] { 0, 0, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(0, 3), new int[] { 120049, 120055, 0, 0, 120744 });
        MathSymbolTables.styleOffsets.put(packStyleKey(0, 2), new int[] { 119997, 120003, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(0, 5), new int[] { 120361, 120367, 0, 0, 120774 });
        MathSymbolTables.styleOffsets.put(packStyleKey(0, 4), new int[] { 120153, 120159, 0, 0, 120754 });
        MathSymbolTables.styleOffsets.put(packStyleKey(0, 1), new int[] { 119893, 119899, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(2, 0), new int[] { 119789, 119795, 119627, 119633, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(2, 3), new int[] { 120049, 120055, 0, 0, 120744 });
        MathSymbolTables.styleOffsets.put(packStyleKey(2, 2), new int[] { 119997, 120003, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(2, 5), new int[] { 120361, 120367, 0, 0, 120774 });
        MathSymbolTables.styleOffsets.put(packStyleKey(2, 4), new int[] { 120257, 120263, 0, 0, 120754 });
        MathSymbolTables.styleOffsets.put(packStyleKey(2, 1), new int[] { 119893, 119899, 0, 0, 0 });
        // For key (1,0), 'a' (97) maps to 97 + 119737 = 119834 and 'A' (65) maps to 65 + 119743 =
        // 119808.
        MathSymbolTables.styleOffsets.put(packStyleKey(1, 0), new int[] { 119737, 119743, 119569, 119575, 120734 });
        MathSymbolTables.styleOffsets.put(packStyleKey(1, 3), new int[] { 120049, 120055, 0, 0, 120744 });
        MathSymbolTables.styleOffsets.put(packStyleKey(1, 2), new int[] { 120101, 120107, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(1, 5), new int[] { 120361, 120367, 0, 0, 120774 });
        MathSymbolTables.styleOffsets.put(packStyleKey(1, 4), new int[] { 120205, 120211, 119743, 119749, 120764 });
        MathSymbolTables.styleOffsets.put(packStyleKey(1, 1), new int[] { 119945, 119951, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(3, 0), new int[] { 119841, 119847, 119685, 119691, 120734 });
        MathSymbolTables.styleOffsets.put(packStyleKey(3, 3), new int[] { 120049, 120055, 0, 0, 120744 });
        MathSymbolTables.styleOffsets.put(packStyleKey(3, 2), new int[] { 120101, 120107, 0, 0, 0 });
        MathSymbolTables.styleOffsets.put(packStyleKey(3, 5), new int[] { 120361, 120367, 0, 0, 120774 });
        MathSymbolTables.styleOffsets.put(packStyleKey(3, 4), new int[] { 120309, 120315, 119801, 119807, 120764 });
        MathSymbolTables.styleOffsets.put(packStyleKey(3, 1), new int[] { 119945, 119951, 0, 0, 0 });
        // Only 13 of the 24 keys get an override map.
        MathSymbolTables.styleAltMaps = new ConnectorMap<IntAliasMap>();
        MathSymbolTables.styleAltMaps.put(packStyleKey(0, 3), doubleStruckUpperMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(0, 2), frakturUpperMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(0, 1), scriptLowerMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(2, 0), italicSymbolVariantMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(2, 3), scriptUpperMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(2, 2), boldFrakturUpperMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(2, 1), boldScriptLowerMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(1, 0), boldGreekSymbolMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(1, 3), italicUpperMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(1, 4), italicGreekSymbolMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(3, 3), sansUpperMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(3, 0), sansBoldGreekSymbolMap());
        MathSymbolTables.styleAltMaps.put(packStyleKey(3, 4), sansBoldItalicGreekSymbolMap());
    }

    /**
     * getStyleMap copies each override map after the standard ranges for its key. For example, 67
     * in key (0,3) is written as 8450, where the range loop gave 67 + 120055.
     */
    private static IntAliasMap doubleStruckUpperMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(67, 8450);
        m.put(72, 8461);
        m.put(78, 8469);
        m.put(80, 8473);
        m.put(81, 8474);
        m.put(82, 8477);
        m.put(90, 8484);
        return m;
    }

    private static IntAliasMap frakturUpperMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(67, 8493);
        m.put(72, 8460);
        m.put(73, 8465);
        m.put(82, 8476);
        m.put(90, 8488);
        return m;
    }

    private static IntAliasMap scriptLowerMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(101, 8495);
        m.put(103, 8458);
        m.put(111, 8500);
        m.put(66, 8492);
        m.put(69, 8496);
        m.put(70, 8497);
        m.put(72, 8459);
        m.put(73, 8464);
        m.put(76, 8466);
        m.put(77, 8499);
        m.put(82, 8475);
        return m;
    }

    private static IntAliasMap italicSymbolVariantMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(104, 8462);
        m.put(977, 120599);
        m.put(981, 120601);
        m.put(982, 120603);
        m.put(1008, 120600);
        m.put(1009, 120602);
        m.put(1013, 120598);
        return m;
    }

    private static IntAliasMap scriptUpperMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(67, 8450);
        m.put(72, 8461);
        m.put(78, 8469);
        m.put(80, 8473);
        m.put(81, 8474);
        m.put(82, 8477);
        m.put(90, 8484);
        return m;
    }

    private static IntAliasMap boldFrakturUpperMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(67, 8493);
        m.put(72, 8460);
        m.put(73, 8465);
        m.put(82, 8476);
        m.put(90, 8488);
        return m;
    }

    private static IntAliasMap boldScriptLowerMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(101, 8495);
        m.put(103, 8458);
        m.put(111, 8500);
        m.put(66, 8492);
        m.put(69, 8496);
        m.put(70, 8497);
        m.put(72, 8459);
        m.put(73, 8464);
        m.put(76, 8466);
        m.put(77, 8499);
        m.put(82, 8475);
        return m;
    }

    private static IntAliasMap boldGreekSymbolMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(977, 120541);
        m.put(981, 120543);
        m.put(982, 120545);
        m.put(1008, 120542);
        m.put(1009, 120544);
        m.put(1013, 120540);
        return m;
    }

    private static IntAliasMap italicUpperMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(67, 8450);
        m.put(72, 8461);
        m.put(78, 8469);
        m.put(80, 8473);
        m.put(81, 8474);
        m.put(82, 8477);
        m.put(90, 8484);
        return m;
    }

    private static IntAliasMap italicGreekSymbolMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(977, 120715);
        m.put(981, 120717);
        m.put(982, 120719);
        m.put(1008, 120716);
        m.put(1009, 120718);
        m.put(1013, 120714);
        return m;
    }

    private static IntAliasMap sansUpperMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(67, 8450);
        m.put(72, 8461);
        m.put(78, 8469);
        m.put(80, 8473);
        m.put(81, 8474);
        m.put(82, 8477);
        m.put(90, 8484);
        return m;
    }

    private static IntAliasMap sansBoldGreekSymbolMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(977, 120657);
        m.put(981, 120659);
        m.put(982, 120661);
        m.put(1008, 120658);
        m.put(1009, 120660);
        m.put(1013, 120656);
        return m;
    }

    private static IntAliasMap sansBoldItalicGreekSymbolMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(977, 120773);
        m.put(981, 120775);
        m.put(982, 120777);
        m.put(1008, 120774);
        m.put(1009, 120776);
        m.put(1013, 120772);
        return m;
    }

    /**
     * Copied last into every style map, so these four entries come from here whatever style or
     * variant is asked for. For example, '-' (45) is written as 8213.
     */
    private static IntAliasMap normalizationMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(45, 8213);
        m.put(42, 8727);
        m.put(8289, 32);
        m.put(39, 8242);
        return m;
    }

    /**
     * Offsets fixed keys from the same bases that addStandardRanges uses for style s:
     * styleUpperBase(s) equals the first offset of the (s,0) row, and styleLowerBase(s) equals the
     * second. For s = 1, 8518 maps to 119737 + 100 = 119837 and 8517 maps to 119743 + 68 = 119811.
     * Styles outside 1–3 give base 0, so the values are just 100, 101, 105, 106 and 68.
     */
    private static IntAliasMap styleLetterMap(final int s) {
        final IntAliasMap m = new IntAliasMap();
        final int u = styleUpperBase(s);
        m.put(8518, u + 100);
        m.put(8519, u + 101);
        m.put(8520, u + 105);
        m.put(8521, u + 106);
        final int l = styleLowerBase(s);
        m.put(8517, l + 68);
        return m;
    }

    /**
     * Fixed table built fresh on each call; two keys, 518 and 3398, both map to 2879.
     */
    static IntAliasMap fractionSymbolMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(518, 2879);
        m.put(536, 2993);
        m.put(3397, 2878);
        m.put(3398, 2879);
        m.put(3404, 2880);
        m.put(3407, 2996);
        m.put(3408, 2997);
        return m;
    }

    /**
     * Returns the offset that the (s,0) row applies to a–z for styles 1–3. Any other value,
     * including negatives, gives 0.
     */
    private static int styleUpperBase(final int s) {
        switch (s) {
            case 3: {
                return 119841;
            }
            case 2: {
                return 119789;
            }
            case 1: {
                return 119737;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Mirrors styleUpperBase but returns the (s,0) offset applied to A–Z.
     */
    private static int styleLowerBase(final int s) {
        switch (s) {
            case 3: {
                return 119847;
            }
            case 2: {
                return 119795;
            }
            case 1: {
                return 119743;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * A character absent from the style map comes back unchanged as a one-character string. Mapped
     * values can exceed 0xFFFF ('a' becomes 119834 in key (1,0)), so they go through
     * convertFromUtf32 rather than a cast to char.
     */
    static String toStyledString(final char c, final int style, final int variant) {
        final IntAliasMap map = getStyleMap(style, variant);
        final int mapped = map.get(c);
        if (IntAliasMap.isNotFound(mapped)) {
            return StringUtils2.repeat(c, 1);
        }
        return CharConverter.convertFromUtf32(mapped);
    }

    /**
     * Looks only at the first child of the first child of wn. If either level has no children, the
     * result is false.
     */
    static boolean startsWithPunctuation(final LayoutNode wn) throws Exception {
        if (wn.getChildNodes().size() == 0) {
            return false;
        }
        if (((LayoutNode)wn.getChildNodes().get(0)).getChildNodes().size() == 0) {
            return false;
        }
        LayoutNode child2 = (LayoutNode)((LayoutNode)wn.getChildNodes().get(0)).getChildNodes().get(0);
        final LayoutNode wnChild = child2;
        final LayoutNode wnHost = child2;
        // A node whose type value is 6 and whose width is less than its font's line height counts
        // as leading punctuation, without any text being read.
        if (child2.getNodeType().getValue() == 6 && wnHost.getBounds().getWidth() < wnHost.getFont().getLineHeight()) {
            return true;
        }
        // Otherwise the node must be a ParagraphProps with non-empty text, and only its first
        // character is tested against punctuationChars.
        final ParagraphProps paraProps = TypeCaster.as(wnHost, ParagraphProps.class);
        if (paraProps != null && paraProps.getText().length() > 0) {
            final char ch = paraProps.getText().charAt(0);
            return containsChar(MathSymbolTables.punctuationChars, ch);
        }
        return false;
    }

    /**
     * Searches the whole array; a negative index means the character is absent. Repeated entries
     * in the array do not change the result.
     */
    static boolean containsChar(final char[] arr, final char c) {
        final int idx = ArrayUtil.indexOf(arr, 0, arr.length, c);
        return idx >= 0;
    }

    // Combines style and variant into a single lookup key.
    private static int packStyleKey(final int style, final int variant) {
        // Style takes the low eight bits and variant the bits above. For example, (1,4) gives 1 |
        // 1024 = 1025. A style of 256 or more would overlap the variant bits.
        return style | variant << 8;
    }

    // Builds the character map for a style/variant pair once and caches it.
    private static IntAliasMap getStyleMap(final int style, final int variant) {
        final int key = packStyleKey(style, variant);
        // The first lookup runs without the lock, so keys already cached return without
        // synchronizing.
        IntAliasMap map = MathSymbolTables.styleCache.get(key);
        if (map == null) {
            synchronized (MathSymbolTables.styleCacheLock) {
                // Rechecked under the lock so that two threads missing at once build the map only
                // once; the second thread finds the first one's entry.
                map = MathSymbolTables.styleCache.get(key);
                if (map == null) {
                    map = new IntAliasMap();
                    // Order matters: standard ranges first, then the per-key overrides, then
                    // styleLetterMap, then normalizationMap. For shared keys, each later table is
                    // written after the earlier ones. Only the 24 keys set in the static block
                    // have an offset row.
                    final int[] offsets = MathSymbolTables.styleOffsets.get(key);
                    addStandardRanges(map, offsets);
                    final IntAliasMap altMap = MathSymbolTables.styleAltMaps.get(key);
                    copyMappings(altMap, map);
                    final IntAliasMap specialMap = styleLetterMap(style);
                    copyMappings(specialMap, map);
                    final IntAliasMap normMap = normalizationMap();
                    copyMappings(normMap, map);
                    // Stored only after all four tables have been copied in.
                    MathSymbolTables.styleCache.put(key, map);
                }
            }
        }
        return map;
    }

    /**
     * c is a char but c + offset is an int, so values above 0xFFFF are kept intact. Each loop
     * includes its upper bound, giving 26 keys for a–z and 10 for 0–9.
     */
    private static void addStandardRanges(final IntAliasMap map, final int[] offsets) {
        char c = 'a';
        while (c <= 'z') {
            map.put(c, c + offsets[0]);
            ++c;
        }
        c = 'A';
        while (c <= 'Z') {
            map.put(c, c + offsets[1]);
            ++c;
        }
        // The two Greek ranges use offsets[2] and offsets[3]. These are zero in most rows, so
        // Greek maps to itself there.
        c = '\u03b1';
        while (c <= 'ω') {
            map.put(c, c + offsets[2]);
            ++c;
        }
        c = 'Α';
        while (c <= 'Ω') {
            map.put(c, c + offsets[3]);
            ++c;
        }
        c = '0';
        while (c <= '9') {
            map.put(c, c + offsets[4]);
            ++c;
        }
    }

    /**
     * Copies every entry of src into dst. A null src, as for keys without an override, leaves dst
     * as it was.
     */
    private static void copyMappings(final IntAliasMap src, final IntAliasMap dst) {
        if (src == null) {
            return;
        }
        final IntAliasMap.Enumerator e = src.getEnumerator();
        while (e.moveNext()) {
            dst.put(e.getKey(), e.getValue());
        }
    }

    /**
     * Maps indexes 0–5 to fixed values; a new map is built on each call.
     */
    static IntAliasMap greekIndexMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(0, 958);
        m.put(1, 3493);
        m.put(2, 3495);
        m.put(3, 3496);
        m.put(4, 3497);
        m.put(5, 3498);
        return m;
    }

    /**
     * Keys 0–7 are consecutive from zero, which shiftMapValues relies on when it walks indexes up
     * to getCount.
     */
    private static IntAliasMap openParenMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(0, 4666);
        m.put(1, 3435);
        m.put(2, 4672);
        m.put(3, 3436);
        m.put(4, 4678);
        m.put(5, 3437);
        m.put(6, 4684);
        m.put(7, 3438);
        return m;
    }

    private static IntAliasMap closeParenMap() {
        return shiftMapValues(openParenMap());
    }

    private static IntAliasMap openSquareMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(0, 4670);
        m.put(1, 3427);
        m.put(2, 4674);
        m.put(3, 3428);
        m.put(4, 4680);
        m.put(5, 3429);
        m.put(6, 4686);
        m.put(7, 3430);
        return m;
    }

    private static IntAliasMap closeSquareMap() {
        return shiftMapValues(openSquareMap());
    }

    private static IntAliasMap openBraceMap() {
        final IntAliasMap m = new IntAliasMap();
        m.put(0, 4668);
        m.put(1, 3419);
        m.put(2, 4676);
        m.put(3, 3420);
        m.put(4, 4682);
        m.put(5, 3421);
        m.put(6, 4688);
        m.put(7, 3422);
        return m;
    }

    private static IntAliasMap closeBraceMap() {
        return shiftMapValues(openBraceMap());
    }

    /**
     * Changes m in place and returns the same map. Values above 4000 grow by 1 and the rest by 4,
     * so 4666 becomes 4667 and 3435 becomes 3439. It reads keys 0 to count−1, so keys must be
     * consecutive from zero. Callers pass freshly built opening maps, so later opening maps keep
     * their own values.
     */
    private static IntAliasMap shiftMapValues(final IntAliasMap m) {
        for (int i = 0; i < m.getCount(); ++i) {
            m.put(i, (m.get(i) > 4000) ? (m.get(i) + 1) : (m.get(i) + 4));
        }
        return m;
    }

    /**
     * The additive and binary tables are searched first. mathOperatorChars is searched only when c
     * lies between its first and last entries, which skips that search for most characters.
     */
    static boolean isMathOperator(final char c) {
        if (containsChar(MathSymbolTables.additiveChars, c)) {
            return true;
        }
        if (containsChar(MathSymbolTables.binaryOperatorChars, c)) {
            return true;
        }
        if (c >= MathSymbolTables.mathOperatorChars[0] && c <= MathSymbolTables.mathOperatorChars[MathSymbolTables.mathOperatorChars.length - 1]) {
            return containsChar(MathSymbolTables.mathOperatorChars, c);
        }
        return false;
    }

    static boolean isAdditiveOperator(final char c) {
        return containsChar(MathSymbolTables.additiveChars, c);
    }

    static boolean isRelationOperator(final char c) {
        return containsChar(MathSymbolTables.relationChars, c);
    }

    static boolean isPrime(final char c) {
        return c == '′';
    }

    /**
     * Width of the space character (code 32) in the node's font.
     */
    static float getSpaceWidth(final LayoutNode wn) throws Exception {
        return wn.getFont().getCharWidth(32);
    }

    static boolean isPunctuation(final char c) {
        return containsChar(MathSymbolTables.punctuationChars, c);
    }

    static boolean isRelationString(final String s) {
        return MathSymbolTables.relationPattern.isMatch(s);
    }

    /**
     * Returns 0 for a null run or a run whose format is hidden. Otherwise the result is one space
     * width, plus 6% of the font size when relationPattern matches the text. With font size 10 and
     * text "=", the result is the space width + 0.6.
     */
    static float measureStringWidth(final ParagraphProps run) throws Exception {
        if (run == null) {
            return 0.0f;
        }
        if (run == null || !run.getFormat().isHidden()) {
            final float space = getSpaceWidth(run);
            final String text = run.getText();
            float factor = 0.0f;
            if (isRelationString(text)) {
                factor = 0.06f;
            }
            return space + run.getFont().getSize() * factor;
        }
        return 0.0f;
    }

    /**
     * Each call builds a new map, so a caller may change it without affecting later calls. Any
     * character not listed, '}' included, gets the closing-brace map.
     */
    static IntAliasMap getBracketMap(final char bracketType) {
        switch (bracketType) {
            case '(': {
                return openParenMap();
            }
            case ')': {
                return closeParenMap();
            }
            case '[': {
                return openSquareMap();
            }
            case ']': {
                return closeSquareMap();
            }
            case '{': {
                return openBraceMap();
            }
            default: {
                return closeBraceMap();
            }
        }
    }

    /**
     * Matches U+24D8 plus two ranges, U+3008–U+3013 and U+3016–U+301B, which leaves U+3014 and
     * U+3015 out.
     */
    static boolean isCjkBracket(final char c) {
        return c == '\u24d8' || (c >= '〈' && c <= '〓') || (c >= '〖' && c <= '〛');
    }

    static {
        // Runs after the first static block, in textual order, during class initialization. The
        // operator, relation and punctuation tests read these arrays.
        MathSymbolTables.additiveChars = new char[] { '+', '-', '‒', '―', '/' };
        MathSymbolTables.relationChars = new char[] { '<', '=', '>', '†', '‡', '△', '∶', '∙' };
        MathSymbolTables.binaryOperatorChars = new char[] { '*', '<', '=', '>', '±', '×', '÷', '†', '‡', '△' };
        // Entries run in ascending order, so the first and last entries bound the range check in
        // isMathOperator. Repeated entries are harmless for containsChar.
        MathSymbolTables.mathOperatorChars = new char[] { '∈', '∉', '∋', '∓', '∔', '∕', '∖', '∗', '∘', '∙', '∝', '∥', '∧', '∨', '∩', '∪', '∴', '∵', '∶', '∸', '∼', '∽', '≀', '≃', '≄', '≇', '≈', '≉', '≊', '≍', '≎', '≏', '≐', '≑', '≒', '≓', '≖', '≗', '≜', '≝', '≠', '≡', '≢', '≤', '≥', '≦', '≧', '≪', '≫', '≬', '≮', '≯', '≰', '≱', '≲', '≳', '≶', '≷', '≺', '≻', '≼', '≼', '≽', '≽', '≾', '≿', '⊂', '⊃', '⊆', '⊆', '⊇', '⊇', '⊎', '⊏', '⊐', '⊑', '⊒', '⊓', '⊔', '⊕', '⊖', '⊗', '⊘', '⊙', '⊚', '⊛', '⊝', '⊞', '⊟', '⊠', '⊡', '⊢', '⊣', '⊥', '⊨', '⊩', '⊪', '⊲', '⊳', '⊴', '⊵', '⊺', '⋄', '⋅', '⋆', '⋇', '⋈', '⋈', '⋉', '⋊', '⋋', '⋌', '⋍', '⋎', '⋏', '⋐', '⋑', '⋒', '⋓', '⋔', '⋖', '⋗', '⋘', '⋙', '⋚', '⋛', '⋜', '⋝', '⋞', '⋟' };
        // Character class of relation symbols used by isRelationString, and through it by
        // measureStringWidth.
        MathSymbolTables.relationPattern = new CssPattern("[<=>≃≄≇≈≉≊≠≡≢≤≥≦≧≪≫]");
        new CssPattern(",  ");
        MathSymbolTables.punctuationChars = new char[] { '(', ')', ',', '.', ':', ';', '?', '[', '\\', ']', '{', '}' };
    }
}
