/*
 * Builds a text signature for a tiling pattern under a transform: the hex MD5 of the pattern data
 * followed by the decimal hashCode of a string made from the pattern's origin, its step and the
 * transform matrix. Both the pattern and the transform must be set before computeSignature is
 * called.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Md5Digest;
import com.belvovio.metadata.internal.engine.core.render.port.system.ObjectHelper;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;
import com.belvovio.metadata.internal.drawing.canvas2.FloatVector;
import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.drawing2d.TransformState;

public class PatternSignature
{
    private TransformState transform;
    private TilingPattern pattern;
    private long hashSeed = 0;

    public TransformState getTransform()
    {
        return transform;
    }

    public void setTransform(TransformState value)
    {
        transform = value;
    }

    public TilingPattern getPattern()
    {
        return pattern;
    }

    public void setPattern(TilingPattern value)
    {
        pattern = value;
    }

    public long getHashSeed()
    {
        return hashSeed;
    }

    public void setHashSeed(long value)
    {
        hashSeed = value;
    }

    public String computeSignature()
    {
        FloatPoint origin = getPattern().getOrigin();
        FloatVector step = getPattern().getStep();

        // get transformation matrix
        float[] matrix = transform.getMatrix();

        // appending pattern props and transformation matrix
        StringBuilder builder = new StringBuilder();
        // The numbers are appended back to back with no separator, in the order origin, step, then
        // each matrix entry.
        builder.append(origin.getX());
        builder.append(origin.getY());
        builder.append(step.getWidth());
        builder.append(step.getHeight());
        for (int i = 0; i < matrix.length; i++)
        {
            builder.append(matrix[i]);
        }

        return Md5Digest.toHexString(getPattern().getData()) + ObjectHelper.toText(builder).hashCode();
    }
}
