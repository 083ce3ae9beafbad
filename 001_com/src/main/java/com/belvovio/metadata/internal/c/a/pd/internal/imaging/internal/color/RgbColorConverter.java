/*
 * Holds one RGB color as three floats from 0 to 1 and returns them either unchanged or mapped to
 * linear light. Range conversion splits into blocks: the second coordinate steps once per block
 * and the first once per point, and each point goes to convertPoint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;

public abstract class RgbColorConverter implements ColorConverter {
    /**
     * Starts empty, so getComponents returns zeros until setColor runs.
     */
    private float[] components = ArrayUtils.EMPTY_FLOATS;

    public RgbColorConverter() {
    }

    @Override
    public void setColor(Color2 color) {
        components = new float[3];
        // Masking with 0xff reads the channel as unsigned before scaling; 128 gives about 0.502.
        components[0] = (color.getRed() & 0xff) / 255.0f;
        components[1] = (color.getGreen() & 0xff) / 255.0f;
        components[2] = (color.getBlue() & 0xff) / 255.0f;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public RgbColorConverter(Color2 color) {
        setColor(color.getRgb());
    }

    @Override
    public void convertPoint(float c1, float c2, float c3, float[] result) {
        
    }

    public static float toLinear(float value) {
        // Values at or below 0.003928 use the straight segment, so 0.002 gives about 0.000155.
        // Larger values use the power curve, so 0.5 gives about 0.214.
        if (value <= 0.003928) {
            return value / 12.92f;
        }
        return ((float)MathUtils.pow((value + 0.055f) / 1.055f, 2.4000000953674316));
    }

    @Override
    public float[] getComponents(boolean linear) {
        float[] result = new float[3];
        // Components are copied only when three are set; otherwise the result stays all zeros.
        if (components.length == 3) {
            if (!linear) {
                result[0] = components[0];
                result[1] = components[1];
                result[2] = components[2];
            } else {
                result[0] = toLinear(components[0]);
                result[1] = toLinear(components[1]);
                result[2] = toLinear(components[2]);
            }
        }
        return result;
    }

    @Override
    public float[][][] convertRange(float c1, float c2, float c1Step, float c2Step, int blockSize, int blockCount, float[][][] blocks) {
        float rc2 = c2;
        float[][][] result = new float[blockCount][][];
        // Block i uses c2 + i * c2Step, starts again from c1 and gets a newly allocated output.
        for (int index = 0; index < blockCount; index++) {
            result[index] = this.convertBlock(c1, rc2, c1Step, blockSize, blocks[index], null);
            rc2 += c2Step;
        }

        return result;
    }

    @Override
    public float[][] convertBlock(float c1, float c2, float c1Step, int count, float[][] input, float[][] output) {
        float rc1 = c1;
        float[][] result = output;
        // A null output allocates count rows of three floats; a given output is filled in place
        // and needs count rows.
        if (result == null) {
            result = JaggedArrays.create(count, 3);
        }
        for (int index = 0; index < count; index++) {
            // The third coordinate comes from column 3 of each input row, so rows need at least
            // four entries.
            this.convertPoint(rc1, c2, input[index][3], result[index]);
            rc1 += c1Step;
        }
        return result;
    }
}
