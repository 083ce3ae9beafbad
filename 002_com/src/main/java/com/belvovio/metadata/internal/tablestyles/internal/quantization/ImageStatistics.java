package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

// Represents statistics of P(k,j) and D(k,j) for SARI optimization of quantization tables.
class ImageStatistics {
    private final int componentCount; // number of components for which the optimization will be performed
    private final ComponentStatistics[] components; // statistics of the image components
    private int totalCount;
    private int scale; // defines scale factor for integer discretization
    private int pixelCount;


    public final int getTotalCount() {
        return totalCount;
    }

    public final void setTotalCount(int value) {
        totalCount = value;
    }

    public final int getScale() {
        return scale;
    }

    public final void setScale(int value) {
        scale = value;
    }

    public final int getPixelCount() {
        return pixelCount;
    }

    private void setPixelCount(int value) {
        pixelCount = value;
    }

    public final ComponentStatistics getComponent(int componentNumber) {
        // Negative indexes pass this check and fail on the array index; an index for a component
        // without samples returns null.
        if (componentNumber >= components.length) {
            throw new ArgumentException(StringHelper.format("Component index {0} exceeeds range", componentNumber));
        }

        return components[componentNumber];
    }

    // Initializes new instance with given number of image pixels (should be 8x8)
    // and with given number of image components
    public ImageStatistics(int pixelsNumber, int componentsNumber) {
        components = new ComponentStatistics[componentsNumber];
        setPixelCount(pixelsNumber);
        componentCount = componentsNumber;
    }

    // Adds the array of samples for corresponding pixel of the image component
    public final void addSamples(int componentNum, double[] samples) {
        // A component's statistics are created when its first sample array arrives.
        if (components[componentNum] == null) {
            components[componentNum] = new ComponentStatistics(getPixelCount(), componentNum);
        }
        // samples must hold at least pixelCount values; only the first pixelCount are used.
        for (int i = 0; i < getPixelCount(); i++) {
            components[componentNum].addSample(samples[i], i);
        }
    }
}
