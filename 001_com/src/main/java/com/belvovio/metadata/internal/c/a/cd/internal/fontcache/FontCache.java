/*
 * Builds fonts from soft and bitmap font sources and caches them in static dictionaries shared by
 * all callers. loadFont groups requests under a key made from the font name and looks in that
 * group for an earlier source with matching glyphs. If it finds one, it returns the font built for
 * that source. Otherwise it assembles a FontDocument, builds it with FontBuilder, saves it to
 * memory and loads it back as a Font2. fontEntries records the name in fonts that each source was
 * built under, and the counter gives later variants of one name distinct names.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.drawing.Font2;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.drawing.FontDataSource;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.fontgen.FontBase;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.fontgen.FontBuilder;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.BitmapFontBinding;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.BitmapFontHeader;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.BitmapGlyph;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.FontCharacterClass;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.GlyphBase;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.SoftFontDescriptor;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.SoftGlyph;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.softfonts.TrueTypeFontHeader;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.text.CachedFont;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontDocument;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.vendor.imaging.engine.system.io.MemoryStream;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class FontCache
{
    /**
     * Built fonts by their final, possibly suffixed, name. Each name stored here is also the
     * fontName of a CacheEntry in fontEntries.
     */
    private static Dictionary<String, CachedFont> fonts;
    /**
     * For each base key, every source seen so far together with the name it was built under, in
     * arrival order.
     */
    private static Dictionary<String, List<CacheEntry>> fontEntries;
    /**
     * Shared by all keys, so suffixes keep rising across different font names rather than
     * restarting for each name.
     */
    private static int counter;
    private static boolean loaded;

    static CachedFont loadFont(final FontMetrics2 fontMetrics, final boolean useGlyphInfo) {
        fontMetrics.getName();
        // Without a source font there is nothing to build from, and the method returns null
        // without touching either dictionary.
        if (fontMetrics.getSourceFont() != null) {
            // Each '#' in the name becomes 'FontNum', so a name such as 'Body#2' is grouped under
            // 'BodyFontNum2'.
            String key = StringHelper.replace(fontMetrics.getName(), "#", "FontNum");
            if (!FontCache.fontEntries.containsKey(key)) {
                FontCache.fontEntries.addItem(key, new List<CacheEntry>());
            }
            final List<CacheEntry> list = FontCache.fontEntries.get_Item(key);
            // Reuse a font already built from a source with a matching glyph set
            final Iterator<CacheEntry> iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    final CacheEntry cacheEntry = iterator.next();
                    if (sameGlyphs(fontMetrics, cacheEntry.source)) {
                        // Matching ignores size, leading and descent. A later request with equal
                        // glyphs but another size gets the CachedFont made with the first
                        // request's size.
                        return FontCache.fonts.get_Item(cacheEntry.fontName);
                    }
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            final String key2 = key;
            // The first source under a key keeps the plain key, and each later non-matching one
            // gets a counter suffix. With the counter at 0, a second distinct 'Body' source is
            // built as 'Body_0', while key2 keeps 'Body' for the entry.
            if (list.size() > 0) {
                key = uniqueName(key);
            }
            // The entry is listed before the font exists, so the same name must reach fonts at the
            // end of this method for a later match to find a font.
            list.addItem(new CacheEntry(key2, key, fontMetrics));
            final FontDocument fontDocument = new FontDocument();
            // Any source that is not a SoftFontDescriptor is cast to BitmapFontBinding in the else
            // branch, so a source of a third type throws ClassCastException there.
            if (TypeConverter.isInstanceOf(fontMetrics.getSourceFont(), SoftFontDescriptor.class)) {
                final SoftFontDescriptor softFontDescriptor = (SoftFontDescriptor)fontMetrics.getSourceFont();
                final TrueTypeFontHeader trueTypeFontHeader = (TrueTypeFontHeader)softFontDescriptor.getHeader();
                final IGenericList<SoftGlyph> glyphs = softFontDescriptor.getGlyphs();
                final byte[] fontData = trueTypeFontHeader.getFontData();
                // The soft branch embeds the header's font data as a whole-font record, then adds
                // one glyph record per soft glyph with its raw data and character class.
                fontDocument.add(new FontDocument.FontFileRecord(false, key, fontMetrics.getSize(), fontMetrics.getSourceFont().getHeader().getTypeface(), fontMetrics.getLeading(), fontMetrics.getDescent(), fontData));
                final Dictionary<Integer, Integer> dictionary = (Dictionary<Integer, Integer>)new Dictionary();
                final Iterator<SoftGlyph> iterator2 = glyphs.iterator();
                try {
                    while (iterator2.hasNext()) {
                        final SoftGlyph softGlyph = iterator2.next();
                        if (!dictionary.containsKey(softGlyph.getGlyphId())) {
                            dictionary.addItem(softGlyph.getGlyphId(), softGlyph.getCharCode());
                        }
                        else {
                            dictionary.get_Item(softGlyph.getGlyphId()).intValue();
                        }
                        fontDocument.add(new FontDocument.SoftGlyphRecord(softGlyph.getCharCode(), softGlyph.getGlyphId(), softGlyph.getData(), (short)softGlyph.getCharClass()));
                    }
                }
                finally {
                    if (TypeConverter.isIteratorOf(iterator2, Disposable.class)) {
                        ((Disposable)iterator2).dispose();
                    }
                }
            }
            else {
                final BitmapFontBinding bitmapFontBinding = (BitmapFontBinding)fontMetrics.getSourceFont();
                final BitmapFontHeader bitmapFontHeader = (BitmapFontHeader)bitmapFontBinding.getHeader();
                final IGenericList<BitmapGlyph> bitmapGlyphs = bitmapFontBinding.getGlyphs();
                // The bitmap branch has no font file. Its header record carries the cell width and
                // height instead, and each glyph record carries its offsets, width, height, deltaX
                // and format.
                fontDocument.add(new FontDocument.BitmapHeaderRecord(key, fontMetrics.getSize(), fontMetrics.getSourceFont().getHeader().getTypeface(), fontMetrics.getLeading(), fontMetrics.getDescent(), bitmapFontHeader.getCellWidth(), bitmapFontHeader.getCellHeight()));
                final Dictionary<Integer, Integer> dictionary2 = (Dictionary<Integer, Integer>)new Dictionary();
                final Iterator<BitmapGlyph> iterator3 = bitmapGlyphs.iterator();
                try {
                    while (iterator3.hasNext()) {
                        final BitmapGlyph bitmapGlyph = iterator3.next();
                        if (!dictionary2.containsKey(bitmapGlyph.getCharCode())) {
                            dictionary2.addItem(bitmapGlyph.getCharCode(), bitmapGlyph.getCharCode());
                        }
                        else {
                            dictionary2.get_Item(bitmapGlyph.getCharCode()).intValue();
                        }
                        // The character class combines the glyph's orientation with the caller's
                        // useGlyphInfo flag, and this is the only place that flag is read.
                        fontDocument.add(new FontDocument.BitmapGlyphRecord(bitmapGlyph.getCharCode(), (short)FontCharacterClass.convert(bitmapGlyph.getOrientation(), useGlyphInfo), bitmapGlyph.getLeftOffset(), bitmapGlyph.getTopOffset(), bitmapGlyph.getCharWidth(), bitmapGlyph.getCharHeight(), bitmapGlyph.getDeltaX(), (short)bitmapGlyph.getFormat(), bitmapGlyph.getData()));
                    }
                }
                finally {
                    if (TypeConverter.isIteratorOf(iterator3, Disposable.class)) {
                        ((Disposable)iterator3).dispose();
                    }
                }
            }
            final FontBase fontBase = FontBuilder.build(fontDocument);
            // The font is turned into a Font2 from the bytes saved in memory.
            final MemoryStream memoryStream = new MemoryStream();
            fontBase.save(memoryStream);
            // The font is looked up by the built font's family name, not by the cache key.
            final Font2 font2 = new RectangleF2(new FontDataSource(memoryStream.toArray())).getFont(fontBase.getFamilyName());
            final CachedFont value = new CachedFont(fontMetrics.getSize(), fontMetrics.getFontType(), font2);
            // The font is stored under the possibly suffixed name, the same fontName that the
            // entry added above records.
            FontCache.fonts.addItem(key, value);
            return value;
        }
        return null;
    }

    // Writes the generated font as a .ttf file into the afonts output folder
    public static void saveAsTtf(final FontBase fontBase) {
        // The folder is relative to the process working directory, so the output location depends
        // on where the program runs.
        final String folder = "../../test-out/afonts/";
        final String path = StringHelper.concat(new String[] { folder, fontBase.getName(), ".ttf" });
        // The name comes from the font and may contain path parts. The file is written only when
        // the path resolves under the output folder; otherwise the method returns without saving
        // or reporting. For a name '../x' the path resolves to test-out/x.ttf, outside afonts, so
        // nothing is written.
        if (!isInsideFolder(folder, path)) {
            return;
        }
        fontBase.save(path);
    }

    private static boolean isInsideFolder(final String folder, final String path) {
        try {
            // Canonical paths resolve '..' and links. The added separator stops a sibling folder
            // such as afonts2 from passing as a prefix match of afonts.
            final String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        }
        catch (IOException e) {
            // If either path cannot be resolved the check fails, so saveAsTtf saves nothing.
            return false;
        }
    }

    private static String uniqueName(final String s) {
        // The counter is read and then incremented, so the first call gives the suffix '_0' and
        // the next '_1', whatever the key.
        return StringHelper.concat(new String[] { s, "_", IntFormatter.format(FontCache.counter++) });
    }

    // Two sources match when they hold the same character codes with equally sized glyph data
    private static boolean sameGlyphs(final FontMetrics2 fontMetrics2, final FontMetrics2 fontMetrics3) {
        if (fontMetrics2 == fontMetrics3 || fontMetrics2.getSourceFont() == fontMetrics3.getSourceFont()) {
            return true;
        }
        final IGenericList<GlyphBase> glyphs = fontMetrics2.getSourceFont().getGlyphs();
        final IGenericList<GlyphBase> otherGlyphs = fontMetrics3.getSourceFont().getGlyphs();
        if (glyphs.size() != otherGlyphs.size()) {
            return false;
        }
        final Iterator<GlyphBase> iterator = glyphs.iterator();
        try {
            while (iterator.hasNext()) {
                final GlyphBase glyphBase = iterator.next();
                final GlyphBase otherGlyph = fontMetrics3.getSourceFont().getGlyph(glyphBase.getCharCode());
                // Byte contents are never compared. Two sources whose 'A' and 'B' glyphs hold 40
                // and 52 bytes each match even when the bytes differ.
                if (otherGlyph == null || otherGlyph.getData().length != glyphBase.getData().length) {
                    return false;
                }
            }
        }
        finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return true;
    }

    private static void reset(final FontMetrics2 fontMetrics2) {
    }

    /**
     * An instance method that returns the static dictionary, so every instance sees the same
     * cache.
     */
    public final Dictionary<String, CachedFont> getFonts() {
        return FontCache.fonts;
    }

    static {
        FontCache.fonts = new Dictionary<String, CachedFont>();
        FontCache.fontEntries = new Dictionary<String, List<CacheEntry>>();
        FontCache.counter = 0;
        FontCache.loaded = false;
    }

    /**
     * key holds the name before any suffix, fontName the name the font is stored under in fonts,
     * and source the metrics that later requests' glyphs are compared against.
     */
    static class CacheEntry
    {
        String key;
        String fontName;
        FontMetrics2 source;

        CacheEntry(final String key, final String fontName, final FontMetrics2 source) {
            this.key = key;
            this.fontName = fontName;
            this.source = source;
        }
    }
}
