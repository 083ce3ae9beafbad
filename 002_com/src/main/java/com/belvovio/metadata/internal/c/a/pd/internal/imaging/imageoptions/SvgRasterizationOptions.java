package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;

/**
 * Options for rasterizing SVG files.
 **/
public class SvgRasterizationOptions extends VectorRasterizationOptions {

    private float scaleX;
    private float scaleY;

    /**
     * Initializes a new instance of the {@link SvgRasterizationOptions
     * SvgRasterizationOptions} class.
     */
    public SvgRasterizationOptions() {
        // Scales start at 0 and are copied only by the clone constructor.
        setBackgroundColor(Color.getWhite());
    }

    /**
     * Ctor for clone
     *
     */
    protected SvgRasterizationOptions(SvgRasterizationOptions sourceVectorRasterizationOptions)
    {
        // Base fields are copied first, then the two scales; createClone relies on this to keep
        // the subclass type.
        super(sourceVectorRasterizationOptions);
        this.scaleX = sourceVectorRasterizationOptions.scaleX;
        this.scaleY = sourceVectorRasterizationOptions.scaleY;
    }


    /**
     * Gets the scale x.
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Sets the scale x.
     */
    public void setScaleX(float value) {
        scaleX = value;
    }

    /**
     * Gets the scale y.
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * Sets the scale y.
     */
    public void setScaleY(float value) {
        scaleY = value;
    }

    @Override
    protected Object createClone() {
        return new SvgRasterizationOptions(this);
    }
}
