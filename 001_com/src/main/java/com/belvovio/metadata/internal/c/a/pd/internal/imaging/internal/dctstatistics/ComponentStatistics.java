/*
 * Keeps three dictionaries under the same key: chosen quantization values, per-position rates, and
 * per-position distortions, filled through addComponent or of. The getters sum a component's rates
 * or distortions, or return its quantization values as ints or as truncated bytes. Each getter
 * checks the key against the dictionary count before reading. calculatePsnr turns a set of
 * distortions into a peak signal-to-noise ratio in decibels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers.ArrayMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.CalculationException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.ApiAttribute;

/**
 * Contains optimized quantization for each component, calculates distortion and scaled_bits statistics
 */
@ApiAttribute
public class ComponentStatistics {
    /**
     * Quantization values per key; its count is what getComponentCount reports.
     */
    private final Dictionary2<int[]> indices;
    private final Dictionary2<int[]> bitCounts;
    private final Dictionary2<double[]> sampleValues;

    public ComponentStatistics() {
        indices = new Dictionary2<>();
        bitCounts = new Dictionary2<>();
        sampleValues = new Dictionary2<>();
    }

    private ComponentStatistics(Dictionary2<int[]> indices,
                                Dictionary2<int[]> bitCounts,
                                Dictionary2<double[]> sampleValues) {
        this.indices = indices;
        this.bitCounts = bitCounts;
        this.sampleValues = sampleValues;
    }

    public int getComponentCount() {
        return indices.getCount();
    }

    /**
     * The second argument becomes the rates dictionary read by getScaledBits; all three
     * dictionaries are stored as given.
     */
    public static ComponentStatistics of(Dictionary2<int[]> indices,
                                         Dictionary2<int[]> predecessorIndices,
                                         Dictionary2<double[]> values) {
        return new ComponentStatistics(indices, predecessorIndices, values);
    }

    public ComponentStatistics copy() {
        return (ComponentStatistics) ObjectCloner.deepClone(this);
    }

    public static double calculatePsnr(double[] distortions, int maxPixelValue) {
        if (maxPixelValue <= 0) {
            throw new CalculationException("Maximum sample coefficient should be positive");
        }
        double sum = ArrayMath.sum(distortions);
        if (sum <= 0.0) {
            throw new CalculationException("Total error should be positive to calculate PSNR");
        }
        // Computes 20*log10(max) - 10*log10(sum). With max 255 and a summed distortion of 650.25
        // this gives about 48.13 - 28.13 = 20 dB, and a sum of 65025 gives 0.
        return 20.0 * MathUtils.log10(maxPixelValue) - 10.0 * MathUtils.log10(sum);
    }

    public double getScaledBits(int componentNumber, int bppScale) {
        if (bppScale <= 0) {
            throw new CalculationException("BPP scale coefficient should be positive");
        }
        // Only 0 through count - 1 are accepted as component numbers.
        if (componentNumber < 0 || componentNumber >= bitCounts.getCount()) {
            throw new CalculationException("Color component number is out of range");
        }
        // Sums the stored rates for the component and divides the total by bppScale.
        return ArrayMath.sum(bitCounts.getValue(componentNumber)) / bppScale;
    }

    public double getDistortion(int componentNumber) {
        if (componentNumber < 0 || componentNumber >= sampleValues.getCount()) {
            throw new CalculationException("Color component number is out of range");
        }
        return ArrayMath.sum(sampleValues.getValue(componentNumber));
    }

    public int[] getIndices(int componentNumber) {
        if (componentNumber < 0 || componentNumber >= indices.getCount()) {
            throw new CalculationException("Color component number is out of range");
        }
        return indices.getValue(componentNumber);
    }

    public byte[] getComponentIndices(byte maskByte) {
        // The mask byte is read unsigned, so it selects keys 0 to 255.
        int componentIndex = maskByte & 0xFF;
        if (componentIndex < indices.getCount()) {
            int[] componentIndices = indices.getValue(componentIndex);
            byte[] result = new byte[componentIndices.length];
            for (int i = 0; i < result.length; i++) {
                // Each value keeps only its low 8 bits, so values above 127 become negative bytes.
                result[i] = (byte) (componentIndices[i]);
            }
            return result;
        }
        throw new CalculationException("Color component number is out of range");
    }

    public void addComponent(int componentNumber,
                             int[] indices,
                             int[] bitCounts,
                             double[] values) {
        // The same key goes into all three dictionaries, keeping them aligned for the getters.
        this.indices.add(componentNumber, indices);
        this.bitCounts.add(componentNumber, bitCounts);
        this.sampleValues.add(componentNumber, values);
    }
}
