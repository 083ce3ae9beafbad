/*
 * Holds per-document state while a fixed document is written. Images are decoded once,
 * deduplicated by a hash of decoded bytes plus crop ratios, and named image1, image2 and so on.
 * Fonts get a GUID-based part name per font source, and one font program is cached per part name.
 * encodeText consults that program to split text into encodable characters and skipped positions.
 * Bookmarks get stable sequential ids, links are collected in order, and every part name is
 * resolved against baseUri.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.KeyedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.LinkEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UriUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class XpsDocumentContext {
    /**
     * A shared scratch buffer, cleared at the start of each encodeText call.
     */
    private final TextBuilder textBuilder = new TextBuilder();
    /**
     * Keyed by the hash from CropRatios.computeHash, so any two inputs with an equal hash get the
     * same entry and part name.
     */
    private final Map<Integer, EmbeddedFont> imageParts = new HashMap<Integer, EmbeddedFont>();
    /**
     * Keyed by the hash of the raw input array, so repeated identical bytes are normalized only
     * once.
     */
    private final Map<Integer, byte[]> decodedCache = new HashMap<Integer, byte[]>();
    private final KeyedDictionary<FontProgram> fontEntries = new KeyedDictionary<FontProgram>();
    private final String baseUri;
    /**
     * The lookup uses only the font source, so descriptors sharing a source get the same part name
     * even if their name or flags differ.
     */
    private final Map<FontSource, String> fontPartNames = new HashMap<FontSource, String>();
    private final Map<String, String> bookmarkIds = new HashMap<String, String>();
    private int bookmarkCounter;
    private TextFormat resources;
    private List<LinkEntry> links;
    /**
     * Pre-incremented by nextImageIndex, so the first image is numbered 1.
     */
    private int imageCounter;

    protected XpsDocumentContext(String baseUri) {
        this.resources = new TextFormat();
        this.links = new LinkedList<LinkEntry>();
        this.baseUri = baseUri;
    }

    public String getFontPartName(FontDescriptor descriptor) {
        return buildFontPartName(descriptor);
    }

    public EmbeddedFont addImage(byte[] bytes, CropRatios ratios) {
        byte[] decoded = decodeBytes(bytes);
        // The hash is taken after normalization and before cropping, so identical images with
        // identical ratios share one entry.
        int hash = CropRatios.computeHash(decoded, ratios);
        EmbeddedFont entry = imageParts.get(hash);
        if (entry == null) {
            // Cropping happens only for non-null, positive ratios, and the cropped image is
            // normalized again. The image is disposed in finally even if normalization throws.
            if (ratios != null && ratios.isPositive()) {
                ImageReader image = ratios.cropImage(decoded);
                try {
                    decoded = ByteNormalizer.normalize(image);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            }

            // The name, detected format and stored bytes all come from the final, possibly
            // cropped, bytes.
            entry = new EmbeddedFont(nextImageName(decoded), BinaryDataReader.detectFormat(decoded), decoded);
            imageParts.put(hash, entry);
        }

        return entry;
    }

    public void reset() {
    }

    public String getBookmarkId(String bookmark) {
        String existing = bookmarkIds.get(bookmark);
        if (existing != null) {
            return existing;
        }

        // New bookmarks get "bookmark_0", then "bookmark_1", and so on. A repeated bookmark string
        // returns its first id.
        String id = StringHelper.format("bookmark_{0}", new Object[]{bookmarkCounter++});
        bookmarkIds.put(bookmark, id);
        return id;
    }

    public String encodeText(FontDescriptor descriptor, String text, List<Integer> indices) {
        FontProgram fontProgram = getOrCreateFontEntry(descriptor);
        textBuilder.setLength(0);

        for (int i = 0; i < text.length(); i++) {
            // A character is kept only if the font has a glyph for it and it lies outside U+202A
            // to U+202E, the bidi embedding and override controls. Example: "aXb" with no glyph
            // for X returns "ab" and adds 1 to indices. indices must be non-null, and it is
            // appended to, never cleared.
            if (fontProgram.getGlyphIndex(text.charAt(i)) >= 0 && (text.charAt(i) < '\u202a' || text.charAt(i) > '\u202e')) {
                textBuilder.append(text.charAt(i));
            } else {
                indices.add(i);
            }
        }

        return textBuilder.toString();
    }

    public void addLink(int start, String target) {
        links.add(new LinkEntry(start, target));
    }

    private byte[] decodeBytes(byte[] bytes) {
        int hash = ManagedArray.wrap(bytes).hashCode();
        byte[] decoded = decodedCache.get(hash);
        if (decoded == null) {
            decoded = ByteNormalizer.normalize(bytes);
            decodedCache.put(hash, decoded);
        }

        return decoded;
    }

    private FontProgram getOrCreateFontEntry(FontDescriptor descriptor) {
        String partPath = buildFontPartName(descriptor);
        FontProgram[] found = new FontProgram[1];
        // tryGetValue reports presence and writes the value into found[0].
        boolean hasEntry = fontEntries.tryGetValue(partPath, found);
        FontProgram entry = found[0];
        if (!hasEntry) {
            // Descriptors that resolve to the same part name share this one program.
            fontEntries.set_Item(partPath, entry = new FontProgram(descriptor, false));
        }

        return entry;
    }

    private String nextImageName(byte[] bytes) {
        int kind = BinaryDataReader.detectKind(bytes);
        return toPartUri(StringHelper.format("image{0}.{1}", new Object[]{nextImageIndex(), BinaryDataReader.extensionOf(kind)}));
    }

    private String buildFontPartName(FontDescriptor descriptor) {
        String name = fontPartNames.get(descriptor.getSource());
        if (name == null) {
            // Bytes 0 to 3 hold the name hash, 4 to 7 the flags and 8 to 11 the source id. Bytes
            // 12 to 15 stay zero.
            byte[] uuid = new byte[16];
            AlignmentHelper.writeInt32(hashString(descriptor.getName()), uuid, 0);
            AlignmentHelper.writeInt32(descriptor.getFlags(), uuid, 4);
            AlignmentHelper.writeInt32(descriptor.getSource().getId(), uuid, 8);
            GuidFactory guid = new GuidFactory(uuid);
            String format = "odttf";
            // The GUID is formatted with "D" and given the odttf extension before it is resolved
            // against baseUri.
            name = toPartUri(StringHelper.format("{0}.{1}", new Object[]{guid.format("D"), format}));
            fontPartNames.put(descriptor.getSource(), name);
        }

        return name;
    }

    private String toPartUri(String relativePath) {
        return UriUtil.combine(baseUri, relativePath);
    }

    // Deterministic string hash over pairs of UTF-16 chars, used to build the font part GUID.
    private static int hashString(final String key) {
        int p0 = 352654597;
        int p1 = p0;
        // Each pass reads four chars. p0 mixes the first pair and p1 the second, with missing
        // chars taken as 0. An empty key skips the loop and combines the two seeds.
        for (int i = 0, len = key.length(); len > 0; i += 4, len -= 4) {
            char ch0 = key.charAt(i);
            char ch1 = len > 1 ? key.charAt(i + 1) : (char) 0;
            char ch2 = len > 2 ? key.charAt(i + 2) : (char) 0;
            char ch3 = len > 3 ? key.charAt(i + 3) : (char) 0;
            // Two UTF-16 chars are packed into one int. For "ab": (98 << 16) + 97 = 6422625.
            int x0 = (ch1 << 16) + ch0;
            int x1 = (ch3 << 16) + ch2;
            // Addition binds tighter than ^, so the shift-and-add mix is computed first and then
            // XORed with x0. The >> is a sign-extending shift.
            p0 = (p0 << 5) + p0 + (p0 >> 27) ^ x0;
            // When at most two chars remain, the second pair has no data, so p1 is left unchanged.
            if (len <= 2) {
                break;
            }

            p1 = (p1 << 5) + p1 + (p1 >> 27) ^ x1;
        }

        // Overflow wraps silently. The result depends only on the string's chars, so it is the
        // same across runs.
        return p0 + p1 * 1566083941;
    }

    private int nextImageIndex() {
        return ++imageCounter;
    }

    public TextFormat getResources() {
        return resources;
    }

    public void setResources(TextFormat value) {
        resources = value;
    }

    public KeyedDictionary<FontProgram> getFontEntries() {
        return fontEntries;
    }

    public List<LinkEntry> getLinks() {
        return links;
    }

    protected Map<Integer, EmbeddedFont> getImageParts() {
        return imageParts;
    }
}
