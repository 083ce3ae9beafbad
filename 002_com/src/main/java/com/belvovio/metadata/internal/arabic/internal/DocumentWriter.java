/*
 * Writes document resources under a base path: it names and caches font files, per-font glyph
 * layouts, images and bookmarks, and turns glyph runs into a glyph-index string. Font bytes pass
 * through transformBytes and then the StreamWriter, and each stage is cached, so a repeated input
 * reuses one resource and one generated name. Glyph runs must go through assignGlyphMappings
 * before buildGlyphMapString. That way the second call finds every glyph in the layout shared
 * under that font's file name. Subclasses supply only the flag that picks the font file extension.
 */
package com.belvovio.metadata.internal.arabic.internal;

import com.belvovio.metadata.internal.core.rendering.xps.GlyphRunGroup;
import com.belvovio.metadata.internal.core.rendering.xps.TextUtil;

import java.util.HashMap;

abstract class DocumentWriter {
    private ResourceBuffer bufferPool = null;
    private int bookmarkCounter;
    private int imageCounter;
    private String baseName;
    private FontCacheMap<FontResource> fontCache = new FontCacheMap<FontResource>();
    private ConnectorMap<byte[]> byteCache = new ConnectorMap<byte[]>();
    private LayoutCache<GlyphLayout> layoutCache = new LayoutCache<GlyphLayout>();
    private HashMap<String, String> fontFileNames = new HashMap<String, String>();
    private HashMap<String, String> bookmarkNames = new HashMap<String, String>();
    private WriteOptions writeOptions;
    private CompressionOptions compressionOptions;
    private FontState fontState = new FontState();
    private WarningCallback warningCallback;
    private StreamWriter streamWriter;

    /**
     * The null callback is rejected up front because the StreamWriter and reportWarning both use
     * it. The compression flag only feeds the two option factories.
     */
    protected DocumentWriter(String baseName, int deviceId, WarningCallback warningCallback, boolean useCompression) {
        if (warningCallback == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: warningCallback");
        }
        this.baseName = baseName;
        this.warningCallback = warningCallback;
        this.streamWriter = new StreamWriter(deviceId, warningCallback, 4);
        this.writeOptions = WriteOptions.create(useCompression);
        this.compressionOptions = CompressionOptions.create(useCompression);
    }

    /**
     * Gives the same result as buildFontFileName, so the name is cached per font id and stays
     * stable across calls.
     */
    String getFontFileName(FontFace face) throws Exception {
        String name;
        return (name = buildFontFileName(face)) != null ? name : null;
    }

    /**
     * Uses a two-level cache: raw bytes map to transformed bytes, then transformed bytes plus
     * context map to a resource. StreamWriter.process runs only on a miss, and only a miss uses up
     * an image index for the name. So the same font and context yield one resource and one name.
     */
    FontResource loadFont(byte[] fontData, FontContext context) throws Exception {
        byte[] processedBytes = transformBytes(fontData);
        FontResource result;
        if ((result = fontCache.get(processedBytes, context)) == null) {
            byte[] prepared = streamWriter.process(processedBytes, context);
            result = new FontResource(makeImageName(prepared), ImageUtils.getImageSize(prepared), prepared);
            fontCache.put(processedBytes, context, result);
        }
        return result;
    }

    void prepareWrite() throws Exception { }

    /**
     * Each new anchor takes the next counter value once. Anchors a, b, a give bookmark_0,
     * bookmark_1, bookmark_0, and the repeat does not advance the counter.
     */
    final String getBookmarkName(String anchor) {
        String existing;
        if ((existing = TypeCaster.tryGetValue(bookmarkNames, anchor)) != null) {
            return existing;
        }
        String generated = StringUtils2.format("bookmark_{0}", bookmarkCounter++);
        bookmarkNames.put(anchor, generated);
        return generated;
    }

    /**
     * Registers every glyph index of every run in the face's shared layout and keeps the index the
     * layout returns. A code point is mapped only when its group is exactly one code point on one
     * glyph.
     */
    final void assignGlyphMappings(FontFace face, GlyphRunGroup[] runGroups) throws Exception {
        GlyphLayout mapping = getOrCreateLayout(face);
        for (GlyphRunGroup rg : runGroups) {
            TextUtil[] runs = rg.getGlyphs();
            for (TextUtil r : runs) {
                int glyphIndex = mapping.addGlyph(r.getGlyphIndex());
                if (rg.getCodePoints().length == 1 && rg.getGlyphs().length == 1) {
                    mapping.mapCodePoint(rg.getCodePoints()[0], glyphIndex);
                }
            }
        }
    }

