/*
 * Fills caller-supplied scale and offset arrays that describe a per-channel color adjustment.
 */
package com.belvovio.metadata.internal.psd.internal.colortransform;

public interface ColorTransform {

    void transform(float[] scale, float[] offset);
}
