/*
 * Memoizes double-precision transforms by their exact input values, while float transforms go
 * straight to the base class. Each distinct input array is stored once with its output, so a
 * repeated color skips the underlying transform.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IccTransformImpl extends IccTransform {
    private Map<CacheKey, double[]> cache = new HashMap<>();

    private static class CacheKey {
        public double[] values;

        /**
         * The key copies the input, so later changes to the caller's array cannot alter a stored
         * key's hash or equality.
         */
        private CacheKey(double[] values) {
            this.values = new double[values.length];
            System.arraycopy(values, 0, this.values, 0, values.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheKey cacheKey = (CacheKey) o;
            return Arrays.equals(values, cacheKey.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }

    @Override
    public void transformFloat(float[] values, float[] output) {
        super.transformFloat(values, output);
    }

    @Override
    public void transformDouble(double[] values, double[] output) {
        CacheKey key = new CacheKey(values);
        double[] result = cache.get(key);
        if (result == null) {
            super.transformDouble(values, output);
            result = new double[output.length];
            System.arraycopy(output, 0, result, 0, output.length);
            cache.put(key, result);
        } else {
            // On a hit the stored copy is written into output, whose length must be at least that
            // of the cached result.
            System.arraycopy(result, 0, output, 0, result.length);
        }
    }
}
