/*
 * Builds an 8-bit PDF sampled function from a table of rows, each holding input values followed by
 * output values. fromSamples scans every column for its minimum and maximum: the input extremes
 * become encode and the output extremes become range, and both go to the PdfFunction constructor.
 * Single-input data with uneven input steps is first resampled to 256 evenly spaced rows by linear
 * interpolation. When written, the dictionary gains /Size and /BitsPerSample, and writeSamples
 * scales each column to 0–255 and emits one byte per output value per row.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.MathHelper;

class SampledFunction extends PdfFunction {
    /**
     * Each row has numInputs input columns followed by numOutputs output columns.
     */
    private final float[][] samples;
    private final int sampleCount;
    /**
     * This is fixed at 8 because writeSamples emits exactly one byte per value.
     */
    private final int bitsPerSample = 8;

    private SampledFunction(
            ColorSpace colorSpace, int numInputs, int numOutputs, int sampleCount,
            float[][] samples, float[] encode, float[] shifts) throws Exception {
        super(colorSpace, numInputs, numOutputs, encode, shifts);
        this.samples = samples;
        this.sampleCount = sampleCount;
    }

    @Override
    protected int getPredictor() {
        return 0;
    }

    public static SampledFunction fromSamples(ColorSpace colorSpace, float[][] sourceSamples, int sourceSampleCount, int numInputs, int numOutputs) throws Exception {
        // Calculate encode and range values for all dimensions:

        float[] min = new float[numInputs + numOutputs];
        float[] max = new float[numInputs + numOutputs];

        // With zero samples the extremes stay at +infinity and -infinity. For rows (0, 10), (1,
        // 30), (3, 20) with one input and one output, encode becomes [0, 3] and range becomes [10,
        // 30].
        for (int i = 0; i < numInputs + numOutputs; i++) {
            min[i] = Float.POSITIVE_INFINITY;
            max[i] = Float.NEGATIVE_INFINITY;
        }

        for (int sample = 0; sample < sourceSampleCount; sample++) {
            for (int dimension = 0; dimension < numInputs + numOutputs; dimension++) {
                float value = sourceSamples[sample][dimension];

                if (min[dimension] > value) {
                    min[dimension] = value;
                }

                if (max[dimension] < value) {
                    max[dimension] = value;
                }
            }
        }

        float[] encode = new float[numInputs * 2];
        float[] range = new float[numOutputs * 2];

        for (int i = 0; i < numInputs + numOutputs; i++) {
            if (i < numInputs) {
                encode[i * 2] = min[i];
                encode[(i * 2) + 1] = max[i];
            } else {
                range[(i - numInputs) * 2] = min[i];
                range[((i - numInputs) * 2) + 1] = max[i];
            }
        }

        // A one-element array lets resampleSamples report a new row count, which is 256 after
        // resampling.
        int[] sampleCount = new int[1];
        sampleCount[0] = sourceSampleCount;
        float[][] resampledSamples = resampleSamples(sourceSamples, encode, range, sampleCount, numInputs, numOutputs);

        return new SampledFunction(
                colorSpace,
                numInputs,
                numOutputs,
                sampleCount[0],
                resampledSamples,
                encode,
                range
        );
    }

    private static float[][] resampleSamples(float[][] samples, float[] encode, float[] range, int[] sampleCount, int numInputs, int numOutputs) {
        // Only one input variable is supported.
        if (numInputs != 1) {
            throw new UnsupportedOperationException("Only support functions with one input variable.");
        }

        // Stage 1. Detect distance between samples.

        float[][] result = samples;
        float[] distance = new float[numInputs];

        // Evenly stepped inputs keep the original array and count.
        if (hasNonUniformSteps(samples, sampleCount[0], numInputs, distance)) {

            // Create a sample set with a uniform step.
            // distance[0] is the step of the input value, recalculated for 256 samples.

            distance[0] = (encode[1] - encode[0]) / 256;

            // Stage 2. Resample input values
            // make 256 samples equidistant

            result = new float[256][];
            for (int i = 0; i < 256; i++) result[i] = new float[numInputs + numOutputs];

            // x0pos indexes the upper source point and x1pos the one before it. While x1pos is -1,
            // the lower point is taken as (0, 0). For example, with rows (0, 10), (1, 30), (3,
            // 20): row 0 at input 0 has equal x values and copies 10, then both indexes advance.
            // Row 1 at input 0.0117 interpolates between (0, 10) and (1, 30) to give about 10.23.
            int x1pos = -1;
            int x0pos = 0;

            for (int i = 0; i < 256; i++) {
                result[i][0] = encode[0] + (i * distance[0]);

                float x1 = samples[x0pos][0];
                float x0 = x1pos >= 0 ? samples[x1pos][0] : 0;

                for (int j = numInputs; j < numOutputs + numInputs; j++) {
                    float y1 = samples[x0pos][j];
                    float y0 = x1pos >= 0 ? samples[x1pos][j] : 0;

                    // Equal x values would divide by zero, so the upper sample's output is copied
                    // instead.
                    if (x1 - x0 != 0) {
                        // Linear interpolation
                        result[i][j] = ((y1 - y0) / (x1 - x0) * (result[i][0] - x0)) + y0;

                        // Clamp the interpolated value to the range:

                        if (result[i][j] < range[(j - numInputs) * 2]) {
                            result[i][j] = range[(j - numInputs) * 2];
                        }

                        if (result[i][j] > range[((j - numInputs) * 2) + 1]) {
                            result[i][j] = range[((j - numInputs) * 2) + 1];
                        }
                    } else
                    {
                        // Return same value
                        result[i][j] = y1;
                    }
                }

                // The pair advances by at most one source row per generated row, once the new
                // input reaches the upper source input.
                if (result[i][0] >= samples[x0pos][0]) {
                    x0pos++;
                    x1pos++;
                }
            }

            sampleCount[0] = 256;
        }

        return result;
    }

    private static boolean hasNonUniformSteps(float[][] samples, int sampleCount, int numInputs, float[] distance) {
        // distance keeps the smallest step seen so far, and any later step that differs from it
        // marks the data as uneven. Steps 1, 1, 1 return false, while 1, 2 or 2, 1 return true.
        // Fewer than two samples return false and leave distance at +infinity.
        boolean hasDifferentSteps = false;

        for (int i = 0; i < numInputs; i++) {
            distance[i] = Float.POSITIVE_INFINITY;
        }

        for (int sample = 1; sample < sampleCount; sample++) {
            for (int dimension = 0; dimension < numInputs; dimension++) {
                float value = samples[sample][dimension] - samples[sample - 1][dimension];

                if (value != distance[dimension] && distance[dimension] != Float.POSITIVE_INFINITY) {
                    hasDifferentSteps = true;
                }

                if (value < distance[dimension]) {
                    distance[dimension] = value;
                }
            }
        }

        return hasDifferentSteps;
    }

    @Override
    public void writeDictionaryEntries(PdfWriter writer) throws Exception {
        super.writeDictionaryEntries(writer);
        // /Size lists one count because there is only one input. It is either the original row
        // count or 256.
        writer.writeIntArray("/Size", new int[] {
                sampleCount
        });
        writer.writeInt("/BitsPerSample", bitsPerSample);
    }

    @Override
    public void writeSamples(PdfWriter writer) throws Exception {
        // First scale all values to fit [0-255] scale

        byte[][] transformedSamples = new byte[sampleCount][];
        for (int i = 0; i < sampleCount; i++) transformedSamples[i] = new byte[getInputCount() + getOutputCount()];

        for (int k = 0; k < getInputCount() + getOutputCount(); k++) {
            double min;
            double max;

            if (k < getInputCount()) {
                min = getDomain()[k * 2];
                max = getDomain()[(k * 2) + 1];
            } else {
                min = getRange()[(k - getInputCount()) * 2];
                max = getRange()[((k - getInputCount()) * 2) + 1];
            }

            // A column whose minimum equals its maximum uses rate 1, so every value maps to value
            // - min, which is 0. For min 10, max 30 and value 20, (20 - 10) × 12.75 gives 127.5
            // before rounding.
            double rate = max - min != 0 ? 255 / (max - min) : 1;

            for (int i = 0; i < sampleCount; i++) {
                double value = samples[i][k];

                // Results above 127 wrap to negative bytes, but they keep the same low 8 bits that
                // are written out.
                transformedSamples[i][k] = (byte) (int) MathHelper.round((value - min) * rate);
            }
        }

        // Output samples

        for (int i = 0; i < sampleCount; i++) {
            for (int dimension = getInputCount(); dimension < getInputCount() + getOutputCount(); dimension++) {
                writeByte(transformedSamples[i][dimension]);
            }
        }

        super.writeSamples(writer);
    }
}
