package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Frame cursor
 */
public final class FrameCursor implements Disposable {

    /**
     * This leaves data null and scale, step and index at 0, unlike the public constructor.
     */
    private FrameCursor() {
    }

    /**
     * The encoder param item
     */
    private EncoderParamType data;

    /**
     * Encoder param item
     *
     * @param data  the encoder param item
     * @param index the position of the item
     */
    public FrameCursor(EncoderParamType data, int index) {
        // Every cursor starts with scale and step set to 1. No shown member changes either value,
        // nor index, after construction.
        this.data = data;
        this.scale = 1;
        this.step = 1;
        this.index = index;
    }

    /**
     * Gets the encoder param item
     *
     * @return EncoderParamType
     */
    public EncoderParamType getData() {
        return data;
    }

    /**
     * Sets the encoder param item
     *
     * @param value EncoderParamType
     */
    public void setData(EncoderParamType value) {
        data = value;
    }

    /**
     * Position of the item
     */
    private  int index;

    /**
     * Position of the item
     *
     * @return int
     */
    public int getIndex() {
        return index;
    }

    private  int scale; // Scale

    /**
     * Scale
     *
     * @return value
     */
    public int getScale() {
        return scale;
    }

    private  int step; // Step count

    /**
     * Step count
     *
     * @return the step count
     */
    public int getStep() {
        return step;
    }

    /**
     * Gets the step count.
     *
     * @return the step count.
     */
    public int getStepCount() {
        // Returns the same field as getStep.
        return step;
    }

    /**
     * This does nothing, so dispose has no effect and leaves data in place.
     */
    private void release(boolean disposing) {
    }

    @Override
    public void dispose() {
        release(true);
    }
}
