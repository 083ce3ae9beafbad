/*
 * Describes a record that draws glyphs at given positions, holding a brush id, option flags, glyph
 * codes and positions, and an optional transform. Flag bit 15 is exposed as the color setting. All
 * other values are plain fields stored as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

public final class EmfPlusDrawDriverString
        extends EmfPlusDrawingRecordType {
    private int brushId;
    private int driverStringOptionsFlags;
    /**
     * Kept apart from the glyphs and glyphPos arrays: setting it does not resize them, and setting
     * them does not update it.
     */
    private int glyphCount;
    private PointF[] glyphPos;
    private short[] glyphs;
    /**
     * An int held separately from transformMatrix; nothing here keeps it in step with whether a
     * matrix is set.
     */
    private int matrixPresent;
    private Matrix transformMatrix;

    public EmfPlusDrawDriverString(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public byte getObjectId() {
        return super.getObjectIdByte();
    }

    public void setObjectId(byte value) {
        super.setObjectIdByte(value);
    }

    public int getBrushId() {
        return this.brushId;
    }

    public void setBrushId(int value) {
        this.brushId = value;
    }

    public int getDriverStringOptionsFlags() {
        return this.driverStringOptionsFlags;
    }

    public void setDriverStringOptionsFlags(int value) {
        this.driverStringOptionsFlags = value;
    }

    public int getGlyphCount() {
        return this.glyphCount;
    }

    public void setGlyphCount(int value) {
        this.glyphCount = value;
    }

    public PointF[] getGlyphPos() {
        return this.glyphPos;
    }

    public void setGlyphPos(PointF[] value) {
        this.glyphPos = value;
    }

    public short[] getGlyphs() {
        return this.glyphs;
    }

    public void setGlyphs(short[] value) {
        this.glyphs = value;
    }

    /**
     * Unlike the compressed flags of the other records, this reads bit 15 as numbered by
     * isFlagSet.
     */
    public boolean isColor() {
        return this.isFlagSet(15);
    }

    public void setColor(boolean value) {
        this.setFlag(15, value);
    }

    public int getMatrixPresent() {
        return this.matrixPresent;
    }

    public void setMatrixPresent(int value) {
        this.matrixPresent = value;
    }

    public Matrix getTransformMatrix() {
        return this.transformMatrix;
    }

    public void setTransformMatrix(Matrix value) {
        this.transformMatrix = value;
    }
}
