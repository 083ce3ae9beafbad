/*
 * Maps table style GUIDs to the styles of one Presentation2, built from a fixed table of preset
 * ids and the styles added to this collection. The static initializer fills two shared lookup
 * tables, GUID to preset id and preset id to GUID, once per class load. Every instance then keeps
 * its own dictionary of added styles plus a TableStyleList that holds those styles and the default
 * style id. getStyle checks the added styles first and falls back to building a preset through
 * TableStylePresets. Enumeration covers only the styles in the context list.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import java.util.Iterator;

/**
 * Keyed lookups go through Dictionary2, and enumeration through the context's style list, so the
 * two views must be kept in step by adding styles only through addStyle.
 */
class StyleCollection extends ChartCollectionBase<Presentation2> implements Enumerable<TableStyle> {

    /**
     * Per-instance index of styles added through addStyle, keyed by the GUID taken from each
     * style's own style data, not by any GUID passed in by a caller.
     */
    private final Dictionary2<Guid, TableStyle> tableStylesByGuid = new Dictionary2<>();
    /**
     * Owns the ordered style list that getEnumerator walks and the default style id set in the
     * constructor.
     */
    private final TableStyleList context = new TableStyleList();

    /**
     * Shared by all instances and filled only by register from the static block. These
     * declarations sit above that block so their initializers run first; moved below it, register
     * would find them still null.
     */
    private final static com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Guid, Integer> presetIdsByGuid = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Guid, Integer>();
    /**
     * Reverse of presetIdsByGuid, filled by the same register call, so an id found here maps back
     * to the same GUID there.
     */
    private final static com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Guid> guidsById = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Guid>();

    /**
     * The owner is handed to the base class. The default style id is written into this instance's
     * own context, so instances do not share it.
     */
    StyleCollection(final Presentation2 dataContext) {
        super(dataContext);
        // Default table style: the GUID of preset 1, "Medium Style 2 - Accent 1".
        this.getContext().setDefaultStyleId(new Guid("5C22544A-7EE6-4342-B048-85BDC9FD1C3A"));
    }

    /**
     * Returns the same list object on each call, so changes made through it show in enumeration
     * and in the default style id.
     */
    final TableStyleList getContext() {
        return this.context;
    }

    /**
     * Returns an added style if one has this GUID, else a preset built on demand, else null for a
     * GUID in neither table.
     */
    final TableStyle getStyle(Guid key) {
        TableStyle result = null;
        // The key is tested with containsKey and then read with get_Item, two lookups that each
        // receive a fresh key.copy() rather than key itself.
        if (this.tableStylesByGuid.containsKey(key.copy())) {
            result = this.tableStylesByGuid.get_Item(key.copy());
        }
        if (result != null) {
            return result;
        }

        // Only reached when no added style matched, so an added style whose GUID equals a preset
        // GUID hides that preset.
        int id = this.getPresetIndex(key.copy());
        if (id == -1) {
            return null;
        }

        // The preset is created from this collection and the id. This method does not put the
        // result into tableStylesByGuid or the context list, so it is not part of enumeration
        // unless getPreset adds it.
        return TableStylePresets.getPreset(this, id);
    }

    /**
     * Looks the GUID up in the shared static table only; styles added to an instance are never
     * found here.
     */
    public final int getPresetIndex(Guid styleId) {
        int id;
        // The one-element array acts as an out parameter: tryGetValue writes the found id into
        // slot 0, and the starting 0 is only a placeholder.
        Integer[] id0 = new Integer[]{0};
        if (presetIdsByGuid.tryGetValue(styleId.copy(), id0)) {
            id = id0[0];
            return id;
        }
        // The miss result is -1, which no registered id uses, since the table runs from 1 to 74.
        // For example, a custom style's GUID gives -1, and getStyle then returns null.
        return -1;
    }

