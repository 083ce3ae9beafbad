/*
 * Collects block statistics for an image, with one ComponentStatistics per colour component, each
 * created on that component's first samples and all using the same block size. Each addSamples
 * overload feeds one block of samples into a component, position by position. sampleCount is set
 * separately, and isComplete then checks that every position of every component saw exactly that
 * many values. distortionScale is only stored here for other code to read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.bundled.imaging.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class ImageStatistics {
    private final int componentCount;
    private final ComponentStatistics[] components;
    /**
     * Expected number of values per position; the caller sets it before isComplete or rate checks
     * use it.
     */
    private int sampleCount;
    private int distortionScale;
    private int blockSize;

    public ImageStatistics(int blockSize, int componentCount) {
        this.components = new ComponentStatistics[componentCount];
        this.blockSize = blockSize;
        this.componentCount = componentCount;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int value) {
        this.sampleCount = value;
    }

    public int getDistortionScale() {
        return this.distortionScale;
    }

    public void setDistortionScale(int value) {
        this.distortionScale = value;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    private void setBlockSize(int value) {
        this.blockSize = value;
    }

    /**
     * Returns null for a component that has no samples yet; only indices at or above the component
     * count raise IndexOutOfRangeException.
     */
    public ComponentStatistics getComponent(int componentIndex) {
        if (componentIndex >= this.components.length) {
            throw new IndexOutOfRangeException(StringHelper.format("Component index {0} exceeeds range", new Object[]{componentIndex}));
        } else {
            return this.components[componentIndex];
        }
    }

    /**
     * Reads exactly blockSize samples from the start of the array, so the array must hold at least
     * that many.
     */
    public void addSamples(int componentIndex, int[] samples) {
        if (this.components[componentIndex] == null) {
            this.components[componentIndex] = new ComponentStatistics(this.blockSize, componentIndex);
        }

        for (int pixelIndex = 0; pixelIndex < this.blockSize; ++pixelIndex) {
            this.components[componentIndex].addValue(samples[pixelIndex], pixelIndex);
        }

    }

    /**
     * Same as the int overload, for fractional samples.
     */
    public void addSamples(int componentIndex, double[] samples) {
        if (this.components[componentIndex] == null) {
            this.components[componentIndex] = new ComponentStatistics(this.blockSize, componentIndex);
        }

        for (int pixelIndex = 0; pixelIndex < this.blockSize; ++pixelIndex) {
            this.components[componentIndex].addValue(samples[pixelIndex], pixelIndex);
        }

    }

    /**
     * For a 2x3 array, samples[0][0] and samples[1][0] become positions 0 and 1, and samples[0][1]
     * becomes position 2. The array's own size, with every row as long as row 0, sets how many
     * positions are filled, not blockSize.
     */
    public void addSamples(int componentIndex, double[][] samples) {
        if (this.components[componentIndex] == null) {
            this.components[componentIndex] = new ComponentStatistics(this.blockSize, componentIndex);
        }

        int pixelCounter = 0;

        // Samples are walked column by column.
        for (int j = 0; j < samples[0].length; ++j) {
            // pixelCounter steps in the loop header and i steps in the body, so both advance once
            // per sample.
            for (int i = 0; i < samples.length; ++pixelCounter) {
                this.components[componentIndex].addValue(samples[i][j], pixelCounter);
                ++i;
            }
        }

    }

    /**
     * Every component must already have been created by addSamples, since each slot is
     * dereferenced.
     */
    public boolean isComplete() {
        for (int index = 0; index < this.componentCount; ++index) {
            if (!this.components[index].allHaveCount(this.sampleCount)) {
                return false;
            }
        }

        return true;
    }
}
