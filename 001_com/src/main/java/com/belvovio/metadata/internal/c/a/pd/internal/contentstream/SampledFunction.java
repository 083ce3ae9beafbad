/*
 * Builds and writes a PDF type 0 (sampled) function from rows of [input, outputs...] values.
 * create scans the rows for each column's minimum and maximum to form the domain and range. When
 * the input steps are uneven, it resamples to 256 evenly spaced inputs, since a sampled function
 * stores values only at evenly spaced points. On write, beforeSave adds /Size and /BitsPerSample,
 * and accept2 scales each value to an 8-bit code within its domain or range and writes the output
 * codes before the base class writes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;

class SampledFunction extends ShadingFunction {
    /**
     * Each row holds the input values first, then the output values.
     */
    private final float[][] samples;
    private final int sampleCount;
    /**
     * Number of rows that resampling produces.
     */
    private static final int SAMPLE_COUNT = 256;
    private static final int BITS_PER_SAMPLE = 8;
    private final int bitsPerSample = 8;

    @Override
    protected int getFunctionType() {
        return 0;
    }

    private SampledFunction(PdfDocument document, int inputCount, int outputCount, int sampleCount,
                            float[][] samples, float[] domain, float[] range) {
        super(document, inputCount, outputCount, domain, range);
        this.samples = samples;
        this.sampleCount = sampleCount;
    }

    public static SampledFunction create(PdfDocument document, float[][] samples, int sampleCount, int inputCount,
                                         int outputCount) {
        float[] min = new float[inputCount + outputCount];
        float[] max = new float[inputCount + outputCount];
        // Min starts at +infinity and max at -infinity, so the first sample always replaces both.
        for (int i = 0; i < inputCount + outputCount; i++) {
            max[i] = Float.NEGATIVE_INFINITY;
            min[i] = Float.POSITIVE_INFINITY;
        }
        for (int i = 0; i < sampleCount; i++) {
            for (int j = 0; j < inputCount + outputCount; j++) {
                if (min[j] > samples[i][j]) {
                    min[j] = samples[i][j];
                }
                if (max[j] < samples[i][j]) {
                    max[j] = samples[i][j];
                }
            }
        }
        // Domain pairs come from the input columns and range pairs from the output columns. For
        // rows with inputs 0 to 1 and red between 0.2 and 1, the domain is [0, 1] and the red
        // range is [0.2, 1].
        float[] domain = new float[inputCount * 2];
        float[] range = new float[outputCount * 2];
        for (int i = 0; i < inputCount + outputCount; i++) {
            if (i < inputCount) {
                domain[i * 2] = min[i];
                domain[(i * 2) + 1] = max[i];
            } else {
                range[(i - inputCount) * 2] = min[i];
                range[((i - inputCount) * 2) + 1] = max[i];
            }
        }
        // The one-element array carries the row count in and brings the possibly changed count
        // back.
        int[] ref_sampleCount = new int[]{sampleCount};
        float[][] ref_samples = resample(samples, domain, range, ref_sampleCount, inputCount, outputCount);
        sampleCount = ref_sampleCount[0];
        samples = ref_samples;
        return new SampledFunction(document, inputCount, outputCount, sampleCount, samples, domain, range);
    }

    private static float[][] resample(float[][] samples, float[] domain, float[] range, int[] ref_sampleCount,
                                      int inputCount, int outputCount) {
        int sampleCount = ref_sampleCount[0];
        // This check comes before the step test, so more than one input throws even when the rows
        // are evenly spaced.
        if (inputCount != 1) {
            throw new NotSupportedException("Only support functions with one input variable.");
        }
        float[][] result = samples;
        float[] minSteps = new float[inputCount];
        if (checkSteps(samples, sampleCount, inputCount, minSteps)) {
            // resample
            minSteps[0] = (domain[1] - domain[0]) / (float) SAMPLE_COUNT;
            result = new float[SAMPLE_COUNT][];
            for (int i = 0; i < SAMPLE_COUNT; i++) {
                result[i] = new float[inputCount + outputCount];
            }
            // i_begin is the row at or above the current input and i_search is the row before it.
            // An i_search of -1 means there is no lower row, so the lower input and value are
            // taken as 0.
            int i_search = -1;
            int i_begin = 0;
            for (int i = 0; i < SAMPLE_COUNT; i++) {
                result[i][0] = domain[0] + (i * minSteps[0]);

                float begin = samples[i_begin][0];
                float end = i_search >= 0 ? samples[i_search][0] : 0;
                for (int j = inputCount; j < inputCount + outputCount; j++) {
                    float end_color = samples[i_begin][j];
                    float start_color = i_search >= 0 ? samples[i_search][j] : 0;
                    if ((begin - end) != 0) {
                        // Interpolates linearly between the lower row (i_search) and the upper row
                        // (i_begin), clamped to the output's range. With lower (0, 0.2), upper (1,
                        // 1.0) and input 0.5 it gives 0.8 / 1 × 0.5 + 0.2 = 0.6.
                        result[i][j] = ((end_color - start_color) / (begin - end)) * (result[i][0] - end) + start_color;
                        if (result[i][j] < range[(j - inputCount) * 2]) {
                            result[i][j] = range[(j - inputCount) * 2];
                        }
                        if (result[i][j] > range[((j - inputCount) * 2) + 1]) {
                            result[i][j] = range[((j - inputCount) * 2) + 1];
                        }
                    } else {
                        // When both rows have the same input, the upper row's value is used
                        // instead of dividing by zero.
                        result[i][j] = end_color;
                    }
                }

                // The pair moves up one row only once the input reaches the upper row's position,
                // and by at most one row per output row. The rows are walked in stored order, so
                // they are read as ascending inputs.
                if (result[i][0] >= samples[i_begin][0]) {
                    i_begin++;
                    i_search++;
                }
            }
            sampleCount = SAMPLE_COUNT;
        }
        ref_sampleCount[0] = sampleCount;
        return result;
    }

    /**
     * Reports whether any step between consecutive inputs differs from the smallest step seen so
     * far, recording that smallest step too. Inputs 0, 0.5, 1 need no resampling, while 0, 1, 1
     * (steps 1 then 0) do. Fewer than three rows always return false.
     */
    private static boolean checkSteps(float[][] samples, int sampleCount, int inputCount, float[] minSteps) {
        boolean needResample = false;
        for (int i = 0; i < inputCount; i++) {
            minSteps[i] = Float.POSITIVE_INFINITY;
        }
        for (int i = 1; i < sampleCount; i++) {
            for (int j = 0; j < inputCount; j++) {
                float currentstep = samples[i][j] - samples[i - 1][j];
                if (currentstep != minSteps[j] && minSteps[j] != Float.POSITIVE_INFINITY) {
                    needResample = true;
                }
                if (currentstep < minSteps[j]) {
                    minSteps[j] = currentstep;
                }
            }
        }
        return needResample;
    }

    @Override
    public void beforeSave(PdfObjectWriter writer) {
        super.beforeSave(writer);
        // /Size has one entry per input, here the row count.
        writer.writeEntry("/Size", new int[]{sampleCount});
        writer.writeEntry("/BitsPerSample", bitsPerSample);
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        byte[][] baked_samples = new byte[sampleCount][];
        for (int i = 0; i < sampleCount; i++) {
            baked_samples[i] = new byte[getInputCount() + getOutputCount()];
        }
        for (int j = 0; j < getInputCount() + getOutputCount(); j++) {
            double min;
            double max;
            if (j < getInputCount()) {
                min = getDomain()[(j * 2)];
                max = getDomain()[(j * 2) + 1];
            } else {
                min = getRange()[(j - getInputCount()) * 2];
                max = getRange()[((j - getInputCount()) * 2) + 1];
            }
            // Scales each column from its domain or range onto 0..255. A column whose min equals
            // its max uses factor 1, which maps every value to 0. For example, 0.5 in range [0, 1]
            // becomes 127.5, which rounds half-even to 128.
            double factor = max - min != 0 ? (double) 255 / (max - min) : 1;
            for (int i = 0; i < sampleCount; i++) {
                double sample = samples[i][j];
                sample = (sample - min) * factor;
                sample = MathHelper.roundHalfEven(sample);
                // The cast through int keeps the low 8 bits, so codes 128..255 are stored as
                // negative bytes with the same bit pattern.
                baked_samples[i][j] = (byte) (int) sample;
            }
        }
        // Only output columns are emitted. The inputs follow from the domain and /Size.
        for (int i = 0; i < sampleCount; i++) {
            for (int j = getInputCount(); j < getInputCount() + getOutputCount(); j++) {
                writeByte(baked_samples[i][j]);
            }
        }

        // All sample bytes have been passed to writeByte before the base class write runs.
        super.accept2(writer);
    }
}