    /**
     * Reverse lookup from preset id to GUID. For example, getGuid(1) returns the GUID registered
     * with id 1, while getGuid(0) or getGuid(75) returns Guid.EMPTY.
     */
    public final Guid getGuid(int id) {
        Guid key = new Guid();
        // The array wraps key so tryGetValue can place its result in slot 0, in the same
        // out-parameter style as getPresetIndex.
        Guid[] key0 = new Guid[]{key};
        boolean tryGetValue = guidsById.tryGetValue(id, key0);
        // The value left in slot 0 is copied into key whether or not the lookup succeeded; only
        // the boolean decides which value is returned.
        key0[0].copyTo(key);
        if (tryGetValue) {
            return key;
        }
        // A missing id gives Guid.EMPTY rather than null, so callers test for a miss by comparing
        // with it.
        return Guid.EMPTY;
    }

    static {
        // Built-in table style presets: preset id, style GUID and display name.
        register(1, new Guid(1545753674, (short) 32486, (short) 17218, (byte) -80, (byte) 72, (byte) -123, (byte) -67, (byte) -55, (byte) -3, (byte) 28, (byte) 58), "Medium Style 2 - Accent 1");
        register(2, new Guid(121245098, (short) 27379, (short) 17323, (byte) -123, (byte) -120, (byte) -50, (byte) -63, (byte) -48, (byte) 108, (byte) 114, (byte) -71), "Medium Style 2");
        register(3, new Guid(760920870, (short) 1415, (short) 19504, (byte) -119, (byte) -103, (byte) -110, (byte) -8, (byte) 31, (byte) -48, (byte) 48, (byte) 124), "No Style, No Grid");
        register(4, new Guid(1009777245, (short) -30796, (short) 17770, (byte) -104, (byte) 33, (byte) 29, (byte) 80, (byte) 36, (byte) 104, (byte) -49, (byte) 15), "Themed Style 1 - Accent 1");
        register(5, new Guid(676217466, (short) 15701, (short) 17155, (byte) -65, (byte) -128, (byte) 100, (byte) 85, (byte) 3, (byte) 110, (byte) 29, (byte) -25), "Themed Style 1 - Accent 2");
        register(6, new Guid(1774683452, (short) 21357, (short) 19062, (byte) -96, (byte) -82, (byte) -35, (byte) 34, (byte) 18, (byte) 77, (byte) 85, (byte) -91), "Themed Style 1 - Accent 3");
        register(7, new Guid(2002635522, (short) -25672, (short) 18429, (byte) -119, (byte) 7, (byte) -123, (byte) -57, (byte) -108, (byte) -9, (byte) -109, (byte) -70), "Themed Style 1 - Accent 4");
        register(8, new Guid(896896951, (short) -25915, (short) 17746, (byte) -118, (byte) 83, (byte) -55, (byte) 24, (byte) 5, (byte) -27, (byte) 71, (byte) -6), "Themed Style 1 - Accent 5");
        register(9, new Guid(150700925, (short) -14297, (short) 20218, (byte) -96, (byte) 87, (byte) 77, (byte) 5, (byte) -128, (byte) 126, (byte) 15, (byte) 124), "Themed Style 1 - Accent 6");
        register(10, new Guid(1497392986, (short) -19079, (short) 17934, (byte) -108, (byte) -47, (byte) 84, (byte) 34, (byte) 44, (byte) 99, (byte) -11, (byte) -38), "No Style, Table Grid");
        // Entries whose first argument is a long literal use a different Guid constructor
        // overload, one that takes a long, two ints and eight shorts instead of an int, two shorts
        // and eight bytes.
        register(11, new Guid(3507726802L, 40299, 18729, (short) -86, (short) 45, (short) -14, (short) 59, (short) 94, (short) -24, (short) -53, (short) -25), "Themed Style 2 - Accent 1");
        register(12, new Guid(408960988, (short) -7382, (short) 19125, (byte) -104, (byte) -100, (byte) 8, (byte) 100, (byte) -61, (byte) -22, (byte) -46, (byte) -72), "Themed Style 2 - Accent 2");
        register(13, new Guid(812095992, (short) 1886, (short) 19002, (byte) -89, (byte) -10, (byte) 127, (byte) -68, (byte) 101, (byte) 118, (byte) -15, (byte) -92), "Themed Style 2 - Accent 3");
        register(14, new Guid(3798585374L, 48178, 16457, (short) -76, (short) 99, (short) 92, (short) 96, (short) -41, (short) -80, (short) -52, (short) -46), "Themed Style 2 - Accent 4");
        register(15, new Guid(847222715, (short) -14285, (short) 20407, (byte) -67, (byte) -27, (byte) 63, (byte) 112, (byte) 117, (byte) 3, (byte) 70, (byte) -112), "Themed Style 2 - Accent 5");
        register(16, new Guid(1670060117, (short) 7029, (short) 20414, (byte) -109, (byte) 12, (byte) 57, (byte) -117, (byte) -88, (byte) -62, (byte) 83, (byte) -58), "Themed Style 2 - Accent 6");
        register(17, new Guid(2642093765L, 16647, 20460, (short) -82, (short) -36, (short) 23, (short) 22, (short) -78, (short) 80, (short) -95, (short) -17), "Light Style 1");
        register(18, new Guid(994810032, (short) 24748, (short) 17090, (byte) -81, (byte) -91, (byte) -75, (byte) -116, (byte) -41, (byte) 127, (byte) -95, (byte) -27), "Light Style 1 - Accent 1");
        register(19, new Guid(239066693, (short) -20617, (short) 19292, (byte) -105, (byte) 21, (byte) 73, (byte) -43, (byte) -108, (byte) -67, (byte) -16, (byte) 94), "Light Style 1 - Accent 2");
        register(20, new Guid(3229869795L, 64125, 19835, (short) -91, (short) -107, (short) -17, (short) -110, (short) 37, (short) -81, (short) -22, (short) -126), "Light Style 1 - Accent 3");
        register(21, new Guid(3530621609L, 33552, 18277, (short) -87, (short) 53, (short) -95, (short) -111, (short) 27, (short) 0, (short) -54, (short) 85), "Light Style 1 - Accent 4");
        register(22, new Guid(1511069973, (short) -16842, (short) 19969, (byte) -89, (byte) -27, (byte) 4, (byte) -79, (byte) 103, (byte) 46, (byte) -83, (byte) 50), "Light Style 2 - Accent 5");
        register(23, new Guid(1758605555, (short) -12416, (short) 18521, (byte) -116, (byte) -25, (byte) -92, (byte) 62, (byte) -24, (byte) 25, (byte) -109, (byte) -75), "Light Style 1 - Accent 6");
        register(24, new Guid(2123774420, (short) -7198, (short) 19764, (byte) -110, (byte) -124, (byte) 90, (byte) 33, (byte) -107, (byte) -77, (byte) -48, (byte) -41), "Light Style 2");
        register(25, new Guid(1761685197, (short) 20988, (short) 16881, (byte) -86, (byte) -115, (byte) 27, (byte) 36, (byte) -125, (byte) -51, (byte) 102, (byte) 62), "Light Style 2 - Accent 1");
        register(26, new Guid(1921202178, (short) -271, (short) 19577, (byte) -115, (byte) 93, (byte) 20, (byte) -49, (byte) 30, (byte) -81, (byte) -104, (byte) -39), "Light Style 2 - Accent 2");
        register(27, new Guid(4074660821L, 39290, 17990, (short) -93, (short) 119, (short) 71, (short) 2, (short) 103, (short) 58, (short) 114, (short) -115), "Light Style 2 - Accent 3");
        register(28, new Guid(4121631849L, 28379, 20468, (short) -104, (short) 63, (short) 24, (short) -67, (short) 33, (short) -98, (short) -13, (short) 34), "Medium Style 2 - Accent 3");
        register(29, new Guid(10574933, (short) -31465, (short) 17066, (byte) -74, (byte) 20, (byte) -23, (byte) -71, (byte) 73, (byte) 16, (byte) -29, (byte) -109), "Medium Style 2 - Accent 4");
        register(30, new Guid(2112980608, (short) -8108, (short) 16813, (byte) -117, (byte) -63, (byte) -47, (byte) -82, (byte) -9, (byte) 114, (byte) 68, (byte) 13), "Medium Style 2 - Accent 5");
        register(31, new Guid(2435615877L, 20976, 18718, (short) -105, (short) 116, (short) 57, (short) 0, (short) -81, (short) -17, (short) 15, (short) -41), "Light Style 2 - Accent 6");
        register(32, new Guid(388573742, (short) -3277, (short) 17403, (byte) -106, (byte) 33, (byte) 92, (byte) -69, (byte) -25, (byte) -3, (byte) -51, (byte) -53), "Light Style 2 - Accent 4");
        register(33, new Guid(1634574864, (short) -1189, (short) 16728, (byte) -75, (byte) -32, (byte) -2, (byte) -73, (byte) 51, (byte) -12, (byte) 25, (byte) -70), "Light Style 3");
        register(34, new Guid(3163156374L, 36074, 18175, (short) -122, (short) -60, (short) 76, (short) -32, (short) -25, (short) 96, (short) -104, (short) 2), "Light Style 3 - Accent 1");
        register(35, new Guid(568635044, (short) -29190, (short) 19081, (byte) -121, (byte) -21, (byte) 73, (byte) -61, (byte) 38, (byte) 98, (byte) -81, (byte) -32), "Medium Style 2 - Accent 2");
        register(36, new Guid(1570995584, (short) 25652, (short) 17616, (byte) -96, (byte) 40, (byte) 27, (byte) 34, (byte) -90, (byte) -106, (byte) 0, (byte) 111), "Light Style 3 - Accent 2");
        register(37, new Guid(2274996795L, 60547, 18054, (short) -77, (short) 10, (short) 81, (short) 36, (short) 19, (short) -75, (short) -26, (short) 122), "Light Style 3 - Accent 3");
        register(38, new Guid(3976739558L, 18170, 19033, (short) -113, (short) -80, (short) -97, (short) -105, (short) -21, (short) 16, (short) 113, (short) -97), "Light Style 3 - Accent 4");
        register(39, new Guid(3183400297L, 18327, 19953, (short) -96, (short) -12, (short) 106, (short) -85, (short) 60, (short) -39, (short) -126, (short) -40), "Light Style 3 - Accent 5");
        register(40, new Guid(3903914796L, 59960, 20229, (short) -70, (short) 13, (short) 56, (short) -81, (short) -1, (short) -57, (short) -66, (short) -45), "Light Style 3 - Accent 6");
        register(41, new Guid(2034074063, (short) -27406, (short) 16410, (byte) -70, (byte) 87, (byte) -110, (byte) -11, (byte) -89, (byte) -78, (byte) -48, (byte) -59), "Medium Style 1");
        register(42, new Guid(3003234337L, 41471, 16759, (short) -82, (short) -25, (short) 118, (short) -46, (short) 18, (short) 25, (short) 26, (short) 9), "Medium Style 1 - Accent 1");
        register(43, new Guid(2647325165L, 2012, 18961, (short) -115, (short) 127, (short) 87, (short) -77, (short) 92, (short) 37, (short) 104, (short) 46), "Medium Style 1 - Accent 2");
        register(44, new Guid(535606488, (short) -9470, (short) 19910, (byte) -96, (byte) -94, (byte) 79, (byte) 46, (byte) -70, (byte) -31, (byte) -36, (byte) -112), "Medium Style 1 - Accent 3");
        register(45, new Guid(504830259, (short) 17945, (short) 19985, (byte) -102, (byte) 63, (byte) -9, (byte) 96, (byte) -115, (byte) -9, (byte) 95, (byte) -128), "Medium Style 1 - Accent 4");
        register(46, new Guid(4206874403L, 15209, 18063, (short) -74, (short) -97, (short) -120, (short) -10, (short) -34, (short) 106, (short) 114, (short) -14), "Medium Style 1 - Accent 5");
        register(47, new Guid(279033301, (short) -25703, (short) 19509, (byte) -92, (byte) 34, (byte) 41, (byte) -110, (byte) 116, (byte) -56, (byte) 118, (byte) 99), "Medium Style 1 - Accent 6");
        register(48, new Guid(2468964368L, 43141, 19427, (short) -93, (short) -25, (short) 109, (short) 91, (short) -18, (short) -91, (short) -113, (short) 53), "Medium Style 2 - Accent 6");
        register(49, new Guid(2395082293L, 41334, 16402, (short) -68, (short) 94, (short) -109, (short) 92, (short) -1, (short) -8, (short) 112, (short) -114), "Medium Style 3");
        register(50, new Guid(1847977545, (short) 16150, (short) 19970, (byte) -89, (byte) 51, (byte) 25, (byte) -46, (byte) -51, (byte) -65, (byte) 72, (byte) -16), "Medium Style 3 - Accent 1");
        register(51, new Guid(2243831356L, 56279, 18976, (short) -69, (short) 89, (short) -86, (short) -77, (short) 10, (short) -54, (short) -90, (short) 90), "Medium Style 3 - Accent 2");
        register(52, new Guid(3946073476L, 39675, 18814, (short) -93, (short) -109, (short) -36, (short) 51, (short) 107, (short) -95, (short) -99, (short) 46), "Medium Style 3 - Accent 3");
        register(53, new Guid(3952488885L, 30962, 16841, (short) -122, (short) -101, (short) -97, (short) 57, (short) 6, (short) 111, (short) -127, (short) 4), "Medium Style 3 - Accent 4");
        register(54, new Guid(1958848675, (short) 12394, (short) 20151, (byte) -90, (byte) -79, (byte) 79, (byte) 126, (byte) 14, (byte) -71, (byte) -59, (byte) -42), "Medium Style 3 - Accent 5");
        register(55, new Guid(709395234, (short) -3398, (short) 19291, (byte) -105, (byte) 72, (byte) 13, (byte) 71, (byte) 66, (byte) 113, (byte) -128, (byte) -113), "Medium Style 3 - Accent 6");
        register(56, new Guid(3618389194L, 51095, 18577, (short) -66, (short) 2, (short) -39, (short) 78, (short) 67, (short) 66, (short) 91, (short) 120), "Medium Style 4");
        register(57, new Guid(1775180466, (short) 6518, (short) 17666, (byte) -65, (byte) 54, (byte) 63, (byte) -11, (byte) -22, (byte) 33, (byte) -120, (byte) 97), "Medium Style 4 - Accent 1");
        register(58, new Guid(2316335190L, 21844, 17147, (short) -80, (short) 62, (short) 57, (short) -11, (short) -37, (short) -61, (short) 112, (short) -70), "Medium Style 4 - Accent 2");
        register(59, new Guid(84272111, (short) 26602, (short) 17259, (byte) -105, (byte) -78, (byte) 1, (byte) 36, (byte) -64, (byte) 110, (byte) -67, (byte) 36), "Medium Style 4 - Accent 3");
        register(60, new Guid(3299939690L, 14350, 20344, (short) -67, (short) -11, (short) -90, (short) 6, (short) -88, (short) 8, (short) 59, (short) -7), "Medium Style 4 - Accent 4");
        register(61, new Guid(579046383, (short) -29774, (short) 17560, (byte) -124, (byte) -89, (byte) -59, (byte) -123, (byte) 31, (byte) 89, (byte) 61, (byte) -15), "Medium Style 4 - Accent 5");
        register(62, new Guid(383383150, (short) 24249, (short) 18562, (byte) -122, (byte) -5, (byte) -36, (byte) -65, (byte) 53, (byte) -29, (byte) -61, (byte) -28), "Medium Style 4 - Accent 6");
        register(63, new Guid(3892530808L, 32605, 19502, (short) -77, (short) 117, (short) -4, (short) 100, (short) -78, (short) 123, (short) -55, (short) 23), "Dark Style 1");
        register(64, new Guid(308170870, (short) 14352, (short) 18397, (byte) -73, (byte) -97, (byte) 103, (byte) 77, (byte) 122, (byte) -44, (byte) 12, (byte) 1), "Dark Style 1 - Accent 1");
        register(65, new Guid(936281331, (short) 10435, (short) 17470, (byte) -98, (byte) -106, (byte) -103, (byte) -49, (byte) -126, (byte) 81, (byte) 43, (byte) 120), "Dark Style 1 - Accent 2");
        register(66, new Guid(3493087163L, 23911, 18795, (short) -114, (short) -121, (short) -27, (short) 97, (short) 7, (short) 90, (short) -43, (short) 92), "Dark Style 1 - Accent 3");
        register(67, new Guid(3911842292L, 19087, 17190, (short) -95, (short) -76, (short) 34, (short) -124, (short) -105, (short) 19, (short) -35, (short) -85), "Dark Style 1 - Accent 4");
        register(68, new Guid(2413052990L, 63881, 20420, (short) -96, (short) -56, (short) -43, (short) -94, (short) -81, (short) 31, (short) 57, (short) 11), "Dark Style 1 - Accent 5");
        register(69, new Guid(2942330963L, 30321, 18794, (short) -114, (short) 79, (short) -33, (short) 113, (short) -8, (short) -20, (short) -111, (short) -117), "Dark Style 1 - Accent 6");
        register(70, new Guid(1375908042, (short) -940, (short) 17558, (byte) -117, (byte) -54, (byte) 94, (byte) -10, (byte) 106, (byte) -127, (byte) -115, (byte) 41), "Dark Style 2");
        register(71, new Guid(107000840, (short) -19505, (short) 19092, (byte) -123, (byte) -4, (byte) 43, (byte) 30, (byte) 10, (byte) 69, (byte) -12, (byte) -94), "Dark Style 2 - Accent 1/Accent 2");
        register(72, new Guid(2448145356L, 56018, 17820, (short) -66, (short) 46, (short) -10, (short) -34, (short) 53, (short) -49, (short) -102, (short) 40), "Dark Style 2 - Accent 3/Accent 4");
        register(73, new Guid(1190695081, (short) 10247, (short) 20155, (byte) -72, (byte) 29, (byte) -78, (byte) -86, (byte) 120, (byte) -20, (byte) 127, (byte) 57), "Dark Style 2 - Accent 5/Accent 6");
        // A new preset needs an id and a GUID that are not yet used, since both tables are keyed
        // by them and each register call adds one entry to each.
        register(74, new Guid(1607530577, (short) -5030, (short) 19768, (byte) -80, (byte) -83, (byte) -128, (byte) -109, (byte) -20, (byte) 16, (byte) -13, (byte) 56), "Light Style 1 - Accent 5");
    }

