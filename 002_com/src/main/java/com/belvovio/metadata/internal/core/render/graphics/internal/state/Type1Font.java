/*
 * Models a Type 1 font dictionary on top of PdfDict, filling in FontType, FontName, FontMatrix,
 * FontInfo and CharStrings when it is built from a name. The family, weight and full name in
 * FontInfo come from splitting the name at its first hyphen and matching the rest against a
 * case-insensitive style table and a list of weight prefixes. The set override keeps the font size
 * in step with the vertical scale of FontMatrix, and getStyleFlags reads the styles back out of
 * FullName. createDescriptor combines family, size and style flags into a lookup in the shared
 * font cache.
 */
package com.belvovio.metadata.internal.core.render.graphics.internal.state;

import com.belvovio.metadata.internal.core.render.graphics.internal.helpers.MatrixHelper;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PdfArray;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PdfDict;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PdfObject;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.render.graphics.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.render.graphics.internal.tables.KeyedTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Type1Font extends PdfDict {
    /**
     * Mirrors the vertical scale of FontMatrix; it starts at 1 because initDefaults writes the
     * matrix with entries.put, which skips the set override.
     */
    private float fontSize = 1;
    /**
     * Style lookups ignore case; the hash folds each character to upper and then lower case, as
     * equalsIgnoreCase does, so the two agree.
     */
    private static final KeyedTable<String> styleTable = new KeyedTable<String>(new KeyedTable.KeyComparer<String>() {
        @Override
        public boolean keysEqual(String x, String y) {
            return x.equalsIgnoreCase(y);
        }

        @Override
        public int hashOf(String obj) {
            int h = 0;
            for (int i = 0; i < obj.length(); ) {
                int cp = obj.codePointAt(i);
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
            return h;
        }
    });

    /**
     * Weight prefixes in alphabetical order: Bold, Compact, Demi, Extra, Light, Medium.
     */
    private static final List<String> weightNames;

    public Type1Font() {
        initDefaults("Helvetica-Regular");
    }

    public Type1Font(String fontName) {
        initDefaults(fontName);
    }

    /**
     * An existing Type1Font hands over its font size directly. Any other dictionary gets FontInfo
     * filled in when it is absent, then takes its size from FontMatrix, which must be present as a
     * PdfArray.
     */
    public Type1Font(PdfDict dict) {
        super(dict);
        if (dict instanceof Type1Font)
            fontSize = ((Type1Font)dict).fontSize;
        else {
            ensureFontInfo();
            fontSize = getFontMatrix().getScaleY();
        }
    }

    /**
     * Returns the same object when it is already a Type1Font, so no copy is made in that case.
     */
    public static Type1Font wrap(PdfDict dict) {
        if (dict instanceof Type1Font)
            return (Type1Font)dict;
        return new Type1Font(dict);
    }

    private void initDefaults(String fontName) {
        set("FontType", Integer.valueOf(0));
        set("FontName", fontName);
        entries.put("FontMatrix", MatrixHelper.toArray(new Matrix()));
        PdfDict fontInfo = new PdfDict();
        entries.put("FontInfo", fontInfo);
        PdfDict CharStrings = new PdfDict();
        entries.put("CharStrings", CharStrings);
        fillFontInfo(fontInfo, fontName);
    }

    private void ensureFontInfo() {
        if (containsKey("FontInfo"))
            return;
        PdfDict fontInfo = new PdfDict();
        entries.put("FontInfo", fontInfo);
        fillFontInfo(fontInfo, getFontName());
    }

    /**
     * Example: "Helvetica-Bold Italic" splits at index 9; the family maps to "Arial", the styles
     * become [Bold, Italic], the weight becomes "Bold" and FullName becomes "Arial Bold Italic".
     */
    private static void fillFontInfo(PdfDict fontInfo, String fontName) {
        int p = fontName.indexOf('-');
        // Applies when there is no hyphen or the hyphen is at index 0. FamilyName keeps the raw
        // name while FullName uses the mapped family, so "Times" gives "Times" and "Times New
        // Roman Regular".
        if (p <= 0) {
            fontInfo.set("FamilyName", fontName);
            fontInfo.set("Weight", "Regular");
            fontInfo.set("FullName", mapFamily(fontName) + " " + "Regular");
            return;
        }
        String family = mapFamily(fontName.substring(0, p).trim());
        List<String> styles = new ArrayList<String>(10);
        String[] w = {"Regular"};
        parseStyles(fontName.substring(p + 1), styles, w);
        String weight = w[0];
        fontInfo.set("FamilyName", family);
        fontInfo.set("Weight", weight);
        StringBuilder sb = new StringBuilder(family.length() + 100);
        sb.append(family);
        for (String s : styles) {
            sb.append(' ').append(s);
        }
        fontInfo.set("FullName", sb.toString());
    }

    private static String mapFamily(String s) {
        if (s.equalsIgnoreCase("Helvetica"))
            return "Arial";
        if (s.equalsIgnoreCase("Times"))
            return "Times New Roman";
        return s;
    }

    /**
     * Each non-empty space-separated chunk found in the style table becomes a style, and every
     * weight name the chunk starts with is appended; one chunk can be both, as "Bold" is, and
     * "ExtraBold" yields weight "Extra".
     */
    private static void parseStyles(String source, List<String> styles, String[] weightBuf) {
        String[] chunks = source.split(" ");
        StringBuilder weight = new StringBuilder(100);
        for (String chunk0 : chunks) {
            String chunk = chunk0.trim();
            if (chunk.isEmpty())
                continue;
            if (styleTable.containsKey(chunk))
                styles.add(chunk);
            for (String weightName : weightNames) {
                if (chunk.startsWith(weightName)) {
                    weight.append(' ').append(weightName);
                }
            }
        }
        // Drops the leading space; with no weight found the caller's default stays in weightBuf,
        // so "Helvetica-Regular" keeps weight "Regular".
        if (weight.length() > 0) {
            weight.delete(0, 1);
            weightBuf[0] = weight.toString();
        }
    }

    /**
     * Used by copy; it reads the size from FontMatrix, so the map must hold that entry as a
     * PdfArray.
     */
    protected Type1Font(HashMap<Object, Object> entries) {
        super(entries);
        fontSize = getFontMatrix().getScaleY();
    }

    public final String getFontName() {
        Object name = get("FontName");
        return name == null ? StringHelper.Empty : name.toString();
    }

    public final float getFontSize() {
        return fontSize;
    }

    /**
     * Writes a matrix scaled by value on both axes; set then reads the vertical scale back into
     * fontSize.
     */
    public final void setFontSize(float value) {
        fontSize = value;
        Matrix m = new Matrix();
        m.scale(value, value);
        set("FontMatrix", MatrixHelper.toArray(m));
    }

    public final Matrix getFontMatrix() {
        return MatrixHelper.fromArray((PdfArray)get("FontMatrix"));
    }

    public final void setFontMatrix(Matrix value) {
        set("FontMatrix", MatrixHelper.toArray(value));
    }

    public final void setFontMatrix(PdfArray value) {
        set("FontMatrix", value);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        boolean ret = super.tryGetValue(key, value);
        if (!ret && key.equals("Encoding")) {
            value[0] = new PdfArray(256);
            return true;
        }
        return ret;
    }

    @Override
    public void set(Object key, Object value) {
        // Every write of FontMatrix, through either setFontMatrix or setFontSize, refreshes
        // fontSize; the value must be a PdfArray.
        super.set(key, value);
        if (key.equals("FontMatrix"))
            fontSize = MatrixHelper.fromArray((PdfArray)value).getScaleY();
    }

    /**
     * Example: FullName "Arial Bold Italic" minus FamilyName "Arial" leaves " Bold Italic", whose
     * parts map to 1 and 2, giving flags 3. A missing FontInfo or FullName gives 0.
     */
    public final int getStyleFlags() {
        PdfDict fontInfo = (PdfDict)get("FontInfo");
        if (fontInfo == null)
            return 0;
        String fontName = fontInfo.getString("FullName");
        if (fontName == null)
            return 0;
        String family = fontInfo.getString("FamilyName");
        if (family != null && fontName.startsWith(family))
            fontName = fontName.substring(family.length());
        return parseStyleFlags(fontName);
    }

    private static int parseStyleFlags(String styles) {
        String[] parts = styles.split(" ");
        int flags = 0;
        for (String part0 : parts) {
            // Lower-casing does not affect the result, since table lookups ignore case.
            String part = part0.trim().toLowerCase();
            if (part.isEmpty())
                continue;
            flags |= styleTable.get(part);
        }
        return flags;
    }

    /**
     * The entry map is copied but its values are shared with this font; the copy drops the keys
     * UniqueID, XUID and FID.
     */
    public Type1Font copy() {
        Type1Font copy = new Type1Font(new HashMap<Object, Object>(entries));
        copy.remove("UniqueID");
        copy.remove("XUID");
        copy.remove("FID");
        // Overwrites the size the protected constructor read from the matrix, so the copy keeps
        // this font's field value.
        copy.fontSize = fontSize;
        return copy;
    }

    public Font2 createDescriptor() {
        PdfDict fontInfo = (PdfDict)get("FontInfo");
        String name = null;
        if (fontInfo != null)
            name = fontInfo.getString("FamilyName");
        // Falls back to FontName when FontInfo or its FamilyName is missing, so FontName must then
        // be present.
        if (name == null)
            name = get("FontName").toString();
        else
            name = name.toString();
        return FontCache.getInstance().findFont(name, fontSize, getStyleFlags());
    }

    @Override
    public PdfObject cloneObject() {
        return copy();
    }

    static {
        // Values combine as bits: bold names give 1, slanted names give 2, names joining both give
        // 3, and plain weights give 0.
        styleTable.add("BoldItalic", 3);
        styleTable.add("BoldOblique", 3);
        styleTable.add("Demi", 1);
        styleTable.add("Bold", 1);
        styleTable.add("Book", 0);
        styleTable.add("Medium", 0);
        styleTable.add("Roman", 0);
        styleTable.add("Regular", 0);
        styleTable.add("Slanted", 2);
        styleTable.add("Oblique", 2);
        styleTable.add("Italic", 2);
        // Sorting fixes the order in which matching weight names are appended in parseStyles.
        String[] weights = {"Light", "Bold", "Compact", "Medium", "Extra", "Demi"};
        Arrays.sort(weights);
        weightNames = Arrays.asList(weights);
    }
}
