/*
 * Keeps a static, lazily built cache of TrueType fonts that ship as classpath resources, described
 * by a hand-written table of family, size, style and face name. It answers requests for a font, a
 * face name, a family name, a resource path or the extent of a piece of text. On first use,
 * ensureInitialized fills the descriptor table, lists the font resource folder, parses each listed
 * file and stores it under a hash of family, size and style. getFont tries that cache by the given
 * name, then by a name rewritten to the requested size, then by family, then at size 10 with the
 * same or the regular style, and last asks the platform's system font provider, keeping those
 * results in a separate map. The static maps and the name list are shared by every caller, and the
 * class lock guards their one-time construction and the fallback map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphMetrics2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.FontResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.TextBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.InstalledFontCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FontCache {
    private static boolean initialized = false;

    // Populates the font tables once and marks the cache as set up.
    private static void ensureInitialized() {
        // Fast path: the volatile initDone is read without locking. The second check under the
        // lock stops a thread that waited on the lock from filling the tables a second time.
        if (initDone) {
            return;
        }
        synchronized (lock) {
            if (initDone) {
                return;
            }
            // The descriptor table must be filled first, because loadTtfFileMap looks each listed
            // file up in fontsByFile by its bare file name.
            registerFontDescriptors();
            registerFontKeys(loadTtfFileMap());
            // initDone is set only after both steps finish, so a thread that passes the unlocked
            // check sees filled maps. If either step throws, the flag stays false and the next
            // call runs both steps again.
            initDone = true;
            initialized = false;
        }
    }

    /**
     * Returns null when no bundled font was registered under the key. The stored Font can itself
     * be null when its file raised ImageIOException during loading. Keys were built from
     * FontFileInfo family names such as "Computer Modern Roman", so str must be a family name and
     * i a style index.
     */
    static Font getCachedFont(String str, int size, int i) {
        ensureInitialized();
        int cacheKey = computeCacheKey(str, size, i);
        HashMap<String, Object> fontEntry = fontsByKey.get(cacheKey);
        if (fontEntry == null)
            return null;
        return (Font) fontEntry.get(fontKey);
    }

    private static void buildFontNameIndex() {
        // The index is built only once, under the lock; later calls return at the null check.
        // Installed system family names come first, followed by the name of each cached bundled
        // Font.
        synchronized (lock) {
            if (fontNames != null) {
                return;
            }
            fontNames = collectFontNames();

            for (HashMap<String, Object> entry : fontsByKey.values()) {
                Font font = (Font) entry.get(fontKey);
                fontNames.add(font.getName());
            }
        }
    }

    static String resolveFontName(String str, int i) {
        ensureInitialized();
        buildFontNameIndex();
        // Drops trailing digits and appends the requested size, e.g. "LM Roman 10" with i = 12
        // gives "LM Roman 12", and "cmr10" with 7 gives "cmr7". A name without trailing digits
        // just gets the size appended, so "CMU Sans Serif" with 10 becomes "CMU Sans Serif10".
        String fullName = trimTrailingDigits(str) + i;

        for (String cachedName : fontNames) {
            if (cachedName.equals(fullName)) {
                return cachedName;
            }
        }

        // The rewritten name is returned only if it equals an indexed name exactly; otherwise the
        // caller gets its input back unchanged.
        return str;
    }

    private static List<String> collectFontNames() {
        List<String> result = new ArrayList<String>();
        // One entry per installed family, in the order the collection reports them.
        InstalledFontCollection fontCollection = new InstalledFontCollection();
        FontFamily[] families = fontCollection.getFamilies();
        for (FontFamily family : families) {
            result.add(family.getFamilyName());
        }
        return result;
    }

    private static String trimTrailingDigits(String builder) {
        // Scans from the end. At the first non-digit, at index i, it keeps characters 0 through i,
        // so "cmr17" stops at i = 2 and yields "cmr". A string with no non-digit, empty or all
        // digits like "12", never breaks, and the original is returned as is.
        int start = 0;
        int len = builder.length();
        String result = builder;
        for (int i = len - 1; i >= 0; i--) {
            char c = builder.charAt(i);
            if (!CharHelper.isDecimalDigit(c)) {
                result = StringHelper.substring(builder, start, i + 1 - start);
                break;
            }
        }
        return result;
    }

    static TextBounds measureText(String str, TextMetrics textMetrics) {
        ensureInitialized();
        // maxHeight starts at -1, so an empty string yields width 0 and height -1, which lets a
        // caller tell that nothing was measured.
        float totalWidth = 0;
        float maxHeight = -1;

        // Each UTF-16 char is measured on its own, so the two halves of a surrogate pair are
        // looked up separately. Widths add up, and the height is the tallest glyph's.
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            SizeF2 charSize = measureChar(ch, textMetrics);
            maxHeight = Math.max(maxHeight, charSize.getHeight());
            totalWidth += charSize.getWidth();
        }
        return new TextBounds(totalWidth, maxHeight);
    }

    private static SizeF2 measureChar(char c, TextMetrics fMetrics) {
        // Maps the char to a glyph id through the font's character map, then fetches that glyph
        // from the glyph table held by the same TextMetrics.
        GlyphInfo metrics = fMetrics.getFont().getFontTable()
                .getCharMap().lookupGlyph(c);

        Glyph glyphs = fMetrics.getGlyphTable()
                .getGlyph(new GlyphId2(metrics.getGlyphId()));

        GlyphMetrics2 glyphSizes = glyphs.getMetrics();
        // Both dimensions are multiplied by the font's units per em and divided by the glyph's,
        // e.g. an advance of 1000 with 1000 font units and 2000 glyph units gives 500. The height
        // is converted to float before scaling.
        SizeF2 result = new SizeF2(metrics.getAdvanceWidth()
                * fMetrics.getFont().getUnitsPerEm() / glyphs.getUnitsPerEm(),
                (float) glyphSizes.getHeight()
                        * fMetrics.getFont().getUnitsPerEm() / glyphs.getUnitsPerEm());
        return result;
    }

    private static void registerFontDescriptors() {

        // Each entry records a family shared by its group, a point size, a style index from
        // styleToIndex, a face name and a resource path made from fontDirectory plus the file
        // name. The map key is the bare file name, which loadTtfFileMap uses to find the entry.
        // This group holds the regular Computer Modern Roman sizes 5 to 10, 12 and 17.
        FontFileInfo cmr1 = new FontFileInfo("Computer Modern Roman");
        cmr1.size = 10;
        cmr1.style = styleToIndex("Regular");
        cmr1.name = "cmr10";
        cmr1.path = fontDirectory + "cmr10.ttf";
        fontsByFile.put("cmr10.ttf", cmr1);

        FontFileInfo cmr2 = new FontFileInfo("Computer Modern Roman");
        cmr2.size = 5;
        cmr2.style = styleToIndex("Regular");
        cmr2.name = "cmr5";
        cmr2.path = fontDirectory + "cmr5.ttf";
        fontsByFile.put("cmr5.ttf", cmr2);

        FontFileInfo cmr3 = new FontFileInfo("Computer Modern Roman");
        cmr3.size = 6;
        cmr3.style = styleToIndex("Regular");
        cmr3.name = "cmr6";
        cmr3.path = fontDirectory + "cmr6.ttf";
        fontsByFile.put("cmr6.ttf", cmr3);

        FontFileInfo cmr4 = new FontFileInfo("Computer Modern Roman");
        cmr4.size = 7;
        cmr4.style = styleToIndex("Regular");
        cmr4.name = "cmr7";
        cmr4.path = fontDirectory + "cmr7.ttf";
        fontsByFile.put("cmr7.ttf", cmr4);

        FontFileInfo cmr5 = new FontFileInfo("Computer Modern Roman");
        cmr5.size = 8;
        cmr5.style = styleToIndex("Regular");
        cmr5.name = "cmr8";
        cmr5.path = fontDirectory + "cmr8.ttf";
        fontsByFile.put("cmr8.ttf", cmr5);

        FontFileInfo cmr6 = new FontFileInfo("Computer Modern Roman");
        cmr6.size = 9;
        cmr6.style = styleToIndex("Regular");
        cmr6.name = "cmr9";
        cmr6.path = fontDirectory + "cmr9.ttf";
        fontsByFile.put("cmr9.ttf", cmr6);

        FontFileInfo cmr7 = new FontFileInfo("Computer Modern Roman");
        cmr7.size = 12;
        cmr7.style = styleToIndex("Regular");
        cmr7.name = "cmr12";
        cmr7.path = fontDirectory + "cmr12.ttf";
        fontsByFile.put("cmr12.ttf", cmr7);

        FontFileInfo cmr8 = new FontFileInfo("Computer Modern Roman");
        cmr8.size = 17;
        cmr8.style = styleToIndex("Regular");
        cmr8.name = "cmr17";
        cmr8.path = fontDirectory + "cmr17.ttf";
        fontsByFile.put("cmr17.ttf", cmr8);

        // Bold faces are stored under the same family name and the same size set as the regular
        // ones; only the style index tells them apart in fontsByKey.
        FontFileInfo cmb1 = new FontFileInfo("Computer Modern Roman");
        cmb1.size = 10;
        cmb1.style = styleToIndex("Bold");
        cmb1.name = "cmb10";
        cmb1.path = fontDirectory + "cmb10.ttf";
        fontsByFile.put("cmb10.ttf", cmb1);

        FontFileInfo cmb2 = new FontFileInfo("Computer Modern Roman");
        cmb2.size = 5;
        cmb2.style = styleToIndex("Bold");
        cmb2.name = "cmb5";
        cmb2.path = fontDirectory + "cmb5.ttf";
        fontsByFile.put("cmb5.ttf", cmb2);

        FontFileInfo cmb3 = new FontFileInfo("Computer Modern Roman");
        cmb3.size = 6;
        cmb3.style = styleToIndex("Bold");
        cmb3.name = "cmb6";
        cmb3.path = fontDirectory + "cmb6.ttf";
        fontsByFile.put("cmb6.ttf", cmb3);

        FontFileInfo cmb4 = new FontFileInfo("Computer Modern Roman");
        cmb4.size = 7;
        cmb4.style = styleToIndex("Bold");
        cmb4.name = "cmb7";
        cmb4.path = fontDirectory + "cmb7.ttf";
        fontsByFile.put("cmb7.ttf", cmb4);

        FontFileInfo cmb5 = new FontFileInfo("Computer Modern Roman");
        cmb5.size = 8;
        cmb5.style = styleToIndex("Bold");
        cmb5.name = "cmb8";
        cmb5.path = fontDirectory + "cmb8.ttf";
        fontsByFile.put("cmb8.ttf", cmb5);

        FontFileInfo cmb6 = new FontFileInfo("Computer Modern Roman");
        cmb6.size = 9;
        cmb6.style = styleToIndex("Bold");
        cmb6.name = "cmb9";
        cmb6.path = fontDirectory + "cmb9.ttf";
        fontsByFile.put("cmb9.ttf", cmb6);

        FontFileInfo cmb7 = new FontFileInfo("Computer Modern Roman");
        cmb7.size = 12;
        cmb7.style = styleToIndex("Bold");
        cmb7.name = "cmb12";
        cmb7.path = fontDirectory + "cmb12.ttf";
        fontsByFile.put("cmb12.ttf", cmb7);

        FontFileInfo cmb8 = new FontFileInfo("Computer Modern Roman");
        cmb8.size = 17;
        cmb8.style = styleToIndex("Bold");
        cmb8.name = "cmb17";
        cmb8.path = fontDirectory + "cmb17.ttf";
        fontsByFile.put("cmb17.ttf", cmb8);

        // The sans serif family has a single regular entry at size 10, so a lookup for any other
        // size of it ends in the size-10 fallbacks.
        FontFileInfo cms1 = new FontFileInfo("Computer Modern Sans Serif");
        cms1.size = 10;
        cms1.style = styleToIndex("Regular");
        cms1.name = "CMU Sans Serif";
        cms1.path = fontDirectory + "CMUSansSerif.ttf";
        fontsByFile.put("CMUSansSerif.ttf", cms1);

        // These four entries share one face name and size 10 and differ only in style index, so
        // style alone separates their keys in fontsByKey.
        FontFileInfo cmt1 = new FontFileInfo("Computer Modern Typewriter");
        cmt1.size = 10;
        cmt1.style = styleToIndex("Bold");
        cmt1.name = "CMU Typewriter Text";
        cmt1.path = fontDirectory + "CMUTypewriter-Bold.ttf";
        fontsByFile.put("CMUTypewriter-Bold.ttf", cmt1);

        FontFileInfo cmt2 = new FontFileInfo("Computer Modern Typewriter");
        cmt2.size = 10;
        cmt2.style = styleToIndex("Bold|Italic");
        cmt2.name = "CMU Typewriter Text";
        cmt2.path = fontDirectory + "CMUTypewriter-BoldItalic.ttf";
        fontsByFile.put("CMUTypewriter-BoldItalic.ttf", cmt2);

        FontFileInfo cmt3 = new FontFileInfo("Computer Modern Typewriter");
        cmt3.size = 10;
        cmt3.style = styleToIndex("Italic");
        cmt3.name = "CMU Typewriter Text";
        cmt3.path = fontDirectory + "CMUTypewriter-Italic.ttf";
        fontsByFile.put("CMUTypewriter-Italic.ttf", cmt3);

        FontFileInfo cmt4 = new FontFileInfo("Computer Modern Typewriter");
        cmt4.size = 10;
        cmt4.style = styleToIndex("Regular");
        cmt4.name = "CMU Typewriter Text";
        cmt4.path = fontDirectory + "CMUTypewriter-Regular.ttf";
        fontsByFile.put("CMUTypewriter-Regular.ttf", cmt4);

        // Math symbol faces exist only in regular style at sizes 5 to 10.
        FontFileInfo cmsy1 = new FontFileInfo("Computer Modern math symbols");
        cmsy1.size = 10;
        cmsy1.style = styleToIndex("Regular");
        cmsy1.name = "cmsy10";
        cmsy1.path = fontDirectory + "cmsy10.ttf";
        fontsByFile.put("cmsy10.ttf", cmsy1);

        FontFileInfo cmsy2 = new FontFileInfo("Computer Modern math symbols");
        cmsy2.size = 5;
        cmsy2.style = styleToIndex("Regular");
        cmsy2.name = "cmsy5";
        cmsy2.path = fontDirectory + "cmsy5.ttf";
        fontsByFile.put("cmsy5.ttf", cmsy2);

        FontFileInfo cmsy3 = new FontFileInfo("Computer Modern math symbols");
        cmsy3.size = 6;
        cmsy3.style = styleToIndex("Regular");
        cmsy3.name = "cmsy6";
        cmsy3.path = fontDirectory + "cmsy6.ttf";
        fontsByFile.put("cmsy6.ttf", cmsy3);

        FontFileInfo cmsy4 = new FontFileInfo("Computer Modern math symbols");
        cmsy4.size = 7;
        cmsy4.style = styleToIndex("Regular");
        cmsy4.name = "cmsy7";
        cmsy4.path = fontDirectory + "cmsy7.ttf";
        fontsByFile.put("cmsy7.ttf", cmsy4);

        FontFileInfo cmsy5 = new FontFileInfo("Computer Modern math symbols");
        cmsy5.size = 8;
        cmsy5.style = styleToIndex("Regular");
        cmsy5.name = "cmsy8";
        cmsy5.path = fontDirectory + "cmsy8.ttf";
        fontsByFile.put("cmsy8.ttf", cmsy5);

        FontFileInfo cmsy6 = new FontFileInfo("Computer Modern math symbols");
        cmsy6.size = 9;
        cmsy6.style = styleToIndex("Regular");
        cmsy6.name = "cmsy9";
        cmsy6.path = fontDirectory + "cmsy9.ttf";
        fontsByFile.put("cmsy9.ttf", cmsy6);

        // Eufrak bold faces at sizes 5 to 10; the regular faces that follow share the same family
        // name.
        FontFileInfo eufb1 = new FontFileInfo("Eufrak");
        eufb1.size = 10;
        eufb1.style = styleToIndex("Bold");
        eufb1.name = "eufb10";
        eufb1.path = fontDirectory + "eufb10.ttf";
        fontsByFile.put("eufb10.ttf", eufb1);

        FontFileInfo eufb2 = new FontFileInfo("Eufrak");
        eufb2.size = 5;
        eufb2.style = styleToIndex("Bold");
        eufb2.name = "eufb5";
        eufb2.path = fontDirectory + "eufb5.ttf";
        fontsByFile.put("eufb5.ttf", eufb2);

        FontFileInfo eufb3 = new FontFileInfo("Eufrak");
        eufb3.size = 6;
        eufb3.style = styleToIndex("Bold");
        eufb3.name = "eufb6";
        eufb3.path = fontDirectory + "eufb6.ttf";
        fontsByFile.put("eufb6.ttf", eufb3);

        FontFileInfo eufb4 = new FontFileInfo("Eufrak");
        eufb4.size = 7;
        eufb4.style = styleToIndex("Bold");
        eufb4.name = "eufb7";
        eufb4.path = fontDirectory + "eufb7.ttf";
        fontsByFile.put("eufb7.ttf", eufb4);

        FontFileInfo eufb5 = new FontFileInfo("Eufrak");
        eufb5.size = 8;
        eufb5.style = styleToIndex("Bold");
        eufb5.name = "eufb8";
        eufb5.path = fontDirectory + "eufb8.ttf";
        fontsByFile.put("eufb8.ttf", eufb5);

        FontFileInfo eufb6 = new FontFileInfo("Eufrak");
        eufb6.size = 9;
        eufb6.style = styleToIndex("Bold");
        eufb6.name = "eufb9";
        eufb6.path = fontDirectory + "eufb9.ttf";
        fontsByFile.put("eufb9.ttf", eufb6);

        FontFileInfo eufm1 = new FontFileInfo("Eufrak");
        eufm1.size = 10;
        eufm1.style = styleToIndex("Regular");
        eufm1.name = "eufm10";
        eufm1.path = fontDirectory + "eufm10.ttf";
        fontsByFile.put("eufm10.ttf", eufm1);

        FontFileInfo eufm2 = new FontFileInfo("Eufrak");
        eufm2.size = 5;
        eufm2.style = styleToIndex("Regular");
        eufm2.name = "eufm5";
        eufm2.path = fontDirectory + "eufm5.ttf";
        fontsByFile.put("eufm5.ttf", eufm2);

        FontFileInfo eufm3 = new FontFileInfo("Eufrak");
        eufm3.size = 6;
        eufm3.style = styleToIndex("Regular");
        eufm3.name = "eufm6";
        eufm3.path = fontDirectory + "eufm6.ttf";
        fontsByFile.put("eufm6.ttf", eufm3);

        FontFileInfo eufm4 = new FontFileInfo("Eufrak");
        eufm4.size = 7;
        eufm4.style = styleToIndex("Regular");
        eufm4.name = "eufm7";
        eufm4.path = fontDirectory + "eufm7.ttf";
        fontsByFile.put("eufm7.ttf", eufm4);

        FontFileInfo eufm5 = new FontFileInfo("Eufrak");
        eufm5.size = 8;
        eufm5.style = styleToIndex("Regular");
        eufm5.name = "eufm8";
        eufm5.path = fontDirectory + "eufm8.ttf";
        fontsByFile.put("eufm8.ttf", eufm5);

        FontFileInfo eufm6 = new FontFileInfo("Eufrak");
        eufm6.size = 9;
        eufm6.style = styleToIndex("Regular");
        eufm6.name = "eufm9";
        eufm6.path = fontDirectory + "eufm9.ttf";
        fontsByFile.put("eufm9.ttf", eufm6);

        // Latin Modern Roman bold at sizes 5 to 10 and 12. These face names end in a space and the
        // size, which resolveFontName replaces when it asks for another size.
        FontFileInfo lmr1 = new FontFileInfo("Latin Modern Roman");
        lmr1.size = 10;
        lmr1.style = styleToIndex("Bold");
        lmr1.name = "LM Roman 10";
        lmr1.path = fontDirectory + "LMRoman10-Bold.ttf";
        fontsByFile.put("LMRoman10-Bold.ttf", lmr1);

        FontFileInfo lmr2 = new FontFileInfo("Latin Modern Roman");
        lmr2.size = 5;
        lmr2.style = styleToIndex("Bold");
        lmr2.name = "LM Roman 5";
        lmr2.path = fontDirectory + "LMRoman5-Bold.ttf";
        fontsByFile.put("LMRoman5-Bold.ttf", lmr2);

        FontFileInfo lmr3 = new FontFileInfo("Latin Modern Roman");
        lmr3.size = 6;
        lmr3.style = styleToIndex("Bold");
        lmr3.name = "LM Roman 6";
        lmr3.path = fontDirectory + "LMRoman6-Bold.ttf";
        fontsByFile.put("LMRoman6-Bold.ttf", lmr3);

        FontFileInfo lmr4 = new FontFileInfo("Latin Modern Roman");
        lmr4.size = 7;
        lmr4.style = styleToIndex("Bold");
        lmr4.name = "LM Roman 7";
        lmr4.path = fontDirectory + "LMRoman7-Bold.ttf";
        fontsByFile.put("LMRoman7-Bold.ttf", lmr4);

        FontFileInfo lmr5 = new FontFileInfo("Latin Modern Roman");
        lmr5.size = 8;
        lmr5.style = styleToIndex("Bold");
        lmr5.name = "LM Roman 8";
        lmr5.path = fontDirectory + "LMRoman8-Bold.ttf";
        fontsByFile.put("LMRoman8-Bold.ttf", lmr5);

        FontFileInfo lmr6 = new FontFileInfo("Latin Modern Roman");
        lmr6.size = 9;
        lmr6.style = styleToIndex("Bold");
        lmr6.name = "LM Roman 9";
        lmr6.path = fontDirectory + "LMRoman9-Bold.ttf";
        fontsByFile.put("LMRoman9-Bold.ttf", lmr6);

        FontFileInfo lmr7 = new FontFileInfo("Latin Modern Roman");
        lmr7.size = 12;
        lmr7.style = styleToIndex("Bold");
        lmr7.name = "LM Roman 12";
        lmr7.path = fontDirectory + "LMRoman12-Bold.ttf";
        fontsByFile.put("LMRoman12-Bold.ttf", lmr7);

        // Italic Latin Modern Roman exists at sizes 7 to 10 and 12, with no 5 or 6.
        FontFileInfo lmr8 = new FontFileInfo("Latin Modern Roman");
        lmr8.size = 10;
        lmr8.style = styleToIndex("Italic");
        lmr8.name = "LM Roman 10";
        lmr8.path = fontDirectory + "LMRoman10-Italic.ttf";
        fontsByFile.put("LMRoman10-Italic.ttf", lmr8);

        FontFileInfo lmr9 = new FontFileInfo("Latin Modern Roman");
        lmr9.size = 7;
        lmr9.style = styleToIndex("Italic");
        lmr9.name = "LM Roman 7";
        lmr9.path = fontDirectory + "LMRoman7-Italic.ttf";
        fontsByFile.put("LMRoman7-Italic.ttf", lmr9);

        FontFileInfo lmr10 = new FontFileInfo("Latin Modern Roman");
        lmr10.size = 8;
        lmr10.style = styleToIndex("Italic");
        lmr10.name = "LM Roman 8";
        lmr10.path = fontDirectory + "LMRoman8-Italic.ttf";
        fontsByFile.put("LMRoman8-Italic.ttf", lmr10);

        FontFileInfo lmr11 = new FontFileInfo("Latin Modern Roman");
        lmr11.size = 9;
        lmr11.style = styleToIndex("Italic");
        lmr11.name = "LM Roman 9";
        lmr11.path = fontDirectory + "LMRoman9-Italic.ttf";
        fontsByFile.put("LMRoman9-Italic.ttf", lmr11);

        FontFileInfo lmr12 = new FontFileInfo("Latin Modern Roman");
        lmr12.size = 12;
        lmr12.style = styleToIndex("Italic");
        lmr12.name = "LM Roman 12";
        lmr12.path = fontDirectory + "LMRoman12-Italic.ttf";
        fontsByFile.put("LMRoman12-Italic.ttf", lmr12);

        // Bold italic Latin Modern Roman exists only at size 10.
        FontFileInfo lmr13 = new FontFileInfo("Latin Modern Roman");
        lmr13.size = 10;
        lmr13.style = styleToIndex("Bold|Italic");
        lmr13.name = "LM Roman 10";
        lmr13.path = fontDirectory + "LMRoman10-BoldItalic.ttf";
        fontsByFile.put("LMRoman10-BoldItalic.ttf", lmr13);

        // Regular Latin Modern Roman covers sizes 5 to 10, 12 and 17.
        FontFileInfo lmr14 = new FontFileInfo("Latin Modern Roman");
        lmr14.size = 10;
        lmr14.style = styleToIndex("Regular");
        lmr14.name = "LM Roman 10";
        lmr14.path = fontDirectory + "LMRoman10-Regular.ttf";
        fontsByFile.put("LMRoman10-Regular.ttf", lmr14);

        FontFileInfo lmr15 = new FontFileInfo("Latin Modern Roman");
        lmr15.size = 5;
        lmr15.style = styleToIndex("Regular");
        lmr15.name = "LM Roman 5";
        lmr15.path = fontDirectory + "LMRoman5-Regular.ttf";
        fontsByFile.put("LMRoman5-Regular.ttf", lmr15);

        FontFileInfo lmr16 = new FontFileInfo("Latin Modern Roman");
        lmr16.size = 6;
        lmr16.style = styleToIndex("Regular");
        lmr16.name = "LM Roman 6";
        lmr16.path = fontDirectory + "LMRoman6-Regular.ttf";
        fontsByFile.put("LMRoman6-Regular.ttf", lmr16);

        FontFileInfo lmr17 = new FontFileInfo("Latin Modern Roman");
        lmr17.size = 7;
        lmr17.style = styleToIndex("Regular");
        lmr17.name = "LM Roman 7";
        lmr17.path = fontDirectory + "LMRoman7-Regular.ttf";
        fontsByFile.put("LMRoman7-Regular.ttf", lmr17);

        FontFileInfo lmr18 = new FontFileInfo("Latin Modern Roman");
        lmr18.size = 8;
        lmr18.style = styleToIndex("Regular");
        lmr18.name = "LM Roman 8";
        lmr18.path = fontDirectory + "LMRoman8-Regular.ttf";
        fontsByFile.put("LMRoman8-Regular.ttf", lmr18);

        FontFileInfo lmr19 = new FontFileInfo("Latin Modern Roman");
        lmr19.size = 9;
        lmr19.style = styleToIndex("Regular");
        lmr19.name = "LM Roman 9";
        lmr19.path = fontDirectory + "LMRoman9-Regular.ttf";
        fontsByFile.put("LMRoman9-Regular.ttf", lmr19);

        FontFileInfo lmr20 = new FontFileInfo("Latin Modern Roman");
        lmr20.size = 12;
        lmr20.style = styleToIndex("Regular");
        lmr20.name = "LM Roman 12";
        lmr20.path = fontDirectory + "LMRoman12-Regular.ttf";
        fontsByFile.put("LMRoman12-Regular.ttf", lmr20);

        FontFileInfo lmr21 = new FontFileInfo("Latin Modern Roman");
        lmr21.size = 17;
        lmr21.style = styleToIndex("Regular");
        lmr21.name = "LM Roman 17";
        lmr21.path = fontDirectory + "LMRoman17-Regular.ttf";
        fontsByFile.put("LMRoman17-Regular.ttf", lmr21);
    }

    private static int styleToIndex(String style) {
        int result;
        // The position in fontStyleNames decides the index: Regular 0, Bold 1, Italic 2, and both
        // spellings of the combined style 3. Any other text, e.g. "Oblique", throws
        // ArgumentException. This class passes only literals here, so a misspelled literal shows
        // up at first initialization.
        switch (fontStyleNames.indexOf(style)) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
            case 4:
                result = 3;
                break;
            default:
                throw new ArgumentException(StringHelper.concat(new String[]{"Specified fonts style '",
                        style, "' can not be interpreted as FontStyle object"}));
        }
        return result;
    }

    private static HashMap<String, FontFileInfo> loadTtfFileMap() {
        HashMap<String, FontFileInfo> map = new HashMap<String, FontFileInfo>();
        // Entries not ending in ".ttf" are skipped. Each kept entry is keyed by its full resource
        // path, and its descriptor is taken from fontsByFile by the bare name.
        for (String file : ResourceLister.listResources(fontDirectory)) {
            if (file.endsWith(".ttf")) {
                FontFileInfo info = fontsByFile.get(file);
                map.put(fontDirectory + file, info);
            }
        }
        return map;
    }

    private static void registerFontKeys(Map<String, FontFileInfo> map) {
        for (String entry : map.keySet()) {
            FontFileInfo info = map.get(entry);
            // The key comes from the descriptor's family, size and style, so a font is found by
            // family rather than by face or file name.
            int key = computeCacheKey(info.family, info.size, info.style);
            HashMap<String, Object> fontProps = new HashMap<String, Object>();
            fontProps.put(fontFileNameKey, entry);
            // Every listed file is parsed here, during initialization. The path is stored too, so
            // getFontByFamily and getFontByFallbackStyle can parse the file again.
            fontProps.put(fontKey, loadFontFromPath(entry));
            fontsByKey.put(key, fontProps);
        }
    }

    /**
     * Resource folder prefix. It ends in a slash so that bare file names can be appended directly.
     */
    private static final String fontDirectory = "/com/belvovio/metadata/internal/c/a/pd/internal/latex/dependencies/fonts/";
    /**
     * Maps a computeCacheKey value to a small property map that holds the resource path under
     * fontFileNameKey and the parsed Font under fontKey.
     */
    private static final HashMap<Integer, HashMap<String, Object>> fontsByKey
            = new HashMap<Integer, HashMap<String, Object>>();
    /**
     * Maps a bare file name to its descriptor. It is filled once by registerFontDescriptors and
     * only read after that.
     */
    private static final HashMap<String, FontFileInfo> fontsByFile
            = new HashMap<String, FontFileInfo>();

    /**
     * Fonts from the system provider, keyed by computeCacheKey(name, 10, style). They are written
     * only while holding the lock.
     */
    private static final HashMap<Integer, Font> fallbackFonts
            =new HashMap<Integer, Font>();

    private static final String fontSizeKey = "FONT_SIZE";
    private static final String fontStyleKey = "FONT_STYLE";
    private static final String fontFamilyKey = "FONT_FAMILY_KEY";
    /**
     * fontKey and fontFileNameKey are the two property names that registerFontKeys stores in each
     * fontsByKey entry.
     */
    private static final String fontKey = "FONT_KEY";
    private static final String fontNameKey = "FONT_NAME_KEY";
    private static final String fontFileNameKey = "FONT_FILE_NAME_KEY";
    private static final String fontPathKey = "FONT_PATH_KEY";

    private static final String customFontsParametersPath = "/com/belvovio/metadata/internal/c/a/pd/internal/latex/dependencies/custom_fonts_parameters.xml";
    /**
     * Stays null until buildFontNameIndex runs.
     */
    private static List<String> fontNames;
    /**
     * volatile so that the unlocked read in ensureInitialized sees the write made inside the lock.
     */
    private static volatile boolean initDone = false;
    /**
     * One lock serves initialization, the name index and the fallback map.
     */
    private static Object lock = new Object();
    private static final FontResourceLoader fontLoader = new FontResourceLoader();
    /**
     * The order of these names fixes the style indices that styleToIndex returns.
     */
    private static final AttributeNameSet fontStyleNames
            = new AttributeNameSet("Regular", "Bold", "Italic", "Bold|Italic", "Italic|Bold");

    static String[] findFontFileInfo(String family, int style, float size) {
        // Four tries, first loosening style and then size: exact match, regular at the same size,
        // requested style at size 10, then regular at size 10. It returns null if all four fail.
        // Example: Eufrak, Italic (2), size 10 finds no italic Eufrak, so the second try returns
        // eufm10.ttf.
        ensureInitialized();
        // The float size is compared with an int size, so a size such as 10.5 never matches and
        // falls through to the size-10 tries.
        String[] result = findFontEntry(family, style, size);
        if (result != null) {
            return result;
        }
        result = findFontEntry(family, 0, size);
        if (result != null) {
            return result;
        }
        result = findFontEntry(family, style, 10);
        if (result != null) {
            return result;
        }
        return findFontEntry(family, 0, 10);
    }

    private static String[] findFontEntry(String family, int style, float size) {
        String[] result = null;
        // Linear scan of fontsByFile. The first match in HashMap iteration order wins, and the
        // result is {bare file name, full resource path}.
        for (Map.Entry<String, FontFileInfo> entry : fontsByFile.entrySet()) {
            FontFileInfo info = entry.getValue();
            if (info.family.equals(family) && info.style == style && size == info.size) {
                result = new String[]{entry.getKey(), info.path};
                break;
            }
        }
        return result;
    }

    static FontDescriptor loadFontProgram(String path) {
        // Reads the whole resource into memory and hands it to FontLoader with the path as its
        // source name. There is no catch here, so load errors reach the caller. The finally still
        // disposes the stream when it was opened.
        Stream stream = ResourceLoader.openResource(path);
        try {
            byte[] bytes = AlignmentHelper.readBytes(stream);
            FontLoader fl = new FontLoader();
            return fl.loadFont(new ByteArrayFontSource(bytes), path);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    static Font loadFontFromPath(String path) {
        try {
            // Only ImageIOException turns into a null result; other exceptions propagate. The
            // stream is disposed before the method returns either way.
            Stream stream = ResourceLoader.openResource(path);
            try {
                return loadFontFromStream(stream);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (ImageIOException e) {
            return null;
        }
    }

    static Font loadFontFromStream(Stream stream) {
        // Reads stream.getLength() bytes, cast to int, and wraps them as TTF font data. The stream
        // is not disposed here; callers that open it dispose it.
        return Font.create(new FontDefinition(FontType.TTF,
                new FontData(new BinaryReader(stream)
                        .readBytes((int) stream.getLength()))));
    }

    static Font getFont(String fontName, int size, int style) {
        ensureInitialized();
        // First try treats fontName as a family name, as the cache keys expect.
        Font font = getCachedFont(fontName, size, style);
        if (font != null) {
            return font;
        }
        // Second try rewrites the size digits, e.g. "cmr10" with size 7 becomes "cmr7", if that
        // name is in the index.
        String resolvedName = resolveFontName(fontName, size);
        font = getCachedFont(resolvedName, size, style);
        if (font != null) {
            return font;
        }
        // Third try turns a face name into its family through findFontFamilyName. On a hit it
        // parses the file again instead of returning the cached Font.
        font = getFontByFamily(resolvedName, size, style);
        if (font != null) {
            return font;
        }
        // Fourth try ignores the requested size and uses size 10 with the requested style, then
        // with the regular style.
        font = getFontByFallbackStyle(resolvedName, size, style);
        if (font != null) {
            return font;
        }
        // Last resort uses the caller's original name, not the resolved one, and ignores the size.
        font = loadSystemFont(fontName, style);
        return font;
    }

    private static Font loadSystemFont(String fontName, int style) {
        // The size is fixed at 10 in the key, so all sizes of one name and style share a single
        // entry.
        int fontKey = computeCacheKey(fontName, 10, style);
        Font font = fallbackFonts.get(fontKey);
        if(font!=null) {
            return font;
        }
        synchronized (lock) {
            // Checked again under the lock so that two threads missing at once do not both load
            // and store the font.
            font = fallbackFonts.get(fontKey);
            if(font!=null) {
                return font;
            }
            font = loadFontFromStream(SystemFontProvider.getDefault()
                    .findFont(fontName, style, StringHelper.Empty)
                    .getDescriptor().getStream());
            fallbackFonts.put(fontKey, font);
        }
        return font;
    }

    static String findFontFamilyName(String faceName, int size, int style) {
        ensureInitialized();
        // Three passes, each looser than the last: face name, size and style; face name and style
        // at any size; face name with the regular style. Example: "CMU Typewriter Text" at size 12
        // in Bold fails the first pass, because only size 10 exists, and the second pass returns
        // "Computer Modern Typewriter".
        for (FontFileInfo entry : fontsByFile.values()) {
            if (entry.name.equals(faceName)
                    && entry.size == size
                    && entry.style == style) {
                return entry.family;
            }
        }
        for (FontFileInfo entry : fontsByFile.values()) {
            if (entry.name.equals(faceName) && entry.style == style) {
                return entry.family;
            }
        }
        for (FontFileInfo entry : fontsByFile.values()) {
            if (entry.name.equals(faceName) && entry.style == 0) {
                return entry.family;
            }
        }
        // With no match, the face name itself is returned, and callers then use it as if it were a
        // family.
        return faceName;
    }

    private static Font getFontByFamily(String faceName, int size, int style) {
        // Returns null when no bundled font is keyed under the resolved family, size and style.
        String familyName = findFontFamilyName(faceName, size, style);
        int key = computeCacheKey(familyName, size, style);
        HashMap<String, Object> entry = fontsByKey.get(key);
        if (entry == null) {
            return null;
        }
        return loadFontFromPath((String) entry.get(fontFileNameKey));
    }

    private static Font getFontByFallbackStyle(String faceName, int size, int style) {
        // Tries size 10 with the requested style, then size 10 with the regular style, and returns
        // null if both keys are absent.
        int key = computeCacheKey(faceName, 10, style);
        HashMap<String, Object> entry = fontsByKey.get(key);
        int fallbackKey;
        if (entry == null) {
            fallbackKey = computeCacheKey(faceName, 10, 0);
            entry = fontsByKey.get(fallbackKey);
            if (entry == null) {
                return null;
            }
        }
        return loadFontFromPath((String) entry.get(fontFileNameKey));
    }

    // Combines family name, size and style into one lookup key.
    static int computeCacheKey(String str, int i1, int i2) {
        // Folds the three parts with multiplier 37 over the seed 17, so their order matters. int
        // arithmetic wraps silently on overflow. The same key is computed at registration and at
        // every lookup, so any change here must keep both sides in step.
        return 37 * (37 * (37 * 17 + str.hashCode()) + IntFormatter.hashOf(i1)) + IntFormatter.hashOf(i2);

    }
}