    /**
     * Adds one pair to both static tables, passing each table its own guid.copy(). The name
     * argument is not stored in either table.
     */
    private static void register(int id, Guid guid, String name) {
        presetIdsByGuid.addItem(guid.copy(), id);
        guidsById.addItem(id, guid.copy());
    }

    /**
     * Walks only the styles held by the context list, which are the ones passed to addStyle, in
     * the order they were added; presets obtained through getStyle are not included unless they
     * were added too.
     */
    @Override
    public final Enumerator<TableStyle> getEnumerator() {
        return this.getContext().getStyles().createEnumerator();
    }

    /**
     * Writes to both the GUID index and the context list, in that order. Adding straight to
     * getContext().getStyles() would leave a style that enumerates but cannot be found by
     * getStyle.
     */
    final void addStyle(TableStyle tableStyle) {
        tableStylesByGuid.addItem(tableStyle.getStyleData().getStyleId().copy(), tableStyle);
        this.getContext().getStyles().addItem(tableStyle);
    }

    /**
     * Builds a style owned by this collection and registers it at once. The index key is then read
     * back from the style's own data rather than taken from id.
     */
    public final TableStyle createStyle(Guid id, String styleName) {
        TableStyle style = new TableStyle(this, id.copy(), styleName);
        addStyle(style);

        return style;
    }

    /**
     * Non-generic view for the base collection type, delegating to the same enumerator as
     * getEnumerator.
     */
    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Enumerator getEnumeratorBase() {
        return getEnumerator();
    }

    /**
     * Gives Java iteration, such as for-each, the same enumerator, so it sees only the added
     * styles in list order.
     */
    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
