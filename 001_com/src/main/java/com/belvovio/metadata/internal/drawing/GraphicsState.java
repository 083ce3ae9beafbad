/*
 * Keeps a drawing state on top of StateBase: a scale value and a page unit code, which reset sets
 * to 1.0 and 2 and the copy constructor carries over. concatTransform turns a unit code, an offset
 * and two axis factors into a Matrix2 and multiplies it into the inherited transform. duplicate
 * builds a copy through createCopy and then calls the base copyTo with it.
 */
package com.belvovio.metadata.internal.drawing;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.rendering.StateBase;

public final class GraphicsState extends StateBase {
    /**
     * Stored and returned as given; concatTransform and createTransform do not read it.
     */
    private float scale;
    /**
     * Unit code with default 2; setPageUnit refuses 0, the same code getUnitScale rejects.
     */
    private int pageUnit;

    /**
     * reset runs after super(owner), so once construction ends scale is 1.0 and pageUnit is 2, on
     * top of whatever the base reset restores.
     */
    public GraphicsState(Owner owner) {
        super(owner);
        this.reset();
    }

    public byte getLineCap() {
        throw new NotImplementedException();
    }

    public void setLineCap(byte lineCap) {
        throw new NotImplementedException();
    }

    public byte getLineJoin() {
        throw new NotImplementedException();
    }

    public void setLineJoin(byte lineJoin) {
        throw new NotImplementedException();
    }

    public float getMiterLimit() {
        throw new NotImplementedException();
    }

    public float getDashOffset() {
        throw new NotImplementedException();
    }

    public byte getDashStyle() {
        throw new NotImplementedException();
    }

    public void setDashStyle(byte b) {
        throw new NotImplementedException();
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    public int getPageUnit() {
        return this.pageUnit;
    }

    public void setPageUnit(int value) {
        // Only 0 is refused; any other int, including negatives or a code getUnitScale has no case
        // for such as 9, is stored.
        if (value == 0) {
            throw new ArgumentOutOfRangeException("PageUnit is set to World, which is not a physical unit.");
        }
        this.pageUnit = value;
    }

    public byte getCompositeMode() {
        throw new NotImplementedException();
    }

    public void setCompositeMode(byte b) {
        throw new NotImplementedException();
    }

    public Point getOrigin() {
        throw new NotImplementedException();
    }

    public void setOrigin(Point value) {
        throw new NotImplementedException();
    }

    public byte getAlignment() {
        throw new NotImplementedException();
    }

    public void setAlignment(byte b) {
        throw new NotImplementedException();
    }

    public boolean isClipped() {
        throw new NotImplementedException();
    }

    public void setClipped(boolean value) {
        throw new NotImplementedException();
    }

    public short getWeight() {
        throw new NotImplementedException();
    }

    public void setWeight(short value) {
        throw new NotImplementedException();
    }

    public byte getFontStyle() {
        throw new NotImplementedException();
    }

    public void setFontStyle(byte b) {
        throw new NotImplementedException();
    }

    public RectangleF getBounds() {
        throw new NotImplementedException();
    }

    /**
     * Despite the parameter names, the first two floats become the translation and the last two
     * the per-axis scale, which is how pushTransformedState passes them. Example: unit 4, offset
     * (10, 20) and factors (0.5, 2) give a matrix translating by (10, 20) with axis factors 25.4 ×
     * 0.5 = 12.7 and 25.4 × 2 = 50.8.
     */
    public void concatTransform(int unit, float clipX, float clipY, float boundsX, float boundsY) {
        multiplyTransform(createTransform(unit, clipX, clipY, boundsX, boundsY));
    }

    /**
     * createCopy returns a state built by the copy constructor, and copyTo is then called with it
     * as the target, so the base class also writes its part into the copy.
     */
    public GraphicsState duplicate() {
        GraphicsState state = (GraphicsState) createCopy();
        copyTo(state);
        return state;
    }

    @Override
    protected void reset() {
        // The base reset runs first so its defaults are in place before the two fields here are
        // set.
        super.reset();
        this.scale = 1.0f;
        this.pageUnit = 2;
    }

    @Override
    protected Matrix2 createMatrix() {
        return new Matrix2();
    }

    // Unit 0 (World) is not a physical unit and has no factor.
    private static float getUnitScale(int unit) {
        // Codes without a case, such as 7 or -1, leave this initial 1.0 and return it without
        // error.
        float scale = 1.0f;
        switch (unit) {
            case 0:
                throw new ArgumentOutOfRangeException();
            case 1:
            case 2:
                scale = 1.0f;
                break;
            case 3:
                scale = 0.35277778F;
                break;
            case 4:
                scale = 25.4F;
                break;
            case 5:
                scale = 0.08466667F;
                break;
            case 6:
                // Unit 6 takes whatever DpiConverter returns for 1.0, so its factor follows that
                // converter rather than a constant here.
                scale = (float) DpiConverter.convert(1.0);
                break;
        }
        return scale;
    }

    /**
     * getUnitScale runs first, so unit 0 throws before any matrix is built. The two scale calls
     * multiply per axis: unit 1 with factors (3, 4) gives axis factors 3 and 4.
     */
    private static Matrix2 createTransform(int unit, float clipX, float clipY, float boundsX, float boundsY) {
        float unitScale = getUnitScale(unit);
        Matrix2 matrix = new Matrix2();
        matrix.translate(clipX, clipY);
        matrix.scale(unitScale, unitScale);
        matrix.scale(boundsX, boundsY);
        return matrix;
    }

    protected Object createCopy() {
        return new GraphicsState(this);
    }

    /**
     * Copies the fields directly and does not call reset, so the copy keeps the source's scale and
     * page unit.
     */
    protected GraphicsState(GraphicsState state) {
        super(state);
        this.scale = state.scale;
        this.pageUnit = state.pageUnit;
    }
}