    /**
     * For each group, emits an optional header and then "index,advance[,x,y];" per glyph. Every
     * glyph must already be registered by assignGlyphMappings, because an absent index unboxes
     * null and throws NullPointerException. Advance and offsets are percent of the em: at 2048
     * units per em, an advance of 1024 becomes 50. flipOffsets negates only the x offset.
     */
    final String buildGlyphMapString(FontFace face, GlyphRunGroup[] runGroups, boolean flipOffsets) throws Exception {
        GlyphLayout mapping = getOrCreateLayout(face);
        StringBuilder result = new StringBuilder();
        for (GlyphRunGroup rg : runGroups) {
            TypeCaster.append(result, formatRunHeader(rg));
            TextUtil[] runs = rg.getGlyphs();
            for (TextUtil r : runs) {
                int glyphIndex = (Integer)mapping.getGlyphMap().get(r.getGlyphIndex());
                // A missing advance is written as 0.
                short offsetX = ShortUtil.valueOrDefault(r.getAdvance(), (short) 0);
                TypeCaster.appendFormat(result, "{0},{1}{2};", new Object[]{glyphIndex, formatPercent(offsetX, face), formatRunOffset(r, face, flipOffsets)});
            }
        }
        // Trims only the trailing separator, and an empty group array yields an empty string.
        if (result.length() > 0) result.setLength(result.length() - 1);
        return result.toString();
    }

    /**
     * Counts UTF-16 units, so a supplementary code point counts twice. The header is left out only
     * for one unit on one glyph. One supplementary code point on one glyph gives (2:1), and two
     * plain code points on three glyphs give (2:3).
     */
    private static String formatRunHeader(GlyphRunGroup rg) {
        int count = 0;
        for (int c : rg.getCodePoints()) {
            count++;
            if (CodePoints.isSupplementary(c)) count++;
        }
        return (count == 1 && rg.getGlyphs().length == 1)
                ? ""
                : StringUtils2.format("({0}:{1})", count, rg.getGlyphs().length);
    }

    /**
     * When both offsets are zero they are left out, so the glyph entry ends after its advance.
     */
    private static String formatRunOffset(TextUtil r, FontFace face, boolean negate) {
        return (r.getOffsetX() == 0 && r.getOffsetY() == 0)
                ? ""
                : StringUtils2.format(",{0},{1}",
                formatPercent(negate ? -r.getOffsetX() : r.getOffsetX(), face),
                formatPercent(r.getOffsetY(), face));
    }

    /**
     * Converts font units to percent of the em: 250 units at 1000 units per em gives 25.
     */
    private static String formatPercent(int value, FontFace face) {
        return StringConverter.formatFloatGeneral(value * 100f / face.getUnitsPerEm());
    }

    /**
     * The second callback argument is fixed at 4 here; only the group and the message vary.
     */
    final void reportWarning(int group, String message) {
        warningCallback.warn(group, 4, message);
    }

    private byte[] transformBytes(byte[] input) throws Exception {
        // Arrays hash by identity, so only the same array instance reuses a transformed result,
        // not an array with equal contents.
        int key = input.hashCode();
        byte[] result;
        if ((result = byteCache.get(key)) == null) {
            result = streamWriter.transform(input);
            byteCache.put(key, result);
        }
        return result;
    }

    /**
     * Layouts are keyed by font file name, so faces with the same font id share one layout and its
     * glyph map.
     */
    private GlyphLayout getOrCreateLayout(FontFace face) throws Exception {
        String name = buildFontFileName(face);
        GlyphLayout layout;
        if ((layout = TypeCaster.getOrNull(layoutCache, name)) == null) {
            layout = face.createLayout(false);
            layoutCache.add(name, layout);
        }
        return layout;
    }

    /**
     * The index is pre-incremented, so the first name is image1, with the extension taken from the
     * detected format, under the base name.
     */
    protected String makeImageName(byte[] imageData) throws Exception {
        int pixFmt = ImageUtils.detectFormat(imageData);
        return combineWithBase(StringUtils2.format("image{0}.{1}", nextImageIndex(), ImageFormat.getExtension(pixFmt)));
    }

    /**
     * Cached per font id. On a miss the id is parsed and written back with format D, and the
     * subclass flag picks the odttf or ttf extension.
     */
    protected String buildFontFileName(FontFace face) throws Exception {
        String fileName;
        if ((fileName = TypeCaster.tryGetValue(fontFileNames, face.getFontId())) == null) {
            FlagChecker cleaned = NumberFormatter.parse(face.getFontId());
            String ext = usesObfuscatedFonts() ? "odttf" : "ttf";
            String token = cleaned.toString("D");
            fileName = combineWithBase(StringUtils2.format("{0}.{1}", token, ext));
            TypeCaster.setValue(fontFileNames, face.getFontId(), fileName);
        }
        return fileName;
    }

    protected final String combineWithBase(String fileName) {
        return PathHelper.combine(baseName, fileName);
    }

    private int nextImageIndex() {
        return ++imageCounter;
    }

    abstract boolean usesObfuscatedFonts();

    final FontState getFontState() {
        return fontState;
    }

    final void setFontState(FontState value) {
        fontState = value;
    }

    final LayoutCache<GlyphLayout> getLayoutCache() {
        return layoutCache;
    }

    final StreamWriter getStreamWriter() {
        return streamWriter;
    }

    final WriteOptions getWriteOptions() {
        return writeOptions;
    }

    final CompressionOptions getCompressionOptions() {
        return compressionOptions;
    }

    protected final FontCacheMap<FontResource> getFontCache() {
        return fontCache;
    }

    /**
     * Created on the first request and reused afterwards.
     */
    final ResourceBuffer getBufferPool() {
        if (bufferPool == null) {
            bufferPool = new ResourceBuffer();
        }
        return bufferPool;
    }
}
