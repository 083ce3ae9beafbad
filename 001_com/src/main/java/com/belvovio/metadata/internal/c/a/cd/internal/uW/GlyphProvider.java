package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.ported.engine.drawing.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.geometry.PointF;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.paths.Matrix;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.cd.internal.hashtable.HelperMap;

public class GlyphProvider implements IGlyphProvider {
    /**
     * Shared by every instance. resolveGlyph only reads the entry under key 0 and never adds one,
     * so without that entry each call builds a fresh glyph.
     */
    private static final IntKeyDictionary<GlyphCache> glyphCache = new IntKeyDictionary<>();

    public HelperMap horizontalCache = new HelperMap();
    public HelperMap verticalCache = new HelperMap();

    /**
     * -1 marks a size that has not been set; getWidth returns it unchanged.
     */
    public float width = -1;
    public float height = -1;

    public String fontFamily = "";
    public String fontName = "";

    /// <summary>
    /// Resolves the glyph.
    /// </summary>
    /// <param name="c"> The character.</param>
    /// <param name="font">The font.</param>
    /// <param name="glyphId"> The glyph identifier.</param>
    /// <param name="correctShift"> The correct shift.</param>
    /// <returns> The cached glyph, or null when the font has no metrics for it.</returns>
    public static GlyphCache.CachedGlyph resolveGlyph(GlyphProvider provider, char c, AbsFunction font, int glyphId,
                                   PointF correctShift) {
        GlyphCache groups = null;
        if (glyphCache.containsKey(0)) {
            groups = glyphCache.get(0);
        }

        //if implemented use cached version of element
        GlyphCache.CachedGlyph result = null;
        if (groups != null) {
            // Entries are keyed by the character alone, so a hit ignores the font and glyphId of
            // the current call.
            result = groups.get(c);
        }

        if (result == null) {
            //create glyph
            GraphicsPath path = font.getGlyphPath(glyphId);
            GlyphMetrics metric = font.getGlyphMetrics(glyphId);
            // When the font has no metrics for glyphId the result stays null and the fetched path
            // is dropped.
            if (metric != null) {
                RectangleF2 coords = metric.getEncoding();

                //shift the outline back by the correction offset
                if (GlyphOptions.isShiftCorrectionEnabled() == true) {
                    // The path is changed in place and then stored, so a cached glyph keeps the
                    // shift applied when it was built. Example: a shift of (2, 3) moves the
                    // outline by (-2, -3).
                    Matrix dm = new Matrix();
                    dm.translate(-correctShift.getX(), -correctShift.getY());
                    path.transform(dm);
                }

                //new glyph element
                result = new GlyphCache.CachedGlyph(path, coords.copy());

                //implement cache
                if (groups != null) {
                    groups.put(c, result);
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Returns a new empty provider; the scalar is not applied.
    /// </summary>
    /// <param name="scalar"> 	 Scalar factor.</param>
    /// <returns> A new provider.</returns>
    @Override
    public IGlyphProvider scaled(float scalar) {
        // scalar is ignored; the new provider starts with empty caches, -1 sizes and empty names.
        return new GlyphProvider();
    }

    public GlyphProvider() {
    }

    /**
     * Total width of allocated glyphs and advances
     *
     * @return
     */
    @Override
    public float getWidth() {
        return width;
    }

    /// <summary>
    /// Gets the name of the font.
    /// </summary>
    /// <value>An empty string.</value>
    @Override
    public String getFontName() {
        // Always empty, whatever fontName holds.
        return "";
    }

    /**
     * Gets a value indicating the offset for an individual pair.
     *
     * @param left
     * @param right
     * @return
     */
    @Override
    public float getKerning(int left, int right) {
        // Zero for every pair, so no kerning is applied.
        return 0;
    }

    /**
     * Gets a value indicating the advance for an individual pair.
     *
     * @param left
     * @param right
     * @return
     */
    @Override
    public float getAdvance(int left, int right) {
        return 0;
    }
}
