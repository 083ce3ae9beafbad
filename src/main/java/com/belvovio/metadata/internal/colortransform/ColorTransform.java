/*
 * Contract for writing per-channel scale and offset values into arrays supplied by the caller.
 */
package com.belvovio.metadata.internal.colortransform;

public interface ColorTransform
{
    void convert(final float[] scale, final float[] offset);
}
