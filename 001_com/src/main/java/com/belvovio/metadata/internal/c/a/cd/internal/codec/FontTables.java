/*
 * Static lookup tables for printer text: a size index maps to a scale factor, a numeric font id to
 * a typeface name, and a symbol-set string to a code page that getEncoding turns into a
 * CodePageEncoding. The static initializer fills all three maps once. After that, only
 * registerFontName changes a table, and it never overwrites an existing id. getFontName and
 * findFontId read the same name table in opposite directions, and each falls back differently when
 * nothing matches.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.ObjectWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

public final class FontTables {
    /**
     * This is the code page getEncoding uses for symbol sets missing from the table, although
     * getEncoding writes the number as a literal instead of reading this constant.
     */
    private static final int DEFAULT_CODE_PAGE = 20127;
    private static Dictionary<Integer, Float> scaleFactors;
    private static Dictionary<Integer, String> fontNames;
    private static Dictionary<String, Integer> codePages;
    /**
     * findFontId returns this id when no entry carries the requested name.
     */
    private static final int DEFAULT_FONT_ID = 3;

    static {
        scaleFactors = new Dictionary<Integer, Float>();
        fontNames = new Dictionary<Integer, String>();
        codePages = new Dictionary<String, Integer>();

        // Size indexes run from -7 to 7; getScaleFactor returns 0 for any missing index.
        scaleFactors.addItem(Integer.valueOf(-7), Float.valueOf(0.5F));
        scaleFactors.addItem(Integer.valueOf(-6), Float.valueOf(0.5F));
        scaleFactors.addItem(Integer.valueOf(-5), Float.valueOf(0.5F));
        scaleFactors.addItem(Integer.valueOf(-4), Float.valueOf(0.5F));
        scaleFactors.addItem(Integer.valueOf(-3), Float.valueOf(0.5F));
        scaleFactors.addItem(Integer.valueOf(-2), Float.valueOf(0.75F));
        scaleFactors.addItem(Integer.valueOf(-1), Float.valueOf(0.875F));
        scaleFactors.addItem(Integer.valueOf(0), Float.valueOf(1.0F));
        scaleFactors.addItem(Integer.valueOf(1), Float.valueOf(1.25F));
        scaleFactors.addItem(Integer.valueOf(2), Float.valueOf(2.0F));
        scaleFactors.addItem(Integer.valueOf(3), Float.valueOf(2.25F));
        scaleFactors.addItem(Integer.valueOf(4), Float.valueOf(2.5F));
        scaleFactors.addItem(Integer.valueOf(5), Float.valueOf(2.75F));
        scaleFactors.addItem(Integer.valueOf(6), Float.valueOf(2.75F));
        scaleFactors.addItem(Integer.valueOf(7), Float.valueOf(2.75F));

        // Some names are stored under two ids, for example "Courier New" at 3 and 4099.
        // getFontName resolves either id, but findFontId can return only one of them.
        fontNames.addItem(Integer.valueOf(0), "Line Printer");
        fontNames.addItem(Integer.valueOf(3), "Courier New");
        fontNames.addItem(Integer.valueOf(4), "Helvetica");
        fontNames.addItem(Integer.valueOf(5), "Times New Roman");
        fontNames.addItem(Integer.valueOf(52), "Univers");
        fontNames.addItem(Integer.valueOf(4362), "Albertus");
        fontNames.addItem(Integer.valueOf(4168), "Antique Olive");
        fontNames.addItem(Integer.valueOf(16602), "Arial");
        fontNames.addItem(Integer.valueOf(4113), "CG Omega");
        fontNames.addItem(Integer.valueOf(4101), "CG Times");
        fontNames.addItem(Integer.valueOf(4140), "Clarendon");
        fontNames.addItem(Integer.valueOf(4116), "Coronet");
        fontNames.addItem(Integer.valueOf(4099), "Courier New");
        fontNames.addItem(Integer.valueOf(4197), "Garamond Antiqua");
        fontNames.addItem(Integer.valueOf(48), "HP-GL Stick font");
        fontNames.addItem(Integer.valueOf(4102), "Letter Gothic");
        fontNames.addItem(Integer.valueOf(4297), "Marigold");
        fontNames.addItem(Integer.valueOf(16901), "Times New Roman");
        fontNames.addItem(Integer.valueOf(16686), "Symbol");
        fontNames.addItem(Integer.valueOf(4148), "Univers");
        fontNames.addItem(Integer.valueOf(31402), "Wingdings");

        // Each key is a number followed by one suffix letter. getSuffixChars collects those
        // letters, and getEncoding needs the key exactly as written here.
        codePages.addItem("0U", Integer.valueOf(20127));
        codePages.addItem("8U", Integer.valueOf(20127));
        codePages.addItem("10U", Integer.valueOf(437));
        codePages.addItem("11U", Integer.valueOf(865));
        codePages.addItem("12U", Integer.valueOf(850));
        codePages.addItem("17U", Integer.valueOf(852));
        codePages.addItem("19U", Integer.valueOf(20127));
        codePages.addItem("26U", Integer.valueOf(770));
        codePages.addItem("0N", Integer.valueOf(1250));
        codePages.addItem("2N", Integer.valueOf(1111));
        codePages.addItem("5N", Integer.valueOf(920));
        codePages.addItem("6N", Integer.valueOf(919));
        codePages.addItem("9N", Integer.valueOf(28605));
        codePages.addItem("10N", Integer.valueOf(808));
        codePages.addItem("12N", Integer.valueOf(813));
        codePages.addItem("5T", Integer.valueOf(1254));
        codePages.addItem("9T", Integer.valueOf(857));
        codePages.addItem("9E", Integer.valueOf(882));
        codePages.addItem("1G", Integer.valueOf(20106));
        codePages.addItem("8G", Integer.valueOf(737));
        codePages.addItem("9G", Integer.valueOf(111));
        codePages.addItem("12G", Integer.valueOf(813));
        codePages.addItem("2S", Integer.valueOf(854));
        codePages.addItem("3R", Integer.valueOf(866));
        codePages.addItem("9R", Integer.valueOf(1124));
        codePages.addItem("7H", Integer.valueOf(916));
        codePages.addItem("8H", Integer.valueOf(856));
        codePages.addItem("15H", Integer.valueOf(862));
        codePages.addItem("8V", Integer.valueOf(151));
        codePages.addItem("9V", Integer.valueOf(1256));
        codePages.addItem("10V", Integer.valueOf(916));
    }

    /**
     * Collects each distinct final letter of the symbol-set keys, using a linear containsItem
     * check to skip repeats, then appends 'M' because no key ends with it. With this table the
     * result is U, N, T, E, G, S, R, H and V in the map's iteration order, followed by M.
     */
    public static Character[] getSuffixChars() {
        List<Character> chars = new List<Character>();
        Iterator<String> enumerator = codePages.getKeys().iterator();
        try {
            while (enumerator.hasNext()) {
                String key = enumerator.next();
                if (!chars.containsItem(Character.valueOf(key.charAt(key.length() - 1)))) {
                    chars.addItem(Character.valueOf(key.charAt(key.length() - 1)));
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        if (!chars.containsItem(Character.valueOf('M'))) {
            chars.addItem(Character.valueOf('M'));
        }
        return (Character[]) chars.toArray(new Character[0]);
    }

    public static float getScaleFactor(int sizeIndex) {
        return scaleFactors.containsKey(sizeIndex) ? scaleFactors.get_Item(sizeIndex).floatValue() : 0.0F;
    }

    /**
     * Adds only ids that are not yet present, so built-in names and earlier registrations win;
     * registering id 3 again keeps "Courier New".
     */
    public static void registerFontName(int fontId, String name) {
        if (!fontNames.containsKey(fontId)) {
            fontNames.set_Item(fontId, name);
        }
    }

    /**
     * First tries the id itself. If nothing is found and the id is below 4096, it tries id + 4096
     * × step for steps 1 to 8, and then does one last lookup by a written byte. An id of 4096 or
     * more with no entry returns null.
     */
    public static String getFontName(int fontId) {
        String fontName = null;
        if (fontNames.containsKey(fontId)) {
            fontName = fontNames.get_Item(fontId);
        }
        if (fontName == null && fontId < 4096) {
            int step = 1;
            do {
                if (step >= 9) {
                    fontName = null;
                    // Look the id up again by the first byte the writer produces for it.
                    byte[] bytes = new byte[2];
                    MemoryStream stream = new MemoryStream(bytes);
                    try {
                        ObjectWriter writer = new ObjectWriter(stream);
                        try {
                            writer.write((short) fontId);
                        } finally {
                            if (writer != null) {
                                writer.dispose();
                            }
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                    fontName = null;
                    // The mask makes the byte read as 0 to 255, never negative, before it is used
                    // as a key.
                    if (fontNames.containsKey(bytes[0] & 255)) {
                        fontName = fontNames.get_Item(bytes[0] & 255);
                    }
                    return fontName;
                }

                fontName = null;
                // For example, id 20 has no entry, so step 1 tries 4116 and returns "Coronet"; id
                // 2730 misses at steps 1 to 6 and reaches 31402, "Wingdings", at step 7.
                if (fontNames.containsKey(fontId + step * 4096)) {
                    fontName = fontNames.get_Item(fontId + step * 4096);
                }

                // A hit on any shifted id returns the name found.
                if (fontName != null) {
                    return fontName;
                }
                ++step;
            } while (true);
        }
        return fontName;
    }

    /**
     * An unknown symbol set falls back to code page 20127 instead of failing: "0N" resolves to
     * 1250, while "99Z" resolves to 20127.
     */
    public static CodePageEncoding getEncoding(String symbolSet) {
        int cpId = 20127;
        if (codePages.containsKey(symbolSet)) {
            cpId = codePages.get_Item(symbolSet).intValue();
        }
        return CodePageEncoding.getEncoding(cpId);
    }

    /**
     * Scans the entries in the map's iteration order and returns the key of the first one whose
     * name equals fontName, or 3 when none match. For a name stored twice, such as "Univers" at 52
     * and 4148, which id comes back depends on that order.
     */
    public static int findFontId(String fontName) {
        Iterator<KeyValuePair<Integer, String>> enumerator = fontNames.iterator();
        try {
            KeyValuePair<Integer, String> current;
            do {
                if (!enumerator.hasNext()) {
                    return DEFAULT_FONT_ID;
                }
                current = enumerator.next();
            } while (!StringHelper.areEqual(fontName, current.getValue()));

            return current.getKey();
        } finally {
            // The finally block also runs on both early returns, so the iterator is disposed on
            // every exit path.
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
