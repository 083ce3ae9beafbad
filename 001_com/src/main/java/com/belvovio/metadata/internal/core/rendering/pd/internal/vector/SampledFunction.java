/*
 * Holds a sampled function table: sample bytes, bit depth, per-dimension sizes, and encode and
 * decode arrays. The first prepare or prepareInputs call builds and caches the evenly spaced input
 * points and the decoded outputs. Later calls return early. getInputs and getOutputs return the
 * cached arrays, which are null before preparation, and evaluate throws.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

import com.belvovio.metadata.internal.core.rendering.pd.internal.functions.Function;

public class SampledFunction extends Function {
    byte[] samples;
    int bitsPerSample;
    int[] sizes;
    float[] encodeValues, decodeValues;
    MathQuoteMap interpolation = MathQuoteMap.Linear;
    private float[] inputValues, outputValues;

    public SampledFunction(float[] domain, float[] range, byte[] samples, int bitsPerSample, int[] sizes, int interpolationOrder, float[] encodeValues, float[] decodeValues) {
        super(domain, range);

        this.samples = samples;
        this.bitsPerSample = bitsPerSample;
        this.sizes = sizes;

        // Order 3 selects cubic spline interpolation, and any other value falls back to linear.
        if (interpolationOrder == 3)
            interpolation = MathQuoteMap.CubicSpline;
        else
            interpolation = MathQuoteMap.Linear;

        this.encodeValues = encodeValues;
        this.decodeValues = decodeValues;
    }

    @Override
    public float evaluate(float[] inputs) {
        throw new RuntimeException("Method is not implemented");
    }

    @Override
    public void prepareInputs(int index, float[] inputs) {
        // Only sizes[0] is used. With a single sample the step divides by zero, yet no later point
        // reads it.
        if (inputValues == null || outputValues == null) {
            // Evenly spaced input points across the given interval
            inputValues = new float[sizes[0]];
            // The first point is inputs[0] and the last one lands on inputs[1]. For
            // domain [0,1] with four samples this gives 0, 1/3, 2/3, 1.0.
            float step = (inputs[1] - inputs[0]) / (sizes[0] - 1);
            inputValues[0] = inputs[0];

            // Each point adds step to the previous one, so float rounding can leave the last point
            // slightly off inputs[1].
            for (int i1 = 1; i1 < inputValues.length; i1++)
                inputValues[i1] = inputValues[i1 - 1] + step;

            switch (bitsPerSample) {
                case 8:
                    outputValues = decodeSamples();
                    break;
                default:
                    throw new RuntimeException(bitsPerSample + " bits per sample value is not supported.");
            }
        }
    }

    @Override
    public void prepare(int index) {
        prepareInputs(index, domain);
    }

    @Override
    public float[] getInputs() {
        return inputValues;
    }

    @Override
    public float[] getOutputs() {
        return outputValues;
    }

    private float[] decodeSamples() {
        // Outputs are interleaved per input point, with output col of point row at row *
        // outputCount + col. Masking makes each byte unsigned before scaling into [0,1], so 0x80
        // becomes 128/255, about 0.502.
        int outputCount = range.length / 2;
        float[] samplesOut = new float[sizes[0] * outputCount];
        float maxValue = (float) Math.pow(2, bitsPerSample) - 1;
        for (int row = 0; row < sizes[0]; row++) {
            for (int col = 0; col < outputCount; col++)
                samplesOut[row * outputCount + col] = (samples[row * outputCount + col] & 0xFF) / maxValue;
        }
        return samplesOut;
    }
}
