/*
 * Builds reverse lookup tables once at class load, turning an ordinal or a numeric code into the
 * matching enum constant. Each table is filled from one enum's constants, keyed either by ordinal
 * or by a code the constant exposes; the map names are used as they stand. Every getter is a plain
 * map lookup and returns null for a key that no constant has. getVendorOffset is the one
 * exception, falling back to the AGFA offset for vendors outside its six-entry table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import java.util.HashMap;
import java.util.Map;

public class FontRegistry {

    private static Map<Integer, FontWidth> spacingByOrdinal = new HashMap<Integer, FontWidth>();
    private static Map<Integer, FontClass> typefaceByCode = new HashMap<Integer, FontClass>();
    private static Map<Integer, PageOrientation> strokeByOrdinal = new HashMap<Integer, PageOrientation>();
    private static Map<Integer, ScriptPosition> pitchByCode = new HashMap<Integer, ScriptPosition>();
    private static Map<Integer, CharMap> symbolSetKindByOrdinal = new HashMap<Integer, CharMap>();
    private static Map<Integer, CharacterRange> symbolSetByCode = new HashMap<Integer, CharacterRange>();
    private static Map<Integer, Metrics> vendorByCode = new HashMap<Integer, Metrics>();
    /**
     * Only six vendors have offsets; getVendorOffset handles every other value.
     */
    private static Map<Metrics, Integer> vendorOffsets = new HashMap<Metrics, Integer>();
    private static Map<Integer, FontPosture> postureByOrdinal = new HashMap<Integer, FontPosture>();
    private static Map<Integer, PrintQuality2> printQualityByOrdinal = new HashMap<Integer, PrintQuality2>();
    private static Map<Integer, SerifStyle> serifStyleByOrdinal = new HashMap<Integer, SerifStyle>();
    private static Map<Integer, FontWeight> weightByCode = new HashMap<Integer, FontWeight>();
    private static Map<Integer, SymbolSet> pitchFamilyByCode = new HashMap<Integer, SymbolSet>();
    private static Map<Integer, FontStretch> symbolSetTypeByCode = new HashMap<Integer, FontStretch>();
    private static Map<Integer, GlyphFormat> formatByCode = new HashMap<Integer, GlyphFormat>();

    static {
        for (FontWidth item : FontWidth.copyValues()) {
            // Keying by ordinal ties lookups to declaration order, so reordering or inserting
            // constants changes which value a number resolves to.
            spacingByOrdinal.put(item.ordinal(), item);
        }

        for (FontClass item : FontClass.copyValues()) {
            // If two constants expose the same code, the one iterated later overwrites the
            // earlier, here and in every code-keyed table below.
            typefaceByCode.put(item.getCode(), item);
        }

        for (PageOrientation item : PageOrientation.copyValues()) {
            strokeByOrdinal.put(item.ordinal(), item);
        }

        for (ScriptPosition item : ScriptPosition.copyValues()) {
            pitchByCode.put(item.getLevel(), item);
        }

        for (CharMap item : CharMap.copyValues()) {
            symbolSetKindByOrdinal.put(item.ordinal(), item);
        }

        for (CharacterRange item : CharacterRange.copyValues()) {
            symbolSetByCode.put(item.getId(), item);
        }

        for (Metrics item : Metrics.copyValues()) {
            vendorByCode.put(item.getCode(), item);
        }

        vendorOffsets.put(Metrics.AGFA, 0x1000);
        vendorOffsets.put(Metrics.BITSTREAM, 0x2000);
        vendorOffsets.put(Metrics.LINOTYPE, 0x3000);
        vendorOffsets.put(Metrics.MONOTYPE, 0x4000);
        vendorOffsets.put(Metrics.ADOBE, 0x5000);
        vendorOffsets.put(Metrics.BIGELOW_AND_HOLMES, 0x7000);

        for (FontPosture item : FontPosture.getAll()) {
            postureByOrdinal.put(item.ordinal(), item);
        }

        for (PrintQuality2 item : PrintQuality2.getAll()) {
            printQualityByOrdinal.put(item.ordinal(), item);
        }

        for (SerifStyle item : SerifStyle.getAll()) {
            serifStyleByOrdinal.put(item.ordinal(), item);
        }

        for (FontWeight item : FontWeight.getAll()) {
            // Weight values run from -7 to 7, so getWeight(3) returns BOLD and getWeight(8)
            // returns null.
            weightByCode.put(item.getWeightValue(), item);
        }

        for (SymbolSet item : SymbolSet.copyValues()) {
            pitchFamilyByCode.put(item.getCode(), item);
        }

        for (FontStretch item : FontStretch.copyValues()) {
            symbolSetTypeByCode.put(item.getValue(), item);
        }

        for (GlyphFormat item : GlyphFormat.getAll()) {
            // Ids 0, 20, 10, 11, 15, 16 and -1 are distinct, so each GlyphFormat gets its own
            // entry; -1 resolves to PCL_XL.
            formatByCode.put(item.getId(), item);
        }
    }

    /**
     * Returns null when no FontWidth has this ordinal, as do the other lookups below except
     * getVendorOffset.
     */
    public static FontWidth getSpacing(int ordinal) {
        return spacingByOrdinal.get(ordinal);
    }

    public static FontClass getTypeface(int code) {
        return typefaceByCode.get(code);
    }

    public static PageOrientation getStroke(int ordinal) {
        return strokeByOrdinal.get(ordinal);
    }

    public static ScriptPosition getPitch(int code) {
        return pitchByCode.get(code);
    }

    public static CharMap getSymbolSetKind(int ordinal) {
        return symbolSetKindByOrdinal.get(ordinal);
    }

    public static CharacterRange getSymbolSet(int code) {
        return symbolSetByCode.get(code);
    }

    public static Metrics getVendor(int code) {
        return vendorByCode.get(code);
    }

    /**
     * Any vendor without an entry, null included, gets 0x1000, the AGFA offset.
     */
    public static int getVendorOffset(Metrics vendor) {
        if (vendorOffsets.containsKey(vendor)) {
            return vendorOffsets.get(vendor);
        }
        return vendorOffsets.get(Metrics.AGFA);
    }

    public static FontPosture getPosture(int ordinal) {
        return postureByOrdinal.get(ordinal);
    }

    public static PrintQuality2 getPrintQuality(int ordinal) {
        return printQualityByOrdinal.get(ordinal);
    }

    public static SerifStyle getSerifStyle(int ordinal) {
        return serifStyleByOrdinal.get(ordinal);
    }

    public static FontWeight getWeight(int code) {
        return weightByCode.get(code);
    }

    public static SymbolSet getPitchFamily(int code) {
        return pitchFamilyByCode.get(code);
    }

    public static FontStretch getSymbolSetType(int code) {
        return symbolSetTypeByCode.get(code);
    }

    public static GlyphFormat getGlyphFormat(int code) {
        return formatByCode.get(code);
    }

}
