/*
 * Builds a 256-entry table by linear interpolation across the control values. lookup picks the
 * nearest entry by rounding 255 × unit half to even, so unit 0.5 gives 127.5, which rounds to
 * entry 128.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class CurveLookupTable implements TransferFunction {
    private float[] table;

    public CurveLookupTable(float[] values) {
        this.table = new float[256];
        int n = values.length;
        for (int i = 0; i < 256; ++i) {
            // With three values, i=128 gives 128×2/255≈1.004, so j=1, k=2, and the entry lies
            // about 0.4% of the way from values[1] to values[2].
            float value = i * (n - 1) / (float) 255;
            int j = ValueConverter.toIntClamped(MathHelper.floor(value), 14);
            // k stops at n-1, so i=255, where j is already n-1, reads no element past the end.
            int k = j + 1 > n - 1 ? n - 1 : j + 1;
            this.table[i] = values[j] + (value - j) * (values[k] - values[j]);
        }
    }

    @Override
    public float lookup(float unit) {
        return this.table[ValueConverter.toIntClamped(MathHelper.roundHalfEven(255.0f * unit), 14)];
    }
}
