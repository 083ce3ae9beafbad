/*
 * Contract for finding a black point and writing a compensation color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion;

public interface BlackPointTransform {
    void transform(float[] input, float[] output);

    float[] getBlackPoint();
}
