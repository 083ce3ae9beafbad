/*
 * Composite glyph made of entries, each pairing a glyph with a transform matrix. getGeometryData
 * builds the combined PathGeometry lazily, using double-checked locking on dataReady. One pass
 * totals the point and index counts to size the arrays, and a second pass appends each entry's
 * transformed points and shifted indices.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.layout.ArrayUtil;

public class GlyphCollection extends Glyph {
    private GlyphEntryList glyphList;
    private boolean dataReady = false;

    public GlyphEntryList getGlyphList() {
        return this.glyphList;
    }

    @Override
    GeometryData getGeometryData() {
        // setGeometryData leaves dataReady unchanged, so a value set before the first call here is
        // replaced by the built geometry.
        if (!this.dataReady) {
            synchronized (dataLock) {
                if (!this.dataReady) {
                    int count = 0;
                    int pointCount = 0;
                    for (GlyphEntry g : this.getGlyphList()) {
                        count += ((PathGeometry) g.getGlyph().getGeometryData()).count;
                        pointCount += ((PathGeometry) g.getGlyph().getGeometryData()).pointCount;
                    }

                    PathGeometry geometry = PathGeometry.create();
                    geometry.xs = new double[count];
                    geometry.ys = new double[count];
                    geometry.types = new byte[count];
                    geometry.flagsA = new boolean[count];
                    geometry.flagsB = new boolean[count];
                    geometry.indices = new int[pointCount];

                    // geometry.count and pointCount start at zero and grow after each entry, so
                    // they act as the append offsets for the next entry.
                    for (GlyphEntry entry : this.getGlyphList()) {
                        Matrix2 tm = entry.getMatrix();
                        PathGeometry pg = (PathGeometry) entry.getGlyph().getGeometryData();
                        for (int i = 0; i < pg.count; i++) {
                            double newX = (double) 0;
                            double newY = (double) 0;
                            double[] ox = new double[1];
                            double[] oy = new double[1];

                            tm.transform(pg.xs[i], pg.ys[i], ox, oy);
                            newX = ox[0];
                            newY = oy[0];
                            geometry.xs[i + geometry.count] = newX;
                            geometry.ys[i + geometry.count] = newY;
                            geometry.types[i + geometry.count] = pg.types[i];
                            geometry.flagsA[i + geometry.count] = pg.flagsA[i];
                            geometry.flagsB[i + geometry.count] = pg.flagsB[i];
                        }

                        for (int i = 0; i < ArrayUtil.fromArray(pg.indices).getLength(); i++) {
                            // Indices are shifted by the points already appended: if the first
                            // entry has 4 points, the second entry's index 2 becomes 6. Only the
                            // low 16 bits of each source index are kept.
                            geometry.indices[i + geometry.pointCount] = geometry.count + ((int) pg.indices[i] & 0xFFFF);
                        }

                        geometry.count += pg.count;
                        geometry.pointCount += pg.pointCount;
                    }
                    this.geometryData = (GeometryData) geometry;
                    this.dataReady = true;
                }
            }
        }
        return this.geometryData;
    }

    @Override
    void setGeometryData(GeometryData value) {
        this.geometryData = value;
    }

    @Override
    Glyph createGlyph() {
        return new GlyphCollection();
    }

    @Override
    public Object clone() {
        // Each entry of this collection is added to the clone's list, and the ready flag is
        // carried over.
        GlyphCollection collection = (GlyphCollection) super.clone();
        for (GlyphEntry entry : this.glyphList) {
            collection.glyphList.add(entry);
        }
        collection.dataReady = this.dataReady;
        return collection;
    }

    GlyphCollection() {
        this.glyphList = new GlyphEntryList();
    }

    /**
     * Flattens the collection into a plain Glyph with the same segment objects (not copies),
     * bounds, origin, scale and size.
     */
    Glyph copyCollection() {
        Glyph newGlyph = new Glyph();
        for (PointMutable p : this.getPathData().getSegments())
            newGlyph.getPathData().getSegments().add(p);
        newGlyph.setBoundsX(this.getBoundsX());
        newGlyph.setBoundsY(this.getBoundsY());
        newGlyph.setOrigin(this.getOrigin());
        newGlyph.setScale(this.getScale());
        newGlyph.setWidth(this.getWidth());
        newGlyph.setHeight(this.getHeight());
        return newGlyph;
    }

    /**
     * Field initializers run before the constructor body, so the lock exists before any
     * getGeometryData call despite being declared last.
     */
    private Object dataLock = new Object();
}
