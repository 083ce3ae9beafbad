/*
 * Builds font families on demand and keeps them in one FontCollection. fetchEntry first feeds the
 * metrics' glyph set into the collection, by name for a NamedFont or by raw bytes for FontData. It
 * then looks the family up by the metrics' font name. Each glyph set gets a key from the hex
 * digest of its name or data, and seenKeys records keys so the same font data is added once.
 * dispose releases the collection and sets entries to null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.NamedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hashing.DigestComputer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.DataSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

/// <summary>
/// Represents Common Font Definition cache
/// </summary>
public class EntryCache implements Disposable {
    /**
     * Keys of glyph sets already handled. They are searched linearly with lastIndexOf, so lookup
     * cost grows with the number of distinct fonts.
     */
    private final
    com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList<String> seenKeys;
    private boolean disposed = false;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontCollection entries;

    /// <summary>
    /// converts glyph set to string hash
    /// </summary>
    /// <param name="glyphSet">glyph set</param>
    /// <returns>string hash</returns>
    private static String computeKey(GlyphSet glyphSet) {
        // A NamedFont is keyed by its name encoded in the default code page, and a FontData by its
        // bytes; any other glyph set gets a null key.
        NamedFont named = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.<NamedFont>tryCast(glyphSet, NamedFont.class);
        if (named != null) {
            return toHex(digest(CodePageEncoding.getDefault().getBytes(named.getName())));
        }

        FontData font = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.<FontData>tryCast(glyphSet, FontData.class);
        if (font != null) {
            return toHex(digest(font.getData()));
        }

        return null;
    }

    /// <summary>
    /// Compute data digest
    /// </summary>
    /// <param name="input">input data</param>
    /// <returns>digest of the data</returns>
    private static byte[] digest(byte[] input) {
        DigestComputer comp = new DigestComputer();
        return comp.computeDigest(input);
    }

    /// <summary>
    /// converts input data to hex string
    /// </summary>
    /// <param name="input">input data</param>
    /// <returns>hex string</returns>
    private static String toHex(byte[] input) {
        // Capacity is sized for two characters per byte, the width requested by the "x2" format.
        final TextBuilder result = new TextBuilder(input.length * 2);

        for (byte b : input) {
            result.append(ByteHash.format(b, "x2"));
        }

        return result.toString();
    }

    public EntryCache() {
        entries = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontCollection();
        seenKeys = new com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList<String>();
    }


    @Override
    public void dispose() {
        disposeCore(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeCore(boolean disposing) {
        // Repeated dispose calls do nothing, and a call with disposing false changes nothing and
        // leaves disposed false.
        if (disposed) {
            return;
        }

        if (disposing) {
            if (entries != null) {
                entries.dispose();
                entries = null;
            }
            disposed = true;
        }
    }

    /// <summary>
    /// fetch entry
    /// </summary>
    /// <param name="metrics">metrics</param>
    /// <returns>font family</returns>
    public FontFamily fetchEntry(TrueTypeFontMetrics metrics) {
        // The glyph set must be cached before the lookup, because findEntry only searches families
        // already in the collection; a null result means no family name matched.
        cacheEntry(metrics.getFont().getGlyphSet());

        return findEntry(metrics.getFontName());
    }

    /// <summary>
    /// cache entry by key
    /// </summary>
    /// <param name="glyphSet">key</param>
    private void cacheEntry(GlyphSet glyphSet) {
        String key = computeKey(glyphSet);
        // A key already recorded skips the add. A null key from an unrecognized glyph set is
        // recorded too, so later unrecognized sets also return here.
        if (seenKeys.lastIndexOf(key) > -1) {
            return;
        }

        NamedFont named = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.<NamedFont>tryCast(glyphSet, NamedFont.class);
        if (named != null) {
            // Returns before addItem, so named-font keys are never recorded and the name is passed
            // to addFontName on every call.
            entries.addFontName(named.getName());
            return;
        }

        FontData data = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.<FontData>tryCast(glyphSet, FontData.class);
        if (data != null) {
            addEntryData(data.getData());
        }

        // Reached only for FontData or for unrecognized glyph sets.
        seenKeys.addItem(key);
    }

    /// <summary>
    /// add entry data 
    /// </summary>
    /// <param name="data">data</param>
    private void addEntryData(byte[] data) {
        // The segment wraps the array for the PixelBuffer and is released in finally, even if
        // addFontData throws.
        DataSegment seg = DataSegment.forObject(data);
        try {
            entries.addFontData(new PixelBuffer(seg), data.length);
        } finally {
            seg.release();
        }
    }

    /// <summary>
    /// find entry by name
    /// </summary>
    /// <param name="fontName">font name</param>
    /// <returns>font family</returns>
    private FontFamily findEntry(String fontName) {
        // The first family whose name matches per namesEqual wins, in the order getFamilies
        // returns them.
        for (FontFamily family : entries.getFamilies()) {
            if (DataDecoder.namesEqual(family.getName(), fontName)) {
                return family;
            }
        }

        return null;
    }
}
