/*
 * Holds a gradient-fill drawing record: a bounding Rectangle, the counts nVer and nTri, a mode
 * value ulMode and an EmfVertexData object. The fields are independent, and nothing here checks
 * the counts against vertexData.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfGradientFill extends EmfDrawingRecordType {
    private Rectangle bounds = new Rectangle();
    private int nVer;
    private int nTri;
    private int ulMode;
    private EmfVertexData vertexData;

    /**
     * The only constructor, so this record always wraps an existing EmfRecord.
     */
    public EmfGradientFill(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rectangle value) {
        (value).CloneTo(bounds);
    }

    public final int getNVer() {
        return this.nVer;
    }

    /**
     * Stored without checks. Zero or negative values are accepted, and vertexData is left
     * unchanged.
     */
    public final void setNVer(int value) {
        this.nVer = value;
    }

    public final int getNTri() {
        return this.nTri;
    }

    public final void setNTri(int value) {
        this.nTri = value;
    }

    public final int getUlMode() {
        return this.ulMode;
    }

    public final void setUlMode(int value) {
        this.ulMode = value;
    }

    public final EmfVertexData getVertexData() {
        return this.vertexData;
    }

    /**
     * May be null; it stays null until set, since there is no initializer.
     */
    public final void setVertexData(EmfVertexData value) {
        this.vertexData = value;
    }
}
