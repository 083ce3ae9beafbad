/*
 * Wraps the TransformBase conversion with a memo for the double path: each distinct input vector
 * is converted once, and later calls copy the stored result into dst. The float path goes straight
 * through with no caching.
 */
package com.belvovio.metadata.internal.structs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TransformCache extends TransformBase {
    public TransformCache() {
        cache = new HashMap<com.belvovio.metadata.internal.structs.TransformCache.CacheKey, double[]>();
    }

    @Override
    public void transform(float[] src, float[] dst) {
        super.transform(src, dst);
    }

    @Override
    public void transformDouble(double[] src, double[] dst) {
        // The key copies src, so later changes the caller makes to src do not alter stored keys.
        CacheKey k = new CacheKey(src);
        double[] val = cache.get(k);
        if (val == null) {
            super.transformDouble(src, dst);

            // The stored value is a separate copy, so later writes to dst do not change the cache;
            // on a hit, val.length entries are copied, so dst must be at least that long.
            val = new double[dst.length];
            System.arraycopy(dst, 0, val, 0, dst.length);
            cache.put(k, val);
        }
        else {
            System.arraycopy(val, 0, dst, 0, val.length);  
        }
    }

    private Map<CacheKey, double[]> cache;

    private static class CacheKey {
        private CacheKey(double[] buf)
        {
            values = new double[buf.length];			
            System.arraycopy(buf, 0, values, 0, buf.length);
        }

        public double[] values;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            CacheKey that = (CacheKey)obj;

            // Arrays.equals on doubles compares bit patterns, so NaN matches NaN while 0.0 and
            // -0.0 are different keys.
            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
