package com.belvovio.metadata.internal.c.a.i.internal.objectmap;

import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.math.Precision;
import com.belvovio.metadata.internal.shaded.thirdparty.imaging.internal.rendering.BaseGraphicsState;

/**
 * Graphics state with a page unit and a unit-aware base transform.
 * This class is not inherited.
 */
public final class GraphicsState extends BaseGraphicsState {

    /**
     * Scale value
     **/
    private float scale;

    /**
     * The currently active page unit.
     **/
    private int pageUnit;

    /**
     * Constructor
     **/
    public GraphicsState(BaseGraphicsState.ChangeListener listener) {
        super(listener);
        this.reset();
    }

    /**
     * Gets or sets the currently active page unit.
     **/
    public int getPageUnit() {
        return pageUnit;
    }

    public void setPageUnit(int value) {
        // 0 is refused here, just as getUnitScale refuses it.
        if (value == 0) {
            throw new ArgumentException("PageUnit is set to World, which is not a physical unit.");
        }
        pageUnit = value;
    }

    /**
     * Updates the base transform considering unit conversion.
     *
     * @param unit    The source unit.
     * @param originX The origin x.
     * @param originY The origin y.
     * @param scaleX  The scale x.
     * @param scaleY  The scale y.
     */
    public void setTransform(int unit, float originX, float originY, float scaleX, float scaleY) {
        // Replaces the base transform rather than combining with it.
        setBaseTransform(createUnitTransform(unit, originX, originY, scaleX, scaleY));
    }

    /**
     * Resets state to initial values.
     */
    @Override
    protected void reset() {
        // The constructor calls this, so every new state starts with scale 1 and page unit 2.
        super.reset();

        // reset scale to 1
        this.scale = 1f;

        // initialize PageUnit with 2
        this.pageUnit = 2;
    }

    /**
     * Creates the base transform.
     *
     * @return The base transform.
     */
    @Override
    protected Matrix createBaseTransform() {
        return new Matrix();
    }

    /**
     * Gets the scale factor of the given unit.
     *
     * @param unit The source unit.
     * @return The unit scale.
     */
    private static float getUnitScale(int unit) {
        // Units 1 and 2 map to 1, and unit 0 throws. Any value not listed falls through to the
        // initial 1.
        float unitScale = 1f;

        switch (unit) {
            case 0:
                throw new ArgumentException();
            case 1:
            case 2:
                unitScale = 1f;
                break;
            case 3:
                unitScale = 0.35277778f;
                break;
            case 4:
                unitScale = 25.4f;
                break;
            case 5:
                unitScale = 25.4f / 300f;
                break;
            case 6:
                unitScale = (float) Precision.fromDouble(1.0);
                break;
        }

        return unitScale;
    }

    /**
     * Creates the unit transform.
     *
     * @param unit    The source unit.
     * @param originX The origin x.
     * @param originY The origin y.
     * @param scaleX  The scale x.
     * @param scaleY  The scale y.
     * @return The created unit transform.
     */
    private static Matrix createUnitTransform(int unit, float originX, float originY, float scaleX, float scaleY) {
        // The unit scale and the per-axis scale multiply together. Example: unit 4 (25.4) with
        // scaleX 2 gives a factor of 50.8 on x.
        float unitScale = getUnitScale(unit);
        Matrix interval = new Matrix();
        interval.translate(originX, originY);
        interval.scale(unitScale, unitScale);
        interval.scale(scaleX, scaleY);
        return interval;
    }
}
