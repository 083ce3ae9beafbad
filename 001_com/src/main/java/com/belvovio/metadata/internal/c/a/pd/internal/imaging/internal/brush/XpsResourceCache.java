/*
 * Builds and caches the resources an XPS-style package writer needs: named image parts, font part
 * names with their glyph mappers, bookmark ids and a list of render entries. Image bytes first
 * pass through a format-normalizing cache, then through a cache keyed by content and crop
 * transform, so an identical image and crop map to one named part. Font part names come from a
 * hash of the family name and the font index, are resolved against the base URI and are cached per
 * glyph set. Glyph mappers are then cached by that part name. The image and bookmark counters only
 * grow, so names handed out by one instance do not repeat.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.RenderEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UriResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

import java.util.Arrays;

public abstract class XpsResourceCache {
    /**
     * Base that every generated image and font part name is resolved against.
     */
    private final String baseUri;
    /**
     * Scratch buffer shared by all filterGlyphs calls, which reset its length before appending.
     */
    private final TextBuilder textBuffer = new TextBuilder();
    /**
     * Keyed by a hash of the normalized bytes together with the transform; it holds one
     * ResourceEntry per distinct image and crop.
     */
    private final ObjectMap imageCache = new ObjectMap();
    private final ObjectMap decodedCache = new ObjectMap();
    private final DxfTableCollection contextCache = new DxfTableCollection();
    private final ObjectMap fontNameCache = new ObjectMap();
    private final ObjectMap bookmarkIds = new ObjectMap();
    private final ElementList<RenderEntry> entries = new ObjectList<RenderEntry>();
    /**
     * Pre-incremented by nextImageIndex, so the first image is named image1.
     */
    private int imageCount;
    /**
     * Post-incremented, so the first bookmark id is bookmark_0.
     */
    private int bookmarkCount;
    private FontInfo defaultSettings = new FontInfo();

    protected XpsResourceCache(String baseUri) {
        this.baseUri = baseUri;
    }

    public String getPartName(FontDescriptor font) {
        return this.computeFontPartName(font);
    }

    /**
     * Returns the cached entry for these bytes and this transform, building it on first use. The
     * bytes are cropped and re-encoded only when the transform is non-null and hasPositive() is
     * true. A repeat call returns the same entry and does not use up an image index.
     */
    public ResourceEntry decodeImage(byte[] imageBytes, RectangleTransform transform) {
        imageBytes = this.getDecodedBytes(imageBytes);
        int hash = RectangleTransform.computeHash(imageBytes, transform);
        ResourceEntry entry = (ResourceEntry)this.imageCache.get(Integer.valueOf(hash));
        if (entry == null) {
            if (transform != null && transform.hasPositive()) {
                RasterImage2 image = transform.cropImage(imageBytes);

                try {
                    imageBytes = ImageCodec.saveImage(image);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }

                }
            }

            entry = new ResourceEntry(this.createImageName(imageBytes), ImageDecoder.getMimeType(imageBytes), imageBytes);
            // Stored under the hash taken before cropping, so later calls with the same input skip
            // the crop entirely.
            this.imageCache.put(hash, entry);
        }

        return entry;
    }

    public void clear() {
    }

    /**
     * Example: a first call with "Intro" gives bookmark_0, another name then gives bookmark_1, and
     * "Intro" again returns bookmark_0.
     */
    public String getBookmarkId(String name) {
        String id = (String)this.bookmarkIds.get(name);
        if (id != null) {
            return id;
        } else {
            id = StringHelper.format("bookmark_{0}", new Object[]{Integer.valueOf(this.bookmarkCount++)});
            this.bookmarkIds.put(name, id);
            return id;
        }
    }

    // Keeps only characters the font has glyphs for, dropping bidi embedding controls (U+202A..U+202E).
    public String filterGlyphs(FontDescriptor font, String text) {
        GlyphMapper mapper = this.getFont(font);
        this.textBuffer.setLength(0);

        for(int i = 0; i < text.length(); ++i) {
            if (mapper.getGlyphIndex(text.charAt(i)) >= 0 && (text.charAt(i) < 8234 || text.charAt(i) > 8238)) {
                this.textBuffer.append(text.charAt(i));
            }
        }

        return this.textBuffer.toString();
    }

    public void addEntry(int index, String value) {
        this.entries.addItem(new RenderEntry(index, value));
    }

    /**
     * Caches the supported-format conversion by the array's content hash, so equal byte arrays are
     * converted once and then share one result.
     */
    private byte[] getDecodedBytes(byte[] source) {
        int hash = Arrays.hashCode(source);
        byte[] decoded = (byte[])((byte[])this.decodedCache.get(Integer.valueOf(hash)));
        if (decoded == null) {
            decoded = ImageCodec.ensureSupportedFormat(source);
            this.decodedCache.put(hash, decoded);
        }

        return decoded;
    }

    private GlyphMapper getFont(FontDescriptor font) {
        // Part names are cached per glyph set, so descriptors that share a glyph set also share
        // one mapper.
        String partName = this.computeFontPartName(font);
        GlyphMapper mapper = (GlyphMapper)this.contextCache.get(partName);
        if (mapper == null) {
            mapper = new GlyphMapper(font, false);
            this.contextCache.put(partName, mapper);
        }

        return mapper;
    }

    private String createImageName(byte[] imageBytes) {
        int format = ImageDecoder.detectFormat(imageBytes);
        // Example: the third new image becomes image3 with the detected format's extension,
        // resolved against baseUri.
        return this.resolveUri(StringHelper.format("image{0}.{1}", new Object[]{Integer.valueOf(this.nextImageIndex()), ImageDecoder.getExtension(format)}));
    }

    /**
     * Computed once per glyph set; a later descriptor with the same glyph set reuses that name
     * even if its family or index differ.
     */
    private String computeFontPartName(FontDescriptor font) {
        String partName = ValueConverter.tryCast(this.fontNameCache.get(font.getGlyphSet()), String.class);
        if (partName == null) {
            // Only the first eight bytes are filled, with the family-name hash and then the font
            // index; the other eight stay zero before formatting with the "D" pattern.
            byte[] guidBytes = new byte[16];
            DataDecoder.writeInt(hashString(font.getFamilyName()), guidBytes, 0);
            DataDecoder.writeInt(font.getFontIndex(), guidBytes, 4);
            String guidText = (new ByteFormatter(guidBytes)).format("D");
            partName = this.resolveUri(StringHelper.format("{0}.{1}", new Object[]{guidText, "odttf"}));
            this.fontNameCache.putValue(font.getGlyphSet(), partName);
        }

        return partName;
    }

    private String resolveUri(String relative) {
        return UriResolver.resolve(this.baseUri, relative);
    }

    // Folds the string four characters at a time into two 32-bit accumulators and combines them.
    private static int hashString(String text) {
        int hash1 = 352654597;
        int hash2 = hash1;

        int result;
        for(int pos = 0; pos < text.length(); pos += 4) {
            char ch0 = text.charAt(pos);
            char ch1;
            if (pos + 1 < text.length()) {
                ch1 = text.charAt(pos + 1);
            } else {
                ch1 = 0;
            }

            char ch2;
            if (pos + 2 < text.length()) {
                ch2 = text.charAt(pos + 2);
            } else {
                ch2 = 0;
            }

            char ch3;
            if (pos + 3 < text.length()) {
                ch3 = text.charAt(pos + 3);
            } else {
                ch3 = 0;
            }

            // Packs two chars into one int with the second char in the upper half; characters past
            // the end count as zero.
            int low = (ch1 << 16) + ch0;
            int high = (ch3 << 16) + ch2;
            // Addition binds tighter than XOR, so the shifted sum is formed first and then XORed
            // with the packed pair; overflow wraps silently.
            hash1 = (hash1 << 5) + hash1 + (hash1 >> 27) ^ low;
            // Stops once this group has at most two characters, so the empty high pair is not
            // folded. Example: "ab" folds only into hash1, and hash2 keeps the seed.
            if (pos + 1 >= text.length() - 1) {
                break;
            }

            hash2 = (hash2 << 5) + hash2 + (hash2 >> 27) ^ high;
        }

        // An empty string skips the loop and yields the seed plus the seed times the multiplier.
        result = hash1 + hash2 * 1566083941;
        return result;
    }

    private int nextImageIndex() {
        return ++this.imageCount;
    }

    public FontInfo getDefaultSettings() {
        return this.defaultSettings;
    }

    public void setDefaultSettings(FontInfo defaultSettings) {
        this.defaultSettings = defaultSettings;
    }

    public DxfTableCollection getContextCache() {
        return contextCache;
    }

    public ElementList<RenderEntry> getEntries() {
        return this.entries;
    }

    protected ObjectMap getImageCache() {
        return imageCache;
    }
}
