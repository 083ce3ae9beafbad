/*
 * Holds per-document state for XPS output: caches that map image bytes, fonts, font part names and
 * bookmark destinations to results already produced, plus the current transform and a list of link
 * entries. getOrCreateImage and getPartName derive part paths under the base path given at
 * construction. Images are numbered with a counter, and font parts are named from a hash of the
 * font name and its style. Repeat requests with a known key return the cached result instead of
 * building a new one. Subclasses reach the image cache through getImageCache.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.collections.HelperMap;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.Font2;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.fonts.FontData;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.foundation.LinkEntry;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.foundation.PathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.foundation.StringMap;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.foundation.TransformState;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.imaging.CropRect;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.imaging.ImageTypeDetector;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.embedded.vendor.rendering.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.embedded.vendor.rendering.system.collections.Generic.List;

/// <summary>
/// Xps rendering context helper class.
/// </summary>
public abstract class XpsRenderContext {
    private final String basePath;
    /**
     * Image parts keyed by CropRect.getCacheKey of the encoded bytes and crop.
     */
    private final HelperMap imageCache = new HelperMap();
    /**
     * Encoded bytes keyed by the input array's hashCode, which for Java arrays is identity-based,
     * so only the same array instance hits this cache.
     */
    private final HelperMap bytesCache = new HelperMap();
    /**
     * FontData keyed by font part name, so fonts with the same name hash and style share one
     * entry.
     */
    private final StringMap fontCache = new StringMap();
    /**
     * Part names keyed by Font2.getCacheKey, filled by computePartName.
     */
    private final HelperMap partNameCache = new HelperMap();
    /**
     * Maps each destination item to its generated bookmark name, filled by getBookmarkName.
     */
    private final HelperMap bookmarkNames = new HelperMap();
    private TransformState transform = new TransformState();
    private IGenericList<LinkEntry> linkEntries = new List<LinkEntry>();
    /**
     * Scratch buffer reused by filterText and cleared at the start of each call.
     */
    private final TextBuilder textBuffer = new TextBuilder();
    /**
     * Pre-incremented by nextImageId, so the first image is numbered 1.
     */
    private int imageCounter;
    private int bookmarkCounter;

    /// <summary>Initializes a new instance of the class.</summary>
    /// <param name="basePath">The base path.</param>
    protected XpsRenderContext(String basePath) {
        this.basePath = basePath;
    }

    /// <summary>Gets the name of the part.</summary>
    /// <param name="source">The source.</param>
    /// <returns>The part name.</returns>
    public String getPartName(Font2 source) {
        return computePartName(source);
    }

    /// <summary>Gets or creates the image.</summary>
    /// <param name="imageData">The image data.</param>
    /// <param name="cropRectangle">The crop rectangle.</param>
    /// <returns>The image.</returns>
    public XpsImage getOrCreateImage(byte[] imageData, CropRect cropRectangle) {
        // The input bytes are first swapped for their encoded form, so the cache key, the crop and
        // the stored image all use encoded data.
        imageData = getCachedBytes(imageData);
        int key = CropRect.getCacheKey(imageData, cropRectangle);
        XpsImage image = (XpsImage) imageCache.get(Integer.valueOf(key));

        // On a miss, the crop is applied only when it reports requiresCrop; the cropped raster is
        // re-encoded and disposed. The new image is named and cached under the key computed before
        // cropping.
        if (image == null) {
            if (cropRectangle != null && cropRectangle.requiresCrop()) {
                RasterImage2 rasterizedSource = cropRectangle.crop(imageData);
                try {
                    imageData = ImageFormats.encodeSource(rasterizedSource);
                } finally {
                    if (rasterizedSource != null) {
                        rasterizedSource.dispose();
                    }
                }
            }

            image = new XpsImage(createImageName(imageData), ImageTypeDetector.describe(imageData), imageData);
            imageCache.put(Integer.valueOf(key), image);
        }

        return image;
    }

    /// <summary>Resets this instance.</summary>
    public void reset() {
    }

    /**
     * Each new destination gets the next counter value, so the first is bookmark_0 and the second
     * bookmark_1. Asking again for a known destination returns its existing name without advancing
     * the counter.
     */
    public String getBookmarkName(String destinationItem) {
        String bookmark = (String) bookmarkNames.get(destinationItem);
        if (bookmark != null) {
            return bookmark;
        }

        bookmark = StringHelper.format("bookmark_{0}", new Object[]{Integer.valueOf(bookmarkCounter++)});
        bookmarkNames.put(destinationItem, bookmark);
        return bookmark;
    }

    /// <summary>Filters the text.</summary>
    /// <param name="font">The font.</param>
    /// <param name="text">The text.</param>
    /// <returns>The filtered string.</returns>
    public String filterText(Font2 font, String text) {
        // Glyph lookup uses the FontData cached under the font's part name, created on first use;
        // an empty input returns an empty string.
        FontData realFont = getFont(font);
        textBuffer.setLength(0);

        // Drops characters without a glyph and the bidi embedding/override controls U+202A..U+202E.
        for (int i = 0; i < text.length(); i++) {
            if (realFont.getGlyphIndex(text.charAt(i)) >= 0 && (text.charAt(i) < '\u202a' || text.charAt(i) > '\u202e')) {
                textBuffer.append(text.charAt(i));
            }
        }

        return textBuffer.toString();
    }

    /// <summary>Adds an entry.</summary>
    /// <param name="id">The identifier.</param>
    /// <param name="href">The href.</param>
    public void addEntry(int id, String href) {
        // Entries are appended in call order; duplicate ids or hrefs are not checked.
        linkEntries.addItem(new LinkEntry(id, href));
    }

    private byte[] getCachedBytes(byte[] imageData) {
        int key = imageData.hashCode();
        byte[] cachedImage = (byte[]) bytesCache.get(Integer.valueOf(key));
        if (cachedImage == null) {
            // On a miss, the bytes are encoded with ImageFormats.encodeImage and stored, so repeat
            // calls with the same array skip the encoding.
            cachedImage = ImageFormats.encodeImage(imageData);
            bytesCache.put(Integer.valueOf(key), cachedImage);
        }

        return cachedImage;
    }

    private FontData getFont(Font2 font) {
        String name = computePartName(font);
        FontData resultFont = (FontData) fontCache.get(name);
        if (resultFont == null) {
            resultFont = new FontData(font, false);
            fontCache.put(name, resultFont);
        }

        return resultFont;
    }

    private String createImageName(byte[] imageData) {
        // The extension follows the detected image type and the number comes from the counter,
        // giving image1 plus that extension under the base path for the first image.
        int typeCode = ImageTypeDetector.detectType(imageData);
        return resolvePath(StringHelper.format("image{0}.{1}", new Object[]{Integer.valueOf(nextImageId()), ImageTypeDetector.getExtension(typeCode)}));
    }

    private String computePartName(Font2 font) {
        String name = TypeCast.safeCast(partNameCache.get(font.getCacheKey()), String.class);
        if (name == null) {
            // A 16-byte buffer holds the name hash in bytes 0 to 3 and the style in bytes 4 to 7,
            // while the remaining eight bytes stay zero. It is formatted with ByteBuffer2's "D"
            // format, given the odttf extension and placed under the base path.
            byte[] fontGuid = new byte[16];
            Streams.writeInt(computeHash(font.getName()), fontGuid, 0);
            Streams.writeInt(font.getStyle(), fontGuid, 4);
            String guid = new ByteBuffer2(fontGuid).toString("D");
            name = resolvePath(StringHelper.format("{0}.{1}", new Object[]{guid, "odttf"}));
            // Stored with add rather than put; this runs only after a miss for this key.
            partNameCache.add(font.getCacheKey(), name);
        }

        return name;
    }

    private String resolvePath(String path) {
        return PathUtils.combine(basePath, path);
    }

    // Deterministic string hash used to build the font part name.
    private static int computeHash(String text) {
        // Two running hashes start from the same seed. Each loop step consumes four characters,
        // packing chars 1 and 2 into x1 and chars 3 and 4 into y1, with the second char of each
        // pair in the high 16 bits; missing chars count as 0.
        int hash1 = 352654597;
        int hash2 = hash1;
        for (int i = 0, len = text.length(); len > 0; len -= 4, i += 4) {
            char c1 = text.charAt(i);
            char c2 = len > 1 ? text.charAt(i + 1) : 0;
            char c3 = len > 2 ? text.charAt(i + 2) : 0;
            char c4 = len > 3 ? text.charAt(i + 3) : 0;
            int x1 = (c2 << 16) + c1;
            int y1 = (c4 << 16) + c3;
            // Because + binds tighter than ^, the shifted sum is formed first and then XORed with
            // the packed pair. With two or fewer characters left, hash2 is skipped and the loop
            // ends, e.g. a 6-character string updates hash1 twice and hash2 once.
            hash1 = (hash1 << 5) + hash1 + (hash1 >> 27) ^ x1;
            if (len <= 2) {
                break;
            }

            hash2 = (hash2 << 5) + hash2 + (hash2 >> 27) ^ y1;
        }

        // Combines the two hashes with wrapping int arithmetic; an empty string skips the loop and
        // yields a fixed value from the seed alone.
        hash1 += hash2 * 1566083941;
        return hash1;
    }

    private int nextImageId() {
        return ++imageCounter;
    }

    public TransformState getTransform() {
        return transform;
    }

    public void setTransform(TransformState value) {
        transform = value;
    }

    /**
     * Returns the live map rather than a copy, so callers see and change the cached fonts.
     */
    public StringMap getFontCache() {
        return fontCache;
    }

    public IGenericList<LinkEntry> getLinkEntries() {
        return linkEntries;
    }

    protected HelperMap getImageCache() {
        return imageCache;
    }
}
