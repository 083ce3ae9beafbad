/*
 * Turns the metrics of a downloaded soft font into a drawable font and caches the result per font
 * name and source id. getFont sends draw-font metrics to createFont. createFont looks for a cached
 * entry with the same glyph layout, em size and font type, and refreshes it if the source has
 * gained glyphs. On a miss it calls buildFontProgram, which converts the TrueType or bitmap glyphs
 * into a FontDocument, builds and serializes it, and loads it back as a Font2. dumpFontData and
 * saveFont write fonts to disk relative to the working directory.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.core.ByteFormatter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.drawing.DrawingFont;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fileio.Directory;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fileio.FileHelper;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fileio.PathHelper;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fontgen.FontBase;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fontgen.FontBuilder;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fontio.Angle360Function;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fontio.Font2;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.fontio.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontDocument;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.BitmapFontBinding;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.BitmapFontHeader;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.BitmapGlyph;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.FontCharacterClass;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.GlyphBase;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.SoftFontDescriptor;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.SoftGlyph;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.softfont.TrueTypeFontHeader;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.io.FileStream;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.io.MemoryStream;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.system.io.Stream;

import java.util.Iterator;

public class RasterImage2 extends FontCacheBase {
    private static final int defaultSize = 32;
    /**
     * Maps each base key (name plus source font id) to every font built under that key; entries
     * differ in layout, em size or font type.
     */
    private IGenericDictionary<String, List<CacheEntry>> fontsByKey = new Dictionary<>();
    /**
     * Per-instance counter for suffixed names, shared by all keys, so suffixes under one key need
     * not be consecutive.
     */
    private int nameCounter = 0;
    /**
     * Passed to FontCharacterClass.resolve when bitmap glyphs are converted, so it changes the
     * character class written for each glyph.
     */
    private boolean useLegacyWidths = false;
    /**
     * Static, so it counts saveFont calls across all instances, whether or not a file was written.
     */
    private static int savedCount;
    /**
     * Starts true and is only read here, so saveFont writes a file on every call.
     */
    private boolean dumpEnabled = true;

    public RasterImage2(RenderContext2 owner) {
        super(owner);
    }

    public RasterImage2(RenderContext2 owner, boolean useLegacyWidths) {
        super(owner);
        this.useLegacyWidths = useLegacyWidths;
    }

    @Override
    public final DrawingFont getFont(FontMetrics2 font) {
        // Metrics that did not come from a draw-font skip the cache, and their own source data is
        // returned unchanged.
        if (font.isFromDrawFont())
            return createFont(font);
        return font.getSourceData();
    }

    public final DrawingFont createFont(FontMetrics2 font) {
        if (font.getSourceFont() != null) {
            // The key replaces every "#" in the name and appends the source font id; a name "F#1"
            // with id 7 gives "FFontNum1_7".
            String str = StringHelper.format("{0}_{1}", new Object[]{StringHelper.replace(font.getName(), "#", "FontNum"), font.getSourceFont().getFontId()});
            String fontName = str;
            // Creates an empty list on first use, so the lookup below always finds one.
            if (!fontsByKey.containsKey(str))
                fontsByKey.addItem(str, new List<CacheEntry>());
            List<CacheEntry> list = fontsByKey.get_Item(str);
            CacheEntry cacheEntry = null;
            // Reuse a cached font whose glyph layout, size and type match.
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    CacheEntry cacheEntry1 = (CacheEntry) iterator.next();
                    // Em size and font type must match exactly (the em size is compared as a
                    // number, not after rounding), and sameFontLayout must agree.
                    if (sameFontLayout(font, cacheEntry1.source) && font.getEmSize() == cacheEntry1.source.getEmSize() && font.getFontType() == cacheEntry1.source.getFontType()) {
                        cacheEntry = cacheEntry1;
                        // A reused entry is brought up to date first, so the returned font holds
                        // every glyph the source has now.
                        refreshEntry(cacheEntry1);
                        break;
                    }
                }
            } finally {
                if (Operators.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            if (cacheEntry != null)
                return cacheEntry.font;
            // Later builds under a taken key get a unique name such as "FFontNum1_7_0", while the
            // entry's fontName keeps the base key.
            if (list.size() > 0) {
                fontName = str;
                str = nextFontName(str);
            }
            Font2 font2 = buildFontProgram(str, font);
            // The em size is rounded for DrawingFont, so 11.6 becomes 12, while the cache still
            // compares the unrounded size.
            DrawingFont font1 = new DrawingFont(MathUtils.round(font.getEmSize()), font.getFontType(), font2);
            // The entry stores the unique name as cacheKey so that refreshEntry rebuilds under the
            // same name.
            list.addItem(new CacheEntry(fontName, str, font, font1));
            return font1;
        }
        // Without source glyph data there is nothing to build, so the request fails.
        throw new com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.Exceptions.Exception("Soft font is absent");
    }

    @Override
    public final void reset() {
    }

    // Rebuilds the cached font when the source font gained glyphs since it was built.
    private void refreshEntry(CacheEntry cacheEntry) {
        // The rebuild happens unless the built glyph set has at least one more glyph than the
        // source list; with 10 source glyphs and 11 built, nothing happens, but an 11th source
        // glyph gives 11 < 12 and a rebuild.
        if (cacheEntry.font.getSource().getGlyphSet().getCount() < cacheEntry.source.getSourceFont().getGlyphs().size() + 1) {
            Font2 font2 = buildFontProgram(cacheEntry.cacheKey, cacheEntry.source);
            DrawingFont font = new DrawingFont(MathUtils.round(cacheEntry.source.getEmSize()), cacheEntry.source.getFontType(), font2);
            // Updating in place means callers already holding this DrawingFont see the new glyphs
            // without another lookup.
            cacheEntry.font.update(font);
        }
    }

    private Font2 buildFontProgram(String uniqueFontName, FontMetrics2 font) {
        FontDocument document = new FontDocument();
        // Soft font descriptors take the TrueType path; any other source font is cast to
        // BitmapFontBinding below, and the cast throws if it is neither.
        if (Operators.is(font.getSourceFont(), SoftFontDescriptor.class)) {
            SoftFontDescriptor softFontDescriptor = (SoftFontDescriptor) font.getSourceFont();
            TrueTypeFontHeader trueTypeFontHeader = (TrueTypeFontHeader) softFontDescriptor.getHeader();
            IGenericList glyphs = softFontDescriptor.getGlyphs();
            byte[] fontData = trueTypeFontHeader.getFontData();
            document.addTrueTypeHeader(new FontDocument.TrueTypeHeaderEntry(false, uniqueFontName, font.getEmSize(), font.getSourceFont().getHeader().format, font.getLeading(), font.getDescent(), fontData));
            IGenericDictionary<Integer, Integer> dictionary = new Dictionary<>();
            // With no glyphs, only the header goes into the document.
            if (softFontDescriptor.getGlyphCount() > 0) {
                Iterator iterator = glyphs.iterator();
                try {
                    while (iterator.hasNext()) {
                        SoftGlyph softGlyph = (SoftGlyph) iterator.next();
                        if (softGlyph != null) {
                            int int32 = softGlyph.getGlyphId();
                            // The first glyph seen for a char code fixes its glyph id; later
                            // glyphs with the same code still get an entry with their own data,
                            // but under that first id.
                            if (!dictionary.containsKey(softGlyph.getCharCode())) {
                                dictionary.addItem(Integer.valueOf(softGlyph.getCharCode()), int32);
                            } else {
                                int32 = dictionary.get_Item(softGlyph.getCharCode()).intValue();
                            }
                            document.addTrueTypeGlyph(new FontDocument.TrueTypeGlyphEntry(int32, softGlyph.getCharCode(), softGlyph.getData(), (short) softGlyph.getFormat()));
                            if (softGlyph.hasVariants() && softGlyph.getVariants() != null) {
                                Iterator iterator1 = softGlyph.getVariants().getKeys().iterator();
                                try {
                                    while (iterator1.hasNext()) {
                                        int intValue = Operators.unbox(iterator1.next(), int.class).intValue();
                                        // Each variant code becomes an extra glyph entry under the
                                        // parent's glyph id. Codes are checked only against char
                                        // codes already seen and are not recorded themselves.
                                        if (!dictionary.containsKey(intValue))
                                            document.addTrueTypeGlyph(new FontDocument.TrueTypeGlyphEntry(int32, intValue, (byte[]) softGlyph.getVariants().get_Item(Integer.valueOf(intValue)), (short) softGlyph.getFormat()));
                                    }
                                } finally {
                                    if (Operators.isInstanceOf(iterator1, Disposable.class))
                                        ((Disposable) iterator1).dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
        } else {
            BitmapFontBinding bitmapFontBinding = (BitmapFontBinding) font.getSourceFont();
            BitmapFontHeader bitmapFontHeader = (BitmapFontHeader) bitmapFontBinding.getHeader();
            IGenericList glyphs = bitmapFontBinding.getGlyphs();
            document.addBitmapHeader(new FontDocument.BitmapHeaderEntry(uniqueFontName, font.getEmSize(), font.getSourceFont().getHeader().format, font.getLeading(), font.getDescent(), bitmapFontHeader.getOrientation(), bitmapFontHeader.getSpacing()));
            IGenericDictionary<Integer, Integer> dictionary = new Dictionary<>();
            Iterator iterator2 = glyphs.iterator();
            try {
                while (iterator2.hasNext()) {
                    BitmapGlyph bitmapGlyph = (BitmapGlyph) iterator2.next();
                    int j = bitmapGlyph.getGlyphId();
                    // Keyed by glyph id here, so only the first bitmap glyph with a given id is
                    // written and later duplicates are dropped.
                    if (!dictionary.containsKey(j)) {
                        dictionary.addItem(Integer.valueOf(j), j);
                        document.addBitmapGlyph(new FontDocument.BitmapGlyphEntry(j, (short) FontCharacterClass.resolve(bitmapGlyph.getCharacterClass(), useLegacyWidths), bitmapGlyph.getLeftOffset(), bitmapGlyph.getTopOffset(), bitmapGlyph.getWidth(), bitmapGlyph.getHeight(), bitmapGlyph.getDeltaX(), (short) bitmapGlyph.getFormat(), bitmapGlyph.getData()));
                        continue;
                    }
                    int anInt = dictionary.get_Item(j).intValue();
                }
            } finally {
                if (Operators.isInstanceOf(iterator2, Disposable.class))
                    ((Disposable) iterator2).dispose();
            }
        }
        // The document is built into a font, serialized to memory, and reloaded through
        // Angle360Function and RectangleF2 in the format the builder reports.
        FontBase fontBase = FontBuilder.build(document);
        MemoryStream memoryStream = new MemoryStream();
        fontBase.writeTo(memoryStream);
        Angle360Function Angle360Function = new Angle360Function(memoryStream.toArray());
        return (new RectangleF2(Angle360Function)).load(fontBase.getFormat());
    }

    private String nextFontName(String name) {
        // Appends "_" and the current counter, then increments it; base "X_7" with a counter of 3
        // gives "X_7_3".
        return StringHelper.concat(new String[]{name, "_", IntFormatter.format(this.nameCounter++)});
    }

    // Two fonts share a layout when both glyph lists hold the same codes with equally sized data.
    private boolean sameFontLayout(FontMetrics2 f1, FontMetrics2 f2) {
        // The same metrics object or the same source font counts as the same layout, without
        // comparing glyphs.
        if (f1 != f2 && f1.getSourceFont() != f2.getSourceFont()) {
            IGenericList glyphs1 = f1.getSourceFont().getGlyphs();
            IGenericList glyphs2 = f2.getSourceFont().getGlyphs();
            // Equal counts plus every glyph id of the first list present in the second means both
            // lists hold the same ids.
            if (glyphs1.size() != glyphs2.size()) {
                return false;
            }
            Iterator iterator = glyphs1.iterator();
            try {
                while (iterator.hasNext()) {
                    GlyphBase glyphBase = (GlyphBase) iterator.next();
                    int j = glyphBase.getGlyphId();
                    GlyphBase other = f2.getSourceFont().getGlyph(j);
                    // Only data lengths are compared, so two glyphs of 120 bytes match even if
                    // their bytes differ; a 120 against 118 does not.
                    if (other == null || other.getData().length != glyphBase.getData().length) {
                        return false;
                    }
                }
                return true;
            } finally {
                if (Operators.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return true;
    }

    public final void saveFont(FontBase font) {
        if (dumpEnabled) {
            // The path is resolved against the current working directory, and the file is named
            // after the font with a ".ttf" extension.
            font.saveToFile(PathHelper.getFullPath(StringHelper.concat(new String[]{"../../../test/TestOut/pcl/afonts/", font.getName(), ".ttf"})));
        }
        savedCount++;
    }

    public static void dumpFontData(FontMetrics2 metrics, boolean useLegacyWidths) {
        if (metrics.getSourceFont() != null) {
            // Dumps go to a folder relative to the working directory, which is created on first
            // use.
            String path = PathHelper.getFullPath(StringHelper.format("{0}{1}{2}", new Object[]{"test-out/", "pcl/", "FontDumps/"}));
            if (!Directory.exists(path))
                Directory.create(path);
            if (Operators.is(metrics.getSourceFont(), SoftFontDescriptor.class)) {
                SoftFontDescriptor softFontDescriptor = (SoftFontDescriptor) metrics.getSourceFont();
                TrueTypeFontHeader trueTypeFontHeader = (TrueTypeFontHeader) softFontDescriptor.getHeader();
                IGenericList glyphs = softFontDescriptor.getGlyphs();
                byte[] fontData = trueTypeFontHeader.getFontData();
                String str1 = StringHelper.concat(new String[]{path, metrics.getName(), ".ttdata"});
                // An existing dump is never overwritten, so only the first call for a given
                // metrics name writes a file.
                if (!FileHelper.exists(str1)) {
                    Stream stream = FileHelper.create(str1);
                    try {
                        // The ASCII header is "GT" followed by bracketed fields; the last field is
                        // the length of the raw font data, which comes right after it, so a reader
                        // can split the stream.
                        byte[] bytes = CodePageEncoding.getAsciiInstance().getBytes(StringHelper.concat(new String[]{"GT", "[", ByteFormatter.format(trueTypeFontHeader.format), "]", "[", FloatFormatter.format(metrics.getEmSize()), "]", "[", FloatFormatter.format(metrics.getAvgWidth()), "]", "[", FloatFormatter.format(metrics.getLeading()), "]", "[", FloatFormatter.format(metrics.getDescent()), "]", "[", IntFormatter.format(metrics.getFontType()), "]", "[", FloatFormatter.format(metrics.getSpaceWidth()), "]", "[", FloatFormatter.format(metrics.getXHeight()), "]", "[", IntFormatter.format(fontData.length), "]"}));
                        stream.write(bytes, 0, bytes.length);
                        stream.write(fontData, 0, fontData.length);
                        Iterator iterator = glyphs.iterator();
                        try {
                            while (iterator.hasNext()) {
                                SoftGlyph softGlyph = (SoftGlyph) iterator.next();
                                // Each glyph record gives its id, char code and data length in
                                // brackets, and the glyph bytes follow it.
                                byte[] asciiBytes = CodePageEncoding.getAsciiInstance().getBytes(StringHelper.concat(new String[]{"CH[", IntFormatter.format(softGlyph.getGlyphId()), "][", IntFormatter.format(softGlyph.getCharCode()), "][", IntFormatter.format(softGlyph.getData().length), "]"}));
                                stream.write(asciiBytes, 0, asciiBytes.length);
                                stream.write(softGlyph.getData(), 0, softGlyph.getData().length);
                            }
                        } finally {
                            if (Operators.isInstanceOf(iterator, Disposable.class))
                                ((Disposable) iterator).dispose();
                        }
                    } catch (RuntimeException e) {
                        // Runtime failures are rethrown as the library's exception, keeping the
                        // message and cause, and the finally still closes the stream.
                        throw new com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.Exceptions.Exception(e.getMessage(), e);
                    } finally {
                        stream.dispose();
                    }
                }
            } else {
                BitmapFontBinding bitmapFontBinding = (BitmapFontBinding) metrics.getSourceFont();
                BitmapFontHeader bitmapFontHeader = (BitmapFontHeader) bitmapFontBinding.getHeader();
                IGenericList glyphs = bitmapFontBinding.getGlyphs();
                String str1 = StringHelper.concat(new String[]{path, metrics.getName(), ".bmdata"});
                // Bitmap fonts use a separate ".bmdata" file with the same write-once rule.
                if (!FileHelper.exists(str1)) {
                    Stream stream = FileHelper.create(str1);
                    try {
                        // The header is "**" followed by bracketed orientation, spacing, format
                        // and the metrics values; unlike the TrueType dump, it has no font data
                        // block.
                        byte[] bytes1 = CodePageEncoding.getAsciiInstance().getBytes(StringHelper.concat(new String[]{"**", "[", ByteFormatter.format(bitmapFontHeader.getOrientation()), "]", "[", ByteFormatter.format(bitmapFontHeader.getSpacing()), "]", "[", ByteFormatter.format(bitmapFontHeader.format), "]", "[", FloatFormatter.format(metrics.getEmSize()), "]", "[", FloatFormatter.format(metrics.getAvgWidth()), "]", "[", FloatFormatter.format(metrics.getLeading()), "]", "[", FloatFormatter.format(metrics.getDescent()), "]", "[", IntFormatter.format(metrics.getFontType()), "]", "[", FloatFormatter.format(metrics.getSpaceWidth()), "]", "[", FloatFormatter.format(metrics.getXHeight()), "]"}));
                        stream.write(bytes1, 0, bytes1.length);
                        Iterator iterator = glyphs.iterator();
                        try {
                            while (iterator.hasNext()) {
                                BitmapGlyph bitmapGlyph = (BitmapGlyph) iterator.next();
                                // Nine bracketed fields per glyph, the last being the data length,
                                // so the glyph bytes that follow can be skipped or read exactly.
                                byte[] asciiBytes = CodePageEncoding.getAsciiInstance().getBytes(StringHelper.format("CH[{0}][{1}][{2}][{3}][{4}][{5}][{6}][{7}][{8}]", new Object[]{Integer.valueOf(bitmapGlyph.getGlyphId()), Short.valueOf((short) FontCharacterClass.resolve(bitmapGlyph.getCharacterClass(), useLegacyWidths)), Short.valueOf(bitmapGlyph.getLeftOffset()), Short.valueOf(bitmapGlyph.getTopOffset()), Short.valueOf(bitmapGlyph.getWidth()), Short.valueOf(bitmapGlyph.getHeight()), Short.valueOf(bitmapGlyph.getDeltaX()), Short.valueOf((short) bitmapGlyph.getFormat()), Integer.valueOf(bitmapGlyph.getData().length)}));
                                stream.write(asciiBytes, 0, asciiBytes.length);
                                stream.write(bitmapGlyph.getData(), 0, bitmapGlyph.getData().length);
                            }
                        } finally {
                            if (Operators.isInstanceOf(iterator, Disposable.class))
                                ((Disposable) iterator).dispose();
                        }
                    } catch (RuntimeException e) {
                        throw new com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.Exceptions.Exception(e.getMessage(), e);
                    } finally {
                        stream.dispose();
                    }
                }
            }
        }
    }

    // Writes a glyph bitmap as a monochrome BMP file.
    private void writeBitmap(byte[] glyphBuf, int glyphWidth, int glyphHeight, String glyphName, int code) {
        FileStream fileStream = new FileStream(StringHelper.format("../../../test/TestOut/pcl/{0}_code{1}.bmp", new Object[]{glyphName, Integer.valueOf(code)}), 2);
        try {
            ByteWriter byteWriter = new ByteWriter(fileStream);
            byteWriter.writeByte((byte) 66);
            byteWriter.writeByte((byte) 77);
            byteWriter.writeInt(glyphBuf.length + 8 + 40 + 14);
            byteWriter.writeShort((short) 0);
            byteWriter.writeShort((short) 0);
            byteWriter.writeInt(62);
            byteWriter.writeInt(40);
            byteWriter.writeInt(glyphWidth);
            byteWriter.writeInt(glyphHeight);
            byteWriter.writeShort((short) 1);
            byteWriter.writeShort((short) 1);
            byteWriter.writeInt(0);
            byteWriter.writeInt(glyphBuf.length);
            byteWriter.writeInt(0);
            byteWriter.writeInt(0);
            byteWriter.writeInt(2);
            byteWriter.writeInt(2);
            byteWriter.writeByte((byte) -1);
            byteWriter.writeByte((byte) -1);
            byteWriter.writeByte((byte) -1);
            byteWriter.writeByte((byte) 0);
            byteWriter.writeByte((byte) 0);
            byteWriter.writeByte((byte) 0);
            byteWriter.writeByte((byte) 0);
            byteWriter.writeByte((byte) 0);
            byteWriter.writeBytes(glyphBuf);
        } finally {
            // The stream is released in finally, so a failed write still closes the file.
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    public static char[] shiftChars(char[] codes) {
        char[] chArray = new char[codes.length];
        for (int i = 0; i < codes.length; ++i) {
            // Shifts each code up by 32, so 0 becomes 32 and 65 becomes 97, except that 'd' (100)
            // maps to 255 instead of 132.
            chArray[i] = (char) (32 + codes[i]);
            if (codes[i] == 'd')
                chArray[i] = 255;
        }
        return chArray;
    }

    public static int shiftCode(int code) {
        // Same mapping as shiftChars for a single int: 100 gives 255, and 5 gives 37.
        return code == 100 ? 255 : 32 + code;
    }

    /**
     * One cached font: fontName is the base key, cacheKey is the unique name it was built under,
     * source holds the metrics that lookups compare, and font is the shared DrawingFont that
     * refreshEntry updates in place.
     */
    public static class CacheEntry {
        public String fontName;
        public String cacheKey;
        public FontMetrics2 source;
        public DrawingFont font;

        public CacheEntry(String fontName, String cacheKey, FontMetrics2 source, DrawingFont font) {
            this.fontName = fontName;
            this.cacheKey = cacheKey;
            this.source = source;
            this.font = font;
        }
    }
}
