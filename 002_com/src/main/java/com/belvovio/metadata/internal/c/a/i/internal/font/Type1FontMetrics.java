/*
 * Supplies metrics for a Type1Font: font-level values such as names, bounding box, ascent and cap
 * height are pushed in through setters, while the transform matrix and id are derived lazily from
 * the owner's font matrix. An owner that is a FallbackFontMetrics skips the font matrix and gets a
 * no-argument Matrix2D and an id of 1000. Glyph widths come from the base class, and a zero answer
 * is replaced by decoding the glyph itself.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Type1FontMetrics extends FontMetricsBase {
    private Type1Font fontOwner;
    private long cachedId;
    private BoundingBox glyphSource;
    private Matrix2D metricsCache;
    private Object idLock;
    private Object metricsLock;
    private String familyName;
    private String fullName;
    private String weight;
    private double bboxLeft;
    private double bboxBottom;
    private double bboxRight;
    private double bboxTop;
    private double ascent;
    private double descent;
    private double capHeight;
    double maxX;
    double maxY;

    Type1FontMetrics(Type1Font fontOwner) {
        this.idLock = new Object();
        this.metricsLock = new Object();
        // Both start at the most negative finite double, so any real coordinate compared against
        // them is larger.
        this.maxX = -1.7976931348623157E308;
        this.maxY = -1.7976931348623157E308;
        this.fontOwner = fontOwner;
    }

    String getFamilyName() {
        return this.familyName;
    }

    void setFamilyName(String value) {
        this.familyName = value;
    }

    void setFullName(String value) {
        this.fullName = value;
    }

    void setWeight(String value) {
        this.weight = value;
    }


    void setBboxLeft(double value) {
        this.bboxLeft = value;
    }

    void setBboxBottom(double value) {
        this.bboxBottom = value;
    }

    void setBboxRight(double value) {
        this.bboxRight = value;
    }

    void setBboxTop(double value) {
        this.bboxTop = value;
    }

    void setAscent(double value) {
        this.ascent = value;
    }

    void setDescent(double value) {
        this.descent = value;
    }

    void setCapHeight(double value) {
        this.capHeight = value;
    }

    @Override
    void setGlyphSource(BoundingBox glyphSource) {
        this.glyphSource = glyphSource;
    }

    @Override
    public Matrix2D getMetricsCache() {
        if (this.metricsCache == null) {
            synchronized (this.metricsLock) {
                if (this.metricsCache == null) {
                    if (!(this.fontOwner instanceof FallbackFontMetrics)) {
                        this.metricsCache = new Matrix2D(this.fontOwner.getFontState().getFontMatrix().getValues());
                    } else {
                        this.metricsCache = new Matrix2D();
                    }
                }
            }
        }
        return this.metricsCache;
    }

    @Override
    public long getId() {
        if (this.cachedId != 0L) {
            return this.cachedId;
        } else {
            synchronized (this.idLock) {
                if (this.cachedId != 0L) {
                    return this.cachedId;
                } else {
                    // The id is the inverse of the matrix's first scale value, truncated: 0.001
                    // gives 1000, the identity default gives 1, 0.0015 gives 666. Zero marks not
                    // yet computed, so a scale above 1 (result 0) is recomputed on every call, and
                    // a zero scale gives infinity, which casts to Long.MAX_VALUE.
                    this.cachedId = !(this.fontOwner instanceof FallbackFontMetrics) ? (long) (1.0D / this.fontOwner.getFontState().getFontMatrix().getValues()[0]) : 1000L;
                }
            }
            return this.cachedId;
        }
    }

    @Override
    int getGlyphHash(GlyphId glyphId) {
        GlyphNameId nameId = ObjectConverter.castTo(glyphId, GlyphNameId.class);
        if (nameId != null) {
            // Name ids hash by their string, so two distinct id objects with the same glyph name
            // share a hash.
            return nameId.getName().hashCode();
        } else {
            return glyphId.hashCode();
        }
    }

    @Override
    public double getGlyphWidth(GlyphId glyphId) {
        double width = super.getGlyphWidth(glyphId);
        // A zero from the base class is treated as missing; the glyph is decoded for its width,
        // and if the lookup fails and returns null the zero is returned.
        if (width == 0.0D && !(this.fontOwner instanceof FallbackFontMetrics)) {
            GlyphInfo glyph = this.fontOwner.getGlyph(glyphId);
            if (glyph != null) {
                return glyph.getWidth();
            }
        }

        return width;
    }
}
