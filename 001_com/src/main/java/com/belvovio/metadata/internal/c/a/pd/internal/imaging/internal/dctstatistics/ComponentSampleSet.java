/*
 * Collects per-component sample statistics, each a PixelBlockStatistics with sampleCount positions
 * that is created on the first add for that component. Callers set primaryIndex and secondaryIndex
 * before tables are built. The builder uses the first as the total each rescaled histogram must
 * count to and divides distortions by the second. hasEnoughSamples passes primaryIndex to each
 * component's isUniform check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * Stores data matrix for each component of image frame to use for optimized quantization table calculations
 */
public class ComponentSampleSet {
    private final int sampleCount;
    private final PixelBlockStatistics[] components;
    private final int componentCount;
    private int primaryIndex;
    private int secondaryIndex;

    public ComponentSampleSet(int sampleCount, int componentCount) {
        components = new PixelBlockStatistics[componentCount];
        this.sampleCount = sampleCount;
        this.componentCount = componentCount;
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    /**
     * Returns null for a component that never received samples; only indices at or past the array
     * length throw here.
     */
    public PixelBlockStatistics getComponent(int number) {
        if (number >= components.length) {
            throw new IndexOutOfRangeException(StringHelper.format("Component index {0} exceeds range", new Object[]{number}));
        }
        return components[number];
    }

    public void addSamples(int componentNumber, int[] values) {
        if (components[componentNumber] == null) {
            components[componentNumber] = new PixelBlockStatistics(sampleCount, componentNumber);
        }
        // Reads the first sampleCount entries, so values must hold at least that many; position i
        // receives values[i].
        for (int i = 0; i < sampleCount; i++) {
            components[componentNumber].addValue(values[i], i);
        }
    }

    public void addSamplesVector(int componentNumber, double[] values) {
        if (components[componentNumber] == null) {
            components[componentNumber] = new PixelBlockStatistics(sampleCount, componentNumber);
        }
        for (int i = 0; i < sampleCount; i++) {
            components[componentNumber].addValue(values[i], i);
        }
    }

    public void addSamplesMatrix(int componentNumber, double[][] values) {
        if (components[componentNumber] == null) {
            components[componentNumber] = new PixelBlockStatistics(sampleCount, componentNumber);
        }
        // Walks column by column, with k counting through the rows inside each column, so in an
        // 8x8 matrix values[1][0] goes to position 1 and values[0][1] to position 8.
        for (int j = 0, k = 0; j < values[0].length; j++) {
            for (int i = 0; i < values.length; i++, k++) {
                components[componentNumber].addValue(values[i][j], k);
            }
        }
    }

    /**
     * Every component below componentCount must have received samples first, since each slot is
     * dereferenced.
     */
    public boolean hasEnoughSamples() {
        for (int i = 0; i < componentCount; i++) {
            if (!components[i].isUniform(primaryIndex)) {
                return false;
            }
        }
        return true;
    }
}
